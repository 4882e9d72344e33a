/*
 * Writes error and info messages under the "test" tag, only while the static enabled flag is true.
 */
package com.brarilin.te_hw.util;

import android.util.Log;

public class LogUtils {
    public static boolean enabled = true;

    public static void logError(String msg) {
        if (enabled){
            Log.e("test", "" + msg);
        }
    }

    public static void logInfo(String msg) {
        if (enabled){
            Log.i("test", msg);
        }
    }

}
