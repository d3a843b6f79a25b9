/*
 * Entry screen for the sleep tour that offers join and cancel. Join records an analytics event,
 * sends a shock-status command with value 0 over BLE, opens part one and finishes this screen.
 * Cancel runs UpdateSleepTourismStatusPresenter through the attached view; that view supplies the
 * parameter, finishes the screen on success and only logs errors. onBackClick is overridden with
 * an empty body, so the base class's back handling never runs here.
 */
package com.dorrebex.mh.ui.activity;

import android.content.Intent;
import android.view.View;

import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.dorrebex.mh.R;
import com.dorrebex.mh.service.ble.BleManager;
import com.dorrebex.mh.service.presenter.UpdateSleepTourismStatusPresenter;
import com.dorrebex.mh.service.view.BaseParamErrorView;
import com.dorrebex.mh.ui.base.BaseActivity;
import com.dorrebex.mh.util.KLog;

public class SleepTravelActivity extends BaseActivity {


    /**
     * Created in initActivity; it stays null until then, and the cancel click relies on it being
     * set.
     */
    private UpdateSleepTourismStatusPresenter mUpdateSleepTourismStatusPresenter;
    private BaseParamErrorView<String> mUpdateSleepTourismView = new BaseParamErrorView<String>() {
        @Override
        public Object getParam() {
            // The presenter reads its request value from here; the screen always sends 2.
            return 2;
        }

        @Override
        public void onErrorMsg(String msg) {
            // A failure is only logged, so the screen stays open and the user can try again.
            KLog.d("mUpdateSleepTourismStatusPresenter onErrorMsg" + msg);
        }

        @Override
        public void onSuccess(String data) {
            // The screen closes only after the presenter reports success.
            finish();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sleep_travel;
    }

    @Override
    protected String getTitleName() {
        return null;
    }

    @Override
    protected void initActivity() {
        mUpdateSleepTourismStatusPresenter = new UpdateSleepTourismStatusPresenter();
        // The view must be attached before any call to handle, otherwise the presenter has nowhere
        // to deliver its result.
        mUpdateSleepTourismStatusPresenter.attachView(mUpdateSleepTourismView);

    }


    @Override
    protected void initView() {

    }

    @Override
    protected void onBackClick() {

    }


    @OnClick({R.id.ab_join, R.id.ab_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ab_join:
                // The command is sent before the next screen opens; finish then removes this
                // screen from the back stack.
                MobclickAgent.onEvent(context, "journey_join");
                BleManager.getInstance().sendSetShockStatusCommand(0);
                startActivity(new Intent(context, SleepTravelPartOneActivity.class));
                finish();
                break;
            case R.id.ab_cancel:
                // Does not finish here; finishing happens in the view's onSuccess.
                mUpdateSleepTourismStatusPresenter.handle(context);
                break;
        }
    }
}
