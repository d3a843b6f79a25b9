package com.dorrebex.mh.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;

import com.dorrebex.mh.AppHost;
import com.dorrebex.mh.R;
import com.dorrebex.mh.stub.ApiStandIn;
import com.dorrebex.mh.ui.activity.LoginActivity;
import com.dorrebex.mh.ui.activity.SleepQuestionActivity;
import com.dorrebex.mh.ui.activity.StatementActivity;
import com.dorrebex.mh.util.FileUtil;

import java.io.File;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** J6: the terms of service and the sleep-question page, from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class TermsAndQuestionTest {

    @Before
    public void setUp() {
        Screen.reset();
    }

    @Test
    public void termsPageLoadsTheServersTerms() throws Exception {
        LoginActivity login = Screen.start(LoginActivity.class);
        Screen.tap(login, R.id.tv_sm);
        StatementActivity terms = Screen.start(StatementActivity.class, Screen.next());
        String url = shadowOf((WebView) terms.findViewById(R.id.webView_statement)).getLastLoadedUrl();
        assertEquals(AppHost.api().url(ApiStandIn.STATEMENT_PATH), url);
        try (Response page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertTrue(page.body().string().contains("terms of service"));
        }
        Screen.tap(terms, R.id.aiv_activity_right); // close
        assertTrue(terms.isFinishing());
    }

    @Test
    public void questionPageSavesItsQrPicture() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage
        File picture = new File(FileUtil.getFilePath(FileUtil.PICTURE), "mian_qrcode.jpg"); // the app's picture folder
        picture.delete();
        LoginActivity login = Screen.start(LoginActivity.class);
        Screen.tap(login, R.id.tv_question);
        SleepQuestionActivity question = Screen.start(SleepQuestionActivity.class, Screen.next());
        Screen.tap(question, R.id.tv_save_qrcode);
        assertTrue(Screen.toastShows(R.string.text_save_qr_code_success));
        assertTrue("no picture saved", picture.length() > 0);
        List<Intent> scans = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent scan = scans.get(scans.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(picture), scan.getData());
    }
}
