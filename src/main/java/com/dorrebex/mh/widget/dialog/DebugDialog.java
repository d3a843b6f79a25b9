/*
 * Shows a debug panel with the app version code, the BLE device firmware version and two
 * checkboxes that switch KLog's log writing and net logging on or off. The constructor inflates
 * the layout, binds the annotated fields with ButterKnife, fills the views from MUtil, BleManager,
 * KLog and FileUtil, and only then attaches the one shared checkbox listener.
 */
package com.dorrebex.mh.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrebex.mh.R;
import com.dorrebex.mh.service.ble.BleManager;
import com.dorrebex.mh.util.FileUtil;
import com.dorrebex.mh.util.KLog;
import com.dorrebex.mh.util.MUtil;
import com.dorrebex.mh.widget.AppButton;

public class DebugDialog extends Dialog {

    @BindView(R.id.tv_info)
    TextView mTvInfo;
    @BindView(R.id.cb_log)
    CheckBox mCbLog;
    @BindView(R.id.cb_net)
    CheckBox mCbNet;
    @BindView(R.id.ab_jump)
    AppButton mAbJump;


    @SuppressLint("DefaultLocale")
    public DebugDialog(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_debug, null, false);
        setContentView(view);
        // The annotated fields stay null until this call binds them to the inflated view, so every
        // line below depends on it.
        ButterKnife.bind(this, view);

        mTvInfo.setText(String.format("App version = %d/ Firmware = %s", MUtil.getVersionCode(context), BleManager.getInstance().getBleDeviceVersion()));


        // The checked states are seeded before the listener is attached, so these setChecked calls
        // do not feed back into the KLog setters.
        mCbLog.setChecked(KLog.isWriteLog());
        mCbNet.setChecked(KLog.isNetLog());
        mCbLog.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mCbNet.setOnCheckedChangeListener(mOnCheckedChangeListener);

        mAbJump.setText(FileUtil.getFilePath(7));
    }

    /**
     * One listener serves both checkboxes and picks the KLog setting by view id, passing the new
     * checked state; any other id does nothing.
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = (compoundButton, b) -> {
        switch (compoundButton.getId()) {
            case R.id.cb_log:
                KLog.setWriteLogEnable(b);
                break;
            case R.id.cb_net:
                KLog.setNetLog(b);
                break;
        }
    };

    @OnClick({R.id.tv_info, R.id.ab_jump})
    public void onViewClicked(View view) {
        switch (view.getId()) {

        }
    }
}
