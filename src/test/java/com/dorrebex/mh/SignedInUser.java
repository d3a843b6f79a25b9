package com.dorrebex.mh;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import com.dorrebex.mh.cache.*;
import com.dorrebex.mh.service.ble.BleManager;
import com.dorrebex.mh.stub.PillowStandIn;
import com.dorrebex.mh.ui.activity.*;
import com.dorrebex.mh.util.ActManager;
import com.dorrebex.mh.util.FileUtil;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

/**
 * A user signed in through the app's own login screen, with MainActivity running (the start of the jobs behind
 * it), and the host's part around it: the activities the app starts are created (and destroyed at the next reset),
 * a tap is a click on the shown view, external storage is mounted.
 */
final class SignedInUser {
    static final String PASSWORD = "abc12345";
    /**
     * Every controller made by start or startedController, so the next reset can close it.
     */
    private static final List<ActivityController<?>> CREATED = new ArrayList<>();

    final int id;
    final ActivityController<MainActivity> mainController;
    final MainActivity main;

    private SignedInUser(int id, ActivityController<MainActivity> mainController) {
        this.id = id;
        this.mainController = mainController;
        this.main = mainController.get();
    }

    /** A new account (server side), then the login screen: account, password, terms box, "log in". */
    static SignedInUser create(String name) {
        return create(name, null);
    }

    /** The same for an account created with an older app (UserBean.create_user_app_version), null = the server's. */
    static SignedInUser create(String name, String appVersion) {
        String account = newAccount(name);
        int id = AppHost.api().createUser(account, PASSWORD);
        // null keeps the version the server sets.
        if (appVersion != null) {
            AppHost.api().setUserAppVersion(id, appVersion);
        }
        LoginActivity login = start(LoginActivity.class, null);
        ((TextView) login.findViewById(R.id.et_account)).setText(account);
        ((TextView) login.findViewById(R.id.et_password)).setText(PASSWORD);
        ((CheckBox) login.findViewById(R.id.cb_statement)).setChecked(true);
        // Login shows CommonSuccessActivity first, then MainActivity. Both must start.
        click(login, R.id.tv_button);
        assertNotNull(started(CommonSuccessActivity.class));
        return new SignedInUser(id, startedController(MainActivity.class, 10000));
    }

    static String newAccount(String name) {
        // nanoTime keeps accounts unique across tests that share one backend.
        return name + System.nanoTime() + "@example.com";
    }

    /** The app's singletons outlive a test under Robolectric: back to a fresh process (before and after a test). */
    static void resetApp() {
        AppHost.api();
        // Closing a controller destroys its activity.
        for (ActivityController<?> c : CREATED) {
            c.close();
        }
        CREATED.clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try { // FileUtil keeps the storage path of the first test in a static: one storage, as on a device
            Field root = FileUtil.class.getDeclaredField("ROOT_PATH");
            root.setAccessible(true);
            // External storage is pointed at the parent of that path, so every test uses the same
            // folder.
            ShadowEnvironment.setExternalStorageDirectory(new File((String) root.get(null)).getParentFile().toPath());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ActManager.get().finishAll();
        BleManager.getInstance().disconnect();
        BleManager.getInstance().stopHeartbeat();
        DeviceCacheManager.getInstance().clear();
        MGlobal.get().clearGlobalCache();
        MGlobal.get().setNewVersion(null);
        // The cache keys the push and travel tests read.
        for (String key : new String[]{"EXTRA_DATA", "PAGE_DATA", "showJoinTravelDialog", "pillow_intervention_notice"}) {
            AppCacheManager.getInstance().remove(key);
        }
    }

    /** Pairs a new pillow (a MAC of its own) as the user does: me tab, device card, tutorial "next", the scan list. */
    PillowStandIn bindPillow() {
        long n = System.nanoTime();
        // The four bytes after C4:7C come from bits 8 to 39 of nanoTime. For example, n =
        // 0x1234567890 gives C4:7C:12:34:56:78, named "Pillow-56:78".
        String mac = String.format("C4:7C:%02X:%02X:%02X:%02X", n >> 32 & 0xff, n >> 24 & 0xff, n >> 16 & 0xff, n >> 8 & 0xff);
        PillowStandIn pillow = PillowStandIn.register(RuntimeEnvironment.getApplication(), "Pillow-" + mac.substring(12), mac);
        click(main, R.id.aiv_tab_five);
        click(main, R.id.ll_device_bt);
        click(started(DeviceTutorialActivity.class), R.id.tv_next);
        DeviceListActivity list = started(DeviceListActivity.class);
        // Waits up to 12 s for the scan list to show the connect button.
        AppHost.waitFor(() -> shown(list, R.id.aiv_connect) != null, 12000);
        click(list, R.id.aiv_connect);
        LottieSuccessActivity done = started(LottieSuccessActivity.class);
        AppHost.waitFor(done::isFinishing, 8000);
        // After the success screen finishes, MainActivity must be resumed by hand.
        resumeMain();
        return pillow;
    }

    /** The activities above MainActivity have finished: the system brings it back to the front. */
    void resumeMain() {
        // Pause, then resume, as the system does when the activity comes back to the front.
        mainController.pause().resume();
        AppHost.waitFor(() -> false, 300);
    }

    /** The tab "me" (FiveFragment) shown. */
    void meTab() {
        click(main, R.id.aiv_tab_five);
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        CREATED.add(c);
        return c.setup().get();
    }

    /** Waits until the app starts an activity of this class (passing over others) and creates it. */
    static <T extends Activity> T started(Class<T> type) {
        return startedController(type, 10000).get();
    }

    static <T extends Activity> ActivityController<T> startedController(Class<T> type, long timeoutMillis) {
        Intent found = AppHost.started(type, timeoutMillis);
        assertNotNull("not started: " + type.getSimpleName(), found);
        ActivityController<T> c = Robolectric.buildActivity(type, found);
        CREATED.add(c);
        return c.setup();
    }

    /** A tap on the shown view with this id (after the main looper's pending work, as between two real taps). */
    static void click(Activity activity, int id) {
        // The looper runs idle before and after the tap, so the tap sees settled views and its
        // posted work has run.
        shadowOf(Looper.getMainLooper()).idle();
        View view = shown(activity, id);
        assertNotNull("no shown view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View shown(Activity activity, int id) {
        return AppHost.shown(activity.getWindow().getDecorView(), id);
    }

    /** The showing dialog (latest first) that shows this text, or a view with this id; waits for it up to 3 s. */
    static Dialog dialog(Object textOrId) {
        Dialog[] found = new Dialog[1];
        AppHost.waitFor(() -> {
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            // Latest first, stopping at the first match.
            for (int i = dialogs.size() - 1; i >= 0 && found[0] == null; i--) {
                Dialog d = dialogs.get(i);
                // textOrId is matched both ways: an Integer only ever equals a view id, and a
                // String only ever equals a text.
                if (d.isShowing() && AppHost.find(d.getWindow().getDecorView(), v -> textOrId.equals(v.getId())
                        || v instanceof TextView && ((TextView) v).getText().toString().equals(textOrId)) != null) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        }, 3000);
        assertNotNull("no dialog shows " + textOrId, found[0]);
        return found[0];
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String string(int id, Object... args) {
        // Formats the string with args, as in getString(id, args).
        return RuntimeEnvironment.getApplication().getString(id, args);
    }
}
