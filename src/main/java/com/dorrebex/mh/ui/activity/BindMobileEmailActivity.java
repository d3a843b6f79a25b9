/*
 * Lets the user enter a phone number or email (entrance 1 or 2) plus, when the caller asks, a
 * password, checks the input locally, then asks a presenter whether the account is already bound.
 * On a Next tap the account and password are read into fields, checkAccountPassword shows the
 * first failing rule in tvError, and the matching presenter runs; its callback supplies the
 * account through getParam. If the account is free, the callback opens VerifyPhoneEmailActivity
 * with the account and, only when needPassword is set, the password. One text watcher on both
 * fields clears the error and toggles the clear button.
 */
package com.dorrebex.mh.ui.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorrebex.mh.R;
import com.dorrebex.mh.service.entity.AccountExistBean;
import com.dorrebex.mh.service.presenter.EmailExistPresenter;
import com.dorrebex.mh.service.presenter.MobileExistPresenter;
import com.dorrebex.mh.service.view.BaseParamErrorView;
import com.dorrebex.mh.ui.base.BaseActivity;
import com.dorrebex.mh.ui.other.SimpleTextWatcher;
import com.dorrebex.mh.util.MUtil;
import com.dorrebex.mh.widget.AppImageView;
import com.dorrebex.mh.widget.text.CustomUnderlineEditText;

/**
 * 绑定手机 、 绑定邮箱   entrance:  1-绑定手机  2-绑定邮箱
 */
public class BindMobileEmailActivity extends BaseActivity {
    @BindView(R.id.tv_error)
    TextView tvError;
    @BindView(R.id.tv_act_title)
    TextView tvActTitle;
    @BindView(R.id.et_account)
    CustomUnderlineEditText etAccount;
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.et_password)
    CustomUnderlineEditText etPassword;
    @BindView(R.id.aiv_clear_account)
    AppImageView mAivClearAccount;
    @BindView(R.id.aiv_pwd_status)
    AppImageView mAivPwdStatus;

    /**
     * Set from the intent: 1 checks a phone number and 2 an email; any other value keeps the
     * layout's title and hint, and Next then validates without contacting either presenter.
     */
    private int entrance;
    /**
     * Both are captured on each Next tap before validation, so the presenter callbacks see the
     * values the user submitted.
     */
    private String account;

    private String password;
    private boolean needPassword;// 标记是否需要密码

    private MobileExistPresenter mobileExistPresenter;
    private EmailExistPresenter emailExistPresenter;


    /**
     * Callback for the phone lookup: a null result is dropped with no message, and an already
     * bound number shows an error instead of moving on.
     */
    private BaseParamErrorView<AccountExistBean> mobileExistView = new BaseParamErrorView<AccountExistBean>() {
        @Override
        public Object getParam() {
            return account;
        }

        @Override
        public void onErrorMsg(String result) {
            showToast(R.string.tip_load_fail);
        }

        @Override
        public void onSuccess(AccountExistBean result) {
            if (result == null) return;
            if (result.isExists()) { // 已被绑定
                tvError.setText(getString(R.string.tip_phone_bind_other));
            } else {
                Intent intent = new Intent(context, VerifyPhoneEmailActivity.class);
                // Entrance 5 marks a phone binding for VerifyPhoneEmailActivity; the email
                // callback sends 6 instead.
                intent.putExtra("entrance", 5);
                intent.putExtra("account", account);
                if (needPassword) intent.putExtra("password", password);
                startActivity(intent);
            }
        }
    };

    /**
     * Same flow as the phone callback, with the email error text and entrance 6 for the next
     * screen.
     */
    private BaseParamErrorView<AccountExistBean> emailExistView = new BaseParamErrorView<AccountExistBean>() {
        @Override
        public Object getParam() {
            return account;
        }

        @Override
        public void onErrorMsg(String result) {
            showToast(R.string.tip_load_fail);
        }

        @Override
        public void onSuccess(AccountExistBean result) {
            if (result == null) return;
            if (result.isExists()) { // 已被绑定
                tvError.setText(getString(R.string.tip_email_bind_other));
            } else {
                Intent intent = new Intent();
                intent.setClass(context, VerifyPhoneEmailActivity.class);
                intent.putExtra("entrance", 6);
                intent.putExtra("account", account);
                if (needPassword) intent.putExtra("password", password);
                context.startActivity(intent);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_mobile_email;
    }

    @Override
    protected String getTitleName() {
        return "";
    }

    @Override
    protected void initActivity() {
        // Missing extras give -1 and false, so by default neither a phone nor an email check runs
        // and the password row is hidden.
        entrance = getIntent().getIntExtra("entrance", -1);
        needPassword = getIntent().getBooleanExtra("needPassword", false);

        mobileExistPresenter = new MobileExistPresenter();
        mobileExistPresenter.attachView(mobileExistView);

        emailExistPresenter = new EmailExistPresenter();
        emailExistPresenter.attachView(emailExistView);
    }

    @Override
    protected void initView() {
        // Only the email case changes the title and hint; any other entrance keeps the layout's
        // own.
        if (entrance == 2) {
            tvActTitle.setText(getString(R.string.title_bind_email));
            etAccount.setHint(getString(R.string.hint_input_email));
        }

        ViewGroup v = (ViewGroup) etPassword.getParent();
        // INVISIBLE rather than GONE keeps the password row's space in the layout when no password
        // is needed.
        v.setVisibility(needPassword ? View.VISIBLE : View.INVISIBLE);
        if (needPassword) {
            // Setting the password input type can change the field's font, so the typeface is
            // reset to the default right after.
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            etPassword.setTypeface(Typeface.DEFAULT);
        }

        etAccount.addTextChangedListener(editTextChangeListener);
        etPassword.addTextChangedListener(editTextChangeListener);
    }

    @Override
    protected void onDestroy() {
        mobileExistPresenter.onStop();
        emailExistPresenter.onStop();
        super.onDestroy();
    }

    @OnClick({R.id.tv_next, R.id.aiv_clear_account, R.id.aiv_pwd_status})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.aiv_clear_account:
                etAccount.setText(null);
                break;
            case R.id.aiv_pwd_status:
                // The toggle compares against the hidden-password type. Example: the first tap on
                // a hidden field matches, so the field becomes visible with the show icon; the
                // second tap finds TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, which does not match, and
                // hides it again.
                boolean isShowPwd = etPassword.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                mAivPwdStatus.setImageResource(isShowPwd ? R.drawable.ic_show_password : R.drawable.ic_hide_password);
                etPassword.setInputType(isShowPwd ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
                // Changing the input type can move the cursor, so it is placed back at the end of
                // the text.
                etPassword.setSelection(etPassword.length());
                break;
            case R.id.tv_next:
                // The account is trimmed but the password is not, so spaces in a password count
                // toward its checks.
                account = etAccount.getText().toString().trim();
                password = etPassword.getText().toString();

                MUtil.hideInputMethod(context, etAccount);
                // No presenter runs unless every rule passes.
                if (!checkAccountPassword()) return;
                if (entrance == 1) {
                    mobileExistPresenter.handle(context);
                } else if (entrance == 2) {
                    emailExistPresenter.handle(context);
                }
                break;
        }
    }

    /**
     * 效验手机号、 邮箱
     */
    private boolean checkAccountPassword() {
        // Rules run in a fixed order: empty account, empty password, phone format, email format,
        // password format. So a phone entry of "12" with a required but empty password reports the
        // password error, not the phone format error.
        if (TextUtils.isEmpty(account)) {
            String errorMsg = "";
            if (entrance == 1) {
                errorMsg = getString(R.string.error_phone_empty);
            } else if (entrance == 2) {
                errorMsg = getString(R.string.error_email_empty);
            }
            tvError.setText(errorMsg);
            return false;
        }
        if (needPassword && TextUtils.isEmpty(password)) { // 需要检验密码但是密码为空
            tvError.setText(getString(R.string.error_password_format));
            return false;
        }
        if (entrance == 1 && !MUtil.isMobileNO(account)) {
            tvError.setText(getString(R.string.error_phone_format));
            return false;
        }
        if (entrance == 2 && !MUtil.isEmail(account)) {
            tvError.setText(getString(R.string.error_email_format));
            return false;
        }
        if (needPassword && !MUtil.checkPsw(password)) { // 需要检验密码并且格式有误
            tvError.setText(getString(R.string.error_password_format));
            return false;
        }
        return true;
    }

    /**
     * 文本框变化监听
     */
    private SimpleTextWatcher editTextChangeListener = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // Both fields are read each time, because the same watcher is attached to both and the
            // Editable passed in may belong to either.
            boolean isAccount = etAccount.getText().length() != 0;
            boolean isPassword = etPassword.getText().length() != 0;

            // The watcher only clears the error and never sets one, so an error stays until an
            // edit leaves either field non-empty.
            if (isAccount || isPassword) tvError.setText("");

            mAivClearAccount.setVisibility(isAccount ? View.VISIBLE : View.GONE);
        }
    };

}
