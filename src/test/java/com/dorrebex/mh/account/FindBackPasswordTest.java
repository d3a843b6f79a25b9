package com.dorrebex.mh.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dorrebex.mh.AppHost;
import com.dorrebex.mh.R;
import com.dorrebex.mh.ui.activity.CommonSuccessActivity;
import com.dorrebex.mh.ui.activity.FindBackPasswordActivity;
import com.dorrebex.mh.ui.activity.LoginActivity;
import com.dorrebex.mh.ui.activity.ResetPasswordActivity;
import com.dorrebex.mh.ui.activity.VerifyPhoneEmailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J5: recover a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class FindBackPasswordTest {

    @Before
    public void setUp() {
        Screen.reset();
    }

    /** Login → "forgot password" → account → the code screen, with a code sent. */
    private static VerifyPhoneEmailActivity askForCode(LoginActivity login, String account) {
        Screen.tap(login, R.id.tv_forget_password);
        FindBackPasswordActivity find = Screen.start(FindBackPasswordActivity.class, Screen.next());
        Screen.type(find, R.id.et_account, account);
        Screen.tap(find, R.id.tv_next);
        Intent i = Screen.next();
        assertEquals(VerifyPhoneEmailActivity.class.getName(), i.getComponent().getClassName());
        VerifyPhoneEmailActivity verify = Screen.start(VerifyPhoneEmailActivity.class, i);
        Screen.sendCode(verify);
        return verify;
    }

    private static ResetPasswordActivity checkCode(VerifyPhoneEmailActivity verify, String account) {
        Screen.type(verify, R.id.et_verification_code, AppHost.api().lastCode(account, "reset_pass"));
        Screen.tap(verify, R.id.tv_next);
        Intent i = Screen.next();
        assertEquals(ResetPasswordActivity.class.getName(), i.getComponent().getClassName());
        return Screen.start(ResetPasswordActivity.class, i);
    }

    @Test
    @Config(qualifiers = "zh-rCN") // a phone number is an account on a Chinese locale only
    public void resetsThePasswordAndLogsInWithIt() {
        String mobile = Screen.newMobile();
        AppHost.api().createUser(mobile, "secret1");
        LoginActivity login = Screen.start(LoginActivity.class);
        ResetPasswordActivity reset = checkCode(askForCode(login, mobile), mobile);
        Screen.type(reset, R.id.et_password, "newpass2");
        Screen.tap(reset, R.id.tv_next);

        CommonSuccessActivity success = AppHost.waitForActivity(CommonSuccessActivity.class, 10000);
        assertNotNull("no success screen", success);
        assertEquals(success.getString(R.string.text_modify_success), Screen.text(success, R.id.tv_success_text));
        assertTrue("not back on login", AppHost.waitFor(() -> success.isFinishing(), 5000));
        assertFalse(login.isFinishing());

        Screen.type(login, R.id.et_account, mobile);
        Screen.type(login, R.id.et_password, "newpass2");
        Screen.tap(login, R.id.cb_statement);
        Screen.tap(login, R.id.tv_button);
        assertNotNull("the new password does not log in", AppHost.waitForActivity(CommonSuccessActivity.class, 10000));
    }

    @Test
    public void refusesUnknownAccountsWrongCodesAndPasswords() {
        LoginActivity login = Screen.start(LoginActivity.class);
        Screen.tap(login, R.id.tv_forget_password);
        FindBackPasswordActivity find = Screen.start(FindBackPasswordActivity.class, Screen.next());
        Screen.type(find, R.id.et_account, Screen.newEmail());
        Screen.tap(find, R.id.tv_next);
        assertTrue(Screen.shows(find, R.id.tv_error, R.string.error_user_not_exists));
        find.finish();

        String email = Screen.newEmail();
        AppHost.api().createUser(email, "secret1");
        VerifyPhoneEmailActivity verify = askForCode(login, email);
        String code = AppHost.api().lastCode(email, "reset_pass");
        Screen.type(verify, R.id.et_verification_code, code.equals("000000") ? "111111" : "000000");
        Screen.tap(verify, R.id.tv_next);
        assertTrue(Screen.shows(verify, R.id.tv_error, R.string.error_verify_code));

        ResetPasswordActivity reset = checkCode(verify, email);
        Screen.tap(reset, R.id.tv_next);
        assertTrue(Screen.shows(reset, R.id.tv_error, R.string.error_new_password_not_empty));
        Screen.type(reset, R.id.et_password, "no!");
        Screen.tap(reset, R.id.tv_next);
        assertTrue(Screen.shows(reset, R.id.tv_error, R.string.error_password_format));
        AppHost.api().expireCodes(email); // the code runs out while the new password is typed
        Screen.type(reset, R.id.et_password, "newpass2");
        Screen.tap(reset, R.id.tv_next);
        assertTrue(Screen.shows(reset, R.id.tv_error, R.string.error_verify_code_expired));
    }
}
