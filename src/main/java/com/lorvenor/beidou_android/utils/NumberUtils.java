/*
 * Converts an int to decimal text, so -42 becomes "-42".
 */
package com.lorvenor.beidou_android.utils;

public class NumberUtils {
    public static String toString(int value) {
        return String.valueOf(value);
    }
}
