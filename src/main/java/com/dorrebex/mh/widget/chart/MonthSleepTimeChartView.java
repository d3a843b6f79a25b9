/*
 * Draws a month of sleep periods as one thin vertical bar per day over a 24-step time axis on the
 * right. setChartData copies the days, pads them with placeholder days to whole Sunday-to-Saturday
 * weeks and invalidates. onDraw then derives the slot width, hour height and baseline from the
 * size stored by onSizeChanged, and draws in order the date labels, the shaded band, the time axis
 * and the bars. The draw helpers read those derived fields and are called only from onDraw, after
 * the fields are set.
 */
package com.dorrebex.mh.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.dorrebex.mh.R;
import com.dorrebex.mh.service.entity.SleepTimeChartBean;
import com.dorrebex.mh.service.entity.StartEndBean;
import com.dorrebex.mh.util.MUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * @Description : 一月睡眠时间分布图（每天一根柱，按周补全，每周日显示日期）
 */
public class MonthSleepTimeChartView extends View {
    /**
     * Reused for every bar rectangle, so drawing allocates no RectF per segment.
     */
    private RectF rectF = new RectF();
    // 柱宽
    private int columnWidth, xAxisTextHeight, yAxisTextHeight, drawHeight, xAxisHeight, yAxisWidth, paddingTop;
    // 颜色
    private int commonColor, currMonthColor, columnGraBottomColor, columnGraTopColor, coverColor, coverLineColor;
    // 文字大小
    private int xTextSize, yTextSize;
    private int defaultWidth, defaultHeight;
    /**
     * Pixel y of the time axis zero, which is labelled 18:00. onDraw sets it to the height minus
     * the tick band and the date-label band.
     */
    private int bottomY;

    /**
     * Horizontal slot per day: the plot width (view width minus the right axis column) divided by
     * the day count.
     */
    private float xItemWidth;
    /**
     * Pixel height of one of the 24 hour steps that make up drawHeight.
     */
    private float yItemHeight;
    /**
     * Last size reported by onSizeChanged, read by onDraw and the axis helpers.
     */
    private int width, height;
    /**
     * The view's own copy of the caller's days plus the week padding. It stays null until
     * setChartData is first called.
     */
    private List<SleepTimeChartBean> beanList;
    /**
     * Rebuilt for each day in drawColumn, because each day's gradient spans its own first start to
     * its last end.
     */
    private LinearGradient shader;
    private TextPaint textPaint;
    private Paint columnPaint, coverPaint, coordinatePaint, linePaint;

    public MonthSleepTimeChartView(Context context) {
        this(context, null);
    }

    public MonthSleepTimeChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Converts every fixed size to pixels once. The default height is the top gap plus the plot,
     * the tick band and the label band, so at that height the plot starts exactly paddingTop below
     * the top edge.
     */
    public MonthSleepTimeChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 柱宽
        columnWidth = MUtil.dp2px(context, 3);
        // x轴文字高度
        xAxisTextHeight = MUtil.dp2px(context, 30);
        // y轴文字高度
        yAxisTextHeight = MUtil.dp2px(context, 20);
        // 绘制高度
        drawHeight = MUtil.dp2px(context, 150);
        // x轴高度
        xAxisHeight = MUtil.dp2px(context, 3);
        // y轴宽度
        yAxisWidth = MUtil.dp2px(context, 30);
        // 顶部留白
        paddingTop = MUtil.dp2px(context, 10);
        // 文字大小
        xTextSize = MUtil.sp2px(context, 12);
        yTextSize = MUtil.sp2px(context, 10);
        // 默认宽度
        defaultWidth = MUtil.dp2px(context, 340);
        // 默认高度
        defaultHeight = paddingTop + drawHeight + xAxisHeight + xAxisTextHeight;
        // 颜色
        commonColor = getResources().getColor(R.color.white_half);
        currMonthColor = getResources().getColor(R.color.purple_3);
        columnGraTopColor = getResources().getColor(R.color.purple_3);
        columnGraBottomColor = getResources().getColor(R.color.purple_5);
        // The AND keeps the RGB and limits alpha to at most 0x4C, so an opaque resource color
        // becomes roughly 30 % opaque.
        coverColor = getResources().getColor(R.color.grey_5) & 0x4cffffff;
        // Same masking with 0x19, so an opaque white ends at about 10 % alpha for the band edge
        // lines.
        coverLineColor = getResources().getColor(R.color.white) & 0x19ffffff;
        // 文字画笔
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // Both axis helpers share this one paint, so each resets the size and alignment before
        // drawing.
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 覆盖区画笔
        coverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        coverPaint.setStyle(Paint.Style.FILL);
        coverPaint.setColor(coverColor);

        // 坐标轴画笔
        coordinatePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        coordinatePaint.setStyle(Paint.Style.FILL);
        coordinatePaint.setColor(commonColor);

        // 柱图画笔
        columnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        columnPaint.setStyle(Paint.Style.FILL);

        // 线条画笔
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(coverLineColor);
        linePaint.setStrokeWidth(2);
    }

    /**
     * 占位数据（非当前月份）
     */
    private SleepTimeChartBean createPlaceholder(String date) {
        // Placeholder days carry no line data, so drawColumn skips them. isCurrMonth false makes
        // drawXAxis label them in the common color.
        SleepTimeChartBean bean = new SleepTimeChartBean();
        bean.setDate(date);
        bean.setCurrMonth(false);
        return bean;
    }

    /**
     * 补全数据为整周：向前补到周日，向后补到周六
     */
    private void completeMonthData() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar c = Calendar.getInstance();
        try {
            // Dates must be yyyy-MM-dd. If a parse fails, the catch ends padding where it stands,
            // so a bad last date leaves only the front padded.
            c.setTime(format.parse(beanList.get(0).getDate()));
            // Each step goes back one day and inserts at index 0, so the list stays in date order.
            // A month starting on a Wednesday gains Tuesday, Monday and Sunday in front; a list
            // already starting on Sunday gains nothing.
            while (c.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                c.add(Calendar.DAY_OF_MONTH, -1);
                beanList.add(0, createPlaceholder(format.format(c.getTime())));
            }
            c.setTime(format.parse(beanList.get(beanList.size() - 1).getDate()));
            // Appends the following days up to a Saturday. The size then becomes a multiple of 7,
            // and the labels drawXAxis puts on every seventh index fall on Sundays.
            while (c.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) {
                c.add(Calendar.DAY_OF_MONTH, 1);
                beanList.add(createPlaceholder(format.format(c.getTime())));
            }
        } catch (ParseException e) {
            // 日期格式不对时不补全
        }
    }

    /**
     * 绘制柱图
     */
    private void drawColumn(Canvas canvas) {
        // The bar is 3 dp wide unless 60 % of the day slot is narrower. For example, with 3 dp = 9
        // px and a 10 px slot the bar is 6 px, which keeps gaps between days.
        float barWidth = Math.min(columnWidth, xItemWidth * 0.6f);
        for (int i = 0; i < beanList.size(); i++) {
            SleepTimeChartBean bean = beanList.get(i);
            List<StartEndBean> data = bean.getLine();
            // Days with no periods, all placeholders included, keep their slot but draw nothing.
            if (data == null || data.isEmpty()) {
                continue;
            }

            // The bar centre is the middle of the day's slot, counted from the left edge.
            float startX = i * xItemWidth + xItemWidth / 2;
            // 一天按86400秒映射到绘制高度
            float y1 = bottomY - data.get(0).getStart() * drawHeight / 86400;
            float y2 = bottomY - data.get(data.size() - 1).getEnd() * drawHeight / 86400;
            // y1和y2确定渐变区间
            shader = new LinearGradient(0, y1, 0, y2, columnGraBottomColor, columnGraTopColor, Shader.TileMode.CLAMP);
            columnPaint.setShader(shader);
            // 绘制
            for (int j = 0; j < data.size(); j++) {
                StartEndBean startEndBean = data.get(j);
                // Segments whose isNull is true draw nothing.
                if (startEndBean.isNull()) {
                    continue;
                }
                y1 = bottomY - startEndBean.getStart() * drawHeight / 86400;
                y2 = bottomY - startEndBean.getEnd() * drawHeight / 86400;
                // The end's y is the top edge and the start's y the bottom, because a later time
                // sits higher on screen. A radius of half the width rounds each end fully.
                rectF.set(startX - barWidth / 2, y2, startX + barWidth / 2, y1);
                canvas.drawRoundRect(rectF, barWidth / 2, barWidth / 2, columnPaint);
            }
        }
    }

    /**
     * 绘制遮盖
     */
    private void drawCover(Canvas canvas) {
        // 22点到7点
        float topY = bottomY - drawHeight;
        // The band and its lines stop where the right axis column begins.
        float drawWidth = width - yAxisWidth;
        // The band runs from 11 steps below the top to 20 steps below it, which is steps 13 down
        // to 4 above bottomY. The y axis labels those steps 07:00 and 22:00, and a thin line marks
        // each edge.
        canvas.drawLine(0, topY + yItemHeight * 11, drawWidth, topY + yItemHeight * 11, linePaint);
        canvas.drawRect(0, topY + yItemHeight * 11, drawWidth, topY + yItemHeight * (11 + 9), coverPaint);
        canvas.drawLine(0, topY + yItemHeight * (11 + 9), drawWidth, topY + yItemHeight * (11 + 9), linePaint);
    }

    /**
     * 绘制x轴，每7天（周日）显示一次日期
     */
    private void drawXAxis(Canvas canvas) {
        textPaint.setTextSize(xTextSize);
        textPaint.setTextAlign(Paint.Align.CENTER);

        for (int i = 0; i < beanList.size(); i++) {
            // Only indexes 0, 7, 14 and so on get a tick and a day label; after week padding these
            // are the Sundays.
            if (i % 7 != 0) {
                continue;
            }
            SleepTimeChartBean bean = beanList.get(i);
            float startX = i * xItemWidth + xItemWidth / 2;
            // Days of the charted month use the highlight color, and padding days use the common
            // color.
            textPaint.setColor(bean.isCurrMonth() ? currMonthColor : commonColor);
            canvas.drawLine(startX, bottomY, startX, bottomY + xAxisHeight, coordinatePaint);
            canvas.drawText(bean.getDay(), startX, MUtil.getBaseLine(textPaint, height, xAxisTextHeight), textPaint);
        }
    }

    /**
     * 绘制y轴
     */
    private void drawYAxis(Canvas canvas) {
        textPaint.setColor(commonColor);
        textPaint.setTextSize(yTextSize);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // There are 25 dots for steps 0 to 24, so both the bottom and top edges get one; every
        // third step is labelled.
        for (int i = 0; i < 25; i++) {
            // y轴
            canvas.drawCircle(width - yAxisWidth, bottomY - yItemHeight * i, 3, coordinatePaint);

            // y轴文字
            if (i % 3 == 0) {
                float startY = bottomY - yItemHeight * i + yAxisTextHeight / 2;
                // Step i shows hour (i + 18) mod 24, so the labels run 18:00, 21:00, 00:00 and on
                // to 15:00, with 18:00 again at the top. The text is centred in the axis column.
                canvas.drawText(String.format(Locale.getDefault(), "%02d:00", (i + 18) % 24), width - yAxisWidth / 2,
                        MUtil.getBaseLine(textPaint, startY, yAxisTextHeight), textPaint);
            }
        }
    }

    /**
     * Returns the size for one axis. EXACTLY uses the given size and UNSPECIFIED uses the default
     * without padding. AT_MOST uses the default plus padding, capped by the limit: a 1020 px
     * default plus 40 px padding under a 900 px limit gives 900.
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
        // Nothing is drawn before any data is set, or after an empty or null list.
        if (beanList == null || beanList.isEmpty()) {
            return;
        }

        // Example: 1080 px wide, a 90 px axis column and 35 days give (1080 - 90) / 35 ≈ 28.3 px
        // per day.
        xItemWidth = (float) (width - yAxisWidth) / beanList.size();
        yItemHeight = (float) drawHeight / 24;
        // The plot top is bottomY - drawHeight, which sits paddingTop below the top edge at the
        // default height. The band is drawn before the bars, so the bars paint over it.
        bottomY = height - xAxisHeight - xAxisTextHeight;

        // x轴
        drawXAxis(canvas);
        // 遮盖
        drawCover(canvas);
        // y轴
        drawYAxis(canvas);
        // 柱图
        drawColumn(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The result of super.onMeasure is replaced by getMeasuredLength for each axis.
        setMeasuredDimension(getMeasuredLength(widthMeasureSpec, true), getMeasuredLength(heightMeasureSpec, false));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // The size is only stored here; positions are recomputed on every draw.
        width = w;
        height = h;
    }

    /**
     * Copies the days into the view's own list, so padding never changes the caller's list. Null
     * or empty input clears the chart, and every call replaces all days and repaints.
     */
    public void setChartData(List<SleepTimeChartBean> data) {
        if (beanList == null) {
            beanList = new ArrayList<>();
        }
        beanList.clear();

        if (data != null && !data.isEmpty()) {
            beanList.addAll(data);
            completeMonthData();
        }

        invalidate();
    }
}
