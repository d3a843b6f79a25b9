/*
 * First part of the sleep tour, showing one of two panels at a time: a drawer panel (mLlFirst) and
 * a second panel (mVgSecond). Either start button swaps to the second panel and checks whether
 * notifications are enabled, and the back icon and the system back both swap back. Dragging the
 * drawer sets the drag icon's alpha to the drag fraction. "Got it" runs AddSleepTourismPresenter
 * with parameter 1, which on success posts OneEvent(7) and finishes; skip asks for confirmation
 * and then jumps to part two.
 */
package com.dorrebex.mh.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.dorrebex.mh.R;
import com.dorrebex.mh.service.bus.OneEvent;
import com.dorrebex.mh.service.bus.RxBus;
import com.dorrebex.mh.service.presenter.AddSleepTourismPresenter;
import com.dorrebex.mh.service.view.BaseParamErrorView;
import com.dorrebex.mh.ui.base.BaseActivity;
import com.dorrebex.mh.util.ResourceUtil;
import com.dorrebex.mh.widget.AppButton;
import com.dorrebex.mh.widget.AppImageView;
import com.dorrebex.mh.widget.RingLinearLayout;
import com.dorrebex.mh.widget.dialog.AppDialog;
import com.dorrebex.mh.widget.drop.DrawerLayout;
import com.dorrebex.mh.widget.drop.DrawerStateListener;

public class SleepTravelPartOneActivity extends BaseActivity {
    @BindView(R.id.bt_start)
    AppButton mBtStart;
    @BindView(R.id.bt_travel_detail)
    AppButton mBtTravelDetail;
    @BindView(R.id.ll_first)
    DrawerLayout mLlFirst;
    @BindView(R.id.root)
    RingLinearLayout mRoot;
    @BindView(R.id.vg_second)
    LinearLayout mVgSecond;
    @BindView(R.id.aiv_drag)
    AppImageView mAivDrag;
    @BindView(R.id.aiv_activity_back)
    AppImageView mAivBack;

    /**
     * Created and attached in initActivity; the bt_got_it click calls it, so it must exist by
     * then.
     */
    private AddSleepTourismPresenter mAddSleepTourismPresenter;
    private BaseParamErrorView<String> addSleepTourismView = new BaseParamErrorView<String>() {

        @Override
        public Object getParam() {
            // The value the presenter requests with; this screen always sends 1.
            return 1;
        }

        @Override
        public void onErrorMsg(String msg) {
            // On failure only a toast is shown, and the screen stays on the second panel.
            showToast(R.string.tip_load_fail);
        }

        @Override
        public void onSuccess(String data) {
            // The event is posted before finish, so that RxBus subscribers receive code 7 while
            // this screen is still closing.
            RxBus.get().post(new OneEvent(7));
            finish();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sleep_travel_part_one;
    }

    @Override
    protected String getTitleName() {
        return null;
    }

    @Override
    protected void initActivity() {
        mAddSleepTourismPresenter = new AddSleepTourismPresenter();
        mAddSleepTourismPresenter.attachView(addSleepTourismView);
    }

    @Override
    protected void initView() {
        setShapeColor(mRoot, new int[]{ResourceUtil.getColor(R.color.green_start), ResourceUtil.getColor(R.color.green_end)});
        // Without this listener, onDrag would never run and the drag icon would keep whatever
        // alpha it had.
        mLlFirst.setDrawerStateListener(mDrawerStateListener);
    }

    @Override
    protected void onBackClick() {
        // Routes system back through the same click path as the on-screen back icon, so back
        // returns to the first panel and never leaves the screen from here.
        mAivBack.performClick();
    }

    @OnClick({R.id.bt_start, R.id.fl_drag, R.id.bt_got_it, R.id.tv_skip, R.id.aiv_activity_back, R.id.bt_start_sub})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Both start buttons share one case.
            case R.id.bt_start:
            case R.id.bt_start_sub:
                mLlFirst.setVisibility(View.GONE);
                mVgSecond.setVisibility(View.VISIBLE);
                // Checked each time the second panel opens; a dialog appears only if notifications
                // are disabled.
                checkNotificationPermission();
                break;
            case R.id.fl_drag:
                // Toggles based on the drawer's current state, so one view both opens and closes
                // it.
                if (mLlFirst.isDrawerOpen()) {
                    mLlFirst.closeDrop();
                } else {
                    mLlFirst.openDrop();
                }
                break;
            case R.id.bt_got_it:
                mAddSleepTourismPresenter.handle(context);
                break;
            case R.id.tv_skip:
                new AppDialog.Builder(context, AppDialog.Style.NORMAL_DOUBLE_HORIZONTAL)
                        .setTitle(getString(R.string.text_skip_title))
                        .setContent(getString(R.string.text_skip_content))
                        .setPositiveText(getString(R.string.text_sure_start))
                        .setNegativeText(getString(R.string.tv_cancel))
                        .setOnButtonClickListener((dialog, which) -> {
                            dialog.dismiss();
                            // The dialog is dismissed for either button, and only a which value of
                            // 1 moves on to part two and finishes this screen.
                            if (which == 1) {
                                MobclickAgent.onEvent(context, "start_journey_end_part_one");
                                startActivity(new Intent(context, SleepTravelPartTwoActivity.class));
                                context.finish();
                            }
                        }).create().show();
                break;
            case R.id.aiv_activity_back:
                mVgSecond.setVisibility(View.GONE);
                mLlFirst.setVisibility(View.VISIBLE);
                // Resets the drag icon to fully transparent for the redisplayed first panel;
                // onDrag sets it again once the drawer moves.
                mAivDrag.setAlpha(0);
                break;
        }
    }

    /**
     * A field initialiser, so it is already set when initView installs it, even though it is
     * declared further down; only onDrag does any work.
     */
    private DrawerStateListener mDrawerStateListener = new DrawerStateListener() {
        @Override
        public void onDrawerOpen() {

        }

        @Override
        public void onDrawerClose() {

        }

        @Override
        public void onDrag(float fraction) {
            // The fraction is used as the alpha unchanged, so a fraction of 0.5 gives a
            // half-transparent icon.
            mAivDrag.setAlpha(fraction);
        }
    };

    /**
     * 提示打开通知
     */
    private void checkNotificationPermission() {
        // NotificationManagerCompat reports whether the user has blocked notifications for this
        // app; if they are enabled, nothing is shown.
        boolean hasNotificationPermission = NotificationManagerCompat.from(context).areNotificationsEnabled();
        if (!hasNotificationPermission) {
            new AppDialog.Builder(context, AppDialog.Style.NORMAL_DOUBLE_VERTICAL)
                    .setTitle("让BOB能够提醒您。")
                    .setContent("打开消息通知,不错过您的安睡计划提醒。")
                    .setPositiveText("允许通知")
                    .setNegativeText("跳过")
                    .setOnButtonClickListener((dialog, which) -> {
                        // The positive choice opens this app's system details page, with the
                        // package URI built from getPackageName; the dialog is dismissed for
                        // either choice.
                        if (which == 1) {
                            Intent intent = new Intent();
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(intent);
                        }
                        dialog.dismiss();
                    }).create().show();
        }
    }

}
