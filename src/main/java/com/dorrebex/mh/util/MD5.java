/*
 * Accumulates data into an MD5 digest across md5Update calls and returns the result as bytes or as
 * an uppercase hex string. The first update after a result has been read starts a new digest.
 */
package com.dorrebex.mh.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 分段计算 MD5（固件、报告数据校验用）
 */
public class MD5 {

    private MessageDigest mDigest;
    private byte[] mFinalBytes;

    public MD5() {
        md5Init();
    }

    public void md5Init() {
        try {
            mDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        // Clearing the cached result marks the digest as in progress again.
        mFinalBytes = null;
    }

    public void md5Update(byte[] buf, int len) {
        if (buf == null || len <= 0) {
            return;
        }
        if (mFinalBytes != null) { // 已取过结果，重新开始
            md5Init();
        }
        // len beyond the array is capped at its length; null or non-positive len was already
        // ignored above.
        mDigest.update(buf, 0, Math.min(len, buf.length));
    }

    /**
     * @return 16 字节的摘要
     */
    public byte[] getFinalBytes() {
        if (mFinalBytes == null) {
            // digest() resets the MessageDigest, so the result is cached, and repeated calls
            // return it until the next update.
            mFinalBytes = mDigest.digest();
        }
        // A copy is returned so callers cannot change the cached digest.
        return mFinalBytes.clone();
    }

    /**
     * @return 32 位大写十六进制摘要
     */
    public String getFinalStr() {
        byte[] bytes = getFinalBytes();
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
