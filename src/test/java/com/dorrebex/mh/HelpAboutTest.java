package com.dorrebex.mh;

import static com.dorrebex.mh.SignedInUser.click;
import static com.dorrebex.mh.SignedInUser.start;
import static com.dorrebex.mh.SignedInUser.started;
import static com.dorrebex.mh.SignedInUser.string;
import static com.dorrebex.mh.SignedInUser.text;
import static com.dorrebex.mh.SignedInUser.toast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.dorrebex.mh.cache.MGlobal;
import com.dorrebex.mh.ui.activity.*;
import com.dorrebex.mh.util.Const;
import com.dorrebex.mh.util.KLog;
import java.io.InputStream;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Help pages, about (version, manual update, debug switches), and ConnectGoogleActivity started directly. */
@RunWith(RobolectricTestRunner.class)
public class HelpAboutTest {

    /**
     * Undoes what `aboutUpdateAndDebugSwitches` changes: the backend's reported version and the
     * two KLog switches it turns on.
     */
    @Before
    @After
    public void reset() {
        AppHost.api().setAndroidVersion("1.0.0|normal");
        KLog.setWriteLogEnable(false);
        KLog.setNetLog(false);
        SignedInUser.resetApp();
    }

    /**
     * Searches the whole window tree for a TextView whose text equals the string resource.
     * `contentEquals` compares against any CharSequence, so styled text matches too.
     */
    private static boolean showsText(Activity activity, int stringId) {
        return AppHost.find(activity.getWindow().getDecorView(),
                v -> v instanceof TextView && string(stringId).contentEquals(((TextView) v).getText())) != null;
    }

    @Test
    public void helpPages() {
        SignedInUser user = SignedInUser.create("help");
        user.meTab();
        click(user.main, R.id.layout_help);
        HelpActivity help = started(HelpActivity.class);
        // Each row pairs the entry view to tap with the title the opened sub page must show.
        int[][] pages = {{R.id.fl_1, R.string.part_help_one_title}, {R.id.fl_2, R.string.part_help_two_title},
                {R.id.fl_3, R.string.part_help_three_title}};
        for (int[] page : pages) {
            click(help, page[0]);
            HelpSubActivity sub = started(HelpSubActivity.class);
            assertTrue(showsText(sub, page[1]));
            assertEquals(string(R.string.title_help), text(sub, R.id.tv_activity_title));
            // The back arrow finishes the sub page, so the next round taps the help screen again.
            click(sub, R.id.aiv_activity_back);
            assertTrue(sub.isFinishing());
        }
        assertTrue(showsText(start(HelpOneActivity.class, null), R.string.part_help_one_content));
        assertTrue(showsText(start(HelpTwoActivity.class, null), R.string.part_help_two_content));
        assertTrue(showsText(start(HelpThreeActivity.class, null), R.string.part_help_three_content));
    }

    @Test
    public void aboutUpdateAndDebugSwitches() throws Exception {
        // A non-constant pattern, so a truncated or shifted copy fails the final byte comparison.
        byte[] apk = new byte[50000];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 31);
        }
        // Newer than the installed version, which the about screen shows as V1.0.0.
        AppHost.api().setAndroidVersion("1.1.0|normal");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        StartActivity startScreen = start(StartActivity.class, null);
        // StartActivity fetches the version and finishes by itself; the result is checked in
        // MGlobal.
        assertTrue(AppHost.waitFor(startScreen::isFinishing, 10000));
        assertEquals("1.1.0", MGlobal.get().getNewVersion());

        SignedInUser user = SignedInUser.create("about");
        user.meTab();
        // The update badge shows because MGlobal now holds a newer version.
        assertTrue(user.main.findViewById(R.id.aiv_app_update).isShown());
        click(user.main, R.id.layout_about);
        AboutActivity about = started(AboutActivity.class);
        assertEquals("V1.0.0", text(about, R.id.tv_version_number));

        // Ten taps on the logo bring up a toast that ends with the API base URL.
        for (int i = 0; i < 10; i++) {
            click(about, R.id.aiv_logo);
        }
        assertTrue(toast().endsWith(Const.API_BASE_URL));
        // A long press on the version number opens the debug dialog. It is found by its log
        // checkbox.
        about.findViewById(R.id.tv_version_number).performLongClick();
        Dialog debug = SignedInUser.dialog(R.id.cb_log);
        assertTrue(((TextView) debug.findViewById(R.id.tv_info)).getText().toString().startsWith("App version = 1/"));
        debug.findViewById(R.id.cb_log).performClick();
        debug.findViewById(R.id.cb_net).performClick();
        // Each checkbox turns on one KLog switch; `reset` turns them off again.
        assertTrue(KLog.isWriteLog() && KLog.isNetLog());

        click(about, R.id.tv_app_update); // not on the file host yet: nothing to install
        assertTrue(AppHost.waitFor(() -> string(R.string.tip_update_fail).equals(toast()), 10000));
        AppHost.api().registerApk("1.1.0", apk);
        click(about, R.id.tv_app_update);
        Intent[] install = new Intent[1];
        // Polls started intents, passing over any others, until a VIEW intent appears. The
        // one-element array lets the lambda hand the intent out. `waitFor`'s result is not checked
        // here; the asserts below do that.
        AppHost.waitFor(() -> (install[0] = AppHost.nextStarted()) != null && Intent.ACTION_VIEW.equals(install[0].getAction()), 10000);
        assertNotNull(install[0]);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // Reads back through the content resolver the URI that the install intent carries.
        try (InputStream in = about.getContentResolver().openInputStream(install[0].getData())) {
            byte[] got = new byte[apk.length];
            int n = 0;
            // The loop has an empty body. It advances `n` by each read until the buffer is full or
            // the stream returns no more bytes.
            for (int r; n < got.length && (r = in.read(got, n, got.length - n)) > 0; n += r) {
            }
            // Confirms the stream holds no bytes beyond the APK's length.
            assertEquals(-1, in.read());
            assertArrayEquals(apk, got);
        }
    }

    @Test
    public void connectGoogleWithoutPlayServices() {
        // Started without an intent. With no Play Services present, tapping connect shows the
        // "unsupported" error dialog.
        ConnectGoogleActivity connect = start(ConnectGoogleActivity.class, null);
        assertEquals(string(R.string.title_connect_google), text(connect, R.id.tv_activity_title));
        click(connect, R.id.layout_connect_google);
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        // The expected message is formatted with the app's name, as the resource requires.
        assertEquals(string(R.string.common_google_play_services_unsupported_text, string(R.string.app_name)),
                shadowOf(error).getMessage().toString());
    }
}
