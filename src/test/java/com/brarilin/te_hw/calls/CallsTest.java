/*
 * Covers the call screens end to end against the test backend: face to face, three-party calls,
 * favourite translators and the telephone dialogue, plus the checks that gate a call. Tests
 * register a user, open Main or a call screen after loading what Main loads, and drive the screen
 * with clicks and looper time. They then read the backend's call records through calls() and
 * onlyCall(). After each test, hangUp ends every call of the user that is still active, so the
 * shared translators are free again. Helpers click views, read row states, and format the
 * third-party numbers of a call.
 */
package com.brarilin.te_hw.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.brarilin.te_hw.Screens.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.brarilin.te_hw.R;
import com.brarilin.te_hw.Servers;
import com.brarilin.te_hw.TeApplication;
import com.brarilin.te_hw.activity.addthreetele.AddThreeTeleActivity;
import com.brarilin.te_hw.activity.collecttranslator.CollectTranslatorActivity;
import com.brarilin.te_hw.activity.face2face.Face2FaceConnActivity;
import com.brarilin.te_hw.activity.main.MainActivity;
import com.brarilin.te_hw.activity.telephoneDialogue.TelephoneDialogueActivity;
import com.brarilin.te_hw.activity.threetele.ThreeTeleActivity;
import com.brarilin.te_hw.base.BaseActivity;
import com.brarilin.te_hw.config.ApiUrlConfig;
import com.brarilin.te_hw.dialog.CallResultDialog;
import com.brarilin.te_hw.dialog.CountDownDialog;
import com.brarilin.te_hw.dialog.IndustryDialog;
import com.brarilin.te_hw.util.AppDataManager;
import com.brarilin.te_hw.util.SpUtil;
import com.brarilin.te_hw.widget.wheelview.LoopView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The calls (face to face, three-party call, favourite translators, the telephone dialogue) and the gates of a call. */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {
    private final TeApplication app = app();
    /**
     * Stays null in tests that never register, which makes calls() return an empty list for them.
     */
    private String[] user;  // phone, imei, userId

    @Before
    public void freshProcess() {
        Servers.newProcess();
    }

    /** Translators are shared: every call of this test's user is hung up; the screens are closed. */
    @After
    public void hangUp() {
        for (JsonObject call : calls()) {
            // Only these three states are hung up. Calls that are already cancelled or ended are
            // left alone.
            if (call.get("state").getAsString().matches("calling|accepted|talking")) {
                Servers.get("debug/hangup?flowId=" + call.get("flowId").getAsString());
            }
        }
        closeScreens();
    }

    @Test
    public void faceToFaceFromMain() {
        user = register(true, "3");  // the half-year package (VVIP) may choose the industry
        Activity main = main();
        ripple(main, R.id.main_rv_face2face);
        Face2FaceConnActivity f2f = open(next(main), Face2FaceConnActivity.class);
        TextView availability = f2f.findViewById(R.id.face2face_tv_online_translators_num);
        // Waits until the default source language has loaded and the availability text says
        // translators are adequate.
        waitFor(() -> text(f2f, R.id.common_tv_src_language).equals("Chinese")
                && f2f.getString(R.string.translator_adequate).contentEquals(availability.getText()));

        click(f2f, R.id.common_iv_lan_change);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        LoopView src = popup.getContentView().findViewById(R.id.main_fg_lv_select_lan_src);
        LoopView tar = popup.getContentView().findViewById(R.id.main_fg_lv_select_lan_tar);
        // Both wheels set to index 2 pick the same language, so Finish is refused and the popup
        // stays open.
        src.setInitPosition(2);
        tar.setInitPosition(2);
        popup.getContentView().findViewById(R.id.main_fg_tv_select_lan_finish).performClick();
        assertEquals(f2f.getString(R.string.main_fg_lan_cannot_equal), ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isShowing());
        // With target index 0 the pair becomes Japanese to Chinese, and the source id stored in
        // preferences is "3".
        tar.setInitPosition(0);
        popup.getContentView().findViewById(R.id.main_fg_tv_select_lan_finish).performClick();
        assertFalse(popup.isShowing());
        assertEquals("Japanese", text(f2f, R.id.common_tv_src_language));
        assertEquals("Chinese", text(f2f, R.id.common_tv_tar_language));
        assertEquals("3", SpUtil.getString(f2f, "sp_file", "src_languageid", ""));
        // Only Sato Yuki speaks Japanese and Chinese.
        waitFor(() -> f2f.getString(R.string.translator_busy).contentEquals(availability.getText()));

        click(f2f, R.id.face2face_rl_service_type);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_industry_lv)).performItemClick(null, 2, 2);
        assertEquals("Medical", text(f2f, R.id.face2face_tv_service_type));

        click(f2f, R.id.face2face_bt_call);
        // The countdown dialog appears while the call waits. The accept then opens the dialogue,
        // which closes the dialog and finishes this screen.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CountDownDialog);
        Intent dialogue = next(f2f, TelephoneDialogueActivity.class);
        JsonObject call = onlyCall();
        assertEquals(call.get("flowId").getAsString(), dialogue.getBundleExtra(BaseActivity.BUNDLE).getString("flow_id"));
        assertEquals("Sato Yuki", dialogue.getBundleExtra(BaseActivity.BUNDLE).getString("translator_info"));
        assertEquals("9003", call.get("translatorId").getAsString());
        // Source 3 and target 1 are the languages chosen above. The Medical item picked at
        // position 2 is sent as tag 3.
        assertEquals("3 1 3", call.get("sourceLang").getAsString() + " " + call.get("targetLang").getAsString()
                + " " + call.get("tag").getAsString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(f2f.isFinishing());
    }

    /** No translator (code 300002) offers a recall; the countdown runs, times out and hangs up; cancel hangs up. */
    @Test
    public void noTranslatorCountdownTimeoutAndCancel() {
        // Logged in, but with no IM listener (Main not opened) no accept reaches the app, so the countdown runs out.
        user = register(true, null);
        apiLogin(user[0], true);
        loadLikeMain();
        // Language ids 7 and 8 make availability show no translator, and the call is answered with
        // the no-translator result.
        SpUtil.putValue(app, "sp_file", "src_languageid", "7");
        SpUtil.putValue(app, "sp_file", "tar_languageid", "8");
        Face2FaceConnActivity f2f = Robolectric.buildActivity(Face2FaceConnActivity.class).setup().get();
        TextView availability = f2f.findViewById(R.id.face2face_tv_online_translators_num);
        waitFor(() -> f2f.getString(R.string.translator_absent).contentEquals(availability.getText()));
        click(f2f, R.id.face2face_bt_call);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CallResultDialog);
        Dialog noTranslator = ShadowDialog.getLatestDialog();
        assertEquals(f2f.getString(R.string.call_no_translator), text(noTranslator, R.id.call_result_tv_content_bottom));
        // The right button asks again, which brings up a new no-translator dialog. No call is
        // recorded either time.
        noTranslator.findViewById(R.id.call_result_tv_dialog_right).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != noTranslator && ShadowDialog.getLatestDialog() instanceof CallResultDialog);
        assertEquals(0, calls().size());

        // Ids 1 and 2 have translators, so this call is placed and waits for an accept.
        SpUtil.putValue(app, "sp_file", "src_languageid", "1");
        SpUtil.putValue(app, "sp_file", "tar_languageid", "2");
        Face2FaceConnActivity f2f2 = Robolectric.buildActivity(Face2FaceConnActivity.class).setup().get();
        click(f2f2, R.id.face2face_bt_call);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CountDownDialog);
        Dialog countdown = ShadowDialog.getLatestDialog();
        // The dialog counts 60 seconds down, then ends.
        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
        assertTrue(countdown.isShowing());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(countdown.isShowing());
        Dialog recall = ShadowDialog.getLatestDialog();
        assertEquals(f2f.getString(R.string.call_over_time_recall), text(recall, R.id.call_result_tv_content_top));
        // The timeout also hangs up, so the backend marks the call cancelled.
        waitFor(() -> "cancelled".equals(onlyCall().get("state").getAsString()));

        recall.findViewById(R.id.call_result_tv_dialog_right).performClick();
        // Recalling places a second call. The list then holds both calls, and the cancel button
        // below cancels the second.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CountDownDialog && calls().size() == 2);
        Dialog second = ShadowDialog.getLatestDialog();
        second.findViewById(R.id.count_down_dialog_tv_cancle).performClick();
        assertFalse(second.isShowing());
        waitFor(() -> calls().stream().allMatch(c -> "cancelled".equals(c.get("state").getAsString())));
    }

    /** No call permission (an open order), no usable package, and a chosen translator without the VIP permission are refused. */
    @Test
    public void callRefusedWithoutPermissionPackageOrVip() {
        user = register(true, null);
        apiLogin(user[0], true);
        loadLikeMain();
        // While the screen keeps the permissions it loaded, the box uses up the 30-minute trial.
        boxCalls(user[1], 30);
        // Refetches the packages until the first package reports "UseUp", so the screen built next
        // sees no usable package.
        AppDataManager.fetchUserPackages(app, null);
        waitFor(() -> "UseUp".equals(app.getUserPackageInfo().getList().get(0).getPkgStatus()));
        Face2FaceConnActivity f2f = Robolectric.buildActivity(Face2FaceConnActivity.class).setup().get();
        click(f2f, R.id.face2face_bt_call);
        Dialog buy = ShadowDialog.getLatestDialog();
        assertEquals(f2f.getString(R.string.common_user_no_buy_package), text(buy, R.id.common_tv_content_top));
        buy.findViewById(R.id.common_tv_dialog_right).performClick();
        // The dialog's right button opens the package purchase page.
        assertTrue(webUrl(shadowOf(f2f).getNextStartedActivity()).contains("static/model/hw_package/package.html"));

        // One more minute than the package allows leaves an open order. Once the permissions are
        // reloaded, the call is refused with a toast.
        boxCalls(user[1], 1);  // one minute more than the package: an open order, so no call permission
        loadLikeMain();
        click(f2f, R.id.face2face_bt_call);
        assertEquals("没有呼叫权限", ShadowToast.getTextOfLatestToast());
        // 31 equals the calls made by the two boxCalls (30 and 1), so the refused tap made none.
        assertEquals(31, calls().size());

        // Another user buys VIP minutes and keeps a favourite translator on the web while the app still holds
        // the permissions it loaded before: calling that translator needs the VIP permission.
        user = register(true, null);
        apiLogin(user[0], true);
        loadLikeMain();
        // Buys package "2" for the new user after the app has already loaded permissions.
        pay(user[2], "2");
        // Adds translator 9002 as a favourite on the backend directly, as the web would.
        Servers.post("user/collectTranslator", "userId", user[2], "translatorId", "9002", "type", "collect");
        CollectTranslatorActivity favourites = Robolectric.buildActivity(CollectTranslatorActivity.class).setup().get();
        RecyclerView list = favourites.findViewById(R.id.common_crlv_list);
        // Waits until the list both knows its one item and has laid out its row, so the row can be
        // clicked.
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.ad_collect_translator_iv_call).performClick();
        assertEquals(favourites.getString(R.string.user_vip_permission_open),
                text(ShadowDialog.getLatestDialog(), R.id.common_tv_content_top));
        Servers.idle(300);
        // After 300 ms still no call exists, so the refusal comes before any request.
        assertEquals(0, calls().size());
    }

    @Test
    public void threePartyCallPassesTheAddedNumbers() {
        user = register(true, null);
        Activity main = main();
        ripple(main, R.id.main_rv_three_telephone);
        ThreeTeleActivity three = open(next(main), ThreeTeleActivity.class);
        assertEquals("Chinese English", text(three, R.id.common_tv_src_language) + " " + text(three, R.id.common_tv_tar_language));
        click(three, R.id.three_tele_rl_three_tele);
        // The add screen is started for a result. Its intent is kept so the result can be
        // delivered back below.
        Intent toAdd = shadowOf(three).getNextStartedActivity();
        AddThreeTeleActivity add = open(toAdd, AddThreeTeleActivity.class);
        assertEquals("China", text(add, R.id.add_three_tv_native));
        // A number made only of spaces counts as empty.
        addNumber(add, "  ");
        assertEquals(add.getString(R.string.phone_empty), ShadowToast.getTextOfLatestToast());
        addNumber(add, "13900001111");
        // Adding the same number twice is refused.
        addNumber(add, "13900001111");
        assertEquals(add.getString(R.string.unable_repeat_add_phone_num), ShadowToast.getTextOfLatestToast());
        click(add, R.id.add_three_ll_select_native);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_select_country_lv)).performItemClick(null, 1, 1);
        assertEquals("United States", text(add, R.id.add_three_tv_native));
        // One Chinese number and two US numbers fill the list. The fourth number is refused, so
        // the list holds three.
        addNumber(add, "5550002222");
        addNumber(add, "5550003333");
        addNumber(add, "5550004444");
        assertEquals(add.getString(R.string.add_three_add_phone_num), ShadowToast.getTextOfLatestToast());
        ListView numbers = add.findViewById(R.id.add_three_lv);
        assertEquals(3, numbers.getAdapter().getCount());
        // Long-pressing position 2 and taking the dialog's top button removes 5550003333. That
        // leaves 13900001111 and 5550002222.
        numbers.getOnItemLongClickListener().onItemLongClick(numbers, null, 2, 2);
        tapDialog(R.id.common_select_bt_top);
        assertEquals(2, numbers.getAdapter().getCount());
        click(add, R.id.add_three_bt_complete);
        // Hands the add screen's result to the three-party screen, as the system would when the
        // add screen finishes.
        shadowOf(three).receiveResult(toAdd, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        assertEquals(three.getString(R.string.three_tele_tv_haved_add_num, "2"), text(three, R.id.three_tele_tv_three_tele_hint));

        click(three, R.id.three_tele_bt_call);
        Intent dialogue = next(three, TelephoneDialogueActivity.class);
        Bundle bundle = dialogue.getBundleExtra(BaseActivity.BUNDLE);
        // Each number is prefixed with its country code: 86 for China and 1 for the US.
        assertEquals("8613900001111,15550002222", bundle.getString("third_phone_num"));
        JsonObject call = onlyCall();
        assertEquals(call.get("flowId").getAsString(), bundle.getString("flow_id"));
        // Both numbers are still in the "calling" state, so numbersOf lists them without a state.
        assertEquals("[[\"8613900001111\"],[\"15550002222\"]]", numbersOf(call));
    }

    @Test
    public void favouritesListedCalledAndRemoved() {
        user = register(true, "2");  // VIP minutes: favourites and calling a chosen translator
        for (String id : new String[]{"9001", "9002", "9003", "9004", "9005", "9006"}) {
            Servers.post("user/collectTranslator", "userId", user[2], "translatorId", id, "type", "collect");
            Servers.idle(5);  // the newest is listed first
        }
        Activity main = main();
        ripple(main, R.id.main_rv_collect_transltor);
        CollectTranslatorActivity favourites = open(next(main), CollectTranslatorActivity.class);
        RecyclerView list = favourites.findViewById(R.id.common_crlv_list);
        // All six favourites fit in the first page of the list.
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        assertEquals(favourites.getString(R.string.common_online),
                text(row(list, 0), R.id.ad_collect_translator_tv_online));
        SwipyRefreshLayout layout = favourites.findViewById(R.id.common_srv_list);
        // Pulling from the bottom asks for more. With nothing left it shows the no-more-data toast
        // and keeps the six rows.
        pull(list, layout, false);
        toast(R.string.common_no_more_data);
        assertEquals(6, list.getAdapter().getItemCount());
        // Pulling from the top refreshes, and the list is emptied until the reply comes.
        pull(list, layout, true);
        // Until the reply comes the emptied list shows no row to tap, once laid out (the next frame).
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        assertEquals(0, list.getChildCount());
        waitFor(() -> !layout.isRefreshing() && list.getAdapter().getItemCount() == 6);

        // Removing: the first row is the last one kept (Hans Mueller, 9006).
        assertEquals("Hans Mueller", text(row(list, 0), R.id.ad_collect_translator_tv_name));
        // A long press and the dialog's top button remove the favourite. The backend record
        // checked below shows the removal.
        row(list, 0).findViewById(R.id.ad_collect_translator_ll).performLongClick();
        tapDialog(R.id.common_select_bt_top);
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        assertFalse(user(user[0]).getAsJsonObject("favourites").has("9006"));

        // Calling the next one, John Smith (9002 is fourth from the top now).
        View row = row(list, 3);
        assertEquals("John Smith", text(row, R.id.ad_collect_translator_tv_name));
        row.findViewById(R.id.ad_collect_translator_iv_call).performClick();
        Intent dialogue = next(favourites, TelephoneDialogueActivity.class);
        assertEquals("John Smith", dialogue.getBundleExtra(BaseActivity.BUNDLE).getString("translator_info"));
        JsonObject call = onlyCall();
        // A call to a chosen favourite is sent with service type 1 and that translator's id.
        assertEquals("1 9002", call.get("serviceType").getAsString() + " " + call.get("translatorId").getAsString());
    }

    @Test
    public void telephoneDialoguePartiesAddRedialNoticesLeave() {
        user = register(true, null);  // the 30-minute trial
        Activity main = main();
        ripple(main, R.id.main_rv_face2face);
        Face2FaceConnActivity f2f = open(next(main), Face2FaceConnActivity.class);
        click(f2f, R.id.face2face_bt_call);
        // The accept opens the dialogue directly.
        TelephoneDialogueActivity tele = open(next(f2f), TelephoneDialogueActivity.class);
        RecyclerView rows = tele.findViewById(R.id.tele_rcv);
        assertTrue(rows.getLayoutManager() instanceof LinearLayoutManager);
        // Row 0 is the box, which is still connecting, and row 1 is the translator, who has
        // accepted.
        waitFor(() -> tele.getString(R.string.tele_dialogue_hw_tele).equals(text(tele, R.id.tele_tv_title))
                && status(rows, 0).equals(tele.getString(R.string.hardword_is_connecting))
                && status(rows, 1).equals(tele.getString(R.string.telephone_dialogue_tips_accepted)));
        assertEquals(2, rows.getChildCount());

        click(tele, R.id.tele_dialogue_bt_add_three);
        assertEquals("China", text(tele, R.id.tele_dialogue_tv_native));
        // The Chinese number becomes row 2 and is accepted.
        dial(tele, "13900005555");
        waitFor(() -> rows.getAdapter().getItemCount() == 3
                && status(rows, 2).equals(tele.getString(R.string.telephone_dialogue_tips_accepted)));
        click(tele, R.id.tele_dialogue_bt_add_three);
        dial(tele, "13900005555");
        assertEquals(tele.getString(R.string.unable_repeat_add_phone_num), ShadowToast.getTextOfLatestToast());
        click(tele, R.id.tele_dialogue_ll_select_native);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_select_country_lv)).performItemClick(null, 1, 1);
        assertEquals("United States", text(tele, R.id.tele_dialogue_tv_native));
        // With the US code "1", "12" is dialled as "112" and fails.
        dial(tele, "12");  // not a dialable number: the line fails
        waitFor(() -> rows.getAdapter().getItemCount() == 4
                && status(rows, 3).equals(tele.getString(R.string.telephone_dialogue_tips_fail)));
        View redial = row(rows, 3).findViewById(R.id.telephone_item_bt_third_deal);
        assertEquals(View.VISIBLE, redial.getVisibility());
        // Redialling shows no-accept first and then fails again.
        redial.performClick();
        waitFor(() -> status(rows, 3).equals(tele.getString(R.string.telephone_dialogue_tips_no_accept)));
        waitFor(() -> status(rows, 3).equals(tele.getString(R.string.telephone_dialogue_tips_fail)));
        // The first number is connected and the failed one is listed with its state.
        assertEquals("[[\"8613900005555\",\"connected\"],[\"112\",\"failed\"]]", numbersOf(onlyCall()));

        // 30 minutes of package: the notice comes 10 minutes before the end, then counts the minutes past it.
        TextView tips = tele.findViewById(R.id.tele_dialogue_tv_tips_content);
        // At 20 minutes, 10 before the 30-minute package ends, the almost-finished notice is
        // shown.
        ShadowLooper.idleMainLooper(20, TimeUnit.MINUTES);
        assertTrue(tips.isShown());
        assertEquals(tele.getString(R.string.tele_dialog_package_almost_finished), tips.getText().toString());
        ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
        // The first argument counts minutes past the end: 1 once the package is used up, 2 a
        // minute later. The second argument stays "1.5".
        assertEquals(tele.getString(R.string.tele_dialog_package_finished, "1", "1.5"), tips.getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        assertEquals(tele.getString(R.string.tele_dialog_package_finished, "2", "1.5"), tips.getText().toString());

        click(tele, R.id.tele_tv_title_left);
        // Leaving asks for confirmation, and the right button confirms.
        tapDialog(R.id.common_tv_dialog_right);
        assertTrue(tele.isFinishing());
    }

    /** The three-party call and the dialogue with no cached country list: the add screen fetches it and takes its
     * first country; in the dialogue the numbers from the intent take their slots and a failed one is redialled once the list is there;
     * the package timers end with the screen. */
    @Test
    public void threePartyAndDialogueWithoutCountryListSlotsAndTimers() {
        user = register(true, null);  // the 30-minute trial
        Activity main = main();
        ripple(main, R.id.main_rv_three_telephone);
        ThreeTeleActivity three = open(next(main), ThreeTeleActivity.class);
        click(three, R.id.three_tele_rl_three_tele);
        Intent toAdd = shadowOf(three).getNextStartedActivity();
        // Clearing the cached list makes the add screen fetch it, and the first country, China, is
        // taken.
        SpUtil.putValue(app, "sp_file_en", "countrycode_list", "");
        AddThreeTeleActivity add = open(toAdd, AddThreeTeleActivity.class);
        waitFor(() -> "China".equals(text(add, R.id.add_three_tv_native)));
        // With China's code, "12" becomes a line that fails.
        addNumber(add, "12");  // not a dialable number: the line fails
        click(add, R.id.add_three_bt_complete);
        shadowOf(three).receiveResult(toAdd, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        click(three, R.id.three_tele_bt_call);
        Intent toTele = next(three, TelephoneDialogueActivity.class);

        // The dialogue opens while the country list can't be had.
        SpUtil.putValue(app, "sp_file_en", "countrycode_list", "");
        String api = ApiUrlConfig.baseUrl;
        // The base URL points at port 1 only while the dialogue is set up, so its country-list
        // request fails. It is restored right after, so later requests reach the backend.
        ApiUrlConfig.baseUrl = "http://127.0.0.1:1/%s";
        ActivityController<TelephoneDialogueActivity> screen = Robolectric.buildActivity(TelephoneDialogueActivity.class, toTele).setup();
        ApiUrlConfig.baseUrl = api;
        TelephoneDialogueActivity tele = screen.get();
        RecyclerView rows = tele.findViewById(R.id.tele_rcv);
        String failed = tele.getString(R.string.telephone_dialogue_tips_fail);
        // Row 2, the number passed in the intent, fails.
        waitFor(() -> status(rows, 2).equals(failed));
        row(rows, 2).findViewById(R.id.telephone_item_bt_third_deal).performClick();
        // Without the country list the redial does nothing and the row stays failed.
        assertEquals(failed, status(rows, 2));
        // Opening the country selector fetches the list again, and China is taken.
        click(tele, R.id.tele_dialogue_ll_select_native);  // asks for the list again
        waitFor(() -> "China".equals(text(tele, R.id.tele_dialogue_tv_native)));
        row(rows, 2).findViewById(R.id.telephone_item_bt_third_deal).performClick();
        waitFor(() -> status(rows, 2).equals(tele.getString(R.string.telephone_dialogue_tips_no_accept)));
        waitFor(() -> status(rows, 2).equals(failed));

        // Three more numbers fill the slots.
        for (int i = 1; i <= 3; i++) {
            dial(tele, "1390000777" + i);
            int count = 3 + i;
            waitFor(() -> rows.getAdapter().getItemCount() == count);
        }
        // A fourth extra number is refused with the same toast the add screen gives when it is
        // full.
        dial(tele, "13900007774");
        assertEquals(tele.getString(R.string.add_three_add_phone_num), ShadowToast.getTextOfLatestToast());

        // Ending the screen must stop the package timers. Then 21 minutes, past the 20-minute
        // notice, still leave the tips hidden.
        screen.pause().stop().destroy();
        ShadowLooper.idleMainLooper(21, TimeUnit.MINUTES);
        assertEquals(View.GONE, tele.findViewById(R.id.tele_dialogue_ll_tips).getVisibility());
    }

    /** A push without a subject is passed over; a screen left while its countdown waits hangs the call up and opens no dialogue. */
    @Test
    public void pushWithoutSubjectAndScreenLeftWhileWaiting() throws Exception {
        user = register(true, null);
        Activity main = main();
        // An admin IM session sends device pushes to the user's JID.
        XMPPTCPConnection admin = xmpp("admin", "calls-test");
        admin.connect().login();
        for (String battery : new String[]{"41", "42"}) {
            Message push = new Message(user[2] + "@localhost",
                    "HwStatusMsg:{\"imei\":\"" + user[1] + "\",\"battery\":\"" + battery + "\",\"status\":\"on\"}");
            push.setType(Message.Type.chat);
            // Only the push with battery 42 carries the subject, so the battery text must end at
            // 42.
            if (battery.equals("42")) {
                push.setSubject("TipsMessage");
            }
            admin.sendStanza(push);
        }
        TextView battery = main.findViewById(R.id.main_tv_device_battery_num);
        waitFor(() -> "42".contentEquals(battery.getText()));
        admin.disconnect();

        ActivityController<Face2FaceConnActivity> screen = Robolectric.buildActivity(Face2FaceConnActivity.class).setup();
        click(screen.get(), R.id.face2face_bt_call);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CountDownDialog);
        // Destroying the screen while the countdown waits must cancel the call, open no dialogue,
        // and dismiss the dialog.
        screen.pause().stop().destroy();
        waitFor(() -> "cancelled".equals(onlyCall().get("state").getAsString()));  // hung up as the cancel button does
        Servers.idle(300);
        assertEquals(null, shadowOf(screen.get()).getNextStartedActivity());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A countdown reset after a cancel counts from 59 again; the industry dialog's title follows a tag set after it is made. */
    @Test
    public void countdownResetAndIndustryTitle() {
        // A plain activity is enough to host both dialogs.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CountDownDialog countdown = new CountDownDialog(activity);
        countdown.scheduleTick();
        // Three seconds of ticking are then cancelled and reset. One more second then shows 59, so
        // the reset restarts the countdown.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        countdown.cancelTick();
        countdown.resetCountdown();
        countdown.scheduleTick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        countdown.cancelTick();
        assertEquals("59", digit(countdown, R.id.count_down_dialog_ts_left) + digit(countdown, R.id.count_down_dialog_ts_rigth));

        IndustryDialog industry = new IndustryDialog(activity);
        // The tag is set after the dialog is built. The title must still be the industry title.
        industry.setHwIndustryTag("userCenter");
        assertEquals(activity.getString(R.string.dialog_industry_title), text(industry, R.id.common_tv_title));
    }

    // ---------------------------------------------------------------- fixture

    /** The digit a switcher of the countdown shows (Robolectric's switcher puts every text in its next view). */
    private static String digit(Dialog dialog, int switcher) {
        return ((TextView) ((TextSwitcher) dialog.findViewById(switcher)).getNextView()).getText().toString();
    }

    /** The logged-in user's Main screen, opened as the login opens it, once it has loaded permissions and packages. */
    private Activity main() {
        // Logs in, then makes sure the start data the splash would have fetched is present.
        apiLogin(user[0], true);
        // What the splash loaded before the login (asked again if a request was lost).
        for (int i = 0; i < 3 && !splashLoaded(); i++) {
            AppDataManager.fetchAppConfig(app, null);
            AppDataManager.fetchLanguageList(app, null);
            AppDataManager.fetchCountryCodes(app, null);
            Servers.until(this::splashLoaded, 8000);
        }
        assertTrue(splashLoaded());
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Main loads the permissions and packages. The call screens read both, so the test waits
        // for them.
        waitFor(() -> app.getUserPermission() != null && app.getUserPackageInfo() != null);
        return main;
    }

    private boolean splashLoaded() {
        // Loaded means languages are in memory, the country-code list is cached, and the service
        // config file isn't empty.
        return app.getLanguages() != null && !SpUtil.getString(app, "sp_file_en", "countrycode_list", "").isEmpty()
                && new java.io.File(app.getFilesDir(), "service_config").length() > 0;
    }

    /** Loads what the call screens read as Main does (and the splash's languages), without Main's IM listener. */
    private void loadLikeMain() {
        // Clearing first makes the wait below see freshly fetched values rather than earlier ones.
        app.setUserPermission(null);
        app.setUserPackageInfo(null);
        AppDataManager.fetchLanguageList(app, null);
        AppDataManager.fetchUserPackages(app, null);
        AppDataManager.fetchUserPermissions(app, null);
        waitFor(() -> app.getLanguages() != null && app.getUserPermission() != null
                && app.getUserPackageInfo() != null);
    }

    private List<JsonObject> calls() {
        List<JsonObject> list = new ArrayList<>();
        // Tests that never register, such as the dialog test, still pass through hangUp.
        if (user == null) {
            return list;
        }
        // Keeps only the calls in the backend's state whose userId matches this test's user, since
        // translators and records are shared.
        for (java.util.Map.Entry<String, JsonElement> e : state("calls").entrySet()) {
            if (e.getValue().getAsJsonObject().get("userId").getAsString().equals(user[2])) {
                list.add(e.getValue().getAsJsonObject());
            }
        }
        return list;
    }

    private JsonObject onlyCall() {
        List<JsonObject> calls = calls();
        // Fails unless this user has exactly one call.
        assertEquals(1, calls.size());
        return calls.get(0);
    }

    /** The third-party numbers of a call (and their states once dialled). */
    private static String numbersOf(JsonObject call) {
        // Traced on an example: ["1","calling"] gives ["1"], and ["2","failed"] adds
        // ,["2","failed"]. A comma is added once the builder holds more than "[".
        StringBuilder b = new StringBuilder("[");
        for (JsonElement th : call.getAsJsonArray("thirds")) {
            String state = th.getAsJsonArray().get(1).getAsString();
            b.append(b.length() > 1 ? "," : "").append("[\"").append(th.getAsJsonArray().get(0).getAsString())
                    .append(state.equals("calling") ? "\"]" : "\",\"" + state + "\"]");
        }
        return b.append("]").toString();
    }

    private static void addNumber(Activity add, String number) {
        setText(add, R.id.add_three_et_phone_num, number);
        click(add, R.id.add_three_bt_add);
    }

    private static void dial(Activity tele, String number) {
        setText(tele, R.id.tele_dialogue_et_phone_num, number);
        click(tele, R.id.tele_dialogue_bt_commit);
    }

    /** Clicks a view bound by ButterKnife; its debouncing listener takes the next click only after the looper ran. */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A party's state as its row shows it ("" while the row is not laid out: it is scrolled to). */
    private static String status(RecyclerView rows, int position) {
        // A null holder means the row is not laid out. Scrolling to it lets a later poll find it.
        RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            rows.scrollToPosition(position);
            return "";
        }
        return text(holder.itemView, R.id.telephone_item_tv_status);
    }

    /** The row at position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Lets the scroll lay the row out before its holder is read; the holder is still read
        // without a null check.
        Servers.idle(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
