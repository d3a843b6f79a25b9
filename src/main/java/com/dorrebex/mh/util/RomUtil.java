/*
 * Identifies the device's ROM family by probing vendor system properties in a fixed order, falling
 * back to the upper-cased manufacturer name. The answer is cached in a static field, so later
 * calls skip the reflective lookups.
 */
package com.dorrebex.mh.util;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * 判断手机 ROM
 */
public class RomUtil {

    public static final String ROM_MIUI = "MIUI";
    public static final String ROM_EMUI = "EMUI";
    public static final String ROM_OPPO = "OPPO";
    public static final String ROM_SMARTISAN = "SMARTISAN";
    public static final String ROM_VIVO = "VIVO";

    /**
     * Cached result of getName; null until a first call completes.
     */
    private static String sName;

    private RomUtil() {
    }

    /**
     * @return MIUI / EMUI / OPPO / SMARTISAN / VIVO，其他返回大写的厂商名（不为 null）
     */
    public static String getName() {
        if (sName != null) {
            return sName;
        }
        String name;
        // The first non-empty property wins, so a device that exposes several of these keys is
        // reported by the earliest check.
        if (!TextUtils.isEmpty(getProp("ro.miui.ui.version.name"))) {
            name = ROM_MIUI;
        } else if (!TextUtils.isEmpty(getProp("ro.build.version.emui"))) {
            name = ROM_EMUI;
        } else if (!TextUtils.isEmpty(getProp("ro.build.version.opporom"))) {
            name = ROM_OPPO;
        } else if (!TextUtils.isEmpty(getProp("ro.smartisan.version"))) {
            name = ROM_SMARTISAN;
        } else if (!TextUtils.isEmpty(getProp("ro.vivo.os.version"))) {
            name = ROM_VIVO;
        } else {
            // Locale.ROOT keeps upper-casing independent of the device language, and a null
            // manufacturer yields "" so neither the result nor the cache is null.
            name = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toUpperCase(Locale.ROOT);
        }
        sName = name;
        return name;
    }

    private static String getProp(String key) {
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method get = clz.getMethod("get", String.class);
            // SystemProperties is reached by reflection; any failure returns null, which
            // TextUtils.isEmpty treats like an unset key, so the next check runs.
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
