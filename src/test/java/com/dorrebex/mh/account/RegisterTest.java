package com.dorrebex.mh.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dorrebex.mh.AppHost;
import com.dorrebex.mh.R;
import com.dorrebex.mh.ui.activity.CommonSuccessActivity;
import com.dorrebex.mh.ui.activity.DeviceTutorialActivity;
import com.dorrebex.mh.ui.activity.LoginActivity;
import com.dorrebex.mh.ui.activity.RegisterActivity;
import com.dorrebex.mh.ui.activity.UserInfoActivity;
import com.dorrebex.mh.ui.activity.VerifyPhoneEmailActivity;
import com.dorrebex.mh.util.SpUtil;
import com.dorrebex.mh.widget.pop.WheelView;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J4: register by phone or e-mail, then fill in the profile. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Before
    public void setUp() {
        Screen.reset();
    }

    /** Login → register link → account, password and terms → the code screen (or null, staying on Register). */
    private static RegisterActivity register(String account) {
        LoginActivity login = Screen.start(LoginActivity.class);
        Screen.tap(login, R.id.tv_register);
        RegisterActivity register = Screen.start(RegisterActivity.class, Screen.next());
        Screen.type(register, R.id.et_account, account);
        Screen.type(register, R.id.et_password, "secret1");
        Screen.tap(register, R.id.cb_statement);
        Screen.tap(register, R.id.tv_button);
        return register;
    }

    private static VerifyPhoneEmailActivity sendCode(String account) {
        Intent verify = Screen.next();
        assertEquals(VerifyPhoneEmailActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals("secret1", verify.getStringExtra("password"));
        VerifyPhoneEmailActivity v = Screen.start(VerifyPhoneEmailActivity.class, verify);
        assertEquals(account, Screen.text(v, R.id.tv_account));
        Screen.sendCode(v);
        return v;
    }

    @Test
    @Config(qualifiers = "zh-rCN") // a phone number registers on a Chinese locale only
    public void registersByPhoneAndFillsInTheProfile() {
        String mobile = Screen.newMobile();
        register(mobile);
        VerifyPhoneEmailActivity verify = sendCode(mobile);
        assertTrue(AppHost.waitFor(() -> Screen.text(verify, R.id.tv_wait_for_code).matches("5[0-8]s"), 5000));
        Screen.type(verify, R.id.et_verification_code, AppHost.api().lastCode(mobile, "regist"));
        Screen.tap(verify, R.id.tv_next);

        CommonSuccessActivity success = AppHost.waitForActivity(CommonSuccessActivity.class, 10000);
        assertNotNull("no success screen", success);
        assertEquals(success.getString(R.string.text_register_complete), Screen.text(success, R.id.tv_success_text));
        assertEquals(AppHost.api().userId(mobile), (int) SpUtil.get("main_user_id", -1));
        assertEquals(4, (int) SpUtil.get("way_of_login", -1));
        UserInfoActivity profile = AppHost.waitForActivity(UserInfoActivity.class, 5000);
        assertNotNull("the profile did not open", profile);

        Screen.tap(profile, R.id.tv_sex);
        Screen.pick(Screen.wheels().get(0), profile.getString(R.string.tv_female));
        Screen.confirm();
        Screen.tap(profile, R.id.tv_birthday);
        List<WheelView> date = Screen.wheels();
        Screen.pick(date.get(0), "1990");
        Screen.pick(date.get(1), "06");
        Screen.pick(date.get(2), "15");
        Screen.confirm();
        Screen.tap(profile, R.id.tv_height);
        List<WheelView> height = Screen.wheels();
        Screen.pick(height.get(2), "ft in");
        Screen.pick(height.get(0), "06\u2032");
        Screen.pick(height.get(1), "02\u2033");
        Screen.confirm();
        Screen.tap(profile, R.id.tv_weight);
        List<WheelView> weight = Screen.wheels();
        Screen.pick(weight.get(1), "ibs");
        Screen.pick(weight.get(0), "150");
        Screen.confirm();
        assertEquals(profile.getString(R.string.tv_female), Screen.text(profile, R.id.tv_sex));
        assertEquals("1990-06-15", Screen.text(profile, R.id.tv_birthday));
        assertEquals("6\u20322\u2033", Screen.text(profile, R.id.tv_height));
        assertEquals("150.00ibs", Screen.text(profile, R.id.tv_weight));

        Screen.tap(profile, R.id.tv_save_info);
        DeviceTutorialActivity tutorial = AppHost.waitForActivity(DeviceTutorialActivity.class, 10000);
        assertNotNull("the pairing tutorial did not open", tutorial);
        Map<String, String> edit = Screen.lastCall("editSelf");
        assertEquals(mobile, edit.get("nick"));
        assertEquals("1", edit.get("sex"));
        assertEquals("1990-06-15", edit.get("birthday"));
        assertEquals("74.00", edit.get("height"));
        assertEquals("1", edit.get("height_unit"));
        assertEquals("150.00", edit.get("weight"));
        assertEquals("1", edit.get("weight_unit"));
    }

    @Test
    public void registersByEmailAfterTheServerRefusals() {
        String taken = Screen.newEmail();
        AppHost.api().createUser(taken, "secret1");
        RegisterActivity register = register(taken);
        assertTrue(Screen.shows(register, R.id.tv_tip, R.string.error_email_exist));

        String email = Screen.newEmail();
        Screen.type(register, R.id.et_account, email);
        Screen.tap(register, R.id.tv_button);
        VerifyPhoneEmailActivity verify = sendCode(email);
        String code = AppHost.api().lastCode(email, "regist");
        Screen.type(verify, R.id.et_verification_code, code.equals("000000") ? "111111" : "000000");
        Screen.tap(verify, R.id.tv_next);
        assertTrue(Screen.shows(verify, R.id.tv_error, R.string.error_verify_code));
        AppHost.api().expireCodes(email);
        Screen.type(verify, R.id.et_verification_code, code);
        Screen.tap(verify, R.id.tv_next);
        assertTrue(Screen.shows(verify, R.id.tv_error, R.string.error_verify_code_expired));

        verify.finish(); // back to Register, then on again for a new code
        Screen.tap(register, R.id.tv_button);
        VerifyPhoneEmailActivity again = sendCode(email);
        Screen.type(again, R.id.et_verification_code, AppHost.api().lastCode(email, "regist"));
        Screen.tap(again, R.id.tv_next);
        assertNotNull("no success screen", AppHost.waitForActivity(CommonSuccessActivity.class, 10000));
        assertEquals(2, (int) SpUtil.get("way_of_login", -1));
        UserInfoActivity profile = AppHost.waitForActivity(UserInfoActivity.class, 5000);
        Screen.tap(profile, R.id.tv_activity_right); // skip
        Intent tutorial = Screen.next();
        assertEquals(DeviceTutorialActivity.class.getName(), tutorial.getComponent().getClassName());
        assertEquals(1, tutorial.getIntExtra("entrance", -1));
    }
}
