/*
 * Robolectric tests for CommonWebViewActivity and the adf JavaScript bridge it registers, with
 * pages served through Servers. Each test opens the web screen the way a real screen does, by
 * clicking the row or button and building the activity from the started intent. show() then
 * fetches the page and feeds the history and title callbacks by hand. Payments go through the
 * WeChat and Alipay SDK classes, whose answers the tests set and restore in finally blocks, while
 * confirmed() and the server's paid state decide whether an order counts. Pictures come from JPEG
 * files written by the test, the Gallery provider for the album and an upload to /qiniu for
 * saving.
 */
package com.brarilin.te_hw.web;

import static com.brarilin.te_hw.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.alipay.sdk.app.PayTask;
import com.brarilin.te_hw.AppBootstrap;
import com.brarilin.te_hw.R;
import com.brarilin.te_hw.Servers;
import com.brarilin.te_hw.TeApplication;
import com.brarilin.te_hw.activity.commonweb.CommonWebViewActivity;
import com.brarilin.te_hw.activity.login.LoginActivity;
import com.brarilin.te_hw.activity.setting.SettingActivity;
import com.brarilin.te_hw.activity.splash.SplashActivity;
import com.brarilin.te_hw.activity.usercenter.UserCenterActivity;
import com.brarilin.te_hw.activity.userpackage.UserPackageActivity;
import com.brarilin.te_hw.bean.UserBean;
import com.brarilin.te_hw.callback.StepCallback;
import com.brarilin.te_hw.download.DownloadHelper;
import com.brarilin.te_hw.util.AppDataManager;
import com.brarilin.te_hw.util.ShareUtils;
import com.brarilin.te_hw.wxapi.WXEntryActivity;
import com.brarilin.te_hw.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * The stand-in's pages in CommonWebViewActivity, its adf bridge, payments, pictures, sharing.
 * Robolectric's WebView runs no page: show() does what the engine would, and the test calls the
 * bridge as the page's script would.
 */
@RunWith(RobolectricTestRunner.class)
public class WebTest {
    /**
     * Taken when JUnit makes the test instance, which happens before setUp runs.
     */
    private final TeApplication app = app();

    @Before
    public void setUp() {
        // Runs before every test: the URLs below come from Servers.server(), so the server must be
        // up before any screen is built.
        Servers.start();
    }

    /** The privilege page with the common parameters, its link, back through the history, the bridge. */
    @Test
    public void pageBridgeAndHistory() {
        UserBean user = login();
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        // The VIP-rights row starts the web screen, and the URL it passes in the bundle carries
        // the common parameters checked next.
        center.findViewById(R.id.user_center_tv_vip_right).performClick();
        Intent open = shadowOf(center).getNextStartedActivity();
        String url = open.getBundleExtra("bundle").getString("web_url");
        assertTrue(url, url.startsWith(Servers.server() + "/static/model/hw_package/privilege.html?"));
        // Both userId and system=2 must be in the query; the URL is the assertion message, so a
        // failure shows it.
        assertTrue(url, url.contains("userId=" + user.getUserId()) && url.contains("system=2"));

        CommonWebViewActivity web = Robolectric.buildActivity(CommonWebViewActivity.class, open).setup().get();
        WebView view = web.findViewById(R.id.baseweb_wv);
        // Building the activity loads exactly the URL from the intent; show() then fetches that
        // URL.
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        String page = show(view);
        assertEquals("Privileges", text(web, R.id.common_web_title_tv_title));
        assertTrue(page, page.contains("favorite: no"));
        // The link is taken from the page's location.href script and resolved against the page
        // URL, as the engine would resolve a relative link.
        String link = URI.create(url).resolve(between(page, "location.href='", "'")).toString();
        // true means the client handled the link itself by loading it into the same view, so
        // show() fetches that newly loaded page next.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link));
        show(view);
        assertEquals("Packages", text(web, R.id.common_web_title_tv_title));
        // With a second page in the history, the title bar's close button becomes visible.
        assertEquals(View.VISIBLE, web.findViewById(R.id.common_web_title_rv_left_close).getVisibility());

        // The object registered under "adf" is the activity itself, so the cast succeeds and the
        // bridge methods are called on it directly.
        CommonWebViewActivity adf = (CommonWebViewActivity) shadowOf(view).getJavascriptInterface("adf");
        adf.showMessage("Hello from the page");
        assertEquals("Hello from the page", ShadowToast.getTextOfLatestToast());
        adf.gotoLogin();
        // gotoLogin starts LoginActivity for a result, so its intent is read from the for-result
        // queue.
        Intent login = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The first back steps through the history to the first URL and keeps the screen. The
        // second back, with no history left, finishes it.
        web.onBackPressed();
        assertEquals(url, view.getOriginalUrl());
        assertFalse(web.isFinishing());
        web.onBackPressed();
        assertTrue(web.isFinishing());

        // A fresh screen is needed because the first one is finishing. gotOtherActivity takes a
        // class name, starts that activity and finishes the web screen.
        CommonWebViewActivity other = Robolectric.buildActivity(CommonWebViewActivity.class, open).setup().get();
        bridge(other).gotOtherActivity(SettingActivity.class.getName());
        assertEquals(SettingActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
        assertTrue(other.isFinishing());
    }

    /** A failed load shows assets/pageerror.html with the failing URL; a refused connection or a failed image does not. */
    @Test
    public void failedLoadShowsErrorPage() {
        CommonWebViewActivity web = openInstructions();
        WebView view = web.findViewById(R.id.baseweb_wv);
        String url = shadowOf(view).getLastLoadedUrl();
        WebViewClient client = shadowOf(view).getWebViewClient();
        // A failed subresource, here an image, must leave the page alone, so nothing is loaded
        // through loadDataWithBaseURL.
        client.onReceivedError(view, subresource(url + "/missing.png"), error(WebViewClient.ERROR_FILE_NOT_FOUND));
        assertNull(shadowOf(view).getLastLoadDataWithBaseURL());
        // The code-based onReceivedError overload is covered too. A refused connection loads
        // nothing, while a timeout on the same URL loads the error page.
        client.onReceivedError(view, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", url);
        assertNull(shadowOf(view).getLastLoadDataWithBaseURL());
        client.onReceivedError(view, WebViewClient.ERROR_TIMEOUT, "net::ERR_TIMED_OUT", url);
        // The HTML handed to loadDataWithBaseURL must name the failing URL inside a paragraph.
        String page = shadowOf(view).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("<p>" + url + "</p>"));
    }

    /** A secure page loads no plain-http content; a phone link opens the dialer, not the page's view. */
    @Test
    public void mixedContentAndAppLinks() {
        CommonWebViewActivity web = openInstructions();
        WebView view = web.findViewById(R.id.baseweb_wv);
        // The setting is applied when the screen is built.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().getMixedContentMode());
        String url = shadowOf(view).getLastLoadedUrl();
        // true means the view does not load the tel: link itself. An ACTION_VIEW intent with the
        // same data is started instead, and the last loaded URL stays the page.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "tel:4008001234"));
        Intent dial = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
    }

    /** A page writes the title and asks for a dialog through the bridge, from the engine's thread. */
    @Test
    public void bridgeWritesTitleAndShowsDialog() throws Exception {
        CommonWebViewActivity web = openInstructions();
        show(web.findViewById(R.id.baseweb_wv));
        CommonWebViewActivity adf = bridge(web);
        // WebView calls JavaScript interface methods off the main thread, so the bridge is called
        // from another thread. After the join, idling the main looper runs whatever the bridge
        // posted, and only then are the title and the dialog checked.
        Thread page = new Thread(() -> {
            adf.writeTitle("Title written by script");
            adf.showDialog("Notice", "Your order is kept", "Close", "Go on");
        });
        page.start();
        page.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Title written by script", text(web, R.id.common_web_title_tv_title));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(Arrays.asList("Notice", "Your order is kept", "Close", "Go on"),
                Arrays.asList(text(dialog, R.id.common_tv_content_top), text(dialog, R.id.common_tv_content_bottom),
                        text(dialog, R.id.common_tv_dialog_left), text(dialog, R.id.common_tv_dialog_right)));
        // Tapping the right-hand button must close the dialog.
        tapDialog(R.id.common_tv_dialog_right);
        assertFalse(dialog.isShowing());
    }

    /** Paid by WeChat, then by Alipay (the test's own answers): server told, caches refreshed, endURL with result=1. */
    @Test
    public void paidFromPackagePage() {
        login();
        CommonWebViewActivity web = openPackagePage();
        WebView view = web.findViewById(R.id.baseweb_wv);
        // The package page's HTML; buy() reads the buy calls and the order request out of it.
        String page = show(view);
        try {
            // With answer 0 the WeChat payment succeeds here, and confirmed() marks the order at
            // the server before the app reports it.
            WXAPIFactory.setPayAnswer(0);
            String order = confirmed(buy(view, page, "wx"));
            bridge(web).wxPay(order);
            // The WeChat SDK answers by starting WXPayEntryActivity; answerWeChat runs that
            // screen, which must finish at once.
            answerWeChat();
            assertEquals(app.getString(R.string.common_pay_success), ShadowToast.getTextOfLatestToast());
            assertEquals(endUrl(order) + "&result=1", shadowOf(view).getLastLoadedUrl());
            // After payment the app refreshes its cached permission and package info, so both are
            // polled until they show the new state.
            waitFor(() -> app.getUserPermission() != null && "1".equals(app.getUserPermission().getFavorite()));
            waitFor(() -> app.getUserPackageInfo() != null && app.getUserPackageInfo().getTotalCount() == 2);
            String result = show(view);
            // The end page reports the client's result and the server's paid state separately, and
            // both must agree here.
            assertTrue(result, result.contains("Client result: 1") && result.contains(": paid"));
            // After the result page, the history does not lead back to the package page.
            assertFalse(view.canGoBack());

            // The Alipay answer must be set before aliPay runs. Its result arrives later than
            // WeChat's, so the end URL is polled rather than read at once.
            PayTask.setAnswer("9000", "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\"}}");
            String paid = confirmed(buy(view, page, "ali"));
            bridge(web).aliPay(paid);
            assertTrue(Servers.until(() -> shadowOf(view).getLastLoadedUrl().equals(endUrl(paid) + "&result=1"), 5000));
            // The server's end page must itself say paid, so the order was settled at the server
            // and not only reported by the client.
            waitFor(() -> fetch(endUrl(paid)).contains(": paid"));
            waitFor(() -> app.getUserPackageInfo() != null && app.getUserPackageInfo().getTotalCount() == 3);
            bridge(web).finishCurrentActivity();
            assertTrue(web.isFinishing());
        } finally {
            // The answers are restored even when an assertion fails. unpaidAnswers' first calls
            // end in the cancelled toast with these answers in place.
            WXAPIFactory.setPayAnswer(-2);
            PayTask.setAnswer("6001", "");
        }
    }

    /**
     * The stand-ins' own answer (cancelled) keeps the page; a failed payment or an order without its sign
     * loads endURL with result=0;
     * an answer WeChat did not send, and a client's word with no confirmed payment, leave orders unpaid.
     */
    @Test
    public void unpaidAnswers() {
        UserBean user = login();
        CommonWebViewActivity web = openPackagePage();
        WebView view = web.findViewById(R.id.baseweb_wv);
        String page = show(view);
        // Kept to show that a cancelled payment loads no other page.
        String packageUrl = shadowOf(view).getLastLoadedUrl();
        String cancelled = app.getString(R.string.common_cancle);
        try {
            // With no answer set here, both channels end in the cancelled toast.
            bridge(web).wxPay(buy(view, page, "wx"));
            answerWeChat();
            assertEquals(cancelled, ShadowToast.getTextOfLatestToast());
            bridge(web).aliPay(buy(view, page, "ali"));
            // The Alipay answer comes after WeChat's, so the test waits for the second toast
            // before reading it.
            assertTrue(Servers.until(() -> ShadowToast.shownToastCount() == 2, 5000));
            assertEquals(cancelled, ShadowToast.getTextOfLatestToast());
            assertEquals(packageUrl, shadowOf(view).getLastLoadedUrl());
            // With its sign field removed the order is refused before any payment. result=0 is
            // loaded from its endURL once the main looper runs.
            JsonObject unsigned = JsonParser.parseString(buy(view, page, "wx")).getAsJsonObject();
            unsigned.remove("sign");
            bridge(web).wxPay(unsigned.toString());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(endUrl(unsigned.toString()) + "&result=0", shadowOf(view).getLastLoadedUrl());

            // Answer -1 for WeChat, and 4000 for Alipay below, each load the end URL with
            // result=0.
            WXAPIFactory.setPayAnswer(-1);
            String order = buy(view, page, "wx");
            bridge(web).wxPay(order);
            answerWeChat();
            assertEquals(endUrl(order) + "&result=0", shadowOf(view).getLastLoadedUrl());
            PayTask.setAnswer("4000", "");
            String failed = buy(view, page, "ali");
            bridge(web).aliPay(failed);
            assertTrue(Servers.until(() -> shadowOf(view).getLastLoadedUrl().equals(endUrl(failed) + "&result=0"), 5000));

            // An intent the test builds itself, with command type 5. The entry screen must stay
            // open, and the page must keep the last result.
            Intent crafted = new Intent(app, WXPayEntryActivity.class).putExtra("_wxapi_command_type", 5);
            assertFalse(Robolectric.buildActivity(WXPayEntryActivity.class, crafted).setup().get().isFinishing());
            assertEquals(endUrl(failed) + "&result=0", shadowOf(view).getLastLoadedUrl());
            // The client-side endpoints of both channels answer result 0 for orders that were
            // never confirmed. The end pages still say unpaid, and the favourite permission stays
            // "0".
            assertEquals("0", Servers.post("wxPay/paySuccess", "userId", user.getUserId(), "orderCode", code(order))
                    .get("result").getAsString());
            assertEquals("0", Servers.post("alipay/callbackFromClient", "userId", user.getUserId(), "orderId", code(failed))
                    .get("result").getAsString());
            assertTrue(fetch(endUrl(order)).contains(": unpaid") && fetch(endUrl(failed)).contains(": unpaid"));
            assertEquals("0", app.getUserPermission().getFavorite());
        } finally {
            WXAPIFactory.setPayAnswer(-2);
            PayTask.setAnswer("6001", "");
        }
    }

    /** A page's file input gets a compressed picture from the camera and the album; a long press saves an image (download: start, steps, finish). */
    @Test
    public void pictureForFileInputAndSaveImage() throws Exception {
        // Both permissions are granted up front; fileChooserRefusals covers a denied camera.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        CommonWebViewActivity web = openInstructions();
        WebView view = web.findViewById(R.id.baseweb_wv);
        show(view);
        // Each answer the chooser gives the page is appended here; assertCompressed reads the one
        // that follows the count it saw on entry.
        List<Uri[]> answers = new ArrayList<>();

        Intent camera = choose(web, view, answers, R.id.select_file_bt_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The capture intent names the output file. The test writes the photo there itself, then
        // returns RESULT_OK with no data, as a camera app may.
        File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // Random pixels keep the JPEG large, above the 100 KB that the compressed copy must meet.
        writePicture(shot, 2400, 1800);
        shadowOf(web).receiveResult(camera, Activity.RESULT_OK, null);
        assertCompressed(answers, shot);

        // Set before the provider is registered and the album is picked, because query() reads
        // this field.
        Gallery.picture = new File(app.getCacheDir(), "album.jpg");
        writePicture(Gallery.picture, 1200, 1600);
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        Intent album = choose(web, view, answers, R.id.select_file_bt_ablum);
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // The album answers with the content URI of id 7, which Gallery maps to the file's path in
        // the DATA column.
        shadowOf(web).receiveResult(album, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        assertCompressed(answers, Gallery.picture);

        byte[] image = Files.readAllBytes(Gallery.picture.toPath());
        // The image is uploaded under a fresh key and then saved from its /files URL by a long
        // press. The saved file in cameraDir, named by the key, must hold exactly the uploaded
        // bytes.
        String key = upload(image);
        saveByLongPress(view, Servers.server() + "/files/" + key);
        toast(R.string.common_save_image_success);
        assertTrue(Arrays.equals(image, Files.readAllBytes(new File(AppBootstrap.cameraDir + key).toPath())));
        // A copy-on-write list, because the download's callbacks may arrive on another thread
        // while the wait reads the list.
        List<String> steps = new CopyOnWriteArrayList<>();
        DownloadHelper.getInstance().download(Servers.server() + "/files/" + key, null, app.getCacheDir() + "/copy.jpg", new StepCallback() {
            @Override
            public void onStart() {
                steps.add("start");
            }

            @Override
            public void onStep(int step) {
                steps.add("step");
            }

            @Override
            public void onFinish() {
                steps.add("finish");
            }

            @Override
            public void onFail() {
                steps.add("fail");
            }
        });
        waitFor(() -> steps.contains("finish") || steps.contains("fail"));
        // Only the first two entries and the last one are checked, so any number of steps in
        // between passes, while a final fail breaks the match.
        assertEquals(Arrays.asList("start", "step", "finish"), Arrays.asList(steps.get(0), steps.get(1), steps.get(steps.size() - 1)));
    }

    /** A file that is not a picture is refused, a cancelled choice or a refused camera answers nothing, a missing image is not saved. */
    @Test
    public void fileChooserRefusals() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        CommonWebViewActivity web = openInstructions();
        WebView view = web.findViewById(R.id.baseweb_wv);
        show(view);
        List<Uri[]> answers = new ArrayList<>();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        // A plain file URI to a .txt is picked through the file button and is refused with the
        // please-select-picture toast.
        Intent file = choose(web, view, answers, R.id.select_file_bt_file);
        shadowOf(web).receiveResult(file, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(app.getCacheDir(), "notes.txt"))));
        assertEquals(app.getString(R.string.base_web_please_select_picture), ShadowToast.getTextOfLatestToast());
        // The chooser is opened with null FileChooserParams; true means the screen takes the
        // request.
        assertTrue(shadowOf(view).getWebChromeClient().onShowFileChooser(view, answers::add, null));
        tapDialog(R.id.select_file_bt_cancle);
        // Each chooser request is answered exactly once, here with null for the refused file and
        // null for the cancel.
        assertEquals(Arrays.asList(null, null), answers);
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        assertTrue(shadowOf(view).getWebChromeClient().onShowFileChooser(view, answers::add, null));
        tapDialog(R.id.select_file_bt_camera);
        // The permission result is delivered by hand, because Robolectric shows no system dialog.
        web.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        // asked again while the first request is still open: the screen gets empty results
        assertTrue(shadowOf(view).getWebChromeClient().onShowFileChooser(view, answers::add, null));
        tapDialog(R.id.select_file_bt_camera);
        // Four chooser requests in all, each answered once with null.
        assertEquals(Arrays.asList(null, null, null, null), answers);

        // An image the server does not have gives the failure toast and writes no file.
        saveByLongPress(view, Servers.server() + "/files/no-such-image.png");
        toast(R.string.common_save_image_fail);
        assertFalse(new File(AppBootstrap.cameraDir + "no-such-image.png").exists());
    }

    /** Sharing a stand-in page reaches the ShareSDK stand-in and the listener; the WeChat entry screen. */
    @Test
    public void shareAndWeChatEntry() {
        // The same URL goes into both URL positions; onComplete gets it back under "url".
        String url = AppDataManager.buildRequestUrl(app, "static/model/instructions/instructions.html", null, false);
        AtomicReference<String> done = new AtomicReference<>();
        ShareUtils.showShareDialog(app, true, "Instructions", url, "How to use the box", url, "Wechat",
                new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                        // done is read right after showShareDialog returns without waiting, so
                        // onComplete must have run by then.
                        done.set(platform.getName() + " " + res.get("title") + " " + res.get("url"));
                    }

                    @Override
                    public void onError(Platform platform, int action, Throwable t) {
                    }

                    @Override
                    public void onCancel(Platform platform, int action) {
                    }
                });
        assertEquals("Wechat Instructions " + url, done.get());

        // Command type 4 with extInfo shows the extra info as a toast and finishes; command type 3
        // starts SplashActivity instead.
        Intent show = new Intent(app, WXEntryActivity.class).putExtra("_wxapi_command_type", 4)
                .putExtra("_wxappextendobject_extInfo", "order=42");
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, show).setup().get().isFinishing());
        assertEquals("order=42", ShadowToast.getTextOfLatestToast());
        Intent get = new Intent(app, WXEntryActivity.class).putExtra("_wxapi_command_type", 3);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, get).setup().get();
        assertEquals(SplashActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
    }

    // ------------------------------------------------------------------ fixtures

    /** A new user, registered at the backend, logged in as LoginActivity does; permissions fetched as MainActivity does. */
    private UserBean login() {
        // Index 0 of the registration is the phone, as in RecordsTest; apiLogin logs in with it.
        UserBean user = apiLogin(register(false, null)[0], false);
        AppDataManager.fetchUserPermissions(app, null);
        // The payment tests compare against this permission, so it must be loaded before a test
        // goes on.
        waitFor(() -> app.getUserPermission() != null);
        return user;
    }

    /** The instructions page as Settings opens it (its row, after the ripple). */
    private CommonWebViewActivity openInstructions() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_rv_app_uer_instructions).performClick();
        Intent open = next(settings);
        // An exact match: the Settings row passes the instructions URL with no query, unlike the
        // privilege page.
        assertEquals(Servers.server() + "/static/model/instructions/instructions.html",
                open.getBundleExtra("bundle").getString("web_url"));
        return Robolectric.buildActivity(CommonWebViewActivity.class, open).setup().get();
    }

    /** The package page as My packages opens it (its buy button). */
    private CommonWebViewActivity openPackagePage() {
        UserPackageActivity packages = Robolectric.buildActivity(UserPackageActivity.class).setup().get();
        packages.findViewById(R.id.user_package_bt_buy_package).performClick();
        return Robolectric.buildActivity(CommonWebViewActivity.class, shadowOf(packages).getNextStartedActivity()).setup().get();
    }

    private static CommonWebViewActivity bridge(CommonWebViewActivity web) {
        // The interface is looked up on the given screen's own view, so each screen answers
        // through its own activity.
        return (CommonWebViewActivity) shadowOf((WebView) web.findViewById(R.id.baseweb_wv)).getJavascriptInterface("adf");
    }

    /**
     * What a web engine does after loadUrl and Robolectric's WebView does not: fetches the page from
     * the stand-in, enters it in the history and tells the clients. Returns the page.
     */
    private static String show(WebView view) {
        ShadowWebView shadow = shadowOf(view);
        String url = shadow.getLastLoadedUrl();
        String page = fetch(url);
        // The history entry lets canGoBack and onBackPressed see the page later.
        shadow.pushEntryToHistory(url);
        shadow.getWebViewClient().doUpdateVisitedHistory(view, url, false);
        // The text between the title tags goes to the chrome client, which is how the title bar
        // gets its text in these tests.
        shadow.getWebChromeClient().onReceivedTitle(view, between(page, "<title>", "</title>"));
        return page;
    }

    /** What the package page's first buy button for the channel does: its script asks the stand-in's order service. */
    private static String buy(WebView view, String page, String channel) {
        // Finds the first buy('digits','channel',digit) call for the channel. Group 1 is appended
        // right after the order URL, and group 2, a single digit, is sent as debt.
        Matcher m = Pattern.compile("buy\\('(\\d+)','" + channel + "',(\\d)\\)").matcher(page);
        assertTrue(page, m.find());
        // The order URL is the one the page's script opens with x.open('GET',...), resolved
        // against the current page so a relative path works. The reply is the order JSON that the
        // bridge's pay methods take.
        String path = between(page, "x.open('GET','", "'") + m.group(1) + "&channel=" + channel + "&debt=" + m.group(2);
        return fetch(URI.create(view.getOriginalUrl()).resolve(path).toString());
    }

    /** The payment service confirms the order (a test's own call): only then does the server settle it. */
    private static String confirmed(String order) {
        // The debug call goes straight to the server, and its reply is not checked.
        Servers.get("debug/confirmPay?orderCode=" + code(order));
        return order;
    }

    /** The order's code: orderCode in a WeChat order, orderId in an Alipay one. */
    private static String code(String order) {
        JsonObject o = JsonParser.parseString(order).getAsJsonObject();
        // An order with orderId is read as Alipay, any other as WeChat; if neither field exists,
        // getAsString is called on null and throws.
        return (o.has("orderId") ? o.get("orderId") : o.get("orderCode")).getAsString();
    }

    private static String endUrl(String order) {
        // The payment results load this URL with &result=0 or &result=1 appended.
        return JsonParser.parseString(order).getAsJsonObject().get("endURL").getAsString();
    }

    /** WeChat answers by starting WXPayEntryActivity with its answer (the stand-in's start is recorded, not run). */
    private void answerWeChat() {
        // Idling first runs the work that the pay call posted, so the start of the WeChat answer
        // is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get().isFinishing());
    }

    /** The page's file input asks for a file; the person taps a source; returns the screen started for it. */
    private static Intent choose(CommonWebViewActivity web, WebView view, List<Uri[]> answers, int button) {
        // The chooser shows its source dialog, and the chosen button starts a screen for a result.
        // Its intent is returned so the test can answer it with receiveResult.
        assertTrue(shadowOf(view).getWebChromeClient().onShowFileChooser(view, answers::add, null));
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        return shadowOf(web).getNextStartedActivityForResult().intent;
    }

    /** A request of the page for a resource at url (an image, a script), not for its main frame. */
    private static WebResourceRequest subresource(String url) {
        // isForMainFrame returning false marks the request as a resource of the page rather than
        // the page itself.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }

    private static WebResourceError error(int code) {
        // The description is fixed, and only the code varies between calls.
        return new WebResourceError() {
            public int getErrorCode() { return code; }
            public CharSequence getDescription() { return "net::ERR_FILE_NOT_FOUND"; }
        };
    }

    /** A long press on an image of the page (the engine calls the view's listener), then "save to phone". */
    private static void saveByLongPress(WebView view, String imageUrl) {
        // The hit-test result tells the listener that the pressed item is an image at imageUrl.
        // The listener must return false, and the top button of its dialog saves the picture.
        shadowOf(view).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, imageUrl));
        assertFalse(shadowOf(view).getOnLongClickListener().onLongClick(view));
        tapDialog(R.id.common_select_bt_top);
    }

    private static void writePicture(File file, int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // Seeded with the width, so each size gives the same pixels on every run.
        Random random = new Random(width);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, random.nextInt());
            }
        }
        file.getParentFile().mkdirs();
        // ImageIO.write returns false when it has no writer for the format, and the format follows
        // the file's extension.
        assertTrue(ImageIO.write(image, file.getName().endsWith(".png") ? "png" : "jpg", file));
    }

    /** The chooser's next answer: one compressed copy (at most 100 KB, smaller than the original) in the compress folder. */
    private static void assertCompressed(List<Uri[]> answers, File original) {
        // The count on entry: the new answer is read at that index, so answers from earlier calls
        // are skipped.
        int before = answers.size();
        waitFor(() -> answers.size() > before);
        Uri[] uris = answers.get(before);
        assertEquals(1, uris.length);
        File copy = new File(uris[0].getPath());
        // compressImageDir ends with a separator, so one is appended to the parent path before the
        // compare.
        assertEquals(AppBootstrap.compressImageDir, copy.getParent() + File.separator);
        // The copy must be non-empty, at most 100 * 1024 = 102400 bytes, and strictly smaller than
        // the original.
        assertTrue(copy.length() > 0 && copy.length() <= 100 * 1024 && copy.length() < original.length());
    }

    /**
     * Returns the text between the first start marker and the next end marker. A missing start
     * fails the assertion with the marker named, and a missing end makes substring throw.
     */
    static String between(String text, String start, String end) {
        int i = text.indexOf(start);
        assertTrue(start + " in " + text, i >= 0);
        i += start.length();
        return text.substring(i, text.indexOf(end, i));
    }

    /** Stores an image at the stand-in as the Qiniu upload does (token from config/getUptoken); returns its key. */
    private static String upload(byte[] data) throws Exception {
        // The token is sent as a form field; nanoTime in the key keeps repeated uploads from
        // sharing a name.
        String token = Servers.post("config/getUptoken").getAsJsonObject("data").get("token").getAsString();
        String key = "w3-" + System.nanoTime() + ".jpg";
        String b = "----w3" + System.nanoTime();
        HttpURLConnection c = (HttpURLConnection) new URL(Servers.server() + "/qiniu").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
        try (OutputStream out = c.getOutputStream()) {
            // The multipart body is written by hand: the token and key fields, then the file part,
            // each opened by the boundary. The body is closed with the boundary followed by two
            // dashes.
            out.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"token\"\r\n\r\n" + token + "\r\n--" + b
                    + "\r\nContent-Disposition: form-data; name=\"key\"\r\n\r\n" + key + "\r\n--" + b
                    + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + key
                    + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(data);
            out.write(("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        // The response code completes the exchange, and the key is returned only on 200.
        assertEquals(200, c.getResponseCode());
        return key;
    }

    /** The phone's media store, holding one picture (id 7). */
    public static class Gallery extends ContentProvider {
        /**
         * Set by the test before the album is queried, and read by query().
         */
        static File picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor takes the caller's projection, so every requested column exists; only id
            // 7 gives a row, and any other id gives an empty cursor.
            MatrixCursor cursor = new MatrixCursor(projection);
            if ("7".equals(uri.getLastPathSegment())) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // The DATA column holds the file's path, and every other column holds 7.
                    row[i] = MediaStore.Images.Media.DATA.equals(projection[i]) ? picture.getPath() : 7;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports image/jpeg, whatever it names.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The write side does nothing: insert returns null, and delete and update report no
            // rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
