/*
 * The single test binds and connects a pillow, then checks that the fifth tab's card is online
 * with its MAC id and a delete button. It confirms removal in the dialog, then checks that the
 * server has no owner, the pillow is disconnected, the cache state is 1, and both the card and the
 * monitor tab offer to add a device.
 */
package com.dorrebex.mh.pillow;

import static org.junit.Assert.*;

import com.dorrebex.mh.R;
import com.dorrebex.mh.cache.DeviceCacheManager;
import com.dorrebex.mh.stub.ApiStandIn;
import com.dorrebex.mh.stub.PillowStandIn;
import com.dorrebex.mh.ui.activity.MainActivity;
import com.dorrebex.mh.ui.fragment.DeviceMonitorFragment;
import com.dorrebex.mh.ui.fragment.FiveFragment;

import org.junit.Test;

/** Remove the pillow from the "me" tab's device card. */
public class UnbindPillowTest extends PillowSteps {
    /**
     * Short name for the fifth tab's fragment, the one textIn searches.
     */
    private static final Class<FiveFragment> ME = FiveFragment.class;

    @Test
    public void removesThePillow() throws Exception {
        ApiStandIn api = fresh();
        String mac = newMac();
        PillowStandIn pillow = pillow(mac);
        MainActivity main = login(api, owner(api, mac, "v2", "1.0.3.0"));
        waitFor(pillow::isStreaming, "connected");
        tap(main, R.id.aiv_tab_five);
        waitFor(() -> main.getString(R.string.text_online).equals(textIn(main, ME, R.id.tv_device_state)), "online card");
        assertEquals(mac.replace(":", ""), textIn(main, ME, R.id.tv_device_id));
        assertEquals(main.getString(R.string.text_delete), textIn(main, ME, R.id.tv_bt));

        tap(main, R.id.ll_device_bt);
        // The removal waits on the confirm dialog before its tv_right_1 button is tapped.
        waitFor(() -> shown(main, R.id.tv_right_1), "confirm");
        tap(main, R.id.tv_right_1);
        waitFor(() -> main.getString(R.string.text_add_device).equals(textIn(main, ME, R.id.tv_bt)), "add-device card");
        // -1 is what the server reports once no account owns the MAC.
        assertEquals(-1, api.deviceOwner(mac));
        assertFalse(pillow.isConnected());
        assertEquals(1, DeviceCacheManager.getInstance().getCurrentDeviceState());
        assertEquals(main.getString(R.string.text_no_device), textIn(main, ME, R.id.tv_device_state));
        tap(main, R.id.aiv_tab_three);
        assertTrue(in(main, DeviceMonitorFragment.class, R.id.bt_add).isShown());
    }
}
