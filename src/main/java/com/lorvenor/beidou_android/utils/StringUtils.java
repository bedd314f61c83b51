/*
 * Small string helpers: null-or-empty tests, a check against a mobile-number pattern, and
 * lower-case hex of a byte array.
 */
package com.lorvenor.beidou_android.utils;

import java.util.regex.Pattern;

public class StringUtils {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isEmpty(String str) {
        // Whitespace counts as content, so " " is not empty.
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * A mainland mobile number: 11 digits starting with 13 to 19.
     */
    public static boolean isMoblie(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }

    /**
     * Two lower-case hex digits a byte.
     */
    public static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // A negative byte prints unsigned, so -1 gives "ff" and every byte takes exactly two
            // digits.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
