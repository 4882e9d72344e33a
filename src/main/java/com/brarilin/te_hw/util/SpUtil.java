/*
 * Opens a private SharedPreferences file by name on every call and writes changes with apply.
 */
package com.brarilin.te_hw.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences by file name ("sp_file", "sp_file_zh", ...). A Boolean is stored as a boolean,
 * any other value as its String.
 */
public class SpUtil {

    private static SharedPreferences getSp(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String fileName, String key, String defValue) {
        return getSp(context, fileName).getString(key, defValue);
    }

    public static boolean getBoolean(Context context, String fileName, String key, boolean defValue) {
        return getSp(context, fileName).getBoolean(key, defValue);
    }

    /**
     * A Boolean is stored as a boolean and any other value as its toString, so an Integer 5 is
     * stored as "5" and can only be read back with getString. A null value removes the key, as
     * putString with null does.
     */
    public static void putValue(Context context, String fileName, String key, Object value) {
        SharedPreferences.Editor editor = getSp(context, fileName).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates the values in memory at once and writes them to disk in the background.
        editor.apply();
    }

    public static void removeValue(Context context, String fileName, String key) {
        getSp(context, fileName).edit().remove(key).apply();
    }
}
