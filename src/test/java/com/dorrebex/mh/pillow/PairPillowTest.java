/*
 * Pairing tests with PillowSteps. The first pairs a pillow that another account owns: it goes from
 * the me tab through the tutorial, the device list and the take-over dialog. It then checks the
 * server owner, the cached state and the old owner's notice. The second starts with Bluetooth off,
 * answers the enable request and pairs a pillow that will not connect, expecting the bind to be
 * undone and the pillow listed again.
 */
package com.dorrebex.mh.pillow;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.dorrebex.mh.AppHost;
import com.dorrebex.mh.R;
import com.dorrebex.mh.cache.DeviceCacheManager;
import com.dorrebex.mh.stub.ApiStandIn;
import com.dorrebex.mh.stub.PillowStandIn;
import com.dorrebex.mh.ui.activity.DeviceListActivity;
import com.dorrebex.mh.ui.activity.DeviceTutorialActivity;
import com.dorrebex.mh.ui.activity.LottieSuccessActivity;
import com.dorrebex.mh.ui.activity.MainActivity;
import com.dorrebex.mh.ui.fragment.DeviceMonitorFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Pair a pillow (scan, bind on the server, connect). */
public class PairPillowTest extends PillowSteps {
    /** The pillow is another user's: the bind asks to take it over; that user is told when opening the app. */
    @Test
    public void pairsAPillowFromTheMeTab() throws Exception {
        ApiStandIn api = fresh();
        String mac = newMac();
        PillowStandIn pillow = pillow(mac);
        // A second device with another name and MAC is in range; the item count below checks that
        // only the pillow is listed.
        PillowStandIn.register(RuntimeEnvironment.getApplication(), "Band-7", newMac()); // not a pillow: not listed
        // The pillow is bound to another account first, so the bind needs the take-over.
        String owner = owner(api, mac, "v2", "1.0.3.0"), account = newAccount();
        MainActivity main = login(api, account);
        tap(main, R.id.aiv_tab_five);
        tap(main, R.id.ll_device_bt);
        DeviceTutorialActivity tutorial = AppHost.waitForActivity(DeviceTutorialActivity.class, 5000);
        tap(tutorial, R.id.tv_next);
        DeviceListActivity list = AppHost.waitForActivity(DeviceListActivity.class, 5000);
        waitFor(() -> find(list, R.id.tv_device_id) != null, "pillow listed");
        // A row shows the device name and the MAC with colons, separated by a space.
        assertEquals(pillow.getDevice().getName() + " " + mac, text(list, R.id.tv_device_id));
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.rv_device_list)).getAdapter().getItemCount());
        tap(list, R.id.aiv_connect);
        waitFor(() -> shown(list, R.id.tv_right_1), "take-over dialog");
        tap(list, R.id.tv_right_1);
        assertNotNull(AppHost.waitForActivity(LottieSuccessActivity.class, 10000));
        // The server now lists the new account as the owner.
        assertEquals(api.userId(account), api.deviceOwner(mac));
        ViewPager tabs = main.findViewById(R.id.vp_main);
        waitFor(() -> tabs.getCurrentItem() == 1, "monitor tab");
        // 2 is the state PillowRulesTest reaches once the link is up.
        assertEquals(2, DeviceCacheManager.getInstance().getCurrentDeviceState());
        waitFor(() -> in(main, DeviceMonitorFragment.class, R.id.sl_monitor).isShown(), "live panel");

        // The former owner logs in afterwards; the notice names the MAC without colons.
        MainActivity ownerMain = login(api, owner);
        waitFor(() -> shown(ownerMain, R.id.tv_content_6), "notice");
        assertEquals(ownerMain.getString(R.string.text_device_unbind, mac.replace(":", "")), text(ownerMain, R.id.tv_content_6));
    }

    /** Bluetooth off: the list asks the system to turn it on; a pillow that does not connect is unbound again. */
    @Test
    public void asksForBluetoothAndUnbindsAPillowThatDoesNotConnect() throws Exception {
        ApiStandIn api = fresh();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth is off before the list opens, so the first thing checked there is the enable
        // request.
        shadowOf(adapter).setEnabled(false);
        String account = newAccount();
        MainActivity main = login(api, account);
        tap(main, R.id.aiv_tab_three);
        tap(main, R.id.bt_add);
        DeviceListActivity list = AppHost.waitForActivity(DeviceListActivity.class, 5000);
        // The intent read here is the one the list started for a result.
        Intent ask = startedForResult(list);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());

        String mac = newMac();
        PillowStandIn pillow = pillow(mac); // the user turns Bluetooth on; the pillow is in range
        pillow.setConnectable(false);
        // Delivers RESULT_OK to the list, as after the user allows Bluetooth; only then is the
        // pillow expected in the list.
        shadowOf(list).receiveResult(ask, Activity.RESULT_OK, null);
        waitFor(() -> find(list, R.id.tv_device_id) != null, "pillow listed");
        tap(list, R.id.aiv_connect);
        waitFor(() -> list.getString(R.string.connect_bluetooth_connect_fail).equals(lastToast()), "failure toast");
        // Both the server bind and the cached device id must be gone.
        waitFor(() -> api.deviceOwner(mac) == -1 && DeviceCacheManager.getInstance().getDeviceId() == null, "unbound");
        waitFor(() -> find(list, R.id.tv_device_id) != null, "listed again");
    }
}
