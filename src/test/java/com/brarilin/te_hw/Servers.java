package com.brarilin.te_hw;

import android.content.ContentResolver;
import android.provider.Settings;

import java.io.File;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Brings up the backend stand-in and the XMPP server (stubs/backend/start.sh, idempotent) and runs the main looper. */
public final class Servers {
    private static boolean started;

    public static synchronized void start() {
        // A device always has an ANDROID_ID; Robolectric's has none.
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "5e1f0c2a9d3b4e67");
        Settings.System.putString(resolver, Settings.Secure.ANDROID_ID, "5e1f0c2a9d3b4e67");
        if (started) {
            return;
        }
        try {
            Process p = new ProcessBuilder("bash", "stubs/backend/start.sh").inheritIO().directory(new File(".")).start();
            if (p.waitFor() != 0) {
                throw new IllegalStateException("stubs/backend/start.sh failed");
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        started = true;
    }

    /** Lets HTTP and XMPP answers arrive and runs what they post to the main looper, moving the clock by millis. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
    }

    private Servers() {
    }
}
