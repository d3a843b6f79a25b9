/*
 * Draws eight translucent concentric rings around a child view whose id comes from XML, centered
 * on that child's position inside this layout. The constructor reads the color, the child id and a
 * base ring width from styled attributes, and each onDraw looks the child up again and converts
 * its screen position to local coordinates.
 */
package com.dorrebex.mh.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrebex.mh.R;
import com.dorrebex.mh.util.ResourceUtil;

public class RingLinearLayout extends LinearLayout {

    private Paint mPaint;
    private int mCenterId;
    private View mViewById = null;
    private int centerX = -1;
    private int centerY = -1;
    private int[] locations = new int[2];
    private int[] ownLocations = new int[2];
    private int mWidth;

    public RingLinearLayout(Context context) {
        this(context, null);
    }

    public RingLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RingLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RingLinearLayout, defStyle, 0);
        int color = a.getColor(1, Color.BLACK);
        mCenterId = a.getResourceId(0, 0);
        mWidth = a.getDimensionPixelSize(2, ResourceUtil.getDimens(R.dimen.sw_px_45));
        a.recycle();

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        // Keeps the RGB bits and ANDs the alpha with 0xB4, so an opaque color is drawn at alpha
        // 180 of 255.
        mPaint.setColor(color & 0xB4FFFFFF);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mViewById = findViewById(mCenterId);
        if (mViewById != null && mViewById.isShown()) {
            mViewById.getLocationOnScreen(locations);
            getLocationOnScreen(ownLocations);
            // Subtracting the layout's own screen position gives local coordinates: a child at
            // screen x 300 with width 80, inside a layout at x 100, yields centerX 240.
            centerX = locations[0] - ownLocations[0] + mViewById.getWidth() / 2;
            centerY = locations[1] - ownLocations[1] + mViewById.getHeight() / 2;

            // A center left of or above this layout draws no rings.
            if (centerY < 0 || centerX < 0)
                return;
            // i takes 0, 2, …, 14, giving eight rings; with mWidth 45, stroke grows from 45 to
            // 76.5 px and radius from half the child width minus 22.5 to plus 652.5.
            for (int i = 0; i < 16; i += 2) {
                mPaint.setStrokeWidth(mWidth * (1 + i * 0.05f));
                canvas.drawCircle(centerX, centerY, mViewById.getWidth() / 2 + mWidth * (i - 0.5f),mPaint);
            }
        }

    }
}
