package com.dorrebex.mh.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrebex.mh.AppHost;
import com.dorrebex.mh.cache.DeviceCacheManager;
import com.dorrebex.mh.cache.MGlobal;
import com.dorrebex.mh.util.ActManager;

import android.view.MotionEvent;
import android.widget.PopupWindow;

import com.dorrebex.mh.R;
import com.dorrebex.mh.stub.ApiStandIn;
import com.dorrebex.mh.ui.activity.CommonSuccessActivity;
import com.dorrebex.mh.ui.activity.FastLoginActivity;
import com.dorrebex.mh.ui.activity.LoginActivity;
import com.dorrebex.mh.ui.activity.MainActivity;
import com.dorrebex.mh.widget.pop.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What a user does on the account screens (type, tap, read), and a fresh app state for each test. */
final class Screen {
    private Screen() {}

    /** A fresh start: no activity left from an earlier test, no cached user or device, no pending intents. */
    static void reset() {
        AppHost.api();
        ActManager.get().finishAll();
        MGlobal.get().clearGlobalCache();
        DeviceCacheManager.getInstance().clear();
        while (AppHost.nextStarted() != null) {
            // drop the intents an earlier test left
        }
    }

    private static int serial = (int) (System.nanoTime() % 100000);

    /** A mobile number (1[3-9] + 9 digits) no test used before. */
    static String newMobile() {
        return String.format("139%08d", Math.floorMod(serial++ * 7919L, 100000000L));
    }

    static String newEmail() {
        return "user" + (serial++) + "@example.com";
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent());
    }

    /** Logs in through the login screen (a null password: quick login by SMS code) and returns the main screen. */
    static MainActivity logIn(String account, String password) {
        Activity login;
        if (password != null) {
            login = start(LoginActivity.class);
            type(login, R.id.et_account, account);
            type(login, R.id.et_password, password);
        } else {
            login = start(FastLoginActivity.class);
            type(login, R.id.et_account, account);
            sendCode(login);
            type(login, R.id.et_verification_code, AppHost.api().lastCode(account, "fast_login"));
        }
        tap(login, R.id.cb_statement);
        tap(login, R.id.tv_button);
        if (AppHost.waitForActivity(CommonSuccessActivity.class, 10000) == null) {
            throw new AssertionError("login failed: " + text(login, R.id.tv_tip));
        }
        return AppHost.waitForActivity(MainActivity.class, 5000);
    }

    /** Taps "send code" and waits until the screen's 60 s countdown runs (the code field is cleared then). */
    static void sendCode(Activity a) {
        tap(a, R.id.tv_send);
        int countdown = a instanceof FastLoginActivity ? R.id.tv_send : R.id.tv_wait_for_code;
        if (!AppHost.waitFor(() -> text(a, countdown).matches("\\d+s"), 10000)) throw new AssertionError("no code sent");
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Taps the view (shown and enabled, as for a user) and lets the main looper run (ButterKnife's clicks are debounced until the next frame). */
    static void tap(Activity a, int id) {
        View v = a.findViewById(id);
        String name = a.getResources().getResourceEntryName(id);
        if (v == null || !v.isShown() || !v.isEnabled()) throw new AssertionError("can't tap " + name);
        v.performClick();
        AppHost.waitFor(() -> true, 0);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits until the view with this id shows the text. */
    static boolean shows(Activity a, int id, int stringRes) {
        String want = a.getString(stringRes);
        return AppHost.waitFor(() -> want.equals(text(a, id)), 10000);
    }

    static boolean toastShows(int stringRes) {
        String want = RuntimeEnvironment.getApplication().getString(stringRes);
        return AppHost.waitFor(() -> want.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    /** The texts of the dialogs showing, joined. */
    static String dialogText() {
        StringBuilder sb = new StringBuilder();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) collect(d.getWindow().getDecorView(), sb);
        }
        return sb.toString();
    }

    /** Taps the view with this id in the dialog showing that has it. */
    static void tapInDialog(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View v = shown.get(i).isShowing() ? shown.get(i).findViewById(id) : null;
            if (v != null && v.isShown()) {
                v.performClick();
                AppHost.waitFor(() -> true, 0);
                return;
            }
        }
        throw new AssertionError("no dialog with that button");
    }

    static boolean dialogShows(int stringRes) {
        String want = RuntimeEnvironment.getApplication().getString(stringRes);
        return AppHost.waitFor(() -> dialogText().contains(want), 10000);
    }

    private static void collect(View v, StringBuilder sb) {
        if (v instanceof TextView && v.isShown()) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    /** The picker (bottom popup) shown last. */
    static PopupWindow popup() {
        PopupWindow p = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (p == null || !p.isShowing()) throw new AssertionError("no picker shown");
        AppHost.waitFor(() -> true, 0); // laid out
        return p;
    }

    /** The wheels of the picker shown, left to right. */
    static List<WheelView> wheels() {
        List<WheelView> wheels = new ArrayList<>();
        find(popup().getContentView(), WheelView.class, wheels);
        return wheels;
    }

    /** Scrolls the wheel until the item is in the middle and lets go, as a finger does. */
    static void pick(WheelView wheel, String item) {
        ViewGroup items = (ViewGroup) wheel.getChildAt(0);
        int index = -1;
        for (int i = 0; i < items.getChildCount(); i++) {
            if (item.equals(((TextView) items.getChildAt(i)).getText().toString())) index = i;
        }
        if (index < 0) throw new AssertionError("no " + item + " on the wheel");
        wheel.scrollTo(0, (index - 1) * items.getChildAt(0).getHeight()); // the pickers show one item above the middle
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0);
        wheel.dispatchTouchEvent(up);
        up.recycle();
        AppHost.waitFor(() -> true, 0);
    }

    /** Taps the picker's confirm text. */
    static void confirm() {
        List<TextView> texts = new ArrayList<>();
        find(popup().getContentView(), TextView.class, texts);
        String ok = RuntimeEnvironment.getApplication().getString(R.string.tv_confirm);
        for (TextView t : texts) {
            if (ok.contentEquals(t.getText())) {
                t.performClick();
                AppHost.waitFor(() -> true, 0);
                return;
            }
        }
        throw new AssertionError("no confirm on the picker");
    }

    private static <T extends View> void find(View v, Class<T> type, List<T> into) {
        if (type.isInstance(v)) into.add(type.cast(v));
        if (v instanceof ViewGroup && !(v instanceof WheelView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), type, into);
        }
    }

    private static final List<RecordedRequest> requests = new ArrayList<>();

    /** The form of the last call of this API method the stand-in received ("a=1&b=2" decoded into a map). */
    static Map<String, String> lastCall(String method) {
        try {
            for (RecordedRequest r; (r = AppHost.api().server().takeRequest(0, TimeUnit.MILLISECONDS)) != null; ) {
                requests.add(r);
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        for (int i = requests.size() - 1; i >= 0; i--) {
            RecordedRequest r = requests.get(i);
            if (r.getPath() != null && r.getPath().startsWith(ApiStandIn.API_PATH + method)) {
                Map<String, String> form = new HashMap<>();
                HttpUrl url = HttpUrl.get("http://x/?" + r.getBody().clone().readUtf8());
                for (String n : url.queryParameterNames()) form.put(n, url.queryParameter(n));
                return form;
            }
        }
        return null;
    }

    /** Waits for the next activity the app starts (of any class) and returns its intent. */
    static Intent next() {
        Intent[] found = new Intent[1];
        AppHost.waitFor(() -> (found[0] = AppHost.nextStarted()) != null, 10000);
        return found[0];
    }
}
