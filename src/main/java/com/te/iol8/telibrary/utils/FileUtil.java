/*
 * Two independent helpers: one picks a cache directory and falls back to internal storage, the
 * other appends text to a file without letting IO errors escape.
 */
package com.te.iol8.telibrary.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class FileUtil {

    /**
     * cacheDir under external storage when it is mounted and the directory can be made there,
     * otherwise the app's own cache directory.
     */
    public static File getOwnCacheDirectory(Context context, String cacheDir) {
        File appCacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            appCacheDir = new File(Environment.getExternalStorageDirectory(), cacheDir);
        }
        // Falls back both when external storage is not mounted and when the directory is missing
        // and cannot be created.
        if (appCacheDir == null || (!appCacheDir.exists() && !appCacheDir.mkdirs())) {
            appCacheDir = context.getCacheDir();
        }
        return appCacheDir;
    }

    /**
     * Appends content to file (UTF-8). Failures are logged.
     */
    public static void write(File file, String content) {
        Writer writer = null;
        try {
            // true opens the file in append mode; a missing file is created, but a missing parent
            // directory makes this throw, and the write is then skipped.
            writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
            writer.write(content);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // writer stays null if opening failed, so there is nothing to close.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
