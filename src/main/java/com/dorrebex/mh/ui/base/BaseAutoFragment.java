/*
 * Fragment base whose subclasses receive a typed data object through setData.
 */
package com.dorrebex.mh.ui.base;

public abstract class BaseAutoFragment<T> extends BaseFragment {

    public abstract void setData(T data) ;
}
