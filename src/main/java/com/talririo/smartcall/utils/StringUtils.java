package com.talririo.smartcall.utils;

public class StringUtils {

    public static boolean isEmptyOrNull(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * The lowest {@code length} bits of value, most significant first and zero-padded, so
     * character i stands for item i: (5, 3) gives "101".
     */
    public static String binaryToDecimal(int value, int length) {
        StringBuilder bits = new StringBuilder(Integer.toBinaryString(value));
        while (bits.length() < length) bits.insert(0, '0');
        return bits.substring(bits.length() - length);
    }
}
