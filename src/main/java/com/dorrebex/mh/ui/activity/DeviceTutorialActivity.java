/*
 * Shows the device tutorial screen, whose controls depend on whether MainActivity is already open.
 * With it open, there is a back button, and next opens the device list and closes this screen.
 * Without it, there is a skip action, and next opens the device list while leaving this screen
 * beneath it.
 */
package com.dorrebex.mh.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorrebex.mh.R;
import com.dorrebex.mh.ui.base.BaseActivity;
import com.dorrebex.mh.util.ActManager;
import com.dorrebex.mh.widget.AppButton;

public class DeviceTutorialActivity extends BaseActivity {

    @BindView(R.id.tv_activity_right)
    TextView tvActivityRight;
    @BindView(R.id.tv_next)
    AppButton tvNext;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_tutorial;
    }

    @Override
    protected void initActivity() {
    }

    @Override
    protected void initView() {
        if (ActManager.get().existActivity(MainActivity.class)) {
            aivActivityBack.setVisibility(View.VISIBLE);
            tvActivityRight.setVisibility(View.GONE);
        } else {
            aivActivityBack.setVisibility(View.GONE);

            tvActivityRight.setVisibility(View.VISIBLE);
            tvActivityRight.setText(getString(R.string.text_skip_connect));
        }
    }

    @OnClick({R.id.tv_next, R.id.tv_activity_right})
    public void onViewClicked(View view) {
        // Both click targets share this handler and are told apart by view ID.
        switch (view.getId()) {
            case R.id.tv_next:
                startActivity(new Intent(context, DeviceListActivity.class));
                if (ActManager.get().existActivity(MainActivity.class))
                    context.finish();

                break;
            case R.id.tv_activity_right:
                // Skip returns to the bottom activity when MainActivity is open; otherwise it
                // starts MainActivity and finishes every tracked activity.
                if (ActManager.get().existActivity(MainActivity.class))
                    ActManager.get().redirectToBottomActivity();
                else {
                    startActivity(new Intent(context, MainActivity.class));
                    ActManager.get().finishAll();
                }
                break;
        }
    }

    @Override
    protected String getTitleName() {
        return "";
    }
}
