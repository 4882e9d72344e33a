/*
 * Drives the app's device and user screens end to end under Robolectric against a running backend.
 * Each test registers a new user and box through login, walks from LoginActivity to Main and on to
 * the bind screen, user centre, settings or feedback, and checks both the views and the backend's
 * recorded state. The statically imported Screens helpers open the activity a screen started,
 * click views and poll until asynchronous results arrive. login sets phone, imei and userId, and
 * every later step reads them, so login must run first in each test. After each test closeScreens
 * shuts the screens it opened.
 */
package com.brarilin.te_hw.device;

import static com.brarilin.te_hw.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brarilin.te_hw.R;
import com.brarilin.te_hw.Screens;
import com.brarilin.te_hw.Servers;
import com.brarilin.te_hw.activity.about.AboutActivity;
import com.brarilin.te_hw.activity.aboutdevice.AboutDeviceActivity;
import com.brarilin.te_hw.activity.binddevice.BindDeviceActivity;
import com.brarilin.te_hw.activity.collecttranslator.CollectTranslatorActivity;
import com.brarilin.te_hw.activity.commonweb.CommonWebViewActivity;
import com.brarilin.te_hw.activity.face2face.Face2FaceConnActivity;
import com.brarilin.te_hw.activity.login.LoginActivity;
import com.brarilin.te_hw.activity.main.MainActivity;
import com.brarilin.te_hw.activity.modifypassword.ModifyPsActivity;
import com.brarilin.te_hw.activity.setting.SettingActivity;
import com.brarilin.te_hw.activity.telerecords.TeleRecordsActivity;
import com.brarilin.te_hw.activity.threetele.ThreeTeleActivity;
import com.brarilin.te_hw.activity.usercenter.UserCenterActivity;
import com.brarilin.te_hw.activity.userfeedback.UserFeedbackActivity;
import com.brarilin.te_hw.bean.UserBean;
import com.brarilin.te_hw.dialog.ArrearageDialog;
import com.brarilin.te_hw.util.FileUtils;
import com.brarilin.te_hw.util.SpUtil;
import com.brarilin.te_hw.web.WebTest;
import com.google.gson.JsonObject;
import com.te.iol8.telibrary.telibrary.ConnectionManager;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The device and the user: binding the box, the main screen, about screens, user centre, settings and feedback. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    /**
     * Phone number of the user that the current test's login registered; the user centre shows it
     * as the nickname, and the backend user record is looked up by it.
     */
    private String phone;
    /**
     * IMEI of the box registered with the user; box() and the debug status pushes address the box
     * by it.
     */
    private String imei;
    /**
     * Backend id of the user, used to pay for a package and to pick this user's entry out of the
     * shared feedback list.
     */
    private String userId;

    @Test
    public void bindByScannerThenUnbindFromUserCenter() {
        // login(false) leaves the box unbound, so signing in leads to BindDeviceActivity rather
        // than Main.
        Activity bind = open(login(false), BindDeviceActivity.class);
        // Whitespace-only input counts as empty and is refused with the empty-IMEI toast.
        setText(bind, R.id.bind_et_transn_box_id, "  ");
        ripple(bind, R.id.bind_rv_link);
        assertEquals(bind.getString(R.string.bind_device_imei_empty), ShadowToast.getTextOfLatestToast());

        // Appending a digit gives an IMEI the backend has no box for, so linking fails with the
        // server's message.
        setText(bind, R.id.bind_et_transn_box_id, imei + "9");
        ripple(bind, R.id.bind_rv_link);
        toast("No device with this IMEI");

        // The camera permission is granted before the scan icon is clicked so the scanner can be
        // started.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        bind.findViewById(R.id.bind_iv_transn_box_id_sweep).performClick();
        Intent scan = forResult(bind);
        Activity capture = open(scan, CaptureActivity.class);
        // The scanner screen is driven by typing the code into its first EditText and pressing its
        // first Button, both found by walking its window.
        EditText code = find(capture.getWindow().getDecorView(), EditText.class);
        code.setText(imei);
        find(capture.getWindow().getDecorView(), android.widget.Button.class).performClick();
        // Robolectric does not pass results between activities, so the scanner's result code and
        // intent are handed back to the bind screen by hand; linking after that uses the scanned
        // IMEI.
        shadowOf(bind).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        ripple(bind, R.id.bind_rv_link);
        Activity main = open(next(bind), MainActivity.class);
        // The binding is checked on both sides: the backend user record and Main's title.
        assertEquals(imei, user(phone).get("imei").getAsString());
        assertEquals(imei, text(main, R.id.main_tv_title_device_id));

        Activity center = userCenter(main);
        center.findViewById(R.id.user_center_bt_unbind_device).performClick();
        // Confirming the unbind dialog returns to the bind screen and leaves the backend IMEI as
        // an empty string.
        tapDialog(R.id.common_tv_dialog_right);
        next(center, BindDeviceActivity.class);
        assertEquals("", user(phone).get("imei").getAsString());
    }

    @Test
    public void mainTilesBatteryPushArrearageAndReconnect() throws Exception {
        Intent toMain = login(true);
        // 32 one-minute calls from the box use up the 30-minute trial: the last two minutes are one open order.
        boxCalls(imei, 32);
        Activity main = open(toMain, MainActivity.class);
        // The arrearage dialog is polled for rather than read straight after Main opens.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ArrearageDialog);
        Dialog debt = ShadowDialog.getLatestDialog();
        assertEquals("2 min over the package", text(debt, R.id.user_arrearage_dia_tv_time));
        assertEquals("3.00", text(debt, R.id.user_arrearage_dia_tv_money));
        // The left button must lead to the pay page with isDebt=0, whose served HTML must contain
        // the debt block; the right button must lead to the package page.
        debt.findViewById(R.id.user_arrearage_tv_dialog_left).performClick();
        String pay = webUrl(next(main));
        assertTrue(pay, pay.contains("static/model/hw_package/pay.html") && pay.contains("isDebt=0"));
        assertTrue(fetch(pay).contains("id='debt'"));
        debt.findViewById(R.id.user_arrearage_tv_dialog_right).performClick();
        assertTrue(webUrl(next(main)).contains("static/model/hw_package/package.html"));

        // A debug endpoint reports a battery level and status for the box; Main's battery label
        // must change to 37 with no user action.
        Servers.get("debug/boxStatus?imei=" + imei + "&battery=37&status=on");
        TextView battery = main.findViewById(R.id.main_tv_device_battery_num);
        waitFor(() -> "37".contentEquals(battery.getText()));

        // tiles and screens are parallel arrays: clicking tiles[i] must start screens[i]; buying a
        // package and the instructions both open the common web view.
        int[] tiles = {R.id.main_rv_face2face, R.id.main_rv_three_telephone, R.id.main_rv_telephone_records,
                R.id.main_rv_collect_transltor, R.id.main_rv_buy_package, R.id.main_iv_user_center, R.id.main_iv_instructions};
        Class<?>[] screens = {Face2FaceConnActivity.class, ThreeTeleActivity.class, TeleRecordsActivity.class,
                CollectTranslatorActivity.class, CommonWebViewActivity.class, UserCenterActivity.class, CommonWebViewActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            ripple(main, tiles[i]);
            next(main, screens[i]);
        }

        // The network drops the IM connection: Smack reconnects and Main says so.
        java.lang.reflect.Field socket = XMPPTCPConnection.class.getDeclaredField("socket");
        // The connection's private socket field is reached by reflection and closed under the live
        // connection, so the drop looks like a network failure.
        socket.setAccessible(true);
        ((java.net.Socket) socket.get(ConnectionManager.getInstance().getmXmppConnection())).close();
        // Reconnecting can take long, so this check uses Servers.until with its own limit of 40000
        // ms.
        assertTrue(Servers.until(() -> main.getString(R.string.reconnect_successful).equals(ShadowToast.getTextOfLatestToast()), 40000));
    }

    @Test
    public void aboutDeviceShowsHdInfo() {
        Activity center = userCenter(open(login(true), MainActivity.class));
        ripple(center, R.id.user_center_rv_about_device);
        Activity about = open(next(center), AboutDeviceActivity.class);
        TextView sim = about.findViewById(R.id.about_device_tv_bind_sim_num);
        waitFor(() -> sim.getText().length() > 0);
        // The SIM number must be 139 followed by the IMEI's last eight digits; for an IMEI ending
        // in 12345678 the label reads 13912345678.
        assertEquals("139" + imei.substring(imei.length() - 8), sim.getText().toString());
        assertEquals(imei, text(about, R.id.about_device_tv_device_id));
        assertEquals("TE Devices", text(about, R.id.about_device_tv_producter));
        // A newly registered box reports 0 minutes online.
        assertEquals("0 min", text(about, R.id.about_device_tv_online_time));
    }

    @Test
    public void userCenterProfileAvatarPowerOffAndIndustry() throws Exception {
        Intent toMain = login(true);
        // The user buys the half-year (VVIP) package and pays; one call from the box puts it in use.
        pay(userId, "3");
        boxCalls(imei, 1);
        Activity center = userCenter(open(toMain, MainActivity.class));
        assertEquals(phone, text(center, R.id.user_center_tv_user_nickname));
        assertEquals(center.getString(R.string.user_center_vvip_user), text(center, R.id.user_center_tv_vip_left));
        // The package time label is polled because it changes to In use only after the box's call
        // has been recorded.
        waitFor(() -> "In use".equals(text(center, R.id.user_center_tv_package_detail_time)));

        // Avatar: the first tap fetches the upload token, the second offers camera or album.
        center.findViewById(R.id.user_center_civ_user_image).performClick();
        // The second tap waits until the first one has stored the upload token under qi_niu_tolen
        // in sp_file.
        waitFor(() -> !SpUtil.getString(center, "sp_file", "qi_niu_tolen", "").isEmpty());
        center.findViewById(R.id.user_center_civ_user_image).performClick();
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The select dialog's top button picks the camera, so camera and storage permissions are
        // granted beforehand.
        tapDialog(R.id.common_select_bt_top);
        Intent camera = forResult(center);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // png writes a 400 pixel square image to the capture intent's EXTRA_OUTPUT before
        // RESULT_OK is delivered, as a camera app would.
        png(camera, 400);
        shadowOf(center).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = forResult(center);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The cropped image's bytes are kept so the uploaded avatar can be compared with them byte
        // for byte.
        byte[] cropped = png(crop, 120);
        shadowOf(center).receiveResult(crop, Activity.RESULT_OK, new Intent());
        UserBean bean = app().getUserBean();
        // The upload ends asynchronously; the avatar passes only when the user bean's URL, the
        // backend record and the downloaded bytes all agree.
        assertTrue(Servers.until(() -> !bean.getAvatar().isEmpty(), 15000));
        String avatar = user(phone).get("avatar").getAsString();
        assertEquals(avatar, bean.getAvatar());
        assertTrue(java.util.Arrays.equals(cropped, download(avatar)));

        center.findViewById(R.id.user_center_bt_colse_device).performClick();
        tapDialog(R.id.common_tv_dialog_right);
        waitFor(() -> "off".equals(box().get("status").getAsString()));
        Servers.idle(1200);
        // A second power-off press soon after the first is refused with the once-a-minute toast.
        center.findViewById(R.id.user_center_bt_colse_device).performClick();
        assertEquals(center.getString(R.string.just_commit_oncetime_at_one_min), ShadowToast.getTextOfLatestToast());

        ripple(center, R.id.user_center_rv_device_instructions);
        ListView industries = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_industry_lv);
        // Item position 2 picks the third industry, and the box's tag is expected to become "3".
        industries.performItemClick(null, 2, 2);
        toast(R.string.setting_successful);
        assertEquals("3", box().get("tag").getAsString());
    }

    @Test
    public void refusalsIndustryWithoutVvipPowerOffWhenOff() {
        Activity center = userCenter(open(login(true), MainActivity.class));
        ripple(center, R.id.user_center_rv_device_instructions);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_industry_lv)).performItemClick(null, 2, 2);
        assertEquals(center.getString(R.string.user_vvip_permission_open), ShadowToast.getTextOfLatestToast());
        assertEquals("", box().get("tag").getAsString());

        // The box is reported off first, so confirming power-off gets the already-off message.
        Servers.get("debug/boxStatus?imei=" + imei + "&status=off");
        center.findViewById(R.id.user_center_bt_colse_device).performClick();
        tapDialog(R.id.common_tv_dialog_right);
        toast("The device is already off");

        // Avatar from the album: a picture the media store has no row for gives no file (the screen skips it).
        Robolectric.setupContentProvider(WebTest.Gallery.class, MediaStore.AUTHORITY);
        assertNull(FileUtils.getFileFromUri(center, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "8")));
    }

    /** Opened before the permissions are cached, the user centre shows them once they come. */
    @Test
    public void userCenterOpenedBeforePermissionsCome() {
        Activity main = open(login(true), MainActivity.class);
        // Main's cached permissions are cleared after they arrive, so the user centre opens
        // without them and must fill in the VIP text once they come.
        waitFor(() -> app().getUserPermission() != null);
        app().setUserPermission(null);
        main.findViewById(R.id.main_iv_user_center).performClick();
        Activity center = open(next(main), UserCenterActivity.class);
        waitFor(() -> center.getString(R.string.user_center_know_vip_info).equals(text(center, R.id.user_center_tv_vip_right)));
    }

    @Test
    public void settingsRowsAboutAndLogout() {
        Activity settings = settings();
        // rows and screens are parallel arrays; only the third row, the instructions, also has its
        // URL checked.
        int[] rows = {R.id.setting_rv_modify_ps, R.id.setting_rv_user_feedback, R.id.setting_rv_app_uer_instructions};
        Class<?>[] screens = {ModifyPsActivity.class, UserFeedbackActivity.class, CommonWebViewActivity.class};
        for (int i = 0; i < rows.length; i++) {
            ripple(settings, rows[i]);
            Intent intent = next(settings, screens[i]);
            if (i == 2) {
                assertTrue(webUrl(intent).endsWith("/static/model/instructions/instructions.html"));
            }
        }
        ripple(settings, R.id.setting_rv_about);
        Activity about = open(next(settings), AboutActivity.class);
        assertEquals("About", text(about, R.id.common_tv_title));
        assertEquals("Version 1.0", text(about, R.id.about_tv_version));

        // Logout must return to login and clear both the in-memory user bean and the stored
        // user_data preference.
        settings.findViewById(R.id.setting_bt_login_out).performClick();
        tapDialog(R.id.common_tv_dialog_right);
        next(settings, LoginActivity.class);
        assertEquals(null, app().getUserBean());
        assertEquals("", SpUtil.getString(settings, "sp_file", "user_data", ""));
    }

    @Test
    public void feedbackSentEmptyRefused() {
        Activity settings = settings();
        ripple(settings, R.id.setting_rv_user_feedback);
        Activity feedback = open(next(settings), UserFeedbackActivity.class);
        EditText input = feedback.findViewById(R.id.user_feedback_et_input);
        input.setText("   ");
        // Whitespace-only feedback is refused with a toast and the screen stays open.
        ripple(feedback, R.id.user_feedback_rv_submit);
        assertEquals(feedback.getString(R.string.user_feedbace_content_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(false, feedback.isFinishing());

        input.setText(" The box is too quiet " + phone);
        // The counter shows how many of 200 characters are left, counted on the untrimmed text
        // including its leading space.
        assertEquals((200 - input.getText().length()) + "/200", text(feedback, R.id.user_feedback_tv_inputlength));
        ripple(feedback, R.id.user_feedback_rv_submit);
        waitFor(feedback::isFinishing);
        JsonObject sent = null;
        // The debug state holds every user's feedback; the loop keeps the last entry from this
        // user, so sent stays null if none was stored.
        for (com.google.gson.JsonElement e : data(Servers.get("debug/state")).getAsJsonArray("feedback")) {
            sent = userId.equals(e.getAsJsonObject().get("userId").getAsString()) ? e.getAsJsonObject() : sent;
        }
        // The expected content has no leading space, although the typed text starts with one.
        assertEquals("The box is too quiet " + phone, sent.get("content").getAsString());
    }

    // ---------------------------------------------------------------- fixture

    /** A new user and box; logs in through LoginActivity as a person would, the box bound first if asked. */
    private Intent login(boolean bound) {
        // register returns phone, IMEI and user id in that order; the fields are set before the
        // sign-in so later helpers can read them.
        String[] user = register(bound, null);
        phone = user[0];
        imei = user[1];
        userId = user[2];
        // next yields the intent LoginActivity starts after signing in: Main when the box is
        // bound, the bind screen otherwise.
        return next(Screens.login(phone, "secret1"));
    }

    /** Opens the user centre from Main's icon once Main has the permissions, as the app does. */
    private Activity userCenter(Activity main) {
        // The icon is clicked only once the permissions are cached;
        // userCenterOpenedBeforePermissionsCome covers the other order.
        waitFor(() -> app().getUserPermission() != null);
        main.findViewById(R.id.main_iv_user_center).performClick();
        return open(next(main), UserCenterActivity.class);
    }

    /** The screens a test opened are closed after it, so none keeps listening for the next test's pushes. */
    @After
    public void closeScreens() {
        Screens.closeScreens();
    }

    /** Settings, opened from the user centre's right icon. */
    private Activity settings() {
        Activity center = userCenter(open(login(true), MainActivity.class));
        center.findViewById(R.id.common_iv_right).performClick();
        return open(next(center), SettingActivity.class);
    }

    /** The backend's box. */
    private JsonObject box() {
        // The box is looked up by the current imei, so login must have run before this is called.
        return state("boxes").getAsJsonObject(imei);
    }

    /** Writes a size x size PNG where a camera or cropper intent asks for its output, as the system's screen would. */
    static byte[] png(Intent intent, int size) throws Exception {
        // The output URI's path is used directly as a file path, so the intent must carry a file
        // URI.
        Uri out = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The pixels are left at their default all-black value; only the size matters to the
        // callers.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(size, size, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", bytes);
        java.nio.file.Files.write(new java.io.File(out.getPath()).toPath(), bytes.toByteArray());
        // The exact bytes written are returned so a caller can compare them with what the app
        // later uploads.
        return bytes.toByteArray();
    }

    /** The activity started for a result (the scanner, camera or cropper), taken off the started list as well. */
    static Intent forResult(Activity activity) {
        // A start for a result also appears in the plain started list; it is popped first so it is
        // not left for a later read.
        shadowOf(activity).getNextStartedActivity();
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /**
     * Depth-first search for the first view of the given type, checking the view itself before its
     * children in order; returns null when none matches.
     */
    static <T extends android.view.View> T find(android.view.View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T t = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
