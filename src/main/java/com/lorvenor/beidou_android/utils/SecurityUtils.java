/*
 * Encrypts text with TEA under the fixed KEY and returns hex. The UTF-8 bytes are read as
 * big-endian pairs of 32-bit words. Each pair runs 32 rounds, and the encrypted blocks are joined
 * in input order.
 */
package com.lorvenor.beidou_android.utils;

import java.nio.charset.StandardCharsets;

public class SecurityUtils {

    /**
     * The Tiny Encryption Algorithm over the UTF-8 text, zero-padded to 8-byte blocks, as hex.
     */
    public static class TEA {
        private static final int[] KEY = {0x68686472, 0x61772d61, 0x6e64726f, 0x69642d31};
        private static final int DELTA = 0x9E3779B9;

        public static String encrypt(String text) {
            byte[] data = text.getBytes(StandardCharsets.UTF_8);
            // Rounds up to a multiple of 8: 3 bytes give 8, 8 give 8, 9 give 16. Empty text gives
            // no blocks and an empty result.
            byte[] padded = new byte[(data.length + 7) / 8 * 8];
            System.arraycopy(data, 0, padded, 0, data.length);
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < padded.length; i += 8) {
                int v0 = readInt(padded, i), v1 = readInt(padded, i + 4), sum = 0;
                for (int round = 0; round < 32; round++) {
                    // sum grows by DELTA each round and wraps in int arithmetic, so after 32
                    // rounds it is 32 × DELTA mod 2^32.
                    sum += DELTA;
                    v0 += ((v1 << 4) + KEY[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + KEY[1]);
                    v1 += ((v0 << 4) + KEY[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + KEY[3]);
                }
                // %08x prints each int unsigned with leading zeros, so every 8-byte block adds
                // exactly 16 hex characters.
                hex.append(String.format("%08x%08x", v0, v1));
            }
            return hex.toString();
        }

        private static int readInt(byte[] b, int i) {
            // Masking with 0xff stops negative bytes from sign-extending; b[i] becomes the most
            // significant byte.
            return (b[i] & 0xff) << 24 | (b[i + 1] & 0xff) << 16 | (b[i + 2] & 0xff) << 8 | (b[i + 3] & 0xff);
        }
    }
}
