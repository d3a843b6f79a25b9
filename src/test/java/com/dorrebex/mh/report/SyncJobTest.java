/*
 * Runs the report screen's pillow sync end to end through ReportHost. Samples put on the pillow
 * are pulled, uploaded to the API and then read back on the day, week and month pages. Other tests
 * cover the checks made before a pull, pulls that upload nothing, and night files left in the
 * report folder by earlier pulls. Dialogs are found by what they contain, pull steps by the frames
 * written to the pillow, and outcomes by the latest toast and the API's records.
 */
package com.dorrebex.mh.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.view.View;

import com.dorrebex.mh.AppHost;
import com.dorrebex.mh.R;
import com.dorrebex.mh.cache.DeviceCacheManager;
import com.dorrebex.mh.service.ble.BleManager;
import com.dorrebex.mh.stub.PillowStandIn;
import com.dorrebex.mh.util.FileUtil;
import com.dorrebex.mh.util.SpUtil;
import com.dorrebex.mh.widget.dialog.SyncTipDialog;
import com.dorrebex.mh.widget.dialog.UploadDialog;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Sync the last nights from the pillow, upload them, and see them in the reports. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = ReportHost.PHONE)
public class SyncJobTest {
    private ReportHost h;

    @After
    public void close() {
        if (h != null) h.close();
    }

    /**
     * Returns the first still-showing dialog of that type that holds a view with id withId, or
     * null when none matches. A withId of 0 skips the view test.
     */
    static Dialog shown(Class<? extends Dialog> type, int withId) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && type.isInstance(d) && (withId == 0 || d.findViewById(withId) != null)) return d;
        }
        return null;
    }

    static void tapSync(ReportHost h) {
        h.card(0).findViewById(R.id.aiv_sync_sub).performClick();
    }

    /**
     * True once no UploadDialog is showing; false if one is still up after timeoutMillis.
     */
    static boolean uploadDialogGone(long timeoutMillis) {
        return AppHost.waitFor(() -> shown(UploadDialog.class, 0) == null, timeoutMillis);
    }

    /**
     * True if any frame written so far has 3 at offset 3 and sub at offset 4. The length check
     * keeps both offsets in bounds.
     */
    static boolean pulled(ReportHost h, int sub) {
        for (byte[] f : h.pillow.getWrittenFrames()) if (f.length > 4 && f[3] == 3 && f[4] == sub) return true;
        return false;
    }

    @Test
    public void aSyncedNightShowsInTheDayWeekAndMonthReports() throws Exception {
        h = new ReportHost();
        // 150 minutes from 21:00 yesterday, placed on the pillow before the app opens.
        h.pillow.addSamples(ReportHost.night(1, 21, 150));
        h.open();
        // yesterday not synced: the first-time overlay over the card's sync icon
        assertTrue(AppHost.waitFor(() -> shown(Dialog.class, R.id.aiv_sync_sub) != null, 5000));
        shown(Dialog.class, R.id.aiv_sync_sub).findViewById(R.id.aiv_sync_sub).performClick();
        assertNotNull(shown(UploadDialog.class, 0));
        String yesterday = ReportHost.date(1, "yyyy-MM-dd");
        // Allows up to 20 s for the pull and upload to end. Afterwards only yesterday is on the
        // server, the pillow is empty and no night file is left behind.
        assertTrue(uploadDialogGone(20000));
        assertEquals(Arrays.asList(yesterday), h.api.nightDays(h.userId));
        assertEquals(0, h.pillow.getSampleCount());
        assertTrue(ReportHost.reportFiles().isEmpty());
        // the strip and the day report reload
        assertTrue(AppHost.waitFor(() -> !ReportHost.text(h.card(0), R.id.tv_evaluate_score).equals("--")
                && h.text(R.id.tv_sleep_duration).equals("2h29"), 10000));
        // The strip's score for yesterday; the week and month averages must equal it, since it is
        // the only night.
        String score = ReportHost.text(h.card(0), R.id.tv_evaluate_score);
        // Bed and wake times come from the first and last samples: 21:00, and 21:00 + 149 min =
        // 23:29.
        assertEquals("21:00", h.text(R.id.tv_go_bed));
        assertEquals("23:29", h.text(R.id.tv_wake_up));
        AppHost.waitFor(() -> false, 1200); // the report pages take the bus's events 1 s late
        // the week and the month of that night
        Calendar now = Calendar.getInstance();
        h.tab(1);
        // On a Monday, yesterday belongs to the previous week, so the page moves back one week.
        if (now.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) h.click(R.id.aiv_previous);
        // the week's calls answer one by one: wait for both figures
        assertTrue(AppHost.waitFor(() -> ReportHost.text(h.page(), R.id.tv_avg_score).equals(score)
                && ReportHost.text(h.page(), R.id.tv_avg_sleep_time).equals("2h 29min"), 10000));
        h.tab(2);
        // On the first of a month, yesterday is in the previous month.
        if (now.get(Calendar.DAY_OF_MONTH) == 1) h.click(R.id.aiv_previous);
        // The best night is shown as its day of the month, and substring(8) takes dd from
        // yyyy-MM-dd.
        assertTrue(AppHost.waitFor(() -> ReportHost.text(h.page(), R.id.tv_avg_score).equals(score)
                && ReportHost.text(h.page(), R.id.tv_best_sleep_evaluate).equals(yesterday.substring(8)), 10000));
    }

    @Test
    public void syncChecksThePillowFirst() throws Exception {
        h = new ReportHost().open();
        // connecting: the connecting dialog
        View sync = h.card(0).findViewById(R.id.aiv_sync_sub);
        // Starts a connection and idles until BleManager reports connecting, so the tap lands
        // mid-connect.
        h.main.tryConnectPillow();
        while (!BleManager.getInstance().isConnecting()) ReportHost.idle(10);
        sync.performClick();
        // The connecting dialog holds tv_skip, and no pull frame has been sent.
        assertNotNull(shown(Dialog.class, R.id.tv_skip));
        assertFalse(pulled(h, 1));
        // offline
        assertTrue(AppHost.waitFor(() -> DeviceCacheManager.getInstance().getCurrentDeviceState() == 2, 10000));
        // The link is dropped while the pillow is still bound and Bluetooth is on.
        h.pillow.dropLink();
        ReportHost.idle(100);
        tapSync(h);
        assertEquals(h.string(R.string.text_sync_nodevice), ReportHost.toast());
        // Bluetooth off: the "turn on Bluetooth" dialog
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        tapSync(h);
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.layout_type_10).getVisibility());
        // no pillow bound
        DeviceCacheManager.getInstance().clear();
        tapSync(h);
        assertEquals(h.string(R.string.text_no_device), ReportHost.toast());
        assertFalse(pulled(h, 1));
    }

    @Test
    public void pullsThatUploadNothing() throws Exception {
        h = new ReportHost();
        long before = System.currentTimeMillis();
        // A last sync eight days back brings up the long-time-no-sync tip when the app opens.
        h.api.setLastSyncTime(h.userId, before - 8 * 24 * 3600 * 1000L);
        h.open();
        assertTrue(AppHost.waitFor(() -> shown(Dialog.class, R.id.tv_content_6) != null, 5000));
        assertEquals(h.string(R.string.text_long_time_no_sync_report),
                ReportHost.text(shown(Dialog.class, R.id.tv_content_6).getWindow().getDecorView(), R.id.tv_content_6));
        // no data: the sync time is still recorded
        tapSync(h);
        assertTrue(uploadDialogGone(5000));
        assertEquals(h.string(R.string.text_no_data), ReportHost.toast());
        assertTrue(h.api.lastSyncTime(h.userId) >= before);
        // 20 minutes are too few: the pillow keeps them
        h.pillow.addSamples(ReportHost.night(1, 21, 20));
        tapSync(h);
        assertTrue(uploadDialogGone(5000));
        assertEquals(h.string(R.string.text_report_too_few), ReportHost.toast());
        // All 20 samples stay on the pillow.
        assertEquals(20, h.pillow.getSampleCount());
        // "skip" while blocks come in
        h.pillow.addSamples(ReportHost.night(2, 21, 150));
        // Idles until pulled(h, 3) holds, so skip is tapped while blocks are coming in.
        tapSync(h);
        while (!pulled(h, 3)) ReportHost.idle(5);
        shown(UploadDialog.class, 0).findViewById(R.id.tv_skip).performClick();
        // The dialog closes at once on skip.
        assertTrue(shown(UploadDialog.class, 0) == null);
        // Allows a second for the pull to stop. The last frame with 3 and 4 at offsets 3 and 4
        // must then carry 2 at offset 5.
        AppHost.waitFor(() -> false, 1000);
        byte[] last = h.pillow.getWrittenFrames().stream().filter(f -> f[3] == 3 && f[4] == 4).reduce((a, b) -> b).get();
        assertEquals(2, last[5]);
        // 20 + 150 = 170: the skipped pull takes nothing off the pillow, writes no file and
        // uploads no night.
        assertEquals(170, h.pillow.getSampleCount());
        assertTrue(ReportHost.reportFiles().isEmpty());
        assertTrue(h.api.nightDays(h.userId).isEmpty());
    }

    /** A night file left in the report folder by an earlier pull (content: BleManager's JSON if null). */
    File reportFile(int daysAgo, String content) throws Exception {
        // 60 samples from 22:00, so the file name runs from sample 0 to sample 59.
        List<PillowStandIn.Sample> night = ReportHost.night(daysAgo, 22, 60);
        File f = new File(FileUtil.getFilePath(5), night.get(0).time + "_" + night.get(59).time + "_report_model.log");
        f.getParentFile().mkdirs();
        // Creates the report folder if needed. When content is null, it writes nightJson for those
        // samples and h's user.
        Files.write(f.toPath(), (content != null ? content : h.nightJson(night, h.userId)).getBytes(StandardCharsets.UTF_8));
        return f;
    }

    @Test
    public void leftoverFilesAreUploadedOneByOne() throws Exception {
        h = new ReportHost();
        // Two files, from three and two days back.
        reportFile(3, null);
        reportFile(2, null);
        // synced two days ago, the overlay seen: no long-time tip, the sync tip for yesterday
        h.api.setLastSyncTime(h.userId, System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        SpUtil.put("NOVICE_SUB_SYNC", false);
        h.open();
        assertTrue(AppHost.waitFor(() -> shown(SyncTipDialog.class, 0) != null, 8000));
        shown(SyncTipDialog.class, 0).findViewById(R.id.bt_sync).performClick();
        assertTrue(uploadDialogGone(20000));
        // Both nights are uploaded, oldest first, and both files are removed, while pulled(h, 1)
        // stays false.
        assertEquals(Arrays.asList(ReportHost.date(3, "yyyy-MM-dd"), ReportHost.date(2, "yyyy-MM-dd")),
                h.api.nightDays(h.userId));
        assertTrue(ReportHost.reportFiles().isEmpty());
        assertFalse(pulled(h, 1));
        // a file the server can't read stays
        File bad = reportFile(5, "not a night");
        tapSync(h);
        assertTrue(uploadDialogGone(10000));
        assertEquals(h.string(R.string.text_deal_report_fail), ReportHost.toast());
        assertTrue(bad.exists());
        bad.delete();
        // the server doesn't finish within the 10 checks (3 s apart)
        File slow = reportFile(6, null);
        // TestScheduler replaces RxJava's computation scheduler, so the 3 s checks happen only as
        // the test moves its clock forward.
        TestScheduler clock = new TestScheduler();
        // The API takes an hour to deal with the file, far beyond the 10 × 3 s = 30 s the app
        // waits.
        h.api.setDealDelayMillis(3600 * 1000L);
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        try {
            tapSync(h);
            // Before each 3 s step the dialog must still be up; if it closed early, the toast in
            // the message shows why.
            for (int tick = 0; tick < 10; tick++) {
                AppHost.waitFor(() -> false, 300);
                assertNotNull(tick + " " + ReportHost.toast(), shown(UploadDialog.class, 0));
                clock.advanceTimeBy(3, TimeUnit.SECONDS);
            }
            // After the tenth step the app gives up and closes the dialog.
            assertTrue(uploadDialogGone(2000));
        } finally {
            // Restores the default scheduler and a zero delay so later uploads in this JVM are not
            // held up.
            RxJavaPlugins.setComputationSchedulerHandler(null);
            h.api.setDealDelayMillis(0);
        }
        assertEquals(h.string(R.string.text_sync_report_fail), ReportHost.toast());
        // A file the server did not finish with stays in the folder.
        assertTrue(slow.exists());
    }
}
