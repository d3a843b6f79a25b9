/*
 * Robolectric tests of following family members by QR code against the backend returned by
 * AppHost.api(). The first test shows and saves the user's own code, follows another user by
 * scanning theirs, and checks the backend follow list and the second card on the report tab. It
 * then cancels the follow from the focus list. The second test checks each rejected code, an
 * already-followed user, and that ten follows stop the scanner from opening. reset runs before and
 * after each test.
 */
package com.dorrebex.mh;

import static com.dorrebex.mh.SignedInUser.click;
import static com.dorrebex.mh.SignedInUser.started;
import static com.dorrebex.mh.SignedInUser.string;
import static com.dorrebex.mh.SignedInUser.toast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;
import com.dorrebex.mh.ui.activity.*;
import com.dorrebex.mh.util.EncryptionUtils;
import com.google.zxing.client.android.Intents;
import java.io.File;
import java.util.Collections;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Follow family members by QR code (MyQRCodeActivity, MyFocusActivity, ScanQRCodeActivity) and see their cards. */
@RunWith(RobolectricTestRunner.class)
public class FamilyFollowTest {

    /** The code a user's MyQRCodeActivity shows, as the camera reads it. */
    private static String codeOf(int userId) {
        // Uses the same prefix-plus-id text and key 2403 as the app's screen; the tests change the
        // key or the prefix to make codes the app must reject.
        return EncryptionUtils.encrypt("DorreBex_" + userId, 2403);
    }

    /** Opens "to focus" from the me tab, taps "scan" and, given a code, returns the capture screen's answer as the scanner would. */
    private static MyFocusActivity scan(SignedInUser user, String code) {
        user.meTab();
        click(user.main, R.id.tv_scan_qrcode);
        MyFocusActivity focus = started(MyFocusActivity.class);
        // An always-false condition just runs the main looper for about 500 ms of real time.
        AppHost.waitFor(() -> false, 500);
        click(focus, R.id.fl_to_scan);
        if (code != null) {
            // A timeout of 0 still checks once, and any other started intents are consumed on the
            // way.
            Intent capture = AppHost.started(ScanQRCodeActivity.class, 0); // (passes over the day page's location request)
            assertNotNull(capture);
            // Delivers the code the way the scanner screen returns it, under Intents.Scan.RESULT.
            shadowOf(focus).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, code));
            AppHost.waitFor(() -> false, 800);
        }
        return focus;
    }

    @Before
    @After
    public void reset() {
        // Running after each test as well keeps its activities and state out of the next test.
        SignedInUser.resetApp();
    }

    @Test
    public void followByQrCodeThenCancel() {
        String account = SignedInUser.newAccount("family");
        // Created directly in the backend; the returned id is what codeOf encodes.
        int followed = AppHost.api().createUser(account, "abc12345");
        SignedInUser user = SignedInUser.create("follower");

        user.meTab();
        click(user.main, R.id.tv_qrcode);
        MyQRCodeActivity qr = started(MyQRCodeActivity.class);
        AppHost.waitFor(() -> ((ImageView) qr.findViewById(R.id.aiv_qrcode)).getDrawable() != null, 5000);
        // Asserted separately because the result of waitFor above is ignored.
        assertNotNull(((ImageView) qr.findViewById(R.id.aiv_qrcode)).getDrawable());
        click(qr, R.id.tv_save_qrcode);
        assertEquals(string(R.string.text_save_qr_code_success), toast());
        // The saved image is named by the user's id in the public Pictures directory.
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), user.id + ".jpg").length() > 0);

        ScanQRCodeActivity capture = SignedInUser.start(ScanQRCodeActivity.class, new Intent(Intents.Scan.ACTION));
        assertEquals(string(R.string.photo_album), SignedInUser.text(capture, R.id.tv_activity_right));
        MyFocusActivity focus = scan(user, codeOf(followed));
        // A successful follow finishes the focus screen.
        assertTrue(AppHost.waitFor(focus::isFinishing, 5000));
        assertEquals(string(R.string.text_follow_success), toast());
        assertEquals(Collections.singletonList(followed), AppHost.api().follows(user.id));

        // the report tab shows the followed user's card after the own one
        RecyclerView cards = user.main.findViewById(R.id.rv_fragment_one);
        // The own card plus the followed user's card gives 2 rows.
        assertTrue(AppHost.waitFor(() -> cards.getChildCount() == 2, 15000));
        assertEquals(0, ((ViewPager) user.main.findViewById(R.id.vp_main)).getCurrentItem());
        assertEquals(string(R.string.focus_device, account), ((TextView) cards.getChildAt(1).findViewById(R.id.tv_bottom)).getText());

        user.meTab();
        click(user.main, R.id.tv_scan_qrcode);
        MyFocusActivity list = started(MyFocusActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv_my_focus);
        // Waits until a row with a cancel button is shown before reading row 0.
        AppHost.waitFor(() -> AppHost.shown(rows, R.id.aiv_cancle_focus) != null, 5000);
        assertEquals(account, ((TextView) rows.getChildAt(0).findViewById(R.id.tv_user)).getText());
        AppHost.shown(rows, R.id.aiv_cancle_focus).performClick();
        SignedInUser.dialog(string(R.string.text_cancle_follow)).findViewById(R.id.tv_right_1).performClick();
        // The backend follow must be gone first; the extra 500 ms lets the success toast appear.
        assertTrue(AppHost.waitFor(() -> AppHost.api().follows(user.id).isEmpty(), 5000));
        AppHost.waitFor(() -> false, 500);
        assertTrue(ShadowToast.showedToast(string(R.string.text_cancel_success)));
        // The cancelled row no longer shows a cancel button.
        assertNull(AppHost.shown(rows, R.id.aiv_cancle_focus));
    }

    @Test
    public void scannedCodesAreChecked() {
        int other = AppHost.api().createUser(SignedInUser.newAccount("family"), "abc12345");
        SignedInUser user = SignedInUser.create("checker");

        scan(user, codeOf(user.id));
        assertEquals(string(R.string.tip_cant_focus_self), toast());
        // Correct text, but a different key.
        scan(user, EncryptionUtils.encrypt("DorreBex_" + other, 1234));
        assertEquals(string(R.string.scan_fail), toast());
        scan(user, "https://example.com/not-a-pillow-code");
        assertEquals(string(R.string.scan_fail), toast());
        // Correct key, but an extra character after the prefix.
        scan(user, EncryptionUtils.encrypt("DorreBex_x" + other, 2403));
        assertEquals(string(R.string.scan_fail), toast());
        // None of the rejected codes created a follow.
        assertTrue(AppHost.api().follows(user.id).isEmpty());

        AppHost.api().follow(user.id, other);
        MyFocusActivity focus = scan(user, codeOf(other));
        assertEquals(string(R.string.tip_had_focus), toast());
        // An already-followed code keeps the focus screen open.
        assertTrue(!focus.isFinishing());

        // Together with the earlier follow, this makes ten.
        for (int i = 0; i < 9; i++) {
            AppHost.api().follow(user.id, AppHost.api().createUser(SignedInUser.newAccount("family"), "abc12345"));
        }
        // A null code only taps scan, with no capture result.
        scan(user, null);
        assertEquals(string(R.string.tip_almost), toast());
        // With ten follows, no capture screen was started.
        assertNull(AppHost.started(ScanQRCodeActivity.class, 0));
    }
}
