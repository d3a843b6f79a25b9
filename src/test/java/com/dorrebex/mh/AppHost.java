package com.dorrebex.mh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dorrebex.mh.stub.ApiStandIn;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part for runs and tests under Robolectric: the backend stand-in (one per JVM, started before the app
 * reads Const), the system's answer to a permission request, the activities that the app starts, and waiting while
 * the app's background calls run.
 */
public final class AppHost {
    /**
     * One per JVM, created on the first api() call and never replaced.
     */
    private static ApiStandIn api;

    private AppHost() {}

    /** The backend stand-in; its start sets the mh.* settings that Const reads. Also notes the test's activities. */
    public static synchronized ApiStandIn api() {
        if (api == null) {
            api = ApiStandIn.start();
        }
        // Runs on every call so each test's new Application gets its callbacks.
        trackActivities();
        return api;
    }

    /** The activities created since trackActivities() and not destroyed yet (in any test of this JVM). */
    private static final Set<Activity> LIVE = Collections.newSetFromMap(new WeakHashMap<>());
    private static Application tracked;

    /** Notes the activities that the app creates in this test, for endActivities(). */
    public static synchronized void trackActivities() {
        Application app = RuntimeEnvironment.getApplication();
        // Registers once per Application instance; a repeat call with the same one does nothing.
        if (app == null || app == tracked) {
            return;
        }
        tracked = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) { LIVE.add(a); }
            @Override public void onActivityDestroyed(Activity a) { LIVE.remove(a); }
            @Override public void onActivityStarted(Activity a) {}
            @Override public void onActivityResumed(Activity a) {}
            @Override public void onActivityPaused(Activity a) {}
            @Override public void onActivityStopped(Activity a) {}
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}
        });
    }

    /**
     * Destroys the noted activities that are still alive, as the system ends a finished or left-over activity:
     * under Robolectric finish() alone destroys nothing, so an earlier test's screens would go on with their
     * timers and server calls (and their answers) in the next test.
     */
    public static synchronized void endActivities() {
        // Iterates a copy because onActivityDestroyed removes entries during the loop.
        for (Activity a : new ArrayList<>(LIVE)) {
            if (!a.isDestroyed()) {
                InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(a);
            }
        }
        LIVE.clear();
    }

    /** Runs the main looper, and lets real time pass for the app's io threads, until done or the time is up. */
    public static boolean waitFor(BooleanSupplier done, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            // Advances 100 ms of looper time per round while only about 20 ms of real time passes,
            // so posted delays run ahead of the wall clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return true;
            }
            // Checked after done, so a condition met on the last round still counts.
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Answers a permission request as the system dialog would: the app started the dialog with {@code request}
     * (an ACTION_REQUEST_PERMISSIONS intent); the result goes back through the activity's result path.
     */
    public static void answerPermissions(Activity activity, Intent request, boolean grant) {
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // Every requested permission gets the same answer.
        int[] results = new int[names.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) {
            // Granted before the result is delivered, so a permission check in the result handler
            // sees it.
            shadowOf(activity.getApplication()).grantPermissions(names);
        }
        Intent result = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
    }

    /** The intent of the next activity that the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits until the app starts an activity of the given class (others are passed over); its intent, or null. */
    public static Intent started(Class<? extends Activity> type, long timeoutMillis) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Drains the started-activity queue; intents for other classes are dropped, not kept
            // for later calls.
            for (Intent i = nextStarted(); i != null; i = nextStarted()) {
                if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        }, timeoutMillis);
        return found[0];
    }

    /** Waits until the app starts an activity of the given class (others are passed over) and creates it. */
    public static <T extends Activity> T waitForActivity(Class<T> type, long timeoutMillis) {
        Intent found = started(type, timeoutMillis);
        // Builds a new instance from the found intent and runs it through create, start, resume
        // and visible.
        return found == null ? null : Robolectric.buildActivity(type, found).setup().get();
    }

    /** The first shown view (depth first) with this id. */
    public static View shown(View root, int id) {
        return find(root, v -> v.getId() == id);
    }

    /** The first shown view (depth first) that matches. */
    public static View find(View view, Predicate<View> match) {
        // A hidden view fails isShown, and so do its descendants, so nothing below a hidden view
        // matches.
        if (view.isShown() && match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
