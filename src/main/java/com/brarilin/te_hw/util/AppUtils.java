/*
 * Static, stateless Android helpers: convert dp to pixels, ask the media scanner to index a file,
 * read a channel name from entries in the installed APK or a manifest meta-data value, and wait
 * for the name of the current process.
 */
package com.brarilin.te_hw.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AppUtils {
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 10dp at density
        // 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * scale + 0.5f);
    }

    public static void scanMediaFile(Context context, String photoPath) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(photoPath);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Opens the installed APK at sourceDir as a zip and takes the first entry whose name contains
     * "IOLchannel". It returns the text after the entry's first "_", so
     * "META-INF/IOLchannel_abc_1" gives "abc_1". It returns "" when there is no such entry, no
     * "_", or the zip cannot be read.
     */
    public static String getChannel(Context context) {
        ZipFile zipFile = null;
        String iolChannelStr = "";
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        //遍历包中的资源寻找渠道信息
        try {
            zipFile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.contains("IOLchannel")) {
                    iolChannelStr = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        String[] split = iolChannelStr.split("_");
        if (split != null && split.length >= 2) {
            return iolChannelStr.substring(split[0].length() + 1);
        } else {
            return "";
        }
    }

    public static String getMetaData(Context context,String key) {
        return readMetaData(context,key);
    }

    /**
     * Returns "" when the package lookup fails. When metaData exists but the key is missing or is
     * not a string, Bundle.getString returns null, so the result is null.
     */
    private static String readMetaData(Context context, String metaKey) {
        String metaValue = "";
        try {
            ApplicationInfo appinfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (null != appinfo && appinfo.metaData != null) {
                metaValue = appinfo.metaData.getString(metaKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return metaValue;
    }

    /**
     * Checks the running processes for this pid again and again, sleeping 100 ms between checks.
     * It returns only a non-empty name, so the calling thread waits until one is found.
     */
    public static final String getCurrentProcessName(Context context) {
        String processName = null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        while (true) {
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                if (process.pid == android.os.Process.myPid()) {
                    processName = process.processName;
                    break;
                }
            }
            if (!TextUtils.isEmpty(processName)) return processName;

            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
