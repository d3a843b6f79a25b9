package com.dorrebex.mh.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrebex.mh.AppHost;
import com.dorrebex.mh.R;
import com.dorrebex.mh.cache.MGlobal;
import com.dorrebex.mh.stub.ApiStandIn;
import com.dorrebex.mh.ui.activity.GuideActivity;
import com.dorrebex.mh.ui.activity.LoginActivity;
import com.dorrebex.mh.ui.activity.MainActivity;
import com.dorrebex.mh.ui.activity.PermissionActivity;
import com.dorrebex.mh.ui.activity.SplashActivity;
import com.dorrebex.mh.ui.activity.StartActivity;
import com.dorrebex.mh.util.FileUtil;
import com.dorrebex.mh.util.SpUtil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import butterknife.internal.DebouncingOnClickListener;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** StartActivity → (PermissionActivity) → app token → version check → Guide / Main / Login; SplashActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {
    /**
     * The three runtime permissions the start chain checks; with all granted, StartActivity goes
     * on without PermissionActivity.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION};

    private final ApiStandIn api = AppHost.api();

    @Before
    public void enableClicks() {
        // ButterKnife's click debounce flag is static; a test elsewhere that ended right after a click leaves it off
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    @Test
    public void firstRunGoesThroughPermissionsTokenVersionAndGuideToLogin() {
        // Drains requests left over from earlier tests, so the later call list holds only this
        // run's calls.
        calls();
        // Started with the launcher's intent for the app's package, as on a real first launch.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Robolectric.buildActivity(StartActivity.class, launch).setup();
        PermissionActivity permission = AppHost.waitForActivity(PermissionActivity.class, 5000);
        assertNotNull("no permission screen", permission);
        // "next" asks for the missing permissions one by one; the system answers "allow"
        Intent[] next = new Intent[1];
        click(permission, R.id.ab_next);
        // Each poll takes the next started intent. A permission request is answered "allow" and
        // next is tapped again, which asks for the next missing permission. Any other intent ends
        // the wait and is kept.
        assertTrue(AppHost.waitFor(() -> {
            Intent started = AppHost.nextStarted();
            if (started != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.getAction())) {
                AppHost.answerPermissions(permission, started, true);
                click(permission, R.id.ab_next);
            } else if (started != null) {
                next[0] = started;
                return true;
            }
            return false;
        }, 10000));
        assertEquals(GuideActivity.class.getName(), next[0].getComponent().getClassName());
        // There was no stored token, so the token is fetched before the version check.
        assertEquals(Arrays.asList("getToken", "getVersionInfo"), calls());
        assertFalse(SpUtil.get("token", "").isEmpty());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next[0]).setup().get();
        ViewPager pager = guide.findViewById(R.id.vp_guide);
        assertEquals(3, pager.getAdapter().getCount());
        List<View> startUse = new ArrayList<>();
        // Every guide page has its own start button, so three are collected across the whole
        // window, hidden ones included.
        collect(guide.getWindow().getDecorView(), R.id.tv_start_use, startUse);
        assertEquals(3, startUse.size());
        // Jumps to the last page without animation.
        pager.setCurrentItem(2, false);
        assertTrue(click(guide, R.id.tv_start_use)); // shown on the last page only
        assertFalse(startUse.get(0).isShown() || startUse.get(1).isShown());
        assertNotNull(AppHost.waitForActivity(LoginActivity.class, 3000));
        // The saved guide flag makes later starts skip the guide (see
        // handleStartGoesToGuideMainOrLogin).
        assertTrue(SpUtil.get("is_has_guide", false));
    }

    @Test
    public void deniedPermissionShowsYellowCardThenOpensSettings() {
        // Storage and location are granted but phone is not, so the permission screen shows and
        // only location is ticked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS[0], PERMISSIONS[2]);
        Intent intent = start();
        assertEquals(PermissionActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<PermissionActivity> controller = Robolectric.buildActivity(PermissionActivity.class, intent).setup();
        PermissionActivity permission = controller.get();
        assertTrue(permission.findViewById(R.id.aiv_tick_location).isShown());
        assertFalse(permission.findViewById(R.id.aiv_tick_phone).isShown());

        // The phone row asks for READ_PHONE_STATE alone.
        click(permission, R.id.ab_phone);
        Intent request = AppHost.nextStarted();
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE),
                Arrays.asList(request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)));
        AppHost.answerPermissions(permission, request, false);
        // Runs posted work so the toast and the row's text update happen before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("将必需的权限打开BOB才可以正常使用哦！", ShadowToast.getTextOfLatestToast());
        assertEquals(permission.getString(R.string.permission_phone_not_granted),
                ((TextView) permission.findViewById(R.id.tv_phone_content)).getText().toString());

        // After a denial, next no longer asks again but opens the app's details page in the system
        // settings.
        click(permission, R.id.ab_next); // denied once: the app's page in the system settings
        Intent settings = AppHost.nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.dorrebex.mh", settings.getDataString());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS[1]); // granted there
        // Granting through the shadow and then pausing and resuming makes the screen recheck and
        // tick the phone row.
        controller.pause().resume();
        assertTrue(permission.findViewById(R.id.aiv_tick_phone).isShown());
    }

    @Test
    public void tokenFetchedWhenAbsentOrStaleNotWhenFreshAndAFailedCheckGoesToLogin() {
        grantAll();
        calls();
        start();
        assertEquals(Arrays.asList("getToken", "getVersionInfo"), calls());
        String token = SpUtil.get("token", "");
        assertFalse(token.isEmpty());

        // A token stored 58 minutes ago still counts as fresh, so only the version check runs. At
        // 59 minutes it is fetched again and replaced, so the limit lies between the two.
        SpUtil.put("token_exist_time", System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(58));
        start();
        assertEquals(Arrays.asList("getVersionInfo"), calls());
        assertEquals(token, SpUtil.get("token", ""));

        SpUtil.put("token_exist_time", System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(59));
        start();
        assertEquals(Arrays.asList("getToken", "getVersionInfo"), calls());
        assertNotEquals(token, SpUtil.get("token", ""));

        api.setTokenTtlMillis(0); // every token the server gives is already expired: the version check fails
        try {
            // Clearing the token forces a new fetch, which returns an expired one.
            SpUtil.put("token", "");
            assertEquals(LoginActivity.class.getName(), start().getComponent().getClassName());
        } finally {
            // Back to a two-hour lifetime for the tests that follow.
            api.setTokenTtlMillis(TimeUnit.HOURS.toMillis(2));
        }
    }

    @Test
    public void handleStartGoesToGuideMainOrLogin() {
        grantAll();
        // With fresh preferences the chain goes to the guide, and a user id alone does not change
        // that. The user id together with the guide flag leads to Main. After
        // SpUtil.clearLocalSpCache it leads to Login.
        assertEquals(GuideActivity.class.getName(), start().getComponent().getClassName());
        SpUtil.put("main_user_id", 4242);
        assertEquals(GuideActivity.class.getName(), start().getComponent().getClassName());
        SpUtil.put("is_has_guide", true);
        assertEquals(MainActivity.class.getName(), start().getComponent().getClassName());
        SpUtil.clearLocalSpCache();
        assertEquals(LoginActivity.class.getName(), start().getComponent().getClassName());
    }

    @Test
    public void newerVersionIsRememberedAndForcedUpdateDeletesForeignApk() {
        grantAll();
        SpUtil.put("is_has_guide", true);
        try {
            // A newer, non-forced version is remembered in MGlobal and the start goes on; with no
            // user id it reaches Login.
            api.setAndroidVersion("1.2.0|normal");
            assertEquals(LoginActivity.class.getName(), start().getComponent().getClassName());
            assertEquals("1.2.0", MGlobal.get().getNewVersion());

            byte[] apk = new byte[200_000]; // not an APK signed like the app
            apk[0] = 'P';
            apk[1] = 'K';
            // The APK is registered under the version string, which the forced update below then
            // announces.
            api.registerApk("9.9.9", apk);
            api.setAndroidVersion("9.9.9|force");
            // Built directly instead of with start(), because nothing should be started while the
            // forced-update dialog is waiting.
            Robolectric.buildActivity(StartActivity.class).setup();
            Dialog[] shown = new Dialog[1];
            // The lambda stores the found dialog in shown[0] as a side effect.
            assertTrue(AppHost.waitFor(() -> (shown[0] = updateDialog()) != null, 5000));
            assertNull(AppHost.nextStarted());
            shown[0].findViewById(R.id.tv_left_7).performClick(); // "update now"
            View progress = shown[0].findViewById(R.id.tpv_app_update);
            assertTrue(progress.isShown());
            // After the download finishes, the progress view has reached 100, the dialog is gone,
            // the downloaded file is deleted with the update-failed toast, and the chain continues
            // to Login.
            assertEquals(LoginActivity.class.getName(), waitStarted().getComponent().getClassName());
            assertEquals(100, (int) ReflectionHelpers.getField(progress, "currValue"));
            assertFalse(shown[0].isShowing());
            assertFalse(new File(FileUtil.getFilePath(3), "9.9.9_update.apk").exists());
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tip_update_fail),
                    ShadowToast.getTextOfLatestToast());
        } finally {
            api.setAndroidVersion("1.0.0|normal");
        }
    }

    @Test
    public void splashShowsPlaceholderOrCachedAdFetchesNewAdAndRoutes() throws IOException {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A small black JPEG written by ImageIO, so the ad is a real decodable image.
        ImageIO.write(new BufferedImage(36, 64, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        byte[] ad = jpeg.toByteArray();
        // The name is made unique with the current nanosecond time, so it differs from any ad
        // registered in an earlier run.
        api.setAdImage("ad-" + System.nanoTime() + ".jpg", ad);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ImageView image = splash.findViewById(R.id.aiv_ad);
        // No ad is cached yet on the first splash, so the placeholder drawable is shown while the
        // new ad downloads into ad_img.jpg.
        assertEquals(R.drawable.img_bg_activity_start, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(LoginActivity.class.getName(), waitStarted().getComponent().getClassName());
        File cached = new File(splash.getExternalCacheDir(), "ad_img.jpg");
        // Polls until the cached file holds exactly the served bytes; read() gives null before the
        // file exists, which never equals them.
        assertTrue(AppHost.waitFor(() -> Arrays.equals(ad, read(cached)), 5000));

        // logged in: MainActivity, over the cached ad (only created: legacy graphics can't decode a file Uri)
        SpUtil.put("main_user_id", 4243);
        splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        // The image view was given the cached file's Uri rather than the placeholder.
        assertEquals(Uri.fromFile(cached), ReflectionHelpers.getField(splash.findViewById(R.id.aiv_ad), "mUri"));
        assertEquals(MainActivity.class.getName(), waitStarted().getComponent().getClassName());
    }

    /**
     * External storage must read as mounted as well as every permission being granted.
     */
    private static void grantAll() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    /** Starts StartActivity and returns the activity it starts. */
    private static Intent start() {
        // setup() runs the create, start and resume steps, then the method waits up to 8 s for the
        // started activity.
        Robolectric.buildActivity(StartActivity.class).setup();
        return waitStarted();
    }

    private static Intent waitStarted() {
        Intent[] next = new Intent[1];
        // Each poll consumes one started intent, so an intent taken here is not seen again by
        // later waits.
        assertTrue(AppHost.waitFor(() -> (next[0] = AppHost.nextStarted()) != null, 8000));
        return next[0];
    }

    /** The start-up calls (getToken, getVersionInfo) the stand-in received since the last look. */
    private List<String> calls() {
        List<String> names = new ArrayList<>();
        try {
            // takeRequest gives null when no request arrives within 100 ms, which ends the loop.
            // Requests on other paths, such as the ad, are consumed but not listed; the name is
            // the last path segment.
            for (RecordedRequest r; (r = api.server().takeRequest(100, TimeUnit.MILLISECONDS)) != null; ) {
                String name = r.getRequestUrl().pathSegments().get(r.getRequestUrl().pathSize() - 1);
                if (name.equals("getToken") || name.equals("getVersionInfo")) {
                    names.add(name);
                }
            }
        } catch (InterruptedException e) {
            // An interrupt is turned into a test failure.
            throw new AssertionError(e);
        }
        return names;
    }

    /** The shown forced-update dialog (CommonDialog type 7), or null. */
    private static Dialog updateDialog() {
        // Goes through every dialog shown so far and keeps only one still showing with its update
        // button visible.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View left = d.findViewById(R.id.tv_left_7);
            if (d.isShowing() && left != null && left.isShown()) {
                return d;
            }
        }
        return null;
    }

    private static byte[] read(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            // A missing or unreadable file gives null.
            return null;
        }
    }

    /**
     * Taps the shown view with this id; false if none is shown. Then runs the main looper: ButterKnife's click
     * debounce is a static flag that a posted runnable sets back, lost (and every later click ignored) if a test
     * ends before the looper runs it.
     */
    private static boolean click(Activity activity, int id) {
        // Only a shown view counts, so buttons on hidden guide pages are not tapped.
        View view = AppHost.shown(activity.getWindow().getDecorView(), id);
        if (view == null) {
            return false;
        }
        boolean clicked = view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return clicked;
    }

    /**
     * Walks the tree depth first and collects hidden views too, unlike click.
     */
    private static void collect(View view, int id, List<View> into) {
        if (view.getId() == id) {
            into.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, into);
            }
        }
    }
}
