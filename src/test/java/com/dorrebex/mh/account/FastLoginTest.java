package com.dorrebex.mh.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dorrebex.mh.AppHost;
import com.dorrebex.mh.R;
import com.dorrebex.mh.ui.activity.CommonSuccessActivity;
import com.dorrebex.mh.ui.activity.FastLoginActivity;
import com.dorrebex.mh.ui.activity.LoginActivity;
import com.dorrebex.mh.ui.activity.MainActivity;
import com.dorrebex.mh.ui.activity.UserInfoActivity;
import com.dorrebex.mh.util.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J3: quick login (or sign-up) with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class FastLoginTest {

    @Before
    public void setUp() {
        Screen.reset();
    }

    /** From the login screen's link: types the number and asks for the code. */
    private static FastLoginActivity sendCode(String mobile) {
        LoginActivity login = Screen.start(LoginActivity.class);
        Screen.tap(login, R.id.tv_fast_login);
        Intent i = Screen.next();
        assertEquals(FastLoginActivity.class.getName(), i.getComponent().getClassName());
        FastLoginActivity fast = Screen.start(FastLoginActivity.class, i);
        Screen.type(fast, R.id.et_account, mobile);
        Screen.sendCode(fast);
        return fast;
    }

    @Test
    public void newUserSignsUpAndGoesToTheProfile() {
        String mobile = Screen.newMobile();
        FastLoginActivity fast = sendCode(mobile);
        // the 60 s countdown runs on the send button, which stays disabled meanwhile
        assertTrue(AppHost.waitFor(() -> Screen.text(fast, R.id.tv_send).matches("5[0-8]s"), 5000));
        assertFalse(fast.findViewById(R.id.tv_send).isEnabled());

        Screen.type(fast, R.id.et_verification_code, AppHost.api().lastCode(mobile, "fast_login"));
        Screen.tap(fast, R.id.cb_statement);
        Screen.tap(fast, R.id.tv_button);
        CommonSuccessActivity success = AppHost.waitForActivity(CommonSuccessActivity.class, 10000);
        assertNotNull("no success screen", success);
        assertEquals(fast.getString(R.string.text_register_complete), Screen.text(success, R.id.tv_success_text));
        assertEquals(AppHost.api().userId(mobile), (int) SpUtil.get("main_user_id", -1));
        assertEquals(5, (int) SpUtil.get("way_of_login", -1));
        UserInfoActivity profile = AppHost.waitForActivity(UserInfoActivity.class, 5000);
        assertNotNull("the profile did not open", profile);
        assertEquals(1, profile.getIntent().getIntExtra("entrance", -1));
    }

    @Test
    public void existingUserLogsInAfterAWrongAndAnExpiredCode() {
        String mobile = Screen.newMobile();
        AppHost.api().createUser(mobile, null);
        FastLoginActivity fast = sendCode(mobile);
        String code = AppHost.api().lastCode(mobile, "fast_login");
        Screen.tap(fast, R.id.cb_statement);

        Screen.type(fast, R.id.et_verification_code, code.equals("000000") ? "111111" : "000000");
        Screen.tap(fast, R.id.tv_button);
        assertTrue(Screen.shows(fast, R.id.tv_tip, R.string.error_verify_code));

        AppHost.api().expireCodes(mobile);
        Screen.type(fast, R.id.et_verification_code, code);
        Screen.tap(fast, R.id.tv_button);
        assertTrue(Screen.shows(fast, R.id.tv_tip, R.string.error_verify_code_expired));

        fast.finish(); // back later for a new code
        FastLoginActivity again = sendCode(mobile);
        assertFalse(code.equals(AppHost.api().lastCode(mobile, "fast_login")));
        Screen.type(again, R.id.et_verification_code, AppHost.api().lastCode(mobile, "fast_login"));
        Screen.tap(again, R.id.cb_statement);
        Screen.tap(again, R.id.tv_button);
        CommonSuccessActivity success = AppHost.waitForActivity(CommonSuccessActivity.class, 10000);
        assertNotNull("no success screen", success);
        assertEquals(fast.getString(R.string.text_login_success), Screen.text(success, R.id.tv_success_text));
        assertNotNull("Main did not open", AppHost.waitForActivity(MainActivity.class, 5000));
    }
}
