package com.dorrebex.mh.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrebex.mh.AppHost;
import com.dorrebex.mh.R;
import com.dorrebex.mh.cache.DeviceCacheManager;
import com.dorrebex.mh.cache.MGlobal;
import com.dorrebex.mh.stub.ApiStandIn;
import com.dorrebex.mh.ui.activity.CommonSuccessActivity;
import com.dorrebex.mh.ui.activity.FastLoginActivity;
import com.dorrebex.mh.ui.activity.LoginActivity;
import com.dorrebex.mh.ui.activity.MainActivity;
import com.dorrebex.mh.util.ActManager;
import com.dorrebex.mh.widget.pop.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What a user does on the account screens (type, tap, read, pick), and a fresh app state for each test. */
final class Screen {
    /**
     * The counter starts at 0..99999 and differs per run, so accounts of earlier runs are unlikely
     * to repeat.
     */
    private static int serial = (int) (System.nanoTime() % 100000);
    /**
     * Kept across tests: the server's queue is drained into it, and it is never cleared.
     */
    private static final List<RecordedRequest> REQUESTS = new ArrayList<>();

    private Screen() {}

    /** Each test: a fresh app (reset) before, its activities ended after. */
    static TestRule app() {
        return new ExternalResource() {
            @Override protected void before() { reset(); }
            @Override protected void after() { AppHost.endActivities(); }
        };
    }

    /** No activity of an earlier test alive, no cached user or device, no intent left to start. */
    private static void reset() {
        // Activities are ended before the caches are cleared.
        AppHost.endActivities();
        AppHost.api();
        ActManager.get().finishAll();
        MGlobal.get().clearGlobalCache();
        DeviceCacheManager.getInstance().clear();
        // Intents started by an earlier test are drained, so next() finds only intents of this
        // test.
        while (AppHost.nextStarted() != null) {
            // drop it
        }
    }

    /** A mobile number (1[3-9] + 9 digits) that no test used. */
    static String newMobile() {
        // 7919 shares no factor with 10^8, so distinct serials below 10^8 give distinct numbers.
        // For example, serial 12 gives 12 × 7919 = 95028, so "13900095028". The long math keeps
        // the product from overflowing, and floorMod keeps it non-negative.
        return String.format("139%08d", Math.floorMod(serial++ * 7919L, 100000000L));
    }

    static String newEmail() {
        return "user" + serial++ + "@example.com";
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setClass changes the intent passed in. setup() takes the activity through create, start
        // and resume.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent());
    }

    /** Waits for the app to start an activity of this class (passing over others) and returns its intent. */
    static Intent next(Class<? extends Activity> type) {
        Intent found = AppHost.started(type, 10000);
        if (found == null) throw new AssertionError(type.getSimpleName() + " did not start");
        return found;
    }

    /** Starts the activity of this class that the app starts next. */
    static <T extends Activity> T open(Class<T> type) {
        return start(type, next(type));
    }

    /** Logs in on the login screen (null password: quick login by SMS code); returns the main screen. */
    static MainActivity logIn(String account, String password) {
        // A null password uses the quick-login screen instead of the password one.
        Activity login = password != null ? start(LoginActivity.class) : start(FastLoginActivity.class);
        type(login, R.id.et_account, account);
        if (password != null) {
            type(login, R.id.et_password, password);
        } else {
            sendCode(login);
            type(login, R.id.et_verification_code, AppHost.api().lastCode(account, "fast_login"));
        }
        tap(login, R.id.cb_statement);
        tap(login, R.id.tv_button);
        // On a failure the login screen's tip text goes into the error.
        if (AppHost.waitForActivity(CommonSuccessActivity.class, 10000) == null) {
            throw new AssertionError("login failed: " + text(login, R.id.tv_tip));
        }
        return AppHost.waitForActivity(MainActivity.class, 5000);
    }

    /** Taps "send code" and waits for the 60 s countdown (the code field is cleared then). */
    static void sendCode(Activity a) {
        tap(a, R.id.tv_send);
        // The quick-login screen counts down on its send button and shows errors in tv_tip. The
        // others use tv_wait_for_code and tv_error.
        boolean fast = a instanceof FastLoginActivity;
        // A countdown such as "59s" is taken as proof that the code was sent.
        if (!AppHost.waitFor(() -> text(a, fast ? R.id.tv_send : R.id.tv_wait_for_code).matches("\\d+s"), 10000)) {
            throw new AssertionError("no code sent: " + text(a, fast ? R.id.tv_tip : R.id.tv_error));
        }
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Taps a shown, enabled view, then runs the main looper (ButterKnife debounces clicks until then). */
    static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    private static void tap(View v) {
        // A hidden or disabled view fails the test rather than being clicked, as a user could not
        // tap it.
        if (v == null || !v.isShown() || !v.isEnabled()) throw new AssertionError("can't tap " + v);
        v.performClick();
        // An always-true condition with a zero wait only runs the main looper once.
        AppHost.waitFor(() -> true, 0);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits until the view shows the string. */
    static boolean shows(Activity a, int id, int string) {
        return AppHost.waitFor(() -> a.getString(string).equals(text(a, id)), 10000);
    }

    static boolean toastShows(int string) {
        String want = RuntimeEnvironment.getApplication().getString(string);
        // Only the latest toast is compared.
        return AppHost.waitFor(() -> want.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    /** The views of the dialogs showing. */
    private static List<View> dialogViews() {
        List<View> views = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Dialogs closed since they were shown are skipped.
            if (d.isShowing()) find(d.getWindow().getDecorView(), View.class, views);
        }
        return views;
    }

    static String dialogText() {
        StringBuilder sb = new StringBuilder();
        for (View v : dialogViews()) {
            // The texts are joined with newlines, so a regex over them needs (?s) to cross lines.
            if (v instanceof TextView && v.isShown()) sb.append(((TextView) v).getText()).append('\n');
        }
        return sb.toString();
    }

    static boolean dialogShows(int string) {
        String want = RuntimeEnvironment.getApplication().getString(string);
        return AppHost.waitFor(() -> dialogText().contains(want), 10000);
    }

    /** Taps the shown view with this id in a dialog. */
    static void tapInDialog(int id) {
        for (View v : dialogViews()) {
            if (v.getId() == id && v.isShown()) {
                tap(v);
                return;
            }
        }
        throw new AssertionError("no such button in a dialog");
    }

    /** The wheels of the picker (bottom popup) shown, left to right. */
    static List<WheelView> wheels() {
        List<WheelView> wheels = new ArrayList<>();
        find(popup().getContentView(), WheelView.class, wheels);
        return wheels;
    }

    private static PopupWindow popup() {
        // Only the latest popup is looked at, so only one picker may be open.
        PopupWindow p = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (p == null || !p.isShowing()) throw new AssertionError("no picker shown");
        AppHost.waitFor(() -> true, 0); // laid out
        return p;
    }

    /** Scrolls the wheel until the item is in the middle and lets go, as a finger does. */
    static void pick(WheelView wheel, String item) {
        // The wheel's first child holds the items, top to bottom.
        ViewGroup items = (ViewGroup) wheel.getChildAt(0);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (item.contentEquals(((TextView) items.getChildAt(i)).getText())) {
                // Item i of height h is scrolled to (i − 1) × h. For example, i = 3 and h = 40
                // give 80.
                wheel.scrollTo(0, (i - 1) * items.getChildAt(0).getHeight()); // one item shows above the middle
                // The up event ends the scroll as a lifted finger does.
                MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0);
                wheel.dispatchTouchEvent(up);
                up.recycle();
                AppHost.waitFor(() -> true, 0);
                return;
            }
        }
        throw new AssertionError("no " + item + " on the wheel");
    }

    /** Taps the picker's confirm text. */
    static void confirm() {
        List<TextView> texts = new ArrayList<>();
        find(popup().getContentView(), TextView.class, texts);
        for (TextView t : texts) {
            // The confirm text is found by its string, not by an id.
            if (t.getContext().getString(R.string.tv_confirm).contentEquals(t.getText())) {
                tap(t);
                return;
            }
        }
        throw new AssertionError("no confirm on the picker");
    }

    private static <T extends View> void find(View v, Class<T> type, List<T> into) {
        if (type.isInstance(v)) into.add(type.cast(v));
        // Wheels are not descended into. Their item texts stay out of confirm() and dialogText(),
        // and each wheel is listed once.
        if (v instanceof ViewGroup && !(v instanceof WheelView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), type, into);
        }
    }

    /** The forms of the calls of this API method the stand-in received so far, oldest first. */
    static List<Map<String, String>> calls(String method) {
        try {
            // A zero timeout drains only the requests already received. takeRequest gives null
            // when none is left.
            for (RecordedRequest r; (r = AppHost.api().server().takeRequest(0, TimeUnit.SECONDS)) != null; ) REQUESTS.add(r);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        List<Map<String, String>> forms = new ArrayList<>();
        for (RecordedRequest r : REQUESTS) {
            // The path is matched by prefix, so a method whose name starts with this one is
            // counted too.
            if (r.getPath() != null && r.getPath().startsWith(ApiStandIn.API_PATH + method)) {
                Map<String, String> form = new HashMap<>();
                // The body is read as a URL query. The clone leaves the body unread, so later
                // calls can parse it again. For a repeated name, the first value wins.
                HttpUrl url = HttpUrl.get("http://x/?" + r.getBody().clone().readUtf8());
                for (String n : url.queryParameterNames()) form.put(n, url.queryParameter(n));
                forms.add(form);
            }
        }
        return forms;
    }
}
