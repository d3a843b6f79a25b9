/*
 * Draws one horizontal stacked bar per day, seven rows, showing minutes of deep, light, REM and
 * awake sleep laid end to end from a shared left edge. setChartData stores the beans, takes each
 * row's left label from the bean's day and picks an 18- or 24-hour scale from the longest total.
 * It then calls invalidate. onSizeChanged records the view size, and onDraw uses it to compute the
 * cell sizes before drawing, in order, the hour ticks, the row labels and then the bars on top.
 * The bar width, tick spacing and row labels all depend on the scale and day labels that
 * setChartData left behind.
 */
package com.dorrebex.mh.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.dorrebex.mh.R;
import com.dorrebex.mh.service.entity.SleepCycleChartBean;
import com.dorrebex.mh.service.entity.SleepDurationBean;
import com.dorrebex.mh.util.MUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description : 一周睡眠周期分布图
 */
public class WeekSleepCycleChartView extends View {
    /**
     * Reused for every bar segment so that drawing allocates no rectangles.
     */
    private RectF rectF = new RectF();
    // 小时数
    private int hourNum = 18;
    // 柱图高度
    private int columnHeight, yAxisWidth, yAxisTextHeight, xAxisTextHeight, xAxisHeight, axisPadding, drawHeight, defaultWidth, defaultHeight;
    // 颜色
    private int workDayColor, weekendColor, deepColor, lightColor, remColor, awakeColor;
    // 文字大小
    private int yAxisTextSize, xAxisTextSize;
    /**
     * Width of one hour and height of one row in pixels, recomputed at the start of every onDraw.
     */
    private float xItemWidth, yItemHeight;
    // 横纵坐标轴显示内容
    private String[] yAxisLeft, yAxisRight;
    /**
     * Set only in onSizeChanged, so both stay 0 until the view has been laid out.
     */
    private int width, height;
    private List<SleepCycleChartBean> beanList;
    private TextPaint textPaint;
    private Paint columnPaint, coordinatePaint;

    public WeekSleepCycleChartView(Context context) {
        this(context, null);
    }

    public WeekSleepCycleChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeekSleepCycleChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Sizes are converted from dp once here. The default height of 213 dp is the 170 dp plot,
        // plus 10 dp padding, a 3 dp tick and a 30 dp label band.
        super(context, attrs, defStyleAttr);

        // 柱图高度
        columnHeight = MUtil.dp2px(context, 20);
        // y轴显示宽度
        yAxisWidth = MUtil.dp2px(context, 30);
        // y轴显示高度
        yAxisTextHeight = MUtil.dp2px(context, 20);
        // x轴显示高度
        xAxisTextHeight = MUtil.dp2px(context, 30);
        // x轴高度
        xAxisHeight = MUtil.dp2px(context, 3);
        // 坐标轴留白
        axisPadding = MUtil.dp2px(context, 10);
        // 绘制高度
        drawHeight = MUtil.dp2px(context, 170);
        // 默认宽度
        defaultWidth = MUtil.dp2px(context, 340);
        // 默认高度
        defaultHeight = drawHeight + axisPadding + xAxisHeight + xAxisTextHeight;
        // 颜色
        workDayColor = getResources().getColor(R.color.white_half);
        weekendColor = getResources().getColor(R.color.purple_3);
        deepColor = getResources().getColor(R.color.purple_4);
        lightColor = getResources().getColor(R.color.purple_3);
        remColor = getResources().getColor(R.color.purple_2);
        awakeColor = getResources().getColor(R.color.grey_3);
        // 文字大小
        yAxisTextSize = MUtil.sp2px(context, 12);
        xAxisTextSize = MUtil.sp2px(context, 10);
        // 横纵坐标轴显示内容
        yAxisLeft = new String[]{"20", "21", "22", "23", "24", "25", "26"};
        // Read by index 0 to 6 in drawYAxis, one entry per row.
        yAxisRight = getResources().getStringArray(R.array.chinaWeekDayArray);
        // 文字画笔
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // 坐标轴画笔
        coordinatePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        coordinatePaint.setStyle(Paint.Style.FILL);
        coordinatePaint.setColor(workDayColor);
        // 柱图画笔
        columnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        columnPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 绘制柱图
     */
    private void drawColumn(Canvas canvas) {
        // The scale in minutes: 18 × 60 = 1080, or 1440 when hourNum is 24.
        int minTime = hourNum * 60;
        // The plot runs between the left and right label columns, minus padding on both sides. For
        // example, a 1020 px view with 90 px columns and 30 px padding gives 1020 − 180 − 60 = 780
        // px, so a 540-minute segment on the 18-hour scale spans 540 × 780 / 1080 = 390 px.
        int drawWidth = width - 2 * yAxisWidth - 2 * axisPadding;

        for (int j = 0; j < beanList.size(); j++) {
            SleepCycleChartBean bean = beanList.get(j);
            // A row without data keeps its label and dot but gets no bar.
            if (null == bean || null == bean.getLine() || bean.getLine().isNull()) {
                continue;
            }

            SleepDurationBean sleepDurationBean = bean.getLine();

            // 深睡
            float deepEndX = yAxisWidth + axisPadding + sleepDurationBean.getDeep_duration_minute()
                    * drawWidth / minTime;
            // Each bar is columnHeight tall and centred vertically in row j, at j × yItemHeight +
            // yItemHeight / 2. Each segment starts where the previous one ended.
            rectF.set(yAxisWidth + axisPadding, j * yItemHeight + yItemHeight / 2 - columnHeight / 2,
                    deepEndX, j * yItemHeight + yItemHeight / 2 + columnHeight / 2);
            columnPaint.setColor(deepColor);
            canvas.drawRect(rectF, columnPaint);
            // 浅睡
            float lightEndX = deepEndX + sleepDurationBean.getLight_duration_minute() * drawWidth / minTime;
            rectF.set(deepEndX, j * yItemHeight + yItemHeight / 2 - columnHeight / 2,
                    lightEndX, j * yItemHeight + yItemHeight / 2 + columnHeight / 2);
            columnPaint.setColor(lightColor);
            canvas.drawRect(rectF, columnPaint);
            // 快速眼动
            float remEndX = lightEndX + sleepDurationBean.getRem_duration_minute() * drawWidth / minTime;
            rectF.set(lightEndX, j * yItemHeight + yItemHeight / 2 - columnHeight / 2,
                    remEndX, j * yItemHeight + yItemHeight / 2 + columnHeight / 2);
            columnPaint.setColor(remColor);
            canvas.drawRect(rectF, columnPaint);
            // 清醒
            float awakeEndX = remEndX + sleepDurationBean.getAwake_duration_minute() * drawWidth / minTime;
            // Only the last segment is clamped, so the bar never passes the plot's right edge. The
            // earlier segments are not clamped.
            if (awakeEndX > yAxisWidth + axisPadding + drawWidth) {
                awakeEndX = yAxisWidth + axisPadding + drawWidth;
            }
            rectF.set(remEndX, j * yItemHeight + yItemHeight / 2 - columnHeight / 2,
                    awakeEndX, j * yItemHeight + yItemHeight / 2 + columnHeight / 2);
            columnPaint.setColor(awakeColor);
            canvas.drawRect(rectF, columnPaint);
        }
    }

    /**
     * 绘制x轴
     */
    private void drawXAxis(Canvas canvas) {
        // 文字大小
        textPaint.setTextSize(xAxisTextSize);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // A tick and an "Nh" label are drawn every two hours, giving 0h to 18h (10 labels) or 0h
        // to 24h (13 labels).
        for (int i = 0; i <= hourNum; i++) {
            if (i % 2 == 0) {
                float startX = yAxisWidth + axisPadding + i * xItemWidth;
                // x轴
                canvas.drawLine(startX, height - xAxisTextHeight - xAxisHeight,
                        startX, height - xAxisTextHeight, coordinatePaint);
                textPaint.setColor(workDayColor);

                // x轴标记
                canvas.drawText(i + "h", startX, MUtil.getBaseLine(textPaint, height, xAxisTextHeight), textPaint);
            }
        }
    }

    /**
     * 绘制y轴
     */
    private void drawYAxis(Canvas canvas) {
        textPaint.setTextSize(yAxisTextSize);

        for (int i = 0; i < yAxisLeft.length; i++) {
            // Uses the same row centre as drawColumn, so labels line up with the bars.
            float startY = i * yItemHeight + yItemHeight / 2;
            // y轴文字
            textPaint.setColor((i == 5 || i == 6) ? weekendColor : workDayColor);
            textPaint.setTextAlign(Paint.Align.CENTER);
            // The day label is centred in the left column. The band passed to getBaseLine is
            // yAxisTextHeight tall and its lower edge sits half that below the row centre.
            canvas.drawText(yAxisLeft[i], yAxisWidth / 2,
                    MUtil.getBaseLine(textPaint, startY + yAxisTextHeight / 2, yAxisTextHeight), textPaint);
            // y轴
            canvas.drawCircle(yAxisWidth, startY, 5, coordinatePaint);
            // y轴文字
            textPaint.setTextAlign(Paint.Align.LEFT);
            // Left-aligned from the start of the right column, which drawColumn keeps clear by
            // subtracting yAxisWidth on both sides.
            canvas.drawText(yAxisRight[i], width - yAxisWidth,
                    MUtil.getBaseLine(textPaint, startY + yAxisTextHeight / 2, yAxisTextHeight), textPaint);
        }
    }

    /**
     * EXACTLY uses the parent's size as is. UNSPECIFIED uses the default size without padding. The
     * remaining mode adds padding to the default and caps it at the offered size: for example, a
     * 1020 px default width with 0 padding and 900 px offered gives 900.
     */
    private int getMeasuredLength(int measureSpec, boolean isWidth) {
        int mode = View.MeasureSpec.getMode(measureSpec);
        int size = View.MeasureSpec.getSize(measureSpec);
        // 内边距
        int padding = isWidth ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int resultSize;

        if (mode == View.MeasureSpec.EXACTLY) {// 明确指定了
            resultSize = size;
        } else if (mode == View.MeasureSpec.UNSPECIFIED) {// 没有指定大小
            resultSize = isWidth ? defaultWidth : defaultHeight;
        } else {// AT_MOST
            resultSize = padding + (isWidth ? defaultWidth : defaultHeight);
            if (mode == View.MeasureSpec.AT_MOST) {// 自适应大小，需要考虑父布局给的大小
                resultSize = Math.min(resultSize, size);
            }
        }

        return resultSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data nothing is drawn at all, not even the axes.
        if (beanList == null || beanList.isEmpty()) {
            return;
        }

        // This depends on both the current width and hourNum, so it must be recomputed after
        // either changes. For example, 780 px over 18 hours gives 43.33 px per hour.
        xItemWidth = ((float) (width - 2 * yAxisWidth - 2 * axisPadding)) / hourNum;
        // Divides the fixed plot height evenly across the seven label rows.
        yItemHeight = ((float) drawHeight) / yAxisLeft.length;

        // x轴
        drawXAxis(canvas);
        // y轴
        drawYAxis(canvas);
        // 柱图
        drawColumn(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The result of super is replaced so the default chart size applies when the parent does
        // not fix the size.
        setMeasuredDimension(getMeasuredLength(widthMeasureSpec, true), getMeasuredLength(heightMeasureSpec, false));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        width = w;
        height = h;
    }

    /**
     * The list is copied into the view's own list, so later changes to the caller's list are not
     * drawn. Null or empty input clears the chart.
     */
    public void setChartData(List<SleepCycleChartBean> data) {
        if (beanList == null) {
            beanList = new ArrayList<>();
        }
        beanList.clear();

        int maxMinute = 0;
        if (data != null && !data.isEmpty()) {
            beanList.addAll(data);

            for (int i = 0; i < beanList.size(); i++) {
                SleepCycleChartBean bean = beanList.get(i);
                if (null == bean) {
                    continue;
                }
                SleepDurationBean sleepDurationBean = bean.getLine();
                if (null != sleepDurationBean) {
                    // The row total is all four stages summed, the same length that drawColumn
                    // stacks.
                    maxMinute = Math.max(maxMinute, sleepDurationBean.getDeep_duration_minute()
                            + sleepDurationBean.getAwake_duration_minute() + sleepDurationBean.getLight_duration_minute()
                            + sleepDurationBean.getRem_duration_minute());
                }
                // Row i's left label comes from bean i, so the bean order sets the row order.
                yAxisLeft[i] = bean.getDay();
                // Once a total passes 1080 minutes the scale is settled at 24 hours and the loop
                // stops, so rows after that bean keep their previous labels.
                if (maxMinute > 1080) {
                    break;
                }
            }
        }

        // For example, a longest night of 1100 minutes switches the scale to 24 hours (1440
        // minutes). A longest night of exactly 1080 minutes keeps the 18-hour scale.
        hourNum = maxMinute > 1080 ? 24 : 18;
        invalidate();
    }
}
