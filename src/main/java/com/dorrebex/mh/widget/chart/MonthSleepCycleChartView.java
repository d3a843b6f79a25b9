/*
 * Draws a month of sleep as stacked daily bars over a date axis, with an hour scale on the right.
 * setChartData copies the data, picks an 18- or 24-hour scale from the longest day and pads the
 * list with placeholder days to whole Sunday-to-Saturday weeks. onSizeChanged stores the view
 * size, and each onDraw derives the slot width, hour height and baseline from it before drawing
 * the x labels, the y ticks and then the bars on top. Placeholders get no sleep line, so they take
 * a slot without a bar.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * @Description : 一月睡眠周期分布图（每天一根柱，由下往上依次为深睡、浅睡、快速眼动、清醒时长）
 */
public class MonthSleepCycleChartView extends View {
    private RectF rectF = new RectF();
    // 小时数
    private int hourNum = 18;
    // 柱宽
    private int columnWidth, yAxisWidth, yAxisTextHeight, xAxisTextHeight, xAxisHeight, paddingTop, drawHeight, defaultWidth, defaultHeight;
    // 颜色
    private int commonColor, currMonthColor, deepColor, lightColor, remColor, awakeColor;
    // 文字大小
    private int yAxisTextSize, xAxisTextSize;
    /**
     * Per-day slot width and pixel height of one hour, both recomputed in every onDraw.
     */
    private float xItemWidth, yItemHeight;
    private int bottomY;
    /**
     * Last size reported to onSizeChanged; onDraw lays out from these values.
     */
    private int width, height;
    /**
     * Working list including the week-padding placeholders; null until setChartData is first
     * called.
     */
    private List<SleepCycleChartBean> beanList;
    private TextPaint textPaint;
    private Paint columnPaint, coordinatePaint;

    public MonthSleepCycleChartView(Context context) {
        this(context, null);
    }

    public MonthSleepCycleChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MonthSleepCycleChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 柱宽
        columnWidth = MUtil.dp2px(context, 5);
        // y轴显示宽度
        yAxisWidth = MUtil.dp2px(context, 30);
        // y轴显示高度
        yAxisTextHeight = MUtil.dp2px(context, 20);
        // x轴显示高度
        xAxisTextHeight = MUtil.dp2px(context, 30);
        // x轴高度
        xAxisHeight = MUtil.dp2px(context, 3);
        // 顶部留白
        paddingTop = MUtil.dp2px(context, 10);
        // 绘制高度
        drawHeight = MUtil.dp2px(context, 170);
        // 默认宽度
        defaultWidth = MUtil.dp2px(context, 340);
        // 默认高度
        defaultHeight = paddingTop + drawHeight + xAxisHeight + xAxisTextHeight;
        // 颜色
        commonColor = getResources().getColor(R.color.white_half);
        currMonthColor = getResources().getColor(R.color.purple_3);
        deepColor = getResources().getColor(R.color.purple_4);
        lightColor = getResources().getColor(R.color.purple_3);
        remColor = getResources().getColor(R.color.purple_2);
        awakeColor = getResources().getColor(R.color.grey_3);
        // 文字大小
        yAxisTextSize = MUtil.sp2px(context, 10);
        xAxisTextSize = MUtil.sp2px(context, 12);
        // 文字画笔
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 坐标轴画笔
        coordinatePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        coordinatePaint.setStyle(Paint.Style.FILL);
        coordinatePaint.setColor(commonColor);
        // 柱图画笔
        columnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        columnPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 占位数据（非当前月份）
     */
    private SleepCycleChartBean createPlaceholder(String date) {
        // Only a date and a false current-month flag are set; with no line, drawColumn skips the
        // day.
        SleepCycleChartBean bean = new SleepCycleChartBean();
        bean.setDate(date);
        bean.setCurrMonth(false);
        return bean;
    }

    /**
     * 补全数据为整周：向前补到周日，向后补到周六
     */
    private void completeMonthData() {
        // Expects a non-empty list of consecutive days in date order with "yyyy-MM-dd" dates;
        // setChartData calls it only after checking the data is non-empty.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(format.parse(beanList.get(0).getDate()));
            // A month starting on a Wednesday gains Tuesday, Monday and Sunday in front, and one
            // ending on a Thursday gains Friday and Saturday, so the length becomes a multiple of
            // 7 and every index divisible by 7 is a Sunday.
            while (c.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                c.add(Calendar.DAY_OF_MONTH, -1);
                beanList.add(0, createPlaceholder(format.format(c.getTime())));
            }
            c.setTime(format.parse(beanList.get(beanList.size() - 1).getDate()));
            while (c.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) {
                c.add(Calendar.DAY_OF_MONTH, 1);
                beanList.add(createPlaceholder(format.format(c.getTime())));
            }
        } catch (ParseException e) {
            // 日期格式不对时不补全
        }
    }

    /**
     * 绘制一段柱图，返回这一段的顶部y坐标
     */
    private float drawPart(Canvas canvas, float centerX, float barWidth, float startY, int minute, int color) {
        // A segment is minute * drawHeight / (hourNum * 60) px tall, and the float divisor avoids
        // integer division: with drawHeight 340 and hourNum 18, 120 minutes is about 37.8 px. The
        // top is clamped to bottomY - drawHeight, so a day past the scale flattens at the top of
        // the drawing area.
        float topY = Math.max(startY - minute * drawHeight / (float) (hourNum * 60), bottomY - drawHeight);
        rectF.set(centerX - barWidth / 2, topY, centerX + barWidth / 2, startY);
        columnPaint.setColor(color);
        canvas.drawRect(rectF, columnPaint);
        // The next segment starts from this returned top, which stacks the four parts.
        return topY;
    }

    /**
     * 绘制柱图
     */
    private void drawColumn(Canvas canvas) {
        // Caps the bar at 60% of a slot to keep gaps between days; a 7 px slot gives 4.2 px even
        // when columnWidth is larger.
        float barWidth = Math.min(columnWidth, xItemWidth * 0.6f);
        for (int i = 0; i < beanList.size(); i++) {
            SleepCycleChartBean bean = beanList.get(i);
            // Days with no line, including placeholders, and days whose line reports isNull()
            // leave an empty slot.
            if (null == bean || null == bean.getLine() || bean.getLine().isNull()) {
                continue;
            }

            SleepDurationBean sleepDurationBean = bean.getLine();
            float centerX = i * xItemWidth + xItemWidth / 2;
            // 深睡
            float y = drawPart(canvas, centerX, barWidth, bottomY, sleepDurationBean.getDeep_duration_minute(), deepColor);
            // 浅睡
            y = drawPart(canvas, centerX, barWidth, y, sleepDurationBean.getLight_duration_minute(), lightColor);
            // 快速眼动
            y = drawPart(canvas, centerX, barWidth, y, sleepDurationBean.getRem_duration_minute(), remColor);
            // 清醒
            drawPart(canvas, centerX, barWidth, y, sleepDurationBean.getAwake_duration_minute(), awakeColor);
        }
    }

    /**
     * 绘制x轴，每7天（周日）显示一次日期
     */
    private void drawXAxis(Canvas canvas) {
        textPaint.setTextSize(xAxisTextSize);
        textPaint.setTextAlign(Paint.Align.CENTER);

        for (int i = 0; i < beanList.size(); i++) {
            // Only indexes 0, 7, 14, ... get a tick and a date; after week padding these fall on
            // Sundays.
            if (i % 7 != 0) {
                continue;
            }
            SleepCycleChartBean bean = beanList.get(i);
            float startX = i * xItemWidth + xItemWidth / 2;
            // Dates inside the charted month use currMonthColor, and padded days use commonColor.
            textPaint.setColor(bean.isCurrMonth() ? currMonthColor : commonColor);
            canvas.drawLine(startX, bottomY, startX, bottomY + xAxisHeight, coordinatePaint);
            // The label baseline comes from MUtil.getBaseLine for the bottom xAxisTextHeight band
            // of the view.
            canvas.drawText(bean.getDay(), startX, MUtil.getBaseLine(textPaint, height, xAxisTextHeight), textPaint);
        }
    }

    /**
     * 绘制y轴，每2小时一个刻度
     */
    private void drawYAxis(Canvas canvas) {
        textPaint.setColor(commonColor);
        textPaint.setTextSize(yAxisTextSize);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // Labels run every two hours including both ends, so 18 hours gives 10 labels and 24 gives
        // 13; because yItemHeight is drawHeight / hourNum, the top label lands on bottomY -
        // drawHeight, the same line drawPart clamps to.
        for (int i = 0; i <= hourNum; i += 2) {
            float startY = bottomY - i * yItemHeight;
            // y轴
            canvas.drawCircle(width - yAxisWidth, startY, 3, coordinatePaint);
            // y轴文字
            canvas.drawText(i + "h", width - yAxisWidth / 2,
                    MUtil.getBaseLine(textPaint, startY + yAxisTextHeight / 2, yAxisTextHeight), textPaint);
        }
    }

    /**
     * EXACTLY uses the given size, UNSPECIFIED uses the default, and AT_MOST uses the default plus
     * padding capped at the limit; a 1020 px default with 20 px padding under a 1000 px limit
     * gives 1000.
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
            resultSize = Math.min(padding + (isWidth ? defaultWidth : defaultHeight), size);
        }

        return resultSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (beanList == null || beanList.isEmpty()) {
            return;
        }

        // 35 padded days across a 1000 px view with a 90 px axis band give slots of 26 px.
        xItemWidth = ((float) (width - yAxisWidth)) / beanList.size();
        yItemHeight = ((float) drawHeight) / hourNum;
        // Bars grow upward from bottomY; the xAxisHeight tick band and the xAxisTextHeight label
        // band lie below it.
        bottomY = height - xAxisHeight - xAxisTextHeight;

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
        setMeasuredDimension(getMeasuredLength(widthMeasureSpec, true), getMeasuredLength(heightMeasureSpec, false));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        width = w;
        height = h;
    }

    public void setChartData(List<SleepCycleChartBean> data) {
        if (beanList == null) {
            beanList = new ArrayList<>();
        }
        // One list is reused across calls, so earlier data and placeholders are cleared first.
        beanList.clear();

        int maxMinute = 0;
        if (data != null && !data.isEmpty()) {
            beanList.addAll(data);

            for (int i = 0; i < beanList.size(); i++) {
                SleepDurationBean sleepDurationBean = beanList.get(i).getLine();
                if (sleepDurationBean == null) {
                    continue;
                }
                // The scale follows the largest sum of all four durations on any day, taken before
                // padding so placeholders cannot change it.
                maxMinute = Math.max(maxMinute, sleepDurationBean.getDeep_duration_minute()
                        + sleepDurationBean.getAwake_duration_minute() + sleepDurationBean.getLight_duration_minute()
                        + sleepDurationBean.getRem_duration_minute());
            }
            completeMonthData();
        }

        // 1080 minutes is 18 hours, so a day of 1100 minutes switches the scale to 24 hours. Null
        // or empty data leaves an empty list, the 18-hour scale and a blank chart.
        hourNum = maxMinute > 1080 ? 24 : 18;
        invalidate();
    }
}
