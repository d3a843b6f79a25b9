/*
 * Runs phone-number login with an SMS code: the user enters a mobile number, asks for a code, then
 * submits the number and code together. Clicks from the bound views all land in onViewClicked. It
 * validates input, stores the number and code in the account and code fields, and calls one of two
 * presenters. Each presenter is attached in initActivity to an anonymous view object whose
 * getParams reads those fields and whose callbacks update the screen. A successful code request
 * starts a 60-second countdown on the send button; a successful login saves the user and opens
 * CommonSuccessActivity.
 */
package com.dorrebex.mh.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorrebex.mh.R;
import com.dorrebex.mh.service.entity.LoginRegisterBean;
import com.dorrebex.mh.service.presenter.FastLoginPresenter;
import com.dorrebex.mh.service.presenter.SendMobileCodePresenter;
import com.dorrebex.mh.service.view.BaseMapErrorView;
import com.dorrebex.mh.ui.base.BaseActivity;
import com.dorrebex.mh.ui.other.SimpleTextWatcher;
import com.dorrebex.mh.util.ActManager;
import com.dorrebex.mh.util.MUtil;
import com.dorrebex.mh.util.SpUtil;
import com.dorrebex.mh.widget.AppImageView;
import com.dorrebex.mh.widget.dialog.CommonDialog;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class FastLoginActivity extends BaseActivity {

    @BindView(R.id.tv_account)
    TextView mTvAccount;
    @BindView(R.id.et_account)
    EditText mEtAccount;
    @BindView(R.id.et_verification_code)
    EditText mEtVerificationCode;
    @BindView(R.id.tv_code)
    TextView mTvCode;
    @BindView(R.id.tv_send)
    TextView mTvSend;
    @BindView(R.id.tv_tip)
    TextView mTvTip;

    /**
     * Holds the running countdown subscription; clearTimeDown disposes it so that only one
     * countdown ticks at a time.
     */
    private Disposable disposable;
    /**
     * The last validated number and the entered code, assigned in onViewClicked just before each
     * presenter's handle call and read by the two view objects' getParams.
     */
    private String account, code;

    @BindView(R.id.aiv_clear_account)
    AppImageView mAivClearAccount;


    @BindView(R.id.cb_statement)
    CheckBox cbStatement;

    private SendMobileCodePresenter sendMobileCodePresenter;
    private FastLoginPresenter mFastLoginPresenter;

    /**
     * Attaches each presenter to its matching view object, so request parameters come from, and
     * results return to, sendMobileCodeView and mFastLoginView.
     */
    @Override
    protected void initActivity() {
        sendMobileCodePresenter = new SendMobileCodePresenter();
        sendMobileCodePresenter.attachView(sendMobileCodeView);

        mFastLoginPresenter = new FastLoginPresenter();
        mFastLoginPresenter.attachView(mFastLoginView);

    }

    @Override
    protected void initView() {
        // One watcher serves both fields, so typing in either one clears the tip.
        mEtAccount.addTextChangedListener(editTextChaneListener);
        mEtVerificationCode.addTextChangedListener(editTextChaneListener);
        mEtVerificationCode.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed first so the width matching runs only once, after the
                // first layout pass, when the measured widths exist.
                mEtVerificationCode.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = mTvAccount.getWidth();
                int width1 = mTvCode.getWidth();
                // Gives both labels the wider of the two widths so the input fields line up; for
                // example, widths 120 and 90 both become 120.
                int max = Math.max(width, width1);
                mTvAccount.getLayoutParams().width = max;
                mTvCode.getLayoutParams().width = max;
                mTvAccount.requestLayout();
                mTvCode.requestLayout();
            }
        });
        mEtVerificationCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    // The keyboard's send action reuses the login button's click, so it goes
                    // through the same checks in onViewClicked.
                    findViewById(R.id.tv_button).performClick();
                    return true;
                }
                return false;
            }
        });
    }

    @OnClick({R.id.tv_send, R.id.aiv_clear_account, R.id.tv_register, R.id.tv_button, R.id.tv_login_account,
            R.id.tv_sm, R.id.tv_question})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.tv_login_account:
                ActManager.get().finishAbove(LoginActivity.class);
                break;
            case R.id.tv_register:
                // If a RegisterActivity is already open, ActManager returns to it instead of
                // stacking a second one.
                if (ActManager.get().existActivity(RegisterActivity.class)) {
                    ActManager.get().finishAbove(RegisterActivity.class);
                } else {
                    intent = new Intent(context, RegisterActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_send:
                // The number is trimmed and stored before it is checked, so the code request uses
                // exactly the text that passed isMobileNO.
                account = mEtAccount.getText().toString().trim();
                if (!MUtil.isMobileNO(account)) {
                    mTvTip.setText(R.string.error_account_format);
                    return;
                }
                sendMobileCodePresenter.handle(context);
                break;
            case R.id.tv_button:
                account = mEtAccount.getText().toString().trim();
                code = mEtVerificationCode.getText().toString();
                // The keyboard is hidden before any check, so it closes even when validation fails
                // and a tip is shown.
                MUtil.hideInputMethod(context, mEtVerificationCode);
                if (!MUtil.isMobileNO(account)) {
                    mTvTip.setText(R.string.error_account_format);
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    mTvTip.setText(getString(R.string.error_code_empty));
                    return;
                }
                // Login is refused until the statement checkbox is ticked; a prompt dialog is
                // shown instead.
                if (!cbStatement.isChecked()) {
                    CommonDialog.Builder dialog = new CommonDialog.Builder(context, 6);
                    dialog.setTitleContent(getString(R.string.text_prompt), getString(R.string.text_statement_prompt));
                    dialog.create().show();
                    return;
                }
                // All three checks passed, so account and code now hold the values the login
                // request sends.
                mFastLoginPresenter.handle(context);
                break;
            case R.id.aiv_clear_account:
                mEtAccount.setText(null);
                break;
            case R.id.tv_question:
                intent = new Intent(context, SleepQuestionActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_bottom_in, R.anim.anim_blank);
                break;
            case R.id.tv_sm:
                intent = new Intent(context, StatementActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_bottom_in, R.anim.anim_blank);
                break;
        }
    }

    /**
     * Starts the resend countdown on tv_send. interval emits 0, 1, 2 and so on, once per second,
     * starting at once, and take(60) stops after 60 ticks, so time runs from 59 down to 0. The
     * button stays disabled and gray until the tick where time is 0. On that tick it is
     * re-enabled, turned purple and shows the resend text.
     */
    private void initTimeDownMachine() {
        // Cancels any earlier countdown first so that two timers never write to the button.
        clearTimeDown();
        int seconds = 60;
        disposable = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .take((long)seconds)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        int time = seconds - 1 - aLong.intValue();
                        mTvSend.setText(getString(R.string.text_wait_for_code, time));
                        mTvSend.setEnabled(time <= 0);
                        // The gray background is set on every tick and is only replaced on the
                        // final tick.
                        mTvSend.setBackgroundResource(R.drawable.shape_round_card_bg_gray);
                        if (time <= 0) {
                            mTvSend.setBackgroundResource(R.drawable.shape_round_card_bg_purple_4);
                            mTvSend.setText(R.string.text_resend);
                        }
                    }
                });
    }

    /**
     * Disposes the current countdown, if there is one, and blanks the button text; nulling the
     * field makes a second call skip the dispose.
     */
    private void clearTimeDown() {
        if (disposable != null) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
            disposable = null;
        }
        mTvSend.setText("");
    }

    private SimpleTextWatcher editTextChaneListener = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // These local booleans shadow the account and code fields; the fields are not changed
            // here.
            boolean account = mEtAccount.getText().length() != 0;
            boolean code = mEtVerificationCode.getText().length() != 0;
            if (account || code)
                mTvTip.setText("");
            // The clear button shows only while the number field has text.
            mAivClearAccount.setVisibility(account ? View.VISIBLE : View.GONE);
        }
    };

    /**
     * Callbacks for the code request; getParams sends the stored number with type fast_login.
     */
    private BaseMapErrorView<String> sendMobileCodeView = new BaseMapErrorView<String>() {
        @Override
        public Map<String, String> getParams() {
            Map<String, String> map = new HashMap<>();
            map.put("mobile", FastLoginActivity.this.account);
            map.put("type", "fast_login");
            return map;
        }

        @Override
        public void onSuccess(String obj) {
            // A new code clears any old code typed in before the countdown starts.
            mEtVerificationCode.setText("");
            initTimeDownMachine();
        }

        @Override
        public void onErrorMsg(String msg) {
            // The server message is ignored; one fixed tip is shown for every failure.
            mTvTip.setText(getString(R.string.error_get_code_failed));
        }
    };

    /**
     * Callbacks for the login request, which sends the number, the code and the device id from
     * MUtil.getPhoneDeviceId.
     */
    private BaseMapErrorView<LoginRegisterBean> mFastLoginView = new BaseMapErrorView<LoginRegisterBean>() {
        @Override
        public Map<String, String> getParams() {
            Map<String, String> map = new HashMap<>();
            map.put("mobile", account);
            map.put("code", code);
            map.put("phone_uid", MUtil.getPhoneDeviceId(context));
            return map;
        }

        @Override
        public void onSuccess(LoginRegisterBean loginRegisterBean) {
            // Records the login method and saves the returned user under the entered number before
            // leaving the screen.
            SpUtil.put("way_of_login", 5);
            SpUtil.saveToLocalUser(loginRegisterBean, account);
            Intent intent = new Intent();
            intent.setClass(context, CommonSuccessActivity.class);
            // entrance is 1 when isIs_login is true and 2 otherwise; the activity then finishes,
            // so back does not return to it.
            intent.putExtra("entrance", loginRegisterBean.isIs_login() ? 1 : 2);
            context.startActivity(intent);
            context.finish();
        }

        @Override
        public void onErrorMsg(String msg) {
            // Three known server keys map to inline tips; any other message becomes a toast.
            switch (msg) {
                case "mobile_verify_code_expired":
                    mTvTip.setText(getString(R.string.error_verify_code_expired));
                    break;
                case "mobile_verify_code_error":
                    mTvTip.setText(getString(R.string.error_verify_code));
                    break;
                case "create_user_error":
                    mTvTip.setText(getString(R.string.error_register_failed));
                    break;
                default:
                    showToast(R.string.tip_load_fail);
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fast_login;
    }

    @Override
    protected String getTitleName() {
        return null;
    }
}
