package com.dorrebex.mh;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorrebex.mh.cache.AppCacheManager;
import com.dorrebex.mh.cache.DeviceCacheManager;
import com.dorrebex.mh.cache.MGlobal;
import com.dorrebex.mh.service.ble.BleManager;
import com.dorrebex.mh.stub.PillowStandIn;
import com.dorrebex.mh.ui.activity.CommonSuccessActivity;
import com.dorrebex.mh.ui.activity.DeviceListActivity;
import com.dorrebex.mh.ui.activity.DeviceTutorialActivity;
import com.dorrebex.mh.ui.activity.LoginActivity;
import com.dorrebex.mh.ui.activity.LottieSuccessActivity;
import com.dorrebex.mh.ui.activity.MainActivity;
import com.dorrebex.mh.util.ActManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A user signed in through the app's own login screen, with MainActivity running (the start of the jobs behind
 * it), and the host's part around it: the activities the app starts are created (and destroyed at the next reset),
 * a tap is a click on the shown view, external storage is mounted.
 */
final class SignedInUser {
    static final String PASSWORD = "abc12345";
    private static final List<ActivityController<?>> CREATED = new ArrayList<>();

    final int id;
    final String account;
    final ActivityController<MainActivity> mainController;
    final MainActivity main;

    private SignedInUser(int id, String account, ActivityController<MainActivity> mainController) {
        this.id = id;
        this.account = account;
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
        if (appVersion != null) {
            AppHost.api().setUserAppVersion(id, appVersion);
        }
        LoginActivity login = start(LoginActivity.class, null);
        ((TextView) login.findViewById(R.id.et_account)).setText(account);
        ((TextView) login.findViewById(R.id.et_password)).setText(PASSWORD);
        ((CheckBox) login.findViewById(R.id.cb_statement)).setChecked(true);
        click(login, R.id.tv_button);
        assertNotNull(started(CommonSuccessActivity.class));
        return new SignedInUser(id, account, startedController(MainActivity.class, 10000));
    }

    static String newAccount(String name) {
        return name + System.nanoTime() + "@example.com";
    }

    /** The app's singletons outlive a test under Robolectric: back to a fresh process (before and after a test). */
    static void resetApp() {
        AppHost.api();
        for (ActivityController<?> c : CREATED) {
            c.close();
        }
        CREATED.clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActManager.get().finishAll();
        BleManager.getInstance().disconnect();
        BleManager.getInstance().stopHeartbeat();
        DeviceCacheManager.getInstance().clear();
        MGlobal.get().clearGlobalCache();
        MGlobal.get().setNewVersion(null);
        for (String key : new String[]{"EXTRA_DATA", "PAGE_DATA", "showJoinTravelDialog", "pillow_intervention_notice"}) {
            AppCacheManager.getInstance().remove(key);
        }
    }

    /** Pairs a new pillow as the user does: me tab, device card, tutorial "next", the pillow in the scan list. */
    PillowStandIn bindPillow(String mac) {
        PillowStandIn pillow = PillowStandIn.register(RuntimeEnvironment.getApplication(), "Pillow-" + mac.substring(12), mac);
        click(main, R.id.aiv_tab_five);
        click(main, R.id.ll_device_bt);
        click(started(DeviceTutorialActivity.class), R.id.tv_next);
        DeviceListActivity list = started(DeviceListActivity.class);
        AppHost.waitFor(() -> shown(list, R.id.aiv_connect) != null, 12000);
        click(list, R.id.aiv_connect);
        LottieSuccessActivity done = started(LottieSuccessActivity.class);
        AppHost.waitFor(done::isFinishing, 8000);
        resumeMain();
        return pillow;
    }

    /** The activities above MainActivity have finished: the system brings it back to the front. */
    void resumeMain() {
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
        Intent[] found = new Intent[1];
        AppHost.waitFor(() -> {
            for (Intent i = AppHost.nextStarted(); i != null; i = AppHost.nextStarted()) {
                if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        }, timeoutMillis);
        assertNotNull("not started: " + type.getSimpleName(), found[0]);
        ActivityController<T> c = Robolectric.buildActivity(type, found[0]);
        CREATED.add(c);
        return c.setup();
    }

    /** A tap on the shown view with this id (after the main looper's pending work, as between two real taps). */
    static void click(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        View view = shown(activity, id);
        assertNotNull("no shown view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View shown(Activity activity, int id) {
        return shown(activity.getWindow().getDecorView(), id);
    }

    static View shown(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }
}
