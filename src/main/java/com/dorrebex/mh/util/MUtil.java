/*
 * Static helpers shared across the app: dp/sp conversion and screen size, text baseline math, byte
 * and hex conversion for Bluetooth data, input format checks, app version and device identity,
 * locale and time-zone queries, date parsing, and two UI actions. The time helpers parse through
 * one private method that returns null on failure, and each caller substitutes its own default.
 * Device identity and login state come from values stored through SpUtil.
 */
package com.dorrebex.mh.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dorrebex.mh.R;
import com.dorrebex.mh.cache.MGlobal;
import com.dorrebex.mh.ui.base.BaseActivity;
import com.dorrebex.mh.widget.dialog.AppDialog;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 常用工具方法
 */
public final class MUtil {

    /* 手机号: 1 开头的 11 位数字 */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    /* 密码: 6-16 位字母或数字 */
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,16}$");
    /**
     * Preference key under which a generated fallback device UUID is stored.
     */
    private static final String SP_PHONE_DEVICE_ID = "phone_device_id";

    private MUtil() {
    }

    // ***************************** 尺寸 / 文字 *****************************

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int) (dp * density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        // scaledDensity includes the user's font-size setting; rounding works as in dp2px.
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scaledDensity + 0.5f);
    }

    /**
     * 文字在高为 height、底边为 bottom 的区域内垂直居中时的 baseline
     */
    public static float getBaseLine(TextPaint textPaint, float bottom, float height) {
        // Example: font top -30 and bottom 8 give a textHeight of 38; for bottom 100 and height 50
        // the text box ends at 100 - 6 = 94, so the baseline is 94 - 8 = 86.
        float textHeight = textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top;
        float newBottom = bottom - (height - textHeight) / 2;
        return newBottom - textPaint.getFontMetrics().bottom;
    }

    public static int getWindowWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getWindowHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(metrics);
            return metrics;
        }
        return context.getResources().getDisplayMetrics();
    }

    // ***************************** 字节（蓝牙） *****************************

    public static byte intToByte(int value) {
        // Keeps only the low 8 bits: 300 becomes 44, and 200 becomes -56 as a signed byte.
        return (byte) value;
    }

    /**
     * 无符号转换 0..255
     */
    public static int byteToInt(byte b) {
        // Masking undoes sign extension, so byte -1 gives 255.
        return b & 0xFF;
    }

    /**
     * 大端序: b[0] 为最高位字节（最多 4 字节）
     */
    public static int byteArrayToInt(byte[] bytes) {
        int value = 0;
        if (bytes == null) {
            return value;
        }
        for (int i = 0; i < bytes.length && i < 4; i++) {
            // Each byte shifts in below the previous ones, so {0x01, 0x02} gives 258. Bytes after
            // the fourth are ignored, and four bytes with the top bit set give a negative int.
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return value;
    }

    /**
     * 十六进制字符串，无分隔符
     */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Uses lowercase digits, with single digits zero-padded; {0x0A, 0xFF} gives 0aff.
            String hex = Integer.toHexString(b & 0xFF);
            if (hex.length() < 2) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    // ***************************** 格式校验 *****************************

    public static boolean isMobileNO(String mobile) {
        // Input is trimmed before matching; the pattern also requires the second digit to be 3-9.
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    public static boolean checkPsw(String password) {
        // Unlike mobile and email, the password is not trimmed, so a leading or trailing space
        // fails the check.
        return password != null && PASSWORD.matcher(password).matches();
    }

    /**
     * 是否中国大陆地区（可以用手机号注册、绑定）
     */
    public static boolean isChinaLocal(Context context) {
        Locale locale = getLocale(context);
        // Judged by the country of the app's configured locale.
        return "CN".equalsIgnoreCase(locale.getCountry());
    }

    // ***************************** App / 设备信息 *****************************

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A missing package or versionName gives an empty string instead of null.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 固件版本号: "mh02_1.0.3.0" -> "1.0.3.0"，空返回 ""
     */
    public static String getVersionNum(String version) {
        if (TextUtils.isEmpty(version)) {
            return "";
        }
        String num = version.trim();
        // Keeps the text after the last underscore; a version without one is returned trimmed and
        // otherwise unchanged.
        int index = num.lastIndexOf('_');
        if (index >= 0) {
            num = num.substring(index + 1);
        }
        return num;
    }

    /**
     * 服务器上的 App 版本（MGlobal.newVersion）是否高于当前版本
     */
    public static boolean isNeedUpdateApp(Context context) {
        String newVersion = MGlobal.get().getNewVersion();
        if (TextUtils.isEmpty(newVersion)) {
            return false;
        }
        // Only an installed version that compares lower needs an update; an equal or newer
        // version, or no server version, returns false.
        return compareVersion(getVersionName(context), newVersion) < 0;
    }

    /**
     * 按 "." 分段逐段比较数字（"-" 之后的后缀忽略）
     */
    public static int compareVersion(String v1, String v2) {
        String[] a = stripSuffix(v1).split("\\.");
        String[] b = stripSuffix(v2).split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // Non-digits are removed inside each segment, and missing segments count as 0: 1.2.10
            // vs 1.10 returns -1 at the second segment, and 1.0 equals 1.0.0.
            int x = i < a.length ? NumberUtil.formatInt(a[i].replaceAll("\\D", "")) : 0;
            int y = i < b.length ? NumberUtil.formatInt(b[i].replaceAll("\\D", "")) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static String stripSuffix(String version) {
        if (version == null) {
            return "";
        }
        // Everything from the first '-' is dropped, so 1.0.3-beta compares equal to 1.0.3; null
        // becomes an empty string.
        int index = version.indexOf('-');
        return index >= 0 ? version.substring(0, index) : version;
    }

    /**
     * 手机唯一标识（ANDROID_ID，取不到时用本地保存的 UUID）
     */
    public static String getPhoneDeviceId(Context context) {
        String id = null;
        try {
            // Any exception from the settings lookup is logged and treated as no id.
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            KLog.e("getPhoneDeviceId " + e.getMessage());
        }
        // An empty ANDROID_ID, or one equal to this fixed value, falls through to the fallbacks
        // below.
        if (!TextUtils.isEmpty(id) && !"9774d56d682e549c".equals(id)) {
            return id;
        }
        if (SpUtil.getSp() == null) {
            // Without preferences, the id is a name-based UUID built from build fields; it is the
            // same on each call but is not stored.
            return UUID.nameUUIDFromBytes((Build.MANUFACTURER + Build.MODEL + Build.FINGERPRINT).getBytes()).toString();
        }
        id = SpUtil.get(SP_PHONE_DEVICE_ID, "");
        // A random UUID is created once and saved, so later calls return the same value.
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            SpUtil.put(SP_PHONE_DEVICE_ID, id);
        }
        return id;
    }

    public static String getDeviceInfo(Context context) {
        // Builds a multi-line summary; calling getPhoneDeviceId may create and store a UUID as a
        // side effect.
        return "Brand: " + Build.BRAND + "\n"
                + "Model: " + Build.MODEL + "\n"
                + "Android: " + Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ")\n"
                + "App: " + getVersionName(context) + " (" + getVersionCode(context) + ")\n"
                + "Device ID: " + getPhoneDeviceId(context);
    }

    public static String getUserAgent() {
        // The result starts with a space and is wrapped in brackets.
        return " [Android " + Build.VERSION.RELEASE + "; SDK " + Build.VERSION.SDK_INT + "; "
                + Build.MANUFACTURER + " " + Build.MODEL + "]";
    }

    /**
     * App 当前语言，如 "zh"；withCountry 为 true 时带地区，如 "zh-CN"
     */
    public static String getAppLanguage(Context context, boolean withCountry) {
        Locale locale = getLocale(context);
        String language = locale.getLanguage();
        // The country is appended only when requested and non-empty, giving zh-CN instead of zh.
        if (withCountry && !TextUtils.isEmpty(locale.getCountry())) {
            language = language + "-" + locale.getCountry();
        }
        return language;
    }

    @SuppressWarnings("deprecation")
    private static Locale getLocale(Context context) {
        Locale locale = null;
        if (context != null) {
            // From API 24 the first entry of the locale list is used; older versions read the
            // single configuration locale.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = context.getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = context.getResources().getConfiguration().locale;
            }
        }
        // A null context or a null locale falls back to the JVM default locale.
        return locale == null ? Locale.getDefault() : locale;
    }

    /**
     * 当前时区与 UTC 的小时差，如 8.0、5.5、-3.0
     */
    public static float getTimeZoneFloat() {
        TimeZone timeZone = TimeZone.getDefault();
        // getOffset at the current instant includes daylight saving; an offset of 19800000 ms
        // gives 5.5.
        return timeZone.getOffset(System.currentTimeMillis()) / 3600000f;
    }

    /**
     * 下载的蓝牙固件保存路径
     */
    public static String getBleFirmwarePath(Context context) {
        String dir = FileUtil.getFilePath(FileUtil.UPDATE);
        // When no update folder path is available, the app's internal files directory is used,
        // with a separator appended so the file name joins correctly.
        if (TextUtils.isEmpty(dir)) {
            dir = context.getFilesDir().getAbsolutePath() + File.separator;
        }
        return dir + "ble_firmware.bin";
    }

    /**
     * 本地是否有已登录的用户
     */
    public static boolean isAlreadyLogin() {
        // Requires initialised preferences and a stored main_user_id other than the -1 default.
        return SpUtil.getSp() != null && SpUtil.get("main_user_id", -1) != -1;
    }

    // ***************************** 时间 *****************************

    public static String getCurrTime(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /**
     * time 相对 startHour 点整的秒数，time 的小时小于 startHour 时算作第二天
     */
    public static int getTimeDuration(int startHour, String time, String pattern) {
        Calendar c = parse(time, pattern);
        if (c == null) {
            return 0;
        }
        int hour = c.get(Calendar.HOUR_OF_DAY);
        // Times before startHour count as the next day. Example: startHour 20 with "02:30" and
        // "HH:mm": hour 2 becomes 26, giving 6*3600 + 30*60 = 23400 seconds. An unparsable time
        // returns 0.
        if (hour < startHour) {
            hour += 24;
        }
        return (hour - startHour) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);
    }

    /**
     * @return {小时, 分钟}
     */
    public static int[] getHourAndMinute(String time, String pattern) {
        Calendar c = parse(time, pattern);
        if (c == null) {
            return new int[]{0, 0};
        }
        return new int[]{c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)};
    }

    /**
     * "yyyy-MM-dd" -> {年, 月(1-12), 日}
     */
    public static int[] getYearMonthDay(String date) {
        Calendar c = parse(date, "yyyy-MM-dd");
        if (c == null) {
            // An unparsable date falls back to today's date.
            c = Calendar.getInstance();
        }
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)};
    }

    /**
     * @param month 1-12
     */
    public static int getDaysOfMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        // clear() removes the current time and other fields, so only the given year and month
        // decide the result; the month is converted to Calendar's 0-based form, and a leap-year
        // February gives 29.
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private static Calendar parse(String time, String pattern) {
        if (TextUtils.isEmpty(time) || TextUtils.isEmpty(pattern)) {
            return null;
        }
        try {
            // A new SimpleDateFormat on each call keeps this non-thread-safe class unshared; its
            // default lenient mode rolls out-of-range fields over instead of failing.
            Date date = new SimpleDateFormat(pattern, Locale.getDefault()).parse(time.trim());
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            return c;
        } catch (ParseException e) {
            return null;
        }
    }

    // ***************************** 界面 *****************************

    public static void hideInputMethod(Context context, EditText editText) {
        if (context == null || editText == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hiding uses the field's window token; focus is cleared afterwards in every case.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        editText.clearFocus();
    }

    /**
     * 权限被拒绝后提示去设置页打开
     *
     * @param permissionName 权限名称，如 "camera"
     */
    public static void showGoSettingDialog(BaseActivity activity, String permissionName) {
        // Skipped for a null or finishing activity, where a dialog cannot be shown.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AppDialog.Builder(activity, AppDialog.Style.NORMAL_DOUBLE_HORIZONTAL)
                .setTitle(activity.getString(R.string.text_prompt))
                .setContent(String.format("Please allow the %s permission in Settings", permissionName))
                .setPositiveText(activity.getString(R.string.tv_confirm))
                .setNegativeText(activity.getString(R.string.tv_cancel))
                .setOnButtonClickListener((dialog, which) -> {
                    // Any button dismisses the dialog; only the positive one opens this app's own
                    // details page in system Settings.
                    dialog.dismiss();
                    if (which == AppDialog.BUTTON_POSITIVE) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                })
                .create().show();
    }
}
