/*
 * Draws a one-week score chart as a custom View, with one thin gradient column per day topped by a
 * coloured bubble showing the score, a weekday row above, a date row below and a scale column on
 * the right. setChartData copies the beans and invalidates. onDraw then derives the axis positions
 * from the current size and scale and draws the x axis, the y axis and the columns, in that order.
 * While drawing, drawColumn records each bubble's bounds in rectEntryMap, and onTouchEvent
 * hit-tests against that map to report the tapped day's date to the listener, so taps only work
 * after at least one draw with data.
 */
package com.dorrebex.mh.widget.chart;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorrebex.mh.R;
import com.dorrebex.mh.service.entity.EvaluateBean;
import com.dorrebex.mh.ui.other.OnScoreBallClickListener;
import com.dorrebex.mh.util.ImageUtil;
import com.dorrebex.mh.util.MUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一周评分
 */

public class EvaluateChatView extends View {
    //Y轴刻度文字宽度
    private int yAxisWidth;
    //X轴底部文字高度
    private int xAxisTextHeight;
    //Y轴刻度文字高度
    private int yAxisTextHeight;
    //数值柱的宽度
    private int columnWidth;
    //X底部文字距离坐标线的高度
    private int xAxisHeight;
    //曲线图的实际绘制高度，即除掉底部文字高度
    private int drawHeight;
    //Y轴刻度文字大小
    private int yAxisTextSize;
    //X轴底部文字大小
    private int xAxisTextSize;
    //顶部分数气泡半径
    private int layerBallRadius;
    //默认宽度,未指定确切宽度时使用
    private int defaultWidth;
    //默认高度,未指定确切高度时使用
    private int defaultHeight;
    /**
     * Set in onSizeChanged and read by onDraw and the drawing helpers, so they hold the last
     * laid-out size.
     */
    private int width;
    private int height;
    //Y轴刻度间隔,可在xml中自定义
    private int yInterval;
    //Y轴起始刻度,可在xml中自定义
    private int yStartCoordinate;
    //Y轴的刻度数量，最大刻度为yStartCoordinate + yInterval * yCoordinateNum，可在xml中自定义
    private int yCoordinateNum;
    //Y轴的最大刻度
    private int yMaxCoordinate;
    //坐标画笔
    private Paint coordinatePaint;
    //文字画笔
    private TextPaint textPaint;
    //X轴底部星期显示文本
    private String[] weekText;
    //数值柱画笔
    private Paint columnPaint;
    /**
     * Rebuilt for every column because each column's gradient spans its own top and bottom.
     */
    private LinearGradient shader;
    //数值柱顶部颜色
    private int columnGraTopColor;
    //数值柱底部颜色，即顶部颜色的透明版
    private int columnGraBottomColor;
    //顶部数据气泡画笔
    private Paint layerPaint;
    //顶部数据气泡内文字颜色
    private int ballInnerTextColor;
    //高、中、低分气泡颜色
    private int highScoreColor;
    private int midScoreColor;
    private int lowScoreColor;
    //周末文字颜色
    private int weekendColor;
    //工作日文字颜色
    private int workDayColor;
    /**
     * Drawn over the bubble's top-left corner of every column whose score equals the best score.
     */
    private Bitmap bestStar;
    //逐条数据上方的矩形区域和其含有的数据
    private Map<Rect, EvaluateBean> rectEntryMap = new HashMap<>();
    /**
     * When null, onTouchEvent skips bubble hit-testing and defers entirely to View.
     */
    private OnScoreBallClickListener mOnScoreBallClickListener;
    // 处理单击事件的变量
    private long pressTime = 0;
    /**
     * Set when ACTION_DOWN lands inside a bubble; downRect keeps that bubble's rect so ACTION_UP
     * can check the release point against it.
     */
    private boolean isDownLineValue = false;
    private Rect downRect = null;
    //每天的评价数据
    private List<EvaluateBean> beanList;

    // X轴在View中的Y坐标
    private int bottomY;
    // x轴相邻两个数据的间距
    private float xItemWidth;
    // y轴两个得分数据间的高度
    private float yItemHeight;

    public EvaluateChatView(Context context) {
        this(context, null);
    }

    public EvaluateChatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads three integer attributes by index, with defaults 0 for the start, 20 for the interval
     * and 5 for the tick count, giving a default scale of 0 to 100.
     */
    public EvaluateChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.ChartModuleAttribute, defStyleAttr, 0);
        yStartCoordinate = typedArray.getInt(11, 0);
        yInterval = typedArray.getInt(9, 20);
        yCoordinateNum = typedArray.getInt(10, 5);
        typedArray.recycle();
        initView(context);
    }

    private void initView(Context context) {

        Resources resources = getResources();
        yAxisWidth = MUtil.dp2px(context, 40.0F);
        xAxisTextHeight = MUtil.dp2px(context, 40.0F);
        yAxisTextHeight = MUtil.dp2px(context, 20.0F);
        columnWidth = MUtil.dp2px(context, 2.0F);
        xAxisHeight = MUtil.dp2px(context, 3.0F);
        drawHeight = MUtil.dp2px(context, 150.0F);
        layerBallRadius = MUtil.dp2px(context, 15.0F);

        defaultWidth = MUtil.dp2px(context, 340.0F);
        // Reserves one text band for the weekday row and one for the date row, plus the tick
        // length and the plotting area: 40 + 3 + 150 + 40 dp.
        defaultHeight = xAxisTextHeight + drawHeight + xAxisHeight + xAxisTextHeight;

        weekText = resources.getStringArray(R.array.chinaWeekDayArray);
        workDayColor = resources.getColor(R.color.white_half);
        weekendColor = resources.getColor(R.color.purple_3);
        columnGraTopColor = resources.getColor(R.color.grey_5);
        int cgt = columnGraTopColor;
        // Clearing the alpha byte keeps the RGB but makes it fully transparent, so each column
        // fades out towards the axis.
        columnGraBottomColor = cgt & 0x00ffffff;
        ballInnerTextColor = resources.getColor(R.color.white);
        highScoreColor = resources.getColor(R.color.purple_3);
        midScoreColor = resources.getColor(R.color.purple_5);
        lowScoreColor = resources.getColor(R.color.grey_3);

        bestStar = ImageUtil.getBitmapFromDrawable(context, R.drawable.ic_best_star);

        xAxisTextSize = MUtil.sp2px(context, 14.0F);
        yAxisTextSize = MUtil.sp2px(context, 12.0F);

        coordinatePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        coordinatePaint.setStyle(Paint.Style.FILL);
        coordinatePaint.setColor(workDayColor);

        columnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        columnPaint.setStyle(Paint.Style.FILL);

        layerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        layerPaint.setStyle(Paint.Style.FILL);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**根据分数获取气泡颜色*/
    public int getLayerColor(int score) {
        // A score of 86 or more gets the high colour, 70 to 85 the middle one and anything below
        // 70 the low one; for example, 85 is middle.
        if(score > 85) {
            return highScoreColor;
        } else if(score >= 70) {
            return midScoreColor;
        } else {
            return lowScoreColor;
        }
    }

    /**
     * Indexes weekText by the bean position, so weekText must have at least as many entries as
     * beanList. Positions 5 and 6 always get the weekend colour.
     */
    private void drawXAxis(Canvas canvas) {
        // 绘制横坐标
        // 绘制横坐标文字
        textPaint.setTextSize(xAxisTextSize);
        for (int i = 0; i < beanList.size(); i++) {
            textPaint.setColor(i == 5 || i == 6 ? weekendColor : workDayColor);
            // Each day is centred in its slot; with 1020 px width and a 120 px axis column,
            // xItemWidth is 900/7 ≈ 128.6, so day 0 is centred at ≈ 64.3.
            canvas.drawText(weekText[i], xItemWidth * i + xItemWidth / 2, MUtil.getBaseLine(textPaint, xAxisTextHeight, xAxisTextHeight), textPaint);
            // A short tick hangs below the axis line, from bottomY down by xAxisHeight.
            canvas.drawLine(xItemWidth * i + xItemWidth / 2, bottomY, xItemWidth * i + xItemWidth / 2, bottomY + xAxisHeight, coordinatePaint);
            // 绘制底部用于显示月份日期的文字
            canvas.drawText(beanList.get(i).getDay(), xItemWidth * i + xItemWidth / 2,
                    MUtil.getBaseLine(textPaint, height, xAxisTextHeight), textPaint);
        }
    }

    /**
     * The scale sits on the right edge at x = width - yAxisWidth, with the labels centred in the
     * yAxisWidth strip to its right.
     */
    private void drawYAxis(Canvas canvas) {
        //设置坐标刻度
        textPaint.setColor(workDayColor);
        textPaint.setTextSize(yAxisTextSize);
        for (int i = 0; i <= yCoordinateNum; i++) {
            // 绘制纵坐标刻度点及刻度值
            canvas.drawCircle(width - yAxisWidth, bottomY - yItemHeight * i, 5.0F, coordinatePaint);
            // The bottom tick keeps its dot but gets no label; with the defaults, the labels read
            // 20, 40, 60, 80 and 100.
            if (i != 0) {
                canvas.drawText(String.valueOf(yStartCoordinate + yInterval * i), width - yAxisWidth / 2,
                        MUtil.getBaseLine(textPaint, bottomY - yItemHeight * i + yAxisTextHeight / 2, yAxisTextHeight), textPaint);
            }
        }
    }

    private void drawColumn(Canvas canvas) {
        // Cleared first so bubbles from earlier data or an earlier size cannot still be hit.
        rectEntryMap.clear();
        // 绘制数据
        for (int i = 0; i < beanList.size(); i++) {
            // x中心点
            float xCenter = xItemWidth * i + xItemWidth / 2;
            // 循环取值到的数据
            EvaluateBean bean = beanList.get(i);
            // Skipped days draw nothing and get no clickable rect.
            if(bean == null || bean.isNull()) {
                continue;
            }
            float columnHeight = getScoreHeight(bean.getScore());
            // y起始点为y轴最下方刻度
            float yBottom = bottomY;
            // y终点为最高值得Y坐标处，顶部减出数字所占空间
            float yTop = bottomY - columnHeight + layerBallRadius * 2;

            // 实例化一个线性渐变器
            shader = new LinearGradient(0, yBottom, 0, yTop, columnGraBottomColor, columnGraTopColor, Shader.TileMode.CLAMP);
            // 通过画笔设置给画笔去画渐变色
            columnPaint.setShader(shader);
            //绘制柱体部分
            canvas.drawRect(xCenter - columnWidth / 2, yTop, xCenter + columnWidth / 2, yBottom, columnPaint);

            // 绘制气泡
            layerPaint.setColor(getLayerColor(bean.getScore()));
            canvas.drawCircle(xCenter, yTop - layerBallRadius, layerBallRadius, layerPaint);
            // 设置可点击区域
            Rect valueRect = new Rect((int) (xCenter - layerBallRadius), (int) (yTop - 2 * layerBallRadius), (int) (xCenter + layerBallRadius), (int) yTop);
            rectEntryMap.put(valueRect, bean);
            textPaint.setColor(ballInnerTextColor);
            canvas.drawText(String.valueOf(bean.getScore()), xCenter, MUtil.getBaseLine(textPaint, yTop, 2 * layerBallRadius), textPaint);
            //画最好成绩
            if(getBestScore() == bean.getScore()) {
                canvas.drawBitmap(bestStar, xCenter - layerBallRadius, yTop - 2 * layerBallRadius, null);
            }
        }
    }

    /**获取最好成绩*/
    private int getBestScore() {
        // Returns -1 for an empty list. Because the scan starts at 0, a list whose scores are all
        // zero or negative yields 0.
        if(beanList == null || beanList.isEmpty()) {
            return -1;
        }
        int bestScore = 0;
        for (EvaluateBean bean : beanList) {
            if(bean.getScore() > bestScore) {
                bestScore = bean.getScore();
            }
        }
        return bestScore;
    }

    /**
     * Integer maths throughout: the product is divided as ints before becoming a float. For
     * example, with a score of 75, a 0 to 100 scale and drawHeight 450 px, 75 * 450 / 100 = 337
     * rather than 337.5. This requires yMaxCoordinate to differ from yStartCoordinate.
     */
    private float getScoreHeight(int val) {
        int result = val - yStartCoordinate;
        int result1 = yMaxCoordinate - yStartCoordinate;
        return result * drawHeight / result1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 获取宽值和高值
        setMeasuredDimension(getMeasuredLength(widthMeasureSpec, true), getMeasuredLength(heightMeasureSpec, false));
    }

    /**
     * 测量宽高
     *
     * @param measureSpec 传进宽度方法值和高度方法值
     * @param isWidth     是否是宽度
     */
    private int getMeasuredLength(int measureSpec, boolean isWidth) {
        // 解析出模式
        int mode = MeasureSpec.getMode(measureSpec);
        // 解析出具体的值
        int value = MeasureSpec.getSize(measureSpec);
        // Padding is only added in the AT_MOST and fall-through cases; EXACTLY and UNSPECIFIED
        // ignore it.
        int padding = isWidth ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        if (mode == MeasureSpec.EXACTLY) {
            // 当模式为EXACTLY时，一般对应的是match_parent和具体的数值两种情况
            return value;
        } else if (mode == MeasureSpec.UNSPECIFIED) {
            // 当模式为UNSPECIFIED时，使用默认值
            return isWidth ? defaultWidth : defaultHeight;
        }
        // In AT_MOST mode the default size plus padding is capped at the parent's limit.
        int length = padding + (isWidth ? defaultWidth : defaultHeight);
        if (mode == MeasureSpec.AT_MOST) {
            // 当模式为AT_MOST时，需要根据具体的父亲相关联的另一个参数确定一个值
            return Math.min(length, value);
        }
        return length;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The new size is only stored here; the layout values derived from it are recomputed on
        // every draw.
        super.onSizeChanged(w, h, oldw, oldh);
        // 宽度
        width = w;
        // 高度
        height = h;
    }

    /**
     * 绘制图表
     *
     * @param canvas 画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data, nothing is drawn and the hit map is not rebuilt.
        if(beanList == null || beanList.isEmpty()) {
            return;
        }
        // This must be computed before drawColumn, because getScoreHeight divides by
        // yMaxCoordinate - yStartCoordinate.
        yMaxCoordinate = yStartCoordinate + yInterval * yCoordinateNum;
        // The width is always split into seven slots, whatever the list size.
        xItemWidth = (width - yAxisWidth) / 7.0F;// 计算X轴上相邻两个坐标的偏移量
        yItemHeight = drawHeight / (float) yCoordinateNum;// 计算Y轴上相邻两个坐标的偏移量

        // The axis line sits above the bottom date band and the tick that hangs below it.
        bottomY = height - xAxisTextHeight - xAxisHeight;// 计算X轴在View中的坐标

        drawXAxis(canvas);// 绘制X轴
        drawYAxis(canvas);// 绘制Y轴
        drawColumn(canvas);// 绘制数值
    }

    /**
     * 通过触控方式"点击"
     *
     * @param event 行为
     * @return boolean
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no listener or no drawn bubbles, the view behaves like a plain View.
        if(mOnScoreBallClickListener == null || rectEntryMap.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 记住初始点击的时间
                pressTime = System.currentTimeMillis();
                // 获取x坐标
                int x = (int) event.getX();
                // 获取y坐标
                int y = (int) event.getY();
                // 循环取出矩形区域可点击区域
                for (Rect rect : rectEntryMap.keySet()) {
                    // Strict comparisons, so touches on the rect's edge pixels do not count.
                    if (x > rect.left && x < rect.right && y < rect.bottom && y > rect.top) {
                        isDownLineValue = true;
                        downRect = rect;
                        // Returning true claims the gesture, so this view receives the matching
                        // ACTION_UP.
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // 获取x坐标
                int xUp = (int) event.getX();
                // 获取y坐标
                int yUp = (int) event.getY();
                // 按下不足200毫秒且抬起位置仍在矩形区域内才算点击
                if (isDownLineValue && System.currentTimeMillis() - pressTime < 200 && xUp > downRect.left &&
                        xUp < downRect.right && yUp < downRect.bottom && yUp > downRect.top) {
                    // downRect is the map key itself, so the lookup returns the bean drawn in that
                    // bubble.
                    EvaluateBean bean = rectEntryMap.get(downRect);
                    if (bean != null) {
                        mOnScoreBallClickListener.onClick(bean.getDate());
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Copies into a list owned by the view, so later changes to the caller's list do not affect
     * the chart; a null or empty argument clears it.
     */
    public void setChartData(List<EvaluateBean> beans) {
        if(this.beanList == null) {
            this.beanList = new ArrayList<>();
        }
        this.beanList.clear();
        if(beans != null && !beans.isEmpty()) {
            this.beanList.addAll(beans);
        }
        // Schedules onDraw, which rebuilds the columns and the hit map.
        invalidate();
    }

    public void setOnScoreBallClickListener(OnScoreBallClickListener onChartValueClickListener) {
        this.mOnScoreBallClickListener = onChartValueClickListener;
    }


}
