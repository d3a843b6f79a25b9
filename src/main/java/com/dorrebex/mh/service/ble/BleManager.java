/*
 * Manages one Bluetooth LE link to devices whose advertised name contains DEVICE_PREFIX. It covers
 * scanning, connecting, and a byte protocol carried on one notify/write characteristic. Frames
 * start with PRE_CODE, then a length byte equal to frame size minus two, a CRC8 over everything
 * from index 3 on, and a message type at index 3; onCharacteristicChanged routes incoming frames
 * by that type. Multi-notification frames are rebuilt in handleFlash, and outgoing arrays longer
 * than 20 bytes are cut into packs, each sent from the previous write's callback. Stored sleep
 * data is pulled block by block, MD5-checked, split into day reports and saved as JSON files,
 * while firmware is pushed block by block as the device asks; results reach listeners through
 * MHandler.
 */
package com.dorrebex.mh.service.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.google.gson.Gson;
import com.mob.tools.utils.FileUtils;
import com.dorrebex.mh.app.AppContext;
import com.dorrebex.mh.service.bus.OneEvent;
import com.dorrebex.mh.service.bus.RxBus;
import com.dorrebex.mh.service.entity.BleMonitorData;
import com.dorrebex.mh.service.entity.BleReportData;
import com.dorrebex.mh.util.CRC8;
import com.dorrebex.mh.util.FileUtil;
import com.dorrebex.mh.util.KLog;
import com.dorrebex.mh.util.MD5;
import com.dorrebex.mh.util.MUtil;
import com.dorrebex.mh.util.SpUtil;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Single shared instance obtained through getInstance. GATT callbacks parse raw bytes here, and
 * most listener notifications are reposted as MHandler messages so they run on the handler's
 * thread rather than the callback thread.
 */
public class BleManager {

    private static final String TAG = "BleManager-";
    /**
     * Matched as a substring of the advertised name in checkDeviceName, so any name containing it
     * is reported.
     */
    private static final String DEVICE_PREFIX = "Pillow";
    /**
     * A started scan is stopped by a delayed WHAT_STOP_SCAN after 10 000 ms unless
     * scanLeDevice(false) runs first.
     */
    private static final long SCAN_PERIOD = 10 * 1000;
    /**
     * Delay between heartbeats once the first one, scheduled 1300 ms after startHeartbeat, has
     * gone out.
     */
    private static final int HEARTBEAT_INTERVAL = 5 * 1000;
    /**
     * If no flash content packet arrives within this many milliseconds,
     * WHAT_RESEND_GET_FLASH_CONTENT asks for the current block again.
     */
    private static final long RESEND_FLASH_TIMEOUT = 1000;
    /**
     * Largest piece written in one characteristic write; subpackageDataBytes cuts longer frames to
     * this size.
     */
    private static final int PACK_MAX_DATA_LENGTH = 20;
    /**
     * Firmware images are cut into blocks of this size; only the last block may be shorter.
     */
    private static final int FIRMWARE_BLOCK_LENGTH = 200;
    /**
     * Header size of a firmware content frame: pre-code, length, CRC, type, subtype and a two-byte
     * block index.
     */
    private static final int FRAME_HEAD_LENGTH = 7;
    private static final int PRE_CODE = 0xfa;
    private static final int NORMAL_FRAME_TIMESTAMP_LENGTH = 2;
    private static final int FIRST_FRAME_TIMESTAMP_LENGTH = 4;
    private static final int NORMAL_FRAME_CONTENT_LENGTH = 10;
    private static final int FIRST_FRAME_CONTENT_LENGTH = 14;
    /**
     * 86 400 000 ms, which still fits in an int; it is added to long boundaries and divides long
     * spans.
     */
    private static final int DAY_TIME_MILLI_SECOND = (24 * 60 * 60 * 1000);
    /**
     * Compared with the time of day formatted as HHmmss and parsed as an int, so 180000 stands for
     * 18:00:00, the hour at which a report day begins.
     */
    private static final int CUT_DAY_TIME = 180000;
    /**
     * Number of content timeouts allowed for one block; the fifth timeout for the same block ends
     * the pull as failed.
     */
    private static final int MAX_RESEND_COUNT = 5;
    private static final int JSON_FILE_MAX_DATA_LENGTH = 200;
    /**
     * Offsets inside a 10-byte record. In the first record of a block the same offsets are shifted
     * by 4, because its four timestamp bytes come first.
     */
    private static final int CONTENT_H_DATA_INDEX = 0;
    private static final int CONTENT_SNORE_B_DATA_INDEX = 1;
    private static final int CONTENT_GATE_M_INDEX = 2;
    private static final int CONTENT_GATE_OL_INDEX = 3;
    private static final int CONTENT_GATE_OH_INDEX = 4;
    private static final int CONTENT_SN_PWL_INDEX = 5;
    private static final int CONTENT_SN_PWH_INDEX = 6;
    private static final int CONTENT_SNORE_COUNT_INDEX = 7;
    /**
     * Bytes 8 and 9 of a later record hold its time step, low byte first, added to the block's
     * first timestamp.
     */
    private static final int CONTENT_T_TIME_STEP_L_INDEX = 8;
    private static final int CONTENT_T_TIME_STEP_H_INDEX = 9;
    /**
     * Positions of the heart, breath, body-move and on-bed values in a live monitoring frame;
     * handleMonitorData needs at least MONITOR_IS_ON_BED_INDEX + 1 bytes.
     */
    private static final int MONITOR_HEART_INDEX = 4;
    private static final int MONITOR_BREATH_INDEX = 5;
    private static final int MONITOR_IS_BODE_MOVE_INDEX = 7;
    private static final int MONITOR_IS_ON_BED_INDEX = 9;
    /**
     * In a flash frame, byte 4 tells an info frame from a content frame, and payload bytes start
     * at 7.
     */
    private static final int FLASH_DATA_TYPE_INDEX = 4;
    private static final int FLASH_DATA_START_INDEX = 7;
    /**
     * Header positions shared by every frame in both directions: pre-code at 0, length at 1, CRC
     * at 2.
     */
    private static final int CRC_INDEX = 2;
    private static final int LENGTH_INDEX = 1;
    private static final int PRE_CODE_INDEX = 0;
    /**
     * Indexes into mBleReportDataList and cases of computeSevenDayTimestamp; index k holds the
     * records between boundary k and boundary k + 1.
     */
    private static final int FIRST_DAY_INDEX = 0;
    private static final int SECOND_DAY_INDEX = 1;
    private static final int THREE_DAY_INDEX = 2;
    private static final int FOUR_DAY_INDEX = 3;
    private static final int FIVE_DAY_INDEX = 4;
    private static final int SEX_DAY_INDEX = 5;
    private static final int SEVEN_DAY_INDEX = 6;
    private static final int EIGHT_DAY_INDEX = 7;
    /**
     * Values found at FLASH_DATA_TYPE_INDEX of incoming transfer frames; FLASH_CONTENT is also the
     * subtype sent when requesting a block.
     */
    private static final byte FLASH_INFO = 2;
    private static final byte FLASH_CONTENT = 3;
    /**
     * Operation codes sent at byte 5 of an operation frame; replies echo the code at byte 5.
     */
    private static final byte OPERATION_SHOCK_ADJUST = 1;
    private static final byte OPERATION_LIGHT_SWITCH = 2;
    private static final byte OPERATION_LIGHT_ADJUST = 3;
    /**
     * Subtype values used at byte 4. Several repeat the numbers of the message types below, so a
     * value's meaning depends on its position in the frame.
     */
    private static final byte MSG_WRITE_INFO = 0x01;
    private static final byte MSG_WRITE_CONTENT = 0x02;
    private static final byte MSG_WRITE_RESULT = 0x03;
    /**
     * Message type values carried at byte 3 of a frame.
     */
    private static final byte MSG_HEARTBEAT = 0x01;
    private static final byte MSG_LIVE_TRANSMISSION = 0x02;
    private static final byte MSG_TRANSFER = 0x03;
    private static final byte MSG_OPERATION = 0x04;
    private static final byte MSG_NET_TIMER = 0x05;
    /**
     * Subtype used with MSG_TRANSFER when the app reports whether a pull succeeded.
     */
    private static final byte MSG_TRANSFER_RESULT = 0x04;
    private static final byte MSG_DEVICE_ATTR = 0x08;
    private static final byte MSG_DEVICE_FLASH_QUERY = 0x09;
    private static final byte MSG_RESET = 0xa;
    private static final byte MSG_WRITE_DATA = 0x7;
    /**
     * Cast needed because 0xa5 is above the byte range; the stored value is negative, which still
     * matches the signed byte read from the frame.
     */
    private static final byte MSG_OPERATION_RESULT = (byte) 0xa5;
    /**
     * Message codes for MHandler. Several of them are posted from GATT callbacks so that listener
     * calls leave the callback thread.
     */
    private static final int WHAT_KEEP_HEARTBEAT = 0x1;
    private static final int WHAT_UPDATE_MONITOR = 0x2;
    private static final int WHAT_UPDATE_PULL_REPORT_PROGRESS = 0x3;
    private static final int WHAT_FOUND_DEVICE = 0x4;
    private static final int WHAT_STOP_SCAN = 0x5;
    private static final int WHAT_CONNECT_STATUS_CHANGE = 0x6;
    private static final int WHAT_START_MONITOR = 0x7;
    private static final int WHAT_UPDATE_FIRMWARE_PROGRESS = 0x8;
    private static final int WHAT_UPDATE_FIRMWARE_SUCCEED = 0x9;
    private static final int WHAT_UPDATE_FIRMWARE_FILED = 0xa;
    private static final int WHAT_PULL_REPORT_SUCCEED = 0xb;
    private static final int WHAT_SHOCK_STATUS_CHANGE = 0xc;
    private static final int WHAT_WIRE_DISCONNECT = 0xd;
    private static final int WHAT_SHOCK_LEVEL_CHANGE = 0xe;
    private static final int WHAT_DEVICE_NO_DATA = 0xf;
    private static final int WHAT_RESEND_GET_FLASH_CONTENT = 0x10;
    private static final int WHAT_UPDATE_HANDLE_DATA_PROGRESS = 0x11;
    private static final int WHAT_SEND_DATA_WITH_PACK = 0x12;
    private static final int WHAT_RESEND_PULL_DATA = 0x13;
    private static final int WHAT_PULL_DATA_TOO_FEW = 0x14;
    private static final int WHAT_RECEIVE_DEVICE_ATTR = 0x15;
    /**
     * Service and characteristic looked up after discovery; every write and every notification
     * goes through this one characteristic.
     */
    private static final String SERVICE_UUID = "0000e0ff-3c17-d293-8e48-14fe2e4da212";
    private static final String CHARACTERISTIC_UUID = "0000ffe1-0000-1000-8000-00805f9b34fb";
    private List<BleDeviceAttrReceiveListener> mBleDeviceAttrReceiveListener = new ArrayList<>();
    private static BleManager sBleManager;

    /**
     * Refreshed by each getBluetoothEnable call; scanLeDevice relies on that call happening first.
     */
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt;
    private BluetoothGattCharacteristic mCharacteristic;
    private MHandler mHandler;
    /**
     * Typed as Object so it can hold either a ScanCallback or a LeScanCallback; the casts in
     * scanLeDevice use the same SDK test that chose the type.
     */
    private Object mScanCompat = null;
    /**
     * Guards startHeartbeat against scheduling a second heartbeat chain; it is cleared during
     * flash pulls and firmware updates.
     */
    private boolean mIsKeepHeartbeat;
    private BleMonitorListener mBleMonitorListener;
    private BlePullReportListener mBlePullReportListener;
    private BleFirmwareUpdateListener mBleFirmwareUpdateListener;
    private BleMonitorData mBleMonitorData;
    private BleShockStatusListener mBleShockStatusListener;
    private BleScanListener mBleScanListener;
    /**
     * Set only by onConnectionStateChange; connect leaves it unchanged until the stack reports the
     * new state.
     */
    private boolean mIsConnect;
    private boolean mIsConnecting = false;
    /**
     * Number of content blocks announced by the last flash info frame.
     */
    private int mFlashContentLength;
    /**
     * Blocks received so far in the current pull. It is also the block number sent by
     * sendGetFlashContentCommand, so the first request asks for block 0.
     */
    private int mFlashDataBlackNo = 0;
    /**
     * Timestamp, in seconds, of a block's first record; the later records of that block add their
     * time step to it.
     */
    private int mFlashFirstFrameContentTimestamp;
    private byte mFlashDataType;
    /**
     * Block number that mResendCount currently counts timeouts for; when the block number moves
     * on, the count restarts.
     */
    private int mResendFlashDataBlackNo;
    private int mResendCount;
    /**
     * Counts firings of the 2-second pull watchdog; only the first firing retries.
     */
    private int mResendPullDataCount = 0;
    /**
     * Bytes gathered so far for the frame being rebuilt, minus the two leading bytes, compared
     * with mFrameDataLength.
     */
    private int mReceiveFrameLength;
    private int mFrameDataLength;
    /**
     * MD5 digest of all block payloads, taken from bytes 7 to 22 of the flash info frame.
     */
    private byte[] mMd5ByteArray;
    /**
     * Start of each report day in epoch milliseconds, filled by computeSevenDayTimestamp; the
     * eighth value only closes the seventh day.
     */
    private long mFirstDayTimestamp = 0;
    private long mSecondDayTimestamp = 0;
    private long mThreeDayTimestamp = 0;
    private long mFourDayTimestamp = 0;
    private long mFiveDayTimestamp = 0;
    private long mSixDayTimestamp = 0;
    private long mSevenDayTimestamp = 0;
    private long mEightDayTimestamp = 0;
    /**
     * Device address with colons removed, stamped into every report record and passed to
     * connection listeners.
     */
    private String mDeviceId = "";
    /**
     * Type byte of the last frame head; continuation notifications reuse it so they reach the same
     * handler.
     */
    private byte mReceiveType;
    /**
     * True while a frame's length byte promises more bytes than have arrived; while set, the next
     * notification is appended even if it starts with PRE_CODE.
     */
    private boolean mHasNextPartOfFrameData;
    private boolean mShockEnable;
    /**
     * When true, incoming transfer packets are ignored and no further block is requested.
     */
    private boolean mIsCancelablePullFlashData;
    /**
     * Number of packs and index of the next pack to write for the frame held in mPackList.
     */
    private int mPackCount;
    private int mPackIndex;
    private int mUpdateFirmwareProgress;
    private int mPullReportProgress;
    private byte[] mFirmwareDataBytes;
    private byte[] mUpdateFirmwareInfoBytes;
    private byte[] mCompleteFrameByteArray;
    private String mUserId;
    private int mReportFileNum;
    /**
     * While true, every write completion posts WHAT_SEND_DATA_WITH_PACK to send the next pack.
     */
    private boolean mIsSendDataPack;
    /**
     * Raw bytes of the frame being rebuilt; turned into mCompleteFrameByteArray and cleared once
     * the frame is complete.
     */
    private List<Byte> mCompleteFrameByteList = new ArrayList<>();
    private List<Byte> mFirmwareByteList = new ArrayList<>();
    /**
     * One entry per received content frame, header included; payloads start at
     * FLASH_DATA_START_INDEX.
     */
    private List<byte[]> mCompleteFlashList = new ArrayList<>();
    /**
     * Firmware image cut into FIRMWARE_BLOCK_LENGTH blocks; the device asks for them by index.
     */
    private List<byte[]> mFrameFirmwareContentList = new ArrayList<>();
    private List<byte[]> mPackList = new ArrayList<>();
    /**
     * One list per flash block: a 14-byte first record followed by 10-byte records.
     */
    private List<List<byte[]>> mMonitorDataList = new ArrayList<>();
    private List<BleReportData> mBleReportDataList = new ArrayList<>();
    private List<BleReportData.Classic> mReportClassicList = new ArrayList<>();
    private List<BleConnectStatusListener> mBleConnectStatusListenerList = new ArrayList<>();
    /**
     * Volatile because other threads read it through getters. disconnect and write failures set it
     * to null, and updateBleDeviceInfo creates it again.
     */
    private volatile BleDeviceInfo mBleDeviceInfo = null;
    private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        // Records the gatt and device id, then on connect starts service discovery and the
        // heartbeat. The new state is pushed to listeners through MHandler, and the shared device
        // info is refreshed.
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            // Taken from the callback's gatt so the id follows whichever device the stack reports.
            mDeviceId = gatt.getDevice().toString().replaceAll(":", "");
            mBluetoothGatt = gatt;
            mIsConnecting = false;
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Writes before discovery finishes are skipped on a first connection, because
                // mCharacteristic is still null; the heartbeat's first beat comes 1300 ms later.
                gatt.discoverServices();
                startHeartbeat();
                mIsConnect = true;
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                mIsConnect = false;
            }
            KLog.w("onConnectionStateChange status = " + status + " newState = " + newState + " isConnect = " + mIsConnect);
            // Listeners are called from MHandler, not from this callback thread.
            mHandler.sendEmptyMessage(WHAT_CONNECT_STATUS_CHANGE);
            updateBleDeviceInfo();
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            KLog.d("BleManager-onServicesDiscovered status- " + status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                BluetoothGattService service = gatt.getService(UUID.fromString(SERVICE_UUID));
                mCharacteristic = service.getCharacteristic(UUID.fromString(CHARACTERISTIC_UUID));
                // Sets the local notification flag and writes the enable value into each
                // descriptor of the characteristic.
                setCharacteristicNotification(mCharacteristic, true);
                KLog.d("BleManager-Discovered service success- " + gatt.getDevice().toString() + " Characteristic- " + mCharacteristic);
                mDeviceId = gatt.getDevice().toString().replaceAll(":", "");
                mBluetoothGatt = gatt;
                updateBleDeviceInfo();
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            KLog.d("BleManager-onCharacteristicRead- " + status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            if (mIsSendDataPack) {
                mHandler.sendEmptyMessage(WHAT_SEND_DATA_WITH_PACK);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            // Notifications from a gatt whose device is not the current one are dropped.
            if (!gatt.getDevice().equals(mBluetoothGatt.getDevice())) {
                return;
            }
            final byte[] notifyBytes = characteristic.getValue();
            if (notifyBytes == null || notifyBytes.length == 0) {
                return;
            }
            // A notification counts as a frame head only if it starts with PRE_CODE, no frame is
            // half-rebuilt, and it has a type byte. Continuation packets keep the previous type.
            if (notifyBytes[PRE_CODE_INDEX] == MUtil.intToByte(PRE_CODE) && !mHasNextPartOfFrameData && notifyBytes.length > 3) {
                mReceiveType = notifyBytes[3];
            }
            switch (mReceiveType) {
                case MSG_DEVICE_ATTR:
                    // Live monitoring is requested 500 ms after the attribute frame, and the
                    // acknowledgement goes out at once.
                    mHandler.sendEmptyMessageDelayed(WHAT_START_MONITOR, 500);
                    readDeviceAttr(notifyBytes);
                    sendDeviceAttrResult();
                    KLog.d("BleManager-onCharacteristicChanged MSG_DEVICE_ATTR- " + MUtil.bytesToHexString(notifyBytes));
                    break;
                case MSG_TRANSFER:
                    KLog.w("MSG_TRANSFER");
                    // Any transfer packet shows the device answered, so the 2-second pull watchdog
                    // is cancelled.
                    mHandler.removeMessages(WHAT_RESEND_PULL_DATA);
                    // After cancelPullFlashData, transfer packets are dropped so no further block
                    // is requested.
                    if (!mIsCancelablePullFlashData) {
                        handleFlash(notifyBytes);
                    }
                    break;
                case MSG_LIVE_TRANSMISSION:
                    handleMonitorData(notifyBytes);
                    break;
                case MSG_OPERATION_RESULT:
                    KLog.e("BleManager-receive MSG_OPERATION_RESULT- " + MUtil.bytesToHexString(notifyBytes));
                    handleOperationResult(notifyBytes);
                    break;
                case MSG_WRITE_DATA:
                    handleUpdateFirmware(notifyBytes);
                    break;
                case MSG_NET_TIMER:
                    sendTime();
                    KLog.d("BleManager-onCharacteristicChanged-- MSG_NET_TIMER- " + MUtil.bytesToHexString(notifyBytes));
                    break;
                case MSG_DEVICE_FLASH_QUERY:
                    if (notifyBytes.length < 6) {
                        break;
                    }
                    // Block count, low byte first: bytes 0x10 at index 4 and 0x02 at index 5 give
                    // 0x0210 = 528. It is only logged.
                    int count = ((notifyBytes[5] << 8) & 0x0000FF00) | (notifyBytes[4] & 0x000000FF);
                    KLog.d("BleManager-query device block count " + count);
                    break;
                default:
                    KLog.e("BleManager-receive data- " + MUtil.bytesToHexString(notifyBytes));
                    break;
            }
        }
    };

    /**
     * MHandler is created with the no-argument Handler constructor, so it binds to the Looper of
     * the thread that first calls getInstance; that thread must have one.
     */
    private BleManager() {
        mHandler = new MHandler();
    }

    /**
     * Creates the single instance on first use, with double-checked locking on the class.
     */
    public static BleManager getInstance() {
        if (sBleManager == null) {
            synchronized (BleManager.class) {
                if (sBleManager == null) {
                    sBleManager = new BleManager();
                }
            }
        }
        return sBleManager;
    }

    /**
     * Handles device requests during a firmware update. Subtype 2 asks for a block by
     * little-endian index at bytes 5 and 6; subtype 3 carries the final result at byte 5.
     */
    private void handleUpdateFirmware(byte[] value) {
        if (value.length < 6) {
            return;
        }
        byte operationType = value[4];
        if (operationType == 2) {
            if (value.length < 7) {
                return;
            }
            int index = ((value[6] << 8) & 0x0000FF00) | (value[5] & 0x000000FF);
            // An index beyond the prepared blocks is ignored rather than answered.
            if (index >= mFrameFirmwareContentList.size()) {
                return;
            }
            sendFrameUpdateFirmwareContent(index);
            updateFirmwareProgress(index);
        } else if (operationType == 3) {
            KLog.d("BleManager-update firmware result- " + MUtil.bytesToHexString(value));
            // Only byte value 1 counts as success; any other value reports failure.
            int resultType = (value[5] == 1) ? WHAT_UPDATE_FIRMWARE_SUCCEED : WHAT_UPDATE_FIRMWARE_FILED;
            mHandler.sendEmptyMessage(resultType);
            // The heartbeat stopped by updateFirmware resumes once a result arrives.
            startHeartbeat();
        }
    }

    /**
     * Handles replies to operation commands, requiring at least 7 bytes and a matching CRC over
     * bytes 3 onward. Byte 5 echoes the operation and byte 6 carries the new value.
     */
    private void handleOperationResult(byte[] value) {
        if (value.length < 7) {
            return;
        }
        boolean isCrcTrue;
        byte crc = value[CRC_INDEX];
        byte[] content = new byte[value.length - 3];
        System.arraycopy(value, 3, content, 0, content.length);
        byte checkCrc = CRC8.calcCheck(content, content.length);
        isCrcTrue = (crc == checkCrc);
        if (!isCrcTrue) {
            return;
        }
        byte operationType = value[5];
        if (operationType == OPERATION_SHOCK_ADJUST) {
            // Without a shock listener, the reported status is neither stored in mShockEnable nor
            // sent on.
            if (mBleShockStatusListener == null) {
                return;
            }
            mShockEnable = value[6] == 1;
            mHandler.sendMessage(Message.obtain(mHandler, WHAT_SHOCK_STATUS_CHANGE, value[6] == 1));
        } else if (value[5] == 4) {
            int responseLevel = MUtil.byteToInt(value[6]);
            mBleDeviceInfo.setShockLevel(responseLevel);
            SpUtil.put("device_shock_level", mBleDeviceInfo.getShockLevel());
            if (mBleShockStatusListener == null) {
                return;
            }
            mHandler.sendMessage(Message.obtain(mHandler, WHAT_SHOCK_LEVEL_CHANGE, responseLevel));
        }
    }

    /**
     * Reads the attribute frame when it has at least 19 bytes and a valid CRC. Bytes 4 to 15 form
     * a 12-byte version string, byte 18 is the shock status and the optional byte 19 is the shock
     * level.
     */
    private void readDeviceAttr(byte[] value) {
        String logStr;
        if (value.length >= 19 && checkCrc(value)) {
            if (mBleDeviceInfo == null) {
                // The frame may arrive before any connect call has created the info object.
                updateBleDeviceInfo();
            }
            byte[] deviceVersion = new byte[12];
            for (int i = 0; i < deviceVersion.length; i++) {
                deviceVersion[i] = value[i + 4];
            }
            // Decoded with the platform default charset; any padding bytes stay in the string.
            String version = new String(deviceVersion);
            int shockStatus = MUtil.byteToInt(value[18]);
            mBleDeviceInfo.setVersion(version);
            // 0xff is kept in the info object but not saved; any other value saves true when it is
            // at least 1.
            if (shockStatus != 0xff) {
                SpUtil.put("device_shock", shockStatus >= 1);
            }
            mBleDeviceInfo.setShockStatus(shockStatus);
            if (value.length >= 20) {
                int shockLevel = MUtil.byteToInt(value[19]);
                if (shockLevel != 0xff) {
                    SpUtil.put("device_shock_level", shockLevel);
                }
                mBleDeviceInfo.setShockLevel(shockLevel);
            }
            // Attribute listeners are called from MHandler with the same shared info object.
            mHandler.sendMessage(Message.obtain(mHandler, WHAT_RECEIVE_DEVICE_ATTR, mBleDeviceInfo));
            logStr = mBleDeviceInfo.toString();
        } else {
            logStr = "readDeviceAttr checkCrc false";
        }
        KLog.w(logStr);
    }

    /**
     * Checks that byte 2 equals CRC8 over every byte from index 3 to the end, the same rule used
     * when building outgoing frames.
     */
    private boolean checkCrc(byte[] value) {
        if (value.length < 3) {
            return false;
        }
        byte crc = value[CRC_INDEX];
        byte[] content = new byte[value.length - 3];
        for (int i = 0; i < content.length; i++) {
            content[i] = value[i + 3];
        }
        byte checkCrc = CRC8.calcCheck(content, content.length);
        return crc == checkCrc;
    }

    /**
     * Digests the payload of every received content frame (bytes from index 7 on) in arrival
     * order. It compares the result with the digest from the info frame.
     */
    private boolean checkMd5() {
        MD5 md5 = new MD5();
        byte[] flashBytes;
        byte[] updateBytes;
        for (int i = 0; i < mCompleteFlashList.size(); i++) {
            flashBytes = mCompleteFlashList.get(i);
            // A frame too short to hold even the 14-byte first record fails the whole check.
            if (flashBytes.length < FLASH_DATA_START_INDEX + FIRST_FRAME_CONTENT_LENGTH) {
                return false;
            }
            updateBytes = new byte[flashBytes.length - FLASH_DATA_START_INDEX];
            for (int j = FLASH_DATA_START_INDEX; j < flashBytes.length; j++) {
                updateBytes[j - FLASH_DATA_START_INDEX] = flashBytes[j];
            }
            md5.md5Update(updateBytes, updateBytes.length);
        }
        String flashMd5 = md5.getFinalStr();
        String infoMd5 = MUtil.bytesToHexString(mMd5ByteArray);
        KLog.d("BleManager-flashMd5 " + flashMd5 + " infoMd5 " + infoMd5);
        KLog.d("BleManager-receive data complete " + mCompleteFlashList.size());
        // The info digest's hex text is upper-cased, so the comparison succeeds only if
        // getFinalStr returns upper-case hex as well.
        return flashMd5.equals(infoMd5.toUpperCase());
    }

    /**
     * Creates the scan callback once and reuses it, so scanLeDevice(false) can stop the same
     * callback it started. The API level chooses between the newer scanner and the older adapter
     * callback.
     */
    private void checkScanCompat() {
        if (mScanCompat != null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mScanCompat = new ScanCallback() {

                @Override
                @SuppressLint("NewApi")
                public void onScanResult(int callbackType, ScanResult result) {
                    // Each result is checked for the device name prefix; batch results are only
                    // passed to the superclass.
                    checkDeviceName(result.getDevice());
                }

                @Override
                public void onBatchScanResults(List<ScanResult> results) {
                    super.onBatchScanResults(results);
                }

                @Override
                public void onScanFailed(int errorCode) {
                    KLog.w("onScanFailed" + errorCode);
                }
            };
        } else {
            mScanCompat = new BluetoothAdapter.LeScanCallback() {

                @Override
                public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                    checkDeviceName(device);
                }
            };
        }
    }

    /**
     * Sets up to eight day boundaries. The first is startDate at 18:00:00 local time and each
     * later one is 24 hours after the previous. For count 3 the loop runs four times and fills the
     * first four boundaries.
     */
    private void computeSevenDayTimestamp(int count, String startDate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        for (int i = 0; i < count + 1; i++) {
            switch (i) {
                case FIRST_DAY_INDEX:
                    // getTimestamp returns -1 if the string does not parse, and every later
                    // boundary is then built from -1.
                    mFirstDayTimestamp = getTimestamp(format, startDate + " 18:00:00");
                    break;
                case SECOND_DAY_INDEX:
                    mSecondDayTimestamp = mFirstDayTimestamp + DAY_TIME_MILLI_SECOND;
                    break;
                case THREE_DAY_INDEX:
                    mThreeDayTimestamp = mSecondDayTimestamp + DAY_TIME_MILLI_SECOND;
                    break;
                case FOUR_DAY_INDEX:
                    mFourDayTimestamp = mThreeDayTimestamp + DAY_TIME_MILLI_SECOND;
                    break;
                case FIVE_DAY_INDEX:
                    mFiveDayTimestamp = mFourDayTimestamp + DAY_TIME_MILLI_SECOND;
                    break;
                case SEX_DAY_INDEX:
                    mSixDayTimestamp = mFiveDayTimestamp + DAY_TIME_MILLI_SECOND;
                    break;
                case SEVEN_DAY_INDEX:
                    mSevenDayTimestamp = mSixDayTimestamp + DAY_TIME_MILLI_SECOND;
                    break;
                case EIGHT_DAY_INDEX:
                    mEightDayTimestamp = mSevenDayTimestamp + DAY_TIME_MILLI_SECOND;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds the 35-byte firmware info frame. Layout: pre-code, length 33, CRC, type 7, subtype 1,
     * twelve 0xff bytes, block count low then high byte, and the 16-byte MD5 of the image. It also
     * fills mFrameFirmwareContentList.
     */
    private void computeUpdateFirmwareInfoBytes() {
        mUpdateFirmwareInfoBytes = new byte[35];
        mUpdateFirmwareInfoBytes[4] = MUtil.intToByte(1);
        int indexOfInfo = 5;
        for (int i = 0; i < 12; i++) {
            mUpdateFirmwareInfoBytes[indexOfInfo] = (byte) 0xff;
            indexOfInfo++;
        }
        // Rounds up: a 1050-byte image gives 5 full blocks plus one 50-byte block, so 6.
        int count = mFirmwareByteList.size() / FIRMWARE_BLOCK_LENGTH;
        if (mFirmwareByteList.size() % FIRMWARE_BLOCK_LENGTH != 0) count++;
        mUpdateFirmwareInfoBytes[indexOfInfo++] = MUtil.intToByte(count & 0x000000FF);
        mUpdateFirmwareInfoBytes[indexOfInfo++] = MUtil.intToByte((count >> 8) & 0x000000FF);
        MD5 md5 = new MD5();
        md5.md5Init();
        mFrameFirmwareContentList.clear();
        byte[] updateBytes;
        for (int i = 0; i < count; i++) {
            int start = i * FIRMWARE_BLOCK_LENGTH;
            int end = start + FIRMWARE_BLOCK_LENGTH;
            // The last block takes only the remaining bytes, so its array can be shorter than 200.
            if (i == count - 1) {
                updateBytes = new byte[mFirmwareByteList.size() - start];
                end = start + updateBytes.length;
            } else {
                updateBytes = new byte[FIRMWARE_BLOCK_LENGTH];
            }
            for (int j = start; j < end; j++) {
                updateBytes[j - start] = mFirmwareByteList.get(j);
            }
            // The digest covers the blocks in order, which matches the whole image byte for byte.
            md5.md5Update(updateBytes, updateBytes.length);
            mFrameFirmwareContentList.add(updateBytes);
        }
        int size = mFrameFirmwareContentList.size();
        byte[] finalBytes = md5.getFinalBytes();
        for (int i = 0; i < finalBytes.length; i++) {
            mUpdateFirmwareInfoBytes[indexOfInfo++] = finalBytes[i];
        }
        mUpdateFirmwareInfoBytes[PRE_CODE_INDEX] = MUtil.intToByte(PRE_CODE);
        mUpdateFirmwareInfoBytes[LENGTH_INDEX] = MUtil.intToByte(33);
        mUpdateFirmwareInfoBytes[3] = MUtil.intToByte(7);
        updateBytes = new byte[mUpdateFirmwareInfoBytes.length - 3];
        for (int i = 0; i < updateBytes.length; i++) {
            // FRAME_HEAD_LENGTH - 4 is 3, so the CRC covers bytes 3 to 34 like every other frame.
            updateBytes[i] = mUpdateFirmwareInfoBytes[i + FRAME_HEAD_LENGTH - 4];
        }
        byte checkCrc = CRC8.calcCheck(updateBytes, updateBytes.length);
        mUpdateFirmwareInfoBytes[CRC_INDEX] = MUtil.intToByte(checkCrc);
    }

    /**
     * Turns each block's records into Classic entries with absolute timestamps. The first record
     * gives the base time in seconds, and each later record adds its own 16-bit step to that base.
     */
    private void setReportClassicList(List<List<byte[]>> listHexList) {
        mReportClassicList.clear();
        byte[] timestampByteArray;
        int timestamp;
        int start = 0;
        for (int i = 0; i < listHexList.size(); i++) {
            List<byte[]> bytesList = listHexList.get(i);
            for (int j = 0; j < bytesList.size(); j++) {
                byte[] contentHexArray = bytesList.get(j);
                if (j == 0) {
                    timestamp = 0;
                    // The four stored timestamp bytes are placed in reverse order before
                    // byteArrayToInt converts them.
                    timestampByteArray = new byte[4];
                    timestampByteArray[0] = contentHexArray[3];
                    timestampByteArray[1] = contentHexArray[2];
                    timestampByteArray[2] = contentHexArray[1];
                    timestampByteArray[3] = contentHexArray[0];
                    mFlashFirstFrameContentTimestamp = MUtil.byteArrayToInt(timestampByteArray);
                    timestamp = mFlashFirstFrameContentTimestamp;
                    start = 4;
                } else {
                    // The step's high byte and low byte go into the last two positions, with zeros
                    // before them. A step of 60 added to base T gives T + 60.
                    timestampByteArray = new byte[4];
                    timestampByteArray[0] = MUtil.intToByte(0);
                    timestampByteArray[1] = MUtil.intToByte(0);
                    timestampByteArray[2] = contentHexArray[CONTENT_T_TIME_STEP_H_INDEX];
                    timestampByteArray[3] = contentHexArray[CONTENT_T_TIME_STEP_L_INDEX];
                    start = 0;
                    timestamp = mFlashFirstFrameContentTimestamp + MUtil.byteArrayToInt(timestampByteArray);
                }
                BleReportData.As asData = new BleReportData.As();
                // Offsets shift by 4 in the first record only, past its timestamp.
                asData.HData = contentHexArray[CONTENT_H_DATA_INDEX + start];
                // Byte 1 packs two values: the low seven bits become BData and the top bit becomes
                // Snore; 0x85 gives BData 5 and Snore 1.
                asData.BData = contentHexArray[CONTENT_SNORE_B_DATA_INDEX + start] & 0b01111111;
                asData.Snore = (contentHexArray[CONTENT_SNORE_B_DATA_INDEX + start] >> 7) & 0b00000001;
                asData.GateM = contentHexArray[CONTENT_GATE_M_INDEX + start];
                // Two-byte values are read low byte first and joined; 0x34 then 0x12 gives 0x1234.
                asData.GateO = ((contentHexArray[CONTENT_GATE_OH_INDEX + start] << 8) & 0x0000FF00) | (contentHexArray[CONTENT_GATE_OL_INDEX + start] & 0x000000FF);
                asData.SN_PW = ((contentHexArray[CONTENT_SN_PWH_INDEX + start] << 8) & 0x0000FF00) | (contentHexArray[CONTENT_SN_PWL_INDEX + start] & 0x000000FF);
                asData.SnoreCount = contentHexArray[CONTENT_SNORE_COUNT_INDEX + start];
                BleReportData.Classic classic = new BleReportData.Classic();
                classic.device_id = mDeviceId;
                classic.timestamp = timestamp;
                classic.as = asData;
                mReportClassicList.add(classic);
            }
        }
        KLog.d("BleManager-setReportClassicList ok" + " classicList sie- " + mReportClassicList.size());
        // Parsing counts as the first 10 percent of the data-handling stage.
        mPullReportProgress = 10;
        mHandler.sendMessage(Message.obtain(mHandler, WHAT_UPDATE_HANDLE_DATA_PROGRESS, 10));
    }

    /**
     * Writes one JSON file per non-empty day report, named from its first and last timestamps. It
     * returns the number of day reports, including empty days that got no file.
     */
    private int createJsonFile() {
        mReportFileNum = mBleReportDataList.size();
        KLog.d("BleManager-file num- " + mReportFileNum);
        Gson gson = new Gson();
        for (int i = 0; i < mReportFileNum; i++) {
            BleReportData data = mBleReportDataList.get(i);
            // Each report is wrapped in brackets so the file holds a one-element JSON array.
            String jsonStr = "[" + gson.toJson(data) + "]";
            KLog.d("BleManager-index- " + i + "JSON- " + jsonStr);
            if (data.classic.size() == 0) {
                continue;
            }
            int begin = data.classic.get(0).timestamp;
            int end = data.classic.get(data.classic.size() - 1).timestamp;
            String filePath = FileUtil.getFilePath(5) + begin + "_" + end + "_report_model.log";
            // Any older file with the same path is deleted first, so a repeated pull replaces it.
            FileUtils.createFileByDeleteOldFile(new File(filePath));
            boolean writeSuccess = FileUtil.writeFileFromString(filePath, jsonStr, false);
            KLog.d("BleManager-create JSON file status- " + writeSuccess + " file path-" + filePath);
            // Spreads files over progress 20 to 100: with 4 reports, the first file gives 40 and
            // the last 100. Empty days are skipped before this line, so they send no update.
            mPullReportProgress = (int) ((double) (i + 1) / mReportFileNum * 80) + 20;
            mHandler.sendMessage(Message.obtain(mHandler, WHAT_UPDATE_HANDLE_DATA_PROGRESS, mPullReportProgress));
        }
        return mBleReportDataList.size();
    }

    /**
     * Rebuilds a transfer frame that may span several notifications. The frame is complete once
     * the bytes received, minus the two leading bytes, reach the length byte. For length 45 and
     * packets of 20, 20 and 7 bytes the counts are 18, 38 and 45, giving a 47-byte frame.
     */
    private void handleFlash(byte[] value) {
        int receivedFrameLength;
        byte preCode = value[PRE_CODE_INDEX];
        byte realCode = MUtil.intToByte(PRE_CODE);
        if (preCode == realCode && !mHasNextPartOfFrameData) {
            if (value.length <= FLASH_DATA_TYPE_INDEX) {
                return;
            }
            mFrameDataLength = MUtil.byteToInt(value[LENGTH_INDEX]);
            mFlashDataType = value[FLASH_DATA_TYPE_INDEX];
            // The two bytes before the length field are not counted by the length byte, so they
            // are subtracted here.
            receivedFrameLength = value.length - 2;
        } else {
            receivedFrameLength = mReceiveFrameLength + value.length;
        }
        mReceiveFrameLength = receivedFrameLength;
        mHasNextPartOfFrameData = mReceiveFrameLength < mFrameDataLength;
        for (int i = 0; i < value.length; i++) {
            mCompleteFrameByteList.add(value[i]);
        }
        // Each content packet restarts the 1-second resend timer, so it fires only after a
        // silence. The retry count resets only when the block number has changed.
        if (mFlashDataType == FLASH_CONTENT) {
            resetResendCount();
            mHandler.removeMessages(WHAT_RESEND_GET_FLASH_CONTENT);
            mHandler.sendEmptyMessageDelayed(WHAT_RESEND_GET_FLASH_CONTENT, RESEND_FLASH_TIMEOUT);
        }
        // Once complete, the partial buffer is cleared so the next notification starts a new
        // frame.
        if (!mHasNextPartOfFrameData) {
            mReceiveFrameLength = 0;
            mCompleteFrameByteArray = new byte[mCompleteFrameByteList.size()];
            for (int j = 0; j < mCompleteFrameByteList.size(); j++) {
                mCompleteFrameByteArray[j] = mCompleteFrameByteList.get(j);
            }
            mCompleteFrameByteList.clear();
            if (mFlashDataType == FLASH_INFO) {
                handleFlashInfo();
            } else if (mFlashDataType == FLASH_CONTENT) {
                handleFlashContent();
            }
        }
    }

    /**
     * Reads the flash info frame: a little-endian block count at bytes 5 and 6, and a 16-byte MD5
     * at bytes 7 to 22. If the CRC holds it requests block 0 and leaves the heartbeat stopped; any
     * other result restarts the heartbeat.
     */
    private void handleFlashInfo() {
        if (mCompleteFrameByteArray.length < FLASH_DATA_START_INDEX) {
            sendFlashReceiveStatus(false);
            setPullReportFailed();
            startHeartbeat();
            return;
        }
        int contentLength = ((mCompleteFrameByteArray[6] << 8) & 0x0000FF00) | (mCompleteFrameByteArray[5] & 0x000000FF);
        mFlashContentLength = contentLength;
        KLog.d("BleManager-block count " + mFlashContentLength);
        if (contentLength > 0) {
            mMd5ByteArray = new byte[16];
            // Copying stops at the frame end, so a short frame leaves the remaining digest bytes
            // zero.
            for (int i = FLASH_DATA_START_INDEX; i < mCompleteFrameByteArray.length
                    && i < FLASH_DATA_START_INDEX + mMd5ByteArray.length; i++) {
                mMd5ByteArray[i - FLASH_DATA_START_INDEX] = mCompleteFrameByteArray[i];
            }
            boolean isCrcTrue;
            byte crc = mCompleteFrameByteArray[CRC_INDEX];
            byte[] content = new byte[mCompleteFrameByteArray.length - 3];
            for (int i = 0; i < content.length; i++) {
                content[i] = mCompleteFrameByteArray[i + 3];
            }
            byte checkCrc = CRC8.calcCheck(content, content.length);
            isCrcTrue = (crc == checkCrc);
            if (isCrcTrue) {
                sendGetFlashContentCommand();
                return;
            } else {
                sendFlashReceiveStatus(false);
                setPullReportFailed();
            }
        } else {
            // A zero count means the device holds nothing. The no-data notice goes through
            // MHandler only when a pull listener is set; otherwise the method returns without
            // restarting the heartbeat.
            mHandler.removeMessages(WHAT_RESEND_GET_FLASH_CONTENT);
            if (mBlePullReportListener == null) {
                return;
            }
            mHandler.sendEmptyMessage(WHAT_DEVICE_NO_DATA);
        }
        startHeartbeat();
    }

    /**
     * Restarts the timeout count only when a packet belongs to a block other than the one being
     * counted, so timeouts for the same block add up.
     */
    private void resetResendCount() {
        if (mResendFlashDataBlackNo != mFlashDataBlackNo) {
            mResendFlashDataBlackNo = mFlashDataBlackNo;
            mResendCount = 0;
        }
    }

    /**
     * Acknowledges an attribute frame with a 5-byte reply whose CRC covers the two bytes 0xa5 and
     * MSG_DEVICE_ATTR at positions 3 and 4. MSG_WRITE_RESULT is used as the length value 3.
     */
    private void sendDeviceAttrResult() {
        byte[] temp = new byte[2];
        temp[0] = MUtil.intToByte(0xa5);
        temp[1] = MUtil.intToByte(MSG_DEVICE_ATTR);
        byte crc = CRC8.calcCheck(temp, temp.length);

        byte[] bytes = new byte[5];
        bytes[PRE_CODE_INDEX] = MUtil.intToByte(PRE_CODE);
        bytes[LENGTH_INDEX] = MUtil.intToByte(MSG_WRITE_RESULT);
        bytes[CRC_INDEX] = MUtil.intToByte(crc);
        bytes[3] = MUtil.intToByte(0xa5);
        bytes[4] = MUtil.intToByte(MSG_DEVICE_ATTR);
        writeCharacteristic(bytes);
        KLog.d("BleManager-send device attr result- " + MUtil.bytesToHexString(bytes));
    }

    /**
     * Builds the day reports from parsed records. It finds the first report day, counts the days,
     * sets the boundaries, creates that many empty reports and distributes the records, then posts
     * progress 20.
     */
    private void handleReportDataList() {
        String startDate = getStartDate();
        int count = getDayNum();
        computeSevenDayTimestamp(count, startDate);
        initBleReportDataList(count);
        setBleReportDataList();
        mPullReportProgress = 20;
        mHandler.sendMessage(Message.obtain(mHandler, WHAT_UPDATE_HANDLE_DATA_PROGRESS, 20));
    }

    /**
     * Chooses the date the first report day starts on. A first record at or after 18:00:00 belongs
     * to its own date; an earlier one, such as 02:30:00 (023000 < 180000), belongs to the previous
     * date.
     */
    private String getStartDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HHmmss", Locale.getDefault());
        BleReportData.Classic data = mReportClassicList.get(0);
        String startDate = format2.format(data.timestamp * 1000L);
        String[] split = startDate.split(" ");
        // The HHmmss part parses as an int without leading zeros, so 02:30:00 becomes 23000.
        int time = Integer.valueOf(split[1]);
        if (time >= CUT_DAY_TIME) {
            return startDate.substring(0, 10);
        }
        return format.format((data.timestamp * 1000L) - DAY_TIME_MILLI_SECOND);
    }

    /**
     * Stores a finished content frame and asks for the next block until the announced count is
     * reached. After the last block it verifies, parses and saves the data, tells the device the
     * result and restarts the heartbeat.
     */
    private void handleFlashContent() {
        mFlashDataBlackNo += 1;
        mCompleteFlashList.add(mCompleteFrameByteArray);
        updatePullReportProgress();
        if (mFlashDataBlackNo < mFlashContentLength) {
            // No further request is sent once the pull has been cancelled.
            if (!mIsCancelablePullFlashData) {
                sendGetFlashContentCommand();
            }
        } else {
            // The last block has arrived, so a pending resend must not ask for it again.
            mHandler.removeMessages(WHAT_RESEND_GET_FLASH_CONTENT);
            boolean messageComplete = checkMd5();
            if (messageComplete) {
                parseToSourceData();
                boolean timestampNormal = checkTimestamp();
                if (timestampNormal) {
                    handleReportDataList();
                    int reportNum = createJsonFile();
                    mPullReportProgress = 100;
                    // The number sent to the listener counts day reports, not written files.
                    mHandler.sendMessage(Message.obtain(mHandler, WHAT_PULL_REPORT_SUCCEED, reportNum));
                    // Working lists are cleared only on success; on the other paths they stay
                    // until the next pull clears them.
                    mCompleteFlashList.clear();
                    mMonitorDataList.clear();
                    mBleReportDataList.clear();
                } else {
                    mHandler.sendEmptyMessage(WHAT_PULL_DATA_TOO_FEW);
                }
                // The device gets success only when the data spans enough time; too little data is
                // reported to it as failure.
                sendFlashReceiveStatus(timestampNormal);
            } else {
                sendFlashReceiveStatus(false);
                setPullReportFailed();
            }
            startHeartbeat();
        }
    }

    /**
     * Rejects data spanning 21 minutes (1260 s) or less. For longer data it keeps only records
     * from the last seven days before the final record. An empty list passes, and any exception
     * counts as failure.
     */
    private boolean checkTimestamp() {
        try {
            if (mReportClassicList == null || mReportClassicList.isEmpty()) {
                return true;
            }
            BleReportData.Classic beginClassic = mReportClassicList.get(0);
            BleReportData.Classic endClassic = mReportClassicList.get(mReportClassicList.size() - 1);
            if (endClassic.timestamp - beginClassic.timestamp <= 21 * 60) {
                return false;
            }
            int timestamp = endClassic.timestamp;
            int beforeTimestamp = timestamp - (60 * 60 * 24 * 7);
            // Walks backwards so removals do not shift the indexes still to be visited.
            for (int i = mReportClassicList.size() - 1; i >= 0; i--) {
                BleReportData.Classic tmp = mReportClassicList.get(i);
                if (tmp.timestamp < beforeTimestamp) {
                    mReportClassicList.remove(i);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Copies heart, breath, body-move and on-bed values from a live frame of at least 10 bytes,
     * plus state from byte 15 when the frame has 16 bytes or more. The same BleMonitorData object
     * is posted every time, so later frames overwrite what a listener holds.
     */
    private void handleMonitorData(byte[] value) {
        if (value.length <= MONITOR_IS_ON_BED_INDEX) {
            return;
        }
        if (mBleMonitorData == null) {
            mBleMonitorData = new BleMonitorData();
        }
        mBleMonitorData.setHeart(MUtil.byteToInt(value[MONITOR_HEART_INDEX]));
        mBleMonitorData.setBreath(MUtil.byteToInt(value[MONITOR_BREATH_INDEX]));
        mBleMonitorData.setBodyMove(value[MONITOR_IS_BODE_MOVE_INDEX]);
        mBleMonitorData.setOnBed(value[MONITOR_IS_ON_BED_INDEX]);
        if (value.length >= 16) {
            byte state = value[15];
            mBleMonitorData.setState(MUtil.byteToInt(state));
        }
        mHandler.sendMessage(Message.obtain(mHandler, WHAT_UPDATE_MONITOR, mBleMonitorData));
    }

    /**
     * Cuts each content frame into one 14-byte first record (bytes 7 to 20) and as many whole
     * 10-byte records as fit after it. A 61-byte frame leaves 40 bytes, so 4 records; leftover
     * bytes under 10 are dropped.
     */
    private void parseToSourceData() {
        byte[] flashBytes;
        byte[] tempFirstFrame;
        byte[] tempContentBytes;
        List<byte[]> contentList;
        mMonitorDataList.clear();
        for (int i = 0; i < mCompleteFlashList.size(); i++) {
            flashBytes = mCompleteFlashList.get(i);
            tempFirstFrame = new byte[FIRST_FRAME_CONTENT_LENGTH];
            contentList = new ArrayList<>();
            for (int j = 0, index = FLASH_DATA_START_INDEX; j < FIRST_FRAME_CONTENT_LENGTH; j++, index++) {
                tempFirstFrame[j] = flashBytes[index];
            }
            contentList.add(tempFirstFrame);
            int remainingContentLength = flashBytes.length - FLASH_DATA_START_INDEX - FIRST_FRAME_CONTENT_LENGTH;
            int contentFrameCount = remainingContentLength / NORMAL_FRAME_CONTENT_LENGTH;
            for (int j = 0; j < contentFrameCount; j++) {
                tempContentBytes = new byte[NORMAL_FRAME_CONTENT_LENGTH];
                int start = FLASH_DATA_START_INDEX + FIRST_FRAME_CONTENT_LENGTH + j * NORMAL_FRAME_CONTENT_LENGTH;
                int end = start + NORMAL_FRAME_CONTENT_LENGTH;
                for (int k = start; k < end; k++) {
                    tempContentBytes[k - start] = flashBytes[k];
                }
                contentList.add(tempContentBytes);
            }
            mMonitorDataList.add(contentList);
        }
        setReportClassicList(mMonitorDataList);
    }

    /**
     * Called directly on the current thread, unlike the other pull callbacks, which go through
     * MHandler.
     */
    private void setPullReportFailed() {
        if (mBlePullReportListener != null) {
            mBlePullReportListener.onPullReportFailed();
        }
    }

    /**
     * Cuts a frame into PACK_MAX_DATA_LENGTH pieces and replaces whatever packs were pending. A
     * 35-byte frame becomes one 20-byte pack and one 15-byte pack.
     */
    private void subpackageDataBytes(byte[] updateInfoBytes) {
        mPackList.clear();
        mPackCount = updateInfoBytes.length / PACK_MAX_DATA_LENGTH;
        if (updateInfoBytes.length % PACK_MAX_DATA_LENGTH != 0) mPackCount++;
        for (int i = 0; i < mPackCount; i++) {
            int start = i * PACK_MAX_DATA_LENGTH;
            int end = start + PACK_MAX_DATA_LENGTH;
            byte[] temp;
            if (i == mPackCount - 1) {
                temp = new byte[updateInfoBytes.length - start];
                end = start + temp.length;
            } else {
                temp = new byte[PACK_MAX_DATA_LENGTH];
            }
            for (int j = start; j < end; j++) {
                temp[j - start] = updateInfoBytes[j];
            }
            mPackList.add(temp);
        }
    }

    /**
     * Puts each record into the report whose range [boundary k, boundary k + 1) holds its time in
     * milliseconds, for the first seven days. Records outside every range are skipped. An
     * exception, such as a report index past the list size, ends the loop and keeps the
     * assignments already made.
     */
    private void setBleReportDataList() {
        try {
            for (BleReportData.Classic data : mReportClassicList) {
                BleReportData report;
                long timestamp = data.timestamp * 1000L;
                if (timestamp >= mFirstDayTimestamp && timestamp < mSecondDayTimestamp) {
                    report = mBleReportDataList.get(FIRST_DAY_INDEX);
                } else if (timestamp >= mSecondDayTimestamp && timestamp < mThreeDayTimestamp) {
                    report = mBleReportDataList.get(SECOND_DAY_INDEX);
                } else if (timestamp >= mThreeDayTimestamp && timestamp < mFourDayTimestamp) {
                    report = mBleReportDataList.get(THREE_DAY_INDEX);
                } else if (timestamp >= mFourDayTimestamp && timestamp < mFiveDayTimestamp) {
                    report = mBleReportDataList.get(FOUR_DAY_INDEX);
                } else if (timestamp >= mFiveDayTimestamp && timestamp < mSixDayTimestamp) {
                    report = mBleReportDataList.get(FIVE_DAY_INDEX);
                } else if (timestamp >= mSixDayTimestamp && timestamp < mSevenDayTimestamp) {
                    report = mBleReportDataList.get(SEX_DAY_INDEX);
                } else if (timestamp >= mSevenDayTimestamp && timestamp < mEightDayTimestamp) {
                    report = mBleReportDataList.get(SEVEN_DAY_INDEX);
                } else {
                    continue;
                }
                report.classic.add(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates count empty day reports tagged with the user id saved by pullFlashData; their order
     * matches the day indexes.
     */
    private void initBleReportDataList(int count) {
        mBleReportDataList.clear();
        for (int i = 0; i < count; i++) {
            BleReportData data;
            if (i < count) {
                data = new BleReportData();
                data.classic = new ArrayList<>();
                data.user_id = mUserId;
                mBleReportDataList.add(data);
            }
        }
    }

    /**
     * Also refreshes mBluetoothAdapter, which scanLeDevice uses right after calling this.
     */
    public boolean getBluetoothEnable() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }

    /**
     * Starts or stops the LE scan, using the callback created by checkScanCompat. It does nothing
     * while Bluetooth is off or missing.
     */
    public void scanLeDevice(final boolean enable) {
        if (!getBluetoothEnable()) {
            KLog.d(TAG + "bluetooth disable");
            return;
        }
        checkScanCompat();
        if (enable) {
            // Stops scanning after a pre-defined scan period.
            mHandler.removeMessages(WHAT_STOP_SCAN);
            mHandler.sendEmptyMessageDelayed(WHAT_STOP_SCAN, SCAN_PERIOD);
            // Location state is only logged here; scanning starts whatever it reports.
            KLog.d("isLocationEnable() = " + isLocationEnable() + " startLeScanner sdk =" + Build.VERSION.SDK_INT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mBluetoothAdapter.getBluetoothLeScanner().startScan((ScanCallback) mScanCompat);
            } else {
                mBluetoothAdapter.startLeScan((BluetoothAdapter.LeScanCallback) mScanCompat);
            }
        } else {
            mHandler.removeMessages(WHAT_STOP_SCAN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mBluetoothAdapter.getBluetoothLeScanner().stopScan((ScanCallback) mScanCompat);
            } else {
                mBluetoothAdapter.stopLeScan((BluetoothAdapter.LeScanCallback) mScanCompat);
            }
        }
    }

    /**
     * True when either the GPS or the network location provider is enabled.
     */
    public boolean isLocationEnable() {
        LocationManager locationManager = (LocationManager) AppContext.get().getSystemService(Context.LOCATION_SERVICE);
        boolean isGpsProvider = false;
        boolean isNetWorkProvider = false;
        if (locationManager != null) {
            isNetWorkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            isGpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        return isGpsProvider || isNetWorkProvider;
    }

    /**
     * Devices without the name prefix are ignored, apart from a log line when log writing is
     * enabled. Matches go to the scan listener through MHandler.
     */
    private void checkDeviceName(BluetoothDevice device) {
        if (device == null) return;
        if (!TextUtils.isEmpty(device.getName()) && device.getName().contains(DEVICE_PREFIX)) {
            mHandler.sendMessage(Message.obtain(mHandler, WHAT_FOUND_DEVICE, device));
            KLog.d(TAG + "fund device -" + device.getName() + " " + device.toString());
        } else if (KLog.isWriteLog()) {
            KLog.d(TAG + "fund device -" + device.getName() + " " + device.toString());
        }
    }

    /**
     * Opens a GATT connection with auto-connect on, closing any other device's gatt first. It does
     * nothing if the requested device is already the current one. Listeners hear onConnecting at
     * once; success or failure follows from onConnectionStateChange.
     */
    public void connect(BluetoothDevice device) {
        if (mBluetoothGatt != null && mBluetoothGatt.getDevice().toString().equals(device.toString())) {
            KLog.w("connect device false->" + device.toString());
            return;
        }
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();
        }
        mBluetoothGatt = device.connectGatt(AppContext.get(), true, mGattCallback);
        mDeviceId = device.toString().replaceAll(":", "");
        for (BleConnectStatusListener listener : mBleConnectStatusListenerList) {
            listener.onConnecting(mDeviceId);
        }
        mIsConnecting = true;
        KLog.d("connect device ->" + device.toString());
        updateBleDeviceInfo();
    }

    /**
     * Sends the reset frame while the gatt is still open, because writeCharacteristic skips writes
     * once it is null. It then closes the connection and drops the device info.
     */
    public void disconnect() {
        sendResetBleCommand();
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        mBleDeviceInfo = null;
    }

    /**
     * Starts a heartbeat chain only if a gatt exists and none is running. The first beat goes 1300
     * ms later, and MHandler repeats every HEARTBEAT_INTERVAL while the flag stays set.
     */
    private void startHeartbeat() {
        if (mBluetoothGatt != null && !mIsKeepHeartbeat) {
            mIsKeepHeartbeat = true;
            mHandler.sendEmptyMessageDelayed(WHAT_KEEP_HEARTBEAT, 1300);
        }
    }

    public void stopHeartbeat() {
        mIsKeepHeartbeat = false;
        mHandler.removeMessages(WHAT_KEEP_HEARTBEAT);
    }

    /**
     * Requests live monitoring frames, which later arrive as MSG_LIVE_TRANSMISSION notifications.
     */
    public void monitorTransfer() {
        if (mBluetoothGatt != null) {
            sendStartMonitorDataCommand();
        }
    }

    /**
     * Starts a flash pull from block 0. The heartbeat is stopped and counters and stored frames
     * are reset. A 2-second watchdog resends the request once if no transfer packet arrives; the
     * next expiry reports failure.
     */
    public void pullFlashData() {
        stopHeartbeat();
        // Saved as text; with no stored user id this is "-1".
        mUserId = SpUtil.get("main_user_id", -1) + "";
        mFlashDataBlackNo = 0;
        mResendCount = 0;
        mResendPullDataCount = 0;
        mIsCancelablePullFlashData = false;
        mCompleteFlashList.clear();
        mHandler.removeMessages(WHAT_RESEND_PULL_DATA);
        mHandler.sendEmptyMessageDelayed(WHAT_RESEND_PULL_DATA, 2000);
        sendGetFlashCommand();
    }

    /**
     * Ignores further transfer packets, tells the device the pull failed, resumes the heartbeat
     * and drops any half-rebuilt frame.
     */
    public void cancelPullFlashData() {
        mIsCancelablePullFlashData = true;
        mHandler.removeMessages(WHAT_RESEND_PULL_DATA);
        sendFlashReceiveStatus(false);
        startHeartbeat();
        mHasNextPartOfFrameData = false;
    }

    /**
     * Stops the heartbeat, loads the image and sends the info frame. After that the device pulls
     * blocks by index through handleUpdateFirmware, and its result frame restarts the heartbeat.
     */
    public void updateFirmware(File file) {
        stopHeartbeat();
        readFirmwareBinaryFile(file);
        sendUpdateFirmwareInfoCommand();
    }

    /**
     * Loads the whole file into mFirmwareByteList. On an exception the error is only logged and
     * the list keeps whatever was added before it.
     */
    private void readFirmwareBinaryFile(File file) {
        if (mFirmwareByteList == null) {
            mFirmwareByteList = new ArrayList<>();
        }
        mFirmwareByteList.clear();
        try {
            int length = (int) file.length();
            KLog.d("BleManager-read firmware file success length- " + length);
            FileInputStream fis = new FileInputStream(file);
            DataInputStream dis = new DataInputStream(fis);
            mFirmwareDataBytes = new byte[length];
            // A single read call fills the array; the size comes from file.length() cast to int.
            dis.read(mFirmwareDataBytes);
            fis.close();
            dis.close();
            for (byte updateByte : mFirmwareDataBytes) {
                mFirmwareByteList.add(updateByte);
            }
        } catch (Exception e) {
            e.printStackTrace();
            KLog.d(e.getMessage());
        }
    }

    public BleDeviceInfo getBleDeviceInfo() {
        return mBleDeviceInfo;
    }

    public void addBleDeviceAttrReceiveListener(BleDeviceAttrReceiveListener listener) {
        mBleDeviceAttrReceiveListener.add(listener);
    }
    public void removeBleDeviceAttrReceiveListener(BleDeviceAttrReceiveListener listener) {
        mBleDeviceAttrReceiveListener.remove(listener);
    }

    public boolean deviceIsOnline() {
        return mBleDeviceInfo != null && mBleDeviceInfo.isConnect();
    }

    /**
     * Creates the info object when missing and copies the current id, connection flag,
     * characteristic and gatt into it. Other callers see these values through getBleDeviceInfo.
     */
    private void updateBleDeviceInfo() {
        if (mBleDeviceInfo == null) {
            mBleDeviceInfo = new BleDeviceInfo();
        }
        mBleDeviceInfo.setDeviceId(mDeviceId);
        mBleDeviceInfo.setConnect(mIsConnect);
        mBleDeviceInfo.setCharacteristic(mCharacteristic);
        mBleDeviceInfo.setBluetoothGatt(mBluetoothGatt);
    }

    public void setBleFirmwareUpdateListener(BleFirmwareUpdateListener bleFirmwareUpdateListener) {
        this.mBleFirmwareUpdateListener = bleFirmwareUpdateListener;
    }

    /**
     * Reports progress as (index + 1) out of the block count. With 6 blocks, index 2 gives 50; the
     * message is sent only when the percentage changes.
     */
    private void updateFirmwareProgress(int index) {
        if (mBleFirmwareUpdateListener != null) {
            float updateSize = mFrameFirmwareContentList.size();
            int progress = (int) ((index + 1) / updateSize * 100);
            if (progress != mUpdateFirmwareProgress) {
                mUpdateFirmwareProgress = progress;
                mHandler.sendMessage(Message.obtain(mHandler, WHAT_UPDATE_FIRMWARE_PROGRESS, progress));
            }
        }
    }

    public void setBleScanListener(BleScanListener bleScanListener) {
        this.mBleScanListener = bleScanListener;
    }

    public void setBlePullReportListener(BlePullReportListener blePullReportListener) {
        this.mBlePullReportListener = blePullReportListener;
    }

    /**
     * Reports received blocks as a share of the announced count: 3 of 8 gives 37. Repeats of the
     * same value are skipped.
     */
    private void updatePullReportProgress() {
        if (mBlePullReportListener != null) {
            float countSize = mFlashContentLength;
            int progress = (int) (mFlashDataBlackNo / countSize * 100);
            if (progress != mPullReportProgress) {
                mPullReportProgress = progress;
                mHandler.sendMessage(Message.obtain(mHandler, WHAT_UPDATE_PULL_REPORT_PROGRESS, progress));
            }
        }
    }

    /**
     * Writes the next pack and moves the index forward. It is called once directly and then from
     * each write callback; when the index reaches the count it clears mIsSendDataPack and the
     * chain stops.
     */
    private void sendDataWithPack() {
        if (mPackIndex == mPackCount) {
            mIsSendDataPack = false;
        } else {
            byte[] pack = mPackList.get(mPackIndex);
            writeCharacteristic(pack);
            KLog.d("BleManager-send pack index- " + mPackIndex + " count- " + mPackList.size() + " content- " + MUtil.bytesToHexString(mPackList.get(mPackIndex)));
            mPackIndex++;
        }
    }

    public void setBleMonitorListener(BleMonitorListener bleMonitorListener) {
        this.mBleMonitorListener = bleMonitorListener;
    }

    public boolean isKeepHeartbeat() {
        return mIsKeepHeartbeat;
    }

    public String getBleDeviceVersion() {
        return mBleDeviceInfo != null ? mBleDeviceInfo.getVersion() : "";
    }

    public BleMonitorListener getBleMonitorListener() {
        return mBleMonitorListener;
    }

    public void addBleConnectListener(BleConnectStatusListener listener) {
        mBleConnectStatusListenerList.add(listener);
    }

    public void removeBleConnectListener(BleConnectStatusListener listener) {
        mBleConnectStatusListenerList.remove(listener);
    }

    public void setBleShockStatusListener(BleShockStatusListener bleShockStatusListener) {
        this.mBleShockStatusListener = bleShockStatusListener;
    }

    /**
     * Reports the current connection flag to every listener: true gives onConnectSuccess, false
     * gives onConnectFailed.
     */
    private void setDeviceConnectStatus() {
        for (BleConnectStatusListener bleConnectStatusListener : mBleConnectStatusListenerList) {
            if (mIsConnect) {
                bleConnectStatusListener.onConnectSuccess(mDeviceId);
            } else {
                bleConnectStatusListener.onConnectFailed(mDeviceId);
            }
        }
    }

    public boolean isConnecting() {
        return mIsConnecting;
    }

    /**
     * Asks the device to start sending live monitoring frames; the CRC byte is a fixed value, not
     * computed.
     */
    private void sendStartMonitorDataCommand() {
        byte[] bytes = new byte[5];
        bytes[PRE_CODE_INDEX] = MUtil.intToByte(PRE_CODE);
        bytes[LENGTH_INDEX] = MUtil.intToByte(3);
        bytes[CRC_INDEX] = MUtil.intToByte(0xcf);
        bytes[3] = MUtil.intToByte(MSG_LIVE_TRANSMISSION);
        bytes[4] = MUtil.intToByte(0x01);
        writeCharacteristic(bytes);
    }

    /**
     * Four-byte heartbeat frame with a fixed CRC byte, written on each WHAT_KEEP_HEARTBEAT.
     */
    private void sendHeartbeat() {
        byte[] bytes = new byte[4];
        bytes[PRE_CODE_INDEX] = MUtil.intToByte(PRE_CODE);
        bytes[LENGTH_INDEX] = MUtil.intToByte(2);
        bytes[CRC_INDEX] = MUtil.intToByte(0x5e);
        bytes[3] = MUtil.intToByte(MSG_HEARTBEAT);
        writeCharacteristic(bytes);
    }

    /**
     * Reset frame whose CRC is computed over its single type byte.
     */
    private void sendResetBleCommand() {
        byte[] temp = new byte[1];
        temp[0] = MUtil.intToByte(MSG_RESET);
        byte crc = CRC8.calcCheck(temp, temp.length);

        byte[] bytes = new byte[4];
        bytes[PRE_CODE_INDEX] = MUtil.intToByte(PRE_CODE);
        bytes[LENGTH_INDEX] = MUtil.intToByte(2);
        bytes[CRC_INDEX] = MUtil.intToByte(crc);
        bytes[3] = MUtil.intToByte(MSG_RESET);
        writeCharacteristic(bytes);
    }

    /**
     * Sends current Unix time in seconds, truncated to int and ordered low byte first, after the
     * type byte. The CRC covers the type plus the four time bytes. Sent when the device asks with
     * MSG_NET_TIMER.
     */
    private void sendTime() {
        int timeMillis = (int) (System.currentTimeMillis() / 1000);
        byte[] timeByte = new byte[4];
        int b0 = (int) (timeMillis & 0xFF);
        timeByte[0] = MUtil.intToByte(b0);
        int b1 = (int) ((timeMillis >> 8) & 0xFF);
        timeByte[1] = MUtil.intToByte(b1);
        int b2 = (int) ((timeMillis >> 16) & 0xFF);
        timeByte[2] = MUtil.intToByte(b2);
        int b3 = (int) ((timeMillis >> 24) & 0xFF);
        timeByte[3] = MUtil.intToByte(b3);

        byte[] temp = new byte[5];
        temp[0] = MUtil.intToByte(MSG_NET_TIMER);
        temp[1] = timeByte[0];
        temp[2] = timeByte[1];
        temp[3] = timeByte[2];
        temp[4] = timeByte[3];

        byte crc = CRC8.calcCheck(temp, temp.length);

        byte[] bytes = new byte[8];
        bytes[0] = MUtil.intToByte(PRE_CODE);
        bytes[1] = MUtil.intToByte(6);
        bytes[2] = MUtil.intToByte(crc);
        bytes[3] = MUtil.intToByte(MSG_NET_TIMER);
        bytes[4] = timeByte[0];
        bytes[5] = timeByte[1];
        bytes[6] = timeByte[2];
        bytes[7] = timeByte[3];

        writeCharacteristic(bytes);
        KLog.d("BleManager-send time- " + MUtil.bytesToHexString(bytes) + " timeMillis " + timeMillis);
    }

    /**
     * Builds the firmware info frame and begins sending it in packs; onCharacteristicWrite sends
     * the rest.
     */
    private void sendUpdateFirmwareInfoCommand() {
        computeUpdateFirmwareInfoBytes();
        subpackageDataBytes(mUpdateFirmwareInfoBytes);
        mPackIndex = 0;
        mIsSendDataPack = true;
        sendDataWithPack();
        KLog.d("BleManager-send update firmware info " + MUtil.bytesToHexString(mUpdateFirmwareInfoBytes));
    }

    /**
     * Asks for the flash info frame with a fixed CRC byte. The reply arrives as MSG_TRANSFER and
     * goes through handleFlash.
     */
    public void sendGetFlashCommand() {
        byte msgType = MUtil.intToByte(MSG_TRANSFER);
        byte subType = MUtil.intToByte(MSG_WRITE_INFO);
        byte[] bytes = new byte[5];
        bytes[PRE_CODE_INDEX] = MUtil.intToByte(PRE_CODE);
        bytes[LENGTH_INDEX] = MUtil.intToByte(3);
        bytes[CRC_INDEX] = MUtil.intToByte(0x0b);
        bytes[3] = msgType;
        bytes[4] = subType;
        writeCharacteristic(bytes);
        KLog.d("BleManager-send flash info");
    }

    /**
     * Requests block mFlashDataBlackNo, low byte first. Block 300 is sent as 0x2C then 0x01.
     */
    private void sendGetFlashContentCommand() {
        byte msgType = MUtil.intToByte(MSG_TRANSFER);
        byte subType = MUtil.intToByte(FLASH_CONTENT);
        byte lowByte = MUtil.intToByte(mFlashDataBlackNo & 0x000000FF);
        byte highByte = MUtil.intToByte((mFlashDataBlackNo >> 8) & 0x000000FF);
        // The header index constants serve only as positions 0 to 3 in this CRC input, which holds
        // the same four bytes later written at 3 to 6.
        byte[] data = new byte[4];
        data[PRE_CODE_INDEX] = msgType;
        data[LENGTH_INDEX] = subType;
        data[CRC_INDEX] = lowByte;
        data[3] = highByte;
        byte checkCrc = CRC8.calcCheck(data, data.length);
        byte[] bytes = new byte[7];
        bytes[PRE_CODE_INDEX] = MUtil.intToByte(PRE_CODE);
        bytes[LENGTH_INDEX] = MUtil.intToByte(5);
        bytes[CRC_INDEX] = MUtil.intToByte(checkCrc);
        bytes[3] = msgType;
        bytes[4] = subType;
        bytes[5] = lowByte;
        bytes[6] = highByte;
        writeCharacteristic(bytes);
        KLog.w("BleManager-send flash content- " + MUtil.bytesToHexString(bytes) + " index-" + mFlashDataBlackNo);
    }

    /**
     * Tells the device how a pull ended: 1 for success, 2 for failure.
     */
    private void sendFlashReceiveStatus(boolean success) {
        int status;
        if (success) {
            status = 1;
        } else {
            status = 2;
        }
        byte[] temp = new byte[3];
        temp[0] = MUtil.intToByte(MSG_TRANSFER);
        temp[1] = MUtil.intToByte(MSG_TRANSFER_RESULT);
        temp[2] = MUtil.intToByte(status);
        byte crc = CRC8.calcCheck(temp, temp.length);
        byte[] bytes = new byte[6];
        bytes[PRE_CODE_INDEX] = MUtil.intToByte(PRE_CODE);
        bytes[LENGTH_INDEX] = MUtil.intToByte(4);
        bytes[CRC_INDEX] = crc;
        bytes[3] = MUtil.intToByte(MSG_TRANSFER);
        bytes[4] = MUtil.intToByte(MSG_TRANSFER_RESULT);
        bytes[5] = MUtil.intToByte(status);
        writeCharacteristic(bytes);
        KLog.w("BleManager-send flash receive status- " + success);
    }

    /**
     * Wraps one firmware block in a frame with a 7-byte header and sends it in packs. A 200-byte
     * block gives a 207-byte frame with length byte 205, sent as 11 packs (ten of 20 bytes and one
     * of 7).
     */
    private void sendFrameUpdateFirmwareContent(int index) {
        byte[] content = mFrameFirmwareContentList.get(index);
        int frameLength = content.length + FRAME_HEAD_LENGTH;
        byte[] bytes = new byte[frameLength];
        bytes[PRE_CODE_INDEX] = MUtil.intToByte(PRE_CODE);
        bytes[LENGTH_INDEX] = MUtil.intToByte(frameLength - 2);
        bytes[3] = MUtil.intToByte(MSG_WRITE_DATA);
        bytes[4] = MUtil.intToByte(MSG_WRITE_CONTENT);
        bytes[5] = MUtil.intToByte(index & 0x000000FF);
        bytes[6] = MUtil.intToByte((index >> 8) & 0x000000FF);
        for (int i = FRAME_HEAD_LENGTH; i < bytes.length; i++) {
            bytes[i] = content[i - FRAME_HEAD_LENGTH];
        }
        byte[] crcContent = new byte[frameLength - 3];
        for (int i = 0; i < crcContent.length; i++) {
            crcContent[i] = bytes[i + 3];
        }
        bytes[CRC_INDEX] = CRC8.calcCheck(crcContent, crcContent.length);
        // This replaces any packs still pending from an earlier frame.
        subpackageDataBytes(bytes);
        mPackIndex = 0;
        mIsSendDataPack = true;
        sendDataWithPack();
        KLog.d("BleManager-send update firmware content index- " + index + " count- " + mFrameFirmwareContentList.size());
    }

    /**
     * Operation frame with code OPERATION_SHOCK_ADJUST and the given status; the reply is handled
     * in handleOperationResult.
     */
    public void sendSetShockStatusCommand(int status) {
        byte[] temp = new byte[4];
        temp[0] = MUtil.intToByte(MSG_OPERATION);
        temp[1] = MUtil.intToByte(0x01);
        temp[2] = MUtil.intToByte(OPERATION_SHOCK_ADJUST);
        temp[3] = MUtil.intToByte(status);
        byte crc = CRC8.calcCheck(temp, temp.length);
        byte[] bytes = new byte[7];
        bytes[PRE_CODE_INDEX] = MUtil.intToByte(PRE_CODE);
        bytes[LENGTH_INDEX] = MUtil.intToByte(5);
        bytes[CRC_INDEX] = MUtil.intToByte(crc);
        bytes[3] = MUtil.intToByte(MSG_OPERATION);
        bytes[4] = MUtil.intToByte(0x01);
        bytes[5] = MUtil.intToByte(OPERATION_SHOCK_ADJUST);
        bytes[6] = MUtil.intToByte(status);
        writeCharacteristic(bytes);
        KLog.d("BleManager-send set shock level- " + status);
    }

    /**
     * Operation frame with code 4, whose reply handleOperationResult reads as the new level.
     */
    public void sendSetShockLevelCommand(int level) {
        byte[] temp = new byte[4];
        temp[0] = MUtil.intToByte(MSG_OPERATION);
        temp[1] = MUtil.intToByte(0x01);
        temp[2] = MUtil.intToByte(0x04);
        temp[3] = MUtil.intToByte(level);
        byte crc = CRC8.calcCheck(temp, temp.length);
        byte[] bytes = new byte[7];
        bytes[PRE_CODE_INDEX] = MUtil.intToByte(PRE_CODE);
        bytes[LENGTH_INDEX] = MUtil.intToByte(5);
        bytes[CRC_INDEX] = MUtil.intToByte(crc);
        bytes[3] = MUtil.intToByte(MSG_OPERATION);
        bytes[4] = MUtil.intToByte(0x01);
        bytes[5] = MUtil.intToByte(0x04);
        bytes[6] = MUtil.intToByte(level);
        writeCharacteristic(bytes);
        KLog.d("BleManager-sendSetShockLevelCommand " + level);
    }

    /**
     * Operation frame with code 5 and value 0; handleOperationResult has no branch for a reply
     * with this code.
     */
    public void sendStopShockCommand() {
        byte[] temp = new byte[4];
        temp[0] = MUtil.intToByte(MSG_OPERATION);
        temp[1] = MUtil.intToByte(0x01);
        temp[2] = MUtil.intToByte(0x05);
        temp[3] = MUtil.intToByte(0x00);
        byte crc = CRC8.calcCheck(temp, temp.length);
        byte[] bytes = new byte[7];
        bytes[PRE_CODE_INDEX] = MUtil.intToByte(PRE_CODE);
        bytes[LENGTH_INDEX] = MUtil.intToByte(5);
        bytes[CRC_INDEX] = MUtil.intToByte(crc);
        bytes[3] = MUtil.intToByte(MSG_OPERATION);
        bytes[4] = MUtil.intToByte(0x01);
        bytes[5] = MUtil.intToByte(0x05);
        bytes[6] = MUtil.intToByte(0x00);
        writeCharacteristic(bytes);
        KLog.d("BleManager-sendStopShockCommand ");
    }

    /**
     * Operation frame with code OPERATION_LIGHT_ADJUST carrying the level as one byte.
     */
    public void sendSetLightLevelCommand(int level) {
        byte[] temp = new byte[4];
        temp[0] = MUtil.intToByte(MSG_OPERATION);
        temp[1] = MUtil.intToByte(0x01);
        temp[2] = MUtil.intToByte(OPERATION_LIGHT_ADJUST);
        temp[3] = MUtil.intToByte(level);
        byte crc = CRC8.calcCheck(temp, temp.length);
        byte[] bytes = new byte[7];
        bytes[PRE_CODE_INDEX] = MUtil.intToByte(0xFA);
        bytes[LENGTH_INDEX] = MUtil.intToByte(5);
        bytes[CRC_INDEX] = MUtil.intToByte(crc);
        bytes[3] = MUtil.intToByte(MSG_OPERATION);
        bytes[4] = MUtil.intToByte(0x01);
        bytes[5] = MUtil.intToByte(OPERATION_LIGHT_ADJUST);
        bytes[6] = MUtil.intToByte(level);
        writeCharacteristic(bytes);
        KLog.d("BleManager-send set light level- " + level);
    }

    /**
     * Asks for the device's block count; the reply is only logged in onCharacteristicChanged.
     */
    public void sendQueryFlashCommand() {
        byte[] temp = new byte[1];
        temp[0] = MUtil.intToByte(MSG_DEVICE_FLASH_QUERY);
        byte crc = CRC8.calcCheck(temp, temp.length);
        byte[] bytes = new byte[4];
        bytes[PRE_CODE_INDEX] = MUtil.intToByte(PRE_CODE);
        bytes[LENGTH_INDEX] = MUtil.intToByte(2);
        bytes[CRC_INDEX] = MUtil.intToByte(crc);
        bytes[3] = MUtil.intToByte(MSG_DEVICE_FLASH_QUERY);
        writeCharacteristic(bytes);
        KLog.d("BleManager-send query flash");
    }

    /**
     * Operation frame with code OPERATION_LIGHT_SWITCH and value 1 for on or 0 for off.
     */
    public void sendSwitchLightCommand(boolean status) {
        byte[] temp = new byte[4];
        temp[0] = MUtil.intToByte(MSG_OPERATION);
        temp[1] = MUtil.intToByte(0x01);
        temp[2] = MUtil.intToByte(OPERATION_LIGHT_SWITCH);
        temp[3] = MUtil.intToByte(status ? 1 : 0);
        byte crc = CRC8.calcCheck(temp, temp.length);
        byte[] bytes = new byte[7];
        bytes[PRE_CODE_INDEX] = MUtil.intToByte(0xfa);
        bytes[LENGTH_INDEX] = MUtil.intToByte(5);
        bytes[CRC_INDEX] = MUtil.intToByte(crc);
        bytes[3] = MUtil.intToByte(MSG_OPERATION);
        bytes[4] = MUtil.intToByte(0x01);
        bytes[5] = MUtil.intToByte(OPERATION_LIGHT_SWITCH);
        bytes[6] = MUtil.intToByte(status ? 1 : 0);
        writeCharacteristic(bytes);
        KLog.d("BleManager-send switch light status- " + status);
    }

    /**
     * Single path for all outgoing bytes. Writes are skipped without notice when there is no
     * characteristic or gatt. If the write throws, the connection is closed, device info is
     * cleared and an event with code 10 is posted on RxBus.
     */
    private void writeCharacteristic(byte[] data) {
        if (mCharacteristic == null || mBluetoothGatt == null || data == null) {
            return;
        }
        mCharacteristic.setValue(data);
        try {
            mBluetoothGatt.writeCharacteristic(mCharacteristic);
        } catch (Exception e) {
            if (mBluetoothGatt != null) {
                mBluetoothGatt.disconnect();
                mBluetoothGatt.close();
                mBluetoothGatt = null;
            }
            mBleDeviceInfo = null;
            RxBus.get().post(new OneEvent(10));
            e.printStackTrace();
            KLog.e(TAG, e);
        }
    }

    private void readCharacteristic() {
        mBluetoothGatt.readCharacteristic(mCharacteristic);
    }

    /**
     * Enables or disables notifications locally and writes the matching value into each descriptor
     * of the characteristic.
     */
    private void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        List<BluetoothGattDescriptor> descriptors = characteristic.getDescriptors();
        if (descriptors != null) {
            for (BluetoothGattDescriptor descriptor : descriptors) {
                descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                        : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                mBluetoothGatt.writeDescriptor(descriptor);
            }
        }
    }

    /**
     * Returns epoch milliseconds for the parsed string, or -1 when parsing fails.
     */
    private long getTimestamp(SimpleDateFormat format, String dateStr) {
        long timestamp = -1L;
        try {
            Date date = format.parse(dateStr);
            timestamp = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    /**
     * Counts the report days the records cover: whole days between the first and last record, plus
     * one for a remainder, plus one if the last record is after 18:00:00, plus one. A 51-hour span
     * ending at 20:00 gives 2 + 1 + 1 + 1 = 5.
     */
    private int getDayNum() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HHmmss", Locale.getDefault());
        BleReportData.Classic classic = mReportClassicList.get(0);
        BleReportData.Classic classic2 = mReportClassicList.get(mReportClassicList.size() - 1);

        // Multiplied after the subtraction, in a long, so a span of many days cannot overflow int.
        long timeDifference = classic2.timestamp - classic.timestamp;
        timeDifference *= 1000L;

        boolean isOver = timeDifference % DAY_TIME_MILLI_SECOND != 0;

        long date = classic2.timestamp * 1000L;
        String dateString = format.format(date);
        String[] split = dateString.split(" ");
        int time = Integer.parseInt(split[1]);
        boolean overTime = time > CUT_DAY_TIME;

        int start = isOver ? 1 : 0;
        int end = overTime ? 1 : 0;
        return (int) (timeDifference / DAY_TIME_MILLI_SECOND) + start + end + 1;
    }

    /**
     * Runs every timed and reposted step: heartbeats, scan stop, resend timers, pack sending and
     * listener callbacks, all on the Looper's thread.
     */
    private class MHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            KLog.v("MHandler  ---> " + msg.what);
            switch (msg.what) {
                case WHAT_KEEP_HEARTBEAT:
                    // Removes any duplicate pending beat so only one chain of heartbeats stays
                    // scheduled.
                    removeMessages(WHAT_KEEP_HEARTBEAT);
                    sendHeartbeat();
                    if (mIsKeepHeartbeat) {
                        sendEmptyMessageDelayed(WHAT_KEEP_HEARTBEAT, HEARTBEAT_INTERVAL);
                    }
                    break;
                case WHAT_UPDATE_MONITOR:
                    if (mBleMonitorListener != null) {
                        BleMonitorData data = (BleMonitorData) msg.obj;
                        mBleMonitorListener.onMonitorDataUpdate(data);
                    }
                    break;
                case WHAT_UPDATE_PULL_REPORT_PROGRESS:
                    // A progress update shows blocks are arriving, so the pull watchdog is
                    // cancelled.
                    mHandler.removeMessages(WHAT_RESEND_PULL_DATA);
                    if (mBlePullReportListener != null) {
                        int progress = (int) msg.obj;
                        mBlePullReportListener.onPullReportProgressUpdate(progress);
                    }
                    break;
                case WHAT_FOUND_DEVICE:
                    if (mBleScanListener != null) {
                        BluetoothDevice device = (BluetoothDevice) msg.obj;
                        mBleScanListener.onFindDevice(device);
                    }
                    break;
                case WHAT_STOP_SCAN:
                    scanLeDevice(false);
                    if (mBleScanListener != null) {
                        mBleScanListener.onScanFinish();
                    }
                    break;
                case WHAT_CONNECT_STATUS_CHANGE:
                    setDeviceConnectStatus();
                    break;
                case WHAT_START_MONITOR:
                    sendStartMonitorDataCommand();
                    break;
                case WHAT_UPDATE_FIRMWARE_PROGRESS:
                    if (mBleFirmwareUpdateListener != null) {
                        mBleFirmwareUpdateListener.onProgressUpdate((Integer) msg.obj);
                    }
                    break;
                case WHAT_UPDATE_FIRMWARE_SUCCEED:
                    if (mBleFirmwareUpdateListener != null) {
                        mBleFirmwareUpdateListener.onSucceed();
                    }
                    break;
                case WHAT_UPDATE_FIRMWARE_FILED:
                    if (mBleFirmwareUpdateListener != null) {
                        mBleFirmwareUpdateListener.onFiled();
                    }
                    break;
                case WHAT_PULL_REPORT_SUCCEED:
                    mHandler.removeMessages(WHAT_RESEND_PULL_DATA);
                    if (mBlePullReportListener != null) {
                        int number = (int) msg.obj;
                        mBlePullReportListener.onPullReportSucceed(number);
                    }
                    break;
                case WHAT_SHOCK_STATUS_CHANGE:
                    SpUtil.put("device_shock", mShockEnable);
                    if (mBleShockStatusListener != null) {
                        boolean isShock = (boolean) msg.obj;
                        mBleShockStatusListener.onShockStatusChange(isShock);
                    }
                    break;
                case WHAT_SHOCK_LEVEL_CHANGE:
                    if (mBleShockStatusListener != null) {
                        int level = (int) msg.obj;
                        mBleShockStatusListener.onShockLevelChange(level);
                    }
                    break;
                case WHAT_DEVICE_NO_DATA:
                    mHandler.removeMessages(WHAT_RESEND_PULL_DATA);
                    if (mBlePullReportListener != null) {
                        mBlePullReportListener.onPullReportNoData();
                    }
                    break;
                case WHAT_RESEND_GET_FLASH_CONTENT:
                    // The partial frame is dropped and the same block requested again. The first
                    // four timeouts for a block retry, and the fifth ends the pull as failed.
                    mResendCount++;
                    mHasNextPartOfFrameData = false;
                    KLog.w("BleManager-WHAT_RESEND_GET_FLASH_CONTENT" + mResendCount);
                    if (mResendCount < MAX_RESEND_COUNT) {
                        mCompleteFrameByteList.clear();
                        sendGetFlashContentCommand();
                    } else {
                        sendFlashReceiveStatus(false);
                        setPullReportFailed();
                        startHeartbeat();
                    }
                    break;
                case WHAT_UPDATE_HANDLE_DATA_PROGRESS:
                    mHandler.removeMessages(WHAT_RESEND_PULL_DATA);
                    if (mBlePullReportListener != null) {
                        int progress = (int) msg.obj;
                        mBlePullReportListener.onHandleDataProgressUpdate(progress);
                    }
                    break;
                case WHAT_SEND_DATA_WITH_PACK:
                    sendDataWithPack();
                    break;
                case WHAT_RESEND_PULL_DATA:
                    mResendPullDataCount++;
                    // Only the first watchdog expiry restarts the pull from block 0; the second
                    // reports failure and restarts the heartbeat.
                    if (mResendPullDataCount < 2) {
                        KLog.e("WHAT_RESEND_PULL_DATA");
                        mFlashDataBlackNo = 0;
                        mResendCount = 0;
                        mIsCancelablePullFlashData = false;
                        mCompleteFlashList.clear();
                        mHandler.sendEmptyMessageDelayed(WHAT_RESEND_PULL_DATA, 2000);
                        sendGetFlashCommand();
                    } else {
                        sendFlashReceiveStatus(false);
                        setPullReportFailed();
                        startHeartbeat();
                    }
                    break;
                case WHAT_PULL_DATA_TOO_FEW:
                    mHandler.removeMessages(WHAT_RESEND_PULL_DATA);
                    if (mBlePullReportListener != null) {
                        mBlePullReportListener.onPullReportTooFew();
                    }
                    break;
                case WHAT_RECEIVE_DEVICE_ATTR:
                    BleDeviceInfo bleDeviceInfo = (BleDeviceInfo) msg.obj;
                    // A null info object is reported as an error and no listener is called.
                    if (bleDeviceInfo==null){
                        MobclickAgent.reportError(AppContext.get(),"WHAT_RECEIVE_DEVICE_ATTR null bleinfo");
                        return;
                    }
                    KLog.d(bleDeviceInfo.toString());
                    if (mBleDeviceAttrReceiveListener == null || mBleDeviceAttrReceiveListener.isEmpty()) {
                        return;
                    }
                    for (BleDeviceAttrReceiveListener listener : mBleDeviceAttrReceiveListener) {
                        listener.onReceiveDeviceAttr(bleDeviceInfo);
                    }
                    break;
            }
        }
    }
}
