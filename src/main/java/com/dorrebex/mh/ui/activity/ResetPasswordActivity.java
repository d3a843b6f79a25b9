/*
 * Last step of a password reset: the account, its verification code and an entrance flag arrive in
 * the intent, and the user types a new password. The next button sends it through the phone
 * presenter when entrance is 1, or the email presenter when it is 2. Both callback views build
 * their request maps from the same fields, so initActivity must fill them and checkAccount must
 * store the password before handle runs. Success opens CommonSuccessActivity with entrance 3 and
 * finishes this screen. Known server error codes become inline messages and any other error
 * becomes a toast.
 */
package com.dorrebex.mh.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorrebex.mh.R;
import com.dorrebex.mh.service.presenter.ResetPasswordByEmailPresenter;
import com.dorrebex.mh.service.presenter.ResetPasswordByPhonePresenter;
import com.dorrebex.mh.service.view.BaseMapErrorView;
import com.dorrebex.mh.ui.base.BaseActivity;
import com.dorrebex.mh.ui.other.SimpleTextWatcher;
import com.dorrebex.mh.util.MUtil;
import com.dorrebex.mh.widget.AppImageView;
import com.dorrebex.mh.widget.text.CustomUnderlineEditText;

import java.util.HashMap;
import java.util.Map;

public class ResetPasswordActivity extends BaseActivity {
    @BindView(R.id.tv_error)
    TextView tvError;
    @BindView(R.id.et_password)
    CustomUnderlineEditText etPassword;
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.aiv_pwd_status)
    AppImageView mAivPwdStatus;

    /**
     * 1 for phone and 2 for email, or -1 when the intent has no entrance; any other value makes
     * the next button send nothing.
     */
    private int entrance;
    private String account;
    private String code;
    private String password;

    private ResetPasswordByPhonePresenter resetPasswordByPhonePresenter;
    /**
     * Request body for a phone reset: mobile, code and password_new, all read from the fields when
     * getParams is called.
     */
    private BaseMapErrorView<String> resetPasswordByPhoneView = new BaseMapErrorView<String>() {
        @Override
        public Map<String, String> getParams() {
            Map<String, String> map = new HashMap<>();
            map.put("mobile", account);
            map.put("code", code);
            map.put("password_new", password);
            return map;
        }

        @Override
        public void onSuccess(String result) {
            Intent intent = new Intent();
            intent.setClass(context, CommonSuccessActivity.class);
            intent.putExtra("entrance", 3);
            startActivity(intent);
            // finish is called on context, so this screen closes once the success screen has been
            // launched.
            context.finish();
        }

        @Override
        public void onErrorMsg(String error) {
            // Only these two phone error codes become inline text; the email callback uses its
            // own, different code strings.
            switch (error) {
                case "mobile_verify_code_error":
                    tvError.setText(getString(R.string.error_verify_code));
                    break;
                case "mobile_verify_code_expired":
                    tvError.setText(getString(R.string.error_verify_code_expired));
                    break;
                default:
                    showToast(R.string.tip_load_fail);
                    break;
            }
        }
    };

    private ResetPasswordByEmailPresenter resetPasswordByEmailPresenter;
    /**
     * Same request as the phone view, with the account sent under email instead of mobile.
     */
    private BaseMapErrorView<String> resetPasswordByEmailView = new BaseMapErrorView<String>() {
        @Override
        public Map<String, String> getParams() {
            Map<String, String> map = new HashMap<>();
            map.put("email", account);
            map.put("code", code);
            map.put("password_new", password);
            return map;
        }

        @Override
        public void onSuccess(String result) {
            Intent intent = new Intent();
            intent.setClass(context, CommonSuccessActivity.class);
            intent.putExtra("entrance", 3);
            startActivity(intent);
            context.finish();
        }

        @Override
        public void onErrorMsg(String error) {
            // Email errors report an expired code or an unknown account; any other code falls
            // through to the generic toast.
            switch (error) {
                case "code_expired":
                    tvError.setText(getString(R.string.error_verify_code_expired));
                    break;
                case "email_not_exists":
                    tvError.setText(getString(R.string.error_user_not_exists));
                    break;
                default:
                    showToast(R.string.tip_load_fail);
                    break;
            }
        }
    };

    private SimpleTextWatcher editTextChaneListener = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // The error line is cleared as soon as the field has text; emptying the field does not
            // clear it.
            if(etPassword.getText().length() != 0) {
                tvError.setText("");
            }
        }
    };

    /**
     * Checks only the new password and also stores it in password, which both getParams maps read,
     * so it must run before handle. Empty input and a bad format give separate messages.
     */
    private boolean checkAccount(){
        password = etPassword.getText().toString();
        if(TextUtils.isEmpty(password)){
            tvError.setText(getString(R.string.error_new_password_not_empty));
            return false;
        }
        if(!MUtil.checkPsw(password)){
            tvError.setText(getString(R.string.error_password_format));
            return false;
        }
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reset_password;
    }

    @Override
    protected String getTitleName() {
        return "";
    }

    @Override
    protected void initActivity() {
        // verifyCode from the intent is sent as code; a missing extra leaves account or code null
        // in the request map.
        entrance = getIntent().getIntExtra("entrance",-1);
        account = getIntent().getStringExtra("account");
        code = getIntent().getStringExtra("verifyCode");
        resetPasswordByPhonePresenter = new ResetPasswordByPhonePresenter();
        resetPasswordByPhonePresenter.attachView(resetPasswordByPhoneView);
        resetPasswordByEmailPresenter = new ResetPasswordByEmailPresenter();
        resetPasswordByEmailPresenter.attachView(resetPasswordByEmailView);
    }

    @Override
    protected void initView() {
        etPassword.addTextChangedListener(editTextChaneListener);
    }

    @Override
    protected void onDestroy() {
        // Both presenters are stopped because both were attached in initActivity, whichever one
        // was actually used.
        resetPasswordByPhonePresenter.onStop();
        resetPasswordByEmailPresenter.onStop();
        super.onDestroy();
    }

    @OnClick({R.id.tv_next,R.id.aiv_pwd_status})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_next:
                if(checkAccount()){
                    if(entrance == 1){
                        resetPasswordByPhonePresenter.handle(context);
                    }else if(entrance == 2){
                        resetPasswordByEmailPresenter.handle(context);
                    }
                }
                break;
            case R.id.aiv_pwd_status:
                // toggle between hidden and visible password text
                boolean isHidden = etPassword.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                // Same exact-match toggle as on the register screen: only the plain hidden
                // password type counts as hidden, and the cursor is put back at the end.
                mAivPwdStatus.setImageResource(isHidden? R.drawable.ic_show_password:R.drawable.ic_hide_password);
                etPassword.setInputType(isHidden?InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD:(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
                etPassword.setSelection(etPassword.length());
                break;
            default:
                break;
        }
    }
}
