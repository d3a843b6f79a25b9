/*
 * About screen that shows the installed version, an update button when an update is needed, and
 * hidden debug helpers. Pressing update downloads the new version's APK through MDownloadManager,
 * shows its progress in a dialog and launches installation on success. Long-pressing the version
 * opens a debug dialog. Repeated taps on the logo eventually show device info and the API base URL
 * in a toast.
 */
package com.dorrebex.mh.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorrebex.mh.R;
import com.dorrebex.mh.cache.MGlobal;
import com.dorrebex.mh.service.update.DownloadListener;
import com.dorrebex.mh.service.update.MDownloadManager;
import com.dorrebex.mh.ui.base.BaseActivity;
import com.dorrebex.mh.util.FileUtil;
import com.dorrebex.mh.util.MUtil;
import com.dorrebex.mh.util.Const;
import com.dorrebex.mh.widget.AppButton;
import com.dorrebex.mh.widget.dialog.CommonDialog;
import com.dorrebex.mh.widget.dialog.DebugDialog;

import java.io.File;

public class AboutActivity extends BaseActivity {
    @BindView(R.id.tv_version_number)
    TextView tvVersionNumber;
    @BindView(R.id.tv_app_update)
    AppButton tvAppUpdate;
    private CommonDialog.Builder builder;
    /**
     * Version name read from the global cache; it forms both the download URL and the saved file
     * name.
     */
    private String newVersionName;
    /**
     * Countdown for logo taps, checked in onViewClicked.
     */
    private int debugClick = 8;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected String getTitleName() {
        return getString(R.string.title_about);
    }

    @Override
    protected void initActivity() {
        newVersionName = MGlobal.get().getNewVersion();
    }

    @Override
    protected void initView() {
        tvVersionNumber.setText(String.format("V%s", MUtil.getVersionName(context)));
        tvAppUpdate.setVisibility(MUtil.isNeedUpdateApp(context) ? View.VISIBLE : View.GONE);
        tvVersionNumber.setOnLongClickListener(v -> {
            new DebugDialog(context).show();
            return true;
        });
    }

    @OnClick({R.id.aiv_logo, R.id.tv_app_update})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.aiv_logo:
                // The post-decrement compares the old value, so taps 1 to 9 see 8 down to 0; the
                // toast first appears on the tenth tap and then on every later tap.
                if (debugClick-- < 0) {
                    String content = MUtil.getDeviceInfo(context) + "\n" +
                            Const.API_BASE_URL;
                    showToast(content);
                }
                break;
            case R.id.tv_app_update: {
                String filePath = FileUtil.getFilePath(3);
                // e.g. version "2.1" requests APP_URL + "2.1.apk" and saves it as "2.1_update.apk"
                // in the directory from getFilePath(3).
                MDownloadManager.downloadAPK(Const.APP_URL + newVersionName + ".apk",
                        filePath, newVersionName, new DownloadListener() {
                            @Override
                            public void onCheckerStartDownload() {
                                // downloadAPK calls this synchronously before enqueueing, so
                                // builder exists before any progress callback uses it.
                                showDownloadDialog();
                            }

                            @Override
                            public void onCheckerDownloading(int progress) {
                                builder.getProgressBar().setValue(progress);
                            }

                            @Override
                            public void onCheckerDownloadSuccess(File file) {
                                // The dialog is closed before the file is handed to the installer.
                                builder.getDialog().dismiss();
                                MDownloadManager.installApk(context, file);
                            }

                            @Override
                            public void onCheckerDownloadFail() {
                                showToast(getString(R.string.tip_update_fail));
                            }
                        });
            }
            break;
        }
    }

    /**
     * A new builder is made for each download; later callbacks use the one created last.
     */
    private void showDownloadDialog() {
        builder = new CommonDialog.Builder(context, 7);
        builder.create().show();
        builder.setDownloadingStatus();
    }
}
