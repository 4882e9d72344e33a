/*
 * Shows short toasts through one shared Toast whose text and duration are replaced on each call,
 * so each message reuses the same toast.
 */
package com.brarilin.te_hw.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 吐司的工具类
 *
 */
public class ToastUtils {
    /**
     * Defaults to false, so showIfEnabled shows nothing until this is set.
     */
    public static boolean enabled;

    private static Toast toast;

    /**
     * Must run before any show method; until then the shared toast is null.
     */
    public static void initToast(Context context) {
        toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
    }

    public static void show(String msg) {
        showText(msg);
    }

    public static void showIfEnabled(String msg) {
        if (enabled) {
            showText(msg);
        }
    }

    private static void showText(String msg) {
        toast.setText(msg);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showResource(final int resId) {
        showResourceInternal(resId);
    }

    private static void showResourceInternal(int resId) {
        toast.setText(resId);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

}
