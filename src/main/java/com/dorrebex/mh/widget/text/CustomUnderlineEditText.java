/*
 * Draws a 1dp underline under a background-free EditText and recolors it when focus changes. All
 * constructors call init, which sets up the paint and the line offset. onFocusChanged passes the
 * new focus state to setDeleteIconVisible, which swaps the paint color and forces a redraw that
 * onDraw picks up.
 */
package com.dorrebex.mh.widget.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.dorrebex.mh.R;
import com.dorrebex.mh.util.MUtil;

/**
 * EditText without background that draws its own underline, colored by focus state.
 */
public class CustomUnderlineEditText extends AppCompatEditText {
    /**
     * Reused by every onDraw; only its color changes after init.
     */
    private Paint mPaint;
    /**
     * Pixel offset of the line from the bottom edge, equal to 1dp after conversion.
     */
    private int linePosition;
    private int color;
    private int lineColor_click;
    private int lineColor_normal;

    public CustomUnderlineEditText(Context context) {
        super(context);
        init(context);
    }

    public CustomUnderlineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomUnderlineEditText(Context context,
                                   AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        lineColor_click = getResources().getColor(R.color.purple_3);
        lineColor_normal = getResources().getColor(R.color.grey_2);
        mPaint = new Paint();
        mPaint.setStrokeWidth(MUtil.dp2px(context, 1.0F));
        mPaint.setColor(lineColor_normal);
        linePosition = MUtil.dp2px(context, 1.0F);
        // Clearing the background hides the platform underline, so only the custom line shows.
        setBackgroundDrawable(null);
    }

    private void setDeleteIconVisible(boolean hasFocus) {
        // The chosen color is kept in the field and applied to the paint; invalidate makes the
        // next onDraw use it.
        color = hasFocus ? lineColor_click : lineColor_normal;
        mPaint.setColor(color);
        invalidate();
    }


    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Adding scrollX keeps the line's end at the visible right edge while text scrolls;
        // scrollX 40 and width 300 end it at 340.
        int x = getScrollX();
        int width = getMeasuredWidth();
        // y is the height minus linePosition; a height of 120 with a 3px offset draws at 117.
        canvas.drawLine(0, getMeasuredHeight() - linePosition,
                x + width, getMeasuredHeight()
                        - linePosition, mPaint);
    }

    @Override protected void onFocusChanged(boolean focused, int direction,
                                            Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Runs on both gain and loss of focus, so the line returns to the normal color when focus
        // leaves.
        setDeleteIconVisible(focused);
    }
}
