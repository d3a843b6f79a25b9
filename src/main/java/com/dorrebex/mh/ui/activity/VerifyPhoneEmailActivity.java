/*
 * Takes a verification code sent to a phone number or email address and, depending on the integer
 * "entrance" extra, registers an account, checks the code for a password reset, or binds the
 * address. initActivity reads entrance, account and password from the Intent and attaches each
 * presenter to an anonymous view that builds request parameters from those shared fields and
 * handles the result or the server error code. The send button picks the mobile or email send
 * presenter, and a successful send starts a 60-tick countdown that hides the send button. The next
 * button stores the trimmed code in the code field, which getParams reads, then calls the
 * presenter chosen by entrance. onDestroy disposes the countdown and calls onStop on all eight
 * presenters.
 */
package com.dorrebex.mh.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorrebex.mh.R;
import com.dorrebex.mh.service.entity.LoginRegisterBean;
import com.dorrebex.mh.service.presenter.BindEmailPresenter;
import com.dorrebex.mh.service.presenter.BindMobilePresenter;
import com.dorrebex.mh.service.presenter.CheckEmailCodePresenter;
import com.dorrebex.mh.service.presenter.CheckMobileCodePresenter;
import com.dorrebex.mh.service.presenter.RegisterByEmailPresenter;
import com.dorrebex.mh.service.presenter.RegisterByPhonePresenter;
import com.dorrebex.mh.service.presenter.SendEmailCodePresenter;
import com.dorrebex.mh.service.presenter.SendMobileCodePresenter;
import com.dorrebex.mh.service.view.BaseMapErrorView;
import com.dorrebex.mh.ui.base.BaseActivity;
import com.dorrebex.mh.ui.other.SimpleTextWatcher;
import com.dorrebex.mh.util.MUtil;
import com.dorrebex.mh.util.SpUtil;
import com.dorrebex.mh.widget.text.CustomUnderlineEditText;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 通过手机或邮箱验证码操作，如：注册，修改密码，绑定等
 */
public class VerifyPhoneEmailActivity extends BaseActivity {
    @BindView(R.id.tv_account)
    TextView tvAccount;
    @BindView(R.id.tv_wait_for_code)
    TextView tvWaitForCode;
    @BindView(R.id.et_verification_code)
    CustomUnderlineEditText etVerificationCode;
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.tv_send)
    TextView tvSend;
    /**
     * Inline error line; the text watcher clears it once the code field has text, and most error
     * callbacks write to it instead of showing a toast.
     */
    @BindView(R.id.tv_error)
    TextView tvError;

    /**
     * Trimmed code from the input, set only when the next button passes its empty check; the send
     * views never read it, while the register, check and bind views put it in their requests.
     */
    private String code;
    /**
     * From the Intent and may be null; the register views always put it, while the bind views add
     * it only when it is non-empty.
     */
    private String password;
    private String account;
    /**
     * Values 1 to 6 from the Intent, or -1 if absent; odd values use the phone number and even
     * values use email, with 1-2 register, 3-4 reset password and 5-6 bind.
     */
    private int entrance;
    /**
     * Subscription of the running countdown; null when none has been started or after
     * clearTimeDown.
     */
    private Disposable disposable;
    /**
     * Each presenter below is paired in initActivity with the view field of the same prefix.
     */
    private SendMobileCodePresenter sendMobileCodePresenter;
    private SendEmailCodePresenter sendEmailCodePresenter;
    private RegisterByPhonePresenter registerByPhonePresenter;
    private RegisterByEmailPresenter registerByEmailPresenter;
    private CheckMobileCodePresenter checkMobileCodePresenter;
    private CheckEmailCodePresenter checkEmailCodePresenter;
    private BindMobilePresenter bindMobilePresenter;
    private BindEmailPresenter bindEmailPresenter;

    /**
     * Send-SMS callbacks; the type comes from getParamType, so entrance 1 sends "regist" and
     * entrance 5 sends "bind".
     */
    private BaseMapErrorView<String> sendMobileCodeView = new BaseMapErrorView<String>() {

        @Override
        public Map<String, String> getParams() {
            Map<String, String> params = new HashMap<>();
            params.put("mobile", account);
            params.put("type", getParamType());
            return params;
        }

        @Override
        public void onSuccess(String bean) {
            // Clears any old code and starts the countdown, then relabels the send button for when
            // it reappears.
            etVerificationCode.setText("");
            initTimeDownMachine();
            tvSend.setText(getString(R.string.text_resend));
        }

        @Override
        public void onErrorMsg(String code) {
            tvError.setText(getString(R.string.error_get_code_failed));
        }
    };

    private BaseMapErrorView<String> sendEmailCodeView = new BaseMapErrorView<String>() {
        @Override
        public Map<String, String> getParams() {
            Map<String, String> params = new HashMap<>();
            params.put("email", account);
            params.put("type", getParamType());
            return params;
        }

        @Override
        public void onSuccess(String bean) {
            etVerificationCode.setText("");
            initTimeDownMachine();
            tvSend.setText(getString(R.string.text_resend));
        }

        @Override
        public void onErrorMsg(String code) {
            // Only "email_exists" gets an inline message here; every other code falls back to a
            // toast.
            switch (code) {
                case "email_exists":
                    tvError.setText(getString(R.string.tip_email_bind_other));
                    break;
                default:
                    showToast(getString(R.string.tip_load_fail));
                    break;
            }
        }
    };

    /**
     * Phone registration: on success it stores the login way and the user, then opens the success
     * screen with entrance 2 without finishing this one.
     */
    private BaseMapErrorView<LoginRegisterBean> registerByPhoneView = new BaseMapErrorView<LoginRegisterBean>() {

        @Override
        public Map<String, String> getParams() {
            Map<String, String> params = new HashMap<>();
            params.put("mobile", account);
            params.put("password", password);
            params.put("code", code);
            params.put("create_zc", "no");
            params.put("phone_uid", MUtil.getPhoneDeviceId(context));
            return params;
        }

        @Override
        public void onSuccess(LoginRegisterBean bean) {
            // A null bean ends the callback without saving, navigating or showing anything.
            if (bean == null) {
                return;
            }
            // Phone registration records 4 as the login way, while the email path records 2.
            SpUtil.put("way_of_login", Integer.valueOf(4));
            SpUtil.saveToLocalUser(bean, account);
            Intent mIntent = new Intent();
            mIntent.setClass(context, CommonSuccessActivity.class);
            mIntent.putExtra("entrance", 2);
            startActivity(mIntent);
        }

        @Override
        public void onErrorMsg(String msg) {
            switch (msg) {
                case "mobile_exists":
                    tvError.setText(getString(R.string.error_mobile_existed));
                    break;
                case "create_user_error":
                case "create_zcuser_error":
                    tvError.setText(getString(R.string.error_register_failed));
                    break;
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
            // Runs after every error branch, so the user must retype the code; the email
            // registration view does not clear it.
            etVerificationCode.setText("");
        }
    };

    private BaseMapErrorView<LoginRegisterBean> registerByEmailView = new BaseMapErrorView<LoginRegisterBean>() {

        @Override
        public Map<String, String> getParams() {
            Map<String, String> params = new HashMap<>();
            params.put("email", account);
            params.put("password", password);
            // The email request names the code "email_code", while the phone request uses "code".
            params.put("email_code", code);
            params.put("create_zc", "no");
            params.put("phone_uid", MUtil.getPhoneDeviceId(context));
            return params;
        }

        @Override
        public void onSuccess(LoginRegisterBean bean) {
            if (bean == null) {
                return;
            }
            SpUtil.put("way_of_login", Integer.valueOf(2));
            SpUtil.saveToLocalUser(bean, account);
            Intent mIntent = new Intent();
            mIntent.setClass(context, CommonSuccessActivity.class);
            mIntent.putExtra("entrance", 2);
            startActivity(mIntent);
        }

        @Override
        public void onErrorMsg(String msg) {
            switch (msg) {
                case "email_exists":
                    tvError.setText(getString(R.string.error_email_exist));
                    break;
                case "create_user_error":
                case "create_zcuser_error":
                    tvError.setText(getString(R.string.error_register_failed));
                    break;
                case "email_verify_code_error":
                    tvError.setText(getString(R.string.error_verify_code));
                    break;
                case "email_verify_code_expired":
                    tvError.setText(getString(R.string.error_verify_code_expired));
                    break;
                default:
                    showToast(R.string.tip_load_fail);
                    break;
            }
        }
    };

    /**
     * Reset-password check by phone: on success it forwards the account and the checked code to
     * ResetPasswordActivity with entrance 1, and the email view sends 2.
     */
    private BaseMapErrorView<String> checkMobileCodeView = new BaseMapErrorView<String>() {

        @Override
        public Map<String, String> getParams() {
            Map<String, String> params = new HashMap<>();
            params.put("mobile", account);
            params.put("code", code);
            params.put("type", getParamType());
            return params;
        }

        @Override
        public void onSuccess(String bean) {
            Intent mIntent = new Intent(context, ResetPasswordActivity.class);
            mIntent.putExtra("entrance", 1);
            mIntent.putExtra("account", account);
            mIntent.putExtra("verifyCode", code);
            startActivity(mIntent);
        }

        @Override
        public void onErrorMsg(String msg) {
            switch (msg) {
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

    private BaseMapErrorView<String> checkEmailCodeView = new BaseMapErrorView<String>() {

        @Override
        public Map<String, String> getParams() {
            Map<String, String> params = new HashMap<>();
            params.put("email", account);
            params.put("code", code);
            params.put("type", getParamType());
            return params;
        }

        @Override
        public void onSuccess(String bean) {
            Intent mIntent = new Intent(context, ResetPasswordActivity.class);
            mIntent.putExtra("entrance", 2);
            mIntent.putExtra("account", account);
            mIntent.putExtra("verifyCode", code);
            startActivity(mIntent);
        }

        @Override
        public void onErrorMsg(String msg) {
            switch (msg) {
                case "email_verify_code_error":
                    tvError.setText(getString(R.string.error_verify_code));
                    break;
                case "email_verify_code_expired":
                    tvError.setText(getString(R.string.error_verify_code_expired));
                    break;
                default:
                    showToast(R.string.tip_load_fail);
                    break;
            }
        }
    };

    private BaseMapErrorView<String> bindMobileView = new BaseMapErrorView<String>() {

        @Override
        public Map<String, String> getParams() {
            Map<String, String> params = new HashMap<>();
            params.put("mobile", account);
            params.put("code", code);
            // The password is sent only when the Intent supplied a non-empty one.
            if (!TextUtils.isEmpty(password)) {
                params.put("password", password);
            }
            return params;
        }

        @Override
        public void onSuccess(String bean) {
            Intent mIntent = new Intent(context, CommonSuccessActivity.class);
            mIntent.putExtra("entrance", 5);
            startActivity(mIntent);
            // Finishing after starting the success screen means pressing back there does not
            // return to this code screen.
            context.finish();
        }

        @Override
        public void onErrorMsg(String msg) {
            switch (msg) {
                case "mobile_exists":
                    tvError.setText(getString(R.string.tip_phone_bind_other));
                    break;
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

    private BaseMapErrorView<String> bindEmailView = new BaseMapErrorView<String>() {

        @Override
        public Map<String, String> getParams() {
            Map<String, String> params = new HashMap<>();
            params.put("email", account);
            params.put("code", code);
            if (!TextUtils.isEmpty(password)) {
                params.put("password", password);
            }
            return params;
        }

        @Override
        public void onSuccess(String bean) {
            Intent mIntent = new Intent(context, CommonSuccessActivity.class);
            mIntent.putExtra("entrance", 5);
            startActivity(mIntent);
            context.finish();
        }

        @Override
        public void onErrorMsg(String msg) {
            // Unlike the mobile bind view, there is no inline case for an address that is already
            // bound.
            switch (msg) {
                case "email_verify_code_error":
                    tvError.setText(getString(R.string.error_verify_code));
                    break;
                case "email_verify_code_expired":
                    tvError.setText(getString(R.string.error_verify_code_expired));
                    break;
                default:
                    showToast(R.string.tip_load_fail);
                    break;
            }
        }
    };

    /**
     * The error is cleared only when the field holds text; deleting down to empty leaves the
     * current message.
     */
    private SimpleTextWatcher editTextChangeListener = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            if (etVerificationCode.getText().length() != 0) {
                tvError.setText("");
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_verify_phone;
    }

    @Override
    protected String getTitleName() {
        return "";
    }

    @Override
    protected void initActivity() {
        // A missing extra gives -1, which matches no branch in the click handler or in
        // getParamType.
        entrance = getIntent().getIntExtra("entrance", -1);
        account = getIntent().getStringExtra("account");
        password = getIntent().getStringExtra("password");

        // onDestroy calls onStop on all eight presenters without null checks, so every one of them
        // is built and attached here.
        sendMobileCodePresenter = new SendMobileCodePresenter();
        sendMobileCodePresenter.attachView(sendMobileCodeView);

        sendEmailCodePresenter = new SendEmailCodePresenter();
        sendEmailCodePresenter.attachView(sendEmailCodeView);

        registerByPhonePresenter = new RegisterByPhonePresenter();
        registerByPhonePresenter.attachView(registerByPhoneView);

        registerByEmailPresenter = new RegisterByEmailPresenter();
        registerByEmailPresenter.attachView(registerByEmailView);

        checkMobileCodePresenter = new CheckMobileCodePresenter();
        checkMobileCodePresenter.attachView(checkMobileCodeView);

        checkEmailCodePresenter = new CheckEmailCodePresenter();
        checkEmailCodePresenter.attachView(checkEmailCodeView);

        bindMobilePresenter = new BindMobilePresenter();
        bindMobilePresenter.attachView(bindMobileView);

        bindEmailPresenter = new BindEmailPresenter();
        bindEmailPresenter.attachView(bindEmailView);
    }

    @Override
    protected void initView() {
        etVerificationCode.addTextChangedListener(editTextChangeListener);
        // Shows the account from the Intent that the code was or will be sent to.
        tvAccount.setText(account);
    }

    // 获取参数type取值
    private String getParamType() {
        // Maps pairs of entrance values to the server "type" value, for example entrance 4 gives
        // "reset_pass"; any other entrance yields an empty string, and only the send and check
        // views use it.
        String type = "";
        if (entrance == 1 || entrance == 2) {
            type = "regist";
        } else if (entrance == 3 || entrance == 4) {
            type = "reset_pass";
        } else if (entrance == 5 || entrance == 6) {
            type = "bind";
        }
        return type;
    }

    /**
     * 开始倒计时(60s)
     */
    private void initTimeDownMachine() {
        //多次点击的话把上次任务关闭
        clearTimeDown();
        // interval emits 0, 1, 2, … with the first value immediately, and take(60) ends after the
        // value 59, so the display counts from 59 down to 0 over about 59 seconds on the main
        // thread.
        disposable = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .take(60L)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Example: aLong 0 shows 59 and aLong 59 gives 0, which brings the send
                        // button back and hides the wait text.
                        int lastTime = 59 - aLong.intValue();
                        tvWaitForCode.setText(getString(R.string.text_wait_for_code, lastTime));
                        tvWaitForCode.setVisibility(View.VISIBLE);
                        // The send button is hidden on every tick, including the last, just before
                        // the check below shows it again.
                        tvSend.setVisibility(View.GONE);
                        if (lastTime <= 0) {
                            tvSend.setVisibility(View.VISIBLE);
                            tvWaitForCode.setVisibility(View.GONE);
                            tvWaitForCode.setText("");
                        }
                    }
                });
    }

    /**
     * Disposes any running countdown and blanks the wait text; it does not change which button is
     * visible.
     */
    private void clearTimeDown() {
        if (null != disposable) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
            disposable = null;
        }
        tvWaitForCode.setText("");
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown first so no later tick touches views of a destroyed activity, then
        // stops each presenter before the superclass teardown.
        clearTimeDown();

        sendMobileCodePresenter.onStop();
        sendEmailCodePresenter.onStop();
        registerByPhonePresenter.onStop();
        registerByEmailPresenter.onStop();
        checkMobileCodePresenter.onStop();
        checkEmailCodePresenter.onStop();
        bindMobilePresenter.onStop();
        bindEmailPresenter.onStop();

        super.onDestroy();
    }

    @OnClick({R.id.tv_next, R.id.tv_send})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_send:
                // 1、3、5 为手机号，2、4、6 为邮箱
                if (entrance == 1 || entrance == 3 || entrance == 5) {
                    // With an entrance outside 1 to 6, neither branch matches and no code is
                    // requested.
                    sendMobileCodePresenter.handle(context);
                } else if (entrance == 2 || entrance == 4 || entrance == 6) {
                    sendEmailCodePresenter.handle(context);
                }
                break;
            case R.id.tv_next:
                // The keyboard is hidden before validation, so it closes even when the code turns
                // out empty.
                MUtil.hideInputMethod(context, etVerificationCode);
                // Kept in the field so the view chosen below can put it into its request
                // parameters.
                code = etVerificationCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    // A code that is empty after trimming, such as only spaces, stops here with an
                    // inline error and no request.
                    tvError.setText(getString(R.string.error_code_empty));
                    return;
                }
                // 注册
                if (entrance == 1) {
                    registerByPhonePresenter.handle(context);
                } else if (entrance == 2) {
                    registerByEmailPresenter.handle(context);
                } else if (entrance == 3) {// 重置密码(验证验证码,跳转"设置新密码"界面)
                    checkMobileCodePresenter.handle(context);
                } else if (entrance == 4) {// 重置密码(验证验证码,跳转"设置新密码"界面)
                    checkEmailCodePresenter.handle(context);
                } else if (entrance == 5) {// 绑定
                    bindMobilePresenter.handle(context);
                } else if (entrance == 6) {// 绑定
                    bindEmailPresenter.handle(context);
                }
                break;
        }
    }
}
