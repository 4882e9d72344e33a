/*
 * Builds the app's folder paths under one storage root and publishes them in static fields, so any
 * code can read them without a reference to the singleton. getInstance creates the single object
 * lazily. setupStorage must run before the fields are read, and it may run again, recomputing
 * every path.
 */
package com.brarilin.te_hw;

import android.content.Context;

import java.io.File;

/**
 * The app's folders: crash logs, camera pictures, saved images, compressed and cropped pictures.
 * They are set by setupStorage (from TeApplication.onCreate, and again once the storage
 * permission is granted) and stay null until then. Each picture folder ends with a separator,
 * because callers append a file name to it; logDir does not, because its caller adds one.
 */
public class AppBootstrap {
    private static AppBootstrap instance;

    public static String logDir;
    public static String imageDir;
    public static String cameraDir;
    public static String compressImageDir;
    public static String cropImageDir;

    private AppBootstrap() {
    }

    public static synchronized AppBootstrap getInstance() {
        if (instance == null) {
            instance = new AppBootstrap();
        }
        return instance;
    }

    /**
     * Creates the folders under the app's external files folder, or its internal one when there is
     * no external storage.
     */
    public void setupStorage(Context context) {
        // Null means external storage is not available, so the internal files folder is used
        // instead.
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        logDir = makeDir(root, "log");
        imageDir = makeDir(root, "image") + File.separator;
        cameraDir = makeDir(root, "camera") + File.separator;
        compressImageDir = makeDir(root, "compress") + File.separator;
        cropImageDir = makeDir(root, "crop") + File.separator;
    }

    /**
     * Creates the folder and any missing parents only if it is absent, and returns its absolute
     * path either way, even when mkdirs fails.
     */
    private static String makeDir(File root, String name) {
        File dir = new File(root, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
