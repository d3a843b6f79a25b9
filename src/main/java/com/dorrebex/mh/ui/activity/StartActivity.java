/*
 * Runs the launch screen. It finishes at once unless it is the task root, and otherwise sets up
 * the token and version presenters. After 500 ms it checks three runtime permissions, opening
 * PermissionActivity if any is missing. Otherwise it deletes week-old logs and either refreshes
 * the token (then checks the version) or goes straight to the version check. The version reply,
 * read as "name|flag", either starts a forced update download, whose APK must match this app's
 * package and signatures before install, or hands off to ActManager. Before the layout is set, it
 * also works out the notch height into CutoutUtil.notchHeight.
 */
package com.dorrebex.mh.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.DisplayCutout;

import com.umeng.analytics.MobclickAgent;
import com.dorrebex.mh.R;
import com.dorrebex.mh.cache.MGlobal;
import com.dorrebex.mh.service.entity.TokenBean;
import com.dorrebex.mh.service.entity.VersionBean;
import com.dorrebex.mh.service.presenter.TokenPresenter;
import com.dorrebex.mh.service.presenter.VersionInfoPresenter;
import com.dorrebex.mh.service.update.DownloadListener;
import com.dorrebex.mh.service.update.MDownloadManager;
import com.dorrebex.mh.service.view.BaseErrorView;
import com.dorrebex.mh.service.view.BaseParamErrorView;
import com.dorrebex.mh.ui.base.BaseActivity;
import com.dorrebex.mh.util.ActManager;
import com.dorrebex.mh.util.FileUtil;
import com.dorrebex.mh.util.KLog;
import com.dorrebex.mh.util.MUtil;
import com.dorrebex.mh.util.RomUtil;
import com.dorrebex.mh.util.SpUtil;
import com.dorrebex.mh.util.Const;
import com.dorrebex.mh.widget.cutout.CutoutUtil;
import com.dorrebex.mh.widget.dialog.CommonDialog;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * @description: 启动页
 */
public class StartActivity extends BaseActivity {
    /**
     * Checked in this order; the first permission found missing sends the user to
     * PermissionActivity.
     */
    String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION};
    private TokenPresenter tokenPresenter;
    private VersionInfoPresenter versionInfoPresenter;

    private CommonDialog.Builder builder;
    private RxPermissions rxPermissions;

    private BaseErrorView<TokenBean> tokenView = new BaseErrorView<TokenBean>() {
        @Override
        public void onSuccess(TokenBean result) {
            // A null token result is treated like an error and leads to the login page.
            if (result == null) {
                loadFailToLoginPage();
                return;
            }
            SpUtil.put("token", result.getToken());
            // The save time is what isToRefreshToken measures the 59-minute age against.
            SpUtil.put("token_exist_time", System.currentTimeMillis());
            versionInfoPresenter.handle(context);
        }

        @Override
        public void onErrorMsg(String msg) {
            loadFailToLoginPage();
        }
    };

    private BaseParamErrorView<VersionBean> versionInfoView = new BaseParamErrorView<VersionBean>() {
        @Override
        public void onSuccess(VersionBean result) {
            // An empty or missing value, or one without "|", skips any update check and continues
            // startup.
            if (result == null || TextUtils.isEmpty(result.getValue()) || !result.getValue().contains("|")) {
                ActManager.get().handleStart(context);
                finish();
                return;
            }
            // Splits on the first "|". For example, "2.1.0|force" gives name "2.1.0" and flag
            // "force", while "2.1.0|force|x" gives flag "force|x", which does not force an update.
            int index = result.getValue().indexOf("|");
            KLog.d(result.getValue());
            String newVersionName = result.getValue().substring(0, index);
            String forceUpdate = result.getValue().substring(index + 1);
            String currentVersionName = MUtil.getVersionName(context);
            // A forced update applies only to release-style version names (no "debug", no "-")
            // whose compareVersion result is below the new name. For example, "2.0.9" against
            // "2.1.0" shows the download dialog.
            if (!currentVersionName.contains("debug") && !currentVersionName.contains("-") && "force".equals(forceUpdate) && MUtil.compareVersion(currentVersionName, newVersionName) < 0) {
                showDownloadDialog(newVersionName);
            } else {
                // When no forced update applies, the new version name is still recorded in MGlobal
                // before startup continues.
                MGlobal.get().setNewVersion(newVersionName);
                ActManager.get().handleStart(context);
                finish();
            }

        }

        @Override
        public void onErrorMsg(String msg) {
            loadFailToLoginPage();
        }

        @Override
        public Object getParam() {
            return "android-version";
        }
    };

    @SuppressLint("CheckResult")
    private void applyForPermission() {
        for (String p : permissions) {
            // Stops at the first missing permission, so log cleanup and the token check do not run
            // from here in that case.
            boolean is = rxPermissions.isGranted(p);
            if (!is) {
                startActivity(new Intent(context, PermissionActivity.class));
                return;
            }
        }
        deleteOverdueLog();
        isToRefreshToken();
    }

    /**
     * 删除过期日志文件
     */
    private void deleteOverdueLog() {
        try {
            // Scans the directory that FileUtil.getFilePath(7) returns; a null list means nothing
            // is deleted.
            List<File> list = FileUtil.listFilesInDir(new File(FileUtil.getFilePath(7)));
            if (list != null) {
                for (int i = list.size() - 1; i >= 0; i--) {
                    File file = list.get(i);
                    long modifTime = file.lastModified();
                    //删除7天以前的日志文件
                    if (System.currentTimeMillis() - modifTime >= 1 * 24 * 60 * 60 * 1000 * 7) {
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void isToRefreshToken() {
        long token_exist_time = SpUtil.get("token_exist_time", -1L);
        long currentTimes = System.currentTimeMillis();
        long distance = currentTimes - token_exist_time;
        // A fresh token is requested when no save time is stored, the token is empty, or the token
        // is at least 59 minutes old (3,540,000 ms). Otherwise the version check runs directly.
        if (token_exist_time == -1 || TextUtils.isEmpty(SpUtil.get("token", "")) || distance >= (1000 * 60) * 59) {
            tokenPresenter.handle(context);
        } else {
            versionInfoPresenter.handle(context);
        }
    }

    private void loadFailToLoginPage() {
        startActivity(new Intent(context, LoginActivity.class));
        context.finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected void initActivity() {
        // A launch that is not the task root finishes here without creating presenters;
        // isInterruptProcess tells onDestroy to skip stopping them.
        if (!isTaskRoot()) {
            isInterruptProcess = true;
            context.finish();
            return;
        }
        rxPermissions = new RxPermissions(context);
        rxPermissions.setLogging(false);
        tokenPresenter = new TokenPresenter();
        tokenPresenter.attachView(tokenView);
        versionInfoPresenter = new VersionInfoPresenter();
        versionInfoPresenter.attachView(versionInfoView);
        MobclickAgent.setDebugMode(false);
        MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    @Override
    @SuppressLint("CheckResult")
    protected void initView() {
        // After 500 ms the permission check runs back on the main thread.
        Observable
                .just(0)
                .delay(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        applyForPermission();
                    }
                });
    }

    @Override
    @SuppressLint("PrivateApi")
    protected void beforeSetContentView(Bundle savedInstanceState) {
        super.beforeSetContentView(savedInstanceState);
        // Notch detection is skipped entirely when notchCompatEnable returns false.
        if (!notchCompatEnable()) {
            return;
        }
        //安卓9.0以上系统的刘海屏适配
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            // Both the listener below and the branches further down only store values of 0 or
            // more, so a non-negative height means it was already measured.
            if (CutoutUtil.notchHeight >= 0) {
                return;
            }
            getWindow().getDecorView().findViewById(android.R.id.content).getRootView()
                    .setOnApplyWindowInsetsListener((v, insets) -> {
                        DisplayCutout cutout = insets.getDisplayCutout();
                        // Reset to 0 first, so a screen without a cutout records 0.
                        CutoutUtil.notchHeight = 0;
                        if (cutout == null) {
                            KLog.e("cutout==null, is not notch screen");
                        } else {
                            List<Rect> rects = cutout.getBoundingRects();
                            if (rects != null && rects.size() > 0) {
                                // The safe top inset is used only when the cutout reports at least
                                // one bounding rect.
                                CutoutUtil.notchHeight = cutout.getSafeInsetTop();
                            }
                        }
                        return insets;
                    });
        } else if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String name = RomUtil.getName();
            try {
                ClassLoader loader = context.getClassLoader();
                Class clz;
                Method get;
                int notchSize = 0;
                // Set to 0 before the vendor checks, so every early return and any unmatched ROM
                // name leaves the height at 0.
                CutoutUtil.notchHeight = notchSize;
                switch (name) {
                    case "MIUI":
                        clz = loader.loadClass("android.os.SystemProperties");
                        get = clz.getMethod("getInt", String.class, int.class);
                        // Reads a system property through reflection; a value of 1 is treated as
                        // having a notch.
                        int isNotchWidth = (int) get.invoke(clz, "ro.miui.notch", 0);
                        boolean hasNotch = isNotchWidth == 1;
                        if (hasNotch) {
                            int notchSizeId = context.getResources().getIdentifier("notch_height", "dimen", "android");
                            if (notchSizeId > 0) {
                                notchSize = context.getResources().getDimensionPixelSize(notchSizeId);
                            } else {
                                return;
                            }
                        } else {
                            return;
                        }
                        break;
                    case "EMUI":
                        if (CutoutUtil.hasNotchInScreen(context)) {
                            notchSize = CutoutUtil.getNotchSize(context)[1];
                        } else {
                            return;
                        }
                        break;
                    case "OPPO":
                        boolean result = context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
                        if (result) {
                            notchSize = 80;
                        } else {
                            return;
                        }
                        break;
                    case "SMARTISAN":
                        clz = loader.loadClass("smartisanos.api.DisplayUtilsSmt");
                        get = clz.getMethod("isFeatureSupport", int.class);
                        boolean support = (boolean) get.invoke(clz, 1);
                        if (support) {
                            notchSize = 82;
                        } else {
                            return;
                        }
                        break;
                    case "VIVO":
                        clz = loader.loadClass("android.util.FtFeature");
                        get = clz.getMethod("isFeatureSupport", int.class);
                        boolean has = (boolean) get.invoke(clz, 0x20);
                        if (has) {
                            notchSize = CutoutUtil.getStatusBarHeight(context);
                        } else {
                            return;
                        }
                        break;
                }
                // Reached only when a branch found a notch and set notchSize.
                CutoutUtil.notchHeight = notchSize;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Below Android 8.0 the height is always recorded as 0.
            CutoutUtil.notchHeight = 0;
        }
    }


    @Override
    protected String getTitleName() {
        return null;
    }

    private void showDownloadDialog(final String newVersionName) {
        builder = new CommonDialog.Builder(context, 7);
        builder.setLeftClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The download URL is the base URL plus the version name plus ".apk", for example
                // Const.APP_URL + "2.1.0.apk".
                String url = Const.APP_URL + newVersionName + ".apk";
                MDownloadManager.downloadAPK(url, FileUtil.getFilePath(3), newVersionName, new DownloadListener() {
                    @Override
                    public void onCheckerStartDownload() {
                        builder.setDownloadingStatus();
                    }

                    @Override
                    public void onCheckerDownloading(int progress) {
                        builder.getProgressBar().setValue(progress);
                    }

                    @Override
                    public void onCheckerDownloadSuccess(File file) {
                        builder.getDialog().dismiss();
                        // A downloaded APK whose package or signatures differ from this app is
                        // deleted instead of installed, and the user is sent to login.
                        if (!hasSameSigner(file)) {
                            file.delete();
                            showToast(getString(R.string.tip_update_fail));
                            loadFailToLoginPage();
                            return;
                        }
                        MDownloadManager.installApk(context, file);
                    }

                    @Override
                    public void onCheckerDownloadFail() {
                        showToast(getString(R.string.tip_update_fail));
                        loadFailToLoginPage();
                    }
                });
            }
        });
        builder.create().show();
    }

    /**
     * Returns true only when the archive can be parsed, has at least one signature, declares this
     * app's package name, and its signature array equals the installed one element by element. A
     * lookup failure returns false.
     */
    private boolean hasSameSigner(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return archive != null && archive.signatures != null && archive.signatures.length > 0
                    && getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        // Presenters exist only when initActivity passed the task-root check, so they are stopped
        // only in that case.
        if (!isInterruptProcess) {
            tokenPresenter.onStop();
            versionInfoPresenter.onStop();
        }
        super.onDestroy();
    }
}
