/*
 * Walks the forgotten-password path: from login to the account entry, then the code screen, then
 * the new-password screen, and finally a login with the new password. It also checks each error
 * the path shows. Each helper taps through to the next screen and opens the activity that the tap
 * started, so find, askForCode and checkCode chain in that order. Codes are read from the server
 * API under the purpose "reset_pass".
 */
package com.dorrebex.mh.account;

import static com.dorrebex.mh.account.Screen.*;
import static org.junit.Assert.*;

import com.dorrebex.mh.AppHost;
import com.dorrebex.mh.R;
import com.dorrebex.mh.ui.activity.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Recover a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class FindBackPasswordTest {
    @Rule
    public final TestRule app = app();

    /** Login → "forgot password" → the account → "next". */
    private static FindBackPasswordActivity find(LoginActivity login, String account) {
        tap(login, R.id.tv_forget_password);
        FindBackPasswordActivity find = open(FindBackPasswordActivity.class);
        type(find, R.id.et_account, account);
        tap(find, R.id.tv_next);
        return find;
    }

    /** On to the code screen, with a code sent. */
    private static VerifyPhoneEmailActivity askForCode(LoginActivity login, String account) {
        find(login, account);
        VerifyPhoneEmailActivity verify = open(VerifyPhoneEmailActivity.class);
        sendCode(verify);
        return verify;
    }

    /**
     * Types the last code the server issued for the account and opens the new-password screen that
     * "next" starts.
     */
    private static ResetPasswordActivity checkCode(VerifyPhoneEmailActivity verify, String account) {
        type(verify, R.id.et_verification_code, AppHost.api().lastCode(account, "reset_pass"));
        tap(verify, R.id.tv_next);
        return open(ResetPasswordActivity.class);
    }

    @Test
    @Config(qualifiers = "zh-rCN") // a phone number is an account on a Chinese locale only
    public void resetsThePasswordAndLogsInWithIt() {
        String mobile = newMobile();
        AppHost.api().createUser(mobile, "secret1");
        LoginActivity login = start(LoginActivity.class);
        ResetPasswordActivity reset = checkCode(askForCode(login, mobile), mobile);
        type(reset, R.id.et_password, "newpass2");
        tap(reset, R.id.tv_next);
        CommonSuccessActivity success = AppHost.waitForActivity(CommonSuccessActivity.class, 10000);
        assertNotNull("no success screen", success);
        assertEquals(success.getString(R.string.text_modify_success), text(success, R.id.tv_success_text));
        // Only the success screen finishes, so the same login activity is still there for the
        // second login.
        assertTrue("not back on login", AppHost.waitFor(success::isFinishing, 5000));
        assertFalse(login.isFinishing());

        type(login, R.id.et_account, mobile);
        type(login, R.id.et_password, "newpass2");
        // Ticks the terms box, which login needs before it sends a request.
        tap(login, R.id.cb_statement);
        tap(login, R.id.tv_button);
        assertNotNull("the new password fails", AppHost.waitForActivity(CommonSuccessActivity.class, 10000));
    }

    @Test
    public void refusesUnknownAccountsWrongCodesAndPasswords() {
        LoginActivity login = start(LoginActivity.class);
        FindBackPasswordActivity find = find(login, newEmail());
        assertTrue(shows(find, R.id.tv_error, R.string.error_user_not_exists));
        // Finishing the account screen leaves login in front, so askForCode below starts from
        // login again.
        find.finish();

        String email = newEmail();
        AppHost.api().createUser(email, "secret1");
        VerifyPhoneEmailActivity verify = askForCode(login, email);
        String code = AppHost.api().lastCode(email, "reset_pass");
        // Picks a six-digit code that is sure to differ from the real one.
        type(verify, R.id.et_verification_code, code.equals("000000") ? "111111" : "000000");
        tap(verify, R.id.tv_next);
        assertTrue(shows(verify, R.id.tv_error, R.string.error_verify_code));

        // The right code is typed on the same code screen, and this time it opens the new-password
        // screen.
        ResetPasswordActivity reset = checkCode(verify, email);
        tap(reset, R.id.tv_next);
        // An empty password is refused first, then a malformed one.
        assertTrue(shows(reset, R.id.tv_error, R.string.error_new_password_not_empty));
        type(reset, R.id.et_password, "no!");
        tap(reset, R.id.tv_next);
        assertTrue(shows(reset, R.id.tv_error, R.string.error_password_format));
        AppHost.api().expireCodes(email); // the code runs out while the new password is typed
        type(reset, R.id.et_password, "newpass2");
        tap(reset, R.id.tv_next);
        // Even with a valid password, the reset is refused once the code has expired.
        assertTrue(shows(reset, R.id.tv_error, R.string.error_verify_code_expired));
    }
}
