package com.brarilin.te_hw.util;

import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 设备信息工具类
 */
public class DeviceUtils {

    /**
     * 获取设备的唯一标识
     *
     * @param context non-null reference to a {@link Context}
     */
    public static String getUdid(Context context) {
        String androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String md5UDID = Md5Utils.md5(androidId);
        LogUtils.logInfo("udid = " + md5UDID);
        return md5UDID;
    }


    /**
     * 获取设备的屏幕详情
     *
     * @param context non-null reference to a {@link Context}
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * 获取屏幕宽高
     *
     * @return {宽, 高}
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
}
