package com.dorrebex.mh;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;
import com.dorrebex.mh.cache.AppCacheManager;
import com.dorrebex.mh.ui.activity.SleepTravelPartTwoActivity;
import com.dorrebex.mh.ui.activity.StartActivity;
import com.dorrebex.mh.util.MUtil;
import com.dorrebex.mh.widget.dialog.SyncTipDialog;
import cn.jpush.android.api.JPushInterface;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** JPush notifications reach the app (JPushReceiver) and MainActivity shows the text or opens the page. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void reset() {
        SignedInUser.resetApp();
    }

    private static String page(String function) {
        // Extras as the receiver reads them: the action "page", with the page named in
        // params.function.
        return "{\"action\":\"page\",\"params\":{\"function\":\"" + function + "\"},\"timestamp\":1700000000}";
    }

    /** The push server's part: a notification for this device's alias (the phone id MainActivity registers). */
    private int push(String alert, String extras) {
        // The alias is the phone's device id, so the notification reaches this device.
        int id = JPushInterface.deliverNotification(app, MUtil.getPhoneDeviceId(app), "Pillow", alert, extras);
        // Runs the receiver's posted work before returning.
        shadowOf(Looper.getMainLooper()).idle();
        return id;
    }

    /** The user taps the notification: the app's task comes to the front (its launcher intent); what else started. */
    private List<String> tap(int id) {
        JPushInterface.openNotification(app, id);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> started = new ArrayList<>();
        for (Intent i = AppHost.nextStarted(); i != null; i = AppHost.nextStarted()) {
            // Permission requests are skipped and not listed.
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(i.getAction())) continue; // the day page's, at its own time
            started.add(i.getComponent() == null ? i.getAction() : i.getComponent().getClassName());
        }
        // Every tap starts StartActivity (the launcher intent). It is checked and removed, so only
        // the other starts are returned.
        assertTrue(started.remove(StartActivity.class.getName()));
        return started;
    }

    /** MainActivity's prompt dialog (CommonDialog type 6) shows the text. */
    private static boolean prompts(String text) {
        // tv_content_6 is the text view of the type 6 dialog.
        return SignedInUser.dialog(text).findViewById(R.id.tv_content_6).isShown();
    }

    @Test
    public void notificationsShowTextOrOpenTheirPage() {
        SignedInUser user = SignedInUser.create("push");
        user.bindPillow();
        ViewPager tabs = user.main.findViewById(R.id.vp_main);
        user.meTab();

        tap(push("Your weekly report is ready", null));
        assertTrue(prompts("Your weekly report is ready"));
        // With MainActivity running, the text is shown at once and not kept for later.
        assertNull(AppCacheManager.getInstance().get("EXTRA_DATA"));

        assertEquals(Collections.singletonList(SleepTravelPartTwoActivity.class.getName()),
                tap(push("Part two starts tonight", page("pillow_intervention_notice"))));
        // The page is opened at once and not kept.
        assertNull(AppCacheManager.getInstance().get("PAGE_DATA"));

        tap(push("Sync your pillow", page("sync_report_notice")));
        // The sync page switches to the first tab and shows SyncTipDialog.
        assertEquals(0, tabs.getCurrentItem());
        assertTrue(SignedInUser.dialog(R.id.bt_sync) instanceof SyncTipDialog);
    }

    @Test
    public void payloadHandling() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // No MainActivity runs here yet, so the alias is set by hand for the pushes to reach the
        // device.
        JPushInterface.setAlias(app, 0, MUtil.getPhoneDeviceId(app));

        // an intervention notice still shown is taken away when part two opens
        int id = push("Part two starts tonight", page("pillow_intervention_notice"));
        // The receiver keeps the notification id under the page name, so part two can remove it.
        assertEquals(id, AppCacheManager.getInstance().get("pillow_intervention_notice"));
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        SignedInUser.start(SleepTravelPartTwoActivity.class, null);
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        // the app is not running: the receiver keeps the text or the page, MainActivity takes them when it starts
        tap(push("Good morning", "not json"));
        assertEquals("Good morning", AppCacheManager.getInstance().get("EXTRA_DATA"));
        assertNull(AppCacheManager.getInstance().get("PAGE_DATA"));
        tap(push("Sync your pillow", page("sync_report_notice")));
        assertEquals("sync_report_notice", AppCacheManager.getInstance().get("PAGE_DATA"));
        // A later page push leaves the kept text in place.
        assertEquals("Good morning", AppCacheManager.getInstance().get("EXTRA_DATA"));

        SignedInUser user = SignedInUser.create("push");
        // On start, MainActivity shows the kept text, opens the kept page (first tab) and clears
        // both keys.
        assertTrue(prompts("Good morning"));
        assertEquals(0, ((ViewPager) user.main.findViewById(R.id.vp_main)).getCurrentItem());
        assertNull(AppCacheManager.getInstance().get("EXTRA_DATA"));
        assertNull(AppCacheManager.getInstance().get("PAGE_DATA"));
    }
}
