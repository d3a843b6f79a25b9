/*
 * Registration screen: the user enters an account and password, and the register button checks
 * them locally. It then asks the server whether the account already exists, and only a new account
 * moves on to VerifyPhoneEmailActivity with both values. The account and password fields are set
 * on each register click and read later by the presenters' callback views, so a request must
 * follow that assignment. An "already exists" tip can be passed back to LoginActivity by smartTip
 * when the user leaves. The other buttons clear the account, toggle password visibility and open
 * the login, quick-login, question and statement screens.
 */
package com.dorrebex.mh.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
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
import com.dorrebex.mh.util.ActManager;
import com.dorrebex.mh.util.MUtil;
import com.dorrebex.mh.widget.AppImageView;
import com.dorrebex.mh.widget.dialog.CommonDialog;

public class RegisterActivity extends BaseActivity {
    @BindView(R.id.aiv_clear_account)
    AppImageView mAivClearAccount;
    @BindView(R.id.aiv_pwd_status)
    AppImageView mAivPwdStatus;
    @BindView(R.id.et_account)
    EditText mEtAccount;
    @BindView(R.id.et_password)
    EditText mEtPassword;
    @BindView(R.id.tv_tip)
    TextView mTvTip;
    @BindView(R.id.cb_statement)
    CheckBox cbStatement;

    /**
     * Copy of the inputs taken on each register click; the account is trimmed and the password is
     * kept exactly as typed.
     */
    private String account;
    private String password;

    private MobileExistPresenter mobileExistPresenter;
    /**
     * Callback for the mobile existence check: getParam passes the account copy, and a null result
     * is dropped without any message.
     */
    private BaseParamErrorView<AccountExistBean> mobileExistView = new BaseParamErrorView<AccountExistBean>() {
        @Override
        public Object getParam() {
            return account;
        }

        @Override
        public void onSuccess(AccountExistBean bean) {
            if(bean == null){
                return;
            }
            // An existing number only shows a tip; a new one opens verification with entrance 1,
            // the same value ResetPasswordActivity treats as the phone route.
            if(bean.isExists()){
                mTvTip.setText(R.string.error_mobile_existed);
            }else{
                Intent intent = new Intent();
                intent.setClass(context, VerifyPhoneEmailActivity.class);
                intent.putExtra("entrance", 1);
                intent.putExtra("account", account);
                intent.putExtra("password", password);
                RegisterActivity.this.context.startActivity(intent);
            }
        }

        @Override
        public void onErrorMsg(String msg) {
            // The server message is ignored and a generic load-failure toast is shown instead.
            showToast(R.string.tip_load_fail);
        }
    };

    private EmailExistPresenter emailExistPresenter;
    /**
     * Same flow as the mobile callback but for email accounts, passing entrance 2 to the
     * verification screen.
     */
    private BaseParamErrorView<AccountExistBean> emailExistView = new BaseParamErrorView<AccountExistBean>() {
        @Override
        public Object getParam() {
            return account;
        }

        @Override
        public void onSuccess(AccountExistBean bean) {
            if(bean == null){
                return;
            }
            if(bean.isExists()){
                mTvTip.setText(R.string.error_email_exist);
            }else{
                Intent intent = new Intent();
                intent.setClass(context, VerifyPhoneEmailActivity.class);
                intent.putExtra("entrance", 2);
                intent.putExtra("account", account);
                intent.putExtra("password", password);
                RegisterActivity.this.context.startActivity(intent);
            }
        }

        @Override
        public void onErrorMsg(String msg) {
            showToast(R.string.tip_load_fail);
        }
    };

    /**
     * Shared by both fields: text in either one clears the tip, and the clear button shows only
     * while the account has text. Because the tip is cleared, smartTip stops forwarding the
     * account once the user edits after an "exists" error.
     */
    private SimpleTextWatcher editTextChaneListener = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            boolean isAccountNotEmpty = mEtAccount.getText().length() != 0;
            boolean isPasswordNotEmpty = mEtPassword.getText().length() != 0;
            if(isAccountNotEmpty || isPasswordNotEmpty){
                mTvTip.setText("");
            }
            mAivClearAccount.setVisibility(isAccountNotEmpty?View.VISIBLE:View.GONE);
        }
    };

    private boolean checkAccountPassword(){
        if(TextUtils.isEmpty(account) || TextUtils.isEmpty(password)){
            mTvTip.setText(R.string.error_account_password_not_empty);
            return false;
        }
        if(MUtil.isChinaLocal(context) && TextUtils.isDigitsOnly(account)) {
            if(!MUtil.isMobileNO(account)){
                mTvTip.setText(R.string.error_account_format);
                return false;
            }
        }else{
            if(!MUtil.isEmail(account)){
                mTvTip.setText(R.string.error_account_format);
                return false;
            }
        }
        if(!MUtil.checkPsw(password)){
            mTvTip.setText(R.string.error_password_format);
            return false;
        }
        if(!cbStatement.isChecked()){
            CommonDialog.Builder builder = new CommonDialog.Builder(context, 6);
            builder.setTitleContent(getString(R.string.text_prompt),getString(R.string.text_statement_prompt));
            builder.create().show();
            return false;
        }
        return true;
    }

    /**
     * Acts only when the tip equals one of the two "already exists" strings that the callbacks
     * set. It then writes the typed account into the intent of the LoginActivity found by
     * ActManager, under EXTRA_DATA, the same key initView reads here. Any other tip, including an
     * empty one, leaves the login intent unchanged.
     */
    private void smartTip(){
        String tipMsg = mTvTip.getText().toString();
        if(TextUtils.equals(tipMsg,getString(R.string.error_email_exist)) ||
                TextUtils.equals(tipMsg,getString(R.string.error_mobile_existed))){
            Activity loginActivity = ActManager.get().findActivity(LoginActivity.class);
            Intent intent = loginActivity.getIntent();
            intent.putExtra("EXTRA_DATA", mEtAccount.getText().toString());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected String getTitleName() {
        return null;
    }

    @Override
    protected void onBackClick() {
        // Runs before the superclass handles back, so the account is handed over before this
        // screen goes away.
        smartTip();
        super.onBackClick();
    }

    @Override
    protected void initActivity() {
        // Each presenter gets its callback view here; both must be attached before a register
        // click calls handle.
        mobileExistPresenter = new MobileExistPresenter();
        mobileExistPresenter.attachView(mobileExistView);
        emailExistPresenter = new EmailExistPresenter();
        emailExistPresenter.attachView(emailExistView);
    }

    @Override
    protected void initView() {
        mEtAccount.addTextChangedListener(editTextChaneListener);
        mEtPassword.addTextChangedListener(editTextChaneListener);
        // The keyboard's send action performs a click on the register button, so it goes through
        // the same checks and request.
        mEtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEND:
                        findViewById(R.id.tv_button).performClick();
                        return true;
                    default:
                }
                return false;
            }
        });
        // Fills in the account passed under EXTRA_DATA and puts the cursor at its end; without the
        // extra the field stays empty.
        mEtAccount.setText(getIntent().getStringExtra("EXTRA_DATA"));
        mEtAccount.setSelection(mEtAccount.length());
    }

    @OnClick({R.id.tv_login, R.id.tv_button, R.id.tv_question, R.id.tv_sm, R.id.tv_fast_login, R.id.aiv_clear_account, R.id.aiv_pwd_status})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_fast_login:
                // Returns to an existing quick-login screen by finishing the activities above it,
                // rather than starting a second one.
                if(ActManager.get().existActivity(FastLoginActivity.class)){
                    ActManager.get().finishAbove(FastLoginActivity.class);
                }else{
                    startActivity(new Intent(context, FastLoginActivity.class));
                }
                break;
            case R.id.aiv_clear_account:
                mEtAccount.setText(null);
                break;
            case R.id.aiv_pwd_status:
                // toggle between hidden and visible password text
                boolean isHidden = mEtPassword.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                // Only the exact type TYPE_CLASS_TEXT|TYPE_TEXT_VARIATION_PASSWORD counts as
                // hidden. Any other type, including the visible-password type set here, switches
                // back to hidden on the next tap. After the type change the cursor is put back at
                // the end.
                mAivPwdStatus.setImageResource(isHidden? R.drawable.ic_show_password:R.drawable.ic_hide_password);
                mEtPassword.setInputType(isHidden?InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD:(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
                mEtPassword.setSelection(mEtPassword.length());
                break;
            case R.id.tv_login:
                // Hands the account to login before finishing every activity above LoginActivity.
                smartTip();
                ActManager.get().finishAbove(LoginActivity.class);
                break;
            case R.id.tv_button:
                // Values are captured before the checks because checkAccountPassword and both
                // callback views read these fields.
                account = mEtAccount.getText().toString().trim();
                password = mEtPassword.getText().toString();
                MUtil.hideInputMethod(context, mEtPassword);
                if(!checkAccountPassword()){
                    return;
                }
                // The presenter is chosen by isMobileNO alone, not by locale; any account it
                // rejects is checked as an email.
                if(MUtil.isMobileNO(account)){
                    mobileExistPresenter.handle(context);
                }else{
                    emailExistPresenter.handle(context);
                }
                break;
            case R.id.tv_question:
                Intent intent = new Intent(context, SleepQuestionActivity.class);
                startActivity(intent);
                // Both info screens open with the push_bottom_in enter animation and the
                // anim_blank exit animation.
                overridePendingTransition(R.anim.push_bottom_in, R.anim.anim_blank);
                break;
            case R.id.tv_sm:
                Intent stren = new Intent(context, StatementActivity.class);
                startActivity(stren);
                overridePendingTransition(R.anim.push_bottom_in, R.anim.anim_blank);
                break;
            default:
                break;
        }
    }
}
