/*
 * Shows a green success screen with a Lottie animation, then sends the user on once the animation
 * ends. initView reads an integer EXTRA_DATA (default 0), which picks both the title text and the
 * end-of-animation action; only 0 and 4 are handled. After a one-second delay the animation
 * starts. For 0, its end listener posts a bus event and returns to the bottom activity. For 4, it
 * also sets a device-cache flag and starts MainActivity afresh if MainActivity is not already
 * open.
 */
package com.dorrebex.mh.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.airbnb.lottie.LottieAnimationView;
import com.dorrebex.mh.R;
import com.dorrebex.mh.cache.DeviceCacheManager;
import com.dorrebex.mh.service.bus.OneEvent;
import com.dorrebex.mh.service.bus.RxBus;
import com.dorrebex.mh.ui.base.BaseActivity;
import com.dorrebex.mh.util.ActManager;
import com.dorrebex.mh.util.ResourceUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class LottieSuccessActivity extends BaseActivity {
    @BindView(R.id.root)
    FrameLayout mRoot;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.lav)
    LottieAnimationView mLav;
    /**
     * Mode from the launching intent. It is read in initView and read again in the animation end
     * callback, so both use the same value.
     */
    private int mIntExtra;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_success;
    }

    @Override
    protected String getTitleName() {
        return null;
    }

    @Override
    protected void initActivity() {

    }

    @SuppressLint("CheckResult")
    @Override
    protected void initView() {
        // Applies a gradient from green_start to green_end to the root layout.
        setShapeColor(mRoot, new int[]{ResourceUtil.getColor(R.color.green_start), ResourceUtil.getColor(R.color
            .green_end)});
        mIntExtra = getIntent().getIntExtra("EXTRA_DATA", 0);
        // Any value other than 0 or 4 leaves the layout's own title text unchanged.
        switch (mIntExtra) {
            case 0:
                mTvTitle.setText(R.string.text_adjust_success);
                break;
            case 4:
                mTvTitle.setText(R.string.text_conn_sces);
                break;
        }
        // One-shot timer: it waits 1000 ms off the main thread, then switches back to the main
        // thread because handleShow touches views.
        Observable.just(0)
            .delay(1000L, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(integer -> handleShow());


    }

    @Override
    protected void onBackClick() {

    }

    private void handleShow() {
        mLav.playAnimation();
        mLav.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                // For a mode other than 0 or 4, nothing happens when the animation ends and the
                // screen stays open.
                switch (mIntExtra) {
                    case 0:
                        RxBus.get().post(new OneEvent(7, "report"));
                        ActManager.get().redirectToBottomActivity();
                        break;
                    case 4:
                        DeviceCacheManager.getInstance().setNeedDispatchTravel(true);
                        // If ActManager has no MainActivity, every activity is finished and a
                        // fresh MainActivity is started. Otherwise event 7 is posted without a
                        // payload and ActManager redirects to the bottom activity.
                        if (!ActManager.get().existActivity(MainActivity.class)) {
                            ActManager.get().finishAll();
                            startActivity(new Intent(context, MainActivity.class));
                        } else {
                            RxBus.get().post(new OneEvent(7));
                            ActManager.get().redirectToBottomActivity();

                        }

                        break;
                }


            }
        });
    }

}
