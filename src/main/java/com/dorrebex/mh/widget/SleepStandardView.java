/*
 * Shows one sleep stage as a bar on a horizontal track that spans 480 minutes, with an optional
 * rounded outline over the stage's standard range. setSleepTimeAndType stores the minutes, colour
 * and range and then invalidates. onSizeChanged caches the size that onDraw scales against. When
 * measuring, the view falls back to a default of 150 by 15 dp plus 1 dp padding on each side.
 */
package com.dorrebex.mh.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dorrebex.mh.R;
import com.dorrebex.mh.util.MUtil;

public class SleepStandardView extends View {

    public final static int DEEP_SLEEP = 0;    //深度睡眠
    public final static int LIGHT_SLEEP = 1;   //浅度睡眠
    public final static int REM = 2;           //快速眼动
    public final static int AWAKE = 3;   //清醒

    private int width, height;
    private int sleepMinute;

    private int columnHeight; //柱高度
    private int standardHeight;   //标准范围的高度 15dp
    private int padding;
    private int deepColor, lightColor, remColor, awakeColor; //深睡，浅睡，REM，清醒对应的柱颜色
    private int columnColor;  //柱颜色
    private int standardColor;  //标准范围颜色
    private int lineColor; //基线颜色

    //默认大小
    private int defaultWidth, defaultHeight;

    private RectF rectF = new RectF(); //绘制所用矩形
    private Paint columnPaint, linePaint, standardPaint;

    //根据类型设置的标准范围起始点与结束点
    private boolean isDrawStandard = true;
    /**
     * Range ends are in minutes on the same 0–480 scale as sleepMinute; these defaults match
     * DEEP_SLEEP.
     */
    private int standardLeft = 60, standardRight = 180;

    public SleepStandardView(Context context) {
        this(context, null);
    }

    public SleepStandardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SleepStandardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        columnHeight = MUtil.dp2px(context, 5f);
        standardHeight = MUtil.dp2px(context, 15f);
        padding = MUtil.dp2px(context, 1f);

        deepColor = getResources().getColor(R.color.purple_4);
        lightColor = getResources().getColor(R.color.purple_3);
        remColor = getResources().getColor(R.color.purple_2);
        awakeColor = getResources().getColor(R.color.grey_3);
        columnColor = deepColor;
        standardColor = getResources().getColor(R.color.green_light);
        // The AND mask keeps the white RGB bits and can only clear bits of the alpha byte.
        lineColor = getResources().getColor(R.color.white) & 0x4cffffff;

        defaultWidth = MUtil.dp2px(context, 150f) + padding * 2;
        defaultHeight = MUtil.dp2px(context, 15f) + padding * 2;

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(lineColor);
        columnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        columnPaint.setStyle(Paint.Style.FILL);
        standardPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        standardPaint.setStyle(Paint.Style.STROKE);
        standardPaint.setStrokeWidth(MUtil.dp2px(context, 1.5f));
        standardPaint.setColor(standardColor);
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
        // padding. The only remaining mode, AT_MOST, adds padding and caps the result at the
        // offered size. For example, a 200 px default with 10 px padding under AT_MOST 150 gives
        // 150.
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
        //绘制基线与柱
        canvas.drawLine(padding, height / 2, width - padding, height / 2, linePaint);
        // Minutes map to pixels by integer arithmetic over the track inside padding. With width
        // 302 and padding 1 the track is 300 px, so 240 minutes ends the bar at 1 + 150 = 151.
        if (sleepMinute > 0) {
            rectF.set(padding, height / 2 - columnHeight / 2,
                    padding + sleepMinute * (width - padding * 2) / 480, height / 2 + columnHeight / 2);
            columnPaint.setColor(columnColor);
            // A corner radius of half the bar height gives the bar fully rounded ends.
            canvas.drawRoundRect(rectF, columnHeight / 2, columnHeight / 2, columnPaint);
        }

        //绘制标准值
        if (!isDrawStandard)
            return;
        // The same 480-minute scale applies here: on a 300 px track, 60–180 minutes becomes x 38
        // to 113, because 37.5 and 112.5 truncate.
        rectF.set(padding + standardLeft * (width - padding * 2) / 480 , height / 2 - standardHeight / 2,
                padding + standardRight * (width - padding * 2) / 480, height / 2 + standardHeight / 2);
        canvas.drawRoundRect(rectF, standardHeight / 2, standardHeight / 2, standardPaint);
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
        // These fields stay 0 until the first layout, so anything drawn earlier collapses to the
        // left edge.
        width = w;
        height = h;
    }

    /**
     * 设置睡眠信息
     * @param sleepMinute 睡眠时长
     * @param sleepType 睡眠状态 0:深睡 1:浅睡 2:REM 3:清醒
     */
    public void setSleepTimeAndType(int sleepMinute, int sleepType) {
        this.sleepMinute = sleepMinute;
        // AWAKE only hides the range and keeps the previous range ends. A type outside 0–3 keeps
        // the previous colour and range and still shows the outline.
        isDrawStandard = sleepType != AWAKE;
        switch (sleepType) {
            case DEEP_SLEEP:
                standardLeft = 60;
                standardRight = 180;
                columnColor = deepColor;
                break;
            case LIGHT_SLEEP:
                standardLeft = 180;
                standardRight = 300;
                columnColor = lightColor;
                break;
            case REM:
                standardLeft = 60;
                standardRight = 180;
                columnColor = remColor;
                break;
            case AWAKE:
                columnColor = awakeColor;
                break;
        }
        // The next onDraw picks up the new minutes, colour and range.
        invalidate();
    }
}
