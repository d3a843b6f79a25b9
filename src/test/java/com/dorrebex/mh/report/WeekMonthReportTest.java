package com.dorrebex.mh.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.dorrebex.mh.AppHost;
import com.dorrebex.mh.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The week (Monday to Sunday) and month reports; their ranges; a day of them opens the day report. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = ReportHost.PHONE)
public class WeekMonthReportTest {
    /**
     * A new ReportHost is made in each test and closed after it; it stays null if a test fails
     * before creating one.
     */
    private ReportHost h;

    @After
    public void close() {
        if (h != null) h.close();
    }

    /**
     * Uses the default locale, so the expected labels are formatted the way the screen formats
     * them.
     */
    static String format(Calendar c, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(c.getTime());
    }

    /**
     * Walks back from now one day at a time to this week's Monday (today itself on a Monday), then
     * whole weeks. For example, on a Thursday with weeksAgo 1 it goes back 3 days, then 7 more.
     * The time of day of now is kept.
     */
    static Calendar monday(int weeksAgo) {
        Calendar c = Calendar.getInstance();
        while (c.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) c.add(Calendar.DATE, -1);
        c.add(Calendar.DATE, -7 * weeksAgo);
        return c;
    }

    /**
     * The week label as the tab prints it: Monday, then the Sunday six days later, both in
     * yyyy.MM.dd form.
     */
    static String week(int weeksAgo) {
        Calendar c = monday(weeksAgo);
        String start = format(c, "yyyy.MM.dd");
        c.add(Calendar.DATE, 6);
        return start + " - " + format(c, "yyyy.MM.dd");
    }

    /** A finger's tap on the first score ball found, scanning the chart from the left. */
    static boolean tapBall(View chart) {
        // Scans every third pixel, column by column from the left. The leftmost point the chart
        // consumes wins. An ACTION_DOWN that the chart accepts is completed by an ACTION_UP 50 ms
        // later, which makes it a tap. If no point is consumed the method returns false.
        for (int x = 1; x < chart.getWidth(); x += 3) {
            for (int y = 1; y < chart.getHeight(); y += 3) {
                long t = SystemClock.uptimeMillis();
                if (chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))) {
                    chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void lastWeekAndItsMonthShowTheNightsAndOpenTheirDays() throws Exception {
        h = new ReportHost();
        Calendar wednesday = monday(1), friday = monday(1);
        wednesday.add(Calendar.DATE, 2);
        friday.add(Calendar.DATE, 4);
        // monday() keeps the current time of day, so the difference is whole days. For example,
        // run on a Monday it gives 5. The second import, two days later, is the Friday's night.
        int toWednesday = (int) ((System.currentTimeMillis() - wednesday.getTimeInMillis()) / 86400000L);
        // The assertions below expect 59 min of sleep for the Wednesday night, an average of 3h
        // 59min over both nights, and Friday as the best day.
        h.api.importNight(h.userId, h.nightJson(ReportHost.night(toWednesday, 23, 60), h.userId));
        h.api.importNight(h.userId, h.nightJson(ReportHost.night(toWednesday - 2, 22, 420), h.userId));
        // Opened only after both imports, so the reports load with the nights.
        h.open();
        ViewPager vp = h.main.findViewById(R.id.vp_fragment_one);
        // Tab 1 is the week report; it starts on the current week, and one step back shows last
        // week.
        h.tab(1);
        assertEquals(week(0), h.text(R.id.tv_select_date));
        h.click(R.id.aiv_previous);
        assertEquals(week(1), h.text(R.id.tv_select_date));
        assertTrue(AppHost.waitFor(() -> !ReportHost.text(h.page(), R.id.tv_avg_score).equals("--"), 10000));
        // The condition never holds, so this is only a fixed 500 ms pause that lets the rest of
        // the page fill in.
        AppHost.waitFor(() -> false, 500);
        assertEquals(ReportHost.text(h.card(0), R.id.tv_evaluate_score), ReportHost.text(h.page(), R.id.tv_avg_score));
        assertEquals(format(friday, "dd") + " Friday", ReportHost.text(h.page(), R.id.tv_best_sleep_day));
        assertEquals("3h 59min", ReportHost.text(h.page(), R.id.tv_avg_sleep_time));
        // The charts are drawn before tapBall scans them.
        ReportHost.drawCharts(h.page());
        // the Wednesday ball opens that day
        assertTrue(tapBall(h.page().findViewById(R.id.ecv_week_fragment)));
        // Pager item 0 is the day report, whose date label must switch to the tapped Wednesday.
        assertTrue(AppHost.waitFor(() -> vp.getCurrentItem() == 0
                && h.text(R.id.tv_select_date).equals(format(wednesday, "yyyy.MM.dd")), 5000));
        assertTrue(AppHost.waitFor(() -> h.text(R.id.tv_sleep_duration).equals("59min"), 10000));
        // the month of that Wednesday
        h.tab(2);
        // The month tab opens on the current month; one step back is needed when last week's
        // Wednesday fell in the month before.
        if (!format(wednesday, "MM").equals(format(Calendar.getInstance(), "MM"))) h.click(R.id.aiv_previous);
        assertEquals(format(wednesday, "yyyy.MM"), h.text(R.id.tv_select_date));
        // The Friday is two days after the Wednesday and can fall into the next month, and then
        // this month holds only one scored day.
        int days = format(friday, "MM").equals(format(wednesday, "MM")) ? 2 : 1;
        assertTrue(AppHost.waitFor(() -> ReportHost.scoredDays(h.page()).size() == days, 10000));
        ReportHost.drawCharts(h.page());
        // The earliest scored day of the month is the Wednesday, so tapping it must open that day.
        ReportHost.scoredDays(h.page()).get(0).performClick();
        assertTrue(AppHost.waitFor(() -> vp.getCurrentItem() == 0
                && h.text(R.id.tv_select_date).equals(format(wednesday, "yyyy.MM.dd")), 5000));
    }

    @Test
    public void stepsOverDaysWeeksAndMonthsAndEmptyRanges() throws Exception {
        // The day report opens on yesterday, so each of the 40 steps back moves the label one more
        // day into the past.
        h = new ReportHost().open();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -1);
        for (int i = 0; i < 40; i++) {
            day.add(Calendar.DATE, -1);
            h.click(R.id.aiv_previous);
            assertEquals(format(day, "yyyy.MM.dd"), h.text(R.id.tv_select_date));
        }
        h.tab(1);
        // Sixty weeks back and the same number forward; each step must show week(i), including
        // across year ends.
        for (int i = 1; i <= 60; i++) {
            h.click(R.id.aiv_previous);
            assertEquals(week(i), h.text(R.id.tv_select_date));
        }
        for (int i = 59; i >= 0; i--) {
            h.click(R.id.aiv_next);
            assertEquals(week(i), h.text(R.id.tv_select_date));
        }
        // Back on the current week, the next arrow stops being clickable.
        assertTrue(AppHost.waitFor(() -> !h.main.findViewById(R.id.aiv_next).isClickable(), 10000));
        // No nights are imported in this test, so the averages show their placeholders.
        assertTrue(AppHost.waitFor(() -> ReportHost.text(h.page(), R.id.tv_avg_heart_rate).equals("-- bpm"), 10000));
        assertEquals("--", ReportHost.text(h.page(), R.id.tv_avg_score));
        ReportHost.drawCharts(h.page());
        h.tab(2);
        Calendar month = Calendar.getInstance();
        assertEquals(format(month, "yyyy.MM"), h.text(R.id.tv_select_date));
        // Fourteen months back crosses at least one year boundary; in the past the next arrow
        // stays clickable.
        for (int i = 0; i < 14; i++) {
            month.add(Calendar.MONTH, -1);
            h.click(R.id.aiv_previous);
            assertEquals(format(month, "yyyy.MM"), h.text(R.id.tv_select_date));
        }
        assertTrue(AppHost.waitFor(() -> ReportHost.text(h.page(), R.id.tv_avg_body_move).equals("-- times"), 10000));
        assertTrue(h.main.findViewById(R.id.aiv_next).isClickable());
        ReportHost.drawCharts(h.page());
    }
}
