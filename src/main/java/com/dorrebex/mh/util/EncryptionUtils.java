/*
 * Encrypts and decrypts text by XOR-ing its UTF-8 bytes with a byte sequence derived from the key,
 * carrying the result as URL-safe Base64 without padding or line wraps.
 */
package com.dorrebex.mh.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;

/**
 * 二维码内容的加解密: UTF-8 字节与由 key 生成的字节流异或后做 URL 安全的 Base64,
 * decrypt(encrypt(s, key), key) == s
 */
public class EncryptionUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    private EncryptionUtils() {
    }

    public static String encrypt(String plain, int key) {
        if (plain == null) {
            return "";
        }
        byte[] bytes = xor(plain.getBytes(UTF_8), key);
        return Base64.encodeToString(bytes, FLAGS);
    }

    /**
     * @return 解密后的文本，内容不合法时返回 ""
     */
    public static String decrypt(String cipher, int key) {
        if (TextUtils.isEmpty(cipher)) {
            return "";
        }
        try {
            // Surrounding whitespace is trimmed; malformed Base64 makes decode throw
            // IllegalArgumentException, which yields an empty string.
            byte[] bytes = Base64.decode(cipher.trim(), FLAGS);
            return new String(xor(bytes, key), UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * Each pad byte depends only on the key and the index, and XOR undoes itself, so one function
     * serves both directions. Only the low 8 bits of k survive the cast, so overflow in key * (i +
     * 1) does not matter. Example: key 0x01020304 at i=1 gives 0x03 ^ 0x08 = 0x0B.
     */
    private static byte[] xor(byte[] data, int key) {
        byte[] result = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            int k = (key >> ((i % 4) * 8)) ^ (key * (i + 1));
            result[i] = (byte) (data[i] ^ k);
        }
        return result;
    }
}
