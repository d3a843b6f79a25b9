package com.dorrebex.mh.account;

import static com.dorrebex.mh.account.Screen.*;
import static org.junit.Assert.*;

import com.dorrebex.mh.AppHost;
import com.dorrebex.mh.R;
import com.dorrebex.mh.cache.MGlobal;
import com.dorrebex.mh.ui.activity.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The bound logins (phone, e-mail) and the profile, from the "me" tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN") // the phone row shows on a Chinese locale only
public class AccountBindTest {
    @Rule
    public final TestRule app = app();

    /** Main → "me" tab → account management, in a controller to send it to the background and back. */
    private static ActivityController<AccountBindActivity> accounts(MainActivity main) {
        // The me tab must be shown before its account row can be tapped.
        tap(main, R.id.aiv_tab_five);
        tap(main, R.id.layout_account_bind);
        ActivityController<AccountBindActivity> c =
                Robolectric.buildActivity(AccountBindActivity.class, next(AccountBindActivity.class)).setup();
        String bound = c.get().getString(R.string.text_had_bind); // the bind map loaded: the account logged in with is bound
        // The account used to log in is bound, so one of the two rows reads "bound" once the bind
        // map has loaded; the wait lasts at most 10 s.
        AppHost.waitFor(() -> bound.equals(text(c.get(), R.id.tv_bind_phone)) || bound.equals(text(c.get(), R.id.tv_bind_email)), 10000);
        return c;
    }

    private static boolean bound(AccountBindActivity a, int id, boolean bound) {
        // True when the row shows the "bound" text for true and the "to bind" text for false.
        return shows(a, id, bound ? R.string.text_had_bind : R.string.text_to_bind);
    }

    /** On the bind screen: the e-mail, its code, "next" → the success screen. */
    private static void bindEmail(BindMobileEmailActivity bind, String email) {
        type(bind, R.id.et_account, email);
        tap(bind, R.id.tv_next);
        VerifyPhoneEmailActivity verify = open(VerifyPhoneEmailActivity.class);
        sendCode(verify);
        type(verify, R.id.et_verification_code, AppHost.api().lastCode(email, "bind"));
        tap(verify, R.id.tv_next);
        CommonSuccessActivity success = AppHost.waitForActivity(CommonSuccessActivity.class, 10000);
        assertNotNull("no success screen", success);
        assertEquals(success.getString(R.string.text_bind_account_success), text(success, R.id.tv_success_text));
        // Both the bind screen and the success screen must close, leaving the accounts screen on
        // top.
        assertTrue("not back on the accounts", AppHost.waitFor(() -> bind.isFinishing() && success.isFinishing(), 5000));
    }

    @Test
    public void bindsAnEmailAndUnbindsThePhone() {
        String mobile = newMobile(), email = newEmail();
        AppHost.api().createUser(mobile, "secret1");
        ActivityController<AccountBindActivity> c = accounts(logIn(mobile, "secret1"));
        AccountBindActivity accounts = c.get();
        assertEquals(mobile, text(accounts, R.id.tv_account));
        assertTrue(bound(accounts, R.id.tv_bind_phone, true));
        assertTrue(bound(accounts, R.id.tv_bind_email, false));
        tap(accounts, R.id.tv_bind_email);
        // The accounts screen is paused and stopped as when another screen covers it, and
        // restarted afterwards, so the test also covers its reload on return.
        c.pause().stop();
        bindEmail(open(BindMobileEmailActivity.class), email);
        c.restart().resume();
        assertTrue(bound(accounts, R.id.tv_bind_email, true));
        // The e-mail must log into the same user as the phone.
        assertEquals(AppHost.api().userId(mobile), AppHost.api().userId(email));

        tap(accounts, R.id.tv_bind_phone);
        assertTrue(dialogShows(R.string.tip_unbind));
        // Confirming the dialog unbinds the phone, after which the API no longer finds a user for
        // it and gives -1.
        tapInDialog(R.id.tv_right_1);
        assertTrue(bound(accounts, R.id.tv_bind_phone, false));
        assertEquals(-1, AppHost.api().userId(mobile));
    }

    @Test
    public void keepsTheLastAccountAndGivesAPasswordlessUserOne() {
        String mobile = newMobile(), taken = newEmail(), email = newEmail();
        AppHost.api().createUser(mobile, null); // a quick-login user: no password yet
        AppHost.api().createUser(taken, "secret1");
        AccountBindActivity accounts = accounts(logIn(mobile, null)).get();
        tap(accounts, R.id.tv_bind_phone);
        // With the phone as its only login, the user cannot unbind it, and the row stays bound.
        tapInDialog(R.id.tv_right_1);
        assertTrue(dialogShows(R.string.tip_only_account));
        assertTrue(bound(accounts, R.id.tv_bind_phone, true));

        tap(accounts, R.id.tv_bind_email);
        BindMobileEmailActivity bind = open(BindMobileEmailActivity.class);
        // A user without a password is sent to the bind screen with needPassword set, so the
        // screen asks for one.
        assertTrue(bind.getIntent().getBooleanExtra("needPassword", false));
        type(bind, R.id.et_account, taken);
        tap(bind, R.id.tv_next);
        // Without a password, the "next" button shows the password format error before the address
        // is checked.
        assertTrue(shows(bind, R.id.tv_error, R.string.error_password_format));
        type(bind, R.id.et_password, "secret2");
        tap(bind, R.id.tv_next);
        // An address already used by another user is refused.
        assertTrue(shows(bind, R.id.tv_error, R.string.tip_email_bind_other));
        // bindEmail types the free address over the taken one, while the password typed above
        // stays in its field.
        bindEmail(bind, email); // with the password typed: a way to log in from now on
        assertEquals(AppHost.api().userId(mobile), AppHost.api().userId(email));
        // Logging in with the new e-mail and that password must succeed.
        logIn(email, "secret2");
    }

    @Test
    public void editsTheProfile() {
        String mobile = newMobile();
        AppHost.api().createUser(mobile, "secret1");
        MainActivity main = logIn(mobile, "secret1");
        // Waits until Main has cached the user, so that Main's copy still has no nickname.
        assertTrue(AppHost.waitFor(() -> MGlobal.get().getUserBean() != null, 10000)); // Main has the user
        AppHost.api().setNick(mobile, "Dozy"); // so the account screen shows it once it has its own copy
        ActivityController<AccountBindActivity> c = accounts(main);
        AccountBindActivity accounts = c.get();
        assertTrue(AppHost.waitFor(() -> "Dozy".equals(text(accounts, R.id.tv_nick)), 10000));
        tap(accounts, R.id.aiv_edit);
        c.pause().stop();
        UserInfoActivity profile = open(UserInfoActivity.class);
        assertEquals("Dozy", text(profile, R.id.et_nick));
        type(profile, R.id.et_nick, "Sleepy");
        // Saving must close the profile screen; the resumed account screen must then show the new
        // nickname.
        tap(profile, R.id.tv_save_info); // Main, on its "me" tab, reloads the user too
        assertTrue(AppHost.waitFor(profile::isFinishing, 10000));
        c.restart().resume();
        assertTrue(AppHost.waitFor(() -> "Sleepy".equals(text(accounts, R.id.tv_nick)), 10000));
    }

    @Test
    public void editsTheProfileMainHasWhenTheAccountScreenGetsNoUser() {
        String mobile = newMobile();
        AppHost.api().createUser(mobile, "secret1");
        AppHost.api().setNick(mobile, "Dozy");
        MainActivity main = logIn(mobile, "secret1");
        assertTrue(AppHost.waitFor(() -> MGlobal.get().getUserBean() != null, 10000));
        // With getUserInfo failing, the account screen loads no user of its own, and the profile
        // must fall back to the nickname Main holds; finally turns the endpoint back on even when
        // an assertion fails.
        AppHost.api().setUnavailable("getUserInfo", true);
        try {
            tap(accounts(main).get(), R.id.aiv_edit);
            assertEquals("Dozy", text(open(UserInfoActivity.class), R.id.et_nick));
        } finally {
            AppHost.api().setUnavailable("getUserInfo", false);
        }
    }
}
