/*
 * Test-side link to the local servers. start() runs the start script once per JVM. get and post
 * send HTTP requests to server() and parse the JSON replies. until and idle advance Robolectric's
 * main looper in step with the real clock, so asynchronous answers get delivered. newProcess()
 * combines start() with a ChatManager reset to keep tests apart.
 */
package com.brarilin.te_hw;

import android.content.ContentResolver;
import android.provider.Settings;

import com.brarilin.te_hw.chat.ChatManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Brings up the backend stand-in and the XMPP server (stubs/backend/start.sh, idempotent) and runs the main looper. */
public final class Servers {
    /**
     * Set once per JVM; after that, start() calls skip the script.
     */
    private static boolean started;

    /**
     * Synchronized so that two concurrent first calls cannot run the script twice.
     */
    public static synchronized void start() {
        // A device always has an ANDROID_ID; Robolectric's has none.
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Written on every call, before the started check, so each test's new settings store gets
        // the value too.
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "5e1f0c2a9d3b4e67");
        Settings.System.putString(resolver, Settings.Secure.ANDROID_ID, "5e1f0c2a9d3b4e67");
        if (started) {
            return;
        }
        try {
            String server = server();
            ProcessBuilder pb = new ProcessBuilder("bash", "stubs/backend/start.sh").inheritIO().directory(new File("."));
            pb.environment().put("TE_PORT", server.substring(server.lastIndexOf(':') + 1));
            Process p = pb.start();
            // A non-zero exit aborts start() and leaves started false, so the next call tries
            // again.
            if (p.waitFor() != 0) {
                throw new IllegalStateException("stubs/backend/start.sh failed");
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        started = true;
    }

    /** Each test is a new process: the servers up, no IM session and no ChatManager (nor its listeners) left from an earlier test. */
    public static void newProcess() {
        start();
        ChatManager.getInstance().logout();
        // Clearing the static field after logout keeps the next test from reusing the old
        // ChatManager or its listeners.
        ReflectionHelpers.setStaticField(ChatManager.class, "instance", null);
    }

    /** The backend's reply to a GET (e.g. "debug/lastCode?phone=..."), parsed. */
    public static JsonObject get(String pathAndQuery) {
        return call(pathAndQuery, null);
    }

    /** The backend's reply to a form POST of key, value, key, value, ... (e.g. "user/register"), parsed. */
    public static JsonObject post(String path, String... keyValues) {
        StringBuilder body = new StringBuilder();
        // Arguments are taken in pairs, e.g. ("phone", "138", "scene", "Register") gives
        // "phone=138&scene=Register", each part URL-encoded.
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(URLEncoder.encode(keyValues[i], StandardCharsets.UTF_8))
                    .append('=').append(URLEncoder.encode(keyValues[i + 1], StandardCharsets.UTF_8));
        }
        return call(path, body.toString());
    }

    private static JsonObject call(String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server() + "/" + path).openConnection();
            // A null form means GET; writing a body makes HttpURLConnection send a POST.
            if (form != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            }
            // Replies with status 400 or above are read from the error stream, so the backend's
            // JSON error still parses and reaches data()'s assertion.
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (Exception e) {
            throw new IllegalStateException(path, e);
        }
    }

    public static String server() {
        // The te.server system property overrides this default address.
        return System.getProperty("te.server", "http://127.0.0.1:8090");
    }

    /** Runs the main looper for millis of real time, its clock moving with the real one, so HTTP and XMPP answers arrive. */
    public static void idle(long millis) {
        until(() -> false, millis);
    }

    /** Runs the main looper as idle does until done holds (true) or millis pass (false). */
    public static boolean until(BooleanSupplier done, long millis) {
        long start = System.currentTimeMillis();
        long last = start;
        while (true) {
            long now = System.currentTimeMillis();
            // Advances the looper by the real time since the last pass, so posted delays expire as
            // they would on a device.
            ShadowLooper.idleMainLooper(now - last, TimeUnit.MILLISECONDS);
            last = now;
            // done is checked before the deadline test, so a condition met on the last pass still
            // returns true.
            if (done.getAsBoolean()) {
                return true;
            }
            if (now - start >= millis) {
                return false;
            }
            try {
                // Short sleeps give network threads time to deliver results between looper passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and reports the wait as a timeout.
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    private Servers() {
    }
}
