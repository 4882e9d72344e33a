/*
 * Reads ANDROID_ID through the context's ContentResolver; Servers.start plants one in tests
 * because Robolectric supplies none.
 */
package com.te.iol8.telibrary.utils;

import android.content.Context;
import android.provider.Settings;

public class DeviceInfoUtil {

    /**
     * The device's ANDROID_ID (null when the device has none).
     */
    public static String getUniqueNumber(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
