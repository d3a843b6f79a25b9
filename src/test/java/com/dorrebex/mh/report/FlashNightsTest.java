/*
 * Drives BleManager's flash pull against a PillowStandIn loaded with timed samples, then checks
 * everything that comes out of it: the listener's single answer, the night files written to the
 * report folder, their JSON records, and how many samples the pillow still holds. connected()
 * builds a fresh ReportHost, links BleManager to its pillow, and records each outcome callback
 * into results. Each test polls results until the pull has answered. at() and every() make
 * epoch-second timestamps and evenly spaced samples whose values change with the index, so any
 * field or record out of place fails the comparison.
 */
package com.dorrebex.mh.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorrebex.mh.AppHost;
import com.dorrebex.mh.service.ble.BleManager;
import com.dorrebex.mh.service.ble.BlePullReportListener;
import com.dorrebex.mh.stub.PillowStandIn;
import com.dorrebex.mh.util.SpUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** BleManager's flash pull: records to timestamps, nights cut at 18:00, the last 7 days, the MD5 check. */
@RunWith(RobolectricTestRunner.class)
public class FlashNightsTest {
    /**
     * Outcome callbacks in arrival order, such as "succeed 3". JUnit makes a new instance per
     * test, so each test starts with this list empty and waits on its size to know a pull has
     * ended.
     */
    private final List<String> results = new ArrayList<>();

    private PillowStandIn connected() throws Exception {
        ReportHost h = new ReportHost();
        BleManager.getInstance().connect(h.pillow.getDevice());
        assertTrue(AppHost.waitFor(h.pillow::isConnected, 5000));
        // Only the four outcome callbacks are recorded and the progress updates are ignored, so
        // each pull adds exactly one entry.
        BleManager.getInstance().setBlePullReportListener(new BlePullReportListener() {
            public void onPullReportSucceed(int size) { results.add("succeed " + size); }
            public void onPullReportTooFew() { results.add("too few"); }
            public void onPullReportNoData() { results.add("no data"); }
            public void onPullReportFailed() { results.add("failed"); }
            public void onPullReportProgressUpdate(int progress) { }
            public void onHandleDataProgressUpdate(int progress) { }
        });
        // The user id that the written night files carry; the first test reads it back from each
        // file as "4242".
        SpUtil.put("main_user_id", 4242);
        return h.pillow;
    }

    /**
     * Epoch seconds for hour:minute on the day daysAgo, with the seconds fixed at 7 and the
     * milliseconds dropped by the division. For example, at(3, 18, 0) is 18:00:07, just after the
     * evening cut, while at(3, 17, 59) is 17:59:07, just before it.
     */
    private static long at(int daysAgo, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -daysAgo);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 7);
        return c.getTimeInMillis() / 1000;
    }

    /**
     * Samples from from to to inclusive, seconds apart. For example, every(at(2, 23, 0), at(1, 1,
     * 0), 300) spans 7200 s, which gives 25 samples. Every field is derived from the index i, so
     * neighbouring records differ.
     */
    private static List<PillowStandIn.Sample> every(long from, long to, int seconds) {
        List<PillowStandIn.Sample> list = new ArrayList<>();
        for (long t = from; t <= to; t += seconds) {
            int i = list.size();
            list.add(new PillowStandIn.Sample(t, 50 + i % 70, 10 + i % 20, i % 2, i % 5, 40000 + i, 300 + i, i % 9));
        }
        return list;
    }

    @Test
    public void recordsBecomeNightsCutAtSixInTheEvening() throws Exception {
        PillowStandIn pillow = connected();
        // These are 20 samples from 17:40 to 17:59, then 31 from 18:00 to 18:30 on the same day,
        // then 25 across midnight. The 18:00 cut must put the first two lists into separate
        // nights.
        List<PillowStandIn.Sample> beforeSix = every(at(3, 17, 40), at(3, 17, 59), 60);
        List<PillowStandIn.Sample> evening = every(at(3, 18, 0), at(3, 18, 30), 60);
        List<PillowStandIn.Sample> overMidnight = every(at(2, 23, 0), at(1, 1, 0), 300);
        pillow.addSamples(every(at(9, 22, 0), at(9, 22, 30), 600)); // more than 7 days before the last record
        // The lists are added out of time order, yet the expected files below follow time order,
        // because reportFiles sorts names that begin with each night's first timestamp.
        pillow.addSamples(overMidnight);
        pillow.addSamples(evening);
        pillow.addSamples(beforeSix);
        BleManager.getInstance().pullFlashData();
        assertTrue(AppHost.waitFor(() -> !results.isEmpty(), 5000));
        // One success callback counting three nights: the four samples from nine days back make no
        // night of their own and appear in no file.
        assertEquals("[succeed 3]", results.toString());
        List<File> files = ReportHost.reportFiles();
        assertEquals(3, files.size());
        List<List<PillowStandIn.Sample>> nights = java.util.Arrays.asList(beforeSix, evening, overMidnight);
        for (int n = 0; n < 3; n++) {
            List<PillowStandIn.Sample> night = nights.get(n);
            // Each file is named after its night's first and last sample times.
            assertEquals(night.get(0).time + "_" + night.get(night.size() - 1).time + "_report_model.log",
                    files.get(n).getName());
            JsonArray file = new JsonParser().parse(new String(Files.readAllBytes(files.get(n).toPath()),
                    StandardCharsets.UTF_8)).getAsJsonArray();
            assertEquals("4242", file.get(0).getAsJsonObject().get("user_id").getAsString());
            JsonArray classic = file.get(0).getAsJsonObject().getAsJsonArray("classic");
            assertEquals(night.size(), classic.size());
            for (int i = 0; i < night.size(); i++) {
                PillowStandIn.Sample s = night.get(i);
                JsonObject c = classic.get(i).getAsJsonObject(), as = c.getAsJsonObject("as");
                assertEquals(s.time, c.get("timestamp").getAsLong());
                assertEquals(String.format("%d %d %d %d %d %d %d", s.hData, s.bData, s.snore, s.gateM, s.gateO,
                        s.snPw, s.snoreCount), String.format("%d %d %d %d %d %d %d", as.get("HData").getAsInt(),
                        as.get("BData").getAsInt(), as.get("Snore").getAsInt(), as.get("GateM").getAsInt(),
                        as.get("GateO").getAsInt(), as.get("SN_PW").getAsInt(), as.get("SnoreCount").getAsInt()));
            }
        }
        // A successful pull leaves no samples on the pillow.
        assertEquals(0, pillow.getSampleCount());
    }

    @Test
    public void recordsOfAPullWithTooFewAreNotCountedAgainInTheNext() throws Exception {
        PillowStandIn pillow = connected();
        // Eleven samples from 23:00 to 23:10, so the first pull answers "too few".
        List<PillowStandIn.Sample> night = every(at(2, 23, 0), at(2, 23, 10), 60);
        pillow.addSamples(night);
        BleManager.getInstance().pullFlashData();
        assertTrue(AppHost.waitFor(() -> !results.isEmpty(), 5000));
        // Adds 22 more samples up to 01:00. The second pull's single file must hold 11 + 22 = 33
        // records, so the first pull's samples appear once, neither lost nor doubled.
        List<PillowStandIn.Sample> rest = every(at(2, 23, 15), at(1, 1, 0), 300);
        pillow.addSamples(rest);
        BleManager.getInstance().pullFlashData();
        assertTrue(AppHost.waitFor(() -> results.size() == 2, 5000));
        assertEquals("too few", results.get(0));
        List<File> files = ReportHost.reportFiles();
        assertEquals(1, files.size());
        JsonArray file = new JsonParser().parse(new String(Files.readAllBytes(files.get(0).toPath()),
                StandardCharsets.UTF_8)).getAsJsonArray();
        assertEquals(night.size() + rest.size(), file.get(0).getAsJsonObject().getAsJsonArray("classic").size());
    }

    @Test
    public void aBlockSpoiltOnTheWayFailsTheMd5Check() throws Exception {
        PillowStandIn pillow = connected();
        // 121 samples, two minutes apart over four hours.
        pillow.addSamples(every(at(2, 22, 0), at(1, 2, 0), 120));
        pillow.corruptNextFlashBlock();
        BleManager.getInstance().pullFlashData();
        assertTrue(AppHost.waitFor(() -> !results.isEmpty(), 5000));
        // Lets half a second pass so that a late second callback would show up in results.
        AppHost.waitFor(() -> false, 500);
        assertEquals("[failed]", results.toString());
        assertTrue(ReportHost.reportFiles().isEmpty());
        // The failed check leaves all 121 samples on the pillow.
        assertEquals(121, pillow.getSampleCount());
        // The last frame written to the pillow with 3 and 4 at offsets 3 and 4 must carry 2 at
        // offset 5, the same value SyncJobTest expects after a skipped pull.
        byte[] last = pillow.getWrittenFrames().stream().filter(f -> f[3] == 3 && f[4] == 4).reduce((a, b) -> b).get();
        assertEquals(2, last[5]);
    }
}
