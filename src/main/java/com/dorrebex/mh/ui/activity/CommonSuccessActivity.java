/*
 * Shows a success message chosen by the entrance extra, then after one second moves on to the next
 * screen for that entrance and finishes itself. Entrance 1 opens MainActivity, 2 opens
 * UserInfoActivity with entrance 1, 3 and 5 hand off to ActManager, and any other value only
 * finishes the page.
 */
package com.dorrebex.mh.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v7.widget.AppCompatImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.dorrebex.mh.R;
import com.dorrebex.mh.ui.base.BaseActivity;
import com.dorrebex.mh.util.ActManager;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class CommonSuccessActivity extends BaseActivity {
    @BindView(R.id.aic_success_image)
    AppCompatImageView aicSuccessImage;
    @BindView(R.id.tv_success_text)
    TextView tvSuccessText;

    private int entrance;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_success;
    }

    @Override
    protected void initActivity() {
        entrance = getIntent().getIntExtra("entrance", -1);
    }

    @Override
    protected String getTitleName() {
        return null;
    }

    /**
     * Empty override, so back clicks routed to onBackClick do nothing here.
     */
    @Override
    protected void onBackClick() {

    }

    @SuppressLint("CheckResult")
    @Override
    protected void initView() {
        // Entrance 4 and unknown values set no text, leaving the layout's default in
        // tvSuccessText.
        switch (entrance) {
            case 1:
                tvSuccessText.setText(getString(R.string.text_login_success));
                break;
            case 2:
                tvSuccessText.setText(getString(R.string.text_register_complete));
                break;
            case 3:
                tvSuccessText.setText(getString(R.string.text_modify_success));
                break;
            case 5:
                tvSuccessText.setText(getString(R.string.text_bind_account_success));
                break;
        }

        // The single value is delayed one second and observed on the main thread, so handleShow
        // can start activities and finish this one from the UI thread.
        Observable.just(0).delay(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        handleShow();
                    }
                });

    }

    /**
     * 根据入口跳转
     */
    private void handleShow() {
        Intent intent = new Intent();
        switch (entrance) {
            case 5: // 绑定手机和邮箱结束 --》 返回到绑定账号页面
                ActManager.get().finishAbove(AccountBindActivity.class);
                break;
            case 2: // 注册成功 --》 进入用户信息页面
                // The value passed on is 1, not this page's 2.
                intent.putExtra("entrance", 1);
                intent.setClass(context, UserInfoActivity.class);
                startActivity(intent);
                break;
            case 1: // 登录成功 --》 进入主页面
                intent.setClass(context, MainActivity.class);
                startActivity(intent);
                break;
            case 3: // 用户信息修改成功
                ActManager.get().redirectToBottomActivity();
                break;
        }
        // Runs for every entrance, including ones that match no case, so this page closes once the
        // delay has fired.
        context.finish();
    }
}
