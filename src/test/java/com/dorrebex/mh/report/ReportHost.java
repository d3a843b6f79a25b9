/*
 * Builds the state each report test starts from and offers the lookups the tests share. The
 * constructor clears app-wide caches, BleManager's singleton field and any leftover night files.
 * It then registers a pillow with a random MAC and creates a user on the API. open() drives login,
 * binding and MainActivity until the pillow is linked and the first card shows. Every activity
 * started through start() is remembered so that close() can tear them down newest first. The
 * static helpers make sample nights and matching night JSON, format dates, read the report folder
 * and search view trees.
 */
package com.dorrebex.mh.report;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Intent;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorrebex.mh.AppHost;
import com.dorrebex.mh.R;
import com.dorrebex.mh.cache.DeviceCacheManager;
import com.dorrebex.mh.cache.MGlobal;
import com.dorrebex.mh.service.ble.BleManager;
import com.dorrebex.mh.service.presenter.BindDevicePresenter;
import com.dorrebex.mh.service.view.BaseMapErrorView;
import com.dorrebex.mh.stub.ApiStandIn;
import com.dorrebex.mh.stub.PillowStandIn;
import com.dorrebex.mh.ui.activity.CommonSuccessActivity;
import com.dorrebex.mh.ui.activity.LoginActivity;
import com.dorrebex.mh.ui.activity.MainActivity;
import com.dorrebex.mh.util.FileUtil;
import com.dorrebex.mh.widget.chart.DayTextView;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Where the report jobs start: a new user logged in through LoginActivity, its new pillow bound through
 * BindDevicePresenter, MainActivity open on the report tab and connected to the pillow (tryConnectPillow).
 */
final class ReportHost {
    /**
     * One generator serves every MAC and phone number made across the tests.
     */
    static final Random RANDOM = new Random();
    static final String PASSWORD = "abc12345";
    /** A common phone screen (the score cards are 300dp wide). */
    static final String PHONE = "w360dp-h640dp";
    final ApiStandIn api = AppHost.api();
    final Context context = RuntimeEnvironment.getApplication();
    PillowStandIn pillow;
    /**
     * deviceId is the MAC without colons; both the bind request and nightJson use it.
     */
    String mobile, deviceId;
    int userId;
    MainActivity main;
    /**
     * Kept newest first, because start() inserts at the front.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    /** Resets the app's singletons and the report folder, registers a new pillow and creates its user. */
    ReportHost() throws Exception {
        // External storage is reported as mounted before any report file path is looked up.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Sets BleManager's static sBleManager field to null by reflection, so whatever an earlier
        // test left there does not carry over.
        Field f = BleManager.class.getDeclaredField("sBleManager");
        f.setAccessible(true);
        f.set(null, null);
        DeviceCacheManager.getInstance().clear();
        MGlobal.get().clearGlobalCache();
        // Night files from earlier tests would otherwise be counted by reportFiles() or uploaded
        // as leftovers.
        for (File file : reportFiles()) file.delete();
        // Only the last four bytes are random. For C4:7C:1A:2B:3C:4D, deviceId is C47C1A2B3C4D and
        // substring(8) names the pillow Pillow-3C4D.
        String mac = String.format("C4:7C:%02X:%02X:%02X:%02X", RANDOM.nextInt(256), RANDOM.nextInt(256),
                RANDOM.nextInt(256), RANDOM.nextInt(256));
        deviceId = mac.replace(":", "");
        pillow = PillowStandIn.register(context, "Pillow-" + deviceId.substring(8), mac);
        mobile = newMobile();
        // The user exists on the API before login, with the number and the PASSWORD that open()
        // types in.
        userId = api.createUser(mobile, PASSWORD);
    }

    static String newMobile() { // a new account each time: the backend stand-in lives as long as the JVM
        // An 11-digit number from 13910000000 to 13999999998, since nextInt(89999999) adds 0 to
        // 89999998 on top of 10000000.
        return "139" + (10000000 + RANDOM.nextInt(89999999));
    }

    ReportHost open() {
        // The plain login, with nothing run between binding and MainActivity.
        return open(login -> { });
    }

    /** Logs in on LoginActivity, binds the pillow (then runs afterLogin there), waits for MainActivity and the connection. */
    ReportHost open(Consumer<LoginActivity> afterLogin) {
        LoginActivity login = start(LoginActivity.class, new Intent(context, LoginActivity.class));
        ((TextView) login.findViewById(R.id.et_account)).setText(mobile);
        ((TextView) login.findViewById(R.id.et_password)).setText(PASSWORD);
        ((CheckBox) login.findViewById(R.id.cb_statement)).setChecked(true);
        login.findViewById(R.id.tv_button).performClick();
        // Login goes on to CommonSuccessActivity, which the test starts itself; MainActivity's
        // intent is picked up after binding.
        start(CommonSuccessActivity.class, started(CommonSuccessActivity.class));
        boolean[] bound = {false};
        // Binding runs through the presenter directly with this view. Any error message throws an
        // AssertionError and fails the test.
        BindDevicePresenter bind = new BindDevicePresenter();
        bind.attachView(new BaseMapErrorView<String>() {
            public Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("device_id", deviceId);
                map.put("type", "2");
                return map;
            }
            public void onSuccess(String s) { bound[0] = true; }
            public void onErrorMsg(String s) { throw new AssertionError(s); }
        });
        bind.handle(login);
        // Allows up to 10 s for the bind call to succeed.
        assertTrue("bound", AppHost.waitFor(() -> bound[0], 10000));
        // Lets a test change state after binding but before MainActivity opens.
        afterLogin.accept(login);
        main = start(MainActivity.class, started(MainActivity.class));
        // Waits up to 15 s for the device state to reach 2 and for the first card to be laid out.
        assertTrue("connected", AppHost.waitFor(() -> DeviceCacheManager.getInstance().getCurrentDeviceState() == 2
                && card(0) != null, 15000));
        return this;
    }

    /** The next activity of that class the app starts (others are passed over). */
    static Intent started(Class<? extends Activity> type) {
        // Waits up to 10 s; if no such activity starts, the test fails with its class name.
        Intent found = AppHost.started(type, 10000);
        assertNotNull(type.getSimpleName() + " started", found);
        return found;
    }

    <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume before it is returned.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(0, controller);
        return controller.get();
    }

    /** Ends the test's activities, so that their fragments leave the app's bus and timers. */
    void close() {
        for (ActivityController<?> c : controllers) c.pause().stop().destroy();
        controllers.clear();
    }

    /** Samples a minute apart from hour:00 of the day daysAgo, heart 55..67, breath 14..16, some snores and moves. */
    static List<PillowStandIn.Sample> night(int daysAgo, int hour, int minutes) {
        // The first sample falls exactly on hour:00:00. Heart rate steps every ten minutes through
        // 55, 61 and 67. At i = 5, 22, 39 and so on the snore field is 1 and the count is 2. At i
        // = 0, 23, 46 the fifth field is 1. With minutes at 150, the last sample is t0 + 149 min,
        // so 21:00 runs to 23:29.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -daysAgo);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        long t0 = c.getTimeInMillis() / 1000;
        List<PillowStandIn.Sample> list = new ArrayList<>();
        for (int i = 0; i < minutes; i++) {
            list.add(new PillowStandIn.Sample(t0 + i * 60L, 55 + (i / 10) % 3 * 6, 14 + i % 3, i % 17 == 5 ? 1 : 0,
                    i % 23 == 0 ? 1 : 0, 100, 200, i % 17 == 5 ? 2 : 0));
        }
        return list;
    }

    /** The night file BleManager writes for these samples (the form dealReportFile takes). */
    String nightJson(List<PillowStandIn.Sample> samples, int user) {
        StringBuilder sb = new StringBuilder("[{\"classic\":[");
        for (PillowStandIn.Sample s : samples) {
            // A comma goes before every object except the first, detected by the builder still
            // ending in '['. Locale.ROOT keeps the numbers in ASCII digits whatever the default
            // locale is.
            sb.append(sb.charAt(sb.length() - 1) == '[' ? "" : ",").append(String.format(Locale.ROOT,
                    "{\"as\":{\"BData\":%d,\"GateM\":%d,\"GateO\":%d,\"HData\":%d,\"SN_PW\":%d,\"Snore\":%d,"
                            + "\"SnoreCount\":%d},\"device_id\":\"%s\",\"timestamp\":%d}", s.bData, s.gateM, s.gateO,
                    s.hData, s.snPw, s.snore, s.snoreCount, deviceId, s.time));
        }
        // user_id is written quoted, as a JSON string.
        return sb.append("],\"user_id\":\"").append(user).append("\"}]").toString();
    }

    /**
     * Formats the date in the default locale, because the tests compare the result with screen
     * text and intent extras.
     */
    static String date(int daysAgo, String pattern) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -daysAgo);
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(c.getTime());
    }

    static List<File> reportFiles() {
        // listFiles() returns null when the folder does not exist yet, and that case yields an
        // empty list.
        File[] files = new File(FileUtil.getFilePath(5)).listFiles();
        List<File> list = new ArrayList<>();
        if (files != null) for (File f : files) if (f.getName().endsWith("_report_model.log")) list.add(f);
        // Sorted by path. Names begin with the first sample's epoch seconds, all of the same
        // length, so the order is also by time.
        Collections.sort(list);
        return list;
    }

    View card(int position) {
        RecyclerView rv = main.findViewById(R.id.rv_fragment_one);
        // Waits up to 2 s for the holder and returns null if the card is not laid out; open()
        // polls on that null.
        AppHost.waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null, 2000);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The report page on show (day, week or month). */
    View page() {
        ViewPager vp = main.findViewById(R.id.vp_fragment_one);
        return vp.getChildAt(vp.getCurrentItem());
    }

    void tab(int index) {
        ((TabLayout) main.findViewById(R.id.tl_fragment_one)).getTabAt(index).select();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    String text(int id) {
        // Reads the first view with that id anywhere in MainActivity's window.
        return text(main.getWindow().getDecorView(), id);
    }

    /** A tap (ButterKnife takes one click per frame). */
    void click(int id) {
        main.findViewById(id).performClick();
        idle(20);
    }

    String string(int id) {
        return context.getString(id);
    }

    /** Draws every chart of a page, as the screen would, with whatever data the page got. */
    static void drawCharts(View page) {
        for (View v : find(page, View.class, new ArrayList<>())) {
            // Only laid-out views from the app's chart package are drawn, each into a throwaway
            // bitmap of its own size.
            if (v.getClass().getName().startsWith("com.dorrebex.mh.widget.chart.") && v.getWidth() > 0) {
                v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
            }
        }
    }

    static void idle(long millis) {
        // Advances the main looper's clock by millis, running the tasks that fall due within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static String toast() {
        // The app's newest toast, so tests read it right after the action that should raise it.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The days of a month calendar that have a score (only those take a tap). */
    static List<DayTextView> scoredDays(View calendar) {
        List<DayTextView> days = find(calendar, DayTextView.class, new ArrayList<>());
        days.removeIf(d -> !d.hasOnClickListeners());
        return days;
    }

    static <T extends View> List<T> find(View root, Class<T> type, List<T> into) {
        // Depth-first, root before children, appending to into and returning that same list.
        if (type.isInstance(root)) into.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) find(((ViewGroup) root).getChildAt(i), type, into);
        }
        return into;
    }
}
