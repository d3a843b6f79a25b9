/*
 * Draws a chart of translucent sleep-stage columns, an optional horizontal reference band and a
 * value curve, all on one hour-based x axis and one numeric y axis, or a placeholder bitmap when
 * data is missing. setChartData copies both lists, derives the hour range and column count from
 * the first start and last end time, sets the preferred height and requests layout. onMeasure and
 * onSizeChanged then fix the size, and onDraw derives per-column and per-step sizes before calling
 * the draw helpers. Columns, band and scale are painted before the curve, so the curve stays on
 * top.
 */
package com.dorrebex.mh.widget.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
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
 * Description 环控图表
 */
public class SignEnvironmentChartView extends View {

    //x轴显示的列数,主要针对睡眠数据
    private int columnNumber;
    //x轴刻度值所占宽度
    private int xAxisTextWidth;
    //x轴刻度值所占高度
    private int xAxisTextHeight;
    //x轴刻度线高度
    private int xAxisHeight;
    //y轴刻度值所占高度
    private int yAxisTextHeight;
    //y轴刻度值所占宽度
    private int yAxisWidth;
    //参考线宽度
    private int coverWidth;
    //曲线宽度
    private int curveWidth;
    //状态背景柱半径
    private int columnRadius;
    //y轴刻度初始值
    private int yStartCoordinate;
    //y轴坐标间隔数值
    private int yInterval;
    //y轴坐标间隔数量
    private int yCoordinateNum;
    //x轴坐标开始时间
    private int startCoordinate = -1;
    //x轴坐标结束时间
    private int endCoordinate = -1;
    //x轴每一个单位间隔占用宽度
    private float xItemWidth;
    //y轴每一个单位间隔占用高度
    private float yItemHeight;
    //y轴刻度最大值
    private int yMaxCoordinate;
    // y轴可用高度
    private int drawHeight;
    // 顶部留白高度
    private int paddingTop;
    //底线y坐标位置,用于曲线和睡眠框图的Y值记录
    private int bottomY;
    //数据为空时显示图片
    private Bitmap mNodataBitmap;

    /**
     * Sleep spans, each with "HH:mm" start and end text and a status that picks the column colour
     * and height; only the first start and the last end set the x range.
     */
    private List<StartEndStateBean> sleepList;
    /**
     * Time/value samples for the curve; values outside the y range are clamped when drawn.
     */
    private List<TimeValueBean> beanList;
    /**
     * Reused buffer of curve points, cleared and refilled on every drawCurve call.
     */
    private List<PointF> pointList;

    //画刻度值文字
    private TextPaint textPaint;
    //画刻度线
    private Paint coordinatePaint;
    //画参考线
    private Paint linePaint;
    // 画背景区域
    private Paint coverPaint;
    //画柱状条
    private Paint columnPaint;

    /**
     * Shared by drawBgColumn and drawCurve; each resets it before building its own shape.
     */
    private Path path = new Path();

    /**
     * Stage colours for statuses 0 to 3; initView limits their alpha by masking.
     */
    private int remColor;
    private int lightColor;
    private int deepColor;
    private int awakeColor;

    private int curveColor;
    // 刻度色
    private int commonColor;
    //参考线颜色
    private int coverLineColor;
    //参考区域背景颜色
    private int coverColor;

    //View的默认宽度
    private int defaultWidth;
    //View的默认高度
    private int defaultHeight;

    /**
     * Set only in onSizeChanged, so they stay zero until the view has been laid out.
     */
    private int height;
    private int width;

    //是否显示参考区域
    private boolean isCover = true;
    //是否24小时X坐标
    private boolean is24HourXAxis = false;
    //是否关联温度单位
    private boolean isLinkTempUnit = false;

    //曲线点是否偏移半列,与柱状列对齐
    private boolean isLinkPhysical = false;

    //参考区域y坐标最大值
    private int coverTop;
    //参考区域y坐标最小值
    private int coverBottom;

    public SignEnvironmentChartView(Context context) {
        this(context, null);
    }

    public SignEnvironmentChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignEnvironmentChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by position; coverBottom defaults to yStartCoordinate and coverTop
        // to one yInterval above it, so by default the band covers the first y step.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChartModuleAttribute,
                defStyleAttr, 0);
        yStartCoordinate = typedArray.getInt(11, 0);
        yInterval = typedArray.getInt(9, 10);
        yCoordinateNum = typedArray.getInt(10, 10);
        coverBottom = typedArray.getInt(1, yStartCoordinate);
        coverTop = typedArray.getInt(2, yStartCoordinate + yInterval);
        isCover = typedArray.getBoolean(4, true);
        is24HourXAxis = typedArray.getBoolean(3, false);
        isLinkTempUnit = typedArray.getBoolean(7, false);
        isLinkPhysical = typedArray.getBoolean(6, false);
        typedArray.recycle();

        initView(context);
    }

    //初始化View
    private void initView(Context context) {
        xAxisTextWidth = MUtil.dp2px(context, 30);
        xAxisTextHeight = MUtil.dp2px(context, 30);
        xAxisHeight = MUtil.dp2px(context, 3);
        yAxisTextHeight = MUtil.dp2px(context, 25);
        yAxisWidth = MUtil.dp2px(context, 30);
        curveWidth = MUtil.dp2px(context, 2);
        coverWidth = 2;
        paddingTop = MUtil.dp2px(context, 10);
        columnRadius = MUtil.dp2px(context, 2);
        // Pixel height of the range from yStartCoordinate to yMaxCoordinate; every value-to-y
        // conversion scales by it.
        drawHeight = MUtil.dp2px(getContext(), 130);

        defaultWidth = MUtil.dp2px(context, 340);
        //图片资源
        mNodataBitmap = ImageUtil.getBitmapFromDrawable(context, R.drawable.img_no_chart_data);
        // Until data arrives, the preferred height matches the placeholder image.
        defaultHeight = mNodataBitmap.getHeight();

        // ANDing with the mask keeps the RGB bits and caps alpha at the mask's top byte, so
        // columns stay translucent whatever alpha the resource colour has.
        deepColor = (getResources().getColor(R.color.purple_5)) & 0x4CFFFFFF;
        lightColor = (getResources().getColor(R.color.purple_3)) & 0x4CFFFFFF;
        remColor = (getResources().getColor(R.color.purple_2)) & 0x4CFFFFFF;
        awakeColor = (getResources().getColor(R.color.grey_3)) & 0x4CFFFFFF;

        commonColor = (getResources().getColor(R.color.white)) & 0x33FFFFFF;
        coverColor = (getResources().getColor(R.color.grey_5)) & 0x4CFFFFFF;
        coverLineColor = (getResources().getColor(R.color.white)) & 0x19FFFFFF;
        curveColor = getResources().getColor(R.color.white);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(MUtil.sp2px(context, 10));
        textPaint.setColor(commonColor);

        coordinatePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        coordinatePaint.setStyle(Paint.Style.FILL);
        coordinatePaint.setStrokeWidth(3);
        coordinatePaint.setColor(commonColor);

        columnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        columnPaint.setStyle(Paint.Style.FILL);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        //设置路径圆角效果
        PathEffect cornerPathEffect = new CornerPathEffect(50);
        linePaint.setPathEffect(cornerPathEffect);

        // coverPaint exists only when the band is enabled; drawBestCover checks the same flag
        // before using it.
        if (!isCover) {
            return;
        }
        coverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        coverPaint.setStyle(Paint.Style.FILL);
        coverPaint.setColor(coverColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //判断为空,则没有数据
        //睡眠数据没有,但是环境健康数据有,也不可以,还是都没数据
        if (sleepList == null || (!is24HourXAxis && sleepList.isEmpty())
                || beanList == null || beanList.isEmpty()
                || startCoordinate == -1 || endCoordinate == -1) {
            canvas.drawBitmap(mNodataBitmap, (width - mNodataBitmap.getWidth()) / 2, 0, linePaint);
            return;
        }

        // These must be computed before the helpers run, because they and getXCoordinate read
        // them. Example: width 1020, yAxisWidth 90, 9 columns gives xItemWidth of about 103.3.
        xItemWidth = (float) (width - yAxisWidth) / columnNumber;
        yItemHeight = (float) drawHeight / yCoordinateNum;
        yMaxCoordinate = yStartCoordinate + yCoordinateNum * yInterval;
        // Shared baseline for columns, curve and band, leaving room below for tick marks and
        // labels.
        bottomY = height - xAxisTextHeight - xAxisHeight;

        //绘制X坐标轴
        drawXAxis(canvas);

        //绘制睡眠状态背景图
        drawBgColumn(canvas);

        //绘制参考区域
        drawBestCover(canvas);

        //绘制Y轴数据
        drawYAxis(canvas);

        //绘制曲线
        drawCurve(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measuredWidth = getMeasuredLength(widthMeasureSpec, true);
        int measuredHeight = getMeasuredLength(heightMeasureSpec, false);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        width = w;
        height = h;
    }


    /**
     * 获取宽高
     */
    private int getMeasuredLength(int length, boolean isWidth) {
        int specMode = MeasureSpec.getMode(length);
        int specSize = MeasureSpec.getSize(length);

        int padding = isWidth ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        //精确值模式
        if (specMode == MeasureSpec.EXACTLY) {
            return specSize;
        } else {//测量值模式和未指定模式
            if (specMode == MeasureSpec.UNSPECIFIED) {
                // UNSPECIFIED returns the default without padding; AT_MOST adds padding, then caps
                // the result at the spec size.
                return isWidth ? defaultWidth : defaultHeight;
            } else {
                int result = padding + (isWidth ? defaultWidth : defaultHeight);
                if (specMode == MeasureSpec.AT_MOST) {
                    result = Math.min(result, specSize);
                }
                return result;
            }
        }
    }

    private void drawXAxis(Canvas canvas) {

        //24小时模式,刻度从18点到次日18点

        if (is24HourXAxis) {
            int hour;
            // 25 ticks bound 24 columns starting at 18:00. Labels go on every third tick except
            // the ends: i=3 gives 21:00, i=6 gives 00:00, i=21 gives 15:00.
            for (int i = 0; i < 25; i++) {
                canvas.drawLine(xItemWidth * i, bottomY, xItemWidth * i, bottomY + xAxisHeight, coordinatePaint);
                if (i != 0 && i != 24 && i % 3 == 0) {
                    hour = (i + 18) % 24;
                    canvas.drawText(String.format(Locale.getDefault(), "%02d:00", hour), xItemWidth * i, MUtil.getBaseLine(textPaint, height, xAxisTextHeight), textPaint);
                }
            }
            return;
        }
        //x轴刻度线,刻度值间隔按列数决定

        int step;
        // Label spacing widens as columns grow so the text does not crowd; for example, 9 columns
        // gives step 2.
        if (columnNumber <= 6) {
            step = 1;
        } else if (columnNumber <= 18) {
            step = 2;
        } else {
            step = 3;
        }

        //只有一列时,只画首尾刻度
        if (columnNumber == 1) {
            //首尾刻度线
            canvas.drawLine(0, bottomY, 0, bottomY + xAxisHeight, coordinatePaint);
            // width - yAxisWidth is the right edge of the plot; the y labels sit beyond it.
            canvas.drawLine(width - yAxisWidth, bottomY, width - yAxisWidth, bottomY + xAxisHeight, coordinatePaint);

            //开始时间
            canvas.drawText(String.format(Locale.getDefault(), "%02d:00", startCoordinate % 24), xAxisTextWidth / 2,
                    MUtil.getBaseLine(textPaint, height, xAxisTextHeight), textPaint);

            //结束时间
            canvas.drawText(String.format(Locale.getDefault(), "%02d:00", endCoordinate % 24), width - yAxisWidth - xAxisTextWidth / 2,
                    MUtil.getBaseLine(textPaint, height, xAxisTextHeight), textPaint);
            return;
        }

        // Example: startCoordinate 22, 9 columns, step 2 puts labels at i=2, 4, 6 and 8, reading
        // 00:00, 02:00, 04:00 and 06:00; the outer ticks stay unlabelled.
        for (int i = 0; i <= columnNumber; i++) {
            canvas.drawLine(xItemWidth * i, bottomY, xItemWidth * i, bottomY + xAxisHeight, coordinatePaint);

            if (i != 0 && i != columnNumber) {
                if (i % step == 0)
                    canvas.drawText(String.format(Locale.getDefault(), "%02d:00", (startCoordinate + i) % 24)
                            , xItemWidth * i, MUtil.getBaseLine(textPaint, height, xAxisTextHeight), textPaint);
            }
        }
    }

    private void drawYAxis(Canvas canvas) {
        //y轴每一等分的y坐标
        float iy;
        for (int i = 0; i <= yCoordinateNum; i++) {
            // Equals bottomY at i=0 and rises by yItemHeight per step; each step gets a dot on the
            // plot's right edge.
            iy = (height - xAxisTextHeight - xAxisHeight) - yItemHeight * i;
            canvas.drawCircle(width - yAxisWidth, iy, 5, coordinatePaint);

            // The base value is not labelled; with default attributes the labels read 10 through
            // 100.
            if (i != 0)
                canvas.drawText("" + (yStartCoordinate + yInterval * i), (width - yAxisWidth / 2), MUtil.getBaseLine(textPaint, iy + yAxisTextHeight / 2, yAxisTextHeight), textPaint);
        }
    }

    /**
     * 画曲线,根据坐标数据
     */
    private void drawCurve(Canvas canvas) {
        if (pointList == null) {
            pointList = new ArrayList<>();
        }
        pointList.clear();

        float ix;
        float iy;

        for (int i = 0; i < beanList.size(); i++) {

            // Passing true shifts curve points half a column right when isLinkPhysical is set,
            // centring them over columns.
            ix = getXCoordinate(beanList.get(i).getTime(), true);

            //超出x轴范围的点不绘制
            if (ix < 0 || ix > width - yAxisWidth) {
                continue;
            }

            // Values are clamped to the axis range, then mapped with integer arithmetic. Example:
            // yStart 0, yMax 100, drawHeight 390 and value 37 give 37*390/100 = 144 px above
            // bottomY.
            int yValue = beanList.get(i).getValue();
            if (yValue < yStartCoordinate) {
                yValue = yStartCoordinate;
            }

            if (yValue > yMaxCoordinate) {
                yValue = yMaxCoordinate;
            }

            //数值换算为y坐标
            iy = bottomY - (yValue - yStartCoordinate) * drawHeight / (yMaxCoordinate - yStartCoordinate);

            pointList.add(new PointF(ix, iy));
        }

        if (pointList.isEmpty()) {
            return;
        }

        // Points are joined in beanList order with straight segments, which the corner path effect
        // rounds.
        path.reset();
        path.moveTo(pointList.get(0).x, pointList.get(0).y);

        for (int i = 0; i < pointList.size() - 1; i++) {
            path.lineTo(pointList.get(i + 1).x, pointList.get(i + 1).y);
        }

        // Stroke width and colour are set on every call because drawBestCover changes the same
        // linePaint.
        linePaint.setStrokeWidth(curveWidth);
        linePaint.setColor(curveColor);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        canvas.drawPath(path, linePaint);
    }

    /**
     * 绘制矩形背景柱 根据每一个阶段开始点和结束点数据去绘制
     */
    private void drawBgColumn(Canvas canvas) {

        // Nothing to draw in 24-hour mode without sleep spans.
        if (sleepList.isEmpty()) {
            return;
        }

        float ix;
        float ex;
        int columnColor = 0;
        int columnHeight = 0;

        for (int i = 0; i < sleepList.size(); i++) {

            StartEndStateBean startEndStateBean = sleepList.get(i);

            //状态4、5不绘制
            if (startEndStateBean.getStatus() == 4 || startEndStateBean.getStatus() == 5) {
                continue;
            }

            // Heights shrink by status. With drawHeight 390: status 0 gets 390, 1 gets 292, 2 gets
            // 162 and 3 gets 48 px, each rounded down by integer division.
            switch (startEndStateBean.getStatus()) {
                case 0:
                    columnColor = deepColor;
                    columnHeight = drawHeight;
                    break;
                case 1:
                    columnColor = lightColor;
                    columnHeight = drawHeight * 3 / 4;
                    break;
                case 2:
                    columnColor = remColor;
                    columnHeight = drawHeight * 5 / 12;
                    break;
                case 3:
                    columnColor = awakeColor;
                    columnHeight = drawHeight / 8;
                    break;
            }

            // Passing false means columns are never given the half-column shift.
            ix = getXCoordinate(startEndStateBean.getStart(), false);
            ex = getXCoordinate(startEndStateBean.getEnd(), false);

            //清除路径
            path.reset();

            //当开始和结束时间框距离非常短时,不用圆角
            if (ex - ix <= columnRadius * 2) {
                //底部开始点
                path.moveTo(ix, bottomY);
                // For spans no wider than two radii, the top corners are left square because the
                // curves would not fit.
                path.lineTo(ix, bottomY - columnHeight);
                path.lineTo(ex, bottomY - columnHeight);
            } else {
                //从左下角开始
                path.moveTo(ix, bottomY);
                //线到左上角
                path.lineTo(ix, bottomY - columnHeight + columnRadius);

                //左上角圆角
                path.quadTo(ix, (bottomY - columnHeight), (ix + columnRadius), (bottomY - columnHeight));

                //线到右上角
                path.lineTo(ex - columnRadius, (bottomY - columnHeight));

                //右上角圆角
                path.quadTo(ex, bottomY - columnHeight, ex, bottomY - columnHeight + columnRadius);
            }

            //从右上角到达右下角
            path.lineTo(ex, bottomY);

            // Each column is filled separately with its own colour after its path is closed down
            // to bottomY.
            columnPaint.setColor(columnColor);

            canvas.drawPath(path, columnPaint);
        }
    }

    //绘制环境参考线
    private void drawBestCover(Canvas canvas) {

        if (!isCover) {
            return;
        }

        // Band edges use the same mapping as the curve. Example: coverBottom 20, coverTop 30,
        // yStart 0, yMax 100 and drawHeight 390 put the edges 78 and 117 px above bottomY.
        float beYCoordinate = bottomY - (coverTop - yStartCoordinate) * drawHeight / (yMaxCoordinate - yStartCoordinate);
        float stYCoordinate = bottomY - (coverBottom - yStartCoordinate) * drawHeight / (yMaxCoordinate - yStartCoordinate);

        //绘制区域背景
        canvas.drawRect(0, beYCoordinate, width, stYCoordinate, coverPaint);

        //绘制区域线
        linePaint.setStrokeWidth(coverWidth);
        linePaint.setColor(coverLineColor);
        canvas.drawLine(0, beYCoordinate, width, beYCoordinate, linePaint);
        canvas.drawLine(0, stYCoordinate, width, stYCoordinate, linePaint);
    }

    /**
     * Fills startCoordinate, endCoordinate and columnNumber from the sleep spans; setChartData
     * calls it after copying the lists.
     */
    private void getXColumnNumber() {
        if (is24HourXAxis) {
            //24小时数据,不需要进行计算,可以直接设置
            columnNumber = 24;
            startCoordinate = 18;
            endCoordinate = 18;
            return;
        }
        if (sleepList == null || sleepList.isEmpty()) {
            return;
        }

        // Only the first span's start fixes the left edge, so the list is read as already in time
        // order.
        String startTime = sleepList.get(0).getStart();
        if (TextUtils.isEmpty(startTime) || !startTime.contains(":")) {
            startCoordinate = -1;
            return;
        } else {
            // The hour becomes the left edge and minutes are dropped, so "22:30" starts the axis
            // at 22:00.
            int[] startHM = MUtil.getHourAndMinute(startTime, "HH:mm");
            //x轴刻度的初始坐标,整数
            startCoordinate = startHM[0];
        }
        // 睡眠结束时间
        String endTime = sleepList.get(sleepList.size() - 1).getEnd();
        if (TextUtils.isEmpty(endTime) || !endTime.contains(":")) {
            endCoordinate = -1;
        } else {
            int[] endHM = MUtil.getHourAndMinute(endTime, "HH:mm");
            //x轴刻度的结束坐标,为整数
            endCoordinate = endHM[0] + (endHM[1] != 0 ? 1 : 0);

            // A start and end in the same hour make the axis span a full day.
            if (startCoordinate == endCoordinate) {
                columnNumber = 24;
                return;
            }
            // Crossing midnight adds a day: start 22, end 7 gives -15 + 24 = 9 columns.
            columnNumber = endCoordinate - startCoordinate;
            if (endCoordinate < startCoordinate) {
                columnNumber += 24;
            }
        }
    }

    private float getXCoordinate(String time, boolean isPhysical) {
        // The duration from the start hour is scaled so that columnNumber * 3600 units span the
        // plot width, width - yAxisWidth.
        float xCoordinate = (float) (MUtil.getTimeDuration(startCoordinate, time, "HH:mm") *
                (width - yAxisWidth)) / (columnNumber * 3600);
        // Only curve points may be shifted by half a column; columns always sit at the raw
        // position.
        return isPhysical && isLinkPhysical ? (xCoordinate + xItemWidth / 2) : xCoordinate;
    }

    /**
     * 数据为空时,画一个没数据提示图片
     */
    public void showNoData() {
        // Emptying both lists sends onDraw down the placeholder branch; the hour coordinates are
        // left as they were, but an empty beanList alone is enough.
        if (sleepList == null) {
            sleepList = new ArrayList<>();
        }
        sleepList.clear();

        if (beanList == null) {
            beanList = new ArrayList<>();
        }
        beanList.clear();

        defaultHeight = mNodataBitmap.getHeight();
        requestLayout();
    }

    /**
     * Both lists are copied into the view's own lists, so later changes to the caller's lists do
     * not change what is drawn; a null sleepList is stored as empty.
     */
    public void setChartData(List<StartEndStateBean> sleepList, List<TimeValueBean> allList) {
        if (this.sleepList == null) {
            this.sleepList = new ArrayList<>();
        }
        this.sleepList.clear();

        if (beanList == null) {
            beanList = new ArrayList<>();
        }
        beanList.clear();

        if (allList != null && !allList.isEmpty()) {
            beanList.addAll(allList);
        }

        if (sleepList != null) {
            if (!sleepList.isEmpty()) {
                this.sleepList.addAll(sleepList);
            }
        }
        // Must run after the copy, since it reads this.sleepList to find the hour range.
        getXColumnNumber();

        // The preferred height now fits the top padding, the plot, the tick marks and the label
        // row, so requestLayout triggers a new measure with it.
        defaultHeight = paddingTop + drawHeight + xAxisHeight + xAxisTextHeight;
        requestLayout();
    }

}
