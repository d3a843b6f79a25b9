/*
 * Both tests drive the report tab through a ReportHost kept in a field, so close() can release it
 * after each test. The first imports nights for the user and for a second user the user follows.
 * It then checks the card strip, switching between the two users' reports, stepping back a day and
 * pulling to refresh when a night arrives, stepping forward to today, picking a day on the month
 * calendar and scrolling back to the top. The second test opens with no night and checks the empty
 * values, the advice toast and the location permission requests.
 */
package com.dorrebex.mh.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dorrebex.mh.AppHost;
import com.dorrebex.mh.R;
import com.dorrebex.mh.cache.MGlobal;
import com.dorrebex.mh.service.presenter.AddUserFollowPresenter;
import com.dorrebex.mh.service.view.BaseParamErrorView;
import com.dorrebex.mh.widget.scrollVp.ScrollableLayout;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The day report and the strip of score cards (the user's and the followed users'). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = ReportHost.PHONE)
public class DayReportTest {
    private ReportHost h;

    @After
    public void close() {
        // h stays null if the ReportHost constructor threw, leaving nothing to close.
        if (h != null) h.close();
    }

    static void follow(ReportHost h, com.dorrebex.mh.ui.base.BaseActivity activity, int other) {
        // A one-element array lets the anonymous view set the flag that the wait polls.
        boolean[] done = {false};
        AddUserFollowPresenter p = new AddUserFollowPresenter();
        p.attachView(new BaseParamErrorView<String>() {
            public Object getParam() { return other; }
            public void onSuccess(String s) { done[0] = true; }
            public void onErrorMsg(String s) { throw new AssertionError(s); }
        });
        p.handle(activity);
        assertTrue(AppHost.waitFor(() -> done[0], 5000));
    }

    /** A finger drawn down the report tab's header. */
    static void pullDown(View v) {
        // The finger starts 40 px down, moves 30 px every 16 ms for 20 steps, and lets go at y
        // 640, 600 px below the start, 340 ms after touching.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = 40;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y + i * 30, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 340, MotionEvent.ACTION_UP, x, y + 600, 0));
    }

    @Test
    public void theDayOfTheUserAndOfAFollowedUser() throws Exception {
        h = new ReportHost();
        // The assertions pair night(1, 21, 150) with a duration of 2h29, night(1, 22, 120) with
        // 1h59 and a 22:00 bedtime, and night(2, 23, 60) with 59min.
        h.api.importNight(h.userId, h.nightJson(ReportHost.night(1, 21, 150), h.userId));
        String otherMobile = ReportHost.newMobile();
        int other = h.api.createUser(otherMobile, ReportHost.PASSWORD);
        h.api.importNight(other, h.nightJson(ReportHost.night(1, 22, 120), other));
        // The callback gets an activity from open() and uses it to make the user follow the second
        // user, so the strip holds a second card.
        h.open(login -> follow(h, login, other));
        // the strip: my card, then the followed user's; yesterday's day report is mine
        assertTrue(AppHost.waitFor(() -> h.text(R.id.tv_sleep_duration).equals("2h29"), 10000));
        assertEquals(ReportHost.date(1, "yyyy.MM.dd"), h.text(R.id.tv_select_date));
        // Card 1 belongs to the followed user and is labelled with that user's mobile.
        assertEquals(h.context.getString(R.string.focus_device, otherMobile), ReportHost.text(h.card(1), R.id.tv_bottom));
        assertFalse(ReportHost.text(h.card(1), R.id.tv_evaluate_score).equals("--"));
        // Clicking that card switches the day report to the followed user.
        h.card(1).performClick();
        assertTrue(AppHost.waitFor(() -> h.text(R.id.tv_sleep_duration).equals("1h59"), 10000));
        assertEquals("22:00", h.text(R.id.tv_go_bed));
        // the day before: nothing yet; a night arrives and the user pulls the page down
        h.click(R.id.aiv_previous);
        assertEquals(ReportHost.date(2, "yyyy.MM.dd"), h.text(R.id.tv_select_date));
        assertTrue(AppHost.waitFor(() -> h.text(R.id.tv_sleep_duration).equals("--"), 10000));
        h.api.importNight(other, h.nightJson(ReportHost.night(2, 23, 60), other));
        // The condition never holds, so this simply lets 1.5 s pass; the result is ignored.
        AppHost.waitFor(() -> false, 1500);
        pullDown(h.main.findViewById(R.id.srl_fragment_one));
        // the spinner's 200 ms animation: its end (not run here, views are not drawn) starts the refresh
        java.lang.reflect.Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        // Child 1 of the refresh layout is taken as the spinner, and its animation end is run by
        // hand.
        end.invoke(((ViewGroup) h.main.findViewById(R.id.srl_fragment_one)).getChildAt(1));
        assertTrue(AppHost.waitFor(() -> h.text(R.id.tv_sleep_duration).equals("59min"), 10000));
        assertTrue(ReportHost.text(h.card(1), R.id.tv_evaluate_score).matches("\\d+"));
        // up to today, where "next" stops
        h.click(R.id.aiv_next);
        h.click(R.id.aiv_next);
        assertEquals(ReportHost.date(0, "yyyy.MM.dd"), h.text(R.id.tv_select_date));
        assertTrue(AppHost.waitFor(() -> !h.main.findViewById(R.id.aiv_next).isClickable(), 10000));
        // the month calendar: the two scored days; the later one opens yesterday
        h.click(R.id.tv_select_date);
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.sec_month_fragment) != null, 5000));
        Dialog calendar = ShadowDialog.getLatestDialog();
        // If yesterday fell in the previous month, the calendar starts on today's month and is
        // stepped back once.
        if (!ReportHost.date(1, "MM").equals(ReportHost.date(0, "MM"))) calendar.findViewById(R.id.aiv_previous).performClick();
        // Two scored days show when both nights fall in the same month; e.g. if yesterday was the
        // 1st, the day before is in the previous month and only one shows.
        int days = ReportHost.date(1, "MM").equals(ReportHost.date(2, "MM")) ? 2 : 1;
        assertTrue(AppHost.waitFor(() -> ReportHost.scoredDays(calendar.getWindow().getDecorView()).size() == days, 5000));
        // The last scored day is the later one, yesterday.
        ReportHost.scoredDays(calendar.getWindow().getDecorView()).get(days - 1).performClick();
        assertFalse(calendar.isShowing());
        assertTrue(AppHost.waitFor(() -> h.text(R.id.tv_select_date).equals(ReportHost.date(1, "yyyy.MM.dd")), 2000));
        assertTrue(AppHost.waitFor(() -> h.text(R.id.tv_sleep_duration).equals("1h59"), 10000));
        // back to the top of the page
        ScrollableLayout sl = h.main.findViewById(R.id.sl_fragment_one);
        // Scrolling far past the content makes the to-top button show.
        sl.scrollTo(0, 10000);
        assertEquals(View.VISIBLE, h.main.findViewById(R.id.aiv_to_top).getVisibility());
        h.click(R.id.aiv_to_top);
        // This gives the scroll back half a second to finish.
        AppHost.waitFor(() -> false, 500);
        assertEquals(0, sl.getScrollY());
    }

    @Test
    public void aDayWithoutANight() throws Exception {
        h = new ReportHost().open();
        assertTrue(AppHost.waitFor(() -> ReportHost.text(h.page(), R.id.tv_deep_sleep_percent).equals("0%"), 10000));
        for (int id : new int[] {R.id.tv_sleep_time, R.id.tv_sleep_duration, R.id.tv_go_bed, R.id.tv_wake_up,
                R.id.tv_deep_sleep_duration, R.id.tv_snore_count, R.id.tv_interrupt_count, R.id.tv_breath_rate,
                R.id.tv_body_move, R.id.tv_body_revolve}) {
            assertEquals("--", ReportHost.text(h.page(), id));
        }
        assertEquals("0%", ReportHost.text(h.page(), R.id.tv_deep_sleep_percent));
        assertEquals("--", ReportHost.text(h.card(0), R.id.tv_evaluate_score));
        ReportHost.drawCharts(h.page()); // the charts' "no data" state
        // no advice for a night without sleep data
        h.click(R.id.advice_btn);
        assertEquals(h.string(R.string.sleep_report_chunyu_advice_none), ReportHost.toast());
        // the location for updateUserExtraColumn: refused, then allowed but no fix comes (no AMap here)
        Intent ask = null;
        // This drains every started intent, keeping the last location permission request.
        for (Intent i = AppHost.nextStarted(); i != null; i = AppHost.nextStarted()) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(i.getAction())) ask = i;
        }
        assertNotNull(ask);
        // Refusing leads to a dialog whose text names the location permission.
        AppHost.answerPermissions(h.main, ask, false);
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null, 2000));
        assertTrue(ReportHost.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_content)
                .contains(h.string(R.string.permission_location)));
        h.click(R.id.aiv_previous);
        Intent again = null;
        // After going back a day, the next started intent is polled up to 100 times at 100 ms,
        // about 10 s in all.
        for (int n = 0; n < 100 && again == null; n++) {
            AppHost.waitFor(() -> false, 100);
            again = AppHost.nextStarted();
        }
        assertNotNull(again);
        AppHost.answerPermissions(h.main, again, true);
        AppHost.waitFor(() -> false, 2000);
        // With no fix, the longitude stays at -1 and the user's extra column at index 1 on the
        // server stays empty.
        assertEquals(-1, MGlobal.get().getLongitude(), 0);
        assertEquals("", h.api.userExtra(h.userId)[1]);
    }
}
