package com.lorvenor.beidou_android.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {
    /**
     * The MD5 of the text's UTF-8 bytes, as 32 lower-case hex digits.
     */
    public static String stringToMD5(String text) {
        try {
            // UTF-8 is fixed, so a text hashes the same on every device: "abc" gives
            // 900150983cd24fb0d6963f7d28e17f72.
            return StringUtils.toHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
