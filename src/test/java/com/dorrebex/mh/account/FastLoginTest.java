/*
 * Runs the SMS-code quick login from the login screen. A number the server doesn't know signs up
 * and lands on the profile. A known number first sees a wrong code and an expired code refused,
 * then resends after the countdown and logs in. Codes are read back from the server API under the
 * purpose "fast_login". The second test replaces RxJava's computation scheduler with a
 * TestScheduler so the countdown on the send button can be advanced by hand.
 */
package com.dorrebex.mh.account;

import static com.dorrebex.mh.account.Screen.*;
import static org.junit.Assert.*;

import com.dorrebex.mh.AppHost;
import com.dorrebex.mh.R;
import com.dorrebex.mh.ui.activity.*;
import com.dorrebex.mh.util.SpUtil;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Quick login (or sign-up) with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class FastLoginTest {
    @Rule
    public final TestRule app = app();

    /** Login → quick login link → the number → "send code". */
    private static FastLoginActivity fastLogin(String mobile) {
        tap(start(LoginActivity.class), R.id.tv_fast_login);
        FastLoginActivity fast = open(FastLoginActivity.class);
        type(fast, R.id.et_account, mobile);
        tap(fast, R.id.cb_statement);
        return fast;
    }

    /**
     * Types the code, taps the button and waits up to 10 s for the success screen, failing the
     * test if none appears.
     */
    private static CommonSuccessActivity login(FastLoginActivity fast, String code) {
        type(fast, R.id.et_verification_code, code);
        tap(fast, R.id.tv_button);
        CommonSuccessActivity success = AppHost.waitForActivity(CommonSuccessActivity.class, 10000);
        assertNotNull("no success screen", success);
        return success;
    }

    @Test
    public void newUserSignsUpAndGoesToTheProfile() {
        String mobile = newMobile();
        FastLoginActivity fast = fastLogin(mobile);
        sendCode(fast);
        CommonSuccessActivity success = login(fast, AppHost.api().lastCode(mobile, "fast_login"));
        assertEquals(fast.getString(R.string.text_register_complete), text(success, R.id.tv_success_text));
        // The stored main user id must be the server's id for the new number.
        assertEquals(AppHost.api().userId(mobile), (int) SpUtil.get("main_user_id", -1));
        // A quick-login sign-up is recorded as login way 5.
        assertEquals(5, (int) SpUtil.get("way_of_login", -1));
        UserInfoActivity profile = AppHost.waitForActivity(UserInfoActivity.class, 5000);
        assertNotNull("the profile did not open", profile);
        // The profile is opened with entrance 1.
        assertEquals(1, profile.getIntent().getIntExtra("entrance", -1));
    }

    @Test
    public void existingUserResendsAfterTheCountdownAndLogsIn() {
        String mobile = newMobile();
        AppHost.api().createUser(mobile, null);
        FastLoginActivity fast = fastLogin(mobile);
        TestScheduler clock = new TestScheduler(); // the countdown's clock, to let its 60 s pass
        // Every request for the computation scheduler now returns the test clock; it has to be
        // installed before the tap so the countdown started by the tap runs on it.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        try {
            tap(fast, R.id.tv_send);
            // Each poll runs the actions that are due on the test clock; the button reading "59s"
            // shows that the countdown has started on it.
            assertTrue(AppHost.waitFor(() -> {
                clock.triggerActions();
                return text(fast, R.id.tv_send).equals("59s");
            }, 10000));
        } finally {
            // Restoring the default handler affects only later requests; the countdown already
            // scheduled stays on the test clock, which is why it can still be advanced below.
            RxJavaPlugins.setComputationSchedulerHandler(null);
        }
        String code = AppHost.api().lastCode(mobile, "fast_login");
        // Picks a six-digit code that is sure to differ from the real one.
        type(fast, R.id.et_verification_code, code.equals("000000") ? "111111" : "000000");
        tap(fast, R.id.tv_button);
        assertTrue(shows(fast, R.id.tv_tip, R.string.error_verify_code));
        AppHost.api().expireCodes(mobile);
        type(fast, R.id.et_verification_code, code);
        tap(fast, R.id.tv_button);
        assertTrue(shows(fast, R.id.tv_tip, R.string.error_verify_code_expired));

        // 58 more seconds make 59 in all, so the button must still be disabled.
        clock.advanceTimeBy(58, TimeUnit.SECONDS);
        // The wait's result is ignored; it is used only to let pending work run before the check.
        AppHost.waitFor(() -> true, 0);
        assertFalse(fast.findViewById(R.id.tv_send).isEnabled());
        // The 60th second ends the countdown, and the button offers a resend.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        assertTrue(shows(fast, R.id.tv_send, R.string.text_resend));
        sendCode(fast);
        assertNotEquals(code, AppHost.api().lastCode(mobile, "fast_login"));
        CommonSuccessActivity success = login(fast, AppHost.api().lastCode(mobile, "fast_login"));
        assertEquals(fast.getString(R.string.text_login_success), text(success, R.id.tv_success_text));
        assertNotNull("Main did not open", AppHost.waitForActivity(MainActivity.class, 5000));
    }
}
