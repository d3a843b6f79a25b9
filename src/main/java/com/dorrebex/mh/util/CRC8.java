/*
 * Computes an 8-bit CRC over the first len bytes of an array, using the right-shifting reflected
 * form described above.
 */
package com.dorrebex.mh.util;

/**
 * CRC-8/MAXIM (Dallas 1-Wire): 多项式 0x31 反射为 0x8C, 初值 0x00, 无结果异或
 */
public class CRC8 {

    private CRC8() {
    }

    public static byte calcCheck(byte[] data, int len) {
        int crc = 0;
        if (data == null) {
            return 0;
        }
        // len is capped at the array size, and zero or negative len returns 0. Example: {0x01}
        // gives 0x5E.
        int length = Math.min(len, data.length);
        for (int i = 0; i < length; i++) {
            crc ^= data[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                if ((crc & 0x01) != 0) {
                    crc = (crc >>> 1) ^ 0x8C;
                } else {
                    crc >>>= 1;
                }
            }
        }
        return (byte) crc;
    }
}
