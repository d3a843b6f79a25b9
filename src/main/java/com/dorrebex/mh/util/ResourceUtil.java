/*
 * Resolves strings, colors and dimensions through the context from AppContext.get(), so callers
 * need no Context of their own.
 */
package com.dorrebex.mh.util;

import android.support.v4.content.ContextCompat;

import com.dorrebex.mh.app.AppContext;

/**
 * 通过 Application 获取资源
 */
public class ResourceUtil {

    private ResourceUtil() {
    }

    public static String getString(int strRes) {
        return AppContext.get().getString(strRes);
    }

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(AppContext.get(), colorRes);
    }

    /**
     * @return 像素值
     */
    public static int getDimens(int dimenRes) {
        // getDimensionPixelSize converts the dimension to a whole pixel count.
        return AppContext.get().getResources().getDimensionPixelSize(dimenRes);
    }
}
