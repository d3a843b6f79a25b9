/*
 * Tests of the rules beneath the pillow features, calling BleManager directly rather than going
 * through screens. They cover CRC values, the frames written on a link-up and for shock commands,
 * and how attribute and live frames are read. They also cover how a firmware image is split into
 * frames and packs, and how the cached device state follows the link. connected gives a pillow
 * that has finished connecting, notify pushes a hand-made frame into the GATT callback, and frames
 * renders each written frame as hex.
 */
package com.dorrebex.mh.pillow;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.dorrebex.mh.cache.DeviceCacheManager;
import com.dorrebex.mh.service.ble.BleDeviceInfo;
import com.dorrebex.mh.service.ble.BleFirmwareUpdateListener;
import com.dorrebex.mh.service.ble.BleManager;
import com.dorrebex.mh.service.entity.BleMonitorData;
import com.dorrebex.mh.util.CRC8;
import com.dorrebex.mh.util.SpUtil;
import com.dorrebex.mh.stub.PillowStandIn;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules under the pillow jobs: BleManager's frames, and the device state on connect and disconnect. */
public class PillowRulesTest extends PillowSteps {
    /**
     * Sets the device id in the cache, without colons, before connecting, then waits until the
     * PillowStandIn reports streaming, so callers start with the link-up frames already written.
     */
    private static PillowStandIn connected() throws Exception {
        fresh();
        String mac = newMac();
        PillowStandIn pillow = pillow(mac);
        DeviceCacheManager.getInstance().setDeviceId(mac.replace(":", ""));
        BleManager.getInstance().connect(pillow.getDevice());
        waitFor(pillow::isStreaming, "connected and streaming");
        return pillow;
    }

    /** The pillow notifies a frame (hex) the stand-in would not send. */
    private static void notify(String frame) {
        BleDeviceInfo info = BleManager.getInstance().getBleDeviceInfo();
        BluetoothGatt gatt = info.getBluetoothGatt();
        BluetoothGattCharacteristic ch = info.getCharacteristic();
        String[] h = frame.split(" ");
        byte[] b = new byte[h.length];
        // Each space-separated hex pair becomes one byte; values above 7f wrap, so fa is stored as
        // -6.
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(h[i], 16);
        ch.setValue(b);
        // The frame reaches BleManager as a characteristic change through the shadow's GATT
        // callback; idling the main looper then runs work posted there before the caller asserts.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, ch);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        // & 0xff turns each byte into its unsigned value 0..255 before formatting.
        for (byte x : b) sb.append(String.format("%02x ", x & 0xff));
        return sb.toString().trim();
    }

    private static List<String> frames(PillowStandIn pillow) {
        List<String> out = new ArrayList<>();
        for (byte[] f : pillow.getWrittenFrames()) out.add(hex(f));
        return out;
    }

    @Test
    public void crcAndTheFramesOfALinkUp() throws Exception {
        // These checksums reappear as the third byte of frames below: cf for 02 01 in the
        // start-monitor frame, 5e for 01 in the heartbeat.
        assertEquals((byte) 0x5e, CRC8.calcCheck(new byte[] {0x01}, 1));
        assertEquals((byte) 0xcf, CRC8.calcCheck(new byte[] {0x02, 0x01}, 2));
        assertEquals((byte) 0x8c, CRC8.calcCheck(new byte[] {0x05, 0x00, (byte) 0xf1, 0x53, 0x65}, 5));
        PillowStandIn pillow = connected();
        List<String> frames = frames(pillow);
        assertEquals("fa 03 d3 a5 08", frames.get(0)); // attributes ACK
        assertTrue(frames.contains("fa 03 cf 02 01")); // start monitor
        // The pillow's time, in seconds, must be within a minute of the phone's.
        assertTrue(Math.abs(pillow.getDeviceTime() - System.currentTimeMillis() / 1000) < 60);
        // The heartbeat may come after connected returns, so it is awaited.
        waitFor(() -> frames(pillow).contains("fa 02 5e 01"), "heartbeat");

        BleManager.getInstance().sendSetShockStatusCommand(1);
        BleManager.getInstance().sendSetShockLevelCommand(55);
        BleManager.getInstance().sendStopShockCommand();
        // The shock frames are taken as the last three written, so nothing else may be written
        // between the three calls and this read.
        List<String> shock = frames(pillow).subList(frames(pillow).size() - 3, frames(pillow).size());
        assertEquals(Arrays.asList("fa 05 3f 04 01 01 01", "fa 05 a3 04 01 04 37", "fa 05 5a 04 01 05 00"), shock);
        // The stored level is awaited because it changes only when the pillow's answer arrives.
        waitFor(() -> SpUtil.get("device_shock_level", 0) == 55, "level answer");
    }

    @Test
    public void readsAttributesAndLiveFrames() throws Exception {
        connected();
        BleDeviceInfo info = BleManager.getInstance().getBleDeviceInfo();
        // The values PillowStandIn reports on link-up, read back from BleDeviceInfo.
        assertEquals("mh02_1.0.3.0", info.getVersion());
        assertEquals(1, (int) info.getShockStatus());
        assertEquals(30, info.getShockLevel());

        // a bad CRC is ignored; the wire out is 0xff and leaves the stored shock setting alone
        notify("fa 12 00 08 6d 68 30 32 5f 31 2e 30 2e 32 2e 35 00 00 00 09");
        assertEquals("mh02_1.0.3.0", info.getVersion());
        notify("fa 12 e6 08 6d 68 30 32 5f 31 2e 30 2e 33 2e 30 00 00 ff ff");
        assertEquals(255, (int) info.getShockStatus());
        assertTrue(SpUtil.get("device_shock", false));
        assertFalse(DeviceCacheManager.getInstance().isShockToggleConnect());

        List<BleMonitorData> seen = new ArrayList<>();
        // The listener is set after connecting, so the last element of seen is always the frame
        // notified just before.
        BleManager.getInstance().setBleMonitorListener(d -> seen.add(d));
        notify("fa 0e 0e 02 3e 0f 00 01 00 01 00 00 00 00 00 02");
        BleMonitorData d = seen.get(seen.size() - 1);
        assertEquals(Arrays.asList(62, 15, 1, 1, 2), Arrays.asList(d.getHeart(), d.getBreath(), d.isBodyMove(), d.isOnBed(), d.getState()));
        int n = seen.size();
        notify("fa 07 00 02 46 12 00 01 00"); // too short: dropped
        assertEquals(n, seen.size());
        notify("fa 08 b7 02 46 12 00 00 00 00"); // no state byte: heart 70, breath 18
        d = seen.get(seen.size() - 1);
        assertEquals(Arrays.asList(70, 18, 0, 0), Arrays.asList(d.getHeart(), d.getBreath(), d.isBodyMove(), d.isOnBed()));
    }

    @Test
    public void sendsAFirmwareImageInFramesAndPacks() throws Exception {
        PillowStandIn pillow = connected();
        // Byte i of the 450-byte image is (byte) i, so the data starts 00 01 02 and wraps after
        // ff.
        byte[] image = new byte[450];
        for (int i = 0; i < image.length; i++) image[i] = (byte) i;
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "fw.bin");
        Files.write(file.toPath(), image);
        List<Integer> progress = new ArrayList<>();
        // A one-element array lets the anonymous listener record completion from inside its
        // method.
        boolean[] done = new boolean[1];
        BleManager.getInstance().setBleFirmwareUpdateListener(new BleFirmwareUpdateListener() {
            @Override public void onProgressUpdate(int p) { progress.add(p); }
            @Override public void onSucceed() { done[0] = true; }
            @Override public void onFiled() {}
        });
        // Packs written before the update are skipped when sizes are counted.
        int packets = pillow.getWrittenPackets().size();
        BleManager.getInstance().updateFirmware(file);
        waitFor(() -> done[0], "update done");
        assertArrayEquals(image, pillow.getFirmwareImage());
        // One progress value per block, three blocks.
        assertEquals(Arrays.asList(33, 66, 100), progress);
        List<String> fw = new ArrayList<>();
        // The firmware frames are picked out by their first two bytes, leaving out heartbeats and
        // other frames written meanwhile.
        for (String f : frames(pillow)) if (f.startsWith("fa 21") || f.startsWith("fa cd") || f.startsWith("fa 37")) fw.add(f);
        String md5 = hex(java.security.MessageDigest.getInstance("MD5").digest(image));
        assertEquals("fa 21 87 07 01 ff ff ff ff ff ff ff ff ff ff ff ff 03 00 " + md5, fw.get(0)); // 3 blocks, MD5 of the image
        // The first data frame carries the image's first bytes 00 01 02.
        assertTrue(fw.get(1).startsWith("fa cd 0c 07 02 00 00 00 01 02"));
        assertTrue(fw.get(3).startsWith("fa 37 c0 07 02 02 00 90 91"));
        List<Integer> sizes = new ArrayList<>();
        for (byte[] p : pillow.getWrittenPackets().subList(packets, pillow.getWrittenPackets().size())) sizes.add(p.length);
        // info 20 + 15, two blocks of 10 x 20 + 7, the last block 2 x 20 + 17; no pack over 20 bytes
        assertEquals(2 + 11 + 11 + 3, sizes.stream().filter(s -> s != 4).count());
        // Packs of exactly 4 bytes are left out of the count above; every pack, of any kind, must
        // fit in 20 bytes.
        assertTrue(sizes.stream().allMatch(s -> s <= 20));
    }

    @Test
    public void followsTheLinkInTheDeviceState() throws Exception {
        fresh();
        DeviceCacheManager cache = DeviceCacheManager.getInstance();
        // Right after fresh the state is 1; a device id alone makes it 3.
        assertEquals(1, cache.getCurrentDeviceState());
        String mac = newMac();
        cache.setDeviceId(mac.replace(":", ""));
        assertEquals(3, cache.getCurrentDeviceState());
        PillowStandIn pillow = pillow(mac);
        BleManager.getInstance().connect(pillow.getDevice());
        // The state is 4 as soon as connect returns, before the link is up, and becomes 2 once
        // connected.
        assertEquals(4, cache.getCurrentDeviceState());
        waitFor(() -> cache.getCurrentDeviceState() == 2, "connected");
        waitFor(cache::isShockToggleConnect, "wire in");
        // After the pillow drops the link the state falls back to 3; disconnect is called before
        // connecting again.
        pillow.dropLink();
        waitFor(() -> cache.getCurrentDeviceState() == 3, "offline");
        BleManager.getInstance().disconnect();
        BleManager.getInstance().connect(pillow.getDevice());
        waitFor(() -> cache.getCurrentDeviceState() == 2, "connected again");
        BleManager.getInstance().disconnect();
        // An explicit disconnect sets 3 at once, without waiting, and clearing the cache returns
        // it to 1.
        assertEquals(3, cache.getCurrentDeviceState());
        cache.clear();
        assertEquals(1, cache.getCurrentDeviceState());
    }
}
