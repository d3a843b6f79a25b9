/*
 * Draws a monthly chart with one column per day, either as gradient rounded bars spanning a
 * min/max range or as two side-by-side bars rising from the baseline. Callers pass data to
 * setRoundRectData or setTwoColumnData. Each picks the chart type, copies the beans, scales the
 * y-axis step to fit the largest value, and pads the list with placeholder days so it runs from a
 * Sunday to a Sunday. onSizeChanged records the view size, and onDraw uses it with the padded list
 * to compute per-day width and per-step height. It then draws axis labels, week bands, grid lines
 * and the bars.
 */
package com.dorrebex.mh.widget.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.dorrebex.mh.R;
import com.dorrebex.mh.service.entity.MinMaxBean;
import com.dorrebex.mh.service.entity.MinMaxChartBean;
import com.dorrebex.mh.service.entity.TwoValueChartBean;
import com.dorrebex.mh.util.MUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 月度图表
 */
public class MonthSignChartView extends View {
    /**
     * 图表类型：圆角矩形
     */
    public static final int ROUND_RECT     = 0;

    /**
     * 图表类型：两个并排矩形
     */
    public static final int TWO_COLUMN     = 1;

    /**
     * Set in onSizeChanged; onDraw derives the per-day spacing and the y-label column position
     * from it.
     */
    private int width;  // view的宽度
    private int height; // view的高度
    private int defaultWidth;   // 默认宽度
    private int defaultHeight;  // 默认高度

    private int leftColumnColor;                    // 左边柱状条颜色
    private int rightColumnColor;                   // 右边柱状条颜色
    private int commonColor;                        // 一般文本颜色
    private int sundayColor;
    private int lineColor;                          // 网格线颜色
    private int bgGraTopColor;                      // 背景渐变起始颜色
    private int bgGraBottomColor;                   // 背景渐变结束颜色
    private int columnGraTopColor;                  // 圆角矩形起始渐变颜色
    private int columnGraBottomColor;               // 圆角矩形结束渐变颜色

    private int columnWidth;                        // 圆角矩形或两个并排矩形的宽度
    private int twoColumnGap;                       // 两个并排矩形之间的间距
    private int xAxisHeight;                        // x轴刻度高度
    private int xAxisTextHeight;                    // x轴文本高度
    private int yAxisWidth;                         // y轴刻度宽度
    private int yAxisTextHeight;                    // y轴文本高度
    private int drawHeight;                         // 绘制区域高度
    private int xAxisTextSize;
    private int yAxisTextSize;
    private int paddingTop;
    private int xAxisPadding;
    private int yStartCoordinate;                   // y轴起始坐标
    private int yMaxCoordinate;                     // y轴最大坐标
    /**
     * Base step read from attributes; it stays fixed and both setters scale it by a whole factor
     * to get yInterval.
     */
    private int yIntervalLocal;
    /**
     * Current step between y labels, replaced by each non-empty setter call; yMaxCoordinate is
     * start plus yCoordinateNum of these steps.
     */
    private int yInterval;                          // y轴坐标间隔
    private int yCoordinateNum;                     // y轴坐标数量
    private int xCoordinateNum;                     // x轴坐标数量
    /**
     * Spacing between adjacent day centers, recomputed in every onDraw from the current width and
     * list size.
     */
    private float xItemWidth;                       // x轴每个坐标的宽度
    private float yItemHeight;                      // y轴每个坐标的高度
    private int bottomY;                            // 内容绘制区域底部y坐标

    /**
     * The view's own list, holding the caller's beans plus placeholder days; the drawing code
     * clamps those beans' values in place.
     */
    private List<MinMaxChartBean> roundRectList;
    private List<TwoValueChartBean> twoColumnList;

    private TextPaint textPaint;
    private Paint coordinatePaint;
    private Paint columnPaint;
    private Paint linePaint;
    private Paint bgPaint;
    /**
     * Reassigned on every draw, first for the background band and then once per rounded bar.
     */
    private LinearGradient shader;

    private RectF rectF = new RectF();

    private int chartType;


    public MonthSignChartView(Context context) {
        this(context, null);
    }

    public MonthSignChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MonthSignChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChartModuleAttribute, defStyleAttr, 0);
        // Values are read by attribute index, with defaults of 0 for the start, 5 for the step and
        // 8 for the number of steps.
        yStartCoordinate = typedArray.getInt(11, 0);
        yIntervalLocal = typedArray.getInt(9, 5);
        yCoordinateNum = typedArray.getInt(10, 8);
        chartType = typedArray.getInt(0, ROUND_RECT);
        // The step starts unscaled and stays that way until a setter rescales it.
        yInterval = yIntervalLocal;
        typedArray.recycle();

        initView(context);
    }

    /**
     *  封装为一个bean放到相应的集合中，以标识这是占位数据
     * @param date 日期
     * @param atFront 为true时插入到集合头部，否则追加到尾部
     */
    private void addBeanList(String date, boolean atFront) {
        // Only the list that matches the current chart type is extended, so the setter must set
        // chartType before padding.
        if (chartType == ROUND_RECT) {
            MinMaxChartBean bean = new MinMaxChartBean();
            bean.setDate(date);
            bean.setCurrMonth(false);
            // Leading days are inserted at the head one by one while walking backwards, which
            // keeps the list in date order.
            if (atFront) {
                roundRectList.add(0, bean);
            } else {
                roundRectList.add(bean);
            }
        } else {
            TwoValueChartBean bean = new TwoValueChartBean();
            bean.setDate(date);
            bean.setCurrMonth(false);
            if (atFront) {
                twoColumnList.add(0, bean);
            } else {
                twoColumnList.add(bean);
            }
        }
    }

    /**
     * 绘制背景
     */
    private void drawBackGround(Canvas canvas) {
        // 7天一组，偶数组绘制渐变背景
        shader = new LinearGradient(0, paddingTop, 0, bottomY, bgGraTopColor, bgGraBottomColor, Shader.TileMode.CLAMP);
        // The padded list holds whole weeks plus one closing Sunday, e.g. 36 entries give 35 gaps
        // and 5 weeks.
        int rectNum = (xCoordinateNum - 1) / 7;
        bgPaint.setShader(shader);
        for (int i = 0; i < rectNum; i++) {
            // Only every other week is shaded; with 5 weeks the bands cover weeks 1, 3 and 5, each
            // spanning 7 day gaps.
            if (i % 2 == 0) {
                float left = xAxisPadding + i * 7 * xItemWidth;
                float right = left + 7 * xItemWidth;
                canvas.drawRect(left, paddingTop, right, bottomY, bgPaint);
            }
        }

        // 绘制网格线
        for (int i = 0; i <= yCoordinateNum; i++) {
            // Draws yCoordinateNum + 1 lines from bottomY up to paddingTop, stopping short of the
            // right-hand label column.
            canvas.drawLine(0, bottomY - i * yItemHeight, width - yAxisWidth, bottomY - i * yItemHeight, linePaint);
        }
    }

    /**
     * 绘制圆角矩形
     */
    private void drawRoundRect(Canvas canvas) {
        // The index includes the leading placeholders, so each bar lands in its weekday's column.
        for (int i = 0; i < roundRectList.size(); i++) {
            MinMaxChartBean bean = roundRectList.get(i);
            if (bean == null) {
                continue;
            }
            MinMaxBean line = bean.getLine();
            // 如果数据为空，则不绘制
            if (line == null || line.isNull()) {
                continue;
            }
            // 如果最大值与最小值相同，不绘制
            if (line.getMax() == line.getMin()) {
                continue;
            }

            // 如果最大值不大于y轴起始坐标，或者最小值不小于y轴最大坐标，不绘制
            if (line.getMax() > yStartCoordinate && line.getMin() < yMaxCoordinate) {
                // Out-of-range values are clamped on the bean itself so the bar ends at the chart
                // edge instead of spilling past it.
                if (line.getMin() < yStartCoordinate) {
                    line.setMin(yStartCoordinate);
                }
                if (line.getMax() > yMaxCoordinate) {
                    line.setMax(yMaxCoordinate);
                }

                float left = xAxisPadding + i * xItemWidth - columnWidth / 2;
                // Maps a value linearly: yMaxCoordinate lands at paddingTop and yStartCoordinate
                // at bottomY, e.g. 0 to 120 over 130dp puts 60 at the middle.
                float top = paddingTop + (yMaxCoordinate - line.getMax()) * drawHeight / (yMaxCoordinate - yStartCoordinate);
                float right = xAxisPadding + i * xItemWidth + columnWidth / 2;
                float bottom = paddingTop + (yMaxCoordinate - line.getMin()) * drawHeight / (yMaxCoordinate - yStartCoordinate);
                shader = new LinearGradient(0, top, 0, bottom, columnGraTopColor, columnGraBottomColor, Shader.TileMode.CLAMP);
                columnPaint.setShader(shader);
                rectF.set(left, top, right, bottom);
                // A corner radius of half the bar width rounds both ends into a pill shape.
                canvas.drawRoundRect(rectF, columnWidth / 2, columnWidth / 2, columnPaint);
            }
        }
    }

    /**
     * 绘制两个并排的矩形
     */
    private void drawTwoColumn(Canvas canvas) {
        // columnPaint is shared with the rounded bars, and a leftover gradient shader would
        // override the solid colors set below.
        columnPaint.setShader(null);
        for (int i = 0; i < twoColumnList.size(); i++) {
            TwoValueChartBean bean = twoColumnList.get(i);
            if (bean == null || bean.isNull()) {
                continue;
            }
            // 只有两个值都大于y轴起始坐标时才绘制
            if (bean.getLeftValue() > yStartCoordinate && bean.getRightValue() > yStartCoordinate) {
                if (bean.getLeftValue() > yMaxCoordinate) {
                    bean.setLeftValue(yMaxCoordinate);
                }
                if (bean.getRightValue() > yMaxCoordinate) {
                    bean.setRightValue(yMaxCoordinate);
                }

                // Center x of the day; the left bar ends half a gap to its left and the right bar
                // starts half a gap to its right.
                float placeHolder = i * xItemWidth + xAxisPadding;
                float bestLeftColumnTop = paddingTop + (yMaxCoordinate - bean.getLeftValue()) * drawHeight / (yMaxCoordinate - yStartCoordinate);
                // Both bars run from their value down to bottomY, so only the top depends on the
                // data.
                rectF.set(placeHolder - twoColumnGap / 2 - columnWidth, bestLeftColumnTop, placeHolder - twoColumnGap / 2, bottomY);
                columnPaint.setColor(leftColumnColor);
                canvas.drawRect(rectF, columnPaint);

                float bestRightColumnTop = paddingTop + (yMaxCoordinate - bean.getRightValue()) * drawHeight / (yMaxCoordinate - yStartCoordinate);
                rectF.set(placeHolder + twoColumnGap / 2, bestRightColumnTop, placeHolder + twoColumnGap / 2 + columnWidth, bottomY);
                columnPaint.setColor(rightColumnColor);
                canvas.drawRect(rectF, columnPaint);
            }
        }
    }

    /**
     * 绘制x轴坐标，每7个显示一次X轴坐标
     * 包括X刻度线以及X轴文本
     * 文本颜色：如果日期属于当月，则使用sundayColor，否则使用commonColor
     */
    private void drawXAxis(Canvas canvas) {
        textPaint.setTextSize(xAxisTextSize);
        for (int i = 0; i < xCoordinateNum; i++) {
            // Since padding makes index 0 a Sunday, every seventh index is a Sunday, and only
            // those get a tick and a label.
            if (i % 7 == 0) {
                String day;
                if (chartType == ROUND_RECT) {
                    day = roundRectList.get(i).getDay();
                    // Placeholder beans are marked not current month, so their labels use
                    // commonColor; only data days get sundayColor.
                    textPaint.setColor(roundRectList.get(i).isCurrMonth() ? sundayColor : commonColor);
                } else {
                    day = twoColumnList.get(i).getDay();
                    textPaint.setColor(twoColumnList.get(i).isCurrMonth() ? sundayColor : commonColor);
                }
                canvas.drawLine(xAxisPadding + i * xItemWidth, bottomY, xAxisPadding + i * xItemWidth, bottomY + xAxisHeight, coordinatePaint);
                // Text is centered on the tick because textPaint uses center alignment.
                canvas.drawText(day, xAxisPadding + i * xItemWidth, MUtil.getBaseLine(textPaint, height, xAxisTextHeight), textPaint);
            }
        }
    }

    /**
     * 绘制Y轴坐标标示，包括Y轴文本
     */
    private void drawYAxis(Canvas canvas) {
        textPaint.setColor(commonColor);
        textPaint.setTextSize(yAxisTextSize);

        // Starting at 1 leaves the start value unlabeled; with start 0 and step 15 the labels read
        // 15, 30, and so on up to 120.
        for (int i = 1; i <= yCoordinateNum; i++) {
            // x is the middle of the yAxisWidth column on the right edge, the area the grid lines
            // stop short of.
            canvas.drawText(String.valueOf(yStartCoordinate + i * yInterval), width - yAxisWidth / 2,
                    MUtil.getBaseLine(textPaint, bottomY - i * yItemHeight + yAxisTextHeight / 2, yAxisTextHeight), textPaint);
        }

    }

    /**
     * 补全数据为整周：以第一条数据的日期为起点，向前补占位数据直到周日；
     * 再从下个月的同一天开始向后补占位数据，直到并包括周日
     */
    private void getCompleteMonthData() {
        // 获取第一条数据的年月日
        int[] calendar = MUtil.getYearMonthDay(chartType == ROUND_RECT ? roundRectList.get(0).getDate() : twoColumnList.get(0).getDate());
        Calendar c = Calendar.getInstance();
        // 月份进行-1操作
        c.set(calendar[0], calendar[1] - 1, calendar[2]);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // 补完前面几天的数据
        while (c.get(Calendar.DAY_OF_WEEK) != 1) {
            c.add(Calendar.DAY_OF_MONTH, -1);
            addBeanList(simpleDateFormat.format(new Date(c.getTimeInMillis())), true);
        }

        // 补充后面几天的数据
        c.set(calendar[0], calendar[1], calendar[2]);
        while (c.get(Calendar.DAY_OF_WEEK) != 1) {
            addBeanList(simpleDateFormat.format(new Date(c.getTimeInMillis())), false);
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        // The loop exits on a Sunday without adding it, so this appends that closing Sunday; at
        // least one bean is always appended.
        addBeanList(simpleDateFormat.format(new Date(c.getTimeInMillis())), false);
    }

    /**
     * 获取测量长度
     */
    private int getMeasuredLength(int spec, boolean isWidth) {
        int specMode = MeasureSpec.getMode(spec);
        int specSize = MeasureSpec.getSize(spec);
        int padding = isWidth ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();

        // EXACTLY uses the given size, UNSPECIFIED the default without padding, AT_MOST the
        // default plus padding capped at the given size.
        switch(specMode) {
            case MeasureSpec.EXACTLY:
                return specSize;
            case MeasureSpec.UNSPECIFIED:
                return isWidth ? defaultWidth : defaultHeight;
            case MeasureSpec.AT_MOST:
                return Math.min(padding + (isWidth ? defaultWidth : defaultHeight), specSize);
            default:
                return padding + (isWidth ? defaultWidth : defaultHeight);
        }
    }

    private void initView(Context context) {
        xAxisHeight = MUtil.dp2px(context, 3);
        xAxisTextHeight = MUtil.dp2px(context, 30);
        yAxisWidth = MUtil.dp2px(context, 30);
        yAxisTextHeight = MUtil.dp2px(context, 20);

        drawHeight = MUtil.dp2px(context, 130);
        paddingTop = MUtil.dp2px(context, 10);
        xAxisPadding = MUtil.dp2px(context, 10);
        columnWidth = MUtil.dp2px(context, 2);
        twoColumnGap = MUtil.dp2px(context, 1);
        defaultWidth = MUtil.dp2px(context, 340);
        // Sum of the stacked regions, i.e. 10 + 130 + 3 + 30 = 173dp.
        defaultHeight = paddingTop + drawHeight + xAxisHeight + xAxisTextHeight;

        commonColor = getResources().getColor(R.color.white_half);
        sundayColor = getResources().getColor(R.color.purple_3);
        lineColor = getResources().getColor(R.color.white) & 0x19FFFFFF;
        columnGraTopColor = getResources().getColor(R.color.purple_3);
        columnGraBottomColor = getResources().getColor(R.color.purple_4);
        bgGraTopColor = getResources().getColor(R.color.white) & 0xFFFFFF;
        bgGraBottomColor = getResources().getColor(R.color.white) & 0x19FFFFFF;
        leftColumnColor = getResources().getColor(R.color.purple_3);
        rightColumnColor = getResources().getColor(R.color.purple_4);

        xAxisTextSize = MUtil.sp2px(context, 12);
        yAxisTextSize = MUtil.sp2px(context, 10);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // Center alignment lets both axes pass a label's center x directly to drawText.
        textPaint.setTextAlign(Paint.Align.CENTER);

        coordinatePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        coordinatePaint.setStyle(Paint.Style.FILL);
        coordinatePaint.setColor(commonColor);

        columnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        columnPaint.setStyle(Paint.Style.FILL);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(2);

        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 当前图表类型对应的数据为空时，不绘制
        if (chartType == ROUND_RECT) {
            if (roundRectList == null) {
                return;
            }
            if (roundRectList.isEmpty()) {
                return;
            }
        } else {
            if (twoColumnList == null) {
                return;
            }
            if (twoColumnList.isEmpty()) {
                return;
            }
        }

        // Because setters always append a closing Sunday, a non-empty list has at least two
        // entries, so the divisor below is nonzero.
        xCoordinateNum = chartType == ROUND_RECT ? roundRectList.size() : twoColumnList.size();
        // Spreads the days across the width left after both side paddings and the y-label column,
        // with xCoordinateNum - 1 gaps between centers.
        xItemWidth = (width - xAxisPadding * 2 - yAxisWidth) / (float) (xCoordinateNum - 1);
        yItemHeight = drawHeight / (float) yCoordinateNum;

        bottomY = paddingTop + drawHeight;
        // With start 0, 8 steps and a step of 15 this gives 120, the value drawn at paddingTop.
        yMaxCoordinate = yStartCoordinate + yCoordinateNum * yInterval;

        // The layout fields above must be set first, since every draw helper reads them.
        drawXAxis(canvas);
        drawYAxis(canvas);
        drawBackGround(canvas);

        if (chartType == ROUND_RECT) {
            drawRoundRect(canvas);
        } else {
            drawTwoColumn(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The sizes set by super are replaced by setMeasuredDimension below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measuredWidth = getMeasuredLength(widthMeasureSpec, true);
        int measuredHeight = getMeasuredLength(heightMeasureSpec, false);

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Stored for onDraw, which needs the final size to space the days and place the y labels.
        this.width = w;
        this.height = h;
    }

    /**
     * 设置圆角矩形的数据并刷新
     */
    public void setRoundRectData(List<MinMaxChartBean> data) {
        // Switching the type first makes onDraw, addBeanList and getCompleteMonthData work on
        // roundRectList.
        chartType = ROUND_RECT;
        if (roundRectList == null) {
            roundRectList = new ArrayList<>();
        }
        // Cleared before copying, so an empty or null input leaves nothing to draw and onDraw
        // returns early; yInterval keeps its previous value.
        roundRectList.clear();
        if (data != null && !data.isEmpty()) {
            roundRectList.addAll(data);

            int maxY = yStartCoordinate + yIntervalLocal * yCoordinateNum;
            int maxLimit = 0;
            for (int i = 0; i < roundRectList.size(); i++) {
                maxLimit = Math.max(roundRectList.get(i).getLine().getMax(), maxLimit);
            }
            // Scales the base range by a whole factor and divides by the step count, e.g. base 40
            // over 8 steps with a largest max of 95 gives ceil(95/40) = 3 and a step of 40 * 3 / 8
            // = 15.
            int valueMax = (int) (maxY * Math.ceil((float) Math.max(maxLimit, maxY) / maxY) / yCoordinateNum);
            yInterval = valueMax;

            // Padding runs after the step is computed and uses the first data bean's date as its
            // anchor.
            getCompleteMonthData();
        }

        invalidate();
    }

    /**
     * 设置左右并列的矩形的数据并刷新
     */
    public void setTwoColumnData(List<TwoValueChartBean> data) {
        // Switching the type first makes onDraw, addBeanList and getCompleteMonthData work on
        // twoColumnList.
        chartType = TWO_COLUMN;
        if (twoColumnList == null) {
            twoColumnList = new ArrayList<>();
        }
        twoColumnList.clear();
        if (data != null && !data.isEmpty()) {
            twoColumnList.addAll(data);

            int valueMax = yStartCoordinate + yIntervalLocal * yCoordinateNum;
            int maxLimit = 0;
            for (int i = 0; i < twoColumnList.size(); i++) {
                TwoValueChartBean twoValueChartBean = twoColumnList.get(i);
                maxLimit = Math.max(Math.max(twoValueChartBean.getLeftValue(), twoValueChartBean.getRightValue()), maxLimit);
            }

            // The local yMaxCoordinate holds the new step, found the same way as for rounded bars
            // but from the larger of each bean's two values.
            int yMaxCoordinate = (int) (valueMax * Math.ceil((float) (Math.max(maxLimit, valueMax)) / valueMax) / yCoordinateNum);
            yInterval = yMaxCoordinate;

            getCompleteMonthData();
        }

        invalidate();
    }
}
