/*
 * Provides the account-and-password login page. It validates the input, sends a LoginRequest and
 * reports every error by posting a type-3 BusEvent, which the host activity shows as error text.
 * initRequest must create loginRequest and attach loginCallback before the login button is tapped,
 * since onViewClicked executes the request and the callback reads the account and password stored
 * just before. A successful login records mode 1, saves the result with the typed account and
 * opens CommonSuccessActivity. Typing in either field clears the shown error, and a previous
 * non-platform login prefills the account field.
 */
package com.dorrebex.mh.ui.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorrebex.mh.R;
import com.dorrebex.mh.utils.CommonUtils;
import com.dorrebex.mh.utils.PreferenceStore;
import com.dorrebex.mh.service.event.BusEvent;
import com.dorrebex.mh.service.event.EventBus;
import com.dorrebex.mh.service.request.LoginRequest;
import com.dorrebex.mh.service.entity.LoginRegisterBean;
import com.dorrebex.mh.service.callback.RequestCallback;
import com.dorrebex.mh.ui.base.BaseFragment;
import com.dorrebex.mh.ui.activity.CommonSuccessActivity;
import com.dorrebex.mh.ui.activity.FindBackPasswordActivity;
import com.dorrebex.mh.ui.activity.LoginRegisterActivity;
import com.dorrebex.mh.ui.listener.SimpleTextWatcher;
import com.dorrebex.mh.widget.CommonDialog;
import com.dorrebex.mh.widget.text.CustomUnderlineEditText;

import java.util.HashMap;
import java.util.Map;

public class LoginFragment extends BaseFragment {

	@BindView(R.id.aet_login_account)
	CustomUnderlineEditText aetLoginAccount;
	@BindView(R.id.aet_login_password)
	CustomUnderlineEditText aetLoginPassword;
	@BindView(R.id.tv_forget_password)
	TextView tvForgetPassword;
	@BindView(R.id.tv_login_in)
	TextView tvLoginIn;

	/**
	 * Copied from the input fields on each login tap and read by getParams, so the request sends
	 * what was typed at that moment.
	 */
	private String account;
	private String password;
	private LoginRequest loginRequest;

	/**
	 * 检查输入 验证
	 */
	private boolean validateInput() {
		// The checks run in order and stop at the first failure, so only one message is posted.
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
			EventBus.getInstance().post(new BusEvent(3, getString(R.string.error_account_password_not_empty)));
			return false;
		}

		if (TextUtils.isDigitsOnly(account)) {
			if (!CommonUtils.isValidPhone(account)) {
				EventBus.getInstance().post(new BusEvent(3, getString(R.string.error_account_format)));
				return false;
			}
		} else {
			if (!CommonUtils.isValidEmail(account)) {
				EventBus.getInstance().post(new BusEvent(3, getString(R.string.error_account_format)));
				return false;
			}
		}

		if (!CommonUtils.isValidPassword(password)) {
			EventBus.getInstance().post(new BusEvent(3, getString(R.string.error_password_format)));
			return false;
		}

		return true;
	}

	@Override
	protected void initRequest() {
		loginRequest = new LoginRequest();
		loginRequest.setCallback(loginCallback);
	}

	@Override
	protected void initView() {
		// The text class combined with the password variation masks the input. Resetting the
		// typeface after changing the input type keeps the field in the default font.
		aetLoginPassword.setInputType(InputType.TYPE_CLASS_TEXT
										  | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		aetLoginPassword.setTypeface(Typeface.DEFAULT);

		/*## listening text change ##*/
		aetLoginAccount.addTextChangedListener(textWatcher);
		aetLoginPassword.addTextChangedListener(textWatcher);

		// The account is prefilled only after a non-platform login: -1 means nothing is stored,
		// and 3 is the value LoginRegisterActivity stores after a platform login.
		int wayOfLogin = PreferenceStore.getInt("way_of_login", -1);
		if (wayOfLogin != -1 && wayOfLogin != 3) {
			String username = PreferenceStore.getString("username", "");
			aetLoginAccount.setText(username);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_login;
	}

	@OnClick({R.id.tv_forget_password, R.id.tv_login_in})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.tv_forget_password: {
				Intent intent = new Intent(activity, FindBackPasswordActivity.class);
				startActivity(intent);
			}
			break;
			case R.id.tv_login_in: {
				// Stops before reading the fields when the host's statement box is unticked. The
				// cast requires this fragment to be hosted by LoginRegisterActivity.
				if (((LoginRegisterActivity) activity).checkStatementAgreed()) return;

				// Only the account is trimmed; the password is sent exactly as typed, including
				// any spaces.
				account = aetLoginAccount.getText().toString().trim();
				password = aetLoginPassword.getText().toString();

				// Hides the keyboard whether or not validation then passes.
				CommonUtils.hideSoftInput(activity, aetLoginPassword);

				if (!validateInput()) return;
				loginRequest.execute(activity);
			}
			break;
		}
	}

	private RequestCallback<LoginRegisterBean> loginCallback =
			new RequestCallback<LoginRegisterBean>() {
				@Override
				public Map<String, String> getParams() {
					Map<String, String> p = new HashMap<>();
					p.put("loginname", LoginFragment.this.account);
					p.put("password", LoginFragment.this.password);
					p.put("mobile_device", CommonUtils.getDeviceName(LoginFragment.this.activity));
					return p;
				}

				@Override
				public void onSuccess(LoginRegisterBean data) {
					// A null body is ignored, leaving the user on this page with no message.
					if (data == null) return;

					PreferenceStore.put("way_of_login", 1);
					// Unlike a platform login, this one saves the typed account alongside the
					// result.
					PreferenceStore.saveLoginInfo(data, LoginFragment.this.account);

					Intent intent = new Intent();
					intent.setClass(LoginFragment.this.activity, CommonSuccessActivity.class);
					intent.putExtra("entrance", 1);
					LoginFragment.this.activity.startActivity(intent);
					LoginFragment.this.activity.finish();
				}

				@Override
				public void onFailure(final String code) {
					BusEvent busEvent = null;
					// user_locked shows a dialog and posts nothing. Every other code maps to a
					// message, and unknown codes get the generic login-failed text. A null code
					// would throw, because a switch on a String dereferences it.
					switch (code) {
						case "user_locked":
							showAccountLockedDialog();
							return;
						case "user_not_exists":
							busEvent = new BusEvent(3,
													LoginFragment.this.getString(R.string.error_user_not_exists));
							break;
						case "login_failed":
							busEvent = new BusEvent(3,
													LoginFragment.this.getString(R.string.error_with_account_psw));
							break;
						default:
							busEvent = new BusEvent(3,
													LoginFragment.this.getString(R.string.error_login_failed));
							break;
					}
					EventBus.getInstance().post(busEvent);
				}
			};

	private void showAccountLockedDialog() {
		CommonDialog.PromptDialog pd = new CommonDialog.PromptDialog(activity, 6);
		pd.setTitleAndMessage(LoginFragment.this.getString(R.string.text_prompt),
			 LoginFragment.this.getString(R.string.error_user_locked));
		pd.create().show();
	}

	private SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			// If either field is non-empty, the error is cleared by posting an empty type-3
			// message. When both fields are emptied, the current error stays.
			int l1 = LoginFragment.this.aetLoginAccount.getText().length();
			int l2 = LoginFragment.this.aetLoginPassword.getText().length();
			if (l1 != 0 || l2 != 0) {
				EventBus.getInstance().post(new BusEvent(3, ""));
			}
		}
	};

	@Override
	public void onDestroyView() {
		// Cancels any request still in flight so its callback does not touch this fragment after
		// its view is gone.
		loginRequest.cancel();
		super.onDestroyView();
	}

}
