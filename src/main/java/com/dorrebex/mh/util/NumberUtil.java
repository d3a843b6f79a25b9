/*
 * Parses text to an int, accepting decimals by truncation and returning 0 for empty or unparsable
 * text.
 */
package com.dorrebex.mh.util;

import android.text.TextUtils;

/**
 * 数字转换
 */
public class NumberUtil {

    private NumberUtil() {
    }

    /**
     * 字符串转 int（可带小数，取整），空或格式错误返回 0
     */
    public static int formatInt(String s) {
        if (TextUtils.isEmpty(s)) {
            return 0;
        }
        String value = s.trim();
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            try {
                // "2.7" gives 2 and "-2.7" gives -2, because the cast truncates toward zero;
                // out-of-range text such as "3000000000" clamps to Integer.MAX_VALUE.
                return (int) Double.parseDouble(value);
            } catch (NumberFormatException e1) {
                return 0;
            }
        }
    }
}
