/*
 * Static helpers that read app version data, device identifiers, hardware presence, network
 * addresses, location and settings from the Android framework. They return an empty string, zero,
 * false or null in place of a value rather than failing. Many readers first test a runtime
 * permission, through checkPermissions or ActivityCompat directly, and skip the system call when
 * it is not granted. The device ID is cached in a static field after it is first computed, so
 * later calls in the process share one value. IMEI lookup falls back from TelephonyManager to
 * running getprop on three system properties in a fixed order.
 */
package com.lorvenor.beidou_android.utils;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.lorvenor.beidou_android.base.BaseApp;
import com.lorvenor.beidou_android.helper.DeviceIdHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 *<pre>
 *      desc   : 设备工具类
 *</pre>
 */
public class DeviceUtils {

    /**
     * Process-wide cache filled by getDeviceID; it stays null until the first call with a non-null
     * context.
     */
    private static String sDeviceId;

    public static String getDeviceID(Context ctx) {
        // The ID is recomputed only while the cache is null or empty, so a helper result of "" is
        // retried on the next call; a null context with an empty cache returns the cached value as
        // it stands, initially null.
        if (TextUtils.isEmpty(sDeviceId) && ctx != null) {
            sDeviceId = new DeviceIdHelper(ctx.getApplicationContext()).getDeviceId(ctx.getApplicationContext());
        }
        return sDeviceId;
    }

    /**
     * Looks up this app's own PackageInfo by its package name; any exception, such as
     * NameNotFoundException, yields "0.0.0".
     */
    public static String getVersionName(Context ctx) {
        PackageManager mPackageManager = ctx.getPackageManager();
        try {
            PackageInfo pakage = mPackageManager.getPackageInfo(ctx.getPackageName(), 0);
            return pakage.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "0.0.0";
        }

    }

    /**
     * Same lookup as getVersionName but returns the integer versionCode, or 0 on any exception.
     */
    public static int getVersionCode(Context ctx) {
        PackageManager mPackageManager = ctx.getPackageManager();
        try {
            PackageInfo pakage = mPackageManager.getPackageInfo(ctx.getPackageName(), 0);
            return pakage.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

    }

    /**
     * get project base information
     */
    public static Hashtable getProjectBaseInfo(Context ctx) {
        Hashtable hashtable = new Hashtable();
        PackageManager mPackageManager = ctx.getPackageManager();
        try {
            PackageInfo pakage = mPackageManager.getPackageInfo(ctx.getPackageName(), 0);
            String package_name = pakage.packageName;
            int version_code = pakage.versionCode;
            String version_name = pakage.versionName;

            // Keys are fixed strings, and version_code is stored autoboxed as an Integer.
            hashtable.put("package_name", package_name);
            hashtable.put("version_code", version_code);
            // Hashtable rejects null values, so a null versionName throws NullPointerException
            // here; the catch absorbs it and the table keeps only package_name and version_code.
            hashtable.put("version_name", version_name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashtable;
    }

    /**
     * 获取 IMSI
     */
    public static String getIMSI(Context context) {

        String value = "";
        // Without READ_PHONE_STATE the empty branch falls through to return ""; with it, a null
        // subscriber ID also becomes "".
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

        } else {
            TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String temp = mTelephonyMgr.getSubscriberId();
            if (temp != null)
                value = temp;
            return value;
        }

        return value;
    }

    public static String getIMSI() {
        // 获取设备ID（IMEI）
        TelephonyManager tm;
        String value = "";
        try {
            // Uses the context held by BaseApp and reads TelephonyManager.getDeviceId() only when
            // READ_PHONE_STATE is granted; the value is returned as given, and any exception
            // leaves "".
            if (ActivityCompat.checkSelfPermission(BaseApp.getInstance().getContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                tm = (TelephonyManager) BaseApp.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
                value = tm.getDeviceId();// 获取IMEI值，也就是设备唯一识别符
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }


    public static String getWifiMacAddress(Context context) {
        WifiManager wm;
        String value = "";
        // Returns "" without ACCESS_WIFI_STATE or when getMacAddress yields null.
        if (checkPermissions(context, Manifest.permission.ACCESS_WIFI_STATE)) {
            wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wm.getConnectionInfo();
            String macAddress = wifiInfo.getMacAddress();
            if (macAddress != null) {
                value = macAddress;
            }
        }
        return value;
    }

    public static String getMac(Context mContext) {
        // No permission is checked here, but each step is guarded: a null context, null
        // WifiManager, null connection info, or a null or empty address all give "".
        if (mContext == null) {
            return "";
        }
        WifiManager wifi = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
        if (wifi == null)
            return "";
        WifiInfo wifiInfo = wifi.getConnectionInfo();
        String mac="";
        if (wifiInfo != null) {
            mac = wifiInfo.getMacAddress();
        }
        if (TextUtils.isEmpty(mac)) {
            mac = "";
        }
        return mac;
    }

    public static String getEncryptWifiMacAddress(Context context) {
        String mac = getWifiMacAddress(context);
        StringBuilder value = new StringBuilder();
        // Drops '-' and ':' separators before encrypting, e.g. "AA:BB:CC:11:22:33" becomes
        // "AABBCC112233"; without permission the empty string is what gets encrypted.
        for (int i = 0; i < mac.length(); i++) {
            char c = mac.charAt(i);
            if (c != '-' && c != ':') {
                value.append(c);
            }
        }
        String encrypedValue = SecurityUtils.TEA.encrypt(value.toString());

        return encrypedValue;
    }


    /**
     * Property names read by getIMEIByExecuteCommand, each formatted into GET_PROP_COMMAND, e.g.
     * "getprop persist.radio.imei".
     */
    private static final String RO_RIL_OEM_IMEI = "ro.ril.oem.imei";
    private static final String OEM_DEVICE_IMEI_CACHE = "oem.device.imeicache";
    private static final String PERSIST_RADIO_IMEI = "persist.radio.imei";
    public static final String GET_PROP_COMMAND = "getprop %s";

    @Deprecated
    public static String getSerialnum() {

        return android.os.Build.SERIAL;

    }

    /**
     * 获取手机原始版本的deviceId
     */
    public static String getOriginalDeviceId(Context context) {
        if (context != null) {
            // Returns the Settings.Secure ANDROID_ID; a null context gives "".
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return "";
    }


    /**
     * 获取操作系统版本号
     */
    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取手机的序列号
     */
    public static String getSerial() {
        String serial = Build.SERIAL;
        return serial;
    }


    /**
     * 获取手机型号
     */
    public static String getPhoneType() {
        return Build.MODEL;
    }

    /**
     * 获取手机SDK版本
     */
    public static String getSDK() {
        String sdk = NumberUtils.toString(Build.VERSION.SDK_INT);
        return sdk;
    }

    /**
     * 获取操作系统版本，即android版本号(例如：2.23.4)
     */
    public static String getRelease() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 返回操作系统版本号和SDK版本号，以逗号分隔
     */
    public static String getOSVersionAndSDKVersion() {
        // Joins getRelease and getSDK with a comma, e.g. release "11" and an SDK string "30" give
        // "11,30".
        return getRelease() + "," + getSDK();
    }

    /**
     * 获取设备名
     */
    public static String getDeviceName() {
        String facturer = Build.MANUFACTURER; // 制造厂商
        String model = Build.MODEL; // 手机型号
        // Either field being null gives the fixed string "unknow".
        if (null == facturer || null == model) {
            return "unknow";
        }
        // When the model already starts with the manufacturer (case-sensitive), only the model is
        // used with spaces turned into hyphens, e.g. "HTC" and "HTC One" give "HTC-One"; otherwise
        // both are joined by a hyphen and spaces stay, e.g. "Google" and "Pixel 5" give
        // "Google-Pixel 5".
        if (model.startsWith(facturer)) {
            return model.replace(" ", "-");
        } else {
            return facturer + "-" + model;
        }
    }

    /**
     * 获取用户MCCMNC
     */
    public static String getMCCMNC(Context ctx) {
        String value = "";
        // Returns "" without READ_PHONE_STATE; otherwise the SIM's MCC+MNC digit string as
        // TelephonyManager gives it.
        if (checkPermissions(ctx, Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            value = tm.getSimOperator();//该参数是否含有敏感性信息
        }
        return value;
    }

    /**
     * 获取WifiMac
     */
    public static String getWifiMac(Context ctx) {
        String value = "";
        try {
            // Needs a non-null context and ACCESS_WIFI_STATE and swallows exceptions; the address
            // is assigned as returned, so a null from getMacAddress reaches the caller.
            if (ctx != null && checkPermissions(ctx, Manifest.permission.ACCESS_WIFI_STATE)) {
                WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
                if (wm != null) {
                    if (wm.getConnectionInfo() != null) {
                        value = wm.getConnectionInfo().getMacAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 获取蓝牙Mac
     */
    public static String getBTMac(Context ctx) {
        String value = "";
        // Needs a non-null context and the BLUETOOTH permission; a device without a default
        // adapter gives "".
        if (ctx != null && checkPermissions(ctx, Manifest.permission.BLUETOOTH)) {
            final BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
            if (btAdapter != null) {
                value = btAdapter.getAddress();//该参数是否含有敏感性信息
            }
        }
        return value;
    }

    /**
     * 获取IMEI
     */
    public static String getIMEI(Context ctx) {
        String value = "";
        try {
            if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    value = tm.getDeviceId();//该参数是否含有敏感性信息
                }
            }
            // An empty or null result, including the case with no permission, falls back to
            // reading system properties; an exception from either step leaves whatever value had
            // been reached.
            if (TextUtils.isEmpty(value)) {
                value = getIMEIByExecuteCommand();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 获取设备是否含有GPS模块
     */
    public static boolean haveGPS(Context ctx) {
        boolean value = false;
        if (ctx != null) {
            // The service exists on every device; the GPS provider only where the hardware does.
            LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
            if (lm != null && lm.getProvider(LocationManager.GPS_PROVIDER) != null) {
                value = true;
            }
        }
        return value;
    }

    /**
     * 获取设备是否含有蓝牙模块
     */
    public static boolean haveBT(Context ctx) {
        boolean value = false;
        // The context is not used; presence is decided only by whether a default BluetoothAdapter
        // exists.
        if (BluetoothAdapter.getDefaultAdapter() != null) {
            value = true;
        }
        return value;
    }

    /**
     * 获取设备是否含有GSENSOR模块
     */
    public static boolean haveGravity(Context ctx) {
        boolean value = false;
        if (ctx != null) {
            SensorManager sm = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
            // Presence is judged by the existence of a default TYPE_ACCELEROMETER sensor.
            if (sm != null && sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null) {
                value = true;
            }
        }
        return value;
    }

    /**
     * 获取设备是否含有Wifi模块
     */
    public static boolean haveWifi(Context ctx) {
        boolean value = false;
        if (ctx != null) {
            WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            // True whenever the WIFI_SERVICE lookup returns a manager; no radio state is queried.
            if (wm != null) {
                value = true;
            }
        }
        return value;
    }

    /**
     * 是否是root设备
     */
    public static boolean isRooted() {
        boolean rooted = false;
        String strPath = System.getenv("PATH");
        String paths[] = strPath.split(":");
        // Checks each PATH entry for an "su" file, e.g. PATH "/sbin:/system/bin" tests "/sbin/su"
        // then "/system/bin/su"; the result is true only if an existing su is executable.
        for (int i = 0; i < paths.length; i++) {
            File file = new File(paths[i] + File.separator + "su");
            if (file.exists()) {
                // Each existing su overwrites the flag, and the loop stops at the first executable
                // one, so a later non-executable file cannot reset a true result.
                rooted = file.canExecute();
                if (rooted) {
                    break;
                }
            }
        }
        return rooted;
    }

    public static Location getLocation(Context ctx) {
        // Returns null unless fine or coarse location permission is granted.
        if (!checkPermissions(ctx, Manifest.permission.ACCESS_FINE_LOCATION) && !checkPermissions(ctx, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return null;
        }
        LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        if (lm != null) {
            // Asks for a coarse, low-power, no-cost provider that need not report altitude,
            // bearing or speed.
            Criteria c = new Criteria();
            c.setAccuracy(Criteria.ACCURACY_COARSE);
            c.setPowerRequirement(Criteria.POWER_LOW);
            c.setAltitudeRequired(false);
            c.setBearingRequired(false);
            c.setSpeedRequired(false);
            c.setCostAllowed(false);
            // The false argument lets a disabled provider be chosen as well.
            String strLocationProvider = lm.getBestProvider(c, false);
            if (strLocationProvider != null) {
                // Only the cached last fix is read and no update is requested, so the result can
                // be null or old.
                return lm.getLastKnownLocation(strLocationProvider);
            }
        }
        return null;
    }

    /**
     * Shared permission test used by several readers here; true only for PERMISSION_GRANTED.
     */
    public static boolean checkPermissions(Context ctx, String permission) {
        return ActivityCompat.checkSelfPermission(ctx, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static String getPackageName(Context context) {
        PackageInfo pi;
        String packageName = "";
        try {
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            packageName = pi.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            // 找不到包信息时返回空字符串
        }
        return packageName;
    }

    /**
     * 获取 BSSID
     */
    public static String getBSSID(Context ctx) {
        WifiManager wifi;
        String value = "";
        try {
            // Without ACCESS_WIFI_STATE the empty branch leaves ""; with it, getBSSID's value is
            // returned as given, and exceptions leave "".
            if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {

            } else {
                wifi = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifi != null) {
                    if (wifi.getConnectionInfo() != null) {
                        value = wifi.getConnectionInfo().getBSSID();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }


    /**
     * Tries persist.radio.imei, then ro.ril.oem.imei, then oem.device.imeicache, keeping the first
     * non-empty answer; "" when all three are empty.
     */
    private static String getIMEIByExecuteCommand() {
        String imei = getIMEIByExecuteCommand(PERSIST_RADIO_IMEI);
        if (TextUtils.isEmpty(imei)) {
            imei = getIMEIByExecuteCommand(RO_RIL_OEM_IMEI);
        }
        if (TextUtils.isEmpty(imei)) {
            imei = getIMEIByExecuteCommand(OEM_DEVICE_IMEI_CACHE);
        }
        return imei;
    }

    private static String getIMEIByExecuteCommand(String cmd) {
        BufferedReader reader = null;
        try {
            StringBuilder sb = new StringBuilder();
            // Runs the getprop tool for one property; an unset property prints nothing, so the
            // trimmed result is "".
            Process process = Runtime.getRuntime().exec(String.format(GET_PROP_COMMAND, cmd));
            reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            String line;
            // Output lines are joined with newlines and trimmed at the end, which removes the
            // trailing newline; any exception returns "".
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
            // The output is read to its end before waiting, so the process is not left blocked on
            // an unread pipe.
            process.waitFor();
            return sb.toString().trim();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            // Runs on every path, including after an early return; a failure to close is only
            // printed.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public static boolean isOrientationOpen(Context context) {

        int status;  // 系统里设置，可以选择是否开启屏幕旋转功能的，  android.provider.Settings

        // ACCELEROMETER_ROTATION is 1 when auto-rotate is on; a missing setting defaults to 0 and
        // gives false.
        status = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        if (status == 1) {  //  旋转屏幕功能打开
            return true;
        }
        return false;   // 旋转屏幕功能未打开
    }

    /**
     * Fixed platform label that does not depend on the device.
     */
    public static  String getDeviceType(){
        return "Android";
    }

    public static int LENGTH_DEVICE_ID=23;
}
