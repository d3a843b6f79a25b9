/*
 * Draws one night of sleep as a horizontal timeline. setChartData copies StartEndStateBean
 * segments and works out three values from their HH:mm strings: the first hour, the rounded-up
 * last hour and the number of hour columns. It then sets the wanted height and asks for layout.
 * onDraw scales each segment's times to x positions across the measured width. Sleep stages become
 * bars mirrored about a middle line, status 4 and 5 segments become marker lines with a round
 * icon, and an hour axis with a night-hours bar and moon sits below. When the list is empty or
 * either hour could not be read, only the no-data image is drawn, and showNoData returns the view
 * to that state.
 */
package com.dorrebex.mh.widget.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.dorrebex.mh.R;
import com.dorrebex.mh.service.entity.StartEndStateBean;
import com.dorrebex.mh.util.ImageUtil;
import com.dorrebex.mh.util.MUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 睡眠周期柱状图
 */

public class DaySleepCycleChartView extends View {

    /**
     * Measured size in pixels, copied in onSizeChanged; every x and y position in the drawing
     * methods is derived from these.
     */
    private int width, height;

    /**
     * First and last hour of the chart, taken from the first segment's start and the last
     * segment's end. -1 marks a time that could not be read and makes onDraw show the no-data
     * image. endCoordinate reaches 24 when the last end is after 23:00 with nonzero minutes, e.g.
     * 23:30.
     */
    private int startCoordinate = -1, endCoordinate = -1;
    /**
     * Number of one-hour columns the width is split into, always 1 to 24 once set; it is only
     * updated when both hours are read.
     */
    private int columnNumber;
    private int iconPadding;//柱状图距起离开起床图标的距离
    private int columnRoundCorner;//柱状图圆角弧度
    private int nightHeight;//夜间在线光图标高度
    private int axisHeight; //坐标轴高度 （起点和终点）
    private int axisTextHeight;  //坐标轴文字高度 （刻度下方）
    private int axisTextWidth; //坐标轴每个文字的宽度
    private int axisTextSize; //坐标轴文字大小
    private int innerTextSize; //其他文字大小
    private float itemWidth; //每个小时的宽度
    private int iconHeight; //离开睡眠状态图标的高度
    private int midLineHeight; //中间线高度
    private int leaveTimeHeight; //离床累计时长显示高度
    private int columnDeep;//深睡阶段柱状图高度
    private int columnLight;//浅睡阶段柱状图高度
    private int columnRem;//REM睡眠阶段柱状图高度
    private int columnAwake; //醒来阶段阶段柱状图高度
    private int viewPadding;  //view的内边距
    private int axisPadding;  //坐标轴的内边距
    private int defaultWidth;//默认大小
    private int defaultHeight;//默认大小
    private int deepColor;//深睡阶段柱状图颜色
    private int lightColor;//浅睡阶段柱状图颜色
    private int remColor;//REM睡眠阶段柱状图颜色
    private int awakeColor;//醒来阶段柱状图颜色

    private int leaveColor;//离开病床时的文字和线条颜色
    private int heartStopColor; //心跳暂停颜色
    private int midLineColor; //中间线颜色
    private int layerColor; //图标背景圆颜色
    private int axisColor; //坐标轴颜色（包括刻线，文字，起点线和终点线）

    private int nightColor; //夜间在线时长灯的颜色

    //图表数据
    private List<StartEndStateBean> sleepList;

    private TextPaint textPaint;
    private Paint columnPaint;
    private RectF columnRectF = new RectF();
    private Paint linePaint;
    private Paint otherPaint; //圆形背景和阴影层所用画笔

    private Bitmap mNodataBitmap;//没有数据相关图片时显示的bitmap
    private Bitmap leaveBitmap; //离床bitmap
    private Bitmap heartStopBitmap; //心跳暂停 bitmap
    private Bitmap moonBitmap; //月亮bitmap
    private Paint nightPaint;//夜间在线时长灯画笔

    public DaySleepCycleChartView(Context context) {
        this(context, null);
    }

    public DaySleepCycleChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DaySleepCycleChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        columnRoundCorner = MUtil.dp2px(context, 2);
        nightHeight = MUtil.dp2px(context, 15);
        axisTextHeight = MUtil.dp2px(context, 30);
        axisTextWidth = MUtil.dp2px(context, 40);
        axisHeight = MUtil.sp2px(context, 5);
        iconHeight = MUtil.dp2px(context, 21);
        midLineHeight = MUtil.dp2px(context, 1);
        leaveTimeHeight = MUtil.dp2px(context, 11);
        columnDeep = MUtil.dp2px(context, 70);
        columnLight = MUtil.dp2px(context, 52);
        columnRem = MUtil.dp2px(context, 32);
        columnAwake = MUtil.dp2px(context, 16);
        iconPadding = MUtil.dp2px(context, 8);
        viewPadding = MUtil.dp2px(context, 20);
        axisPadding = MUtil.dp2px(context, 10);
        defaultWidth = MUtil.dp2px(context, 340);

        mNodataBitmap = ImageUtil.getBitmapFromDrawable(context, R.drawable.img_no_chart_data);
        leaveBitmap = ImageUtil.getBitmapFromDrawable(context, R.drawable.ic_leave_bed);
        heartStopBitmap = ImageUtil.getBitmapFromDrawable(context, R.drawable.ic_heart_stop);
        moonBitmap = ImageUtil.getBitmapFromDrawable(context, R.drawable.ic_moon);
        // Until setChartData runs, the wanted height is just the no-data image, matching what
        // onDraw shows with no data.
        defaultHeight = mNodataBitmap.getHeight();

        deepColor = getResources().getColor(R.color.purple_4);
        lightColor = getResources().getColor(R.color.purple_3);
        remColor = getResources().getColor(R.color.purple_2);
        awakeColor = getResources().getColor(R.color.grey_3);
        leaveColor = getResources().getColor(R.color.green_light);
        heartStopColor = getResources().getColor(R.color.origin_light);
        midLineColor = getResources().getColor(R.color.grey_5);
        layerColor = getResources().getColor(R.color.grey_5);
        int shadowColor = getResources().getColor(R.color.grey_4);
        // Clearing the top bit of the alpha byte caps it at 127, so an opaque 0xFF alpha becomes
        // 0x7F. The shadow painted over the lower bars in onDraw then lets them show through
        // dimmed.
        this.shadowColor = (shadowColor & 0x7FFFFFFF);
        axisColor = getResources().getColor(R.color.white_half);
        nightColor = getResources().getColor(R.color.purple_3);


        axisTextSize = MUtil.sp2px(context, 12);
        innerTextSize = MUtil.sp2px(context, 12);

        //实例化画笔
        columnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        columnPaint.setStyle(Paint.Style.FILL);
        otherPaint = new Paint(Paint.ANTI_ALIAS_FLAG); //圆形背景和阴影层所用画笔
        otherPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.FILL);

        nightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        nightPaint.setStyle(Paint.Style.FILL);
        nightPaint.setStrokeWidth(MUtil.dp2px(context, 2));

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first, and its result is then replaced by the sizes computed from
        // the default width and height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //确定view的实际宽高
        int measuredWidth = getMeasuredLength(widthMeasureSpec, true);
        int measuredHeight = getMeasuredLength(heightMeasureSpec, false);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * 确定view的真实宽度
     */
    private int getMeasuredLength(int measureSpec, boolean isWidth) {
        int size;
        int padding;
        int result;
        //模式
        int specModePadding = MeasureSpec.getMode(measureSpec);
        //大小
        int specSizePadding = MeasureSpec.getSize(measureSpec);
        if (isWidth) {
            padding = getPaddingLeft() + getPaddingRight();
            size = defaultWidth;
        } else {
            padding = getPaddingTop() + getPaddingBottom();
            size = defaultHeight;
        }
        // EXACTLY takes the given size as is, and UNSPECIFIED takes the bare default without
        // padding. The remaining AT_MOST case adds padding to the default and caps it at the given
        // size, e.g. a 700px default plus 20px padding under a 600px bound gives 600px.
        if (specModePadding == MeasureSpec.EXACTLY) {
            result = specSizePadding;
        } else {
            if (specModePadding == MeasureSpec.UNSPECIFIED) {
                result = isWidth ? defaultWidth : defaultHeight;
            } else {
                result = size + padding;
                if (specModePadding == MeasureSpec.AT_MOST) {
                    result = Math.min(result, specSizePadding);
                }
            }
        }
        return result;
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The hours are tested as well because getXColumnNumber leaves them at -1 when a time
        // string lacks a colon. The image is centred horizontally and drawn from the top.
        if (sleepList == null || sleepList.isEmpty() || startCoordinate == -1 || endCoordinate == -1) {
            //没有数据的时候显示暂无数据
            canvas.drawBitmap(mNodataBitmap, (width - mNodataBitmap.getWidth()) / 2, 0, linePaint);
            return;
        }
        // Pixels per hour, used by drawAxis and drawNightLine; e.g. a 900px width over 9 columns
        // gives 100px per hour.
        itemWidth = (float) width / columnNumber;
        //绘制坐标轴
        drawAxis(canvas);
        //绘制夜间时长线
        drawNightLine(canvas);

        //绘制睡眠状态图表
        int start = viewPadding + iconHeight + iconPadding + columnDeep;
        // start is the y of the middle line. It sits below the top padding, the icon row with its
        // gap and the tallest (deep) bar, so deep bars and icons stay inside the view. Segments
        // are drawn in list order, so a later one paints over an earlier one where they overlap.
        for (StartEndStateBean bean : sleepList) {
            // Statuses up to 3 are sleep stages; anything above goes to drawLeaveOrHeartStop,
            // which draws only statuses 4 and 5.
            if (bean.getStatus() <= 3) {
                //绘制睡眠状态
                drawColumn(bean, canvas, start);
            } else {
                //离开或者心跳暂停
                drawLeaveOrHeartStop(bean, canvas, start);
            }
        }
        //绘制中间的分界线
        linePaint.setColor(midLineColor);
        // The middle line is drawn after the bars so it stays visible over them.
        canvas.drawRect(0, start, width, start + midLineHeight, linePaint);

        //绘制中间分界线下面的阴影
        int end = height - viewPadding - nightHeight- 2 * axisPadding - axisTextHeight;
        // The translucent shadow covers the lower halves of the bars. It runs from just below the
        // middle line down to the space kept for the axis labels, axis padding, night row and
        // bottom padding.
        otherPaint.setColor(shadowColor);
        canvas.drawRect(0, start + midLineHeight, width, end, otherPaint);
    }

    /**
     * 设置图表数据
     */
    public void setChartData(List<StartEndStateBean> chartList) {
        // The same list instance is reused and refilled, so adding to or removing from the
        // caller's list later does not change the chart.
        if (sleepList == null) {
            sleepList = new ArrayList<>();
        }
        sleepList.clear();
        // With a null or empty list the hours are not recomputed, and onDraw still shows the
        // no-data image because it checks for an empty list first. Either way the full chart
        // height is set below and a layout is requested.
        if (chartList != null && !chartList.isEmpty()) {
            sleepList.addAll(chartList);
            //计算x轴对应的刻度个数
            getXColumnNumber();
        }

        //(上下内边距+图标及其间距+柱状图+离床时长+坐标轴所占的高度+夜间时长线)
        defaultHeight = viewPadding * 2 + iconHeight + iconPadding * 2 + columnDeep * 2 + leaveTimeHeight + axisPadding * 2 + axisHeight + axisTextHeight + nightHeight;
        //更新
        requestLayout();
    }

    /**
     * 显示设备无在线数据
     */
    public void showNoData() {
        // Only the list is cleared; the hours and columnNumber keep their old values, which onDraw
        // does not read while the list is empty.
        if (sleepList == null) {
            sleepList = new ArrayList<>();
        }
        sleepList.clear();
        // The wanted height falls back to the no-data image so the view shrinks on the next
        // layout.
        defaultHeight = mNodataBitmap.getHeight();
        //更新
        requestLayout();
    }

    /**
     * 绘制x轴坐标
     */
    private void drawAxis(Canvas canvas) {
        //绘制坐标点
        int y = height - viewPadding - nightHeight - axisPadding - axisHeight - axisTextHeight;

        //当显示刻度为六或者小于六的时候，都显示所有刻度的坐标文字  7-18时显示间隔一的 19-24时显示间隔两个
        int textCoordinate = columnNumber <= 6 ? 1 : (columnNumber <= 18 ? 2 : 3);


        // y is the top of the tick marks, placed above the label row, axis padding, night row and
        // bottom padding. The label step is every hour up to 6 columns, every second hour for 7 to
        // 18, and every third for 19 to 24. E.g. 9 columns starting at 22 label 00:00, 02:00,
        // 04:00 and 06:00.
        linePaint.setColor(axisColor);
        //坐标文字设置
        textPaint.setTextSize(axisTextSize);
        textPaint.setColor(axisColor);
        //当只有一个小时的数据的时候，只绘制起始点，终点和两端的文字
        if (columnNumber == 1) {
            // A single column gets no inner ticks, only full-height ticks at both edges. The start
            // and end labels are pulled in by half a label width so the view edges do not cut them
            // off.
            canvas.drawLine(0, y, 0, axisHeight + y, linePaint);
            canvas.drawLine(width, y, width, axisHeight + y, linePaint);

            //绘制坐标下面的文字
            //起始刻度
            String startLabel = String.format(Locale.getDefault(), "%02d:00", startCoordinate % 24);
            canvas.drawText(startLabel, axisTextWidth / 2, MUtil.getBaseLine(textPaint, y + axisPadding + axisTextHeight, axisTextHeight), textPaint);

            //结束刻度
            String endLabel = String.format(Locale.getDefault(), "%02d:00", endCoordinate % 24);
            canvas.drawText(endLabel, width - axisTextWidth / 2, MUtil.getBaseLine(textPaint, y + axisPadding + axisTextHeight, axisTextHeight), textPaint);
        } else {
            // The loop runs to columnNumber inclusive so both edges get a tick; even-indexed ticks
            // are half height, odd ones full height. Hours past 23 wrap with % 24, so a start of
            // 22 plus 3 is labelled 01:00.
            for (int i = 0; i <= columnNumber; i++) {
                //刻线高度
                int lineHeight = i % 2 == 0 ? axisHeight / 2 : axisHeight;

                //绘制坐标
                canvas.drawLine(itemWidth * i, y, itemWidth * i, y + lineHeight, linePaint);


                //绘制坐标下面的文字
                //不绘制起始刻度和结束刻度，跨零点时小时数对24取余
                if (i != 0 && i != columnNumber && i % textCoordinate == 0) {
                    String label = String.format(Locale.getDefault(), "%02d:00", (startCoordinate + i) % 24);
                    canvas.drawText(label, itemWidth * i, MUtil.getBaseLine(textPaint, y + axisHeight + axisTextHeight, axisTextHeight), textPaint);
                }
            }
        }
    }

    /**
     * 绘制柱状图
     */
    private void drawColumn(StartEndStateBean bean, Canvas canvas, int midCoordinate) {
        //根据睡眠状态，置对应的颜色和高度
        int columnColor = 0;
        int columnHeight = 0;
        // Deeper sleep gives a taller bar: deep 70dp, light 52dp, REM 32dp, awake 16dp on each
        // side of the middle line. Any other status reaching here, such as a negative one, keeps
        // colour 0, which is fully transparent, and height 0.
        switch (bean.getStatus()) {
            //设置深睡
            case 0:
                columnColor = deepColor;
                columnHeight = columnDeep;
                break;
            //设置浅睡
            case 1:
                columnColor = lightColor;
                columnHeight = columnLight;
                break;
            //设置REM睡眠
            case 2:
                columnColor = remColor;
                columnHeight = columnRem;
                break;
            //设置醒来
            case 3:
                columnColor = awakeColor;
                columnHeight = columnAwake;
                break;
            default:
                break;
        }
        //设置画笔颜色
        columnPaint.setColor(columnColor);

        //绘制柱状图
        columnRectF.set(getXCoordinate(bean.getStart()), midCoordinate - columnHeight, getXCoordinate(bean.getEnd()), midCoordinate + midLineHeight + columnHeight);
        // The rectangle runs from the start x to the end x. It reaches columnHeight above the
        // middle line and the same below it, plus the line's own thickness.
        canvas.drawRoundRect(columnRectF, columnRoundCorner, columnRoundCorner, columnPaint);
    }


    /**
     * 绘制离开的状态和心跳暂停状态
     */
    private void drawLeaveOrHeartStop(StartEndStateBean bean, Canvas canvas, int midCoordinate) {
        // These locals are x positions in pixels and hide the hour fields of the same names.
        float startCoordinate = getXCoordinate(bean.getStart());
        float endCoordinate = getXCoordinate(bean.getEnd());
        // Statuses other than 4 and 5 draw nothing.
        switch (bean.getStatus()) {
            //绘制离开状态
            case 4:
                // Leave draws two lines at the segment's edges, spanning the full deep-bar height
                // above and below the middle line. An icon is centred between them in the icon
                // row, and the leave length in minutes goes under the lower bars.
                linePaint.setColor(leaveColor);

                //绘制左右2条线
                canvas.drawLine(startCoordinate, midCoordinate - columnDeep, startCoordinate, midCoordinate + midLineHeight + columnDeep, linePaint);
                canvas.drawLine(endCoordinate, midCoordinate - columnDeep, endCoordinate, midCoordinate + midLineHeight + columnDeep, linePaint);

                //绘制离床图标
                float centerCoordinate = startCoordinate + (endCoordinate - startCoordinate) / 2;
                // The icon row centre sits iconPadding above the top of a deep bar; the background
                // circle's diameter equals iconHeight.
                float iconLeaveCenter = midCoordinate - columnDeep - iconPadding - (iconHeight / 2);

                //绘制图标背景圆
                otherPaint.setColor(layerColor);
                canvas.drawCircle(centerCoordinate, iconLeaveCenter, iconHeight / 2, otherPaint);

                canvas.drawBitmap(leaveBitmap, centerCoordinate - (leaveBitmap.getWidth() / 2), iconLeaveCenter - (leaveBitmap.getHeight() / 2), null);

                //绘制离床时长文字
                textPaint.setColor(leaveColor);
                textPaint.setTextSize(innerTextSize);
                // The text band ends iconPadding plus leaveTimeHeight below the lower end of a
                // deep bar, the space set aside for it in the default height.
                int leaveTextCoordinate = midCoordinate + midLineHeight + columnDeep + iconPadding + leaveTimeHeight;
                canvas.drawText(getLeaveDuration(startCoordinate, endCoordinate), centerCoordinate, MUtil.getBaseLine(textPaint, leaveTextCoordinate, leaveTimeHeight), textPaint);
                break;
            //绘制心跳暂停标志
            case 5:
                // Heart stop marks a single moment: one line at the start x, with the icon centred
                // on that line rather than between start and end.
                linePaint.setColor(heartStopColor);

                //绘制1条线
                canvas.drawLine(startCoordinate, midCoordinate - columnDeep, startCoordinate, midCoordinate + midLineHeight + columnDeep, linePaint);

                //绘制心跳暂停图标
                float iconHeartCenter = midCoordinate - columnDeep - iconPadding - (iconHeight / 2);

                //绘制图标背景圆
                otherPaint.setColor(layerColor);
                canvas.drawCircle(startCoordinate, iconHeartCenter, iconHeight / 2, otherPaint);

                canvas.drawBitmap(heartStopBitmap, startCoordinate - (heartStopBitmap.getWidth() / 2), iconHeartCenter - (heartStopBitmap.getHeight() / 2), null);
                break;
            default:
                break;
        }
    }

    /**
     * 绘制夜间的在线状态
     */
    private void drawNightLine(Canvas canvas) {
        // startHour becomes the first hour mark within 18:00-06:00, and endHour counts every later
        // mark that also is; the line runs endHour hours from startHour. E.g. start 22 with 9
        // columns gives marks 22, 23 and 0 to 7. That yields startHour 22 and endHour 8, so the
        // line covers the first 8 hours.
        int startHour = -1;
        int endHour = 0;
        for (int i = 0; i <= columnNumber; i++) {
            int indexHour = (this.startCoordinate + i) % 24;
            if (indexHour >= 18 || indexHour <= 6) {
                //当在线时长在00:00-06:00或18:00-24:00之间时，设置开始和结束时间
                if (startHour == -1) {
                    startHour = indexHour;
                } else {
                    endHour++;
                }
            }
        }
        //没有夜间时长就不绘制
        if (startHour == -1) {
            return;
        }
        //绘制夜间时长线
        //如果开始时间小于实际开始时间 则加24
        startHour = startHour < this.startCoordinate ? startHour + 24 : startHour;
        // Adding 24 when the first night mark falls after midnight keeps its offset from the chart
        // start positive.
        float leftCoordinate = (startHour - this.startCoordinate) * itemWidth;
        float rightCoordinate = (startHour + endHour - this.startCoordinate) * itemWidth;
        // The line and moon are centred in the night row just above the bottom padding.
        float iconMoonCenter = height - viewPadding - nightHeight / 2;
        //设置画笔颜色
        nightPaint.setColor(nightColor);
        canvas.drawLine(leftCoordinate, iconMoonCenter, rightCoordinate, iconMoonCenter, nightPaint);

        //绘制月亮图标
        canvas.drawBitmap(moonBitmap, leftCoordinate + ((rightCoordinate - leftCoordinate) / 2) - (moonBitmap.getWidth() / 2), iconMoonCenter - (moonBitmap.getHeight() / 2), null);
    }

    /**
     * Set once in initView from a grey colour with its alpha capped at 127.
     */
    private int shadowColor;

    /**
     * 离开病床图标下方显示的时长
     */
    private String getLeaveDuration(float start, float end) {
        // Turns a pixel width back into seconds with columnNumber*3600/width, raises it to at
        // least 60, then rounds up to whole minutes. With width 900 and 9 columns, 25px is 900s
        // and shows 15min. 1px is 36s, raised to 60, and shows 1min.
        int duration = (int) Math.ceil(Math.max((end - start) * (columnNumber * 3600) / width, 60) / 60);
        return duration + "min";
    }

    /**
     * 计算x轴对应的刻度个数
     */
    private void getXColumnNumber() {
        if (sleepList != null) {
            if (sleepList.isEmpty()) {
                return;
            }
            //获取第一个有数据图表的开始时间点，当作图表的起始坐标
            String time = sleepList.get(0).getStart();
            // Only the hour of the first start is kept, so the chart begins on a whole hour, e.g.
            // 22:30 gives 22.
            if (!TextUtils.isEmpty(time) && time.contains(":")) {
                startCoordinate = MUtil.getHourAndMinute(time, "HH:mm")[0];
            } else {
                startCoordinate = -1;
                return;
            }

            //获取最后一个图表的结束时间点，当作图表的结束坐标
            time = sleepList.get(sleepList.size() - 1).getEnd();
            if (!TextUtils.isEmpty(time) && time.contains(":")) {
                int[] startArray = MUtil.getHourAndMinute(time, "HH:mm");
                // The end rounds up to the next whole hour unless its minutes are 0, so 06:15
                // gives 7 and 06:00 gives 6.
                endCoordinate = startArray[0] + (startArray[1] == 0 ? 0 : 1);
            } else {
                endCoordinate = -1;
                return;
            }

            // Equal hours are taken as a full day of 24 columns. Otherwise a negative difference
            // means the night crossed midnight and 24 is added, so 22 to 7 gives 7 - 22 + 24 = 9.
            if (startCoordinate == endCoordinate) {
                columnNumber = 24;
            } else {
                columnNumber = endCoordinate - startCoordinate;
                columnNumber = endCoordinate < startCoordinate ? columnNumber + 24 : columnNumber;
            }
        }
    }

    private float getXCoordinate(String time) {
        // The value from MUtil.getTimeDuration is scaled as seconds since startCoordinate:00, with
        // the full width standing for columnNumber hours. With width 900 and 9 columns, 5400 maps
        // to x 150.
        return (float) MUtil.getTimeDuration(startCoordinate, time, "HH:mm") * width / (columnNumber * 3600);
    }
}
