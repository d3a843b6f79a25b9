/*
 * Registers a new account by phone or by e-mail: the register screen leads to the code screen,
 * then the success screen, then the profile. It also checks the refusals for an account that is
 * already taken and for wrong or expired codes. The register helpers type the account, the fixed
 * password "secret1" and the terms tick, then tap the button. codeSent checks what the code screen
 * received and sends a code. The phone test also fills the profile with wheel pickers and checks
 * the fields of the last "editSelf" call made to the server.
 */
package com.dorrebex.mh.account;

import static com.dorrebex.mh.account.Screen.*;
import static org.junit.Assert.*;

import com.dorrebex.mh.AppHost;
import com.dorrebex.mh.R;
import com.dorrebex.mh.ui.activity.*;
import com.dorrebex.mh.util.SpUtil;
import com.dorrebex.mh.widget.pop.WheelView;

import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Register by phone or e-mail, then fill in the profile. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    @Rule
    public final TestRule app = app();

    /** Account, password and terms on the register screen, then "next". */
    private static RegisterActivity register(RegisterActivity register, String account) {
        type(register, R.id.et_account, account);
        type(register, R.id.et_password, "secret1");
        tap(register, R.id.cb_statement);
        tap(register, R.id.tv_button);
        return register;
    }

    /**
     * Opens the register screen from a fresh login screen, then fills it.
     */
    private static RegisterActivity register(String account) {
        tap(start(LoginActivity.class), R.id.tv_register);
        return register(open(RegisterActivity.class), account);
    }

    /** The code screen that register() opened, with a code sent. */
    private static VerifyPhoneEmailActivity codeSent(String account) {
        VerifyPhoneEmailActivity verify = open(VerifyPhoneEmailActivity.class);
        // The password typed on the register screen travels to the code screen as an intent extra.
        assertEquals("secret1", verify.getIntent().getStringExtra("password"));
        assertEquals(account, text(verify, R.id.tv_account));
        sendCode(verify);
        return verify;
    }

    @Test
    @Config(qualifiers = "zh-rCN") // a phone number registers on a Chinese locale only
    public void registersByPhoneAndFillsInTheProfile() {
        String mobile = newMobile();
        register(mobile);
        VerifyPhoneEmailActivity verify = codeSent(mobile);
        // Registration codes are stored under the purpose "regist".
        type(verify, R.id.et_verification_code, AppHost.api().lastCode(mobile, "regist"));
        tap(verify, R.id.tv_next);
        CommonSuccessActivity success = AppHost.waitForActivity(CommonSuccessActivity.class, 10000);
        assertNotNull("no success screen", success);
        assertEquals(success.getString(R.string.text_register_complete), text(success, R.id.tv_success_text));
        assertEquals(AppHost.api().userId(mobile), (int) SpUtil.get("main_user_id", -1));
        // A phone registration is recorded as login way 4.
        assertEquals(4, (int) SpUtil.get("way_of_login", -1));
        UserInfoActivity profile = AppHost.waitForActivity(UserInfoActivity.class, 5000);
        assertNotNull("the profile did not open", profile);

        tap(profile, R.id.tv_sex);
        // The sex picker has one wheel, set here to female.
        pick(wheels().get(0), profile.getString(R.string.tv_female));
        confirm();
        tap(profile, R.id.tv_birthday);
        List<WheelView> w = wheels();
        // The birthday wheels are year, month and day, in that order.
        pick(w.get(0), "1990");
        pick(w.get(1), "06");
        pick(w.get(2), "15");
        confirm();
        tap(profile, R.id.tv_height);
        w = wheels();
        // The third wheel is the unit; it is set before the feet and inch wheels are picked.
        pick(w.get(2), "ft in");
        pick(w.get(0), "06\u2032");
        pick(w.get(1), "02\u2033");
        confirm();
        tap(profile, R.id.tv_weight);
        w = wheels();
        // The second wheel is the weight unit, set before the value.
        pick(w.get(1), "ibs");
        pick(w.get(0), "150");
        confirm();
        assertEquals("6\u20322\u2033", text(profile, R.id.tv_height));

        tap(profile, R.id.tv_save_info);
        assertNotNull("no pairing tutorial", AppHost.waitForActivity(DeviceTutorialActivity.class, 10000));
        List<Map<String, String>> edits = calls("editSelf");
        Map<String, String> edit = edits.get(edits.size() - 1);
        // Female is sent as sex "1". 6 ft 2 in is 6×12+2 = 74 inches, sent as "74.00" with height
        // unit 1, and 150 with weight unit 1 is sent as "150.00".
        String[][] sent = {{"nick", mobile}, {"sex", "1"}, {"birthday", "1990-06-15"}, {"height", "74.00"},
                {"height_unit", "1"}, {"weight", "150.00"}, {"weight_unit", "1"}};
        // The field name is the assertion message, so a failure names the field that differs.
        for (String[] field : sent) assertEquals(field[0], field[1], edit.get(field[0]));
    }

    @Test
    public void anAccountThatExistsGoesBackToLogin() {
        String taken = newEmail();
        AppHost.api().createUser(taken, "secret1");
        // Login is kept in a controller so it can be stopped while the register screen is in front
        // and resumed after it.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        tap(login.get(), R.id.tv_register);
        login.pause().stop();
        RegisterActivity register = register(open(RegisterActivity.class), taken);
        assertTrue(shows(register, R.id.tv_tip, R.string.error_email_exist));
        // The login link finishes the register screen.
        tap(register, R.id.tv_login);
        assertTrue(register.isFinishing());
        login.restart().resume();
        // The resumed login screen shows the taken account in its account field.
        assertEquals(taken, text(login.get(), R.id.et_account));

        String email = newEmail(); // free when checked, taken before the code is sent
        register(email);
        VerifyPhoneEmailActivity verify = open(VerifyPhoneEmailActivity.class);
        AppHost.api().createUser(email, "secret2");
        tap(verify, R.id.tv_send);
        // The code is refused at sending time because the address now belongs to another user.
        assertTrue(shows(verify, R.id.tv_error, R.string.tip_email_bind_other));
    }

    @Test
    public void registersByEmailAfterAWrongAndAnExpiredCode() {
        String email = newEmail();
        RegisterActivity register = register(email);
        VerifyPhoneEmailActivity verify = codeSent(email);
        String code = AppHost.api().lastCode(email, "regist");
        // Picks a six-digit code that is sure to differ from the real one.
        type(verify, R.id.et_verification_code, code.equals("000000") ? "111111" : "000000");
        tap(verify, R.id.tv_next);
        assertTrue(shows(verify, R.id.tv_error, R.string.error_verify_code));
        AppHost.api().expireCodes(email);
        type(verify, R.id.et_verification_code, code);
        tap(verify, R.id.tv_next);
        assertTrue(shows(verify, R.id.tv_error, R.string.error_verify_code_expired));

        verify.finish(); // back to Register, then on again for a new code
        // The register screen is still open, and tapping its button again opens a new code screen.
        tap(register, R.id.tv_button);
        verify = codeSent(email);
        type(verify, R.id.et_verification_code, AppHost.api().lastCode(email, "regist"));
        tap(verify, R.id.tv_next);
        assertNotNull("no success screen", AppHost.waitForActivity(CommonSuccessActivity.class, 10000));
        // An e-mail registration is recorded as login way 2.
        assertEquals(2, (int) SpUtil.get("way_of_login", -1));
        UserInfoActivity profile = AppHost.waitForActivity(UserInfoActivity.class, 5000);
        tap(profile, R.id.tv_activity_right); // skip
        // Skipping the profile still opens the device tutorial with entrance 1.
        assertEquals(1, next(DeviceTutorialActivity.class).getIntExtra("entrance", -1));
    }
}
