/*
 * Draws a mirrored sleep chart. A horizontal band in the middle carries hour ticks and labels,
 * sleep-state columns grow up and down from it, and two sets of time-value points are drawn as
 * vertical lines on top, one rising above the band and one hanging below. setChartData copies the
 * three lists, derives the hour range and column count in getXColumnNumber, and requests layout;
 * onMeasure sizes the view from defaultHeight, onSizeChanged records the size, and onDraw computes
 * per-frame scales before drawing the band, the right-hand scale, the columns and finally the
 * lines. Times become x positions through getXCoordinate, which measures from the start hour
 * across the plot area left of the y-axis column. With no sleep entries, or a start or end hour
 * that could not be read, only the no-data bitmap is drawn.
 */
package com.dorrebex.mh.widget.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.dorrebex.mh.R;
import com.dorrebex.mh.service.entity.StartEndStateBean;
import com.dorrebex.mh.service.entity.TimeValueBean;
import com.dorrebex.mh.util.ImageUtil;
import com.dorrebex.mh.util.MUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 每个柱状图分4个状态 深度睡眠，浅睡眠，REM，清醒 4个区域;
 * 以开始结束时间做柱形背景的左右坐标作为x轴
 * y轴分上下两个区域，中间是x轴背景色区域
 * 上面画微动线，下面画翻身线
 * 状态色越深，高度越高
 */
public class BodyMoveMirrorChartView extends View {
    /**
     * These lists belong to the view: setChartData and showNodata clear and refill them, and never
     * keep the caller's lists.
     */
    private List<StartEndStateBean> sleepList;//睡眠数据
    private List<TimeValueBean> moveList; //微动数据
    private List<TimeValueBean> revolveList; //翻身数据
    private int deepColor; //深睡颜色
    private int lightColor; //浅睡颜色
    private int remColor; //REM颜色
    private int awakeColor; //清醒颜色
    private int commonColor; //坐标及文字颜色
    private int upLineColor; //上半区画线颜色
    private int downLineColor; //下半区画线颜色

    private int xBgColor; //x轴背景颜色

    private int yMaxCoordinate; //y轴最大刻度
    private int yStartCoordinate; //y轴实际显示起始刻度值
    private int yCoordinateNum; //y轴刻度值数量
    private int yInterval; //y轴刻度之间的间隔
    private int xColumnNumber; //x轴显示柱形图列数
    /**
     * -1 marks an hour that could not be read from the data, and in that case onDraw shows the
     * placeholder instead of the chart.
     */
    private int xStartCoordinate = -1; //x轴开始刻度
    private int xEndCoordinate = -1; //x轴结束刻度

    private int defaultWidth; //默认宽度
    private int defaultHeight;//默认高度
    private int width; //宽度
    private int height;//高度

    private int xAxisHeight; //x轴高度
    private int xAxisTextHeight; //x轴刻度值所在的高度
    private int xAxisTextWidth; //x轴刻度值所在的宽度
    /**
     * Width of the label column on the right. All time-based drawing uses 0 to width - yAxisWidth,
     * and the scale dots sit on that edge.
     */
    private int yAxisWidth;
    private int yAxisTextHeight; //y轴刻度值高度
    private int drawHeight; //绘制每个区域高度
    private int viewPadding; //边界padding

    private int columnRadius; //柱体圆角半径
    private int upStartY; //上半截开始Y坐标
    private int downStartY; //下半截开始Y坐标

    /**
     * Recomputed in every onDraw from the current size and counts.
     */
    private float xItemWidth; //x轴一个刻度
    private float yItemHeight; //y轴一个刻度

    private TextPaint textPaint; //文字画笔
    private Paint columnPaint; //柱形画笔
    private Paint linePaint; //上下画线画笔
    private Paint coordinatePaint; //坐标画笔;X轴，Y轴
    private Paint xBgPaint;
    private Path path; //柱形路径
    private Bitmap mNodataBitmap; //无数据

    public BodyMoveMirrorChartView(Context context) {
        this(context, null);
    }

    public BodyMoveMirrorChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BodyMoveMirrorChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        path = new Path();
        // Three integer attributes are read by index. Their defaults of 0, 3 and 4 give a scale
        // from 0 to 12 in steps of 3.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChartModuleAttribute, defStyleAttr, 0);
        yStartCoordinate = typedArray.getInt(11, 0);
        yInterval = typedArray.getInt(9, 3);
        yCoordinateNum = typedArray.getInt(10, 4);
        typedArray.recycle();
        initView(context);
    }

    private void initView(Context context) {
        xAxisHeight = MUtil.dp2px(context, 3f);
        xAxisTextWidth = MUtil.dp2px(context, 40f);
        xAxisTextHeight = MUtil.dp2px(context, 30f);
        yAxisWidth = MUtil.dp2px(context, 30f);
        yAxisTextHeight = MUtil.dp2px(context, 20f);
        drawHeight = MUtil.dp2px(context, 70f);
        viewPadding = MUtil.dp2px(context, 10f);
        columnRadius = MUtil.dp2px(context, 2f);

        defaultWidth = MUtil.dp2px(context, 340f);
        // Until setChartData runs, the default height is the bitmap's height, so an empty view
        // measures to fit the placeholder.
        mNodataBitmap = ImageUtil.getBitmapFromDrawable(context, R.drawable.img_no_chart_data);
        defaultHeight = mNodataBitmap.getHeight();

        // ANDing with the mask keeps the RGB bits and cuts the alpha byte down to the bits of
        // 0x4c, so an opaque resource color becomes translucent. commonColor uses 0x33 the same
        // way.
        deepColor = getResources().getColor(R.color.purple_5) & 0x4cffffff;
        lightColor = getResources().getColor(R.color.purple_3) & 0x4cffffff;
        remColor = getResources().getColor(R.color.purple_2) & 0x4cffffff;
        awakeColor = getResources().getColor(R.color.grey_3) & 0x4cffffff;
        commonColor = getResources().getColor(R.color.white) & 0x33ffffff;
        upLineColor = getResources().getColor(R.color.white);
        downLineColor = getResources().getColor(R.color.purple_2);
        xBgColor = getResources().getColor(R.color.grey_5);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(commonColor);
        textPaint.setTextSize(MUtil.sp2px(context, 12f));

        columnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        columnPaint.setStyle(Paint.Style.FILL);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeWidth(MUtil.dp2px(context, 1f));

        coordinatePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        coordinatePaint.setStyle(Paint.Style.FILL);
        coordinatePaint.setColor(commonColor);

        xBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        xBgPaint.setStyle(Paint.Style.FILL);
        xBgPaint.setColor(xBgColor);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // setChartData fills sleepList and getXColumnNumber sets both hours. If either step fails,
        // the placeholder is drawn centered horizontally at the top.
        if (sleepList == null || sleepList.isEmpty() || xStartCoordinate == -1 || xEndCoordinate == -1) {
            canvas.drawBitmap(mNodataBitmap, (width - mNodataBitmap.getWidth()) / 2, 0, linePaint);
            return;
        }
        // Example: a width of 330 px, a yAxisWidth of 30 px and 9 columns give 300 / 9 ≈ 33.3 px
        // per hour.
        xItemWidth = (float) (width - yAxisWidth) / xColumnNumber;
        yItemHeight = (float) drawHeight / yCoordinateNum;
        // With the default values the top label reads 12, and drawUpDownLine clamps values to this
        // number.
        yMaxCoordinate = yStartCoordinate + yInterval * yCoordinateNum;
        upStartY = viewPadding + drawHeight;
        // The band lies between upStartY and downStartY. At the default height set by setChartData
        // it is exactly xAxisTextHeight tall.
        downStartY = height - (viewPadding + drawHeight);

        drawXAxis(canvas);
        drawYAxis(canvas);

        drawBgColumn(canvas);
        drawUpDownLine(canvas);
    }

    /**
     * 画x轴
     */
    private void drawXAxis(Canvas canvas) {
        //画x轴背景
        canvas.drawRect(0, viewPadding + drawHeight, width, height - viewPadding - drawHeight, xBgPaint);

        //每隔多少柱显示一个坐标;>6,每隔2个显示坐标;>18,每隔3个显示坐标
        int interval = xColumnNumber <= 6 ? 1 : (xColumnNumber <= 18 ? 2 : 3);
        // With a single column there is no inner tick to label. Both ends get ticks, and the start
        // and end hours are drawn inset by half a label width so they stay inside the plot.
        if (xColumnNumber == 1) {
            canvas.drawLine(0, upStartY, 0, upStartY + xAxisHeight, coordinatePaint);
            canvas.drawLine(width - yAxisWidth, upStartY, width - yAxisWidth, upStartY + xAxisHeight, coordinatePaint);
            canvas.drawLine(0, downStartY, 0, downStartY - xAxisHeight, coordinatePaint);
            canvas.drawLine(width - yAxisWidth, downStartY, width - yAxisWidth, downStartY - xAxisHeight, coordinatePaint);
            canvas.drawText(String.format(Locale.getDefault(), "%02d:00", xStartCoordinate % 24), xAxisTextWidth / 2,
                    MUtil.getBaseLine(textPaint, upStartY + xAxisTextHeight, xAxisTextHeight), textPaint);
            canvas.drawText(String.format(Locale.getDefault(), "%02d:00", xEndCoordinate % 24), width - yAxisWidth - xAxisTextWidth / 2,
                    MUtil.getBaseLine(textPaint, upStartY + xAxisTextHeight, xAxisTextHeight), textPaint);
        } else {
            // There is one tick per hour boundary, inclusive of both ends. Top ticks hang down
            // from upStartY and bottom ticks rise from downStartY, so all of them sit inside the
            // band.
            for (int i = 0; i <= xColumnNumber; i++) {
                canvas.drawLine(i * xItemWidth, upStartY, i * xItemWidth, upStartY + xAxisHeight, coordinatePaint);
                canvas.drawLine(i * xItemWidth, downStartY, i * xItemWidth, downStartY - xAxisHeight, coordinatePaint);
                // Edge labels are skipped and inner labels are thinned by interval. Example: start
                // hour 22 with 9 columns gives interval 2, so labels 00:00, 02:00, 04:00 and 06:00
                // appear at i = 2, 4, 6 and 8, with the modulo wrapping past midnight.
                if (i != 0 && i != xColumnNumber && i % interval == 0) {
                    canvas.drawText(String.format(Locale.getDefault(), "%02d:00", (xStartCoordinate + i) % 24), xItemWidth * i,
                            MUtil.getBaseLine(textPaint, upStartY + xAxisTextHeight, xAxisTextHeight), textPaint);
                }
            }
        }
    }

    /**
     * 画Y轴
     *
     * @param canvas
     */
    private void drawYAxis(Canvas canvas) {
        // The scale is mirrored. Step i moves up from upStartY and down from downStartY by the
        // same amount, so each value appears at the same distance from the band on both sides.
        for (int i = 0; i <= yCoordinateNum; i++) {
            float upY = upStartY - yItemHeight * i; //上梯度坐标Y轴坐标;
            float downY = downStartY + yItemHeight * i; //下梯度坐标Y轴坐标
            // The radius 5 is in raw pixels, not dp.
            canvas.drawCircle(width - yAxisWidth, upY, 5, coordinatePaint);
            canvas.drawCircle(width - yAxisWidth, downY, 5, coordinatePaint);
            if (i != 0) {
                // The zero mark at i = 0 gets a dot but no label. Labels are centered in the
                // right-hand column.
                canvas.drawText(String.valueOf(yStartCoordinate + yInterval * i), width - yAxisWidth / 2,
                        MUtil.getBaseLine(textPaint, upY + yAxisTextHeight / 2, yAxisTextHeight), textPaint);
                canvas.drawText(String.valueOf(yStartCoordinate + yInterval * i), width - yAxisWidth / 2,
                        MUtil.getBaseLine(textPaint, downY + yAxisTextHeight / 2, yAxisTextHeight), textPaint);
            }
        }
    }

    /**
     * 画柱形背景
     *
     * @param canvas
     */
    private void drawBgColumn(Canvas canvas) {
        // These values carry over between iterations, so a status outside 0 to 5 reuses the
        // previous entry's color and height, or transparent and zero height if it comes first.
        int fillColor = 0x00000000;
        int fillHeight = 0;
        for (int i = 0; i < sleepList.size(); i++) {
            StartEndStateBean bean = sleepList.get(i);
            //状态4、5不画
            if (bean.getStatus() == 4 || bean.getStatus() == 5) {
                // Entries with these statuses leave a gap on both sides.
                continue;
            }
            // A deeper state gets a taller column. For drawHeight 210 px, integer division gives
            // 210, 157, 87 and 26 px for statuses 0 to 3.
            switch (bean.getStatus()) {
                case 0:
                    fillColor = deepColor;
                    fillHeight = drawHeight;
                    break;
                case 1:
                    fillColor = lightColor;
                    fillHeight = drawHeight * 3 / 4;
                    break;
                case 2:
                    fillColor = remColor;
                    fillHeight = drawHeight * 5 / 12;
                    break;
                case 3:
                    fillColor = awakeColor;
                    fillHeight = drawHeight / 8;
                    break;
            }
            // Both edges use the same time mapping as the lines, so a column spans exactly from
            // its start time to its end time.
            float startX = getXCoordinate(bean.getStart());
            float endX = getXCoordinate(bean.getEnd());
            path.reset();
            columnPaint.setColor(fillColor);
            //宽度不足两个圆角半径时画直角柱，否则画圆角柱
            if ((endX - startX) <= columnRadius * 2) {
                // The column is too narrow for two corners, so it is drawn as a plain rectangle.
                // Each side is an open path that the fill closes back to its starting point.
                path.moveTo(startX, upStartY);
                path.lineTo(startX, upStartY - fillHeight);
                path.lineTo(endX, upStartY - fillHeight);
                path.lineTo(endX, upStartY);
                canvas.drawPath(path, columnPaint);
                path.reset();
                path.moveTo(startX, downStartY);
                path.lineTo(startX, downStartY + fillHeight);
                path.lineTo(endX, downStartY + fillHeight);
            } else {
                // For the rounded top, the side stops columnRadius short of the top edge, and
                // quadTo with the corner as its control point bends into the top. The lower copy
                // mirrors this downward.
                path.moveTo(startX, upStartY);
                path.lineTo(startX, upStartY - fillHeight + columnRadius);
                path.quadTo(startX, upStartY - fillHeight, startX + columnRadius, upStartY - fillHeight);
                path.lineTo(endX - columnRadius, upStartY - fillHeight);
                path.quadTo(endX, upStartY - fillHeight, endX, upStartY - fillHeight + columnRadius);
                path.lineTo(endX, upStartY);
                canvas.drawPath(path, columnPaint);
                path.reset();
                path.moveTo(startX, downStartY);
                path.lineTo(startX, downStartY + fillHeight - columnRadius);
                path.quadTo(startX, downStartY + fillHeight, startX + columnRadius, downStartY + fillHeight);
                path.lineTo(endX - columnRadius, downStartY + fillHeight);
                path.quadTo(endX, downStartY + fillHeight, endX, downStartY + fillHeight - columnRadius);
            }
            // Both branches share this final edge back to the band, which completes the lower
            // column before it is drawn.
            path.lineTo(endX, downStartY);
            canvas.drawPath(path, columnPaint);
        }
    }

    /**
     * 画上下竖线
     *
     * @param canvas
     */
    private void drawUpDownLine(Canvas canvas) {
        // Upper half: each moveList point becomes a line in upLineColor that rises from the top of
        // the band.
        if (revolveList != null) {
            linePaint.setColor(upLineColor);
            for (TimeValueBean bean : moveList) {
                if (bean.getValue() <= yStartCoordinate)
                    continue;
                // Values at or below yStartCoordinate are dropped, and values above yMaxCoordinate
                // are clamped so lines stay within their region.
                int value = bean.getValue() > yMaxCoordinate ? yMaxCoordinate : bean.getValue();

                float startX = getXCoordinate(bean.getTime());
                // Times that fall left of the plot or inside the y-axis column are skipped.
                if (startX < 0 || startX > (width - yAxisWidth))
                    continue;

                // Example with a 0 to 12 scale: a value of 9 gives startY = viewPadding + 3 *
                // drawHeight / 12, a line three quarters of drawHeight tall. A value of 12 reaches
                // viewPadding.
                float startY = viewPadding + (float) (yMaxCoordinate - value) * drawHeight / (yMaxCoordinate - yStartCoordinate);
                canvas.drawLine(startX, upStartY, startX, startY, linePaint);
            }
        }
        // The lower half mirrors the upper: revolveList points are drawn in downLineColor, going
        // down from downStartY.
        if (moveList != null) {
            linePaint.setColor(downLineColor);
            for (TimeValueBean bean : revolveList) {
                if (bean.getValue() <= yStartCoordinate)
                    continue;
                int value = bean.getValue() > yMaxCoordinate ? yMaxCoordinate : bean.getValue();
                float startX = getXCoordinate(bean.getTime());
                if (startX < 0 || startX > (width - yAxisWidth))
                    continue;

                // This is measured from the bottom padding, so a value of 12 on a 0 to 12 scale
                // reaches height - viewPadding.
                float startY = height - viewPadding - (float) (yMaxCoordinate - value) * drawHeight / (yMaxCoordinate - yStartCoordinate);
                canvas.drawLine(startX, downStartY, startX, startY, linePaint);
            }
        }
    }

    //********************************************************** 辅助方法 *****************************************************************************************
    private int getMeasuredLength(int measureSpec, boolean isWidth) {
        // EXACTLY returns the given size. UNSPECIFIED returns the default without padding. AT_MOST
        // returns the default plus padding, capped by the given size.
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int padding = isWidth ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        if (mode == MeasureSpec.EXACTLY) {
            return size;
        } else if (mode == MeasureSpec.UNSPECIFIED) {
            return isWidth ? defaultWidth : defaultHeight;
        } else {
            // Example: a defaultHeight of 300 px with no padding, under an AT_MOST limit of 250
            // px, measures 250.
            int result = padding + (isWidth ? defaultWidth : defaultHeight);
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
            return result;
        }
    }

    /**
     * 计算x轴起止刻度和列数
     */
    private void getXColumnNumber() {
        // With no sleep entries, the hours and column count keep their previous values. onDraw
        // still shows the placeholder because the list is empty.
        if (sleepList == null || sleepList.isEmpty())
            return;
        // Only the first entry's start and the last entry's end define the axis, so the entries
        // are read as being in time order.
        String startTime = sleepList.get(0).getStart();
        String endTime;
        if (TextUtils.isEmpty(startTime) || !startTime.contains(":")) {
            xStartCoordinate = -1;
            return;
        }
        // The start is floored to its hour, so "22:30" gives 22 and the first column begins at
        // 22:00.
        xStartCoordinate = MUtil.getHourAndMinute(startTime, "HH:mm")[0];
        endTime = sleepList.get(sleepList.size() - 1).getEnd();
        if (TextUtils.isEmpty(endTime) || !endTime.contains(":")) {
            xEndCoordinate = -1;
            return;
        }
        int[] startEndTime = MUtil.getHourAndMinute(endTime, "HH:mm");
        // The end is rounded up to a whole hour: "06:15" gives 7, while "06:00" stays 6.
        xEndCoordinate = startEndTime[0] + ((startEndTime[1] == 0) ? 0 : 1);
        // Example: "23:10" to "22:40" gives a start of 23 and an end of 23, which is treated as a
        // full day rather than as zero columns.
        if (xStartCoordinate == xEndCoordinate) { //起止相同按24小时处理
            xColumnNumber = 24;
            return;
        }
        xColumnNumber = xEndCoordinate - xStartCoordinate;
        // Crossing midnight: a start of 22 and an end of 7 give -15, and adding 24 gives 9
        // columns.
        if (xEndCoordinate < xStartCoordinate) {
            xColumnNumber += 24;
        }
    }

    private float getXCoordinate(String time) {
        // This is the offset from xStartCoordinate:00. The formula treats it as seconds, since one
        // column spans 3600 of them.
        int duration = MUtil.getTimeDuration(xStartCoordinate, time, "HH:mm");
        // Example: 5400 on a 300 px plot with 9 columns gives 5400 * 300 / 32400 = 50 px.
        return (float) (duration * (width - yAxisWidth)) / (xColumnNumber * 3600);
    }


    //***************************************************** 提供对外方法 *****************************************************************************************
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The values from getMeasuredLength replace whatever super.onMeasure set.
        int measureWidth = getMeasuredLength(widthMeasureSpec, true);
        int measureHeight = getMeasuredLength(heightMeasureSpec, false);
        setMeasuredDimension(measureWidth, measureHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // onDraw reads only these cached values, which stay zero until the first size change.
        width = w;
        height = h;
    }

    /**
     * 设置图表数据
     *
     * @param sleepList  通过某状态持续的开始时间与结束时间的柱形
     * @param moveList   微动数据，时间点与数值
     * @param revolveList 翻身数据，时间点与数值
     */
    public void setChartData(List<StartEndStateBean> sleepList, List<TimeValueBean> moveList, List<TimeValueBean> revolveList) {
        // Lists are created once and then cleared rather than replaced. addAll copies the caller's
        // elements, so later changes to the caller's lists do not reach the chart, and a null
        // argument leaves that list empty.
        if (this.sleepList == null)
            this.sleepList = new ArrayList<>();
        this.sleepList.clear();

        if (this.moveList == null)
            this.moveList = new ArrayList<>();
        this.moveList.clear();

        if(this.revolveList ==null)
            this.revolveList = new ArrayList<>();
        this.revolveList.clear();

        if (sleepList != null)
            this.sleepList.addAll(sleepList);

        if (moveList != null)
            this.moveList.addAll(moveList);

        if(revolveList != null)
            this.revolveList.addAll(revolveList);
        // This must run after sleepList is filled, because it reads the list's first and last
        // entries.
        getXColumnNumber();
        // This is room for two padded draw regions plus a band of xAxisTextHeight; requestLayout
        // makes onMeasure use the new height.
        defaultHeight =  viewPadding *2 + drawHeight * 2 + xAxisTextHeight; //调整高
        requestLayout();
    }

    /**
     * Emptying the lists makes onDraw show the placeholder. The hour fields are left unchanged,
     * but onDraw checks for an empty list first.
     */
    public void showNodata() {
        if (this.sleepList == null)
            this.sleepList = new ArrayList<>();
        this.sleepList.clear();

        if (this.moveList == null)
            this.moveList = new ArrayList<>();
        this.moveList.clear();

        if(this.revolveList ==null)
            this.revolveList = new ArrayList<>();
        this.revolveList.clear();
        // Restores the placeholder height set in initView.
        defaultHeight = mNodataBitmap.getHeight();
        requestLayout();
    }
}
