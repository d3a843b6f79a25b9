package com.dorrebex.mh;

import static com.dorrebex.mh.SignedInUser.click;
import static com.dorrebex.mh.SignedInUser.started;
import static com.dorrebex.mh.SignedInUser.string;
import static com.dorrebex.mh.SignedInUser.toast;
import static org.junit.Assert.*;

import android.widget.TextView;
import com.dorrebex.mh.ui.activity.FeedbackActivity;
import java.util.Map;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Send feedback from the me tab (FeedbackActivity): the checks, success and failure. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /**
     * Runs on both sides of each test, so a failed `checksAndFailure` cannot leave `addFeedback`
     * unavailable for the next test.
     */
    @Before
    @After
    public void reset() {
        AppHost.api().setUnavailable("addFeedback", false);
        SignedInUser.resetApp();
    }

    /**
     * The me tab must be shown first, because `click` asserts that the view is shown.
     */
    private static FeedbackActivity open(SignedInUser user) {
        user.meTab();
        click(user.main, R.id.layout_feedback);
        return started(FeedbackActivity.class);
    }

    /**
     * Both fields are set on every call, so the earlier attempt's text never carries over. `click`
     * idles the main looper afterwards, so a synchronous toast can be read right after this
     * returns.
     */
    private static void send(FeedbackActivity screen, String content, String contact) {
        ((TextView) screen.findViewById(R.id.et_content)).setText(content);
        ((TextView) screen.findViewById(R.id.et_contact)).setText(contact);
        click(screen, R.id.tv_send);
    }

    @Test
    public void sendFeedback() {
        SignedInUser user = SignedInUser.create("feedback");
        // The count before sending is the index the new record gets, so records from any earlier
        // sending do not matter.
        int before = AppHost.api().feedback().size();
        FeedbackActivity screen = open(user);
        send(screen, "The pillow vibrates too late.", " 13800138000 ");
        // On success the activity finishes asynchronously, so it is polled for up to 5 s.
        assertTrue(AppHost.waitFor(screen::isFinishing, 5000));
        assertEquals(string(R.string.tip_feedback_success), toast());
        Map<String, String> sent = AppHost.api().feedback().get(before);
        assertEquals(String.valueOf(user.id), sent.get("user_id"));
        assertEquals("13800138000", sent.get("contact"));
        assertEquals("The pillow vibrates too late.", sent.get("content"));
    }

    @Test
    public void checksAndFailure() {
        SignedInUser user = SignedInUser.create("feedback");
        int before = AppHost.api().feedback().size();
        FeedbackActivity screen = open(user);
        // Whitespace-only content counts as empty. Each rejected attempt here keeps the screen
        // open for the next `send`.
        send(screen, "  ", "me@example.com");
        assertEquals(string(R.string.tip_feedback_content), toast());
        send(screen, "Too loud", "");
        assertEquals(string(R.string.tip_feedback_contact), toast());
        send(screen, "Too loud", "me@example");
        assertEquals(string(R.string.tip_feedback_error), toast());
        send(screen, "Too loud", "1380013800");
        assertEquals(string(R.string.tip_feedback_error), toast());

        // The input below passes every check, so the failure comes from the backend call itself.
        AppHost.api().setUnavailable("addFeedback", true);
        send(screen, "Too loud", "me@example.com");
        // The failure toast comes after the asynchronous call, so it is polled rather than read
        // once.
        assertTrue(AppHost.waitFor(() -> string(R.string.tip_feedback_fail).equals(toast()), 5000));
        assertFalse(screen.isFinishing());
        assertEquals(before, AppHost.api().feedback().size());
    }
}
