/*
 * Signs a user in with an account (mobile or email) and a password. initActivity reads the
 * entrance code, finishes every other tracked activity, clears the push alias and attaches the
 * login callback. On submit the fields are copied into `account` and `password`, checked locally,
 * and sent through LoginPresenter, which reads them back through getParams. On success the login
 * is saved, the success screen opens and this screen finishes; server error codes become inline
 * tips or a lock dialog. The account field is filled from the saved username or from an EXTRA_DATA
 * extra.
 */
package com.dorrebex.mh.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.dorrebex.mh.R;
import com.dorrebex.mh.service.entity.LoginRegisterBean;
import com.dorrebex.mh.service.presenter.LoginPresenter;
import com.dorrebex.mh.service.view.BaseMapErrorView;
import com.dorrebex.mh.ui.base.BaseActivity;
import com.dorrebex.mh.ui.other.SimpleTextWatcher;
import com.dorrebex.mh.util.ActManager;
import com.dorrebex.mh.util.MUtil;
import com.dorrebex.mh.util.SpUtil;
import com.dorrebex.mh.widget.AppImageView;
import com.dorrebex.mh.widget.dialog.CommonDialog;
import com.dorrebex.mh.widget.text.CustomUnderlineEditText;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * 用户登录
 */

public class LoginActivity extends BaseActivity {

    @BindView(R.id.et_account)
    CustomUnderlineEditText mEtAccount;
    @BindView(R.id.et_password)
    CustomUnderlineEditText mEtPassword;
    @BindView(R.id.cb_statement)
    CheckBox cbStatement;
    @BindView(R.id.aiv_clear_account)
    AppImageView mAivClearAccount;
    @BindView(R.id.aiv_pwd_status)
    AppImageView mAivPwdStatus;
    @BindView(R.id.tv_tip)
    TextView mTvTip;

    /**
     * Both are captured only on a tv_button tap, and getParams reads them when the presenter
     * builds its request.
     */
    private String account;
    private String password;

    /**
     * This is -1 when there is no extra; 1 shows the kicked-out dialog and clears the stored
     * cookies, and 2 shows a login-expired toast.
     */
    private int entrance;
    private LoginPresenter loginPresenter;
    private BaseMapErrorView<LoginRegisterBean> loginView = new BaseMapErrorView<LoginRegisterBean>() {

        @Override
        public Map<String, String> getParams() {
            Map<String, String> map = new HashMap<>();
            map.put("loginname", account);
            map.put("password", password);
            // Both device keys carry the same device id.
            map.put("mobile_device", MUtil.getPhoneDeviceId(context));
            map.put("phone_uid", MUtil.getPhoneDeviceId(context));
            return map;
        }

        @Override
        public void onSuccess(LoginRegisterBean baseBean) {
            if (baseBean == null) {
                return;
            }
            // The login method is recorded as 1 and the user is saved under the submitted account
            // before navigation, so the success screen sees the stored session.
            SpUtil.put("way_of_login", 1);
            SpUtil.saveToLocalUser(baseBean, account);
            Intent intent = new Intent();
            intent.setClass(context, CommonSuccessActivity.class);
            intent.putExtra("entrance", 1);
            context.startActivity(intent);
            // This screen finishes so that Back from the success screen doesn't return to the
            // login form.
            context.finish();
        }

        @Override
        public void onErrorMsg(String errorCode) {
            // Any unlisted code gets the generic login-failed tip. Only user_locked uses a dialog;
            // the other codes go to mTvTip.
            switch (errorCode) {
                case "user_not_exists":
                    //用户不存在
                    mTvTip.setText(R.string.error_user_not_exists);
                    break;
                case "user_locked":
                    //账号被冻结
                    showAccountLockTipDialog();
                    break;
                case "login_failed":
                    //账号或密码错误
                    mTvTip.setText(R.string.error_with_account_psw);
                    break;
                default:
                    mTvTip.setText(R.string.error_login_failed);
                    break;
            }
        }
    };

    /**
     * Attached to both fields, so typing in either one clears the tip, while the clear icon
     * follows the account field alone.
     */
    private SimpleTextWatcher editTextChaneListener = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            boolean accountFilled = mEtAccount.getText().length() != 0;
            boolean passwordFilled = mEtPassword.getText().length() != 0;
            if (accountFilled || passwordFilled) {
                mTvTip.setText("");
            }
            mAivClearAccount.setVisibility(accountFilled ? View.VISIBLE : View.GONE);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected String getTitleName() {
        return null;
    }

    @Override
    protected void initActivity() {
        entrance = getIntent().getIntExtra("entrance", -1);
        // Finishes every other tracked activity, so the login screen is left on its own.
        ActManager.get().finishExcept(LoginActivity.class);
        // Removes the push alias (sequence 0) so this device no longer gets pushes aimed at the
        // previous account.
        JPushInterface.deleteAlias(this, 0);
        loginPresenter = new LoginPresenter();
        loginPresenter.attachView(loginView);
    }

    @Override
    protected void initView() {
        mEtAccount.addTextChangedListener(editTextChaneListener);
        mEtPassword.addTextChangedListener(editTextChaneListener);
        // Relies on entrance having been read in initActivity.
        handleEntranceWithFlag();
        mEtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Send action taps the login button, so it runs the same validation
                // and request.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    findViewById(R.id.tv_button).performClick();
                    return true;
                }
                return false;
            }
        });
        // The saved username is filled in after the watcher is attached, so the clear icon shows
        // at once; the cursor is then moved to the end.
        mEtAccount.setText(SpUtil.get("username", ""));
        mEtAccount.setSelection(mEtAccount.length());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Text comes from the new intent; a missing extra sets null and empties the field.
        String exactAccount = intent.getStringExtra("EXTRA_DATA");
        mEtAccount.setText(exactAccount);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The extra is used once and then removed, so later resumes don't overwrite what the user
        // has typed.
        String exactAccount = getIntent().getStringExtra("EXTRA_DATA");
        if (!TextUtils.isEmpty(exactAccount)) {
            mEtAccount.setText(exactAccount);
            mEtAccount.setSelection(mEtAccount.length());
            getIntent().removeExtra("EXTRA_DATA");
        }
    }

    @OnClick({R.id.tv_question, R.id.tv_register, R.id.tv_sm, R.id.tv_forget_password,
            R.id.tv_fast_login, R.id.tv_button, R.id.aiv_pwd_status, R.id.aiv_clear_account})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.aiv_clear_account:
                mEtAccount.setText(null);
                break;
            case R.id.aiv_pwd_status:
                // isShow is true while the field is masked. In that case the next type is the
                // visible variation with the show icon; any other type switches back to masked
                // text.
                boolean isShow = mEtPassword.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                mAivPwdStatus.setImageResource(isShow ? R.drawable.ic_show_password : R.drawable.ic_hide_password);
                mEtPassword.setInputType(isShow ?
                        InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD :
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                // Puts the cursor back at the end after the input type changes.
                mEtPassword.setSelection(mEtPassword.length());
                break;
            case R.id.tv_button:
                account = mEtAccount.getText().toString().trim();
                // The password is not trimmed, so leading or trailing spaces are part of it.
                password = mEtPassword.getText().toString();
                MUtil.hideInputMethod(context, mEtPassword);
                if (checkAccountPassword()) {
                    loginPresenter.handle(context);
                }
                break;
            case R.id.tv_fast_login:
                startActivity(new Intent(context, FastLoginActivity.class));
                break;
            case R.id.tv_forget_password:
                startActivity(new Intent(context, FindBackPasswordActivity.class));
                break;
            case R.id.tv_register:
                Intent intentReg = new Intent(context, RegisterActivity.class);
                // The account goes to registration only when the current tip is the
                // user-not-exists message, which means the last submitted account was not found.
                if(TextUtils.equals(getString(R.string.error_user_not_exists), mTvTip.getText().toString())){
                    intentReg.putExtra("EXTRA_DATA", account);
                }
                startActivity(intentReg);
                break;
            case R.id.tv_sm:
                startActivity(new Intent(context, StatementActivity.class));
                // Slides the new screen in from the bottom, and the current one stays where it is.
                overridePendingTransition(R.anim.push_bottom_in, R.anim.anim_blank);
                break;
            case R.id.tv_question:
                startActivity(new Intent(context, SleepQuestionActivity.class));
                overridePendingTransition(R.anim.push_bottom_in, R.anim.anim_blank);
                break;
        }
    }

    private void handleEntranceWithFlag() {
        if (entrance == -1) {
            return;
        }
        switch (entrance) {
            case 1:
                showLogoutKickoffDialog();
                // Stored cookies are replaced by an empty set after a forced logout.
                SpUtil.put("cookies", new HashSet<>());
                break;
            case 2:
                // Case 2 shows its toast and then falls into default, which does nothing more.
                showToast(getString(R.string.tip_login_expired));
            default:
                break;
        }
    }

    private void showLogoutKickoffDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(context, 9);
        // Fills the current time, formatted HH:mm, into the kicked-out message.
        builder.setContent(getString(R.string.tip_kicked_out, MUtil.getCurrTime("HH:mm")));
        CommonDialog dlg = builder.create();
        dlg.show();
    }


    private void showAccountLockTipDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(context, 6);
        builder.setTitleContent(getString(R.string.text_prompt), getString(R.string.error_user_locked));
        CommonDialog dlg = builder.create();
        dlg.show();
    }

    /**
     * Checks run in order and the first failure sets its tip and returns false. Unlike the
     * recovery screen, locale is not considered: an all-digit account must pass isMobileNO, and
     * any other account must pass isEmail. The password format is checked next. The statement
     * checkbox comes last and reports through a dialog, not the tip, so an unchecked box blocks a
     * login that is otherwise valid.
     */
    private boolean checkAccountPassword() {
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            mTvTip.setText(R.string.error_account_password_not_empty);
            return false;
        }
        if (TextUtils.isDigitsOnly(account) && !MUtil.isMobileNO(account)) {
            mTvTip.setText(R.string.error_account_format);
            return false;
        }
        if (!TextUtils.isDigitsOnly(account) && !MUtil.isEmail(account)) {
            mTvTip.setText(R.string.error_account_format);
            return false;
        }
        if (!MUtil.checkPsw(password)) {
            mTvTip.setText(R.string.error_password_format);
            return false;
        }
        if (!cbStatement.isChecked()) {
            CommonDialog.Builder builder = new CommonDialog.Builder(context, 6);
            builder.setTitleContent(getString(R.string.text_prompt), getString(R.string.text_statement_prompt));
            CommonDialog dlg = builder.create();
            dlg.show();
            return false;
        }
        return true;
    }
}
