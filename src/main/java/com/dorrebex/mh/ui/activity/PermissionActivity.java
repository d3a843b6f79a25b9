/*
 * Guides the user through granting location, storage and phone-state permissions, then checks the
 * session token and app version before moving on. Each permission has a card whose state is 0 (not
 * yet asked), 1 (granted) or 2 (denied). The state is recomputed in onResume from the system grant
 * and a stored per-permission flag, and updated after each request. The next button sends the user
 * to the first card without a visible tick; once all three are ticked, it refreshes the token if
 * needed and then queries the version. Token or version errors send the user to the login screen.
 */
package com.dorrebex.mh.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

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
import com.dorrebex.mh.util.SpUtil;
import com.dorrebex.mh.util.Const;
import com.dorrebex.mh.widget.AppButton;
import com.dorrebex.mh.widget.AppImageView;
import com.dorrebex.mh.widget.dialog.CommonDialog;

import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;

/**
 * Description: 权限申请页
 */
public class PermissionActivity extends BaseActivity {

    @BindView(R.id.ab_location)
    AppButton mAbLocation;
    @BindView(R.id.aiv_tick_location)
    AppImageView mAivTickLocation;
    @BindView(R.id.tv_location_content)
    TextView mTvLocationContent;
    @BindView(R.id.ab_storage)
    AppButton mAbStorage;
    @BindView(R.id.aiv_tick_storage)
    AppImageView mAivTickStorage;
    @BindView(R.id.tv_storage_content)
    TextView mTvStorageContent;
    @BindView(R.id.ab_phone)
    AppButton mAbPhone;
    @BindView(R.id.aiv_tick_phone)
    AppImageView mAivTickPhone;
    @BindView(R.id.tv_phone_content)
    TextView mTvPhoneContent;
    @BindView(R.id.ab_next)
    AppButton mAbNext;

    private RxPermissions rxPermissions;

    /**
     * Indexed 0, 1 and 2 for location, storage and phone; requestPermission and onResume rely on
     * this order.
     */
    private String[] permissions = new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE};

    /**
     * Each text array is indexed by card state: 0, 1 or 2, matching setCardState.
     */
    private int[] permissionLocationTexts = new int[]{R.string.permission_location_info,
            R.string.permission_location_granted, R.string.permission_location_not_granted};

    private int[] permissionStorageTexts = new int[]{R.string.permission_storage_info,
            R.string.permission_storage_granted, R.string.permission_storage_not_granted};

    private int[] permissionPhoneTexts = new int[]{R.string.permission_phone_info,
            R.string.permission_phone_granted, R.string.permission_phone_not_granted};

    //获取token
    private TokenPresenter tokenPresenter;

    //更新检测
    private VersionInfoPresenter versionInfoPresenter;

    @Override
    protected void onBackClick() {
        //屏蔽返回事件
    }

    @Override
    protected int getLayoutId() {
        // Screens more than twice as tall as wide use a separate layout. For example, 2340x1080
        // gives 2.17 and picks the long one, while 1920x1080 gives 1.78. The 1.0f factor forces
        // float division.
        if (1.0f * MUtil.getWindowHeight(context) / MUtil.getWindowWidth(context) > 2) {
            return R.layout.activity_permission_long;
        }
        return R.layout.activity_permission;
    }

    @Override
    protected String getTitleName() {
        return null;
    }

    @Override
    protected void initActivity() {
        rxPermissions = new RxPermissions(context);
        rxPermissions.setLogging(false);
        // Both presenters get their callback views here, and onDestroy stops both, so initActivity
        // must run before the screen is destroyed.
        tokenPresenter = new TokenPresenter();
        tokenPresenter.attachView(tokenView);
        versionInfoPresenter = new VersionInfoPresenter();
        versionInfoPresenter.attachView(versionInfoView);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        tokenPresenter.onStop();
        versionInfoPresenter.onStop();
    }

    @Override
    protected void onResume() {
        // Recomputed on every resume so changes made in system settings are picked up when the
        // user returns.
        super.onResume();
        int locatoinState, storageState, phoneState;
        if (rxPermissions.isGranted(permissions[0])) {
            locatoinState = 1;
        } else {
            // The stored flag defaults to true, so a permission that was never asked shows state
            // 0. It is false only after a denied request, which gives state 2.
            locatoinState = SpUtil.get("permission_location", true) ? 0 : 2;
        }
        setCardState(locatoinState, permissionLocationTexts[locatoinState], mTvLocationContent, mAivTickLocation, mAbLocation);

        if (rxPermissions.isGranted(permissions[1])) {
            storageState = 1;
        } else {
            storageState = SpUtil.get("permission_storage", true) ? 0 : 2;
        }
        setCardState(storageState, permissionStorageTexts[storageState], mTvStorageContent, mAivTickStorage, mAbStorage);

        if (rxPermissions.isGranted(permissions[2])) {
            phoneState = 1;
        } else {
            phoneState = SpUtil.get("permission_phone", true) ? 0 : 2;
        }
        setCardState(phoneState, permissionPhoneTexts[phoneState], mTvPhoneContent, mAivTickPhone, mAbPhone);
    }

    @OnClick({R.id.ab_location, R.id.ab_storage, R.id.ab_phone, R.id.ab_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ab_location:
                requestPermission("permission_location", 0, permissionLocationTexts,
                        mTvLocationContent, mAivTickLocation, mAbLocation);
                break;
            case R.id.ab_storage:
                requestPermission("permission_storage", 1, permissionStorageTexts,
                        mTvStorageContent, mAivTickStorage, mAbStorage);
                break;
            case R.id.ab_phone:
                requestPermission("permission_phone", 2, permissionPhoneTexts,
                        mTvPhoneContent, mAivTickPhone, mAbPhone);
                break;
            case R.id.ab_next:
                // The tick is visible only for state 1. The first permission missing it is
                // requested as if its own button were tapped, re-entering this method.
                if (!mAivTickLocation.isShown()) {
                    onViewClicked(mAbLocation);
                    return;
                }
                if (!mAivTickStorage.isShown()) {
                    onViewClicked(mAbStorage);
                    return;
                }
                if (!mAivTickPhone.isShown()) {
                    onViewClicked(mAbPhone);
                    return;
                }
                // All three permissions are granted, so continue with the token and version
                // checks.
                isToRefreshToken();
                break;
        }
    }

    /**
     * 申请权限
     */
    @SuppressLint("CheckResult")
    private void requestPermission(String spKey, int index, int[] permissionTexts, TextView mTvContent, AppImageView mTick,
                                   AppButton mUseful) {
        // After a denial the flag is false, so further taps open the app's system settings page
        // instead of asking again.
        if (!SpUtil.get(spKey, true)) {
            turnSetting();
            return;
        }
        //询问权限
        rxPermissions.request(permissions[index]).subscribe(granted -> {
            SpUtil.put(spKey, granted);
            int cardState, textNum;
            if (granted) {
                cardState = 1;
                textNum = permissionTexts[1];
            } else {
                showToast("将必需的权限打开BOB才可以正常使用哦！");
                cardState = 2;
                textNum = permissionTexts[2];
            }
            setCardState(cardState, textNum, mTvContent, mTick, mUseful);
        });
    }

    /**
     * 设置权限卡片状态
     */
    private void setCardState(int state, int textNum, TextView mTvContent, View mTick, View mUseful) {
        // textNum is a string resource id that the caller picked from the text array using the
        // same state.
        mTvContent.setText(textNum);
        int resId;
        boolean tick;
        // The background is set on the text's parent view rather than on the text itself.
        View parent = (View) mTvContent.getParent();
        switch (state) {
            case 0:
                resId = R.drawable.fade_gray_card;
                tick = false;
                break;
            case 1:
                resId = R.drawable.shape_card_bg_green;
                tick = true;
                break;
            case 2:
                resId = R.drawable.fade_yellow_card;
                tick = false;
                break;
            default:
                resId = -1;
                tick = false;
                break;
        }
        // unknown states keep the current background
        if (resId != -1) {
            parent.setBackgroundResource(resId);
        }
        // A granted card shows the tick and hides the request button as INVISIBLE, so the layout
        // keeps its space. The button is also made unclickable.
        mTick.setVisibility(tick ? View.VISIBLE : View.GONE);
        mUseful.setVisibility(tick ? View.INVISIBLE : View.VISIBLE);
        mUseful.setClickable(!tick);
    }

    /**
     * 检测是否需要刷新token
     */
    private void isToRefreshToken() {
        // A stored time of -1 means no token has been saved.
        long tokenTime = SpUtil.get("token_exist_time", -1L);
        // 3540000 ms is 59 minutes. For example, a token saved 30 minutes ago gives 1800000, which
        // is under the limit, so no refresh is needed.
        boolean isRefresh = (System.currentTimeMillis() - tokenTime) >= 3540000L;
        // The version check runs directly only when a save time and a non-empty token exist and
        // the token is fresh. Otherwise a token is fetched first, and tokenView then chains to the
        // version check.
        if (tokenTime != -1 && !TextUtils.isEmpty(SpUtil.get("token", "")) && !isRefresh) {
            versionInfoPresenter.handle(context);
        } else {
            tokenPresenter.handle(context);
        }
    }

    /**
     * 加载非法，跳转登录页
     */
    private void loadFailToLoginPage() {
        // Finishing removes this screen, so going back from login does not return here.
        Intent intent = new Intent(context, LoginActivity.class);
        startActivity(intent);
        context.finish();
    }

    //获取用户token回调
    private BaseErrorView<TokenBean> tokenView = new BaseErrorView<TokenBean>() {

        @Override
        public void onErrorMsg(String msg) {
            loadFailToLoginPage();
        }

        @Override
        public void onSuccess(TokenBean bean) {
            // A null bean is handled like an error.
            if (null == bean) {
                loadFailToLoginPage();
                return;
            }
            SpUtil.put("token", bean.getToken());
            // The save time starts the 59-minute window checked in isToRefreshToken.
            SpUtil.put("token_exist_time", System.currentTimeMillis());
            versionInfoPresenter.handle(context);
        }
    };

    //检测是否更新
    private BaseParamErrorView<VersionBean> versionInfoView = new BaseParamErrorView<VersionBean>() {

        @Override
        public Object getParam() {
            return "android-version";
        }

        @Override
        public void onSuccess(VersionBean bean) {
            // The value is expected as name|status. A null bean, an empty value or one without a
            // bar is treated as having no update info, and startup continues.
            if (bean == null || TextUtils.isEmpty(bean.getValue()) || !bean.getValue().contains("|")) {
                ActManager.get().handleStart(context);
                finish();
                return;
            }
            // Splits at the first bar; for example, "2.1.0|force" gives the name 2.1.0 and the
            // status force.
            int index = bean.getValue().indexOf("|");
            KLog.d(bean.getValue());
            String newVersionName = bean.getValue().substring(0, index);
            String status = bean.getValue().substring(index + 1);
            String version = MUtil.getVersionName(context);
            // The update dialog appears only if the installed version name has no hyphen, the
            // status is exactly "force", and compareVersion finds the installed version older.
            // Otherwise the new name is recorded in MGlobal and startup continues.
            if (!version.contains("-") && "force".equals(status) && MUtil.compareVersion(version, newVersionName) < 0) {
                showDownloadDialog(newVersionName);
            } else {
                MGlobal.get().setNewVersion(newVersionName);
                ActManager.get().handleStart(context);
                finish();
            }
        }

        @Override
        public void onErrorMsg(String msg) {
            loadFailToLoginPage();
        }
    };

    /**
     * Kept in a field so the download callbacks can reach the dialog's progress bar and dismiss
     * it.
     */
    private CommonDialog.Builder builder;

    /**
     * 下载APK并弹窗覆盖更新
     */
    private void showDownloadDialog(String newVersionName) {
        // The left click downloads APP_URL followed by the URL-encoded version name and ".apk",
        // saving it under the version name.
        builder = new CommonDialog.Builder(context, 7);
        //立即更新
        builder.setLeftClick((dialog, which) -> {
            //开始下载
            MDownloadManager.downloadAPK(Const.APP_URL + Uri.encode(newVersionName)
                            + ".apk",
                    FileUtil.getFilePath(3),
                    newVersionName,
                    new DownloadListener() {
                        @Override
                        public void onCheckerDownloading(int progress) {
                            // Download progress drives the dialog's progress bar.
                            builder.getProgressBar().setValue(progress);
                        }

                        @Override
                        public void onCheckerDownloadSuccess(File file) {
                            builder.getDialog().dismiss();
                            // The dialog is dismissed before the installer is launched.
                            MDownloadManager.installApk(context, file);
                        }

                        @Override
                        public void onCheckerDownloadFail() {
                            showToast(getString(R.string.tip_update_fail));
                            // A failed download shows a toast, then sends the user to login and
                            // finishes this screen.
                            loadFailToLoginPage();
                        }

                        @Override
                        public void onCheckerStartDownload() {
                            builder.setDownloadingStatus();
                        }
                    });
        });
        builder.create().show();
    }

    /**
     * 跳转设置界面
     */
    private void turnSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Opens this app's details page in system settings, where permissions the user denied can
        // be turned on.
        intent.setData(Uri.fromParts("package", "com.dorrebex.mh", null));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
