/*
 * Draws a seven-column weekly chart: weekday labels across the top, day labels under a short tick
 * at each column, horizontal grid lines with value labels in a strip on the right, and per-day
 * bars. chartType chooses between rounded bars spanning each day's min to max with a vertical
 * gradient, and paired solid left/right bars rising from the baseline. setRoundRectData and
 * setTwoColumnData store the data, set the type, fill the bottom labels and widen the y step so
 * the largest value fits, then invalidate. onSizeChanged caches the view size, and onDraw derives
 * column spacing and the value-to-pixel scale from it on each pass.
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

import java.util.ArrayList;
import java.util.List;

public class WeekSignChartView extends View {

    private TextPaint textPaint;
    private Paint coordinatePaint;
    private Paint columnPaint;
    private RectF rectF = new RectF();
    /**
     * Set in onSizeChanged; both are zero until the first size change.
     */
    private int height;
    private int width;
    private int defaultWidth;
    private int defaultHeight;
    private int drawHeight;//绘制高度
    private int bottomY;//绘图区底部的Y坐标值

    private int xAxisTextHeight;//x轴文字高度
    private int xAxisTextSize;//x轴文字大小
    private int xAxisHeight;//x轴高度
    private String[] xAxisBottom;//x轴底部数据(如：20 21)
    private String[] xAxisTop; //x轴上部数据(如：四 五)

    private int yAxisWidth;//y轴文字宽度
    private int yAxisTextHeight;//y轴文字高度
    private int yAxisTextSize;//y轴文字大小
    private int yStartCoordinate;//y轴起始值
    private int yInterval;//y轴间隔
    private int yCoordinateNum;//y轴坐标个数
    /**
     * Recomputed in onDraw as yStartCoordinate + yInterval * yCoordinateNum, so the data setters
     * rescale it by changing yInterval.
     */
    private int yMaxCoordinate;//y轴最大坐标
    private float yItemHeight;//y轴Y坐标的高度

    private int xItemWidth;//X坐标宽度
    /**
     * Space between columns, chosen so seven columns plus the right label strip fill the width.
     */
    private float xItemGap;//X间隔宽度
    private int columnWidth;//柱状图宽度
    private int doubleColumnGap;//双条柱状图间隙宽度

    private int workDayColor;//平时颜色
    private int weekendColor;//周末颜色
    private int bgLineColor;//背景线
    private int columnGraBottomColor;//柱状图渐变底色
    private int columnGraTopColor;//柱状图渐变顶色
    private int leftColumnColor;//左侧柱状图颜色
    private int rightColumnColor;//右侧柱状图颜色

    /**
     * Only the list matching the current chartType is drawn.
     */
    private List<MinMaxChartBean> roundRectList;
    private List<TwoValueChartBean> twoColumnList;
    private LinearGradient shader;
    /**
     * Axis top with the interval from the attributes. The data setters scale the interval from
     * this fixed value, so repeated calls do not compound.
     */
    private int mDefaultYMaxValue;

    private int chartType;//图表类型
    /**
     * Any chartType other than ROUND_RECT draws paired columns.
     */
    public static final int ROUND_RECT = 0;
    public static final int TWO_COLUMN = 1;

    public WeekSignChartView(Context context) {
        this(context, null);
    }

    public WeekSignChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeekSignChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by position in the ChartModuleAttribute styleable array; with the
        // defaults (start 0, interval 5, 8 steps) the axis tops out at 40.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ChartModuleAttribute, defStyleAttr, 0);
        yStartCoordinate = array.getInt(11, 0);
        yInterval = array.getInt(9, 5);
        yCoordinateNum = array.getInt(10, 8);
        chartType = array.getInt(0, 0);
        leftColumnColor = array.getColor(5, getResources().getColor(R.color.purple_3));
        rightColumnColor = array.getColor(8, getResources().getColor(R.color.purple_4));
        mDefaultYMaxValue = yStartCoordinate + yInterval * yCoordinateNum;
        array.recycle();
        initView(context);
    }

    private void initView(Context context) {

        xAxisTextHeight = MUtil.dp2px(context, 30);
        yAxisTextHeight = MUtil.dp2px(context, 20);
        xAxisHeight = MUtil.dp2px(context, 3);
        yAxisWidth = MUtil.dp2px(context, 30);
        xItemWidth = MUtil.dp2px(context, 20);
        columnWidth = MUtil.dp2px(context, 5);
        doubleColumnGap = MUtil.dp2px(context, 1);
        drawHeight = MUtil.dp2px(context, 130);

        defaultWidth = MUtil.dp2px(context, 340);
        // Stacks the top label strip, plot area, tick length and bottom label strip: 30 + 130 + 3
        // + 30 = 193dp.
        defaultHeight = xAxisTextHeight + drawHeight + xAxisHeight + xAxisTextHeight;

        // Placeholder day labels. The data setters overwrite entries by position, and drawXAxis
        // reads one per top label, so this array needs at least as many entries as
        // chinaWeekDayArray.
        xAxisBottom = new String[]{"20", "21", "22", "23", "24", "25", "26"};
        xAxisTop = getResources().getStringArray(R.array.chinaWeekDayArray);

        workDayColor = getResources().getColor(R.color.white_half);
        weekendColor = getResources().getColor(R.color.purple_3);
        // The same alpha mask as a color: an opaque white becomes alpha 0x19, a faint grid line.
        bgLineColor = getResources().getColor(R.color.white) & 0x19FFFFFF;
        columnGraBottomColor = getResources().getColor(R.color.purple_5);
        columnGraTopColor = getResources().getColor(R.color.purple_3);

        xAxisTextSize = MUtil.sp2px(context, 12);
        yAxisTextSize = MUtil.sp2px(context, 10);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        coordinatePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        coordinatePaint.setStyle(Paint.Style.FILL);
        coordinatePaint.setColor(workDayColor);
        coordinatePaint.setStrokeWidth(2);
        columnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        columnPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Nothing is drawn, axes included, while the list for the active chart type is null or empty.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (chartType == ROUND_RECT) {
            if (roundRectList == null || roundRectList.isEmpty()) {
                return;
            }
        } else {
            if (twoColumnList == null || twoColumnList.isEmpty()) {
                return;
            }
        }

        yMaxCoordinate = yStartCoordinate + (yInterval * yCoordinateNum);
        // Gap between seven columns of xItemWidth once the label strip is removed: at 340dp, (340
        // - 30 - 7 * 20) / 6 ≈ 28.3dp, so column 6 ends exactly at width - yAxisWidth.
        xItemGap = (width - yAxisWidth - xItemWidth * 7) / 6f;
        // Fixed pixel height per grid step, 130dp / 8 = 16.25dp with the defaults; rescaling
        // yInterval changes the labels, not this spacing.
        yItemHeight = (float) drawHeight / (float) yCoordinateNum;
        // Plot baseline, leaving the tick length and bottom label strip below it.
        bottomY = height - xAxisTextHeight - xAxisHeight;

        drawXAxis(canvas);
        drawYAxis(canvas);
        if (chartType == ROUND_RECT) {
            drawRoundRectView(canvas);
        } else {
            drawTwoColumnView(canvas);
        }
    }

    /**
     * Uses the same column-centre formula as both bar painters, so labels, ticks and bars line up.
     * Top labels in columns 5 and 6 take weekendColor.
     */
    private void drawXAxis(Canvas canvas) {
        textPaint.setTextSize(xAxisTextSize);
        for (int i = 0; i < xAxisTop.length; i++) {
            float centerX = (xItemWidth / 2 + i * (xItemWidth + xItemGap));
            textPaint.setColor(i == 5 || i == 6 ? weekendColor : workDayColor);
            canvas.drawText(xAxisTop[i], centerX, MUtil.getBaseLine(textPaint, xAxisTextHeight, xAxisTextHeight), textPaint);
            // Tick from the baseline down by xAxisHeight, toward the bottom labels.
            canvas.drawLine(centerX, bottomY, centerX, bottomY + xAxisHeight, coordinatePaint);
            canvas.drawText(xAxisBottom[i], centerX, MUtil.getBaseLine(textPaint, height, xAxisTextHeight), textPaint);
        }
    }

    /**
     * Draws yCoordinateNum + 1 lines from the baseline (i = 0) to the plot top, spanning
     * everything left of the label strip. Labels skip the baseline, so with the defaults they read
     * 5, 10, ..., 40.
     */
    private void drawYAxis(Canvas canvas) {
        textPaint.setColor(workDayColor);
        textPaint.setTextSize(yAxisTextSize);
        coordinatePaint.setColor(bgLineColor);
        for (int i = 0; i <= yCoordinateNum; i++) {
            canvas.drawLine(0f, bottomY - i * yItemHeight, width - yAxisWidth, bottomY - i * yItemHeight, coordinatePaint);
            if (i != 0) {
                // The value is half a label height below grid line i, which is the lower edge of a
                // label band centred on that line.
                float itemCenterY = bottomY - i * yItemHeight + yAxisTextHeight / 2;
                String centerText = String.valueOf((yStartCoordinate + yInterval * i));
                canvas.drawText(centerText, width - yAxisWidth / 2, MUtil.getBaseLine(textPaint, itemCenterY, yAxisTextHeight), textPaint);
            }
        }
    }

    /**
     * Draws each day's min-max range as a rounded bar columnWidth wide, centred on the same column
     * centres as the x axis.
     */
    private void drawRoundRectView(Canvas canvas) {
        for (int i = 0; i < roundRectList.size(); i++) {
            MinMaxChartBean minMaxBean = roundRectList.get(i);
            if (minMaxBean != null && minMaxBean.getLine() != null && !minMaxBean.getLine().isNull()) {
                MinMaxBean line = minMaxBean.getLine();
                // Skips empty ranges and ranges lying wholly below the axis start or at or above
                // its top; a range of 10 to 50 on a 0-40 axis is kept and clamped to 10-40 below.
                if (line.getMax() == line.getMin() || line.getMax() <= yStartCoordinate || line.getMin() >= yMaxCoordinate) {
                    continue;
                }
                // Partial overlaps are clamped through the bean's own setters, not in local
                // copies.
                if (line.getMin() < yStartCoordinate) {
                    line.setMin(yStartCoordinate);//有数据但效果画不到开始位置时，定义开始位置为开始坐标的位置
                }
                if (line.getMax() > yMaxCoordinate) {
                    line.setMax(yMaxCoordinate);//有数据但向上超出界面范围时，绘图重置为除表头外的最高点
                }
                float centerX = (xItemWidth / 2 + i * (xItemWidth + xItemGap));
                // Linear value-to-pixel map: on a 0-40 axis with a 130dp plot, 20 lands 65dp above
                // bottomY. Screen y grows downward, so max gives the bar's top.
                float maxItemHeight = bottomY - ((line.getMax() - yStartCoordinate) * drawHeight / (yMaxCoordinate - yStartCoordinate));
                float minItemHeight = bottomY - ((line.getMin() - yStartCoordinate) * drawHeight / (yMaxCoordinate - yStartCoordinate));
                rectF.set(centerX - columnWidth / 2, maxItemHeight, centerX + columnWidth / 2, minItemHeight);
                // A new gradient is built per bar because each bar spans different y values; it
                // runs from the bottom color at min to the top color at max.
                shader = new LinearGradient(0, minItemHeight, 0, maxItemHeight, columnGraBottomColor, columnGraTopColor, Shader.TileMode.CLAMP);
                columnPaint.setShader(shader);
                // Using half the bar width as the corner radius makes both ends fully round.
                canvas.drawRoundRect(rectF, columnWidth / 2, columnWidth / 2, columnPaint);
            }
        }
    }

    /**
     * Draws two solid bars per day from the baseline, which together fill xItemWidth with
     * doubleColumnGap between them. A day is skipped entirely if either value is below the axis
     * start; values above the top are clamped through the bean's setters.
     */
    private void drawTwoColumnView(Canvas canvas) {
        for (int i = 0; i < twoColumnList.size(); i++) {
            TwoValueChartBean twoValueChartBean = twoColumnList.get(i);
            if (twoValueChartBean == null || twoValueChartBean.isNull() ||
                    twoValueChartBean.getLeftValue() < yStartCoordinate || twoValueChartBean.getRightValue() < yStartCoordinate) {
                continue;
            }
            if (twoValueChartBean.getLeftValue() > yMaxCoordinate) {
                twoValueChartBean.setLeftValue(yMaxCoordinate);
            }
            if (twoValueChartBean.getRightValue() > yMaxCoordinate) {
                twoValueChartBean.setRightValue(yMaxCoordinate);
            }
            float centerX = (xItemWidth / 2 + i * (xItemWidth + xItemGap));
            float leftItemHeight = bottomY - ((twoValueChartBean.getLeftValue() - yStartCoordinate) * drawHeight / (yMaxCoordinate - yStartCoordinate));
            float rightItemHeight = bottomY - ((twoValueChartBean.getRightValue() - yStartCoordinate) * drawHeight / (yMaxCoordinate - yStartCoordinate));
            rectF.set(centerX - xItemWidth / 2, leftItemHeight, centerX - doubleColumnGap / 2, bottomY);
            columnPaint.setColor(leftColumnColor);
            canvas.drawRect(rectF, columnPaint);

            rectF.set(centerX + doubleColumnGap / 2, rightItemHeight, centerX + xItemWidth / 2, bottomY);
            columnPaint.setColor(rightColumnColor);
            canvas.drawRect(rectF, columnPaint);

        }
    }

    /**
     * The size from super.onMeasure is replaced; each dimension comes from getMeasuredLength.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredLength(widthMeasureSpec, true);
        int measuredHeight = getMeasuredLength(heightMeasureSpec, false);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * EXACTLY returns the offered size, and UNSPECIFIED returns the default without padding.
     * AT_MOST returns the smaller of the default plus padding and the offered size, e.g. a 300dp
     * limit with no padding gives min(340, 300) = 300dp of width.
     */
    private int getMeasuredLength(int messureSpec, boolean isWidth) {
        int specModel = MeasureSpec.getMode(messureSpec);
        int specSize = MeasureSpec.getSize(messureSpec);

        int padding = 0;
        if (isWidth) {
            padding = getPaddingLeft() + getPaddingRight();
        } else {
            padding = getPaddingTop() + getPaddingBottom();
        }
        if (specModel == MeasureSpec.EXACTLY) {
            return specSize;
        } else {
            if (specModel == MeasureSpec.UNSPECIFIED) {
                return isWidth ? defaultWidth : defaultHeight;
            } else {
                int defLength = padding + (isWidth ? defaultWidth : defaultHeight);
                return specModel == MeasureSpec.AT_MOST ? Math.min(defLength, specSize) : defLength;
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Cached for onDraw, which computes column spacing and the baseline from them.
        width = w;
        height = h;
    }

    /**
     * Switches to rounded bars and replaces the data. Entry i writes xAxisBottom[i], so the list
     * may hold at most seven entries, and a null entry keeps the previous day label. With a null
     * or empty list the old scale stays and onDraw draws nothing.
     */
    public void setRoundRectData(List<MinMaxChartBean> beanData) {
        chartType = ROUND_RECT;
        if (roundRectList == null) {
            roundRectList = new ArrayList<>();
        }
        roundRectList.clear();
        if (beanData != null && !beanData.isEmpty()) {
            roundRectList.addAll(beanData);
            int maxValue = 0;
            for (int i = 0; i < roundRectList.size(); i++) {
                MinMaxChartBean minMaxChartBean = roundRectList.get(i);
                if (minMaxChartBean == null) {
                    continue;
                }
                xAxisBottom[i] = minMaxChartBean.getDay();
                if (minMaxChartBean.getLine() != null) {
                    maxValue = Math.max(minMaxChartBean.getLine().getMax(), maxValue);
                }
            }
            // Rescales the axis to a whole multiple of the default top: a largest max of 95 on the
            // 0-40 default gives ceil(95 / 40) = 3 and yInterval = 3 * 40 / 8 = 15, so the axis
            // reaches 120. A largest value of 40 or less keeps ratio 1 and the default interval.
            int maxCoordinate = Math.max(maxValue, mDefaultYMaxValue);
            double ratio = Math.ceil(maxCoordinate * 1.0f / mDefaultYMaxValue);
            yInterval = (int) (ratio * mDefaultYMaxValue / yCoordinateNum);
        }
        invalidate();
    }

    /**
     * Same flow as setRoundRectData but for paired columns; the scale uses the larger of each
     * day's left and right values.
     */
    public void setTwoColumnData(List<TwoValueChartBean> beanData) {
        chartType = TWO_COLUMN;
        if (twoColumnList == null) {
            twoColumnList = new ArrayList<>();
        }
        twoColumnList.clear();
        if (beanData != null && !beanData.isEmpty()) {
            twoColumnList.addAll(beanData);
            int maxValue = 0;
            for (int i = 0; i < twoColumnList.size(); i++) {
                TwoValueChartBean twoValueChartBean = twoColumnList.get(i);
                if (twoValueChartBean == null) {
                    continue;
                }
                xAxisBottom[i] = twoValueChartBean.getDay();
                maxValue = Math.max(Math.max(twoValueChartBean.getLeftValue(), twoValueChartBean.getRightValue()), maxValue);
            }
            int maxCoordinate = Math.max(maxValue, mDefaultYMaxValue);
            double ratio = Math.ceil(maxCoordinate * 1.0f / mDefaultYMaxValue);
            yInterval = (int) (ratio * mDefaultYMaxValue / yCoordinateNum);
        }
        invalidate();
    }

}
