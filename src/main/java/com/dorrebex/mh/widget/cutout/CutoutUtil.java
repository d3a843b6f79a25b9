/*
 * Queries display-cutout information. Two methods call a vendor utility class by reflection,
 * loaded through the context's class loader, and fall back to defaults when that class is absent
 * or the call fails. A third method reads the platform status bar height resource. The static
 * notchHeight is shared state that CutoutView reads when it measures.
 */
package com.dorrebex.mh.widget.cutout;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

public class CutoutUtil {
    /**
     * Read by CutoutView, which clamps it with Math.max(0, ...), so -1 gives a height of 0 and 80
     * gives 80.
     */
    public static int notchHeight = -1;   //刘海的高度  -1时说明没有刘海

    public static boolean hasNotchInScreen(Context context) {  //判断是否有刘海
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("test", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "hasNotchInScreen Exception");
        } finally {
            // Returning from finally discards any exception still in flight, so every failure,
            // including one not caught above, ends with false.
            return ret;
        }
    }

    public static int[] getNotchSize(Context context) {   //返回宽高
        // Stays {0, 0} when the class or method is missing or the call throws, because the finally
        // block returns whatever ret holds at that point.
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("test", "getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "getNotchSize Exception");
        } finally {
            return ret;
        }
    }

    public static int getStatusBarHeight(Context context) {   // 获取状态栏高度
        int result = 0;
        // getIdentifier returns 0 when the platform defines no such dimen, so the guard keeps the
        // result at 0 in that case.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
