/*
 * Hosts the login and registration pages in a tabbed pager, offers sign-in through social
 * platforms, and shows login errors that other screens post on the event bus. The entrance value,
 * read from the intent in initData, selects which notice handleEntrance shows. Every platform
 * button, and the login button on the login page, first passes through checkStatementAgreed, which
 * blocks the action with a dialog until the statement box is ticked. A successful platform login
 * stores login mode 3, opens CommonSuccessActivity and finishes this screen. The bus subscription
 * is held in disposable and disposed in onDestroy.
 */
package com.dorrebex.mh.ui.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;

import com.dorrebex.mh.R;
import com.dorrebex.mh.utils.CommonUtils;
import com.dorrebex.mh.utils.PreferenceStore;
import com.dorrebex.mh.service.login.LoginTask;
import com.dorrebex.mh.service.event.BusEvent;
import com.dorrebex.mh.service.event.EventBus;
import com.dorrebex.mh.service.event.EventSubscriber;
import com.dorrebex.mh.service.event.RxUtils;
import com.dorrebex.mh.service.entity.LoginRegisterBean;
import com.dorrebex.mh.ui.base.BaseActivity;
import com.dorrebex.mh.ui.adapter.LoginPagerAdapter;
import com.dorrebex.mh.widget.CommonDialog;

import io.reactivex.disposables.Disposable;

public class LoginRegisterActivity extends BaseActivity {

	@BindView(R.id.tl_login_register)
	TabLayout tlLoginRegister;
	@BindView(R.id.tv_error)
	TextView tvError;
	@BindView(R.id.vp_login_register)
	ViewPager vpLoginRegister;
	@BindView(R.id.tv_statement)
	TextView tvStatement;
	@BindView(R.id.cb_statement)
	CheckBox cbStatement;
	@BindView(R.id.tv_question)
	TextView tvQuestion;
	@BindView(R.id.aiv_facebook)
	AppCompatImageView aivFacebook;
	@BindView(R.id.aiv_twitter)
	AppCompatImageView aivTwitter;
	@BindView(R.id.aiv_sina)
	AppCompatImageView aivSina;
	@BindView(R.id.aiv_weChart)
	AppCompatImageView aivWeChart;

	/**
	 * Stays -1 when the intent has no entrance extra, which handleEntrance treats as no notice to
	 * show.
	 */
	private int entrance = -1;
	/**
	 * Holds the bus subscription from observeLoginError so it can be disposed before resubscribing
	 * and again in onDestroy.
	 */
	private Disposable disposable;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_login_register;
	}

	@Override
	protected String getToolbarTitle() {
		return null;
	}

	@Override
	protected void initData() {
		entrance = getIntent().getIntExtra("entrance", -1);
		// Clears the push alias each time this screen sets up its data.
		JPushInterface.deleteAlias(this, 0);
	}

	@Override
	protected void initView() {
		// The WeChat button is hidden, not just disabled, when CommonUtils reports it unavailable,
		// so its click case cannot be reached then.
		boolean hasWeChart = CommonUtils.isWeChatAvailable(activity);
		aivWeChart.setVisibility(hasWeChart ? View.VISIBLE : View.GONE);

		tvStatement.setText(getText(R.string.text_statement));
		// dp2px converts 10 dp to pixels for the current screen density, so the gap between pages
		// scales with the device.
		vpLoginRegister.setPageMargin(CommonUtils.dp2px(activity, 10.0F));

		FragmentManager manager = getSupportFragmentManager();
		LoginPagerAdapter pagerAdapter = new LoginPagerAdapter(manager, activity);
		vpLoginRegister.setAdapter(pagerAdapter);

		// Linking the TabLayout to the pager builds the tabs from the adapter's pages, and fixed
		// mode spreads them across the width instead of scrolling.
		tlLoginRegister.setupWithViewPager(vpLoginRegister);
		tlLoginRegister.setTabMode(TabLayout.MODE_FIXED);
		handleEntrance();

		observeLoginError();
	}

	@OnClick({R.id.aiv_facebook, R.id.aiv_twitter, R.id.aiv_sina,
			  R.id.aiv_weChart, R.id.tv_statement, R.id.tv_question})
	public void onViewClicked(View view) {
		// Each social button returns early when checkStatementAgreed reports the box unticked. The
		// statement and help links open whatever the box's state, and both slide up from the
		// bottom.
		switch (view.getId()) {
			case R.id.aiv_facebook:
				if (checkStatementAgreed()) return;
				loginWithPlatform(Facebook.NAME);
				break;
			case R.id.aiv_twitter:
				if (checkStatementAgreed()) return;
				loginWithPlatform(Twitter.NAME);
				break;
			case R.id.aiv_sina:
				if (checkStatementAgreed()) return;
				loginWithPlatform(SinaWeibo.NAME);
				break;
			case R.id.aiv_weChart:
				if (checkStatementAgreed()) return;
				loginWithPlatform(Wechat.NAME);
				break;
			case R.id.tv_statement: {
				Intent intent = new Intent(activity, StatementActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_bottom_in, R.anim.anim_blank);
			}
			break;
			case R.id.tv_question: {
				Intent intent = new Intent(activity, HelpActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_bottom_in, R.anim.anim_blank);
			}
			break;
		}
	}

	/**
	 * Called by LoginTask after a platform login. It records login mode 3, which LoginFragment
	 * checks so it does not prefill the account field. It saves the returned bean with an empty
	 * account name, then moves on to CommonSuccessActivity.
	 */
	private LoginTask.LoginListener loginListener = new LoginTask.LoginListener() {
		@Override
		public void onSuccess(String code, LoginRegisterBean bean, String username) {
			PreferenceStore.put("way_of_login", 3);
			PreferenceStore.saveLoginInfo(bean, "");

			Intent intent = new Intent();
			intent.setClass(LoginRegisterActivity.this.activity, CommonSuccessActivity.class);
			// Passes entrance 1, the same value LoginFragment passes after a password login.
			intent.putExtra("entrance", 1);
			LoginRegisterActivity.this.activity.startActivity(intent);
			LoginRegisterActivity.this.activity.finish();
		}
	};

	/**
	 * Returns true when the statement box is not ticked, after showing a prompt dialog, so callers
	 * treat true as stop. LoginFragment also calls this by casting its host activity to this
	 * class.
	 */
	public boolean checkStatementAgreed() {
		if (!cbStatement.isChecked()) {
			CommonDialog.PromptDialog dialog = new CommonDialog.PromptDialog(activity, 6);
			dialog.setTitleAndMessage(getString(R.string.text_prompt),
					 getString(R.string.text_statement_prompt));
			dialog.create().show();
			return true;
		}
		return false;
	}
	/**
	 * login with the platform
	 * @param p platform's name
	 */
	private void loginWithPlatform(String p) {
		// An empty or null platform name does nothing.
		if (TextUtils.isEmpty(p)) return;
		LoginTask t = new LoginTask(LoginRegisterActivity.this.activity);
		t.setPlatform(p);
		t.setListener(loginListener);
		t.start(false);
	}

	private void handleEntrance() {
		// -1 means there is no extra. A value of 1 shows the kicked-out dialog and 2 shows a
		// login-expired tip; any other value falls through the switch and nothing is shown.
		if (entrance ==-1) return;
		switch (entrance) {
			case 1:
				showKickedOutDialog();
				break;
			case 2:
				showTip(getString(R.string.tip_login_expired));
				break;
		}
	}

	private void showKickedOutDialog() {
		CommonDialog.PromptDialog dialog = new CommonDialog.PromptDialog(activity, 9);
		// The message embeds the current time as HH:mm, for example 09:05, taken at the moment the
		// dialog is built.
		dialog.setMessage(getString(R.string.tip_kicked_out, CommonUtils.getCurrentTime("HH:mm")));
		dialog.create().show();
	}

	private void observeLoginError() {
		// Disposing any earlier subscription first means a repeated call does not leave two
		// listeners writing to tvError.
		RxUtils.dispose(disposable);
		disposable = EventBus.getInstance().toObservable(BusEvent.class)
				.subscribe(new EventSubscriber<BusEvent>() {
					@Override
					protected void onEvent(BusEvent event) {
						if (event == null) return;
						// Only type 3 is handled, and its message replaces the error text.
						// LoginFragment posts an empty type-3 message to clear it.
						switch (event.getType()) {
							case 3:
								tvError.setText(event.getMessage());
								break;
						}
					}
				});
		RxUtils.add(disposable);
	}

	@Override
	protected void onBackClicked() {
		super.onBackClicked();
		System.exit(0);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stops delivery of bus events once the activity is being destroyed.
		RxUtils.dispose(disposable);
		super.onDestroy();
	}
}
