package com.dorrebex.mh.pillow;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.dorrebex.mh.AppHost;
import com.dorrebex.mh.R;
import com.dorrebex.mh.cache.DeviceCacheManager;
import com.dorrebex.mh.stub.ApiStandIn;
import com.dorrebex.mh.stub.PillowStandIn;
import com.dorrebex.mh.ui.activity.DeviceUpdateActivity;
import com.dorrebex.mh.ui.activity.MainActivity;
import com.dorrebex.mh.ui.fragment.DeviceMonitorFragment;
import com.dorrebex.mh.ui.fragment.FiveFragment;

import org.junit.Test;

/** On opening the main screen the bound pillow is found and connected, and its state kept in step. */
public class ReconnectPillowTest extends PillowSteps {
    @Test
    public void reconnectsReportsTheVersionAndFollowsTheLink() throws Exception {
        ApiStandIn api = fresh();
        String mac = newMac();
        PillowStandIn pillow = pillow(mac);
        pillow.setFirmwareVersion("mh02_1.0.2.9");
        api.setLatestFirmware("v2", "mh02_1.0.3.0");
        MainActivity main = login(api, owner(api, mac, "v2", ""));
        waitFor(() -> shown(main, R.id.tv_update), "update popup");
        assertEquals("1.0.2.9", api.deviceVersion(mac));
        // 2 is the cache state the other tests wait on as connected.
        assertEquals(2, DeviceCacheManager.getInstance().getCurrentDeviceState());
        tap(main, R.id.aiv_tab_five);
        assertEquals(main.getString(R.string.text_device_new_version, "1.0.3.0"), textIn(main, FiveFragment.class, R.id.tv_new_version));
        // The device id is the MAC without colons, e.g. C4:7C:8D:0A:1B:2C shows as C47C8D0A1B2C.
        assertEquals(mac.replace(":", ""), textIn(main, FiveFragment.class, R.id.tv_device_id));

        pillow.dropLink();
        waitFor(() -> main.getString(R.string.text_offline).equals(textIn(main, FiveFragment.class, R.id.tv_device_state)), "offline card");
        // Once the pillow is offline, the update popup is no longer shown.
        assertFalse(shown(main, R.id.tv_update));
        tap(main, R.id.aiv_tab_three);
        assertTrue(in(main, DeviceMonitorFragment.class, R.id.bt_retry).isShown());
    }

    @Test
    public void forcesTheUpdateOfAnOldPillowAndTellsOfTheLooseWire() throws Exception {
        ApiStandIn api = fresh();
        String mac = newMac();
        PillowStandIn pillow = pillow(mac);
        pillow.setFirmwareVersion("mh02_1.0.2.5");
        pillow.setWireConnected(false);
        api.setLatestFirmware("v2", "mh02_1.0.3.0");
        MainActivity main = login(api, owner(api, mac, "v2", "1.0.2.5"));
        DeviceUpdateActivity update = AppHost.waitForActivity(DeviceUpdateActivity.class, 20000);
        assertNotNull("no forced update", update);
        assertTrue(update.getIntent().getBooleanExtra("EXTRA_DATA", false));
        // Unlike the popup text, this extra keeps the full firmware string with its prefix.
        assertEquals("mh02_1.0.3.0", update.getIntent().getStringExtra("version"));
        waitFor(() -> shown(main, R.id.layout_type_11), "wire dialog");
    }

    /** 1.0.2.8 is offered the update without forcing it; once on the latest version nothing is offered. */
    @Test
    public void offersTheUpdateFrom1028AndNotForTheLatest() throws Exception {
        ApiStandIn api = fresh();
        String mac = newMac();
        PillowStandIn pillow = pillow(mac);
        pillow.setFirmwareVersion("mh02_1.0.2.8");
        api.setLatestFirmware("v2", "mh02_1.0.3.0");
        MainActivity main = login(api, owner(api, mac, "v2", "1.0.2.8"));
        waitFor(() -> shown(main, R.id.tv_update), "update popup");
        // started() takes every intent started so far, so this checks that no update screen opened
        // for 1.0.2.8.
        assertFalse(started(DeviceUpdateActivity.class));
        tap(main, R.id.tv_cancle);
        pillow.dropLink();
        pillow.setFirmwareVersion("mh02_1.0.3.0"); // updated elsewhere
        // The retry button on the monitor tab reconnects, and the app then reads the new version
        // from the pillow.
        tap(main, R.id.aiv_tab_three);
        tap(main, R.id.bt_retry);
        waitFor(() -> "mh02_1.0.3.0".equals(com.dorrebex.mh.service.ble.BleManager.getInstance().getBleDeviceVersion()), "reconnected");
        tap(main, R.id.aiv_tab_five);
        waitFor(() -> main.getString(R.string.text_online).equals(textIn(main, FiveFragment.class, R.id.tv_device_state)), "online card");
        // With the pillow on the latest version, the card shows no update row.
        assertFalse(in(main, FiveFragment.class, R.id.ll_update).isShown());
    }

    /** Bluetooth off when the app opens: a dialog offers to turn it on, then the pillow is connected. */
    @Test
    public void asksForBluetoothThenConnects() throws Exception {
        ApiStandIn api = fresh();
        // This has to come after fresh(), which turns the adapter on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        String mac = newMac();
        MainActivity main = login(api, owner(api, mac, "v2", "1.0.3.0"));
        waitFor(() -> shown(main, R.id.tv_right_10), "bluetooth dialog");
        tap(main, R.id.tv_right_10);
        // startedForResult passes over a location permission request if one comes first.
        Intent ask = startedForResult(main);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
        PillowStandIn pillow = pillow(mac); // turns Bluetooth on
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, null);
        waitFor(() -> DeviceCacheManager.getInstance().getCurrentDeviceState() == 2 && pillow.isStreaming(), "connected");
    }
}
