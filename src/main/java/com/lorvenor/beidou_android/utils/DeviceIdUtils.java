/*
 * Derives a device identifier by concatenating the device ID, IMSI, Wi-Fi MAC and serial, hashing
 * the result with MD5 and keeping a requested number of hex characters. The first non-empty result
 * is cached in a static field and returned on every later call.
 */
package com.lorvenor.beidou_android.utils;

import android.content.Context;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 生成设备唯一id
 */
public class DeviceIdUtils {

    /**
     * Caches the result; while it is empty the identifier is recomputed on each call.
     */
    private static String mDeviceUniqueId;

    /**
     * @param str      要转换得字符串
     * @param hexCount 转换得16进制的长度
     * @return 字符串对应的hexCount长度的16进制数
     */
    private static String convertID(String str, int hexCount) {
        // A count of zero or less gives an empty string.
        if (hexCount <= 0) {
            return "";
        }
        // 需要转换的字节数
        int bytes = (hexCount + 1) / 2;
        byte[] out = new byte[bytes];

        byte[] in = baseEncrypt2md5(str);

        if (bytes <= in.length) {
            // System.arraycopy() 将in 从第 (in.length - bytes)位开始 copy到out中
            System.arraycopy(in, in.length - bytes, out, 0, bytes);
        } else { // md5结果为16个字节，仅当需要的字节数更多时进入此分支，其余补0
            // The MD5 digest has only 16 bytes, so any further bytes are zero padding.
            System.arraycopy(in, 0, out, 0, in.length);
            for (int i = 0; i < bytes - in.length; i++) {
                out[in.length + i] = 0;
            }
        }

        return StringUtils.toHex(out).substring(0, hexCount);
    }

    /**
     * md5计算
     *
     * @param oriId 原始id
     * @return
     */
    private static byte[] baseEncrypt2md5(String oriId) {
        byte[] b = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset.
            md.update(oriId.getBytes());
            b = md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return b;
    }


    // DeviceId+IMSI+WifiMac+Serial
    @Deprecated
    public static String getDeviceUniqueId(Context context, int... len) {
        // After a non-empty result is cached, the len values of later calls are ignored.
        if (TextUtils.isEmpty(mDeviceUniqueId)) {
            int l = DeviceUtils.LENGTH_DEVICE_ID;
            // Only the first length argument is used, and a negative length is clamped to 0.
            if (len != null && len.length > 0) { // 获取id 长度参数
                l = len[0];
                if (l < 0) {
                    l = 0;
                }
            }
            StringBuilder keyBuilder = new StringBuilder();
            keyBuilder.append(DeviceUtils.getOriginalDeviceId(context)).append(DeviceUtils.getIMSI()).
                    append(DeviceUtils.getWifiMac(context)).append(DeviceUtils.getSerial());

            mDeviceUniqueId = convertID(keyBuilder.toString(), l);
        }

        return mDeviceUniqueId;
    }
}
