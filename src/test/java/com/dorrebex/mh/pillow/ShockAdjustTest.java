/*
 * The vibration screen is reached from the fifth tab's rl_shock entry. One test connects a pillow
 * at level 30, drags the level control, and checks the label, the debounced send to the pillow,
 * and the toggle that turns vibration off on both the pillow and the server. The other test checks
 * the toast or dialog that keeps the screen closed for an offline pillow, old firmware and a loose
 * wire. drag() feeds touch events straight to the view, starting on its ball.
 */
package com.dorrebex.mh.pillow;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.dorrebex.mh.AppHost;
import com.dorrebex.mh.R;
import com.dorrebex.mh.cache.DeviceCacheManager;
import com.dorrebex.mh.stub.ApiStandIn;
import com.dorrebex.mh.stub.PillowStandIn;
import com.dorrebex.mh.ui.activity.MainActivity;
import com.dorrebex.mh.ui.activity.ShockAdjustActivity;
import com.dorrebex.mh.widget.CommonToggleView;
import com.dorrebex.mh.widget.DragProgressView;

import java.lang.reflect.Field;

import org.junit.Test;

/** The anti-snore vibration, from the "me" tab. */
public class ShockAdjustTest extends PillowSteps {
    @Test
    public void adjustsTheVibration() throws Exception {
        ApiStandIn api = fresh();
        String mac = newMac();
        PillowStandIn pillow = pillow(mac);
        pillow.setShockLevel(30);
        MainActivity main = login(api, owner(api, mac, "v2", "1.0.3.0"));
        waitFor(() -> DeviceCacheManager.getInstance().getCurrentDeviceState() == 2 && pillow.isStreaming(), "connected");
        tap(main, R.id.aiv_tab_five);
        tap(main, R.id.rl_shock);
        ShockAdjustActivity shock = AppHost.waitForActivity(ShockAdjustActivity.class, 5000);
        assertEquals("30", text(shock, R.id.tv_shock_num)); // the level the pillow reported

        DragProgressView level = (DragProgressView) find(shock, R.id.dpv);
        // This drags sixty pixels up from level 30; the assertions below expect the view to land
        // above 70 and to show that value.
        drag(level, -60);
        int dragged = level.getProgress();
        assertTrue(dragged > 70);
        assertEquals(String.valueOf(dragged), text(shock, R.id.tv_shock_num));
        assertEquals("超强", text(shock, R.id.tv_shock_level));
        assertEquals(30, pillow.getShockLevel()); // not yet: the release is debounced
        waitFor(() -> pillow.getShockLevel() == dragged, "level sent");

        // The toggle turns vibration off; the wait needs both the pillow and the server to agree.
        tap(shock, R.id.ctv);
        waitFor(() -> !pillow.isShockOn() && !api.deviceShock(mac), "vibration off, on the server too");
        assertFalse(((CommonToggleView) find(shock, R.id.ctv)).isChecked());
    }

    /** The entry opens only for an online pillow with its wire in and firmware 1.0.2.8 or later. */
    @Test
    public void checksThePillowBeforeOpening() throws Exception {
        ApiStandIn api = fresh();
        String mac = newMac();
        // No pillow is registered yet, so the tab sees it as offline.
        MainActivity main = login(api, owner(api, mac, "v2", "1.0.2.5"));
        tap(main, R.id.aiv_tab_five);
        tap(main, R.id.rl_shock);
        assertEquals(main.getString(R.string.text_tip_snore_toggle), lastToast()); // offline

        PillowStandIn pillow = pillow(mac);
        pillow.setFirmwareVersion("mh02_1.0.2.5");
        // The main screen opened without a pillow in range, so the connection is started by hand.
        main.tryConnectPillow();
        waitFor(() -> pillow.isStreaming(), "connected");
        tap(main, R.id.rl_shock);
        assertEquals("请先将固件升级", lastToast());

        pillow.setWireConnected(false);
        // The next tap waits until the cache sees that the wire is out.
        waitFor(() -> DeviceCacheManager.getInstance().isShockToggleConnect() == false, "wire out");
        tap(main, R.id.rl_shock);
        waitFor(() -> shown(main, R.id.layout_type_11), "wire dialog");
        // started() drains the started intents, and none of them may be the vibration screen.
        assertFalse(started(ShockAdjustActivity.class));
    }

    /** Drags the level ball up by dy pixels (negative: up) and lets go. */
    private static void drag(DragProgressView v, float dy) throws Exception {
        // The private leftBallY gives the ball's current y, so the touch starts on the ball.
        Field ball = DragProgressView.class.getDeclaredField("leftBallY");
        ball.setAccessible(true);
        float x = v.getWidth() / 2f, y = (float) ball.get(v);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // There are five moves of dy/5 each, 10 ms apart; for dy -60 the finger goes to y-12, then
        // y-24, and on to y-60, where the release lands.
        for (int i = 1; i <= 5; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * dy / 5, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y + dy, 0));
    }
}
