/*
 * Updates the connected device's firmware. It downloads the image for the version in the "version"
 * extra, writes it to the local firmware path on an IO thread, and hands the file to BleManager,
 * whose listener drives the progress bar. Success stores the new version in the cached device
 * info, clears MainActivity's update prompt, posts OneEvent(10) and closes the screen three
 * seconds later. A download error, a missing or empty file, or an update failure shows a toast and
 * finishes at once.
 */
package com.dorrebex.mh.ui.activity;

import okhttp3.ResponseBody;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.dorrebex.mh.R;
import com.dorrebex.mh.service.ble.BleFirmwareUpdateListener;
import com.dorrebex.mh.service.ble.BleManager;
import com.dorrebex.mh.service.bus.OneEvent;
import com.dorrebex.mh.service.bus.RxBus;
import com.dorrebex.mh.service.presenter.DownloadBleAntiPresenter;
import com.dorrebex.mh.service.view.BaseParamErrorView;
import com.dorrebex.mh.ui.base.BaseActivity;
import com.dorrebex.mh.util.ActManager;
import com.dorrebex.mh.util.FileUtil;
import com.dorrebex.mh.util.MUtil;
import com.dorrebex.mh.util.Const;
import com.dorrebex.mh.widget.TextProgressBarView;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class DeviceUpdateActivity extends BaseActivity {

    @BindView(R.id.tpv_device_update)
    TextProgressBarView mTpvDeviceUpdate;
    @BindView(R.id.tv_tip)
    TextView mTvTip;
    private DownloadBleAntiPresenter mDownloadBleAntiPresenter;
    private String mVersion;
    private BleFirmwareUpdateListener mBleFirmwareUpdateListener = new BleFirmwareUpdateListener() {
        @Override
        public void onFiled() {
            showToast(R.string.error_device_update_fail);
            finish();
        }

        @Override
        public void onProgressUpdate(int i) {
            // Passes the reported value straight to the bar without scaling.
            mTpvDeviceUpdate.setValue(i);
        }

        @Override
        @SuppressLint("CheckResult")
        public void onSucceed() {
            showAutoDismissDialog(R.string.tip_device_update_success);

            // MainActivity may not be on the stack, so its update prompt is cleared only when it
            // is found.
            MainActivity activity = (MainActivity) ActManager.get().findActivity(MainActivity.class);
            if (activity != null) {
                activity.clearUpdatePop();
            }
            BleManager.getInstance().getBleDeviceInfo().setVersion(mVersion);
            RxBus.get().post(new OneEvent(10));

            // close the screen a few seconds after the success dialog
            Single.just(0)
                    .delay(3, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) throws Exception {
                            context.finish();
                        }
                    });
        }
    };
    private BaseParamErrorView<ResponseBody> downloadView = new BaseParamErrorView<ResponseBody>() {
        @Override
        @SuppressLint("CheckResult")
        public void onSuccess(ResponseBody responseBody) {
            // Writing the body to disk runs on an IO thread; the file check and the update start
            // return to the main thread.
            Single.just(responseBody)
                    .subscribeOn(Schedulers.io())
                    .map(body -> {
                        File file = new File(MUtil.getBleFirmwarePath(context));
                        FileUtil.writeFileFromIS(file, body.byteStream(), false);
                        return file;
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(file -> {
                                // A missing or zero-length file is treated as a failed download
                                // and closes the screen instead of starting the update.
                                if (file == null || !file.exists() || file.length() <= 0) {
                                    showToast(getString(R.string.error_device_update_fail) + "!");
                                    context.finish();
                                } else {
                                    BleManager.getInstance().updateFirmware(file);
                                }
                            }
                    );
        }

        @Override
        public Object getParam() {
            // Builds the download URL from the version; for example, version 1.0.5 gives the base
            // URL followed by 1.0.5.bin.
            return Const.BASE_BLE_FIRMWARE_URL + mVersion + ".bin";
        }

        @Override
        public void onErrorMsg(String s) {
            showToast(R.string.error_device_update_fail);
            context.finish();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_update;
    }

    @Override
    protected void initActivity() {
        BleManager.getInstance().setBleFirmwareUpdateListener(mBleFirmwareUpdateListener);
        // getParam reads mVersion, so it must be set before the download starts in initView.
        mVersion = getIntent().getStringExtra("version");
        mDownloadBleAntiPresenter = new DownloadBleAntiPresenter();
        mDownloadBleAntiPresenter.attachView(downloadView);
    }

    @Override
    protected void initView() {
        mDownloadBleAntiPresenter.handle(context);
        // A true EXTRA_DATA flag shows the tip; when the extra is absent it defaults to false.
        if (getIntent().getBooleanExtra("EXTRA_DATA", false)) {
            mTvTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Overridden with an empty body, so the base back handling never runs on this screen.
     */
    @Override
    protected void onBackClick() {
    }

    @Override
    protected String getTitleName() {
        return null;
    }

    @Override
    protected void onDestroy() {
        // Stops the download presenter before the base teardown runs.
        mDownloadBleAntiPresenter.onStop();
        super.onDestroy();
    }
}
