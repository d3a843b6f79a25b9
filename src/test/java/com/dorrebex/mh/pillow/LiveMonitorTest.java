/*
 * Monitor-tab tests with PillowSteps. An account owning a pillow and holding an imported night
 * logs in while the pillow is out of range. The PillowStandIn is then registered and its values
 * changed, to follow the live fields, the pull-to-refresh and the heart and breath cards. night
 * builds the imported JSON, startMonitorFrames counts frames written to the pillow, and pull and
 * rank reach private fields by reflection.
 */
package com.dorrebex.mh.pillow;

import static org.junit.Assert.*;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;

import com.dorrebex.mh.R;
import com.dorrebex.mh.stub.ApiStandIn;
import com.dorrebex.mh.stub.PillowStandIn;
import com.dorrebex.mh.ui.activity.MainActivity;
import com.dorrebex.mh.ui.fragment.DeviceMonitorFragment;
import com.dorrebex.mh.widget.EvaluateView;

import java.lang.reflect.Field;
import java.util.Calendar;

import org.junit.Test;

/** The monitor tab: offline with retry, the live values of the pillow, last night's heart and breath. */
public class LiveMonitorTest extends PillowSteps {
    private static final Class<DeviceMonitorFragment> M = DeviceMonitorFragment.class;

    @Test
    public void showsTheLiveValuesAndLastNight() throws Exception {
        ApiStandIn api = fresh();
        String mac = newMac(), account = newAccount();
        int user = api.createUser(account, PASSWORD);
        api.bindDevice(user, mac, "v2", "1.0.3.0");
        api.importNight(user, night(user, mac));
        MainActivity main = login(api, account);
        tap(main, R.id.aiv_tab_three);
        // No PillowStandIn exists yet, so the tab ends offline; the null check covers the time
        // before the fragment's views exist.
        waitFor(() -> in(main, M, R.id.bt_retry) != null && in(main, M, R.id.bt_retry).isShown(), "offline");

        PillowStandIn pillow = pillow(mac); // comes in range
        pillow.setHeartRate(64);
        pillow.setBreathRate(14);
        tap(main, R.id.bt_retry);
        waitFor(() -> "64".equals(textIn(main, M, R.id.tv_heart_rate)), "live heart rate");
        assertEquals("14", textIn(main, M, R.id.tv_breath_rate));
        // Only heart and breath were set, so these are the pillow's starting movement and bed
        // values.
        assertEquals(main.getString(R.string.text_movement_no), textIn(main, M, R.id.tv_body_move));
        assertEquals(main.getString(R.string.text_on_bed), textIn(main, M, R.id.tv_bed_state));
        pillow.setBodyMoving(true);
        waitFor(() -> main.getString(R.string.text_movement_yes).equals(textIn(main, M, R.id.tv_body_move)), "moving");

        // A pull must write exactly one more start-monitor frame than before it.
        int starts = startMonitorFrames(pillow);
        pull((SwipeRefreshLayout) in(main, M, R.id.sl_monitor));
        assertEquals(starts + 1, startMonitorFrames(pillow));

        tap(main, R.id.ll_breath);
        waitFor(() -> shown(main, R.id.tv_yesterday_score), "breath card");
        // The card shows the night's highest and lowest breath: 12 + i % 5 over 42 samples gives
        // 12..16, hence 16-12; the heart card below likewise gets 58 + i % 10, 58..67.
        assertEquals("16-12", text(main, R.id.tv_yesterday_score));
        assertEquals(main.getString(R.string.tv_normal), rank(main));
        // The middle button leads to page 0 of vp_main.
        tap(main, R.id.tv_middle);
        ViewPager tabs = main.findViewById(R.id.vp_main);
        assertEquals(0, tabs.getCurrentItem()); // the day report
        tap(main, R.id.aiv_tab_three);
        tap(main, R.id.ll_heart);
        waitFor(() -> shown(main, R.id.tv_yesterday_score) && text(main, R.id.tv_yesterday_score).equals("67-58"), "heart card");
        assertEquals("64", text(main, R.id.tv_title_value));
        tap(main, R.id.tv_middle);
        assertEquals(0, tabs.getCurrentItem());
        tap(main, R.id.aiv_tab_three);
        pillow.setHeartRate(135); // above a signed byte
        // As a signed byte 135 would read as -121, so this shows the rate is taken unsigned.
        waitFor(() -> "135".equals(textIn(main, M, R.id.tv_heart_rate)), "heart rate above 127");

        pillow.setInBed(false);
        waitFor(() -> main.getString(R.string.text_leave_bed).equals(textIn(main, M, R.id.tv_bed_state)), "out of bed");
        // Out of bed, the heart field shows the empty text instead of the last rate.
        assertEquals(main.getString(R.string.tv_empty), textIn(main, M, R.id.tv_heart_rate));
    }

    /** Last night from 23:00: heart 58..67, breath 12..16, every 10 minutes for 7 hours. */
    private static String night(int user, String mac) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 0);
        // Seconds since the epoch, as the timestamp field holds them; the seconds within the
        // minute are left as Calendar had them.
        long t0 = c.getTimeInMillis() / 1000;
        StringBuilder sb = new StringBuilder("[{\"user_id\":\"" + user + "\",\"classic\":[");
        // The last sample is at t0 + 41 * 600 = t0 + 24,600 s, 6 h 50 min after 23:00.
        for (int i = 0; i < 42; i++) {
            // The device id is the MAC without colons.
            sb.append(i == 0 ? "" : ",").append("{\"device_id\":\"").append(mac.replace(":", ""))
                    .append("\",\"timestamp\":").append(t0 + i * 600).append(",\"as\":{\"HData\":").append(58 + i % 10)
                    .append(",\"BData\":").append(12 + i % 5)
                    .append(",\"Snore\":0,\"SnoreCount\":0,\"GateM\":0,\"GateO\":0,\"SN_PW\":0}}");
        }
        return sb.append("]}]").toString();
    }

    private static int startMonitorFrames(PillowStandIn pillow) {
        int n = 0;
        for (byte[] f : pillow.getWrittenFrames()) {
            // Bytes 3 and 4 equal to 02 01 mark the start-monitor frame, written as fa 03 cf 02 01
            // in PillowRulesTest.
            if (f[3] == 0x02 && f[4] == 0x01) n++;
        }
        return n;
    }

    /** A pull on the refresh layout: its spinner animation does not run here, so its listener is called as the animation's end does. */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        // mListener is private in SwipeRefreshLayout; a rename there breaks this reflection.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    private static String rank(MainActivity main) throws Exception {
        // statusText is a private field of EvaluateView, read to get the rank text.
        Field f = EvaluateView.class.getDeclaredField("statusText");
        f.setAccessible(true);
        return (String) f.get(find(main, R.id.ev_score));
    }
}
