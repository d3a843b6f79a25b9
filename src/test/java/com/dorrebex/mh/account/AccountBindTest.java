package com.dorrebex.mh.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dorrebex.mh.AppHost;
import com.dorrebex.mh.R;
import com.dorrebex.mh.ui.activity.AccountBindActivity;
import com.dorrebex.mh.ui.activity.BindMobileEmailActivity;
import com.dorrebex.mh.ui.activity.CommonSuccessActivity;
import com.dorrebex.mh.ui.activity.MainActivity;
import com.dorrebex.mh.ui.activity.UserInfoActivity;
import com.dorrebex.mh.ui.activity.VerifyPhoneEmailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** J22: the bound logins (phone, e-mail) and the profile, from the "me" tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN") // the phone row shows on a Chinese locale only
public class AccountBindTest {

    @Before
    public void setUp() {
        Screen.reset();
    }

    /** Main → "me" tab → account management, kept in a controller so it can go to the background and back. */
    private static ActivityController<AccountBindActivity> accounts(MainActivity main) {
        Screen.tap(main, R.id.aiv_tab_five);
        Screen.tap(main, R.id.layout_account_bind);
        Intent i = Screen.next();
        assertEquals(AccountBindActivity.class.getName(), i.getComponent().getClassName());
        ActivityController<AccountBindActivity> c = Robolectric.buildActivity(AccountBindActivity.class, i).setup();
        AppHost.waitFor(() -> Screen.text(c.get(), R.id.tv_bind_email).length() > 0, 10000);
        return c;
    }

    private static boolean bound(AccountBindActivity a, int id, boolean bound) {
        int want = bound ? R.string.text_had_bind : R.string.text_to_bind;
        return Screen.shows(a, id, want);
    }

    @Test
    public void bindsAnEmailAndUnbindsThePhone() {
        String mobile = Screen.newMobile(), email = Screen.newEmail();
        AppHost.api().createUser(mobile, "secret1");
        ActivityController<AccountBindActivity> c = accounts(Screen.logIn(mobile, "secret1"));
        AccountBindActivity accounts = c.get();
        assertEquals(mobile, Screen.text(accounts, R.id.tv_account));
        assertTrue(bound(accounts, R.id.tv_bind_phone, true));
        assertTrue(bound(accounts, R.id.tv_bind_email, false));

        Screen.tap(accounts, R.id.tv_bind_email);
        c.pause().stop();
        BindMobileEmailActivity bind = Screen.start(BindMobileEmailActivity.class, Screen.next());
        Screen.type(bind, R.id.et_account, email);
        Screen.tap(bind, R.id.tv_next);
        VerifyPhoneEmailActivity verify = Screen.start(VerifyPhoneEmailActivity.class, Screen.next());
        Screen.sendCode(verify);
        Screen.type(verify, R.id.et_verification_code, AppHost.api().lastCode(email, "bind"));
        Screen.tap(verify, R.id.tv_next);
        CommonSuccessActivity success = AppHost.waitForActivity(CommonSuccessActivity.class, 10000);
        assertNotNull("no success screen", success);
        assertEquals(success.getString(R.string.text_bind_account_success), Screen.text(success, R.id.tv_success_text));
        assertTrue("not back on the accounts", AppHost.waitFor(() -> bind.isFinishing() && success.isFinishing(), 5000));
        c.restart().resume();
        assertTrue(bound(accounts, R.id.tv_bind_email, true));
        assertEquals(AppHost.api().userId(mobile), AppHost.api().userId(email));

        Screen.tap(accounts, R.id.tv_bind_phone);
        assertTrue(Screen.dialogShows(R.string.tip_unbind));
        Screen.tapInDialog(R.id.tv_right_1);
        assertTrue(bound(accounts, R.id.tv_bind_phone, false));
        assertEquals(-1, AppHost.api().userId(mobile));
    }

    @Test
    public void keepsTheLastAccountAndAsksAPasswordlessUserForOne() {
        String mobile = Screen.newMobile();
        AppHost.api().createUser(mobile, null); // a quick-login user: no password yet
        AccountBindActivity accounts = accounts(Screen.logIn(mobile, null)).get();
        Screen.tap(accounts, R.id.tv_bind_phone);
        Screen.tapInDialog(R.id.tv_right_1);
        assertTrue(Screen.dialogShows(R.string.tip_only_account));
        assertTrue(bound(accounts, R.id.tv_bind_phone, true));

        String taken = Screen.newEmail();
        AppHost.api().createUser(taken, "secret1");
        Screen.tap(accounts, R.id.tv_bind_email);
        Intent i = Screen.next();
        assertTrue(i.getBooleanExtra("needPassword", false));
        BindMobileEmailActivity bind = Screen.start(BindMobileEmailActivity.class, i);
        Screen.type(bind, R.id.et_account, taken);
        Screen.tap(bind, R.id.tv_next);
        assertTrue(Screen.shows(bind, R.id.tv_error, R.string.error_password_format));
        Screen.type(bind, R.id.et_password, "secret2");
        Screen.tap(bind, R.id.tv_next);
        assertTrue(Screen.shows(bind, R.id.tv_error, R.string.tip_email_bind_other));
    }

    @Test
    public void editsTheProfile() {
        String mobile = Screen.newMobile();
        AppHost.api().createUser(mobile, "secret1");
        ActivityController<AccountBindActivity> c = accounts(Screen.logIn(mobile, "secret1"));
        AccountBindActivity accounts = c.get();
        Screen.tap(accounts, R.id.aiv_edit);
        c.pause().stop();
        UserInfoActivity profile = Screen.start(UserInfoActivity.class, Screen.next());
        Screen.type(profile, R.id.et_nick, "Sleepy");
        Screen.tap(profile, R.id.tv_save_info);
        assertTrue(AppHost.waitFor(profile::isFinishing, 10000));
        c.restart().resume();
        assertTrue(AppHost.waitFor(() -> "Sleepy".equals(Screen.text(accounts, R.id.tv_nick)), 10000));
    }
}
