package com.dorrebex.mh;

import static com.dorrebex.mh.SignedInUser.click;
import static com.dorrebex.mh.SignedInUser.started;
import static com.dorrebex.mh.SignedInUser.string;
import static com.dorrebex.mh.SignedInUser.text;
import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.dorrebex.mh.cache.MGlobal;
import com.dorrebex.mh.service.entity.SleepTourismSummaryBean;
import com.dorrebex.mh.stub.PillowStandIn;
import com.dorrebex.mh.ui.activity.*;
import com.dorrebex.mh.util.SpUtil;
import com.dorrebex.mh.widget.DragProgressView;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sleep journey, from pairing to the journey's totals; the status changes it rests on. */
@RunWith(RobolectricTestRunner.class)
public class SleepJourneyTest {

    /**
     * Runs both before and after each test, because journeyFromPairingToTotals moves the API clock
     * a day ahead and later tests must not start from that shifted clock.
     */
    @Before
    @After
    public void reset() {
        AppHost.api().setClockOffset(0);
        SignedInUser.resetApp();
    }

    /** Taps the positive button of the shown AppDialog that asks this. */
    private static void confirm(int content) {
        // The dialog is found by its message string, so a dialog with other content fails the
        // lookup instead of being confirmed.
        SignedInUser.dialog(string(content)).findViewById(R.id.bt_positive).performClick();
    }

    /** Drags the level ball up by dy pixels and lets it go. */
    private static int drag(DragProgressView view, float dy) throws Exception {
        // leftBallY is private, so it is read by reflection to land the touch on the ball's
        // current height rather than on a guessed one.
        java.lang.reflect.Field ball = DragProgressView.class.getDeclaredField("leftBallY");
        ball.setAccessible(true);
        float x = view.getWidth() / 2f, y = ball.getFloat(view);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Screen y grows downward, so y - dy moves the ball up; the move and the release both end
        // at the same point.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y - dy, 0));
        // Returns the level the view settled on; the caller compares it with the label and with
        // the level the pillow receives.
        return view.getProgress();
    }

    /** Three hours in bed from 20:00 of the journey's first evening, one record a minute, a snore every 20 minutes. */
    private static List<PillowStandIn.Sample> firstNight() {
        Calendar evening = Calendar.getInstance();
        // Going back six hours and then setting 20:00 picks the evening of a day; at 03:00, for
        // example, now minus 6 h is 21:00 of the day before, giving 20:00 of that day.
        evening.setTimeInMillis(System.currentTimeMillis() - 6 * 3600 * 1000L);
        evening.set(Calendar.HOUR_OF_DAY, 20);
        evening.set(Calendar.MINUTE, 0);
        // Converted to seconds, the unit the samples take; each sample is 60 s after the previous
        // one.
        long t0 = evening.getTimeInMillis() / 1000;
        List<PillowStandIn.Sample> night = new ArrayList<>();
        for (int i = 0; i < 180; i++) {
            // i % 20 == 5 holds at i = 5, 25, …, 165, which is nine snores in 180 minutes and
            // gives the "9 次" asserted on the report and the totals.
            int snore = i % 20 == 5 ? 1 : 0;
            // The second value cycles from 60 to 66 over each seven minutes; the snore flag
            // appears in two positions of the sample.
            night.add(new PillowStandIn.Sample(t0 + i * 60, 60 + i % 7, 14, snore, 0, 0, 0, snore));
        }
        return night;
    }

    @Test
    public void journeyFromPairingToTotals() throws Exception {
        // The account is created with an app version, and the invite dialog expects that version.
        SignedInUser user = SignedInUser.create("journey", "1.2.0");
        PillowStandIn pillow = user.bindPillow();

        // an account of an older app version is invited by the dialog; joining turns the vibration off
        SignedInUser.dialog(R.id.ab_detail).findViewById(R.id.ab_detail).performClick();
        click(started(SleepTravelActivity.class), R.id.ab_join);
        SleepTravelPartOneActivity one = started(SleepTravelPartOneActivity.class);
        // Joining part one must switch the pillow's vibration off within 3 s.
        assertTrue(AppHost.waitFor(() -> !pillow.isShockOn(), 3000));
        click(one, R.id.bt_start);
        click(one, R.id.bt_got_it);
        assertTrue(AppHost.waitFor(one::isFinishing, 5000));
        assertEquals(1, AppHost.api().journeyStatus(user.id));
        assertEquals(1, MGlobal.get().getSleep_tourism_status());

        user.meTab();
        assertEquals(string(R.string.text_travel_status_one), text(user.main, R.id.tv_travel_status));
        click(user.main, R.id.ab_travel);
        // From part one, the travel button asks to skip ahead; confirming it leads to part two.
        confirm(R.string.text_skip_content);
        SleepTravelPartTwoActivity two = started(SleepTravelPartTwoActivity.class);
        click(two, R.id.bt_start);
        click(two, R.id.bt_custom_method);
        ShockAdjustActivity shock = started(ShockAdjustActivity.class);
        // Opening the custom adjustment switches the pillow's vibration back on.
        assertTrue(AppHost.waitFor(pillow::isShockOn, 3000));
        int level = drag(shock.findViewById(R.id.dpv), 15);
        assertEquals(String.valueOf(level), text(shock, R.id.tv_shock_num));
        // The dragged level must reach the pillow, not only the label.
        assertTrue(AppHost.waitFor(() -> pillow.getShockLevel() == level, 5000));
        click(shock, R.id.tv_sure);
        LottieSuccessActivity success = started(LottieSuccessActivity.class);
        assertEquals(string(R.string.text_adjust_success), text(success, R.id.tv_title));
        assertTrue(AppHost.waitFor(success::isFinishing, 5000));
        // The success screen closes itself, and part two must already be finishing with it.
        assertTrue(two.isFinishing());
        assertEquals(2, AppHost.api().journeyStatus(user.id));
        // Back on Main, the pager is on its first page, where the report cards are.
        assertEquals(0, ((ViewPager) user.main.findViewById(R.id.vp_main)).getCurrentItem());
        user.resumeMain();

        // the first night of part two, synced from the report tab: the journey's progress report, once a day
        pillow.addSamples(firstNight());
        RecyclerView cards = user.main.findViewById(R.id.rv_fragment_one);
        AppHost.waitFor(() -> cards.getChildCount() > 0, 5000);
        // The sync button on the first report card starts the sync of the pillow's stored samples.
        cards.getChildAt(0).findViewById(R.id.aiv_sync_sub).performClick();
        // Up to 40 s is allowed, because the detail screen opens only after the sync and upload of
        // all 180 records.
        SleepDetailActivity detail = SignedInUser.startedController(SleepDetailActivity.class, 40000).get();
        assertEquals(33, ((ProgressBar) detail.findViewById(R.id.pb_top)).getProgress());
        assertEquals(string(R.string.text_back_two), text(detail, R.id.tv_title));
        assertEquals(string(R.string.text_skip_finish_two), text(detail, R.id.tv_skip));
        assertEquals("9 次", text(detail, R.id.tv_snore_count));
        // marked as shown for the day: today's midnight (tomorrow's after 18:00)
        long since = System.currentTimeMillis() - SpUtil.get("sleep_travel_detail", -1L);
        // Today's midnight lies up to 18 h behind; after 18:00, tomorrow's midnight lies up to 6 h
        // ahead; at 19:00, for example, since is -5 h.
        assertTrue(since > -6 * 3600000L && since < 20 * 3600000L);
        // rb4 is the fourth rating, so exactly one rating of 4 must reach the API.
        click(detail, R.id.rb4);
        assertTrue(AppHost.waitFor(() -> !AppHost.api().reportRatings(user.id).isEmpty(), 5000));
        assertEquals(Collections.singletonList(4), AppHost.api().reportRatings(user.id));

        // the next day the user finishes part two: the totals of the whole journey
        AppHost.api().setClockOffset(24 * 3600 * 1000L);
        click(detail, R.id.tv_skip);
        confirm(R.string.text_finish_content);
        TravelCompleteActivity complete = started(TravelCompleteActivity.class);
        // The score count is filled in asynchronously, so the test waits for the text rather than
        // reading it once.
        assertTrue(AppHost.waitFor(() -> text(complete, R.id.tv_score_times).equals(string(R.string.text_bob_score, "1")), 5000));
        assertEquals("9 次", text(complete, R.id.tv_snore_count));
        assertEquals("9 次", text(complete, R.id.tv_interrupt_count));
        assertEquals("2 小时", text(complete, R.id.tv_sleep_time));
        // Finishing part two ends the journey with status 10, the same status that giving up
        // reaches in the next test.
        assertEquals(10, AppHost.api().journeyStatus(user.id));
        assertEquals(10, MGlobal.get().getSleep_tourism_status());
        user.resumeMain();
        user.meTab();
        // With the journey ended, the me tab hides the travel status row and shows the shock row.
        assertFalse(user.main.findViewById(R.id.ll_travel_status).isShown());
        assertTrue(user.main.findViewById(R.id.rl_shock).isShown());
    }

    @Test
    public void statusChangesOfTheJourney() {
        SignedInUser user = SignedInUser.create("status");
        // Part one is opened directly with no intent, skipping the invite and the pairing.
        SleepTravelPartOneActivity one = SignedInUser.start(SleepTravelPartOneActivity.class, null);
        click(one, R.id.bt_start_sub);
        click(one, R.id.bt_got_it);
        assertTrue(AppHost.waitFor(() -> AppHost.api().journeyStatus(user.id) == 1, 5000));

        // phase one: three nights complete it, fewer may skip to part two; back is blocked
        SleepDetailActivity done = detail(3);
        assertEquals(string(R.string.text_one_finished), text(done, R.id.tv_title));
        assertFalse(done.findViewById(R.id.tv_skip).isShown());
        // The back key is sent to the activity itself; the activity must stay open.
        done.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(done.isFinishing());
        click(done, R.id.bt_bottom);
        started(SleepTravelPartTwoActivity.class);
        // With a single night, the report instead offers to skip from phase one to part two.
        SleepDetailActivity first = detail(1);
        assertEquals(string(R.string.text_back_one), text(first, R.id.tv_title));
        click(first, R.id.tv_skip);
        confirm(R.string.text_skip_content);
        SleepTravelPartTwoActivity two = started(SleepTravelPartTwoActivity.class);

        // part two later: the me tab offers it; without a pillow online it can't start
        click(two, R.id.bt_start);
        click(two, R.id.bt_start_later);
        assertTrue(AppHost.waitFor(two::isFinishing, 5000));
        // Choosing to start later finishes part two with status 11.
        assertEquals(11, AppHost.api().journeyStatus(user.id));
        assertEquals(11, MGlobal.get().getSleep_tourism_status());
        user.resumeMain();
        user.meTab();
        assertEquals(string(R.string.text_travel_status_two), text(user.main, R.id.tv_travel_status));
        click(user.main, R.id.ab_travel);
        // This user bound no pillow, so the travel button only shows a tip toast instead of
        // starting part two.
        assertEquals(string(R.string.text_tip_snore_toggle), SignedInUser.toast());

        // giving up the journey
        SleepTravelActivity travel = SignedInUser.start(SleepTravelActivity.class, null);
        // Cancelling the journey returns the status to 10 on both the server and the cache.
        click(travel, R.id.ab_cancel);
        assertTrue(AppHost.waitFor(travel::isFinishing, 5000));
        assertEquals(10, AppHost.api().journeyStatus(user.id));
        assertEquals(10, MGlobal.get().getSleep_tourism_status());
        user.resumeMain();
        assertEquals(View.GONE, user.main.findViewById(R.id.ll_travel_status).getVisibility());
    }

    /** The journey's rings centre on its start button, also where a status bar sits above the content. */
    @Test
    public void ringsAroundTheStartButton() {
        SignedInUser.create("rings");
        SleepTravelPartTwoActivity two = SignedInUser.start(SleepTravelPartTwoActivity.class, null);
        ViewGroup root = two.findViewById(R.id.root);
        View start = two.findViewById(R.id.bt_start), decor = two.getWindow().getDecorView();
        // 60 px of top padding on the decor view pushes the content down the way a status bar
        // does.
        decor.setPadding(0, 60, 0, 0); // the status bar, as before Android 9 (no full-screen layout)
        int[] at = new int[2];
        // Waits for a layout pass that places the root 60 px down before anything is drawn.
        assertTrue(AppHost.waitFor(() -> { root.getLocationOnScreen(at); return at[1] == 60; }, 3000));
        List<float[]> circles = new ArrayList<>();
        // The canvas only records the centre of each circle drawn instead of painting, so the
        // rings' positions can be read after decor.draw.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float x, float y, float radius, Paint paint) {
                circles.add(new float[]{x, y});
            }
        });
        Rect button = new Rect();
        start.getDrawingRect(button);
        // The button's rectangle is moved into root coordinates, the frame the circles must be
        // drawn in, not the decor's 60 px lower one.
        root.offsetDescendantRectToMyCoords(start, button);
        // Eight rings are expected, each centred within 1 px of the button's centre on both axes.
        assertEquals(8, circles.size());
        for (float[] c : circles) {
            assertEquals(button.centerX(), c[0], 1);
            assertEquals(button.centerY(), c[1], 1);
        }
    }

    /** The progress report OneFragment opens after a sync, for a phase with this many nights. */
    private static SleepDetailActivity detail(int days) {
        // Gson fills only phase_days, so every other field of the bean keeps its default.
        SleepTourismSummaryBean bean = new com.google.gson.Gson().fromJson("{\"phase_days\":" + days + "}", SleepTourismSummaryBean.class);
        return SignedInUser.start(SleepDetailActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SleepDetailActivity.class).putExtra("EXTRA_DATA", bean));
    }
}
