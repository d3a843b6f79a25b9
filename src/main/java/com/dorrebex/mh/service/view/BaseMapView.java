package com.dorrebex.mh.service.view;

import java.util.Map;

/**
 * A view that supplies string key/value request parameters.
 */
public interface BaseMapView<T> extends BaseView<T> {
    Map<String, String> getParams();
}
