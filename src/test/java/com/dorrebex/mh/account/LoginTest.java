/*
 * Logs in with an account and a password and checks what is stored afterwards. It also covers the
 * field checks done before any request, the refusals that come from the server, the terms web page
 * and the QR picture of the sleep-question page. fill() opens a fresh login screen, types both
 * fields and ticks the terms box; the box toggles, so a second tap unticks it. The assertions rest
 * on the server's request count, on preferences read through SpUtil, and on Robolectric shadows of
 * WebView, broadcasts and storage state.
 */
package com.dorrebex.mh.account;

import static com.dorrebex.mh.account.Screen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;

import com.dorrebex.mh.AppHost;
import com.dorrebex.mh.R;
import com.dorrebex.mh.stub.ApiStandIn;
import com.dorrebex.mh.ui.activity.*;
import com.dorrebex.mh.util.FileUtil;
import com.dorrebex.mh.util.SpUtil;

import java.io.File;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Log in with account and password; the terms and sleep-question pages of the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public final TestRule app = app();

    private static LoginActivity fill(String account, String password) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_account, account);
        type(login, R.id.et_password, password);
        tap(login, R.id.cb_statement);
        return login;
    }

    @Test
    public void logsInAndOpensMain() {
        String mobile = newMobile();
        // createUser returns the new user's server id, which is then compared with the stored one.
        int id = AppHost.api().createUser(mobile, "secret1");
        LoginActivity login = fill(mobile, "secret1");
        tap(login, R.id.tv_button);
        CommonSuccessActivity success = AppHost.waitForActivity(CommonSuccessActivity.class, 10000);
        assertNotNull("no success screen", success);
        assertEquals(login.getString(R.string.text_login_success), text(success, R.id.tv_success_text));
        assertEquals(id, (int) SpUtil.get("main_user_id", -1));
        assertEquals(mobile, SpUtil.get("username", ""));
        // A password login is recorded as login way 1.
        assertEquals(1, (int) SpUtil.get("way_of_login", -1));
        assertNotNull("Main did not open", AppHost.waitForActivity(MainActivity.class, 5000));
    }

    @Test
    public void checksTheFieldsBeforeCallingTheServer() {
        // The request count before any tap; the same count at the end shows that no check reached
        // the server.
        int calls = AppHost.api().server().getRequestCount();
        LoginActivity login = fill("", "");
        tap(login, R.id.tv_button);
        assertTrue(shows(login, R.id.tv_tip, R.string.error_account_password_not_empty));
        for (String account : new String[]{"12345", "not-an-email"}) { // digits: a mobile; else: an e-mail
            type(login, R.id.et_account, account);
            type(login, R.id.et_password, "secret1");
            tap(login, R.id.tv_button);
            // The account is used as the assertion message, so a failure names the input that was
            // accepted.
            assertTrue(account, shows(login, R.id.tv_tip, R.string.error_account_format));
        }
        type(login, R.id.et_account, "someone@example.com");
        // The address is well formed, so this tap fails on the password check instead.
        type(login, R.id.et_password, "12");
        tap(login, R.id.tv_button);
        assertTrue(shows(login, R.id.tv_tip, R.string.error_password_format));
        type(login, R.id.et_password, "secret1");
        tap(login, R.id.cb_statement); // untick the terms
        tap(login, R.id.tv_button);
        // With the terms unticked, a prompt dialog appears and no request is sent.
        assertTrue(dialogShows(R.string.text_statement_prompt));
        assertEquals(calls, AppHost.api().server().getRequestCount());
    }

    @Test
    public void showsWhatTheServerRefuses() {
        String unknown = newMobile();
        LoginActivity login = fill(unknown, "secret1");
        tap(login, R.id.tv_button);
        assertTrue(shows(login, R.id.tv_tip, R.string.error_user_not_exists));
        tap(login, R.id.tv_register); // the register link carries the account
        // The register screen gets the unknown number in its EXTRA_DATA extra.
        assertEquals(unknown, next(RegisterActivity.class).getStringExtra("EXTRA_DATA"));

        String mobile = newMobile();
        AppHost.api().createUser(mobile, "secret1");
        type(login, R.id.et_account, mobile);
        type(login, R.id.et_password, "secret2");
        tap(login, R.id.tv_button);
        assertTrue(shows(login, R.id.tv_tip, R.string.error_with_account_psw));
        // Once the account is locked, even the right password gets a locked dialog instead of the
        // tip line.
        AppHost.api().setUserLocked(mobile, true);
        type(login, R.id.et_password, "secret1");
        tap(login, R.id.tv_button);
        assertTrue(dialogShows(R.string.error_user_locked));
    }

    @Test
    public void termsPageLoadsTheServersTerms() throws Exception {
        tap(start(LoginActivity.class), R.id.tv_sm);
        StatementActivity terms = open(StatementActivity.class);
        // The WebView shadow records the last URL the page was told to load.
        String url = shadowOf((WebView) terms.findViewById(R.id.webView_statement)).getLastLoadedUrl();
        assertEquals(AppHost.api().url(ApiStandIn.STATEMENT_PATH), url);
        // The URL is fetched again with OkHttp to check the page's content; try-with-resources
        // closes the response.
        try (Response page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertTrue(page.body().string().contains("terms of service"));
        }
        tap(terms, R.id.aiv_activity_right); // close
        assertTrue(terms.isFinishing());
    }

    @Test
    public void questionPageSavesItsQrPicture() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage
        // Any old copy is deleted first, so a non-zero length proves that this tap saved the
        // picture.
        File picture = new File(FileUtil.getFilePath(FileUtil.PICTURE), "mian_qrcode.jpg");
        picture.delete();
        tap(start(LoginActivity.class), R.id.tv_question);
        tap(open(SleepQuestionActivity.class), R.id.tv_save_qrcode);
        assertTrue(toastShows(R.string.text_save_qr_code_success));
        assertTrue("no picture saved", picture.length() > 0);
        // The last broadcast sent must be a media scan for exactly that file.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent scan = sent.get(sent.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(picture), scan.getData());
    }
}
