/*
 * Shows a status as a pill: a 1dp rounded outline with the status text centered inside, both in
 * one color. setShowText maps a fixed set of keys to a color and a string resource and then
 * redraws. onDraw draws nothing while the text is empty, and measuring falls back to 45dp by 17dp
 * plus a 1dp inset on each side.
 */
package com.dorrebex.mh.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.dorrebex.mh.R;
import com.dorrebex.mh.util.MUtil;

/*
 * 评估View
 */
public class EvaluateView extends View {

    private TextPaint textPaint;
    private Paint rectPaint;
    private String statusText = "";
    /**
     * Color used for both outline and text; this starting value holds until a key sets another.
     */
    private int commonColor = 0xff79d9c8;
    private RectF rectF = new RectF();
    private int padding;
    private int defaultWidth;
    private int defaultHeight;
    private int colorGreen;
    private int colorOrange;
    private int colorWhite;
    private int score;

    /**
     * EXACTLY uses the given size, UNSPECIFIED the default, and AT_MOST the padding plus the
     * default capped at the given size. For example, default 100, padding 10 and AT_MOST 90 give
     * 90.
     */
    private int getMeasuredLength(int measureSpec, boolean isWidth) {
        int mode = MeasureSpec.getMode(measureSpec);
        int providedSize = MeasureSpec.getSize(measureSpec);
        int paddingLength = isWidth ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        if (mode == MeasureSpec.EXACTLY) {
            return providedSize;
        } else if (mode == MeasureSpec.UNSPECIFIED) {
            return isWidth ? defaultWidth : defaultHeight;
        } else {
            int contentSize = paddingLength + (isWidth ? defaultWidth : defaultHeight);
            return mode == MeasureSpec.AT_MOST ? Math.min(contentSize, providedSize) : contentSize;
        }
    }

    public EvaluateView(Context context) {
        this(context, null);
    }

    public EvaluateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EvaluateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The inset matches the 1dp stroke, keeping the outline inside the view bounds.
        padding = MUtil.dp2px(context, 1);
        defaultWidth = MUtil.dp2px(context, 45) + padding * 2;
        defaultHeight = MUtil.dp2px(context, 17) + padding * 2;
        colorGreen = getResources().getColor(R.color.green_light);
        colorOrange = getResources().getColor(R.color.origin_light);
        colorWhite = getResources().getColor(R.color.white);

        rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rectPaint.setStyle(Paint.Style.STROKE);
        rectPaint.setStrokeWidth(MUtil.dp2px(context, 1));

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(MUtil.sp2px(context, 12));

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Empty text, the starting state or the result of the "" key, draws neither outline nor
        // text.
        if (TextUtils.isEmpty(statusText)) return;

        rectPaint.setColor(commonColor);
        rectF.set(padding, padding, getWidth() - padding, getHeight() - padding);
        // A radius of half the view height turns the ends into semicircles.
        canvas.drawRoundRect(rectF, getHeight() / 2, getHeight() / 2, rectPaint);

        textPaint.setColor(commonColor);
        // Center alignment makes getWidth()/2 the horizontal middle of the text.
        canvas.drawText(statusText, getWidth() / 2, MUtil.getBaseLine(textPaint, getHeight(), getHeight()), textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredLength(widthMeasureSpec, true), getMeasuredLength(heightMeasureSpec, false));
    }

    public void setShowText(String showText) {
        // showText must not be null, since a switch on a String throws NullPointerException. An
        // unknown key leaves color and text as they were, and "" clears only the text while
        // keeping the color. Several keys share the orange and green colors.
        switch (showText) {
            case "good":
                commonColor = colorWhite;
                statusText = getResources().getString(R.string.tv_good);
                break;
            case "low":
                commonColor = colorOrange;
                statusText = getResources().getString(R.string.tv_low);
                break;
            case "normal":
                commonColor = colorGreen;
                statusText = getResources().getString(R.string.tv_normal);
                break;
            case "high":
                commonColor = colorOrange;
                statusText = getResources().getString(R.string.tv_high);
                break;
            case "great":
                commonColor = colorGreen;
                statusText = getResources().getString(R.string.tv_great);
                break;
            case "not_good":
                commonColor = colorOrange;
                statusText = getResources().getString(R.string.tv_not_good);
                break;
            case "much":
                commonColor = colorOrange;
                statusText = getResources().getString(R.string.tv_much);
                break;
            case "":
                statusText = "";
                break;
        }
        // Redraws in every case, even when nothing changed.
        invalidate();
    }
}
