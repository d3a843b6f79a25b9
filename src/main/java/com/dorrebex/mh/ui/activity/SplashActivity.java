/*
 * Shows a splash image, then routes the user onward after a delay. If the cached ad image file
 * exists it is displayed, otherwise a bundled drawable is used. After 1.5 seconds, on the main
 * thread, it asks AppMissionTask to load a new ad image to that same file path. It then opens
 * MainActivity for a logged-in user with network, or LoginActivity otherwise, and finishes.
 */
package com.dorrebex.mh.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;

import butterknife.BindView;

import com.dorrebex.mh.R;
import com.dorrebex.mh.service.api.AppMissionTask;
import com.dorrebex.mh.ui.base.BaseActivity;
import com.dorrebex.mh.util.MUtil;
import com.dorrebex.mh.util.NetworkUtil;
import com.dorrebex.mh.widget.AppImageView;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class SplashActivity extends BaseActivity {

    @BindView(R.id.aiv_ad)
    AppImageView mAivAd;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initActivity() {

    }

    @Override
    @SuppressLint("CheckResult")
    protected void initView() {
        //加载广告背景图片
        File cacheDir = context.getExternalCacheDir();
        // getExternalCacheDir returns null when shared storage is unavailable, so the internal
        // cache dir is used instead.
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        String file_url = cacheDir.getAbsolutePath() + File.separator + "ad_img.jpg";
        File file = new File(file_url);
        if (file.exists()) {
            // A failure while setting the image is only printed, which leaves the view without the
            // ad.
            try {
                mAivAd.setImageURI(Uri.fromFile(file));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mAivAd.setImageResource(R.drawable.img_bg_activity_start);
        }
        // The 1500 ms delay runs on a new thread, and the callback is moved back to the main
        // thread before any UI or navigation work.
        Observable.just(0)
                .delay(1500, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        // The same path that was read above is passed, so the image is loaded to
                        // that location.
                        AppMissionTask.getInstance().loadNewADImage(file_url);
                        handlePage();
                    }
                });

    }

    private void handlePage() {
        Intent intent;
        if (MUtil.isAlreadyLogin()) {
            // A logged-in user with no network gets a toast and falls through to the login screen.
            if (NetworkUtil.isNetworkConnectedWithToast(context)) {
                intent = new Intent(context, MainActivity.class);
                startActivity(intent);
                finish();
                return;
            } else {
                showToast(R.string.tip_network_unavailable);
            }
        }
        intent = new Intent(context, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onBackClick() {

    }

    @Override
    protected String getTitleName() {
        return null;
    }

}
