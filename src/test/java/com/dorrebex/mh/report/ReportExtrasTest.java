package com.dorrebex.mh.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrebex.mh.AppHost;
import com.dorrebex.mh.R;
import com.dorrebex.mh.ui.activity.SleepAdviceActivity;
import com.dorrebex.mh.ui.activity.SleepQuestionActivity;
import com.dorrebex.mh.ui.activity.UnscrambleActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The report's explanations, its sleep advice, and sharing it as an image. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = ReportHost.PHONE)
public class ReportExtrasTest {
    /**
     * Set by each test; it stays null when a test fails before creating it, which close() checks
     * for.
     */
    private ReportHost h;

    @After
    public void close() {
        if (h != null) h.close();
    }

    @Test
    public void everyMarkOpensItsExplanation() throws Exception {
        h = new ReportHost().open();
        ViewPager vp = h.main.findViewById(R.id.vp_fragment_one);
        String[] pages = {"day", "week", "month"};
        for (int page = 0; page < 3; page++) {
            // tab switches the report page; the wait on a condition that is never true idles for
            // 300 ms so the page can lay out its views.
            h.tab(page);
            AppHost.waitFor(() -> false, 300);
            List<View> marks = ReportHost.find(vp.getChildAt(page), View.class, new ArrayList<>());
            // Keeps only views whose resource name ends in _mark or _question, or is tv_radar;
            // views without an id have no name and are dropped first.
            marks.removeIf(v -> v.getId() == View.NO_ID || !v.getResources().getResourceEntryName(v.getId())
                    .matches(".*_mark|.*_question|tv_radar"));
            // The mark on the first card belongs to every page, so it is added to each page's
            // list.
            marks.add(h.card(0).findViewById(R.id.aiv_mark));
            // A sorted set, so several marks opening the same explanation count once.
            Set<String> opened = new TreeSet<>();
            for (View mark : marks) {
                mark.performClick();
                Intent i = ReportHost.started(UnscrambleActivity.class);
                opened.add(i.getStringExtra("EXTRA_DATA"));
                UnscrambleActivity screen = h.start(UnscrambleActivity.class, i);
                ViewGroup root = screen.findViewById(R.id.root);
                // The root's last child must hold at least one non-empty text, so the explanation
                // is not blank.
                assertTrue(ReportHost.find(root.getChildAt(root.getChildCount() - 1), TextView.class, new ArrayList<>())
                        .stream().anyMatch(t -> t.getText().length() > 0));
                screen.findViewById(R.id.aiv_close).performClick();
                assertTrue(screen.isFinishing());
                ReportHost.idle(20); // ButterKnife takes one click per frame, app-wide
            }
            // The day page has 7 distinct explanations and the week and month pages 8 each.
            assertEquals(page == 0 ? 7 : 8, opened.size());
            // Each name must end with its page's suffix; on page 1, for example, it must end with
            // "_week".
            for (String name : opened) assertTrue(name, name.matches("layout_unscramble_[a-z]+_" + pages[page]));
        }
    }

    /** The advice left before the server answers: its failure is not shown over the screen the user went back to. */
    @Test
    public void adviceLeftBeforeItsAnswer() throws Exception {
        h = new ReportHost();
        // The advice request fails, so the screen would show an error toast when its answer
        // arrives.
        h.api.setUnavailable("getChunyuAdvice", true);
        int toasts;
        synchronized (h.api) { // the stand-in answers under this lock: only once the user has left
            ActivityController<SleepAdviceActivity> advice = Robolectric.buildActivity(SleepAdviceActivity.class,
                    new Intent(h.context, SleepAdviceActivity.class).putExtra("user_id", h.userId + "")
                            .putExtra("day", ReportHost.date(1, "yyyy-MM-dd"))).setup();
            // The count is taken after setup, so only toasts after the screen is destroyed count.
            toasts = ShadowToast.shownToastCount();
            advice.pause().stop().destroy();
        }
        // Any new toast within 3 s counts as the failure being shown.
        boolean shown = AppHost.waitFor(() -> ShadowToast.shownToastCount() > toasts, 3000);
        // The endpoint is turned back on before the assertion, so a failure does not leave it off.
        h.api.setUnavailable("getChunyuAdvice", false);
        assertFalse(shown);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the shared picture's pixels
    public void adviceForTheNightAndTheReportShared() throws Exception {
        h = new ReportHost();
        h.api.importNight(h.userId, h.nightJson(ReportHost.night(1, 21, 150), h.userId));
        h.open();
        // The report has loaded the imported night once its duration reads "2h29".
        assertTrue(AppHost.waitFor(() -> h.text(R.id.tv_sleep_duration).equals("2h29"), 10000));
        assertTrue(AppHost.waitFor(() -> h.text(R.id.tv_deep_sleep_percent).endsWith("%"), 10000)); // the night's stages too
        // the advice of that night
        h.click(R.id.advice_btn);
        Intent ask = ReportHost.started(SleepAdviceActivity.class);
        // The user id travels as a string, and the day in yyyy-MM-dd form.
        assertEquals(h.userId + "", ask.getStringExtra("user_id"));
        assertEquals(ReportHost.date(1, "yyyy-MM-dd"), ask.getStringExtra("day"));
        SleepAdviceActivity advice = h.start(SleepAdviceActivity.class, ask);
        // The advice is loaded asynchronously; the wait ends once its sleep length text is
        // non-empty.
        assertTrue(AppHost.waitFor(() -> ((TextView) advice.findViewById(R.id.sleep_len_content_view)).length() > 0, 5000));
        assertEquals(View.VISIBLE, advice.findViewById(R.id.sleep_len_title_view).getVisibility());
        advice.findViewById(R.id.bt_sleep_advice).performClick();
        ReportHost.started(SleepQuestionActivity.class);
        // the month page, shared as one image through the system's chooser
        h.tab(1);
        h.tab(2);
        // The month's average may stay "--" when the imported night falls in the previous month,
        // so that case passes as well.
        assertTrue(AppHost.waitFor(() -> !ReportHost.text(h.page(), R.id.tv_avg_score).equals("--")
                || !ReportHost.date(1, "MM").equals(ReportHost.date(0, "MM")), 10000));
        File image = new File(h.main.getExternalCacheDir(), "imgTemp/report_screenShot.jpg");
        // Deleting the old file makes the later length check prove that this share wrote the
        // image.
        image.delete();
        h.click(R.id.aiv_share);
        Intent[] chooser = {null};
        // (the day page's location request comes at its own time: passed over)
        assertTrue(AppHost.waitFor(() -> (chooser[0] = AppHost.nextStarted()) != null
                && Intent.ACTION_CHOOSER.equals(chooser[0].getAction()), 5000));
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertTrue(image.length() > 0);
        // the page's dark background behind the whole content, below the first screen too (its figures are white)
        Bitmap picture = BitmapFactory.decodeFile(image.getPath());
        // Samples every 10 px at x = 1 from half the height down; each must be darker than half
        // luminance.
        for (int y = picture.getHeight() / 2; y < picture.getHeight(); y += 10) {
            assertTrue("white at y=" + y, Color.luminance(picture.getPixel(1, y)) < 0.5f);
        }
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream points at the same screenshot file.
        assertTrue(stream.toString(), stream.toString().endsWith("report_screenShot.jpg"));
    }
}
