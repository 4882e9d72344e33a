/*
 * Static helpers that let tests drive the app under Robolectric against a live local backend.
 * Screen helpers open activities, click, type, and read text and toasts. They wait by running the
 * main looper through Servers.until, so HTTP and XMPP callbacks are delivered on the test thread.
 * Backend helpers use Servers.get and post, with debug/ endpoints to read SMS codes, add boxes,
 * confirm payments and inspect state, and data() to assert that each reply succeeded. OPENED holds
 * every screen open() built, and closeScreens() must run after each test to tear them down.
 */
package com.brarilin.te_hw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brarilin.te_hw.activity.commonweb.CommonWebViewActivity;
import com.brarilin.te_hw.activity.login.LoginActivity;
import com.brarilin.te_hw.base.BaseActivity;
import com.brarilin.te_hw.bean.UserBean;
import com.brarilin.te_hw.chat.ChatManager;
import com.brarilin.te_hw.helper.LoginHelper;
import com.brarilin.te_hw.util.Md5Utils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.te.iol8.telibrary.interf.ApiClientListener;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The test classes' shared fixture: opening and driving screens; users, boxes, logins and pages at the backend. */
public final class Screens {
    /**
     * One shared generator feeds newPhone and register's IMEIs, so values differ from call to call
     * within a run.
     */
    private static final Random RANDOM = new Random();
    /**
     * Static, so screens from one test survive into the next unless closeScreens() empties the
     * list.
     */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /** The application under test. */
    public static TeApplication app() {
        return (TeApplication) RuntimeEnvironment.getApplication();
    }

    /** Opens the screen the intent names, asserted to be type; closeScreens() closes it. */
    public static <T extends Activity> T open(Intent intent, Class<T> type) {
        // Fails fast when the intent targets a different activity from the one the test expects.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views can be clicked right away.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        OPENED.add(screen);
        return screen.get();
    }

    /** Closes the screens open() opened (call it @After), so none keeps listening for the next test's pushes. */
    public static void closeScreens() {
        for (ActivityController<?> screen : OPENED) {
            // Steps each screen down through pause, stop and destroy in order, so each screen's
            // own teardown runs.
            screen.pause().stop().destroy();
        }
        OPENED.clear();
    }

    /** Clicks a RippleView and waits for its completion (and what it starts). */
    public static void ripple(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idles in real time so the ripple's delayed click handler, and any request it sends, get
        // a chance to run.
        Servers.idle(500);
    }

    /** The next activity started, waiting for the backend's (and a translator's) answer. */
    public static Intent next(Activity activity) {
        // Peeking first lets a timeout fail the test without consuming anything;
        // getNextStartedActivity then removes the intent, so the next call sees the activity
        // started after it.
        assertTrue(Servers.until(() -> shadowOf(activity).peekNextStartedActivity() != null, 15000));
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The next activity started, asserted to be type. */
    public static Intent next(Activity activity, Class<?> type) {
        Intent intent = next(activity);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The text of the TextView id in an activity, a dialog or a view. */
    public static String text(Object in, int id) {
        View v = in instanceof Activity ? ((Activity) in).findViewById(id)
                : in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** Types text into the EditText id. */
    public static void setText(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Asserts that done comes true within 10 s, the main looper running meanwhile. */
    public static void waitFor(BooleanSupplier done) {
        assertTrue(Servers.until(done, 10000));
    }

    /** Clicks the view id in the latest dialog. */
    public static void tapDialog(int id) {
        // Only the newest dialog is searched.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** Waits for the toast: a string resource id or the text itself. */
    public static void toast(Object toast) {
        // An Integer is read as a string resource; anything else is cast to String.
        String text = toast instanceof Integer ? app().getString((Integer) toast) : (String) toast;
        // The expected text is the assertion message, so a timeout names the missing toast.
        assertTrue(text, Servers.until(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    /** The page an intent for CommonWebViewActivity opens. */
    public static String webUrl(Intent intent) {
        assertEquals(CommonWebViewActivity.class.getName(), intent.getComponent().getClassName());
        // The URL sits in the bundle under BaseActivity.BUNDLE, keyed "web_url", not directly in
        // the intent's extras.
        return intent.getBundleExtra(BaseActivity.BUNDLE).getString("web_url");
    }

    /** A finger pull on the layout, down from the top or up from the bottom of the list (scrolled to that end first). */
    public static void pull(RecyclerView list, SwipyRefreshLayout layout, boolean down) {
        // Moves the list to the end being pulled from, because the refresh frame only reacts once
        // the list cannot scroll further that way.
        list.scrollToPosition(down ? 0 : list.getAdapter().getItemCount() - 1);
        Servers.idle(200);
        // Fails early if the list can still scroll, since the gesture would then scroll the list
        // instead of refreshing.
        assertFalse(list.canScrollVertically(down ? -1 : 1));
        float dp = layout.getResources().getDisplayMetrics().density;
        float x = layout.getWidth() / 2f;
        // Starts 20 dp inside the edge and travels 100 dp in two 50 dp moves, 50 ms apart; at
        // density 2 a downward pull goes from y 40 to 140 and then 240 px.
        float from = down ? 20 * dp : layout.getHeight() - 20 * dp;
        float to = from + (down ? 100 : -100) * dp;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, (from + to) / 2, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, to, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, to, 0));
    }

    /** A phone number no test used yet (most likely). */
    public static String newPhone() {
        // Always 11 digits: "13" plus a zero-padded 9-digit number, e.g. 42 gives "13000000042";
        // two tests can still collide by chance.
        return "13" + String.format("%09d", RANDOM.nextInt(1000000000));
    }

    /** The code the last SMS to phone carried, asserted to be sent for scene. */
    public static String smsCode(String phone, String scene) {
        JsonObject sms = data(Servers.get("debug/lastCode?phone=" + phone));
        // Checking the scene ensures the code came from the expected flow and not from an earlier
        // SMS to the same phone.
        assertEquals(scene, sms.get("scene").getAsString());
        return sms.get("code").getAsString();
    }

    /**
     * A new user (password "secret1") registered by SMS code, a new box, bound if asked, and the package
     * goodsId (null: only the trial) bought and paid. Returns phone, imei, userId.
     */
    public static String[] register(boolean bound, String goodsId) {
        // The backend must be up before the first request; start() skips the script after its
        // first successful run.
        Servers.start();
        String phone = newPhone();
        // "86" plus 13 zero-padded digits, 15 digits in all.
        String imei = "86" + String.format("%013d", Math.abs(RANDOM.nextLong()) % 10000000000000L);
        // The code is requested first, then read back through debug/lastCode, then used in
        // user/register with the same scene.
        Servers.post("user/sendIdentifyCode", "phone", phone, "scene", "Register");
        // The password is sent as Md5Utils.md5 of "secret1", not as plain text.
        String userId = data(Servers.post("user/register", "phone", phone, "scene", "Register", "code",
                smsCode(phone, "Register"), "password", Md5Utils.md5("secret1"))).get("userId").getAsString();
        // data() is called here only for its success assertion; binding, if asked, is a separate
        // step.
        data(Servers.get("debug/addBox?imei=" + imei));
        if (bound) {
            data(Servers.post("user/bind", "userId", userId, "type", "Bind", "imei", imei));
        }
        if (goodsId != null) {
            pay(userId, goodsId);
        }
        return new String[]{phone, imei, userId};
    }

    /** The user orders the package goodsId and pays it by WeChat; the payment service confirms it first. */
    public static void pay(String userId, String goodsId) {
        String order = Servers.get("pay/createOrder?userId=" + userId + "&goodsId=" + goodsId + "&channel=wx")
                .get("orderCode").getAsString();
        // The payment is confirmed at the backend before the app-side paySuccess call, which must
        // then answer with result "1".
        Servers.get("debug/confirmPay?orderCode=" + order);
        assertEquals("1", Servers.post("wxPay/paySuccess", "userId", userId, "orderCode", order).get("result").getAsString());
    }

    /** The box places and ends n calls, a minute of the package each. */
    public static void boxCalls(String imei, int n) {
        for (int i = 0; i < n; i++) {
            // Each pass opens a call from language 1 to language 2 and hangs it up at once by its
            // flowId.
            String flowId = data(Servers.get("debug/boxCall?imei=" + imei + "&sourceLang=1&targetLang=2")).get("flowId").getAsString();
            data(Servers.get("debug/hangup?flowId=" + flowId));
        }
    }

    /** The login screen with phone and password typed and the login button pressed. */
    public static LoginActivity login(String phone, String password) {
        LoginActivity login = open(new Intent(app(), LoginActivity.class), LoginActivity.class);
        setText(login, R.id.login_et_phonenum, phone);
        setText(login, R.id.login_et_ps, password);
        // ripple waits only 500 ms; callers wait longer with next() or toast() for the login's
        // outcome.
        ripple(login, R.id.login_rv_login);
        return login;
    }

    /**
     * Logs in with "secret1" as LoginActivity does, without its screen: LoginHelper over HTTP, then, if im,
     * ChatManager over XMPP; the user is kept in the application.
     */
    public static UserBean apiLogin(String phone, boolean im) {
        // An array lets the anonymous callbacks, which run later on the main looper, hand results
        // back to this method.
        String[] reply = new String[2];  // the user's JSON, what failed
        LoginHelper.login(app(), phone, "secret1", new LoginHelper.LoginCallback() {
            @Override
            public void onSuccess(int code, String json) {
                // Without IM the HTTP reply alone counts as success; with IM, reply[0] is set only
                // after ChatManager's login succeeds, so the wait below covers both steps.
                if (!im) {
                    reply[0] = json;
                    return;
                }
                ChatManager.getInstance().login(app(), new Gson().fromJson(json, UserBean.class).getUserId(), new ApiClientListener() {
                    @Override
                    public void successDo(String str, int type) {
                        reply[0] = json;
                    }

                    @Override
                    public void errorDo() {
                        reply[1] = "IM login failed";
                    }
                });
            }

            @Override
            public void onFail(int code, String msg, String detail) {
                reply[1] = msg;
            }
        });
        // Runs the looper until either slot is filled; 15 s allows for both the HTTP and the XMPP
        // round trips.
        assertTrue(Servers.until(() -> reply[0] != null || reply[1] != null, 15000));
        // Asserting null makes a failed step report its message.
        assertNull(reply[1]);
        UserBean user = new Gson().fromJson(reply[0], UserBean.class);
        app().setUserBean(user);
        return user;
    }

    /** The backend's user with that phone. */
    public static JsonObject user(String phone) {
        return data(Servers.get("debug/user?phone=" + phone));
    }

    /** A part of the backend's state: "calls", "boxes", ... */
    public static JsonObject state(String part) {
        // Fetches the whole debug/state on every call and returns one member, so repeated calls
        // see fresh state.
        return data(Servers.get("debug/state")).getAsJsonObject(part);
    }

    /** The data of a backend reply, asserted to be a success. */
    public static JsonObject data(JsonObject reply) {
        // The whole reply is the assertion message, so a failure shows the backend's error text.
        assertEquals(reply.toString(), "1", reply.get("result").getAsString());
        return reply.getAsJsonObject("data");
    }

    /** The file at url (an error page too). */
    public static byte[] download(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            // Responses with status 400 or above are read from the error stream, so an error page
            // is returned instead of thrown.
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                return in.readAllBytes();
            }
        } catch (Exception e) {
            // Any failure is rethrown with the URL as its message.
            throw new IllegalStateException(url, e);
        }
    }

    /** The page at url as text (an error page too). */
    public static String fetch(String url) {
        return new String(download(url), StandardCharsets.UTF_8);
    }

    /** An XMPP client of the local server for user (password = user name), not connected yet. */
    public static XMPPTCPConnection xmpp(String user, String resource) {
        // The password equals the user name and TLS is disabled; callers must connect() and
        // login() before using the connection.
        return new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setServiceName("localhost")
                .setHost("127.0.0.1").setPort(5222).setUsernameAndPassword(user, user).setResource(resource)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
    }

    private Screens() {
    }
}
