/*
 * Image view with no added behavior; each shorter constructor chains into the three-argument one,
 * passing null attributes and a zero default style where none is given.
 */
package com.dorrebex.mh.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 应用统一的ImageView
 */
public class AppImageView extends AppCompatImageView {

    public AppImageView(Context context) {
        this(context, null);
    }

    public AppImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
