package com.brarilin.te_hw.device;

import static org.junit.Assert.assertEquals;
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
import com.brarilin.te_hw.Servers;
import com.brarilin.te_hw.TeApplication;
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
import com.brarilin.te_hw.base.BaseActivity;
import com.brarilin.te_hw.bean.UserBean;
import com.brarilin.te_hw.dialog.ArrearageDialog;
import com.brarilin.te_hw.util.Md5Utils;
import com.brarilin.te_hw.util.SpUtil;
import com.google.gson.JsonObject;
import com.te.iol8.telibrary.telibrary.ConnectionManager;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs D1-D7: binding the box, the main screen, about screens, user centre, settings and feedback. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    private static final Random RANDOM = new Random();
    private static final List<ActivityController<?>> SCREENS = new ArrayList<>();
    private String phone;
    private String imei;
    private String userId;

    @Test
    public void d1BindByScannerThenUnbindFromUserCenter() {
        Activity bind = open(login(false), BindDeviceActivity.class);
        ((EditText) bind.findViewById(R.id.bind_et_transn_box_id)).setText("  ");
        ripple(bind, R.id.bind_rv_link);
        assertEquals(bind.getString(R.string.bind_device_imei_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) bind.findViewById(R.id.bind_et_transn_box_id)).setText(imei + "9");
        ripple(bind, R.id.bind_rv_link);
        assertTrue(Servers.until(() -> "No device with this IMEI".equals(ShadowToast.getTextOfLatestToast()), 10000));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        bind.findViewById(R.id.bind_iv_transn_box_id_sweep).performClick();
        Intent scan = forResult(bind);
        Activity capture = open(scan, CaptureActivity.class);
        EditText code = find(capture.getWindow().getDecorView(), EditText.class);
        code.setText(imei);
        find(capture.getWindow().getDecorView(), android.widget.Button.class).performClick();
        shadowOf(bind).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        ripple(bind, R.id.bind_rv_link);
        Activity main = open(next(bind), MainActivity.class);
        assertEquals(imei, Servers.get("debug/user?phone=" + phone).getAsJsonObject("data").get("imei").getAsString());
        assertEquals(imei, ((TextView) main.findViewById(R.id.main_tv_title_device_id)).getText().toString());

        Activity center = userCenter(main);
        center.findViewById(R.id.user_center_bt_unbind_device).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_tv_dialog_right).performClick();
        assertEquals(BindDeviceActivity.class.getName(), next(center).getComponent().getClassName());
        assertEquals("", Servers.get("debug/user?phone=" + phone).getAsJsonObject("data").get("imei").getAsString());
    }

    @Test
    public void d2MainTilesBatteryPushArrearageAndReconnect() throws Exception {
        Intent toMain = login(true);
        // 31 one-minute calls from the box use up the 30-minute trial: the last minute is an open order.
        for (int i = 0; i < 31; i++) {
            String flowId = Servers.get("debug/boxCall?imei=" + imei + "&sourceLang=1&targetLang=2")
                    .getAsJsonObject("data").get("flowId").getAsString();
            Servers.get("debug/hangup?flowId=" + flowId);
        }
        Activity main = open(toMain, MainActivity.class);
        assertTrue(Servers.until(() -> ShadowDialog.getLatestDialog() instanceof ArrearageDialog, 10000));
        Dialog debt = ShadowDialog.getLatestDialog();
        debt.findViewById(R.id.user_arrearage_tv_dialog_left).performClick();
        String pay = webUrl(next(main));
        assertTrue(pay, pay.contains("static/model/hw_package/pay.html") && pay.contains("isDebt=0"));
        assertTrue(page(pay).contains("id='debt'"));
        debt.findViewById(R.id.user_arrearage_tv_dialog_right).performClick();
        assertTrue(webUrl(next(main)).contains("static/model/hw_package/package.html"));

        Servers.get("debug/boxStatus?imei=" + imei + "&battery=37&status=on");
        TextView battery = main.findViewById(R.id.main_tv_device_battery_num);
        assertTrue(Servers.until(() -> "37".contentEquals(battery.getText()), 10000));

        int[] tiles = {R.id.main_rv_face2face, R.id.main_rv_three_telephone, R.id.main_rv_telephone_records,
                R.id.main_rv_collect_transltor, R.id.main_rv_buy_package, R.id.main_iv_user_center, R.id.main_iv_instructions};
        Class<?>[] screens = {Face2FaceConnActivity.class, ThreeTeleActivity.class, TeleRecordsActivity.class,
                CollectTranslatorActivity.class, CommonWebViewActivity.class, UserCenterActivity.class, CommonWebViewActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            ripple(main, tiles[i]);
            assertEquals(screens[i].getName(), next(main).getComponent().getClassName());
        }

        // The network drops the IM connection: Smack reconnects and Main says so.
        java.lang.reflect.Field socket = XMPPTCPConnection.class.getDeclaredField("socket");
        socket.setAccessible(true);
        ((java.net.Socket) socket.get(ConnectionManager.getInstance().getmXmppConnection())).close();
        assertTrue(Servers.until(() -> main.getString(R.string.reconnect_successful).equals(ShadowToast.getTextOfLatestToast()), 40000));
    }

    @Test
    public void d3AboutDeviceShowsHdInfo() {
        Activity center = userCenter(open(login(true), MainActivity.class));
        ripple(center, R.id.user_center_rv_about_device);
        Activity about = open(next(center), AboutDeviceActivity.class);
        TextView sim = about.findViewById(R.id.about_device_tv_bind_sim_num);
        assertTrue(Servers.until(() -> sim.getText().length() > 0, 10000));
        assertEquals("139" + imei.substring(imei.length() - 8), sim.getText().toString());
        assertEquals(imei, text(about, R.id.about_device_tv_device_id));
        assertEquals("TE Devices", text(about, R.id.about_device_tv_producter));
        assertEquals("0 min", text(about, R.id.about_device_tv_online_time));
    }

    @Test
    public void d5UserCenterProfileAvatarPowerOffAndIndustry() throws Exception {
        Intent toMain = login(true);
        // The user buys the half-year (VVIP) package and pays; one call from the box puts it in use.
        String order = Servers.get("pay/createOrder?userId=" + userId + "&goodsId=3&channel=wx").get("orderCode").getAsString();
        Servers.post("wxPay/paySuccess", "userId", userId, "orderCode", order);
        Servers.get("debug/hangup?flowId=" + Servers.get("debug/boxCall?imei=" + imei + "&sourceLang=1&targetLang=2")
                .getAsJsonObject("data").get("flowId").getAsString());
        Activity center = userCenter(open(toMain, MainActivity.class));
        assertEquals(phone, text(center, R.id.user_center_tv_user_nickname));
        assertEquals(center.getString(R.string.user_center_vvip_user), text(center, R.id.user_center_tv_vip_left));
        assertTrue(Servers.until(() -> "In use".equals(text(center, R.id.user_center_tv_package_detail_time)), 10000));

        // Avatar: the first tap fetches the upload token, the second offers camera or album.
        center.findViewById(R.id.user_center_civ_user_image).performClick();
        assertTrue(Servers.until(() -> !SpUtil.getString(center, "sp_file", "qi_niu_tolen", "").isEmpty(), 10000));
        center.findViewById(R.id.user_center_civ_user_image).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowDialog.getLatestDialog().findViewById(R.id.common_select_bt_top).performClick();
        Intent camera = forResult(center);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        png(camera, 400);
        shadowOf(center).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = forResult(center);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        byte[] cropped = png(crop, 120);
        shadowOf(center).receiveResult(crop, Activity.RESULT_OK, new Intent());
        UserBean bean = ((TeApplication) center.getApplication()).getUserBean();
        assertTrue(Servers.until(() -> !bean.getAvatar().isEmpty(), 15000));
        String avatar = user().get("avatar").getAsString();
        assertEquals(avatar, bean.getAvatar());
        try (java.io.InputStream in = new java.net.URL(avatar).openStream()) {
            assertTrue(java.util.Arrays.equals(cropped, in.readAllBytes()));
        }

        center.findViewById(R.id.user_center_bt_colse_device).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_tv_dialog_right).performClick();
        assertTrue(Servers.until(() -> "off".equals(box().get("status").getAsString()), 10000));
        Servers.idle(1200);
        center.findViewById(R.id.user_center_bt_colse_device).performClick();
        assertEquals(center.getString(R.string.just_commit_oncetime_at_one_min), ShadowToast.getTextOfLatestToast());

        ripple(center, R.id.user_center_rv_device_instructions);
        ListView industries = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_industry_lv);
        industries.performItemClick(null, 2, 2);
        assertTrue(Servers.until(() -> center.getString(R.string.setting_successful).equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("3", box().get("tag").getAsString());
    }

    @Test
    public void d5RefusalsIndustryWithoutVvipPowerOffWhenOff() {
        Activity center = userCenter(open(login(true), MainActivity.class));
        ripple(center, R.id.user_center_rv_device_instructions);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_industry_lv)).performItemClick(null, 2, 2);
        assertEquals(center.getString(R.string.user_vvip_permission_open), ShadowToast.getTextOfLatestToast());
        assertEquals("", box().get("tag").getAsString());

        Servers.get("debug/boxStatus?imei=" + imei + "&status=off");
        center.findViewById(R.id.user_center_bt_colse_device).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_tv_dialog_right).performClick();
        assertTrue(Servers.until(() -> "The device is already off".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    @Test
    public void d4d6SettingsRowsAboutAndLogout() {
        Activity settings = settings();
        int[] rows = {R.id.setting_rv_modify_ps, R.id.setting_rv_user_feedback, R.id.setting_rv_app_uer_instructions};
        Class<?>[] screens = {ModifyPsActivity.class, UserFeedbackActivity.class, CommonWebViewActivity.class};
        for (int i = 0; i < rows.length; i++) {
            ripple(settings, rows[i]);
            Intent intent = next(settings);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            if (i == 2) {
                assertTrue(webUrl(intent).endsWith("/static/model/instructions/instructions.html"));
            }
        }
        ripple(settings, R.id.setting_rv_about);
        Activity about = open(next(settings), AboutActivity.class);
        assertEquals("About", text(about, R.id.common_tv_title));
        assertEquals("Version 1.0", text(about, R.id.about_tv_version));

        settings.findViewById(R.id.setting_bt_login_out).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_tv_dialog_right).performClick();
        assertEquals(LoginActivity.class.getName(), next(settings).getComponent().getClassName());
        assertEquals(null, ((TeApplication) settings.getApplication()).getUserBean());
        assertEquals("", SpUtil.getString(settings, "sp_file", "user_data", ""));
    }

    @Test
    public void d7FeedbackSentEmptyRefused() {
        Activity settings = settings();
        ripple(settings, R.id.setting_rv_user_feedback);
        Activity feedback = open(next(settings), UserFeedbackActivity.class);
        EditText input = feedback.findViewById(R.id.user_feedback_et_input);
        input.setText("   ");
        ripple(feedback, R.id.user_feedback_rv_submit);
        assertEquals(feedback.getString(R.string.user_feedbace_content_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(false, feedback.isFinishing());

        input.setText(" The box is too quiet " + phone);
        assertEquals((200 - input.getText().length()) + "/200", text(feedback, R.id.user_feedback_tv_inputlength));
        ripple(feedback, R.id.user_feedback_rv_submit);
        assertTrue(Servers.until(feedback::isFinishing, 10000));
        JsonObject sent = null;
        for (com.google.gson.JsonElement e : Servers.get("debug/state").getAsJsonObject("data").getAsJsonArray("feedback")) {
            sent = userId.equals(e.getAsJsonObject().get("userId").getAsString()) ? e.getAsJsonObject() : sent;
        }
        assertEquals("The box is too quiet " + phone, sent.get("content").getAsString());
    }

    // ---------------------------------------------------------------- fixture

    /** A new user and box; logs in through LoginActivity as a person would, the box bound first if asked. */
    private Intent login(boolean bound) {
        Servers.start();
        phone = "13" + String.format("%09d", RANDOM.nextInt(1000000000));
        imei = "86" + String.format("%013d", Math.abs(RANDOM.nextLong()) % 10000000000000L);
        Servers.post("user/sendIdentifyCode", "phone", phone, "scene", "Register");
        String code = Servers.get("debug/lastCode?phone=" + phone).getAsJsonObject("data").get("code").getAsString();
        userId = Servers.post("user/register", "phone", phone, "scene", "Register", "code", code,
                "password", Md5Utils.md5("secret1")).getAsJsonObject("data").get("userId").getAsString();
        Servers.get("debug/addBox?imei=" + imei);
        if (bound) {
            Servers.post("user/bind", "userId", userId, "type", "Bind", "imei", imei);
        }
        Activity login = open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class), LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_et_phonenum)).setText(phone);
        ((EditText) login.findViewById(R.id.login_et_ps)).setText("secret1");
        ripple(login, R.id.login_rv_login);
        return next(login);
    }

    /** Opens the user centre from Main's icon once Main has the permissions, as the app does. */
    private Activity userCenter(Activity main) {
        assertTrue(Servers.until(() -> ((com.brarilin.te_hw.TeApplication) main.getApplication()).getUserPermission() != null, 10000));
        main.findViewById(R.id.main_iv_user_center).performClick();
        return open(next(main), UserCenterActivity.class);
    }

    /** The screens a test opened are closed after it, so none keeps listening for the next test's pushes. */
    @After
    public void closeScreens() {
        for (ActivityController<?> screen : SCREENS) {
            screen.pause().stop().destroy();
        }
        SCREENS.clear();
    }

    static <T extends Activity> T open(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        SCREENS.add(screen);
        return screen.get();
    }

    /** Clicks a RippleView and waits for its completion (and what it starts). */
    static void ripple(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Servers.idle(500);
    }

    /** The next activity started, waiting for the backend's answer. */
    static Intent next(Activity activity) {
        assertTrue(Servers.until(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000));
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Settings, opened from the user centre's right icon. */
    private Activity settings() {
        Activity center = userCenter(open(login(true), MainActivity.class));
        center.findViewById(R.id.common_iv_right).performClick();
        return open(next(center), SettingActivity.class);
    }

    /** The backend's user. */
    private JsonObject user() {
        return Servers.get("debug/user?phone=" + phone).getAsJsonObject("data");
    }

    /** The backend's box. */
    private JsonObject box() {
        return Servers.get("debug/state").getAsJsonObject("data").getAsJsonObject("boxes").getAsJsonObject(imei);
    }

    /** Writes a size x size PNG where a camera or cropper intent asks for its output, as the system's screen would. */
    static byte[] png(Intent intent, int size) throws Exception {
        Uri out = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(size, size, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", bytes);
        java.nio.file.Files.write(new java.io.File(out.getPath()).toPath(), bytes.toByteArray());
        return bytes.toByteArray();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String webUrl(Intent intent) {
        assertEquals(CommonWebViewActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getBundleExtra(BaseActivity.BUNDLE).getString("web_url");
    }

    /** The page at url as text. */
    static String page(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** The activity started for a result (the scanner, camera or cropper), taken off the started list as well. */
    static Intent forResult(Activity activity) {
        shadowOf(activity).getNextStartedActivity();
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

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
