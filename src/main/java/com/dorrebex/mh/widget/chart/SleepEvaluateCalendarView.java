/*
 * Lays out a month calendar as a grid: a row of seven weekday headers, then one DayTextView per
 * date in week rows of seven, each completed row followed by a thin divider View. The DayScoreBean
 * list is either built for the current month or copied from setDateAndData. It is then padded with
 * out-of-month days back to the previous Sunday and forward through the following Saturday, which
 * for a full month starting on the 1st gives a whole number of weeks. initAddView turns that list
 * into children in a fixed order that onMeasure and onLayout rely on: headers first, then seven
 * cells and one divider per row. The click listener and divider color reach the children only when
 * they are rebuilt.
 */
package com.dorrebex.mh.widget.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrebex.mh.R;
import com.dorrebex.mh.service.entity.DayScoreBean;
import com.dorrebex.mh.ui.other.OnScoreBallClickListener;
import com.dorrebex.mh.util.MUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SleepEvaluateCalendarView extends ViewGroup {

    private final int DEFAULT_DAYS_IN_WEEK = 7;
    /**
     * Number of week rows. initAddView recomputes it as the padded list size divided by seven, and
     * onMeasure uses it to split the height.
     */
    private int defaultRows = 6;
    /**
     * Kept so every DayTextView is built with the same attribute set and default style as this
     * view.
     */
    private AttributeSet attrs;
    private int defStyleAttr;

    private int intervalLineColor;
    private int intervalLineHeight;
    private int paddingOfRow;
    private int paddingOfLR;
    private int weekDayColor;
    private int weekDaySize;
    private int weekendColor;

    private String[] weekDays;
    private String bestScoreDate;

    /**
     * Handed to each DayTextView only as it is created, so it must be set before setDateAndData
     * for the cells to get it.
     */
    private OnScoreBallClickListener mOnScoreBallClickListener;

    /**
     * Fallback cell width and row height, used when a measure spec is UNSPECIFIED;
     * defaultWeekHeight is the header height in every case.
     */
    private int defaultItemWidth;
    private int defaultItemHeight;
    private int defaultWeekHeight;

    private List<DayScoreBean> beanList;

    public SleepEvaluateCalendarView(Context context) {
        this(context, null);
    }

    public SleepEvaluateCalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SleepEvaluateCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.attrs = attrs;
        this.defStyleAttr = defStyleAttr;
        // Attributes are read by position in the SleepEvaluateCalendar styleable array, and each
        // default applies when the layout leaves that attribute out.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SleepEvaluateCalendar, defStyleAttr, 0);
        // ANDing with 0x19FFFFFF keeps the color's RGB and masks its alpha, so an opaque white
        // ends up at alpha 0x19, about 10% opacity.
        intervalLineColor = array.getColor(3, getResources().getColor(R.color.white) & 0x19FFFFFF);
        intervalLineHeight = array.getDimensionPixelOffset(4, MUtil.dp2px(context, 0.5f));
        weekDayColor = array.getColor(11, getResources().getColor(R.color.white_half));
        weekDaySize = array.getDimensionPixelSize(12, MUtil.sp2px(context, 14));
        array.recycle();
        weekendColor = getResources().getColor(R.color.purple_3);
        weekDays = getResources().getStringArray(R.array.weekDayArray);
        paddingOfRow = MUtil.dp2px(context, 5f);
        paddingOfLR = MUtil.dp2px(context, 10f);

        defaultItemWidth = MUtil.dp2px(getContext(), 48);
        defaultItemHeight = MUtil.dp2px(getContext(), 67);
        defaultWeekHeight = MUtil.dp2px(getContext(), 40);
        beanList = new ArrayList<>();
        // The view starts out showing the current month, so it has children to measure before any
        // data arrives.
        createDefaultData();

        initAddView();
    }

    // Adds a day outside the current month, either at the front or at the end of the list
    private void addBeanList(String date, boolean addToFront) {
        // Padding days carry only a date and currMonth false; their weekend flag comes later from
        // their column in initAddView.
        DayScoreBean bean = new DayScoreBean();
        bean.setDate(date);
        bean.setCurrMonth(false);
        if (addToFront) {
            beanList.add(0, bean);
        } else {
            beanList.add(bean);
        }
    }

    /**
     * Appends one bean per day of the current month, dated yyyy-MM-dd, then pads to whole weeks;
     * it does not clear the list, so callers start from an empty one.
     */
    private void createDefaultData() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        // Moves to the 1st so firstDayOfWeek is that day's Calendar weekday, 1 for Sunday through
        // 7 for Saturday.
        c.set(year, month - 1, 1);
        int firstDayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        int daysInMonth = MUtil.getDaysOfMonth(year, month);
        for (int day = 1; day <= daysInMonth; day++) {
            DayScoreBean bean = new DayScoreBean();
            bean.setDate(String.format(Locale.getDefault(), "%04d-%02d-%02d", year, month, day));

            // Weekday of this date: with the 1st on a Friday (6), day 3 gives 6 + 2 = 8, which the
            // loop brings back to 1, Sunday, so that day is marked weekend.
            int dayOfWeek = firstDayOfWeek + (day - 1) % DEFAULT_DAYS_IN_WEEK;
            while (dayOfWeek > 7) {
                dayOfWeek -= 7;
            }
            boolean isWeekend = dayOfWeek == Calendar.SUNDAY || dayOfWeek == Calendar.SATURDAY;
            bean.setWeekend(isWeekend);
            beanList.add(bean);
        }

        getCompleteMonthData();
    }

    /**
     * Pads beanList in place from its first date. A backward pass inserts days at the front until
     * a Sunday is reached, and a forward pass appends days up to, but not including, the next
     * Sunday.
     */
    private void getCompleteMonthData() {
        int[] yearMonthDay = MUtil.getYearMonthDay(beanList.get(0).getDate());
        Calendar c = Calendar.getInstance();
        // The month in the yyyy-MM-dd date is 1-based, so one is subtracted for Calendar's 0-based
        // month field.
        c.set(yearMonthDay[0], yearMonthDay[1] - 1, yearMonthDay[2]);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        //获取当月1号往前推展示至上一个周日
        while (c.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
            c.add(Calendar.DATE, -1);//在当前天数上减一
            // Inserting at index 0 while walking backwards keeps the leading days in date order; a
            // month starting on Wednesday gains Sunday, Monday and Tuesday in front.
            addBeanList(dateFormat.format(new Date(c.getTimeInMillis())), true);
        }
        //从下个月1号往后推展示至下个月的周日之前
        c.set(yearMonthDay[0], yearMonthDay[1], yearMonthDay[2]);
        while (c.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
            addBeanList(dateFormat.format(new Date(c.getTimeInMillis())), false);
            c.add(Calendar.DATE, 1);//在当前天数上加一
        }
    }

    /**
     * Creates all children from beanList in the order that onMeasure and onLayout expect; old
     * children must be removed first, as setDateAndData does.
     */
    private void initAddView() {

        // Integer division: a padded 35-day list gives 5 rows.
        defaultRows = beanList.size() / DEFAULT_DAYS_IN_WEEK;
        //添加表头
        for (int i = 0; i < DEFAULT_DAYS_IN_WEEK; i++) {
            TextView textView = new TextView(getContext());
            textView.setText(weekDays[i]);
            // The first and last header columns use weekendColor, matching the Sunday-first order
            // of the padded list.
            textView.setTextColor(i == 0 || i == DEFAULT_DAYS_IN_WEEK - 1 ? weekendColor : weekDayColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, weekDaySize);
            textView.setGravity(Gravity.CENTER);
            addView(textView);
        }
        for (int i = 0; i < beanList.size(); i++) {
            int index = i % DEFAULT_DAYS_IN_WEEK;
            // Weekend is set again by column, because the padded list begins on a Sunday, so
            // columns 0 and 6 are Sunday and Saturday. This only sets the flag and never clears
            // it.
            if (index == 0 || index == DEFAULT_DAYS_IN_WEEK - 1) {
                beanList.get(i).setWeekend(true);
            }
            // With no bestScoreDate set, String.equals(null) is false, so no day is flagged.
            if (beanList.get(i).getDate().equals(bestScoreDate)) {
                beanList.get(i).setBestScore(true);
            }
            DayTextView dayTextView = new DayTextView(getContext(), attrs, defStyleAttr);
            if (mOnScoreBallClickListener != null) {
                dayTextView.setOnScoreBallClickListener(mOnScoreBallClickListener);
            }
            dayTextView.setDayAndScore(beanList.get(i));
            addView(dayTextView);
            // After each seventh cell a divider View is added, so each completed week row ends
            // with one.
            int nextRowIndex = i + 1;
            if (nextRowIndex % DEFAULT_DAYS_IN_WEEK == 0) {
                View view = new View(getContext());
                view.setBackgroundColor(intervalLineColor);
                addView(view);
            }
        }
    }

    /**
     * Places children left to right in rows of seven at their measured sizes. index counts only
     * header and day cells, so a row ends when index % 7 is 6 (indices 6, 13, 20, ...), and the
     * next row restarts at x = 0.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int actualWidth = 0;
        int actualHeight = 0;
        for (int i = 0, index = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            int width = childAt.getMeasuredWidth();
            int height = childAt.getMeasuredHeight();

            int right;
            int bottom;
            if (childAt instanceof TextView) { //该子控件是星期条目，直接进行摆放
                right = actualWidth + width;
                bottom = actualHeight + height;
                childAt.layout(actualWidth, actualHeight, actualWidth + width, actualHeight + height);
                if (index % DEFAULT_DAYS_IN_WEEK == 6) {
                    actualHeight = bottom;
                    actualWidth = 0;
                } else {
                    actualWidth = right;
                }
                index++;
            } else if (childAt instanceof DayTextView) {//该子控件是日期条目，直接进行摆放
                right = actualWidth + width;
                bottom = actualHeight + height;
                childAt.layout(actualWidth, actualHeight, actualWidth + width, actualHeight + height);
                if (index % DEFAULT_DAYS_IN_WEEK == 6) {
                    actualHeight = bottom;
                    actualWidth = 0;
                } else {
                    actualWidth = right;
                }
                index++;
            } else {  //该子控件是分割线，视觉上需要对左右两边进行一定距离偏移
                childAt.layout(actualWidth + paddingOfLR, actualHeight + paddingOfRow, actualWidth + width - paddingOfLR, actualHeight + height + paddingOfRow);
                // Dividers are not counted in index. Each one takes a band of paddingOfRow above
                // and below plus its line height, and the next row starts below that band.
                actualHeight = actualHeight + paddingOfRow * 2 + intervalLineHeight;
            }
        }
    }

    /**
     * Gives each header and day cell an exact size: width / 7 per column, defaultWeekHeight for
     * headers, and (height - header height) / rows for day rows. With UNSPECIFIED specs the
     * defaults apply, e.g. 5 rows give 67dp * 5 + 40dp = 375dp of height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if ((heightMode == MeasureSpec.UNSPECIFIED || widthMode == MeasureSpec.UNSPECIFIED)) {
            if (widthMode == MeasureSpec.UNSPECIFIED) {
                widthSize = defaultItemWidth * DEFAULT_DAYS_IN_WEEK;
            }
            if (heightMode == MeasureSpec.UNSPECIFIED) {
                heightSize = defaultItemHeight * defaultRows + defaultWeekHeight;
            }
        }
        int dayTextViewWidth = widthSize / DEFAULT_DAYS_IN_WEEK;
        int dayTextViewHeight = (heightSize - defaultWeekHeight) / defaultRows;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            int heightSpec;
            int widthSpec;
            if (childAt instanceof TextView) {
                widthSpec = MeasureSpec.makeMeasureSpec(dayTextViewWidth, MeasureSpec.EXACTLY);
                heightSpec = MeasureSpec.makeMeasureSpec(defaultWeekHeight, MeasureSpec.EXACTLY);
            } else if (childAt instanceof DayTextView) {
                widthSpec = MeasureSpec.makeMeasureSpec(dayTextViewWidth, MeasureSpec.EXACTLY);
                heightSpec = MeasureSpec.makeMeasureSpec(dayTextViewHeight, MeasureSpec.EXACTLY);
            } else {
                widthSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST);
                // A plain View's default measuring takes the full AT_MOST size, so the divider
                // spans the width and is intervalLineHeight tall.
                heightSpec = MeasureSpec.makeMeasureSpec(intervalLineHeight, MeasureSpec.AT_MOST);
            }
            childAt.measure(widthSpec, heightSpec);
        }
        // The reported height adds one divider band per gap between rows: 5 rows with 5dp row
        // padding and a 0.5dp line add 4 * 10.5dp = 42dp to heightSize.
        setMeasuredDimension(widthSize, heightSize + (paddingOfRow * 2 + intervalLineHeight) * (defaultRows - 1));
    }

    /**
     * Replaces the shown month. A null or empty list falls back to the current month; otherwise
     * the given beans are copied and padded around the first one's date, and all children are
     * rebuilt.
     */
    public void setDateAndData(List<DayScoreBean> dayScoreBeanList, String bestScoreDate) {
        this.bestScoreDate = bestScoreDate;
        if (beanList == null) {
            beanList = new ArrayList<>();
        }
        beanList.clear();

        if (dayScoreBeanList == null || dayScoreBeanList.isEmpty()) {
            createDefaultData();
        } else {
            beanList.addAll(dayScoreBeanList);
            getCompleteMonthData();
        }

        removeAllViews();
        initAddView();
        invalidate();
    }

    /**
     * These setters only store the value: the color is used when children are next built, and the
     * sizes at the next measure and layout pass.
     */
    public void setIntervalLineColor(int intervalLineColor) {
        this.intervalLineColor = intervalLineColor;
    }

    public void setIntervalLineHeight(int intervalLineHeight) {
        this.intervalLineHeight = intervalLineHeight;
    }

    public void setOnScoreBallClickListener(OnScoreBallClickListener onScoreBallClickListener) {
        this.mOnScoreBallClickListener = onScoreBallClickListener;
    }

    public void setPaddingOfLR(int paddingOfLR) {
        this.paddingOfLR = paddingOfLR;
    }

    public void setPaddingOfRow(int paddingOfRow) {
        this.paddingOfRow = paddingOfRow;
    }
}
