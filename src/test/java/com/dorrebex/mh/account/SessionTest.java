/*
 * Robolectric tests of session rules, driven through the Screen helpers against the ApiStandIn
 * that AppHost.api() returns. They cover logging out, a session ended on the server, token refresh
 * and its retry limit, a second login over an open session, and the kicked-out notice. Results are
 * read from SpUtil, MGlobal and the recorded requests. Request counts are taken at the start of a
 * test, because calls() keeps requests in a static list across tests.
 */
package com.dorrebex.mh.account;

import static com.dorrebex.mh.account.Screen.*;
import static org.junit.Assert.*;

import android.content.Intent;

import com.dorrebex.mh.AppHost;
import com.dorrebex.mh.R;
import com.dorrebex.mh.cache.MGlobal;
import com.dorrebex.mh.service.api.BaseApi;
import com.dorrebex.mh.service.entity.Model;
import com.dorrebex.mh.service.entity.VersionBean;
import com.dorrebex.mh.ui.activity.*;
import com.dorrebex.mh.util.SpUtil;

import io.reactivex.observers.TestObserver;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Log out, an ended session, an expired token, a kicked-out user. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    @Rule
    public final TestRule app = app();

    /**
     * Creates the account with a fixed password and logs in by password, returning only once
     * CommonSuccessActivity and then MainActivity have appeared; a failed login throws with the
     * screen's tip text.
     */
    private static MainActivity newUser(String mobile) {
        AppHost.api().createUser(mobile, "secret1");
        return logIn(mobile, "secret1");
    }

    @Test
    public void logsOutFromTheMeTab() {
        String mobile = newMobile();
        MainActivity main = newUser(mobile);
        // Tab five is the me tab, which holds the log-out button.
        tap(main, R.id.aiv_tab_five);
        tap(main, R.id.tv_log_out);
        LoginActivity login = AppHost.waitForActivity(LoginActivity.class, 10000);
        assertNotNull("no login screen", login);
        assertTrue(main.isFinishing());
        // -1 is the default passed to SpUtil, so this holds only when no user id is stored at all.
        assertEquals(-1, (int) SpUtil.get("main_user_id", -1));
        assertTrue(SpUtil.get("cookies").isEmpty());
        assertNull(MGlobal.get().getUserBean());
        assertEquals(mobile, text(login, R.id.et_account)); // the account stays for the next login
    }

    @Test
    public void anEndedSessionSendsTheUserToLogin() {
        String mobile = newMobile();
        // The main screen is finished and the sessions are ended only on the server, so the device
        // keeps its old login state until MainActivity starts again.
        newUser(mobile).finish();
        AppHost.api().endSessions(AppHost.api().userId(mobile));
        start(MainActivity.class); // the next start of the logged-in app
        LoginActivity login = AppHost.waitForActivity(LoginActivity.class, 10000);
        // The login screen gets entrance 2 here, while aKickedOutUserIsTold starts it with 1.
        assertEquals(2, login.getIntent().getIntExtra("entrance", -1));
        assertTrue(toastShows(R.string.tip_login_expired));
        assertEquals(-1, (int) SpUtil.get("main_user_id", -1));
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheCallRetried() {
        MainActivity main = newUser(newMobile());
        // The token is read before expiring, so the last assertion can show that a new one was
        // stored.
        String token = SpUtil.get("token", "");
        AppHost.api().expireTokens();
        tap(main, R.id.aiv_tab_five);
        tap(main, R.id.layout_account_bind);
        // The bound-phone text appears only if the call made with the expired token went through
        // after a refresh.
        assertTrue(shows(open(AccountBindActivity.class), R.id.tv_bind_phone, R.string.text_had_bind));
        assertNotEquals(token, SpUtil.get("token", ""));
    }

    @Test
    public void aTokenThatNeverHoldsEndsTheRetriesWithTokenExpired() {
        int asked = calls("getVersionInfo").size();
        AppHost.api().setTokenTtlMillis(0);
        try {
            AppHost.api().expireTokens();
            TestObserver<Model<VersionBean>> o = new TestObserver<>();
            BaseApi.getVersionInfo("android-version", o);
            AppHost.waitFor(o::isTerminated, 15000);
            o.assertNoValues().assertError(e -> "token_expired".equals(e.getMessage()));
            assertEquals("one call and three retries", asked + 4, calls("getVersionInfo").size());
        } finally {
            // Restores a two-hour TTL (2 * 60 * 60 * 1000 = 7,200,000 ms) even when an assertion
            // fails, since the setting lives on ApiStandIn and not in this test.
            AppHost.api().setTokenTtlMillis(2 * 60 * 60 * 1000L);
        }
    }

    @Test
    public void loggingInOverAnOpenSessionEndsItFirst() {
        String first = newMobile(), second = newMobile();
        AppHost.api().createUser(first, "secret1");
        AppHost.api().createUser(second, "secret1");
        int logouts = calls("logout").size();
        for (String user : new String[]{first, second}) {
            LoginActivity login = start(LoginActivity.class);
            type(login, R.id.et_account, user);
            type(login, R.id.et_password, "secret1");
            tap(login, R.id.cb_statement);
            tap(login, R.id.tv_button); // the second time the server answers has_login: a session is open
            assertNotNull(AppHost.waitForActivity(CommonSuccessActivity.class, 10000));
            // After each pass the stored user id is the account just logged in, so the second
            // login replaced the first.
            assertEquals(AppHost.api().userId(user), (int) SpUtil.get("main_user_id", -1));
        }
        // Exactly one more logout: none for the first login, one for the second.
        assertEquals("the open session was not ended", logouts + 1, calls("logout").size());
    }

    @Test
    public void aKickedOutUserIsTold() {
        // A cookie is stored first, so the last check shows that this entrance clears it.
        SpUtil.put("cookies", Collections.singleton("mh_session=1; Path=/"));
        LoginActivity login = start(LoginActivity.class, new Intent().putExtra("entrance", 1));
        // The tip is formatted with an empty argument and an hh:mm pattern is appended, so this
        // matches only while the time placeholder ends the string.
        String note = login.getString(R.string.tip_kicked_out, "") + "\\d\\d:\\d\\d";
        // (?s) lets .* span the newlines that dialogText puts between the dialog's texts.
        assertTrue(AppHost.waitFor(() -> dialogText().matches("(?s).*" + note + ".*"), 5000));
        assertTrue(SpUtil.get("cookies").isEmpty());
    }
}
