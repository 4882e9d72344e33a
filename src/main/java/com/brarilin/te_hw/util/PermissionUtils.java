/*
 * Wraps runtime permission checks and requests. The camera and storage checks return whether
 * access is granted, and the storage check also sets up app storage when it is. Requests are sent
 * only on Android 6.0 and later.
 */
package com.brarilin.te_hw.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.brarilin.te_hw.AppBootstrap;

/**
 * 权限管理工具类
 */
public class PermissionUtils {


    /**
     * 拍照权限检测
     */

    public static boolean hasCameraPermission(Activity activity) {
        // Any status other than PERMISSION_DENIED counts as granted.
        boolean hasPermission = (ContextCompat.checkSelfPermission(activity,
                android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_DENIED);
        return hasPermission;
    }

    /**
     * sdcard权限检测
     */

    public static boolean checkExternalStoragePermission(Activity activity) {
        int storagePermission = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        LogUtils.logError("isHasExternal_storage" + storagePermission + "    -1");
        if (storagePermission == PackageManager.PERMISSION_DENIED) {
            return false;
        }
        // Storage setup runs on every successful check, not only the first.
        AppBootstrap.getInstance().setupStorage(activity);
        return true;
    }

    /**
     * 获取权限（仅Android 6.0及以上）
     *
     * @param activity    Activity
     * @param permissions 需要申请的权限
     * @param requestCode 请求码
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {

        // Below API 23, permissions are granted at install time, so nothing is requested and no
        // result callback arrives.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);

        }

    }


}
