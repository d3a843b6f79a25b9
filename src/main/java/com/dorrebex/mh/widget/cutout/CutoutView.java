/*
 * An invisible spacer with zero width whose measured height follows CutoutUtil.notchHeight, so
 * placing it in a layout reserves room for the notch. It never draws, and it starts INVISIBLE so
 * it takes space without showing.
 */
package com.dorrebex.mh.widget.cutout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class CutoutView extends View {
    public CutoutView(Context context) {
        this(context, null);
    }

    public CutoutView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CutoutView(Context context, AttributeSet attrs, int defaultStyleAttr) {
        super(context, attrs, defaultStyleAttr);
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.INVISIBLE);
        }
    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void draw(Canvas canvas) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // In the layout editor the size from super.onMeasure is kept.
        if (!isInEditMode()) {
            setMeasuredDimension(0, Math.max(0, CutoutUtil.notchHeight));
        }
    }
}
