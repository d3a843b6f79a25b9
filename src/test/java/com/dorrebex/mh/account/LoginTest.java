package com.dorrebex.mh.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dorrebex.mh.AppHost;
import com.dorrebex.mh.R;
import com.dorrebex.mh.ui.activity.CommonSuccessActivity;
import com.dorrebex.mh.ui.activity.LoginActivity;
import com.dorrebex.mh.ui.activity.MainActivity;
import com.dorrebex.mh.ui.activity.RegisterActivity;
import com.dorrebex.mh.util.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J2: log in with account and password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        Screen.reset();
    }

    private static LoginActivity fill(String account, String password, boolean terms) {
        LoginActivity login = Screen.start(LoginActivity.class);
        Screen.type(login, R.id.et_account, account);
        Screen.type(login, R.id.et_password, password);
        if (terms) Screen.tap(login, R.id.cb_statement);
        return login;
    }

    @Test
    public void logsInAndOpensMain() {
        String mobile = Screen.newMobile();
        int id = AppHost.api().createUser(mobile, "secret1");
        LoginActivity login = fill(mobile, "secret1", true);
        Screen.tap(login, R.id.tv_button);

        CommonSuccessActivity success = AppHost.waitForActivity(CommonSuccessActivity.class, 10000);
        assertNotNull("no success screen", success);
        assertEquals(login.getString(R.string.text_login_success), Screen.text(success, R.id.tv_success_text));
        assertEquals(id, (int) SpUtil.get("main_user_id", -1));
        assertEquals(mobile, SpUtil.get("username", ""));
        assertEquals(1, (int) SpUtil.get("way_of_login", -1));
        assertNotNull("Main did not open", AppHost.waitForActivity(MainActivity.class, 5000));
    }

    @Test
    public void checksTheFieldsBeforeCallingTheServer() {
        int calls = AppHost.api().server().getRequestCount();
        LoginActivity login = fill("", "", true);
        Screen.tap(login, R.id.tv_button);
        assertTrue(Screen.shows(login, R.id.tv_tip, R.string.error_account_password_not_empty));

        String[][] wrong = {{"12345", "secret1"}, {"not-an-email", "secret1"}};
        for (String[] w : wrong) {
            Screen.type(login, R.id.et_account, w[0]);
            Screen.type(login, R.id.et_password, w[1]);
            Screen.tap(login, R.id.tv_button);
            assertTrue(w[0], Screen.shows(login, R.id.tv_tip, R.string.error_account_format));
        }
        Screen.type(login, R.id.et_account, "someone@example.com");
        Screen.type(login, R.id.et_password, "12");
        Screen.tap(login, R.id.tv_button);
        assertTrue(Screen.shows(login, R.id.tv_tip, R.string.error_password_format));

        Screen.type(login, R.id.et_password, "secret1");
        Screen.tap(login, R.id.cb_statement); // untick the terms
        Screen.tap(login, R.id.tv_button);
        assertTrue(Screen.dialogShows(R.string.text_statement_prompt));
        assertEquals(calls, AppHost.api().server().getRequestCount());
    }

    @Test
    public void showsWhatTheServerRefuses() {
        String unknown = Screen.newMobile();
        LoginActivity login = fill(unknown, "secret1", true);
        Screen.tap(login, R.id.tv_button);
        assertTrue(Screen.shows(login, R.id.tv_tip, R.string.error_user_not_exists));
        Screen.tap(login, R.id.tv_register); // the register link carries the account
        Intent register = Screen.next();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        assertEquals(unknown, register.getStringExtra("EXTRA_DATA"));

        String mobile = Screen.newMobile();
        AppHost.api().createUser(mobile, "secret1");
        Screen.type(login, R.id.et_account, mobile);
        Screen.type(login, R.id.et_password, "secret2");
        Screen.tap(login, R.id.tv_button);
        assertTrue(Screen.shows(login, R.id.tv_tip, R.string.error_with_account_psw));

        AppHost.api().setUserLocked(mobile, true);
        Screen.type(login, R.id.et_password, "secret1");
        Screen.tap(login, R.id.tv_button);
        assertTrue(Screen.dialogShows(R.string.error_user_locked));
    }
}
