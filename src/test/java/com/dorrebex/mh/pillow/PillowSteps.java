package com.dorrebex.mh.pillow;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrebex.mh.AppHost;
import com.dorrebex.mh.R;
import com.dorrebex.mh.cache.DeviceCacheManager;
import com.dorrebex.mh.service.ble.BleManager;
import com.dorrebex.mh.service.bus.RxBus;
import com.dorrebex.mh.service.bus.RxSubscriptions;
import com.dorrebex.mh.stub.ApiStandIn;
import com.dorrebex.mh.stub.PillowStandIn;
import com.dorrebex.mh.ui.activity.CommonSuccessActivity;
import com.dorrebex.mh.ui.activity.LoginActivity;
import com.dorrebex.mh.ui.activity.MainActivity;
import com.dorrebex.mh.util.ActManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The pillow jobs' shared steps: a fresh app state, a logged-in user, a pillow, taps on the screens. */
@RunWith(RobolectricTestRunner.class)
abstract class PillowSteps {
    static final String PASSWORD = "pillow123";
    /**
     * Goes into newMac so MACs made in the same nanosecond window still differ.
     */
    private static final AtomicInteger SEQ = new AtomicInteger();

    /**
     * Fresh app singletons (they live on between tests in the sandbox), a phone with Bluetooth LE on, and the
     * backend stand-in. AppHost.api() notes the test's activities, for {@link #closeAll()}.
     */
    static ApiStandIn fresh() throws Exception {
        ApiStandIn api = AppHost.api();
        // The media is set as mounted before any screen opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        // The app checks for the BLE feature; without it, no pillow flow starts.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // screens left by earlier tests must not hear this test's events (nor wipe its session)
        RxSubscriptions.clear();
        RxBus.get().reset();
        // Earlier tests' activities are finished before the new session logs in.
        ActManager.get().finishAll();
        // Nulling the singleton fields makes the next getInstance() build fresh ones. The field
        // names are looked up by reflection, so renaming them breaks every test.
        staticField(BleManager.class, "sBleManager").set(null, null);
        staticField(DeviceCacheManager.class, "sInstance").set(null, null);
        return api;
    }

    /** Destroys the test's activities (their presenters stop their calls, Main disconnects the pillow). */
    @After
    public void closeAll() {
        AppHost.endActivities();
        // Runs the work the destroys posted before the next test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Field staticField(Class<?> type, String name) throws NoSuchFieldException {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** A MAC no other test uses. */
    static String newMac() {
        // Only bits 16 and up carry the counter; the low 16 bits come from the clock. For example,
        // counter 1 with clock bits 0x1234 gives n = 0x011234, or "C4:7C:8D:01:12:34".
        int n = (int) (System.nanoTime() & 0xffff) ^ (SEQ.incrementAndGet() << 16);
        return String.format("C4:7C:8D:%02X:%02X:%02X", (n >> 16) & 0xff, (n >> 8) & 0xff, n & 0xff);
    }

    /** A new account owning the pillow mac on the server, with the mould and firmware version it reported. */
    static String owner(ApiStandIn api, String mac, String mould, String version) {
        String account = newAccount();
        // The server binds the pillow with the given mould and version.
        api.bindDevice(api.createUser(account, PASSWORD), mac, mould, version);
        return account;
    }

    static String newAccount() {
        return "pillow" + System.nanoTime() + "@example.com";
    }

    /** A pillow in range. */
    static PillowStandIn pillow(String mac) {
        // substring(12) keeps the last two MAC bytes: "C4:7C:8D:01:12:34" gives "Pillow-1234".
        return PillowStandIn.register(RuntimeEnvironment.getApplication(), "Pillow-" + mac.substring(12).replace(":", ""), mac);
    }

    /** Logs in through the login screen (creating the account if needed); returns the main screen it opens. */
    static MainActivity login(ApiStandIn api, String account) {
        // A negative user id means the account does not exist yet.
        if (api.userId(account) < 0) api.createUser(account, PASSWORD);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText(PASSWORD);
        // The statement box must be ticked before the login button acts.
        tap(login, R.id.cb_statement);
        tap(login, R.id.tv_button);
        // Login passes through the success screen before the main screen opens.
        assertNotNull("login failed", AppHost.waitForActivity(CommonSuccessActivity.class, 10000));
        MainActivity main = AppHost.waitForActivity(MainActivity.class, 5000);
        assertNotNull("no main screen after login", main);
        return main;
    }

    static void waitFor(BooleanSupplier done, String what) {
        // A single 20-second limit applies to every wait; the message names what was awaited.
        assertTrue("timed out: " + what, AppHost.waitFor(done, 20000));
    }

    static boolean shown(Activity activity, int id) {
        View v = find(activity, id);
        return v != null && v.isShown();
    }

    /** The view with this id in the activity's window or any other window shown (dialogs, popups); a shown one first. */
    static View find(Activity activity, int id) {
        List<View> roots = windowRoots();
        // The activity's own window is searched first, then dialogs and popups.
        roots.add(0, activity.getWindow().getDecorView());
        for (View root : roots) {
            View v = AppHost.shown(root, id);
            if (v != null) return v;
        }
        // The second pass accepts hidden views, for checks such as assertFalse(shown(...)).
        for (View root : roots) {
            View v = root.findViewById(id);
            if (v != null) return v;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static List<View> windowRoots() {
        try {
            // WindowManagerGlobal keeps every window's root view in mViews.
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            Field views = global.getClass().getDeclaredField("mViews");
            views.setAccessible(true);
            // The list is copied, so find() can add to it without touching the window manager's
            // own list.
            return new ArrayList<>((List<View>) views.get(global));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The view with this id on the main screen's tab of this fragment class. */
    static View in(MainActivity main, Class<? extends Fragment> tab, int id) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // A tab not yet created has no view and is passed over, so in() can return null.
            if (tab.isInstance(f) && f.getView() != null) {
                return f.getView().findViewById(id);
            }
        }
        return null;
    }

    static String textIn(MainActivity main, Class<? extends Fragment> tab, int id) {
        return ((TextView) in(main, tab, id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) find(activity, id)).getText().toString();
    }

    static void tap(Activity activity, int id) {
        View v = find(activity, id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle(); // what the click posted (ButterKnife's click debounce ends here too)
    }

    /** Whether the app started an activity of this class (the started intents are taken). */
    static boolean started(Class<? extends Activity> type) {
        boolean found = false;
        // Drains every started intent, so the next call sees only starts made after this one.
        for (android.content.Intent i = AppHost.nextStarted(); i != null; i = AppHost.nextStarted()) {
            // Intents with no component, such as system actions, never match.
            found |= i.getComponent() != null && type.getName().equals(i.getComponent().getClassName());
        }
        return found;
    }

    /** The next activity started for a result, passing over the day page's location request (it comes at its own time). */
    static android.content.Intent startedForResult(Activity a) {
        android.content.Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
        // At most one permission request is passed over.
        boolean location = PackageManager.ACTION_REQUEST_PERMISSIONS.equals(i.getAction());
        return location ? shadowOf(a).getNextStartedActivityForResult().intent : i;
    }

    static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
