/*
 * Lets a user start password recovery from a single account field that takes a mobile number or an
 * email address. On Next, the trimmed text is stored in `account`, checked locally, and then sent
 * to one of two presenters to ask whether the account exists. Each presenter's attached view reads
 * the same `account` field as its request parameter and, on a positive answer, opens
 * VerifyPhoneEmailActivity with the account and an entrance code. The presenters must be attached
 * in initActivity before any click, and both are stopped in onDestroy.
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
 * 找回密码
 */

public class FindBackPasswordActivity extends BaseActivity {

    @BindView(R.id.tv_error)
    TextView tvError;
    @BindView(R.id.et_account)
    CustomUnderlineEditText etAccount;
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.aiv_clear_account)
    AppImageView mAivClearAccount;

    /**
     * Set only when Next is tapped and read later by both lookup callbacks, so a result always
     * pairs with the most recently submitted account.
     */
    private String account;
    private MobileExistPresenter mobileExistPresenter;
    private EmailExistPresenter emailExistPresenter;

    /**
     * Callback for the mobile lookup; getParam hands the presenter the stored account and
     * onSuccess decides where to go.
     */
    private BaseParamErrorView<AccountExistBean> mobileExistView = new BaseParamErrorView<AccountExistBean>() {

        @Override
        public Object getParam() {
            return account;
        }

        @Override
        public void onSuccess(AccountExistBean mbileExistBean) {
            // A null bean is ignored: no navigation and no error text.
            if (mbileExistBean == null) {
                return;
            }
            if (mbileExistBean.isExists()) {
                Intent intent = new Intent(context, VerifyPhoneEmailActivity.class);
                // Entrance 3 marks the mobile branch and the email branch sends 4, so the
                // receiving screen can tell which lookup matched.
                intent.putExtra("entrance", 3);
                intent.putExtra("account", account);
                startActivity(intent);
            } else {
                // The error stays visible until the watcher clears it, which needs the field to be
                // non-empty.
                tvError.setText(getString(R.string.error_user_not_exists));
            }
        }

        @Override
        public void onErrorMsg(String errorCode) {
            // A failed request gives a toast instead of inline text, so any earlier message in
            // tvError is left as it was.
            showToast(R.string.tip_load_fail);
        }
    };

    /**
     * Same as the mobile callback except that a match is sent with entrance 4.
     */
    private BaseParamErrorView<AccountExistBean> emailExistView = new BaseParamErrorView<AccountExistBean>() {

        @Override
        public Object getParam() {
            return account;
        }

        @Override
        public void onSuccess(AccountExistBean bean) {
            if (bean == null) {
                return;
            }
            if (bean.isExists()) {
                Intent intent = new Intent();
                intent.setClass(context, VerifyPhoneEmailActivity.class);
                intent.putExtra("entrance", 4);
                intent.putExtra("account", account);
                context.startActivity(intent);
            } else {
                tvError.setText(getString(R.string.error_user_not_exists));
            }
        }

        @Override
        public void onErrorMsg(String errorCode) {
            showToast(R.string.tip_load_fail);
        }
    };

    /**
     * Error text is cleared only while the field has text; emptying the field leaves the last
     * error in place but hides the clear icon.
     */
    private SimpleTextWatcher editTextChaneListener = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            boolean accountFilled = etAccount.getText().length() != 0;
            if (accountFilled) {
                tvError.setText("");
            }
            mAivClearAccount.setVisibility(accountFilled ? View.VISIBLE : View.GONE);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_back_password;
    }

    @Override
    protected String getTitleName() {
        return "";
    }

    @Override
    protected void initActivity() {
        // Each presenter gets its view here, and handle in onViewClicked depends on that view for
        // its parameter and results.
        mobileExistPresenter = new MobileExistPresenter();
        mobileExistPresenter.attachView(mobileExistView);
        emailExistPresenter = new EmailExistPresenter();
        emailExistPresenter.attachView(emailExistView);
    }

    @Override
    protected void initView() {
        etAccount.addTextChangedListener(editTextChaneListener);
    }

    @Override
    protected void onDestroy() {
        mobileExistPresenter.onStop();
        emailExistPresenter.onStop();
        super.onDestroy();
    }

    @OnClick({R.id.aiv_clear_account, R.id.tv_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.aiv_clear_account:
                // Setting null empties the field, and the watcher then hides the clear icon.
                etAccount.setText(null);
                break;
            case R.id.tv_next:
                // Trimming means stray spaces around the account don't fail validation or reach
                // the server.
                account = etAccount.getText().toString().trim();
                MUtil.hideInputMethod(context, etAccount);
                if (!checkAccount()) {
                    return;
                }
                // The route is chosen by isMobileNO alone, without regard to locale: anything it
                // accepts is looked up as a phone number, and everything else is looked up as an
                // email address.
                if (MUtil.isMobileNO(account)) {
                    mobileExistPresenter.handle(context);
                } else {
                    emailExistPresenter.handle(context);
                }
                break;
        }
    }

    /**
     * 账号检查
     */
    private boolean checkAccount() {
        if (TextUtils.isEmpty(account)) {
            tvError.setText(getString(R.string.error_account_not_empty));
            return false;
        }
        // Because && binds tighter than ?:, an account is checked as a mobile number only when the
        // locale is Chinese and the text is all digits; in every other case it must pass isEmail,
        // so in another locale a string of digits is held to the email rule.
        boolean isValidate = MUtil.isChinaLocal(context) && TextUtils.isDigitsOnly(account) ?
                MUtil.isMobileNO(account) :
                MUtil.isEmail(account);
        if (!isValidate) {
            tvError.setText(getString(R.string.error_account_format));
            return false;
        }
        return true;
    }

}
