/*
 * Static logging front: every method checks the shared DEBUG flag, so setting it false anywhere
 * silences all four methods at once.
 */
package com.te.iol8.telibrary.utils;

import android.util.Log;

/**
 * SDK log. Lines are written only while DEBUG is on (APIConfig.init turns it off for Product).
 */
public class TLog {
    public static final String LOG_TAG = "TLog";
    public static boolean DEBUG = true;

    public static void log(String msg) {
        if (DEBUG) {
            // Concatenating with "" turns a null msg into the text "null" instead of passing null
            // to Log.
            Log.i(LOG_TAG, "" + msg);
        }
    }

    public static void log(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, "" + msg);
        }
    }

    public static void error(String msg) {
        if (DEBUG) {
            Log.e(LOG_TAG, "" + msg);
        }
    }

    public static void analytics(String msg) {
        if (DEBUG) {
            Log.d(LOG_TAG, "" + msg);
        }
    }
}
