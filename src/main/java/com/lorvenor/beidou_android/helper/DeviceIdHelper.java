package com.lorvenor.beidou_android.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lorvenor.beidou_android.utils.DeviceUtils;

import java.util.UUID;

/**
 * The device's id: its ANDROID_ID, or where it has none, a random id kept in the app's
 * preferences.
 */
public class DeviceIdHelper {

    private final SharedPreferences mPreferences;

    public DeviceIdHelper(Context context) {
        mPreferences = context.getSharedPreferences("device_id", Context.MODE_PRIVATE);
    }

    public String getDeviceId(Context context) {
        String id = DeviceUtils.getOriginalDeviceId(context);
        // A null or empty ANDROID_ID falls back to the stored id.
        if (TextUtils.isEmpty(id)) {
            id = mPreferences.getString("id", null);
            // The random id is made once and stored, so it stays the same across launches until
            // the app's data is cleared.
            if (id == null) {
                id = UUID.randomUUID().toString();
                mPreferences.edit().putString("id", id).apply();
            }
        }
        return id;
    }
}
