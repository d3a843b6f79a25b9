/*
 * Draws a snoring chart over a night's hours. Dots and labels run up and down from a centre line
 * along the right edge. Each positive snore value becomes a circle on the centre line, hour ticks
 * run along the bottom, and each intervention gets a vertical line topped by an icon. setChartData
 * copies the lists, derives the hour range (columnNumber, startCoordinate, endCoordinate) and the
 * default height, then requests layout. onMeasure falls back to defaultWidth and defaultHeight,
 * and onSizeChanged stores the size that onDraw and getXCoordinate share. onDraw recomputes
 * spacing from that size on every pass before calling the draw methods.
 */
package com.dorrebex.mh.widget.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.dorrebex.mh.R;
import com.dorrebex.mh.service.entity.DaySnoreCycleResult;
import com.dorrebex.mh.service.entity.StartEndStateBean;
import com.dorrebex.mh.service.entity.TimeValueBean;
import com.dorrebex.mh.util.ImageUtil;
import com.dorrebex.mh.util.MUtil;
import com.dorrebex.mh.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 按时间表示打鼾情况图
 *
 */
public class SignSnoreChartView extends View {

    //  *************************************元素坐标轴变量*************************************
    /**
     * x轴有多少个数值
     */
    private int columnNumber;
    /**
     * x坐标轴各个柱条的宽度
     */
    private float xItemWidth;
    /**
     * x坐标轴刻度文字区域宽度
     */
    private int xAxisTextWidth;
    /**
     * x坐标轴刻度文字区域高度
     */
    private int xAxisTextHeight;
    /**
     * x坐标轴打点的竖线高度
     */
    private int xAxisHeight;
    /**
     * Y轴的打底起始坐标
     */
    private int yStartCoordinate;
    /**
     * y轴最大坐标值
     */
    private int yMaxCoordinate;
    /**
     * y轴的坐标间隔值
     */
    private int yInterval;
    /**
     * y轴有多少个坐标（不包括具有隐藏坐标的0）
     */
    private int yCoordinateNum;
    /**
     * y轴各个坐标的间隔高度
     */
    private float yItemHeight;
    /**
     * y轴坐标刻度文字区域高度
     */
    private int yAxisTextHeight;
    /**
     * y轴内容的宽度
     */
    private int yAxisWidth;
    /**
     * 绘图区域顶部留白高度
     */
    private int paddingTop;
    /**
     * 底部线的y轴坐标
     */
    private int bottomY;
    /**
     * 中间线的y轴坐标
     */
    private int centerY;
    /**
     * 最小打鼾圆圈的半径
     */
    private int minSnoreCircleRadius;
    /**
     * 最大打鼾圆圈的半径
     */
    private int maxSnoreCircleRadius;
    /**
     * 需要绘图的高度
     */
    private int drawHeight;
    /**
     * 打鼾干预icon下边缘的margin
     */
    private int snoreInterruptIconMargin;

    /**
     * 图片高度（包含了最终上、下边界高度）
     */
    private int height;

    /**
     * 图片宽度
     */
    private int width;

    /**
     * 当预计高度和宽度时采用默认值
     */
    private int defaultWidth;

    /**
     * 当预计高度和宽度时采用的默认值
     */
    private int defaultHeight;
    /**
     * 灰色
     */
    private int commonColor;
    /**
     * 打鼾圆圈重叠部分的颜色
     */
    private int coverColor;
    /**
     * 打鼾圆圈的颜色
     */
    private int circleColor;
    /**
     * 打鼾圆圈边缘的颜色
     */
    private int coverLineColor;
    /**
     * 打鼾干预曲线的颜色
     */
    private int curveColor;

    //  *************************************画图圈变量*************************************

    /**
     * 起始坐标（即x轴0点对应的小时）
     */
    private int startCoordinate = -1;

    /**
     * 最后一个坐标（即x轴最后一点对应的小时）
     */
    private int endCoordinate = -1;

    /**
     * 刻度文字的笔
     */
    private TextPaint textPaint;

    /**
     * 笔
     */
    private Paint linePaint;

    /**
     * y轴坐标点的笔
     */
    private Paint coordinatePaint;

    /**
     * 打鼾状态柱条画笔
     */
    private Paint columnPaint;

    /**
     * 打鼾状态柱条重叠部分画笔
     */
    private Paint coverPaint;

    /**
     * 打鼾圆圈画笔
     */
    private Paint snoreCirclePaint;

    /**
     * 是否绘制重叠图形
     */
    private boolean isCover = true;

    /**
     * 是否为24小时，坐标轴为 为18:00到次日18:00
     */
    private boolean is24HourXAxis = false;

    /**
     * 打鼾开始到结束状态列表
     */
    private List<StartEndStateBean> sleepList;

    /**
     * 打鼾数值列表
     */
    private List<TimeValueBean> beanList;

    /**
     * 干预时间列表
     */
    private List<DaySnoreCycleResult.Intervention> interventionList;

    /**
     * 干预失败时间列表
     */
    private List<DaySnoreCycleResult.Intervention> interventionFailList;

    /**
     * 显示无数据的Bitmap
     */
    private Bitmap mNodataBitmap;

    /**
     * 打鼾干预的笔
     */
    private Paint interruptPaint;

    /**
     * 打鼾干预的bitmap
     */
    private Bitmap snoreInterruptBitmap;

    /**
     * 打鼾干预失败的bitmap
     */
    private Bitmap snoreInterceptFailBitmap;

    public SignSnoreChartView(Context context) {
        this(context, null);
    }

    public SignSnoreChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes are read before initView because initView creates coverPaint only when isCover is
     * already true.
     */
    public SignSnoreChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 获取坐标轴属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChartModuleAttribute, defStyleAttr, 0);
        // Values are read by position within ChartModuleAttribute; with no attributes the y axis
        // starts at 0, steps by 10 and has 10 levels on each side.
        yStartCoordinate = typedArray.getInt(11, 0);
        yInterval = typedArray.getInt(9, 10);//默认间隔为10
        yCoordinateNum = typedArray.getInt(10, 10);//默认有10个
        isCover = typedArray.getBoolean(4, true);
        is24HourXAxis = typedArray.getBoolean(3, false);
        typedArray.recycle();
        initView(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A null sleepList means no data has been set yet. An empty list shows the placeholder
        // only on the partial-night axis; the 24-hour axis still draws its fixed frame.
        if (sleepList == null || (!is24HourXAxis && sleepList.isEmpty())) {
            //画置空的图片
            canvas.drawBitmap(mNodataBitmap, (width - mNodataBitmap.getWidth()) / 2, 0, linePaint);
            return;
        }
        //x轴坐标项间隔宽度
        xItemWidth = ((float) (width - yAxisWidth)) / columnNumber;
        //y轴坐标项间隔高度
        yItemHeight = (float) drawHeight / (yCoordinateNum * 2);
        //y轴最大响应值
        yMaxCoordinate = yStartCoordinate + yCoordinateNum * yInterval;
        // The plot's bottom edge sits above the tick marks and the label band.
        bottomY = height - xAxisTextHeight - xAxisHeight;
        // The zero level is the middle of the draw height; circles and y dots are placed around
        // it.
        centerY = bottomY - drawHeight / 2;

        // Order sets layering: y axis first, then circles, then x ticks, then intervention lines
        // and icons on top.
        drawYAxis(canvas);
        if (!(beanList == null || beanList.isEmpty())) {//有打鼾波形数据时绘制打鼾波形
            drawSnoreCircle(canvas);
        }
        // -1 is the marker getXColumnNumber leaves when a start or end time could not be read, so
        // no ticks are drawn then.
        if (!(startCoordinate == -1 || endCoordinate == -1)) {//画坐标
            drawXAxis(canvas);
        }
        drawInterruptLine(canvas);
    }

    /**
     * 画打鼾干预曲线
     *
     * @param canvas
     */
    private void drawInterruptLine(Canvas canvas) {
        if (snoreInterruptBitmap == null) {
            return;
        }
        if (interventionList != null) {
            interruptPaint.setColor(curveColor);
            for (int i = 0; i < interventionList.size(); i++) {
                float x = getXCoordinate(interventionList.get(i).getTime());
                float y1 = bottomY;
                // The line rises from the bottom edge past the top of the draw area by
                // snoreInterruptIconMargin, leaving room for the icon.
                float y2 = bottomY - drawHeight - snoreInterruptIconMargin;
                float top = y2 - snoreInterruptBitmap.getHeight();
                // The icon is centred on the line horizontally and sits with its bottom on the
                // line's top end.
                float left = x - snoreInterruptBitmap.getWidth() / 2 - 1;
                //画线
                canvas.drawLine(x, y1, x, y2, interruptPaint);
                //画icon
                canvas.drawBitmap(snoreInterruptBitmap, left, top, null);
            }
        }
    }

    /**
     * 画打鼾
     *
     * @param canvas
     */
    private void drawSnoreCircle(Canvas canvas) {
        for (int i = 0; i < beanList.size(); i++) {
            TimeValueBean itemBean = beanList.get(i);
            int value = itemBean.getValue();
            // Zero and negative values draw nothing.
            if (value > 0) {
                //这里不直接乘以0.8是因此当value比较小时，小于0.8的圆半径显示效果一样不容易分辨
                final int dR = value + minSnoreCircleRadius > maxSnoreCircleRadius ? maxSnoreCircleRadius : value + minSnoreCircleRadius;
                final int x = getXCoordinate(itemBean.getTime());
                final int y = centerY;
                // The power 1/1.1 shrinks large circles more than small ones: 35 becomes about 25
                // px after the int cast.
                final double radius = Math.pow(dR, 1 / 1.1);
                canvas.drawCircle(x, y, (int) radius, snoreCirclePaint);
            }

        }

    }


    private void drawXAxis(Canvas canvas) {
        float x = 0.0f;
        float y1 = bottomY;
        float y2 = bottomY + xAxisHeight;
        if (is24HourXAxis) {
            // 24 columns need 25 ticks. Labels go on every third inner tick, counted from 18:00,
            // so i = 3 gives 21:00 and i = 9 gives 03:00; the two end ticks stay unlabelled.
            for (int i = 0; i < 25; i++) {
                x = i * xItemWidth;
                canvas.drawLine(x, y1, x, y2, coordinatePaint);//刻度线
                if (i != 0 && i != 24 && i % 3 == 0) {
                    canvas.drawText(String.format(Locale.getDefault(), "%02d:00", (18 + i) % 24),
                            x, MUtil.getBaseLine(textPaint, height, xAxisTextHeight), textPaint);
                }
            }
        } else {
            int maxIndex = columnNumber;//x轴上数值个数
            final int gap;//不同笔信宽度不一样，如果为超过6小时的则隔3画坐标值
            // Label spacing widens with the span: up to 6 hours every hour, up to 18 every second
            // hour, else every third.
            if (maxIndex <= 6) {
                gap = 1;
            } else if (maxIndex <= 18) {
                gap = 2;
            } else {
                gap = 3;
            }

            // With one column no inner tick exists, so both ends get a tick and a label. The
            // labels are shifted inward by half a label width so they stay within the plot.
            if (columnNumber == 1) {//只有一个坐标
                //画坐标
                canvas.drawLine(0, y1, 0, y2, coordinatePaint);
                canvas.drawLine(width - yAxisWidth, y1, width - yAxisWidth, y2, coordinatePaint);
                //画坐标文字
                canvas.drawText(String.format(Locale.getDefault(), "%02d:00", startCoordinate % 24),
                        xAxisTextWidth / 2, MUtil.getBaseLine(textPaint, height, xAxisTextHeight), textPaint);
                canvas.drawText(String.format(Locale.getDefault(), "%02d:00", endCoordinate % 24),
                        width - yAxisWidth - xAxisTextWidth / 2, MUtil.getBaseLine(textPaint, height, xAxisTextHeight), textPaint);
            } else {
                // The inclusive bound adds the closing tick. The end ticks stay unlabelled, so 8
                // columns with gap 2 label i = 2, 4 and 6 as start + 2, + 4, + 6 hours.
                for (int i = 0; i <= columnNumber; i++) {
                    x = i * xItemWidth;
                    canvas.drawLine(x, y1, x, y2, coordinatePaint);//刻度线
                    if (i != 0 && i != columnNumber && i % gap == 0) {
                        canvas.drawText(String.format(Locale.getDefault(), "%02d:00", (startCoordinate + i) % 24),
                                x, MUtil.getBaseLine(textPaint, height, xAxisTextHeight), textPaint);
                    }
                }
            }
        }
    }

    private void drawYAxis(Canvas canvas) {
        float upY, downY;
        // Level 0 gets only a dot, with no label.
        for (int i = 0; i <= yCoordinateNum; i++) {
            if (i == 0) {//0坐标点在正中间
                canvas.drawCircle(width - yAxisWidth, centerY, 5, coordinatePaint);//坐标点
            } else {
                upY = centerY - yItemHeight * i;
                downY = centerY + yItemHeight * i;
                canvas.drawCircle(width - yAxisWidth, upY, 5, coordinatePaint);//坐标点
                canvas.drawCircle(width - yAxisWidth, downY, 5, coordinatePaint);//坐标点
                // Each level i is labelled yStartCoordinate + yInterval * i on both sides of the
                // centre, centred in the y axis column; i = 3 reads 30 with the defaults.
                canvas.drawText(String.valueOf(yStartCoordinate + yInterval * i), width - yAxisWidth / 2,
                        MUtil.getBaseLine(textPaint, upY + yAxisTextHeight / 2, yAxisTextHeight), textPaint);
                canvas.drawText(String.valueOf(yStartCoordinate + yInterval * i), width - yAxisWidth / 2,
                        MUtil.getBaseLine(textPaint, downY + yAxisTextHeight / 2, yAxisTextHeight), textPaint);
            }
        }
    }

    /**
     * The measured size from super is replaced with one worked out per axis by getMeasuredLength.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredLength(widthMeasureSpec, true);
        int height = getMeasuredLength(heightMeasureSpec, false);
        setMeasuredDimension(width, height);
    }

    /**
     * 测量长度
     *
     * @param length  值
     * @param isWidth 是否为宽度，否则为高度
     */
    private int getMeasuredLength(int length, boolean isWidth) {
        // EXACTLY takes the given size. UNSPECIFIED takes the default without padding. AT_MOST
        // adds padding to the default and caps it, e.g. default 300 + padding 20 under a 250 limit
        // gives 250.
        int specMode = MeasureSpec.getMode(length);
        int specSize = MeasureSpec.getSize(length);
        int padding = isWidth ? getPaddingLeft() + getPaddingRight() :
                getPaddingTop() + getPaddingBottom();
        int size;
        if (specMode == MeasureSpec.EXACTLY) {
            size = specSize;
        } else if (specMode == MeasureSpec.UNSPECIFIED) {
            size = isWidth ? defaultWidth : defaultHeight;
        } else {
            size = padding;
            size += isWidth ? defaultWidth : defaultHeight;
            if (specMode == MeasureSpec.AT_MOST) {
                size = Math.min(size, specSize);
            }
        }
        return size;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // These are the full view size; every draw method and getXCoordinate read them rather than
        // the measured values.
        width = w;
        height = h;
    }

    /**
     * 设置图表数据
     *
     * @param list
     */
    public void setChartData(List<StartEndStateBean> list, List<TimeValueBean> valueList, List<DaySnoreCycleResult.Intervention> inList, List<DaySnoreCycleResult.Intervention> intList) {
        // The view keeps its own lists and refills them each call, so later changes to the
        // caller's lists do not change what is drawn. Null arguments leave the matching list empty
        // but not null.
        if (sleepList == null) {
            sleepList = new ArrayList<>();
        }
        sleepList.clear();
        if (beanList == null) {
            beanList = new ArrayList<>();
        }
        beanList.clear();
        if (interventionList == null) {
            interventionList = new ArrayList<>();
        }
        interventionList.clear();
        if (interventionFailList == null) {
            interventionFailList = new ArrayList<>();
        }
        interventionFailList.clear();
        if (inList != null) {
            interventionList.addAll(inList);
        }
        if (intList != null) {
            interventionFailList.addAll(intList);
        }
        if (!(valueList == null || valueList.isEmpty())) {
            beanList.addAll(valueList);
        }
        if (list != null) {
            if (!list.isEmpty()) {
                sleepList.addAll(list);
            }
        }
        // Must follow the refill of sleepList, since the x range comes from its first start and
        // last end.
        getXColumnNumber();

        int iconHeight = (snoreInterruptBitmap == null) ? 0 : snoreInterruptBitmap.getHeight();
        // The default height stacks the top gap, the plot, the tick marks, the label band and the
        // intervention icon.
        defaultHeight = paddingTop + drawHeight + xAxisHeight + xAxisTextHeight + iconHeight;
        requestLayout();
    }

    public void showNoData() {
        if (sleepList == null) {
            sleepList = new ArrayList<>();
        }
        // Lists are emptied rather than set to null, so onDraw shows the placeholder only on the
        // partial-night axis; the 24-hour axis keeps drawing its frame.
        sleepList.clear();
        if (beanList == null) {
            beanList = new ArrayList<>();
        }
        beanList.clear();
        if (interventionList == null) {
            interventionList = new ArrayList<>();
        }
        interventionList.clear();
        if (interventionFailList == null) {
            interventionFailList = new ArrayList<>();
        }
        interventionFailList.clear();

        // The default height shrinks to the placeholder image so the view wraps it.
        defaultHeight = mNodataBitmap.getHeight();
        requestLayout();
    }

    /**
     * 初始化对象，为了使用不能new对象
     */
    private void initView(Context context) {
        xAxisTextWidth = MUtil.dp2px(context, 40);
        xAxisTextHeight = MUtil.dp2px(context, 40);
        xAxisHeight = MUtil.dp2px(context, 3);
        yAxisTextHeight = MUtil.dp2px(context, 25);
        yAxisWidth = MUtil.dp2px(context, 40);
        paddingTop = MUtil.dp2px(context, 20);
        // drawHeight comes from a dimension resource, not dp. Later sizes (maximum radius, default
        // height, y spacing) all derive from it.
        drawHeight = ResourceUtil.getDimens(R.dimen.sw_px_450);
        snoreInterruptIconMargin = MUtil.dp2px(getContext(), 10);
        minSnoreCircleRadius = MUtil.dp2px(getContext(), 5);
        maxSnoreCircleRadius = (int) (drawHeight * 0.8);
        mNodataBitmap = ImageUtil.getBitmapFromDrawable(context, R.drawable.img_no_chart_data);
        snoreInterruptBitmap = ImageUtil.getBitmapFromDrawable(getContext(), R.drawable.ic_snore_intercept);
        snoreInterceptFailBitmap = ImageUtil.getBitmapFromDrawable(getContext(), R.drawable.ic_stop_snore_fail);
        defaultWidth = MUtil.dp2px(context, 340);
        // Until data is set, the view measures to the no-data image.
        defaultHeight = mNodataBitmap.getHeight();
        commonColor = getResources().getColor(R.color.grey_2);
        // Masking the alpha byte gives an opaque colour alpha 0x4c, about 30%, and keeps its RGB.
        coverColor = getResources().getColor(R.color.purple_3) & 0x4cffffff;//透明度约30%
        circleColor = getResources().getColor(R.color.purple_5);
        // Same masking with alpha 0x19, about 10%.
        coverLineColor = getResources().getColor(R.color.white) & 0x19ffffff;//透明度约10%
        curveColor = getResources().getColor(R.color.purple_3);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(MUtil.sp2px(context, 11));
        textPaint.setColor(commonColor);

        coordinatePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        coordinatePaint.setStyle(Paint.Style.FILL);
        coordinatePaint.setStrokeWidth(3);
        coordinatePaint.setColor(commonColor);

        columnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        columnPaint.setStyle(Paint.Style.FILL);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);

        if (isCover) {
            coverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            coverPaint.setStyle(Paint.Style.FILL);
            coverPaint.setColor(coverColor);
        }

        snoreCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        snoreCirclePaint.setStyle(Paint.Style.FILL);
        snoreCirclePaint.setColor(circleColor);

        interruptPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        interruptPaint.setStyle(Paint.Style.FILL);
        interruptPaint.setColor(curveColor);
        interruptPaint.setStrokeWidth(3);
    }

    /**
     * 获取x坐标轴有多少个坐标值
     */
    private void getXColumnNumber() {
        // The 24-hour axis ignores the data and always runs 18:00 to 18:00 over 24 columns.
        if (is24HourXAxis) {
            columnNumber = 24;
            startCoordinate = 18;
            endCoordinate = 18;
            return;
        }
        // An empty or null list leaves the previous range in place.
        if (sleepList == null || sleepList.isEmpty()) {
            return;
        }
        StartEndStateBean bean = sleepList.get(0);
        String start = bean.getStart();
        if (!TextUtils.isEmpty(start) && start.contains(":")) {
            // Only the hour of the first entry's start counts, so 22:40 starts the axis at 22.
            startCoordinate = MUtil.getHourAndMinute(start, "HH:mm")[0];
        } else {
            startCoordinate = -1;
            return;
        }
        bean = sleepList.get(sleepList.size() - 1);
        String end = bean.getEnd();
        if (!TextUtils.isEmpty(end) && end.contains(":")) {
            int hourAndMinute[] = MUtil.getHourAndMinute(end, "HH:mm");
            // The end rounds up to a whole hour: 06:30 gives 7 and 06:00 gives 6.
            endCoordinate = hourAndMinute[0] + (hourAndMinute[1] == 0 ? 0 : 1);
        } else {
            endCoordinate = -1;
            return;
        }
        // Equal start and end hours are read as a full day.
        if (startCoordinate == endCoordinate) {
            columnNumber = 24;
        } else {
            columnNumber = endCoordinate - startCoordinate;
            // Ranges past midnight wrap: start 22, end 7 gives 7 - 22 + 24 = 9 columns.
            if (endCoordinate < startCoordinate) {
                columnNumber += 24;
            }
        }
    }

    /**
     * 通过时间获取时间对应x坐标轴上的坐标值
     *
     * @param value
     * @return
     */
    private int getXCoordinate(String value) {
        //总秒数
        int allSecond = columnNumber * 3600;
        // Guards the division below when no range has been set.
        if (allSecond == 0) {
            return 0;
        }
        //总范围
        int allValueWidth = width - yAxisWidth;
        //相对起始小时的时长
        int valueDuration = MUtil.getTimeDuration(startCoordinate, value, "HH:mm");
        // The offset scales the plot width by its share of the total seconds. For 8 columns (28800
        // s), a plot width of 880 and a duration of 7200, this gives 220. Multiplying first keeps
        // the integer division from dropping to zero.
        return (valueDuration * allValueWidth) / allSecond;
    }
}
