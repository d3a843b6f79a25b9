/*
 * Account management screen that shows the user's nickname and account name, and whether a phone
 * number and an email are bound. Each onResume shows the phone row only for a China locale. It
 * also reloads the bind map and user info through presenters, whose results arrive in the three
 * view fields. The bind flags decide whether tapping a row asks to unbind or opens
 * BindMobileEmailActivity. platformName is shared state: showUnbindDialog sets it, the unbind
 * presenter reads it through getParam, and a successful unbind uses it to clear the matching flag.
 */
package com.dorrebex.mh.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorrebex.mh.R;
import com.dorrebex.mh.cache.MGlobal;
import com.dorrebex.mh.service.entity.BindMapBean;
import com.dorrebex.mh.service.entity.UserBean;
import com.dorrebex.mh.service.presenter.GetBindMapPresenter;
import com.dorrebex.mh.service.presenter.UnbindAccountPresenter;
import com.dorrebex.mh.service.presenter.UserInfoPresenter;
import com.dorrebex.mh.service.view.BaseErrorView;
import com.dorrebex.mh.service.view.BaseParamErrorView;
import com.dorrebex.mh.ui.base.BaseActivity;
import com.dorrebex.mh.util.MUtil;
import com.dorrebex.mh.util.SpUtil;
import com.dorrebex.mh.widget.dialog.CommonDialog;

public class AccountBindActivity extends BaseActivity {
    @BindView(R.id.layout_bind_phone)
    RelativeLayout layoutBindPhone;
    @BindView(R.id.tv_bind_email)
    TextView tvBindEmail;
    @BindView(R.id.tv_bind_phone)
    TextView tvBindPhone;
    @BindView(R.id.tv_nick)
    TextView mTvNick;
    @BindView(R.id.tv_account)
    TextView mTvAccount;
    /**
     * Button labels, loaded in initActivity and empty until then.
     */
    private String tvToBind = "";
    private String tvHadBind = "";
    /**
     * Bind flags from the last bind-map result; false until that result arrives.
     */
    private boolean mobile;
    private boolean email;
    /**
     * True when the loaded user has has_password 0; reset to false if loading fails, and passed on
     * to the bind screen.
     */
    private boolean needPassword;
    /**
     * "mobile" or "email" once an unbind dialog has opened; any other value maps to an empty label
     * and changes no flag.
     */
    private String platformName = "";
    private UserBean mUserBean;
    private UnbindAccountPresenter unbindAccountPresenter;
    private GetBindMapPresenter getBindMapPresenter;
    private UserInfoPresenter userInfoPresenter;

    /**
     * e.g. "email" gives the text_platform_email string.
     */
    private String getPlatformTextName() {
        switch (platformName) {
            case "mobile":
                return getString(R.string.text_platform_phone);
            case "email":
                return getString(R.string.text_platform_email);
            default:
                return "";
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_bind;
    }

    @Override
    protected String getTitleName() {
        return getString(R.string.title_account_manager);
    }

    @Override
    protected void initActivity() {
        tvToBind = getString(R.string.text_to_bind);
        tvHadBind = getString(R.string.text_had_bind);
        // The views are field initialisers, so they already exist when they are attached here.
        getBindMapPresenter = new GetBindMapPresenter();
        getBindMapPresenter.attachView(getBinMapView);
        unbindAccountPresenter = new UnbindAccountPresenter();
        unbindAccountPresenter.attachView(unbindAccountView);
        userInfoPresenter = new UserInfoPresenter();
        userInfoPresenter.attachView(userInfoView);
    }

    @Override
    protected void initView() {
        UserBean userBean = MGlobal.get().getUserBean();
        if (userBean != null) {
            String nick = userBean.getNick();
            mTvNick.setText(TextUtils.isEmpty(nick) ? getString(R.string.tv_empty) : nick);
        } else {
            mTvNick.setText(R.string.tv_empty);
        }
    }

    /**
     * The bind map is required for this screen: a failure shows a toast and closes the activity. A
     * null result leaves the flags and buttons untouched.
     */
    private BaseErrorView<BindMapBean> getBinMapView = new BaseErrorView<BindMapBean>() {
        @Override
        public void onErrorMsg(String msg) {
            showToast(R.string.tip_load_fail);
            context.finish();
        }

        @Override
        public void onSuccess(BindMapBean bindMapBean) {
            if (bindMapBean == null) return;
            mobile = bindMapBean.isMobile();
            email = bindMapBean.isEmail();
            showViewWithData();
        }
    };
    private BaseParamErrorView<String> unbindAccountView = new BaseParamErrorView<String>() {
        @Override
        public Object getParam() {
            return platformName;
        }

        @Override
        public void onErrorMsg(String msg) {
            switch (msg) {
                // This message opens the only-account result dialog; any other message gets the
                // generic failure toast.
                case "error_account_should_more_than_one":
                    showResultDialog(true);
                    break;
                default:
                    showToast(R.string.tip_load_fail);
                    break;
            }
        }

        @Override
        public void onSuccess(String status) {
            // Success means the platform in platformName is now unbound, so its flag is cleared
            // and the buttons are redrawn.
            showPlatformBindStatus(false);
        }
    };

    private BaseErrorView<UserBean> userInfoView = new BaseErrorView<UserBean>() {
        @Override
        public void onErrorMsg(String msg) {
            needPassword = false;
        }

        @Override
        public void onSuccess(UserBean userBean) {
            if (userBean == null) return;
            needPassword = userBean.getHas_password() == 0;
            mUserBean = userBean;
            // The user is also cached globally and the nick stored under "sp_nick", where initView
            // and other screens can read it.
            MGlobal.get().setUserBean(userBean);
            String nick = userBean.getNick();
            mTvNick.setText(TextUtils.isEmpty(nick) ? getString(R.string.tv_empty) : nick);
            SpUtil.put("sp_nick", userBean.getNick());
        }
    };

    @Override
    protected void onDestroy() {
        // Stops all three presenters attached in initActivity.
        getBindMapPresenter.onStop();
        unbindAccountPresenter.onStop();
        userInfoPresenter.onStop();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        layoutBindPhone.setVisibility(MUtil.isChinaLocal(context) ? View.VISIBLE : View.GONE);
        mTvAccount.setText(SpUtil.get("username", ""));
        // Reloading on every resume refreshes the bind states after returning from the bind or
        // edit screen.
        getBindMapPresenter.handle(context);
        userInfoPresenter.handle(context);
    }

    @OnClick({R.id.aiv_edit, R.id.tv_bind_phone, R.id.tv_bind_email})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.aiv_edit:
                // Falls back to the globally cached user when user info has not loaded yet;
                // entrance 3 is passed to UserInfoActivity.
                if (mUserBean == null) {
                    mUserBean = MGlobal.get().getUserBean();
                }
                startActivity(new Intent(context, UserInfoActivity.class)
                        .putExtra("entrance", 3)
                        .putExtra("editUser", mUserBean));
                break;
            case R.id.tv_bind_phone:
                // A bound platform offers unbinding; an unbound one opens the bind screen with
                // entrance 1 for phone or 2 for email.
                if (mobile) {
                    showUnbindDialog("mobile");
                } else {
                    redirectActivity(1);
                }
                break;
            case R.id.tv_bind_email:
                if (email) {
                    showUnbindDialog("email");
                } else {
                    redirectActivity(2);
                }
                break;
        }
    }

    private void redirectActivity(int type) {
        Intent intent = new Intent(context, BindMobileEmailActivity.class);
        intent.putExtra("entrance", type);
        intent.putExtra("needPassword", needPassword);
        startActivity(intent);
    }

    /**
     * Bound shows the had-bind label on purple_4; unbound shows the to-bind label on purple_3.
     */
    private void setBindTextAndBackground(TextView textView, boolean ifBind) {
        textView.setText(ifBind ? tvHadBind : tvToBind);
        textView.setBackgroundResource(ifBind ?
                R.drawable.shape_button_bg_purple_4 : R.drawable.shape_button_bg_purple_3);
    }

    private void showViewWithData() {
        setBindTextAndBackground(tvBindPhone, mobile);
        setBindTextAndBackground(tvBindEmail, email);
    }

    private void showUnbindDialog(String platform) {
        // Must be set first, because the dialog message and the later getParam call both read it.
        platformName = platform;
        CommonDialog.Builder builder = new CommonDialog.Builder(context, 1);
        builder.setTitleContent(getString(R.string.tip_unbind), getString(R.string.tip_unbind_confirm, getPlatformTextName()));
        builder.setLeftRightText(getString(R.string.tv_cancel), getString(R.string.tv_confirm));
        builder.setRightClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                unbindAccountPresenter.handle(context);
            }
        });
        builder.create().show();
    }

    /**
     * ifUnbind picks the unbind title with the only-account message, otherwise the bind-account
     * title with the third-party message; in this class it is only called with true.
     */
    private void showResultDialog(boolean ifUnbind) {
        CommonDialog.Builder builder = new CommonDialog.Builder(context, 6);
        builder.setTitleContent(getString(ifUnbind ? R.string.tip_unbind : R.string.tip_bind_account),
                getString(ifUnbind ?
                        R.string.tip_only_account : R.string.tip_third_bind_other));
        builder.create().show();
    }

    /**
     * Only "mobile" or "email" change a flag; the buttons are redrawn in every case.
     */
    private void showPlatformBindStatus(boolean ifBind) {
        switch (platformName) {
            case "mobile":
                mobile = ifBind;
                break;
            case "email":
                email = ifBind;
                break;
        }
        showViewWithData();
    }
}
