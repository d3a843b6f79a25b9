/*
 * Wraps one SharedPreferences instance in static typed getters and setters, and stores or clears
 * the signed-in user's profile keys. The instance sits in a static field that only init sets.
 * Because init is an instance method, SpUtil.get().init(prefs) must run before any other static
 * method reads or writes. All writes here use apply, so they are queued instead of committed
 * before the method returns.
 */
package com.dorrebex.mh.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.dorrebex.mh.service.entity.LoginRegisterBean;

import java.util.HashSet;
import java.util.Set;

/**
 * sp工具类，保存缓存数据
 */
public class SpUtil {

    private static SharedPreferences sp;
    private static SpUtil spUtil;

    public void init(SharedPreferences sp) {
        SpUtil.sp = sp;
    }

    /**
     * Lazily creates the single instance under a class lock the first time it is asked for.
     */
    public static SpUtil get() {
        if (spUtil == null) {
            synchronized (SpUtil.class) {
                if (spUtil == null) {
                    spUtil = new SpUtil();
                }
            }
        }
        return spUtil;
    }

    public static SharedPreferences getSp() {
        return sp;
    }

    //清除本地缓存
    public static void clearLocalSpCache() {
        // Resets the login keys to sentinel values instead of removing them: -1 for the user id
        // and sleep detail, empty strings, an empty cookie set and has_init_user false.
        SharedPreferences.Editor e = sp.edit();
        e.putInt("main_user_id", -1);
        e.putString("sp_mobile", "");
        e.putString("sp_email", "");
        e.putString("sp_nick", "");
        e.putStringSet("cookies", new HashSet<String>());
        e.putBoolean("has_init_user", false);
        e.putLong("sleep_travel_detail", -1L);
        e.apply();
    }

    public static void saveToLocalUser(LoginRegisterBean user, String userName) {
        if (user == null)
            return;

        MobclickAgent.onProfileSignIn(user.getUser_id() + "");

        SharedPreferences.Editor editor = getSp().edit();

        editor.putInt("main_user_id", user.getUser_id());
        editor.putString("username", userName);
        editor.putBoolean("has_init_user", true);

        editor.putString("sp_nick", user.getNick());
        editor.putString("sp_mobile", user.getMobile());
        editor.putString("sp_email", user.getEmail());

        // This reads the login way already stored, not the editor, so it sees the value saved
        // before this call. Only way 3 copies the nick into tempNick.
        if (SpUtil.get("way_of_login", -1) == 3) {
            editor.putString("tempNick", user.getNick());
        }

        editor.apply();
    }

    /**
     * 在本地获取该用户的name
     */
    public static String getName() {
        String name = "";
        String tel = SpUtil.get("sp_mobile", "");
        String email = SpUtil.get("sp_email", "");
        String nick = SpUtil.get("username", "");
        String defautl = SpUtil.get("sp_nick", "");
        // The name is chosen in this order: mobile, then email, then the stored username, then the
        // nick. The result is an empty string when all four are empty.
        if (!TextUtils.isEmpty(tel)) {
            name = tel;
        } else if (!TextUtils.isEmpty(email)) {
            name = email;
        } else if (!TextUtils.isEmpty(nick)) {
            name = nick;
        } else if (!TextUtils.isEmpty(defautl)) {
            name = defautl;
        }
        return name;
    }

    public static HashSet<String> get(String key) {
        return (HashSet<String>) SpUtil.sp.getStringSet(key, new HashSet<String>());
    }

    public static int get(String key, int defValue) {
        return SpUtil.sp.getInt(key, defValue);
    }

    public static float get(String key, float defValue) {
        return SpUtil.sp.getFloat(key, defValue);
    }

    public static Boolean get(String key, Boolean defValue) {
        return SpUtil.sp.getBoolean(key, defValue);
    }

    public static long get(String key, long defValue) {
        return SpUtil.sp.getLong(key, defValue);
    }

    public static String get(String key, String defValue) {
        return SpUtil.sp.getString(key, defValue);
    }

    public static void put(String key, Set<String> values) {
        SpUtil.sp.edit().putStringSet(key, values).apply();
    }

    /**
     * Null values, and null or empty keys, are ignored. A value of any type other than String,
     * Integer, Boolean, Long or Float writes nothing, though the editor is still applied.
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = SpUtil.sp.edit();
        if (TextUtils.isEmpty(key) || value == null) {
            return;
        }
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        }
        editor.apply();
    }

}
