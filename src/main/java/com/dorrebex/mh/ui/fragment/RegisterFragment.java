/*
 * Registration screen that checks an account, either a phone number or an email, and a password,
 * asks the server whether the account is already taken, and opens the verification screen when it
 * is free. A click reads both fields into shared fields and validates them, then fires the phone
 * or the email existence request. That request's callback reads the same account field and
 * forwards the account and password. Input and "already exists" errors are posted as type 3 events
 * on the app event bus.
 */
package com.dorrebex.mh.ui.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorrebex.mh.R;
import com.dorrebex.mh.service.bus.BusEvent;
import com.dorrebex.mh.service.bus.EventBus;
import com.dorrebex.mh.service.callback.RequestCallback;
import com.dorrebex.mh.service.entity.AccountExistBean;
import com.dorrebex.mh.service.request.EmailExistRequest;
import com.dorrebex.mh.service.request.PhoneExistRequest;
import com.dorrebex.mh.ui.activity.LoginRegisterActivity;
import com.dorrebex.mh.ui.activity.VerifyPhoneEmailActivity;
import com.dorrebex.mh.ui.base.BaseFragment;
import com.dorrebex.mh.ui.listener.SimpleTextWatcher;
import com.dorrebex.mh.util.CommonUtils;
import com.dorrebex.mh.widget.text.CustomUnderlineEditText;

public class RegisterFragment extends BaseFragment {

    @BindView(R.id.aet_register_account)
    CustomUnderlineEditText aetRegisterAccount;
    @BindView(R.id.aet_register_password)
    CustomUnderlineEditText aetRegisterPassword;
    @BindView(R.id.tv_register)
    TextView tvRegister;

    /**
     * Created and given their callbacks in initPresenters, so they are set before any click or
     * onDestroyView uses them.
     */
    private PhoneExistRequest phoneExistRequest;
    private EmailExistRequest emailExistRequest;

    /**
     * Written on each register click and read later by the callbacks, so the values sent and
     * forwarded are those of the latest click.
     */
    private String account;
    private String password;

    //注册检测手机号
    private RequestCallback<AccountExistBean> phoneCheckCallback = new RequestCallback<AccountExistBean>() {

        @Override
        public Object getParam() {
            // Supplies the account captured at click time as the existence check's parameter.
            return account;
        }

        @Override
        public void onSuccess(AccountExistBean accountExistBean) {
            // A null body is ignored: neither an error event nor navigation follows.
            if (accountExistBean == null) {
                return;
            }

            if (accountExistBean.isExists()) {
                EventBus.getInstance().post(new BusEvent(3, getString(R.string.error_mobile_existed)));
            } else {
                Intent intent = new Intent();
                intent.setClass(activity, VerifyPhoneEmailActivity.class);
                // Entrance 1 marks this phone path; the email callback sends 2 with the same
                // account and password extras.
                intent.putExtra("entrance", 1);
                intent.putExtra("account", account);
                intent.putExtra("password", password);
                activity.startActivity(intent);
            }
        }

        @Override
        public void onFailure(String error) {
            // A failed request only shows a toast; unlike format errors it posts no bus event.
            showToast(R.string.tip_load_fail);
        }
    };

    private RequestCallback<AccountExistBean> emailCheckCallback = new RequestCallback<AccountExistBean>() {

        @Override
        public Object getParam() {
            return account;
        }

        @Override
        public void onSuccess(AccountExistBean accountExistBean) {
            if (accountExistBean == null) {
                return;
            }

            if (accountExistBean.isExists()) {
                EventBus.getInstance().post(new BusEvent(3, getString(R.string.error_email_exist)));
            } else {
                Intent intent = new Intent();
                intent.setClass(activity, VerifyPhoneEmailActivity.class);
                intent.putExtra("entrance", 2);
                intent.putExtra("account", account);
                intent.putExtra("password", password);
                activity.startActivity(intent);
            }
        }

        @Override
        public void onFailure(String error) {
            showToast(R.string.tip_load_fail);
        }
    };

    private SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit of either field; while at least one field holds text it posts
            // a type 3 event with empty text, the same event type this class uses for error
            // messages.
            if (aetRegisterAccount.getText().length() != 0 || aetRegisterPassword.getText().length() != 0) {
                EventBus.getInstance().post(new BusEvent(3, ""));
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_register;
    }

    @Override
    protected void initPresenters() {
        phoneExistRequest = new PhoneExistRequest();
        phoneExistRequest.setCallback(phoneCheckCallback);
        emailExistRequest = new EmailExistRequest();
        emailExistRequest.setCallback(emailCheckCallback);
    }

    @Override
    protected void initViews() {
        aetRegisterPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);  //密码不等于数字
        aetRegisterPassword.setTypeface(Typeface.DEFAULT);

        aetRegisterAccount.addTextChangedListener(textWatcher);
        aetRegisterPassword.addTextChangedListener(textWatcher);
    }

    @Override
    public void onDestroyView() {
        phoneExistRequest.cancel();
        emailExistRequest.cancel();
        super.onDestroyView();
    }

    @OnClick(R.id.tv_register)
    public void onViewClicked() {
        // Casts the host, so this fragment must live in LoginRegisterActivity; a blocked click
        // leaves the stored account and password unchanged.
        if (((LoginRegisterActivity) activity).isClickBlocked()) {
            return;
        }

        // The account is trimmed so surrounding spaces do not fail the format checks, while the
        // password is kept exactly as typed.
        account = aetRegisterAccount.getText().toString().trim();
        password = aetRegisterPassword.getText().toString();

        CommonUtils.hideSoftInput(activity, aetRegisterPassword);

        // A failed check has already posted its own error event, so the click just stops here.
        if (!checkInput()) {
            return;
        }

        // Only isPhoneNumber picks the request; checkInput has already required the account to be
        // a valid phone number or a valid email.
        if (CommonUtils.isPhoneNumber(account)) {   //手机号
            phoneExistRequest.request(activity);
        } else {    //邮箱
            emailExistRequest.request(activity);
        }
    }

    private boolean checkInput() {
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            EventBus.getInstance().post(new BusEvent(3, getString(R.string.error_account_password_not_empty)));
            return false;
        }

        // The phone format applies only when phone accounts are supported and the account is all
        // digits; otherwise the account must be an email. An all-digit account on a device without
        // phone support therefore fails as a bad email.
        if (!CommonUtils.isPhoneAccountSupported(activity) || !TextUtils.isDigitsOnly(account)) {
            if (!CommonUtils.isEmail(account)) {
                EventBus.getInstance().post(new BusEvent(3, getString(R.string.error_account_format)));
                return false;
            }
        } else {
            if (!CommonUtils.isPhoneNumber(account)) {
                EventBus.getInstance().post(new BusEvent(3, getString(R.string.error_account_format)));
                return false;
            }
        }

        // Checked last, so when both fields are wrong the account error is the one reported.
        if (!CommonUtils.isValidPassword(password)) {
            EventBus.getInstance().post(new BusEvent(3, getString(R.string.error_password_format)));
            return false;
        }

        return true;
    }

}
