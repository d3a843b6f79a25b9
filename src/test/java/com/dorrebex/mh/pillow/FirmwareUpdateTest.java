/*
 * Firmware-update tests built on PillowSteps. Each test gets a fresh ApiStandIn and a
 * PillowStandIn reporting an old version, puts a newer version on the server and logs in an
 * account that owns the pillow. It then goes through openUpdate from the me tab's update strip.
 * The outcome is read from the pillow, from BleManager and from the update screen, whose progress
 * value is read by reflection.
 */
package com.dorrebex.mh.pillow;

import static org.junit.Assert.*;

import com.dorrebex.mh.AppHost;
import com.dorrebex.mh.R;
import com.dorrebex.mh.cache.DeviceCacheManager;
import com.dorrebex.mh.service.ble.BleManager;
import com.dorrebex.mh.stub.ApiStandIn;
import com.dorrebex.mh.stub.PillowStandIn;
import com.dorrebex.mh.ui.activity.DeviceUpdateActivity;
import com.dorrebex.mh.ui.activity.MainActivity;
import com.dorrebex.mh.ui.fragment.FiveFragment;
import com.dorrebex.mh.widget.TextProgressBarView;

import java.lang.reflect.Field;

import org.junit.Test;

/** Update the pillow's firmware from the "me" tab's device card. */
public class FirmwareUpdateTest extends PillowSteps {
    @Test
    public void updatesThePillow() throws Exception {
        ApiStandIn api = fresh();
        String mac = newMac();
        PillowStandIn pillow = pillow(mac);
        pillow.setFirmwareVersion("mh02_1.0.2.9");
        // The returned bytes are the image served for the new version; the pillow must end up
        // holding exactly these.
        byte[] image = api.setLatestFirmware("v2", "mh02_1.0.3.1", 450);
        MainActivity main = login(api, owner(api, mac, "v2", "1.0.2.9"));
        // The strip shows the version without the mh02_ prefix.
        DeviceUpdateActivity update = openUpdate(main, "1.0.3.1");
        waitFor(() -> shown(update, R.id.tv_content)
                && update.getString(R.string.tip_device_update_success).equals(text(update, R.id.tv_content)), "success");
        assertArrayEquals(image, pillow.getFirmwareImage());
        assertEquals(100, progress(update));
        assertEquals("mh02_1.0.3.1", BleManager.getInstance().getBleDeviceVersion());
        waitFor(update::isFinishing, "closed");
        assertFalse(in(main, FiveFragment.class, R.id.ll_update).isShown());
    }

    /** Versions are compared part by part as numbers: 1.0.10 is newer than 1.0.9. */
    @Test
    public void offersAVersionWithATwoDigitPart() throws Exception {
        ApiStandIn api = fresh();
        String mac = newMac();
        pillow(mac).setFirmwareVersion("mh01_1.0.9.9");
        api.setLatestFirmware("v1", "mh01_1.0.10.0");
        openUpdate(login(api, owner(api, mac, "v1", "1.0.9.9")), "1.0.10.0");
    }

    /** No file for the version on the firmware host, then a pillow that cannot write the image. */
    @Test
    public void failsOnADownloadOrWriteError() throws Exception {
        ApiStandIn api = fresh();
        String mac = newMac();
        PillowStandIn pillow = pillow(mac);
        pillow.setFirmwareVersion("mh01_1.0.2.9");
        // The last part changes from run to run, so no file for this version is on the firmware
        // host until registerFirmware below; substring(5) drops the five characters of mh01_.
        String latest = "mh01_1.0.3." + (System.nanoTime() % 1000 + 100);
        api.setLatestFirmware("v1", latest); // not on the firmware host
        MainActivity main = login(api, owner(api, mac, "v1", "1.0.2.9"));
        DeviceUpdateActivity update = openUpdate(main, latest.substring(5));
        waitFor(update::isFinishing, "closed");
        assertEquals(update.getString(R.string.error_device_update_fail), lastToast());
        // The failed download left the pillow with no image.
        assertNull(pillow.getFirmwareImage());

        // Now the download succeeds with a 300-byte file but the pillow refuses the write, so it
        // holds an image yet keeps reporting the old version.
        api.registerFirmware(latest, 300);
        pillow.setFirmwareWritable(false);
        DeviceUpdateActivity again = openUpdate(main, latest.substring(5));
        waitFor(again::isFinishing, "closed");
        assertNotNull(pillow.getFirmwareImage());
        assertEquals(again.getString(R.string.error_device_update_fail), lastToast());
        assertEquals("mh01_1.0.2.9", BleManager.getInstance().getBleDeviceVersion());
    }

    /** Waits for the card's "new version" strip and taps its update button. */
    private static DeviceUpdateActivity openUpdate(MainActivity main, String version) {
        tap(main, R.id.aiv_tab_five);
        // The strip is checked only once the device cache holds the server version.
        waitFor(() -> DeviceCacheManager.getInstance().getServiceVersion() != null
                && in(main, FiveFragment.class, R.id.ll_update).isShown(), "update strip");
        assertEquals(main.getString(R.string.text_device_new_version, version), textIn(main, FiveFragment.class, R.id.tv_new_version));
        tap(main, R.id.bt_update);
        DeviceUpdateActivity update = AppHost.waitForActivity(DeviceUpdateActivity.class, 5000);
        assertNotNull(update);
        return update;
    }

    /**
     * currValue is private to TextProgressBarView, so it is read by reflection; renaming that
     * field breaks this helper.
     */
    private static int progress(DeviceUpdateActivity update) throws Exception {
        Field f = TextProgressBarView.class.getDeclaredField("currValue");
        f.setAccessible(true);
        return (int) f.get(find(update, R.id.tpv_device_update));
    }
}
