package com.dorrebex.mh;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.dorrebex.mh.stub.PillowStandIn;
import com.dorrebex.mh.ui.activity.PermissionActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * "Start the program": starts the backend stand-in, registers the pillow stand-in, launches the manifest's
 * MAIN/LAUNCHER activity under Robolectric and follows the activities that it starts, writing a PNG of each screen
 * to target/screens/. On the way it does what the host and a first-time user do: the system answers the permission
 * requests with "allow", the user taps "next" on the permission screen and "start using" on the last guide page.
 * Not matched by surefire's default includes, so it only runs when asked for:
 *   mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        AppHost.api();
        Context context = RuntimeEnvironment.getApplication();
        // Registered before launch so the app's device scan can find a pillow.
        PillowStandIn.register(context, "Pillow-1234", "C4:7C:8D:6A:12:34");
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("no MAIN/LAUNCHER activity in AndroidManifest.xml", intent);
        Activity activity = start(intent);
        // At most 12 screens. Stops early when no next activity is started within 20 s.
        for (int step = 1; step <= 12 && activity != null; step++) {
            // Never true, so this is a fixed 1.5 s for the screen to settle before the capture.
            AppHost.waitFor(() -> false, 1500);
            File png = Screenshots.writePng(Screenshots.capture(activity),
                    String.format("target/screens/%02d-%s.png", step, activity.getClass().getSimpleName()));
            System.out.println("Screen " + step + ": " + activity.getClass().getName() + ", screenshot: " + png);
            Activity current = activity;
            Intent next = followFirstRun(current);
            activity = next == null ? null : start(next);
        }
    }

    /** The next activity the app starts, doing the host's and the first-time user's part on the current screen. */
    private static Intent followFirstRun(Activity current) {
        Intent[] next = new Intent[1];
        boolean[] tap = {true}; // a user taps once, and again after each answer of the system
        // Each poll: a permission request is answered and not counted. The first other start is
        // the result. Otherwise the user taps once.
        AppHost.waitFor(() -> {
            Intent started = AppHost.nextStarted();
            if (started != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.getAction())) {
                AppHost.answerPermissions(current, started, true); // the system's permission dialog: "allow"
                tap[0] = true;
                return false;
            }
            if (started != null) {
                next[0] = started;
                return true;
            }
            if (tap[0]) {
                tap[0] = false;
                // The permission screen's "next", and on any other screen "start using".
                click(current, current instanceof PermissionActivity ? R.id.ab_next : R.id.tv_start_use);
            }
            return false;
        }, 20000);
        return next[0];
    }

    /** Taps the shown view with this id (the guide's pages each have one; only the last page shows it). */
    private static void click(Activity activity, int id) {
        // A guide page without the button is simply not tapped.
        View view = AppHost.shown(activity.getWindow().getDecorView(), id);
        if (view != null) {
            view.performClick();
        }
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // Only explicit intents work here: the component names the activity class.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
