/*
 * Walks every account flow through real screens against the test backend and a local IM server.
 * Each flow ends in checks on the application's user bean, the stored credentials, the shared
 * preferences, the backend's own answers and the IM connection. A fresh process is set up before
 * every test, and the screens are closed after it. Most tests first register a user directly on
 * the backend with newUser, which fills phone and userId. Several tests then call login, and some
 * start the app again through start(). Fixture helpers at the end check stored credentials and
 * validation toasts, press back, and count clickable guide pages.
 */
package com.brarilin.te_hw.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.brarilin.te_hw.Screens.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brarilin.te_hw.R;
import com.brarilin.te_hw.Screens;
import com.brarilin.te_hw.Servers;
import com.brarilin.te_hw.TeApplication;
import com.brarilin.te_hw.activity.binddevice.BindDeviceActivity;
import com.brarilin.te_hw.activity.forgetpassword.ForgetPsActivity;
import com.brarilin.te_hw.activity.forgetpassword.ForgetPsLogic;
import com.brarilin.te_hw.activity.guide.GuideActivity;
import com.brarilin.te_hw.activity.login.LoginActivity;
import com.brarilin.te_hw.activity.main.MainActivity;
import com.brarilin.te_hw.activity.modifypassword.ModifyPsActivity;
import com.brarilin.te_hw.activity.offline.OfflineActivity;
import com.brarilin.te_hw.activity.register.RegisterActivity;
import com.brarilin.te_hw.activity.register.RegisterLogic;
import com.brarilin.te_hw.activity.setting.SettingActivity;
import com.brarilin.te_hw.activity.splash.SplashActivity;
import com.brarilin.te_hw.bean.UserDataBean;
import com.brarilin.te_hw.chat.ChatManager;
import com.brarilin.te_hw.util.AppDataManager;
import com.brarilin.te_hw.util.FileUtils;
import com.brarilin.te_hw.util.Md5Utils;
import com.brarilin.te_hw.util.SpUtil;
import com.te.iol8.telibrary.telibrary.ConnectionManager;

import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The account: start, guide, log in, register, reset and change the password, log out / kicked out, leave. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private static final String PASSWORD = "secret1";
    /**
     * Taken once per test instance, so every assertion reads the same application object that the
     * screens use.
     */
    private final TeApplication app = app();
    /**
     * phone and userId are set by newUser, or by registerWithSmsCode itself. They stay null in
     * tests that never register a user.
     */
    private String phone;
    private String userId;

    @Before
    public void newProcess() {
        // Runs before every test so that each one starts from a new process state and no login or
        // preference carries over.
        Servers.newProcess();
    }

    @After
    public void closeScreens() {
        Screens.closeScreens();
    }

    @Test
    public void startLogsInWithStoredCredentials() {
        // A bound user, so a successful login lands on MainActivity and not on the bind screen.
        newUser(true);
        next(login(phone, PASSWORD), MainActivity.class);
        // The app ends and starts again: the splash logs in with what the log-in stored.
        ChatManager.getInstance().logout();
        // Dropping the in-memory bean makes the next start depend only on the credentials the
        // login persisted.
        app.setUserBean(null);
        next(start(), MainActivity.class);
        assertEquals(userId, app.getUserBean().getUserId());
        assertTrue(imUser().startsWith(userId + "@"));
        // These four checks show that the splash fetched and cached its start data: the service
        // config file, the language and country-code lists, and the upload token.
        assertTrue(FileUtils.readInternalFile(app, "service_config").contains("keyName"));
        assertTrue(SpUtil.getString(app, "sp_file_en", "language_list", "").contains("English"));
        assertTrue(SpUtil.getString(app, "sp_file_en", "countrycode_list", "").contains("86"));
        assertTrue(SpUtil.getString(app, "sp_file", "qi_niu_tolen", "").contains("token"));
    }

    @Test
    public void startUnboundGoesToBindRefusedGoesToLogin() {
        // An unbound user, so even a successful start stops at BindDeviceActivity.
        newUser(false);
        // The credentials are stored directly, without a login screen, so the splash alone
        // performs the login.
        AppDataManager.saveUserData(app, phone, PASSWORD);
        next(start(), BindDeviceActivity.class);
        assertTrue(imUser().startsWith(userId + "@"));

        ChatManager.getInstance().logout();
        app.setUserBean(null);
        // A wrong stored password makes the start's login fail. The test then expects
        // LoginActivity, no user bean, and no IM session.
        AppDataManager.saveUserData(app, phone, "wrong12");
        // Clears the guide flag; otherwise this start could show the guide instead of
        // LoginActivity.
        SpUtil.putValue(app, "sp_file", "show_guide_act", false);
        next(start(), LoginActivity.class);
        assertNull(app.getUserBean());
        assertFalse(ConnectionManager.getInstance().isLogin());
    }

    @Test
    public void guideThreePagesLastGoesToLoginOnce() {
        // A fresh install, so start() goes to the guide.
        GuideActivity guide = open(next(start()), GuideActivity.class);
        // The guide asks for the storage permission first.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next(guide).getAction());
        ViewPager pager = guide.findViewById(R.id.guide_vp);
        assertEquals(3, pager.getAdapter().getCount());
        // Gives the pager time to attach its pages. On the first page none of them has a click
        // listener.
        Servers.idle(100);
        assertEquals(0, pagesWithClick(pager));
        // Jumps straight to the last of the three pages with no animation. After that, exactly one
        // attached page has a listener.
        pager.setCurrentItem(2, false);
        Servers.idle(100);
        assertEquals(1, pagesWithClick(pager));
        // Clicks every attached page. Only the last page reacts, and it moves on to the login
        // screen.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
        }
        next(guide, LoginActivity.class);
        assertTrue(guide.isFinishing());
        // A second start goes straight to LoginActivity, so the guide is shown only once.
        next(start(), LoginActivity.class);
    }

    @Test
    public void loginWithPhoneAndPassword() {
        newUser(false);
        LoginActivity login = login(phone, PASSWORD);
        // An unbound user, so the login ends on the bind screen.
        next(login, BindDeviceActivity.class);
        assertTrue(login.isFinishing());
        // A null loading dialog shows that the login dismissed and cleared it on success.
        assertNull(login.mTeLoadingDialog);
        assertEquals(userId, app.getUserBean().getUserId());
        assertEquals(phone, SpUtil.getString(app, "sp_file", "user_account", ""));
        // The plain password is stored locally, while requests to the backend send Md5Utils.md5 of
        // it.
        assertStored(phone, PASSWORD);
        assertTrue(imUser().startsWith(userId + "@"));
        // Logging in again while the IM session lives is answered too.
        next(login(phone, PASSWORD), BindDeviceActivity.class);
    }

    @Test
    public void loginRefusals() throws Exception {
        newUser(false);
        // Inputs pair by index with the toasts below. An empty phone, a ten-digit phone, an empty
        // password, a wrong password and an unregistered phone are each refused with their own
        // message.
        String[][] inputs = {{"", PASSWORD}, {"1380013800", PASSWORD}, {phone, ""}, {phone, "wrong12"}, {newPhone(), PASSWORD}};
        String[] toasts = {app.getString(R.string.phone_empty), app.getString(R.string.phone_format_error),
                app.getString(R.string.password_empty), "Wrong phone number or password", "This phone number is not registered"};
        for (int i = 0; i < inputs.length; i++) {
            LoginActivity login = login(inputs[i][0], inputs[i][1]);
            toast(toasts[i]);
            assertNull(login.mTeLoadingDialog);
            // No screen may be started after a refusal, and the loading dialog must be gone.
            assertNull(shadowOf(login).getNextStartedActivity());
        }
        assertNull(app.getUserBean());
        // No failed attempt may persist any user data.
        assertEquals("", SpUtil.getString(app, "sp_file", "user_data", ""));

        // The IM server refuses the user's IM account: the login ends with the busy message.
        Process p = new ProcessBuilder("prosodyctl", "--config", "target/prosody/prosody.cfg.lua", "register", userId, "localhost", "other1")
                .redirectErrorStream(true).start();
        // Reads the output to the end so the process can't stall on a full pipe; exit code 0
        // confirms that prosodyctl succeeded.
        p.getInputStream().readAllBytes();
        assertEquals(0, p.waitFor());
        LoginActivity login = login(phone, PASSWORD);
        toast(R.string.common_net_busy);
        assertNull(login.mTeLoadingDialog);
        assertNull(shadowOf(login).getNextStartedActivity());
        // The refused IM login leaves no IM session behind, even though the HTTP login succeeded.
        assertFalse(ConnectionManager.getInstance().isLogin());
    }

    @Test
    public void registerWithSmsCode() {
        // Registration is reached through the login screen, because the register flow finishes the
        // login screen it came from.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ripple(login, R.id.login_rv_register);
        RegisterActivity register = open(next(login), RegisterActivity.class);
        phone = newPhone();
        setText(register, R.id.register_et_phonenum, phone);
        ripple(register, R.id.register_rv_get_code);
        toast(R.string.register_get_code_success_tips);
        TextView countdown = register.findViewById(R.id.register_tv_get_code);
        // Right after a code is sent, the button shows 60s and is disabled. Within 3000 ms it must
        // tick to 59s.
        assertEquals("60s", countdown.getText().toString());
        assertFalse(register.findViewById(R.id.register_rv_get_code).isEnabled());
        assertTrue(Servers.until(() -> "59s".contentEquals(countdown.getText()), 3000));

        // smsCode reads the code the backend sent for this phone and purpose ("Register").
        setText(register, R.id.register_et_code, smsCode(phone, "Register"));
        ripple(register, R.id.register_rv_next);
        assertEquals(View.VISIBLE, register.findViewById(R.id.register_ll_set_ps).getVisibility());
        setText(register, R.id.register_et_set_ps, PASSWORD);
        setText(register, R.id.register_et_repeat_set_ps, PASSWORD);
        ripple(register, R.id.register_rv_commit);
        next(register, BindDeviceActivity.class);
        // The backend's record supplies the new userId, which the app must hold in its bean.
        userId = user(phone).get("userId").getAsString();
        assertEquals(userId, app.getUserBean().getUserId());
        assertTrue(login.isFinishing());
        assertStored(phone, PASSWORD);
        assertTrue(imUser().startsWith(userId + "@"));
    }

    @Test
    public void registerRefusalsCodeAndPasswordRules() {
        // The phone is already registered, so asking for a code shows the already-registered
        // dialog. Its right button leads to the login screen.
        newUser(false);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        setText(register, R.id.register_et_phonenum, phone);
        ripple(register, R.id.register_rv_get_code);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(app.getString(R.string.register_common_dialog_content),
                text(ShadowDialog.getLatestDialog(), R.id.common_tv_content_bottom));
        tapDialog(R.id.common_tv_dialog_right);
        next(register, LoginActivity.class);

        // The countdown ends after 60 s and the code may be asked for again.
        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String other = newPhone();
        setText(again, R.id.register_et_phonenum, other);
        ripple(again, R.id.register_rv_get_code);
        toast(R.string.register_get_code_success_tips);
        // Advances the main looper 62 seconds, 2 s past the 60-second countdown, so the button
        // text and enabled state are restored.
        ShadowLooper.idleMainLooper(62, TimeUnit.SECONDS);
        assertEquals(app.getString(R.string.register_tv_identifyCode), text(again, R.id.register_tv_get_code));
        assertTrue(again.findViewById(R.id.register_rv_get_code).isEnabled());

        long now = System.currentTimeMillis();
        // The arguments are the phone the code was sent to, the phone now typed, the code, and the
        // time it was sent. Different phones are refused first.
        assertCheck(RegisterLogic.checkIdentifyCode(phone, other, "123456", now), R.string.common_current_accout_different);
        assertCheck(RegisterLogic.checkIdentifyCode(other, other, "", now), R.string.common_please_input_identify);
        // A code sent 61000 ms ago has expired, while one sent 55000 ms ago still passes, so the
        // limit lies between 55 and 61 seconds.
        assertCheck(RegisterLogic.checkIdentifyCode(other, other, "123456", now - 61000), R.string.register_identify_invalid);
        assertTrue(RegisterLogic.checkIdentifyCode(other, other, "123456", now - 55000));
        assertCheck(RegisterLogic.checkPsData("", ""), R.string.password_empty);
        assertCheck(RegisterLogic.checkPsData("secret1", "secret2"), R.string.common_ps_difference);
        // Five characters are too short and nineteen are too long, while six and eighteen pass.
        // The accepted length is therefore 6 to 18.
        assertCheck(RegisterLogic.checkPsData("abcde", "abcde"), R.string.common_ps_format_error);
        assertCheck(RegisterLogic.checkPsData("abcdefghij123456789", "abcdefghij123456789"), R.string.common_ps_format_error);
        assertTrue(RegisterLogic.checkPsData("abcdef", "abcdef") && RegisterLogic.checkPsData("abcdefghij12345678", "abcdefghij12345678"));

        // The server judges the code: a mistyped one is refused when the user commits, and nobody is registered.
        RegisterActivity third = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String another = newPhone();
        setText(third, R.id.register_et_phonenum, another);
        ripple(third, R.id.register_rv_get_code);
        toast(R.string.register_get_code_success_tips);
        // The local checks all pass, so the backend is the one that refuses the wrong code when
        // the user commits.
        setText(third, R.id.register_et_code, otherCode(smsCode(another, "Register")));
        ripple(third, R.id.register_rv_next);
        setText(third, R.id.register_et_set_ps, PASSWORD);
        setText(third, R.id.register_et_repeat_set_ps, PASSWORD);
        ripple(third, R.id.register_rv_commit);
        toast("Wrong or expired verification code");
        assertNull(shadowOf(third).getNextStartedActivity());
        // No bean means no account was registered or logged in.
        assertNull(app.getUserBean());
    }

    @Test
    public void resetForgottenPassword() {
        newUser(false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ripple(login, R.id.login_rv_forget_ps);
        ForgetPsActivity forget = open(next(login), ForgetPsActivity.class);
        setText(forget, R.id.forget_ps_et_phonenum, phone);
        ripple(forget, R.id.forget_ps_rv_get_code);
        toast(R.string.register_get_code_success_tips);
        assertEquals("60s", text(forget, R.id.forget_ps_tv_get_code));
        // Password reset uses its own code purpose, "Find".
        setText(forget, R.id.forget_ps_et_code, smsCode(phone, "Find"));
        ripple(forget, R.id.forget_ps_rv_next);
        assertEquals(View.VISIBLE, forget.findViewById(R.id.forget_ps_ll_set_new_ps).getVisibility());
        setText(forget, R.id.forget_ps_et_new_ps, "newpass2");
        setText(forget, R.id.forget_ps_et_repeat_new_ps, "newpass2");
        ripple(forget, R.id.forget_ps_rv_commit);
        next(forget, BindDeviceActivity.class);
        assertTrue(login.isFinishing());
        assertEquals(userId, app.getUserBean().getUserId());
        assertStored(phone, "newpass2");
        // The backend answers "1" for the new password and "0" for the old one, which proves the
        // change reached the server and not only the local store.
        assertEquals("1", Servers.post("user/login", "phone", phone, "password", Md5Utils.md5("newpass2")).get("result").getAsString());
        assertEquals("0", Servers.post("user/login", "phone", phone, "password", Md5Utils.md5(PASSWORD)).get("result").getAsString());
    }

    @Test
    public void unknownPhoneOffersRegisterAndTheRules() {
        ForgetPsActivity forget = Robolectric.buildActivity(ForgetPsActivity.class).setup().get();
        // A phone that was never registered, so asking for a code offers registration instead.
        setText(forget, R.id.forget_ps_et_phonenum, newPhone());
        ripple(forget, R.id.forget_ps_rv_get_code);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(app.getString(R.string.forget_psw_common_dialog_content),
                text(ShadowDialog.getLatestDialog(), R.id.common_tv_content_bottom));
        tapDialog(R.id.common_tv_dialog_right);
        next(forget, RegisterActivity.class);

        long now = System.currentTimeMillis();
        String p = "13800138000";
        // Nine digits fail the phone format check.
        assertCheck(ForgetPsLogic.checkAccoutnData("138001380"), R.string.phone_format_error);
        assertCheck(ForgetPsLogic.checkIdentifyCode(p, "13800138001", "123456", now), R.string.common_current_accout_different);
        assertCheck(ForgetPsLogic.checkIdentifyCode(p, p, "123456", now - 61000), R.string.register_identify_invalid);
        assertTrue(ForgetPsLogic.checkIdentifyCode(p, p, "123456", now - 55000));
        assertCheck(ForgetPsLogic.checkPsData("secret1", "secret2"), R.string.common_ps_difference);
        assertCheck(ForgetPsLogic.checkPsData("abcdefghij123456789", "abcdefghij123456789"), R.string.common_ps_format_error);
        assertCheck(ForgetPsLogic.checkPsData("", "abcdef"), R.string.password_empty);

        // The server judges the code: a mistyped one is refused when the user commits, the password stays.
        newUser(false);
        ForgetPsActivity known = Robolectric.buildActivity(ForgetPsActivity.class).setup().get();
        setText(known, R.id.forget_ps_et_phonenum, phone);
        ripple(known, R.id.forget_ps_rv_get_code);
        toast(R.string.register_get_code_success_tips);
        setText(known, R.id.forget_ps_et_code, otherCode(smsCode(phone, "Find")));
        ripple(known, R.id.forget_ps_rv_next);
        setText(known, R.id.forget_ps_et_new_ps, "newpass2");
        setText(known, R.id.forget_ps_et_repeat_new_ps, "newpass2");
        ripple(known, R.id.forget_ps_rv_commit);
        toast("Wrong or expired verification code");
        assertNull(shadowOf(known).getNextStartedActivity());
        // The old password still logs in, so a refused reset leaves the server untouched.
        assertEquals("1", Servers.post("user/login", "phone", phone, "password", Md5Utils.md5(PASSWORD)).get("result").getAsString());
    }

    @Test
    public void changePassword() {
        newUser(true);
        // Logs in so that Settings and the change-password screen have a current user.
        next(login(phone, PASSWORD));
        ModifyPsActivity modify = modifyPs();
        // The screen shows the account it will change.
        assertTrue(text(modify, R.id.modify_tv_current_account).contains(phone));
        setText(modify, R.id.modify_et_current_ps, "wrong12");
        ripple(modify, R.id.modify_rv_next);
        toast(R.string.password_error);
        // A wrong current password keeps the first step visible, so the user can try again.
        assertEquals(View.VISIBLE, modify.findViewById(R.id.modify_ll_current_ps).getVisibility());
        setText(modify, R.id.modify_et_current_ps, PASSWORD);
        ripple(modify, R.id.modify_rv_next);
        assertEquals(View.VISIBLE, modify.findViewById(R.id.modify_ll_set_new_ps).getVisibility());
        setText(modify, R.id.modify_et_new_ps, "newpass3");
        setText(modify, R.id.modify_et_repeat_new_ps, "newpass3");
        ripple(modify, R.id.modify_rv_commit);
        // The change completes asynchronously. The screen finishing marks the end of it, and the
        // success toast is checked only afterwards.
        waitFor(modify::isFinishing);
        toast(R.string.modify_ps_success);
        assertStored(phone, "newpass3");
        assertEquals("1", Servers.post("user/login", "phone", phone, "password", Md5Utils.md5("newpass3")).get("result").getAsString());
    }

    @Test
    public void newPasswordRulesAndServerRefusal() {
        newUser(true);
        next(login(phone, PASSWORD));
        ModifyPsActivity modify = modifyPs();
        // An empty current password is refused locally before anything is sent.
        setText(modify, R.id.modify_et_current_ps, "");
        ripple(modify, R.id.modify_rv_next);
        toast(R.string.password_empty);
        setText(modify, R.id.modify_et_current_ps, PASSWORD);
        ripple(modify, R.id.modify_rv_next);
        // Inputs pair by index with the toasts: empty, mismatched, five characters, and nineteen
        // characters.
        String[][] inputs = {{"", ""}, {"newpass3", "newpass4"}, {"abcde", "abcde"}, {"abcdefghij123456789", "abcdefghij123456789"}};
        int[] toasts = {R.string.password_empty, R.string.common_ps_difference, R.string.common_ps_format_error, R.string.common_ps_format_error};
        for (int i = 0; i < inputs.length; i++) {
            setText(modify, R.id.modify_et_new_ps, inputs[i][0]);
            setText(modify, R.id.modify_et_repeat_new_ps, inputs[i][1]);
            ripple(modify, R.id.modify_rv_commit);
            toast(toasts[i]);
        }
        // The password was changed elsewhere meanwhile: the server refuses the current one.
        Servers.post("user/modifyPwd", "userId", userId, "oldPwd", Md5Utils.md5(PASSWORD), "newPwd", Md5Utils.md5("elsewhere1"));
        setText(modify, R.id.modify_et_new_ps, "newpass3");
        setText(modify, R.id.modify_et_repeat_new_ps, "newpass3");
        ripple(modify, R.id.modify_rv_commit);
        toast(R.string.modify_ps_fail);
        // On a refusal the screen stays open and the stored password stays as it was.
        assertFalse(modify.isFinishing());
        assertStored(phone, PASSWORD);
    }

    @Test
    public void logoutThenKickedOutByAnotherLogin() throws Exception {
        newUser(true);
        next(login(phone, PASSWORD));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Logging out asks for confirmation first, and its right button confirms.
        settings.findViewById(R.id.setting_bt_login_out).performClick();
        tapDialog(R.id.common_tv_dialog_right);
        next(settings, LoginActivity.class);
        assertNull(app.getUserBean());
        // Logging out clears the bean, the stored credentials and the IM session.
        assertNull(AppDataManager.loadUserData(app));
        assertFalse(ConnectionManager.getInstance().isLogin());
        // Clears the guide flag so the restart goes to LoginActivity and shows that nothing logs
        // in by itself.
        SpUtil.putValue(app, "sp_file", "show_guide_act", false);
        next(start(), LoginActivity.class);
        assertNull(app.getUserBean());

        // Logged in again, the same account logs in on another device.
        next(login(phone, PASSWORD), MainActivity.class);
        assertTrue(imUser().startsWith(userId + "@"));
        // A second IM connection for the same user and the same "CORE" resource that the app uses.
        // Its login takes over that resource and ends the app's session.
        XMPPTCPConnection other = xmpp(userId, "CORE");
        try {
            other.connect().login();
            // The offline screen is started from the application rather than from an activity, so
            // the application's shadow records it.
            waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent offline = shadowOf(app).getNextStartedActivity();
            OfflineActivity screen = open(offline, OfflineActivity.class);
            screen.findViewById(R.id.offline_tv_sure).performClick();
            next(screen, LoginActivity.class);
            assertNull(app.getUserBean());
            assertNull(AppDataManager.loadUserData(app));
        } finally {
            // Runs even when an assertion fails, so the second session never outlives the test.
            other.disconnect();
        }
    }

    @Test
    public void backTwiceLeaves() {
        newUser(true);
        // A bound user, so the login opens MainActivity.
        MainActivity main = open(next(login(phone, PASSWORD)), MainActivity.class);
        back(main);
        // The first back press only shows the exit tip and keeps the screen.
        toast(R.string.tip_double_click_exit);
        assertFalse(main.isFinishing());
        // A second press after more than 2 s counts as a first one again.
        Servers.idle(2500);
        int shown = ShadowToast.shownToastCount();
        back(main);
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
        // Leaving also ends the IM session within 5000 ms.
        assertTrue(Servers.until(() -> !ConnectionManager.getInstance().isLogin(), 5000));
    }

    // ---------------------------------------------------------------- fixture

    /** A user registered on the backend (as another phone would), with a box bound if asked. */
    private void newUser(boolean bound) {
        // register returns phone, imei and userId in that order. The imei is not kept here.
        String[] user = register(bound, null);
        phone = user[0];
        userId = user[2];
    }

    /**
     * Each call builds and sets up a new splash, which models another launch of the app.
     */
    private static Activity start() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** The change-password screen as Settings opens it. */
    private static ModifyPsActivity modifyPs() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Opens the screen through the Settings row, as a user would, so the intent is the one
        // Settings builds.
        ripple(settings, R.id.setting_rv_modify_ps);
        return open(next(settings), ModifyPsActivity.class);
    }

    private String imUser() {
        // String.valueOf turns the connection's user JID, or null, into text for the startsWith
        // checks.
        return String.valueOf(ConnectionManager.getInstance().getmXmppConnection().getUser());
    }

    private void assertStored(String account, String password) {
        // Throws if nothing is stored, because the bean is read without a null check.
        UserDataBean stored = AppDataManager.loadUserData(app);
        assertEquals(account, stored.getUserAccount());
        assertEquals(password, stored.getPassword());
    }

    /** A six-digit code other than the one sent. */
    private static String otherCode(String sent) {
        // Returns "111111" only when the sent code is "000000", so the result never matches the
        // sent code.
        return "000000".equals(sent) ? "111111" : "000000";
    }

    /**
     * A check must both fail and leave its own message as the latest toast.
     */
    private void assertCheck(boolean passed, int toast) {
        assertFalse(passed);
        assertEquals(app.getString(toast), ShadowToast.getTextOfLatestToast());
    }

    private static void back(Activity activity) {
        // A down and an up event together form one full press, which the activity's back handling
        // reacts to.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Counts only the child views the pager currently has attached, so the result depends on which
     * page is shown.
     */
    private static int pagesWithClick(ViewPager pager) {
        int n = 0;
        for (int i = 0; i < pager.getChildCount(); i++) {
            n += pager.getChildAt(i).hasOnClickListeners() ? 1 : 0;
        }
        return n;
    }
}
