/*
 * Popup that lets the user pick a date on three wheels, keeping the chosen year, month and day as
 * strings in fields, with month and day padded to two digits. initContentView builds the wheels
 * from the year, month and day lists, then attaches listeners that update those fields. A month
 * change, or a year change while February is selected, rebuilds the day list and pushes it to the
 * day wheel. Confirming the popup passes the three strings to the OnDatePickListener.
 * setSelectDate and setYearRange only change fields and lists, so their values show on the wheels
 * only when called before initContentView reads them.
 */
package com.dorrebex.mh.widget.pop;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DateWheelPicker extends CommonPopup {
    private OnDatePickListener listener;

    //时间控件：年份从1900到今年
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;

    /**
     * Months with 31 and with 30 days, in the two-digit form used by monthList; 02 is in neither
     * list and falls through to the leap-year check.
     */
    private final List<String> bigMonths = Arrays.asList("01", "03", "05", "07", "08", "10", "12");
    private final List<String> smallMonths = Arrays.asList("04", "06", "09", "11");

    /**
     * Current selection, written by the wheel listeners and by setSelectDate, and read on confirm.
     */
    private String year = "";
    private String month = "";
    private String day = "";

    private List<String> yearList = new ArrayList<>();
    private List<String> monthList = new ArrayList<>();
    private List<String> dayList = new ArrayList<>();

    public DateWheelPicker(Context context) {
        super(context);
        // 初始化默认数据
        setYearRange(1900, Calendar.getInstance().get(Calendar.YEAR));
        // Index 80 of the default range that starts at 1900 is 1980.
        year = yearList.get(80);

        for (int i = 1; i <= 12; i++) {
            // Produces month strings 01 to 12.
            monthList.add(String.format(Locale.getDefault(), "%02d", i));
        }
        month = monthList.get(0);

        // Starts with 31 days to match the default month 01.
        initDayList(31);
        day = dayList.get(0);
    }

    /**
     * 根据月份，生成日期列表
     *
     * @param count，当月的天数
     */
    private void initDayList(int count) {
        // The list always holds 01 up to its size, so an equal size means equal content and the
        // rebuild is skipped, e.g. when going from month 01 to 03.
        if (dayList.size() == count) {
            return;
        }
        dayList.clear();
        for (int i = 1; i <= count; i++) {
            dayList.add(String.format(Locale.getDefault(), "%02d", i));
        }
    }

    private boolean isLeapYear(int year) {
        // Gregorian rule: 2000 is a leap year, 1900 is not.
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }

    private void manageWheelListener() {
        yearWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(boolean isUser, int selectedIndex, String item) {
                year = item;
                // Only February depends on the year; for any other month the day list stays as it
                // is.
                if (month.equals("02")) {
                    int y = Integer.parseInt(item);
                    int count = isLeapYear(y) ? 29 : 28;
                    initDayList(count);
                    // A user scroll keeps the day wheel's position index; otherwise the stored day
                    // string is selected again.
                    if (isUser) {
                        dayWheel.setItemList(dayList, dayWheel.getSelectedIndex());
                    } else {
                        dayWheel.setItemList(dayList, day);
                    }
                }
            }
        });

        monthWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(boolean isUser, int selectedIndex, String item) {
                month = item;
                int count;
                if (bigMonths.contains(item)) {
                    count = 31;
                } else if (smallMonths.contains(item)) {
                    count = 30;
                } else {
                    // February gets 29 days in a leap year and 28 otherwise, using the year
                    // currently stored.
                    count = isLeapYear(Integer.parseInt(year)) ? 29 : 28;
                }
                initDayList(count);
                if (isUser) {
                    dayWheel.setItemList(dayList, dayWheel.getSelectedIndex());
                } else {
                    dayWheel.setItemList(dayList, day);
                }
            }
        });

        dayWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            public void onSelected(boolean isUser, int selectedIndex, String item) {
                // Records the day so the confirm listener reports it.
                day = item;
            }
        });
    }

    @Override
    protected View initContentView() {
        LinearLayout layout = new LinearLayout(c);
        // Horizontal row holding three equal-weight cells, each centering one wheel.
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layoutParam);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);

        // Shared by all three cells, where weight 1 splits the width evenly.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        LinearLayout.LayoutParams wheelParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout ll_year = new LinearLayout(c);
        ll_year.setLayoutParams(param);
        ll_year.setGravity(Gravity.CENTER);

        yearWheel = new WheelView(c);
        yearWheel.setLayoutParams(wheelParam);
        yearWheel.setTextSize(16, 40);
        yearWheel.setTextColor(Color.WHITE, 0xFF7D55FF);
        yearWheel.setOffSet(1);
        yearWheel.setMaskColor(0xFFC0C0C0);
        yearWheel.setMaskVisible(false);
        ll_year.addView(yearWheel);
        layout.addView(ll_year);

        // Selects the wheel item equal to the stored year.
        yearWheel.setItemList(yearList, year);

        LinearLayout ll_mon = new LinearLayout(c);
        ll_mon.setLayoutParams(param);
        ll_mon.setGravity(Gravity.CENTER);
        monthWheel = new WheelView(c);
        monthWheel.setLayoutParams(wheelParam);
        monthWheel.setTextSize(16, 40);
        monthWheel.setTextColor(Color.WHITE, 0xFF7D55FF);
        monthWheel.setOffSet(1);
        monthWheel.setMaskColor(0xFFC0C0C0);
        monthWheel.setMaskVisible(false);
        ll_mon.addView(monthWheel);
        layout.addView(ll_mon);
        monthWheel.setItemList(monthList, month);

        LinearLayout ll_day = new LinearLayout(c);
        ll_day.setLayoutParams(param);
        ll_day.setGravity(Gravity.CENTER);
        dayWheel = new WheelView(c);
        dayWheel.setLayoutParams(wheelParam);
        dayWheel.setTextSize(16, 40);
        dayWheel.setTextColor(Color.WHITE, 0xFF7D55FF);
        dayWheel.setOffSet(1);
        dayWheel.setMaskColor(0xFFC0C0C0);
        dayWheel.setMaskVisible(false);
        ll_day.addView(dayWheel);
        layout.addView(ll_day);
        dayWheel.setItemList(dayList, day);

        // Attached only once all three wheels exist, because the year and month listeners write to
        // dayWheel.
        manageWheelListener();
        return layout;
    }

    @Override
    protected void setContentViewAfter(View contentView) {
        super.setContentViewAfter(contentView);
        // On confirm, reports the three stored strings as they stand at that moment.
        super.setOnConfirmListener(new OnConfirmListener() {
            @Override
            public void onConfirm() {
                if (listener != null) {
                    listener.onSelected(year, month, day);
                }
            }
        });
    }

    public void setOnDatePickListener(OnDatePickListener listener) {
        this.listener = listener;
    }

    /**
     * 设置选择日期
     */
    public void setSelectDate(String date_yyyy_MM_dd) {
        // Expects the yyyy-MM-dd layout: characters 0 to 3 are the year, 5 and 6 the month, and 8
        // onward the day; a string shorter than 8 characters throws.
        year = date_yyyy_MM_dd.substring(0, 4);
        // A value missing from its list falls back to the constructor default.
        if (!yearList.contains(year)) {
            year = yearList.get(80);
        }
        month = date_yyyy_MM_dd.substring(5, 7);
        if (!monthList.contains(month)) {
            month = monthList.get(0);
        }
        day = date_yyyy_MM_dd.substring(8);
        // The day is checked against the current day list, which is not rebuilt here for the new
        // month.
        if (!dayList.contains(day)) {
            day = dayList.get(0);
        }
    }

    /**
     * 设置时间区间
     *
     * @param yearBegin 起始时间
     * @param yearEnd   终止时间
     */
    public void setYearRange(int yearBegin, int yearEnd) {
        // Begin must be strictly before end, so the list holds at least two years, e.g. 1990 to
        // 1993 gives four strings, 1990 through 1993.
        if (yearBegin >= yearEnd) {
            throw new IllegalArgumentException("the range bound is illegal");
        }
        yearList.clear();
        for (int i = yearBegin; i <= yearEnd; i++) {
            yearList.add("" + i);
        }
    }

    public interface OnDatePickListener {
        void onSelected(String year, String month, String day);
    }
}
