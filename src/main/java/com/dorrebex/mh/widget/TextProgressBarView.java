/*
 * Draws a progress bar with its percentage as text, in one of two layouts chosen once by the
 * textType attribute. RIGHT places a thin track and a thick bar side by side with a text box at
 * the right. TOP places a full-width track and bar along the bottom, with the text drawn above
 * them. The constructor sizes the text box and default height per layout. onDraw scales currValue
 * / maxValue across the width cached by onSizeChanged.
 */
package com.dorrebex.mh.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.dorrebex.mh.R;
import com.dorrebex.mh.util.MUtil;

/**
 * 带百分比的进度条
 */
public class TextProgressBarView extends View {

    private int width, height;
    private RectF rectF = new RectF(); //绘制所用矩形
    private TextPaint textPaint;
    private Paint barPaint;

    private int currValue, maxValue; //当前值与最大值
    private int barWidth;  //进度条宽度
    private int textColor, secBarColor, barColor;

    private float textHeight, textWidth; //文本高度与宽度
    private float padding;
    private int defaultWidth, defaultHeight; //进度条默认大小
    private int secBarWidth; //第二进度条宽度

    private int textType;
    public static final int RIGHT = 0;
    public static final int TOP = 1;

    public TextProgressBarView(Context context) {
        this(context, null);
    }

    public TextProgressBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextProgressBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //读取配置
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextProgressBarView, defStyleAttr, 0);
        // Attributes are read by styleable index: 0 bar colour, 1 bar width, 2 current value, 3
        // max value, 4 text colour, 5 layout type.
        barColor = a.getColor(0, 0xff7d55ff);
        textColor = a.getColor(4, Color.WHITE);
        barWidth = a.getDimensionPixelSize(1, MUtil.dp2px(context, 5f));
        maxValue = a.getInt(3, 100);
        // A value read here is not clamped to maxValue, unlike values passed to setValue.
        currValue = a.getInt(2, 0);
        textType = a.getInt(5, RIGHT);
        a.recycle();

        padding = MUtil.dp2px(context, 1f);
        defaultWidth = MUtil.dp2px(context, 300f);
        // For a textType other than RIGHT or TOP, the default height and secondary colour stay 0
        // and onDraw draws nothing.
        if (textType == RIGHT) {
            secBarColor = getResources().getColor(R.color.white_third);
            secBarWidth = MUtil.dp2px(context, 1f);
            textHeight = MUtil.dp2px(context, 20f);
            textWidth = MUtil.dp2px(context, 40f);
            defaultHeight = (int) (padding * 2 + textHeight);
        } else if (textType == TOP){
            secBarColor = 0xffdedede;
            secBarWidth = barWidth;
            textHeight = MUtil.dp2px(context, 30f);
            textWidth = MUtil.dp2px(context, 35f);
            // The bar and text are stacked with a single padding, so the default bar width gives 1
            // + 5 + 30 = 36 dp.
            defaultHeight = (int) (padding + barWidth + textHeight);
        }

        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint.setStyle(Paint.Style.FILL);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(MUtil.sp2px(context, 14f));
    }

    /**
     * @param isWidth     判断是宽(true)还是高(false)
     */
    private int getMeasuredLength(int measureSpec, boolean isWidth) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        //获取内边距
        int paddingHeight;
        if (isWidth) {
            paddingHeight = getPaddingLeft() + getPaddingRight();
        } else {
            paddingHeight = getPaddingTop() + getPaddingBottom();
        }

        int length;
        // EXACTLY returns the given size, and UNSPECIFIED returns the default without view
        // padding. AT_MOST adds padding and caps the result at the offered size.
        if (specMode == MeasureSpec.EXACTLY) {
            length = specSize;
        } else if (specMode == MeasureSpec.UNSPECIFIED) {
            if (isWidth) {
                length = defaultWidth;
            } else {
                length = defaultHeight;
            }
        } else {
            length = paddingHeight + (isWidth ? defaultWidth : defaultHeight);
            if (specMode == MeasureSpec.AT_MOST) {
                length = Math.min(length, specSize);
            }
        }
        return length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //获取文本基线
        float baseLine;
        String s;
        if (textType == RIGHT) {
            barPaint.setColor(secBarColor);
            barPaint.setStrokeWidth(secBarWidth);
            // The track stops textWidth short of the right edge, which leaves room for the
            // percentage.
            canvas.drawLine(padding, height / 2, width - padding - textWidth, height / 2, barPaint);

            //绘制进度条
            barPaint.setColor(barColor);
            barPaint.setStrokeWidth(barWidth);
            rectF.set(padding, height / 2 - barWidth / 2,
                    padding + (width - padding * 2 - textWidth) * currValue / maxValue, height / 2 + barWidth / 2);
            canvas.drawRoundRect(rectF, barWidth / 2, barWidth / 2, barPaint);

            //绘制文本框
            baseLine = MUtil.getBaseLine(textPaint, height / 2 + textHeight / 2, textHeight);
            // The percentage rounds to the nearest whole number: 37 of 50 gives 74%, and 1 of 3
            // gives 33%.
            s = Math.round(currValue * 100f / maxValue) + "%";
            // Text is centre-aligned, so x = width - textWidth / 2 centres it in the reserved box.
            canvas.drawText(s, width - textWidth / 2, baseLine, textPaint);
        } else if (textType == TOP){
            //绘制背景进度条
            barPaint.setColor(secBarColor);
            barPaint.setStrokeWidth(secBarWidth);
            // The background track spans the full width just above the bottom padding and is as
            // tall as the bar.
            rectF.set(padding, height - padding - barWidth, width - padding, height - padding);
            canvas.drawRoundRect(rectF, secBarWidth / 2, secBarWidth / 2, barPaint);

            //绘制进度条
            barPaint.setColor(barColor);
            barPaint.setStrokeWidth(barWidth);
            rectF.set(padding, height - padding - barWidth,
                    padding + (width - padding * 2) * currValue / maxValue, height - padding);
            canvas.drawRoundRect(rectF, barWidth / 2, barWidth / 2, barPaint);

            //绘制文本框
            baseLine = MUtil.getBaseLine(textPaint, textHeight, textHeight);
            s = Math.round(currValue * 100f / maxValue) + "%";
            // The text is centred in the rightmost textWidth column, above the bar.
            canvas.drawText(s, width - textWidth / 2, baseLine, textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured size from super is replaced by the values computed from each spec.
        setMeasuredDimension(getMeasuredLength(widthMeasureSpec, true), getMeasuredLength(heightMeasureSpec, false));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }

    public void setMaxValue(final int max) {
        // currValue is not re-clamped here. setValue clamps against the maxValue set at the time
        // of its call, so call setMaxValue before setValue.
        this.maxValue = max;
        invalidate();
    }

    public void setValue(final int value) {
        this.currValue = value;
        // Clamping keeps the bar inside its track: with max 100, -5 becomes 0 and 130 becomes 100.
        if (this.currValue < 0) {
            this.currValue = 0;
        } else if (this.currValue > maxValue) {
            this.currValue = maxValue;
        }
        invalidate();
    }

}
