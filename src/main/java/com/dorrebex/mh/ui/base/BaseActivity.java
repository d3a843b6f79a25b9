/*
 * Base for the app's screens. onCreate runs a fixed sequence: window setup, portrait lock,
 * registration with ActManager, layout and view binding, initActivity, then wiring of the back
 * icon and title, and finally initView. Setting isInterruptProcess inside initActivity stops
 * everything after initActivity. The class keeps a loading, a connecting and a disconnect dialog,
 * each created once and reused, plus an auto-dismiss dialog replaced on each use. onDestroy closes
 * them, drops pending delayed disconnect prompts and unregisters the activity. isVisible follows
 * onResume and onPause and sets the delay of the disconnect prompt.
 */
package com.dorrebex.mh.ui.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.dorrebex.mh.R;
import com.dorrebex.mh.util.ActManager;
import com.dorrebex.mh.widget.dialog.AppDialog;
import com.dorrebex.mh.widget.dialog.AutoDismissDialog;
import com.dorrebex.mh.widget.dialog.CommonDialog;
import com.dorrebex.mh.widget.dialog.FullScreenDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Refers to this activity itself; it is set first thing in onCreate.
     */
    protected BaseActivity context;
    protected AppCompatImageView aivActivityBack;
    protected TextView tvActivityTitle;
    private Dialog loadDialog;
    /**
     * When true, the title bar back icon does nothing. The hardware back key still reaches
     * onBackClick through onKeyDown.
     */
    protected boolean self_control_back = false;
    protected boolean isInterruptProcess = false; //是否打断流程,true不执行接下来的操作
    private CommonDialog mDisconnectDialog;
    private Dialog mConnectDialog;
    protected boolean isVisible = false;
    private AutoDismissDialog mAutoDismissDialog;
    /**
     * Holds the pending delayed disconnect prompts so onDestroy can drop them before they fire.
     */
    private final CompositeDisposable mDisconnectDisposables = new CompositeDisposable();

    protected abstract int getLayoutId();

    protected abstract String getTitleName();

    protected abstract void initActivity();

    protected abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        beforeSetContentView(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // 添加Activity到堆栈
        ActManager.get().addActivity(context);
        // A layout id of -1 means no content view and no binding, 0 throws, and any other value is
        // inflated and bound.
        if (getLayoutId() != -1) {
            if (getLayoutId() == 0) {
                throw new NullPointerException("Layout files can not be empty");
            }
            setContentView(getLayoutId());
            ButterKnife.setDebug(false);//Turn off the Remind status
            ButterKnife.bind(this);//Inject the object
        }
        // Runs after binding, so fields annotated for ButterKnife are already set inside
        // initActivity.
        initActivity();

        if (isInterruptProcess) {
            return;
        }

        // A null title skips both the back icon and the title. An empty title wires the back icon
        // but leaves the title text untouched.
        if (getTitleName() != null) {
            aivActivityBack = (AppCompatImageView) findViewById(R.id.aiv_activity_back);
            if (aivActivityBack != null) {
                aivActivityBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!self_control_back) {
                            onBackClick(); // 点击左上角back
                        }
                    }
                });
            }
            if (!"".equals(getTitleName())) {
                tvActivityTitle = (TextView) findViewById(R.id.tv_activity_title);
                if (tvActivityTitle != null) {
                    tvActivityTitle.setText(getTitleName());
                }
            }
        }
        initView();
    }

    /**
     * 在 setContentView（）之前 执行
     * <p>
     * 这里 需要自己设置判断
     */
    protected void beforeSetContentView(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setNavigationBarColor(0xFF000000);
        }

        //Android9 cutout 全面屏适配
        if (Build.VERSION.SDK_INT >= 28 && notchCompatEnable()) {
            try {
                Window window = getWindow();
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                WindowManager.LayoutParams params = window.getAttributes();
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //判断刘海屏手机是否兼容
    protected boolean notchCompatEnable() {
        return true;
    }

    /**
     * Shared by the title back icon and the hardware back key; by default it just finishes the
     * activity.
     */
    protected void onBackClick() {
        context.finish();
    }

    public void showToast(final String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }


    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showShortToast(int resId) {
        Toast.makeText(context, getString(resId), Toast.LENGTH_SHORT).show();
    }


    /**
     * 关闭Loading 转圈弹出框
     */
    public void hideLoadingDialog() {
        if (null != loadDialog && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

    @SuppressLint("InflateParams")
    public void showLoadingDialog() {
        //Loading Dialog 弹出窗
        if (null == loadDialog) {
            loadDialog = new AppDialog(context, R.style.CommonDialogStyle);
            View view = LayoutInflater.from(context).inflate(R.layout.layout_loading_dialog, null, false);
            loadDialog.setContentView(view);

            loadDialog.setCancelable(true);
            loadDialog.setCanceledOnTouchOutside(false);
        }
        // Only shown while the activity is not finishing and the dialog is not already showing, so
        // repeated calls are harmless.
        if (null != context && !context.isFinishing() && !loadDialog.isShowing()) {
            loadDialog.show();
        }
    }

    public void showAutoDismissDialog(int resId) {
        // Any earlier auto-dismiss dialog is closed first, so at most one is kept in the field.
        cancelAutoDismissDialog();
        AutoDismissDialog.Builder builder = new AutoDismissDialog.Builder(context);
        builder.setContent(context.getString(resId));
        mAutoDismissDialog = builder.create();
        if (!mAutoDismissDialog.isShowing() && !context.isFinishing()) {
            mAutoDismissDialog.show();
        }
        // Showing this message also closes any loading dialog.
        hideLoadingDialog();
    }

    protected void cancelAutoDismissDialog() {
        if (null != mAutoDismissDialog) {
            if (mAutoDismissDialog.isShowing()) {
                mAutoDismissDialog.dismiss();
            }
            mAutoDismissDialog = null;
        }
    }

    public void showConnectingDialog() {
        showConnectingDialog(false);
    }

    public void showConnectingDialog(boolean showSkip) {
        if (mConnectDialog == null) {
            mConnectDialog = new FullScreenDialog(context);
            View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_connecting, null, false);
            mConnectDialog.setContentView(rootView);
            mConnectDialog.setCancelable(true);
            mConnectDialog.setCanceledOnTouchOutside(false);
            rootView.findViewById(R.id.tv_skip).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelConnectingDialog();
                }
            });
        }

        // The skip button's visibility is set on every call because the dialog instance is reused
        // with whatever state it had last.
        mConnectDialog.findViewById(R.id.tv_skip).setVisibility(showSkip ? View.VISIBLE : View.GONE);

        mConnectDialog.show();
    }

    public void cancelConnectingDialog() {
        if (null != mConnectDialog && mConnectDialog.isShowing()) {
            mConnectDialog.cancel();
        }
    }

    /**
     * Only a GradientDrawable background is recoloured, with colors giving its gradient stops. A
     * null view or any other background is ignored.
     */
    public void setShapeColor(View v, int[] colors) {
        if (v == null)
            return;

        Drawable d = v.getBackground();
        if (d instanceof GradientDrawable) {
            GradientDrawable gd = (GradientDrawable) d;
            gd.setColors(colors);
        }
    }

    public void cancelDisconnectDialog() {
        if (null != mDisconnectDialog && mDisconnectDialog.isShowing()) {
            mDisconnectDialog.cancel();
        }
    }

    public void showWireDisconnectDialog() {
        // The delay is 300 ms while the screen is in the foreground and 2000 ms otherwise. Each
        // call adds its own timer, and every timer shows the same single dialog, created on first
        // use.
        mDisconnectDisposables.add(Observable.just(0).delay(isVisible ? 300L : 2000L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> {
                    if (mDisconnectDialog == null) {
                        CommonDialog.Builder builder = new CommonDialog.Builder(context, 11);
                        builder.setCancelable(true);
                        mDisconnectDialog = builder.create();
                    }
                    mDisconnectDialog.show();
                }));
    }


    @Override
    protected void onDestroy() {
        // Closes the dialogs and drops pending disconnect timers before the activity leaves
        // ActManager and the platform destroys it.
        hideLoadingDialog();
        cancelConnectingDialog();
        cancelAutoDismissDialog();
        mDisconnectDisposables.clear();
        cancelDisconnectDialog();
        ActManager.get().removeActivity(context);
        super.onDestroy();
    }

    public void showOpenBluetoothDialog() {
        // A new dialog is built on every call. Its right button asks the system to turn on
        // Bluetooth with request code 10, and the result arrives in onActivityResult.
        CommonDialog.Builder builder = new CommonDialog.Builder(context, 10);
        builder.setRightClick(new DialogInterface.OnClickListener() {
            @SuppressLint("CheckResult")
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 10);
            }
        });
        CommonDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * 系统字体大小不影响app
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        // Forces fontScale to 1.0 on every call, so the system font size setting does not change
        // the app's text size.
        config.fontScale = 1.0f;
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press, with a repeat count of 0, goes to onBackClick and is consumed.
        // Repeats and other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared here and set in onResume, so showWireDisconnectDialog can choose its delay; the
        // analytics agent is told about each pause and resume.
        isVisible = false;
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isVisible = true;
        MobclickAgent.onResume(this);
    }

}
