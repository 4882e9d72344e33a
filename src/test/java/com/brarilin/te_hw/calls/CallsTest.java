package com.brarilin.te_hw.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brarilin.te_hw.R;
import com.brarilin.te_hw.Servers;
import com.brarilin.te_hw.TeApplication;
import com.brarilin.te_hw.activity.addthreetele.AddThreeTeleActivity;
import com.brarilin.te_hw.activity.collecttranslator.CollectTranslatorActivity;
import com.brarilin.te_hw.activity.commonweb.CommonWebViewActivity;
import com.brarilin.te_hw.activity.face2face.Face2FaceConnActivity;
import com.brarilin.te_hw.activity.main.MainActivity;
import com.brarilin.te_hw.activity.telephoneDialogue.TelephoneDialogueActivity;
import com.brarilin.te_hw.activity.threetele.ThreeTeleActivity;
import com.brarilin.te_hw.base.BaseActivity;
import com.brarilin.te_hw.dialog.CallResultDialog;
import com.brarilin.te_hw.dialog.CountDownDialog;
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
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Jobs C1-C4 (face to face, three-party call, favourite translators, the telephone dialogue) and the gates of a call. */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {
    private final TeApplication app = (TeApplication) RuntimeEnvironment.getApplication();
    private String[] user;  // phone, imei, userId

    @Before
    public void freshProcess() {
        BackendChainTest.freshIm();
    }

    /** Translators are shared: every call of this test's user is hung up. */
    @After
    public void hangUp() {
        for (JsonObject call : calls()) {
            if (call.get("state").getAsString().matches("calling|accepted|talking")) {
                Servers.get("debug/hangup?flowId=" + call.get("flowId").getAsString());
            }
        }
    }

    @Test
    public void c1FaceToFaceFromMain() {
        user = BackendChainTest.register(true, "3");  // the half-year package (VVIP) may choose the industry
        Activity main = main();
        ripple(main, R.id.main_rv_face2face);
        Face2FaceConnActivity f2f = open(next(main), Face2FaceConnActivity.class);
        TextView availability = f2f.findViewById(R.id.face2face_tv_online_translators_num);
        assertTrue(Servers.until(() -> text(f2f, R.id.common_tv_src_language).equals("Chinese")
                && f2f.getString(R.string.translator_adequate).contentEquals(availability.getText()), 10000));

        click(f2f, R.id.common_iv_lan_change);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        LoopView src = popup.getContentView().findViewById(R.id.main_fg_lv_select_lan_src);
        LoopView tar = popup.getContentView().findViewById(R.id.main_fg_lv_select_lan_tar);
        src.setInitPosition(2);
        tar.setInitPosition(2);
        popup.getContentView().findViewById(R.id.main_fg_tv_select_lan_finish).performClick();
        assertEquals(f2f.getString(R.string.main_fg_lan_cannot_equal), ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isShowing());
        tar.setInitPosition(0);
        popup.getContentView().findViewById(R.id.main_fg_tv_select_lan_finish).performClick();
        assertFalse(popup.isShowing());
        assertEquals("Japanese", text(f2f, R.id.common_tv_src_language));
        assertEquals("Chinese", text(f2f, R.id.common_tv_tar_language));
        assertEquals("3", SpUtil.getString(f2f, "sp_file", "src_languageid", ""));
        // Only Sato Yuki speaks Japanese and Chinese.
        assertTrue(Servers.until(() -> f2f.getString(R.string.translator_busy).contentEquals(availability.getText()), 10000));

        click(f2f, R.id.face2face_rl_service_type);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_industry_lv)).performItemClick(null, 2, 2);
        assertEquals("Medical", text(f2f, R.id.face2face_tv_service_type));

        click(f2f, R.id.face2face_bt_call);
        assertTrue(Servers.until(() -> ShadowDialog.getLatestDialog() instanceof CountDownDialog, 10000));
        Intent dialogue = next(f2f);
        assertEquals(TelephoneDialogueActivity.class.getName(), dialogue.getComponent().getClassName());
        JsonObject call = onlyCall();
        assertEquals(call.get("flowId").getAsString(), dialogue.getBundleExtra(BaseActivity.BUNDLE).getString("flow_id"));
        assertEquals("Sato Yuki", dialogue.getBundleExtra(BaseActivity.BUNDLE).getString("translator_info"));
        assertEquals("9003", call.get("translatorId").getAsString());
        assertEquals("3 1 3", call.get("sourceLang").getAsString() + " " + call.get("targetLang").getAsString()
                + " " + call.get("tag").getAsString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(f2f.isFinishing());
    }

    /** No translator (code 300002) offers a recall; the countdown runs, times out and hangs up; cancel hangs up. */
    @Test
    public void c1NoTranslatorCountdownTimeoutAndCancel() {
        // Logged in, but with no IM listener (Main not opened) no accept reaches the app, so the countdown runs out.
        user = BackendChainTest.register(true, null);
        BackendChainTest.imLogin(app, user[0]);
        loadLikeMain();
        SpUtil.putValue(app, "sp_file", "src_languageid", "7");
        SpUtil.putValue(app, "sp_file", "tar_languageid", "8");
        Face2FaceConnActivity f2f = Robolectric.buildActivity(Face2FaceConnActivity.class).setup().get();
        TextView availability = f2f.findViewById(R.id.face2face_tv_online_translators_num);
        assertTrue(Servers.until(() -> f2f.getString(R.string.translator_absent).contentEquals(availability.getText()), 10000));
        click(f2f, R.id.face2face_bt_call);
        assertTrue(Servers.until(() -> ShadowDialog.getLatestDialog() instanceof CallResultDialog, 10000));
        Dialog noTranslator = ShadowDialog.getLatestDialog();
        assertEquals(f2f.getString(R.string.call_no_translator), ((TextView) noTranslator.findViewById(R.id.call_result_tv_content_bottom)).getText().toString());
        noTranslator.findViewById(R.id.call_result_tv_dialog_right).performClick();
        assertTrue(Servers.until(() -> ShadowDialog.getLatestDialog() != noTranslator && ShadowDialog.getLatestDialog() instanceof CallResultDialog, 10000));
        assertEquals(0, calls().size());

        SpUtil.putValue(app, "sp_file", "src_languageid", "1");
        SpUtil.putValue(app, "sp_file", "tar_languageid", "2");
        Face2FaceConnActivity f2f2 = Robolectric.buildActivity(Face2FaceConnActivity.class).setup().get();
        click(f2f2, R.id.face2face_bt_call);
        assertTrue(Servers.until(() -> ShadowDialog.getLatestDialog() instanceof CountDownDialog, 10000));
        Dialog countdown = ShadowDialog.getLatestDialog();
        // The dialog counts 60 seconds down, then ends.
        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
        assertTrue(countdown.isShowing());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(countdown.isShowing());
        Dialog recall = ShadowDialog.getLatestDialog();
        assertEquals(f2f.getString(R.string.call_over_time_recall), ((TextView) recall.findViewById(R.id.call_result_tv_content_top)).getText().toString());
        assertTrue(Servers.until(() -> "cancelled".equals(onlyCall().get("state").getAsString()), 10000));

        recall.findViewById(R.id.call_result_tv_dialog_right).performClick();
        assertTrue(Servers.until(() -> ShadowDialog.getLatestDialog() instanceof CountDownDialog && calls().size() == 2, 10000));
        Dialog second = ShadowDialog.getLatestDialog();
        second.findViewById(R.id.count_down_dialog_tv_cancle).performClick();
        assertFalse(second.isShowing());
        assertTrue(Servers.until(() -> calls().stream().allMatch(c -> "cancelled".equals(c.get("state").getAsString())), 10000));
    }

    /** No call permission (an open order), no usable package, and a chosen translator without the VIP permission are refused. */
    @Test
    public void callRefusedWithoutPermissionPackageOrVip() {
        user = BackendChainTest.register(true, null);
        BackendChainTest.imLogin(app, user[0]);
        loadLikeMain();
        // While the screen keeps the permissions it loaded, the box uses up the 30-minute trial.
        boxMinutes(30);
        AppDataManager.fetchUserPackages(app, null);
        assertTrue(Servers.until(() -> "UseUp".equals(app.getUserPackageInfo().getList().get(0).getPkgStatus()), 10000));
        Face2FaceConnActivity f2f = Robolectric.buildActivity(Face2FaceConnActivity.class).setup().get();
        click(f2f, R.id.face2face_bt_call);
        Dialog buy = ShadowDialog.getLatestDialog();
        assertEquals(f2f.getString(R.string.common_user_no_buy_package), ((TextView) buy.findViewById(R.id.common_tv_content_top)).getText().toString());
        buy.findViewById(R.id.common_tv_dialog_right).performClick();
        Intent web = shadowOf(f2f).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getBundleExtra(BaseActivity.BUNDLE).getString("web_url").contains("static/model/hw_package/package.html"));

        boxMinutes(1);  // one minute more than the package: an open order, so no call permission
        loadLikeMain();
        click(f2f, R.id.face2face_bt_call);
        assertEquals("没有呼叫权限", ShadowToast.getTextOfLatestToast());
        assertEquals(31, calls().size());

        // Another user buys VIP minutes and keeps a favourite translator on the web while the app still holds
        // the permissions it loaded before: calling that translator needs the VIP permission.
        user = BackendChainTest.register(true, null);
        BackendChainTest.imLogin(app, user[0]);
        loadLikeMain();
        String order = Servers.get("pay/createOrder?userId=" + user[2] + "&goodsId=2&channel=wx").get("orderCode").getAsString();
        Servers.post("wxPay/paySuccess", "userId", user[2], "orderCode", order);
        Servers.post("user/collectTranslator", "userId", user[2], "translatorId", "9002", "type", "collect");
        CollectTranslatorActivity favourites = Robolectric.buildActivity(CollectTranslatorActivity.class).setup().get();
        RecyclerView list = favourites.findViewById(R.id.common_crlv_list);
        assertTrue(Servers.until(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1, 10000));
        list.getChildAt(0).findViewById(R.id.ad_collect_translator_iv_call).performClick();
        assertEquals(favourites.getString(R.string.user_vip_permission_open),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.common_tv_content_top)).getText().toString());
        Servers.idle(300);
        assertEquals(0, calls().size());
    }

    @Test
    public void c2ThreePartyCallPassesTheAddedNumbers() {
        user = BackendChainTest.register(true, null);
        Activity main = main();
        ripple(main, R.id.main_rv_three_telephone);
        ThreeTeleActivity three = open(next(main), ThreeTeleActivity.class);
        assertEquals("Chinese English", text(three, R.id.common_tv_src_language) + " " + text(three, R.id.common_tv_tar_language));
        click(three, R.id.three_tele_rl_three_tele);
        Intent toAdd = shadowOf(three).getNextStartedActivity();
        AddThreeTeleActivity add = open(toAdd, AddThreeTeleActivity.class);
        assertEquals("China", text(add, R.id.add_three_tv_native));
        addNumber(add, "  ");
        assertEquals(add.getString(R.string.phone_empty), ShadowToast.getTextOfLatestToast());
        addNumber(add, "13900001111");
        addNumber(add, "13900001111");
        assertEquals(add.getString(R.string.unable_repeat_add_phone_num), ShadowToast.getTextOfLatestToast());
        click(add, R.id.add_three_ll_select_native);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_select_country_lv)).performItemClick(null, 1, 1);
        assertEquals("United States", text(add, R.id.add_three_tv_native));
        addNumber(add, "5550002222");
        addNumber(add, "5550003333");
        addNumber(add, "5550004444");
        assertEquals(add.getString(R.string.add_three_add_phone_num), ShadowToast.getTextOfLatestToast());
        ListView numbers = add.findViewById(R.id.add_three_lv);
        assertEquals(3, numbers.getAdapter().getCount());
        numbers.getOnItemLongClickListener().onItemLongClick(numbers, null, 2, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.common_select_bt_top).performClick();
        assertEquals(2, numbers.getAdapter().getCount());
        click(add, R.id.add_three_bt_complete);
        shadowOf(three).receiveResult(toAdd, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        assertEquals(three.getString(R.string.three_tele_tv_haved_add_num, "2"), text(three, R.id.three_tele_tv_three_tele_hint));

        click(three, R.id.three_tele_bt_call);
        Intent dialogue = next(three);
        assertEquals(TelephoneDialogueActivity.class.getName(), dialogue.getComponent().getClassName());
        Bundle bundle = dialogue.getBundleExtra(BaseActivity.BUNDLE);
        assertEquals("8613900001111,15550002222", bundle.getString("third_phone_num"));
        JsonObject call = onlyCall();
        assertEquals(call.get("flowId").getAsString(), bundle.getString("flow_id"));
        assertEquals("[[\"8613900001111\"],[\"15550002222\"]]", numbersOf(call));
    }

    @Test
    public void c3FavouritesListedCalledAndRemoved() {
        user = BackendChainTest.register(true, "2");  // VIP minutes: favourites and calling a chosen translator
        for (String id : new String[]{"9001", "9002", "9003", "9004", "9005", "9006"}) {
            Servers.post("user/collectTranslator", "userId", user[2], "translatorId", id, "type", "collect");
            Servers.idle(5);  // the newest is listed first
        }
        Activity main = main();
        ripple(main, R.id.main_rv_collect_transltor);
        CollectTranslatorActivity favourites = open(next(main), CollectTranslatorActivity.class);
        RecyclerView list = favourites.findViewById(R.id.common_crlv_list);
        assertTrue(Servers.until(() -> list.getAdapter().getItemCount() == 6, 10000));
        assertEquals(favourites.getString(R.string.common_online),
                ((TextView) row(list, 0).findViewById(R.id.ad_collect_translator_tv_online)).getText().toString());
        SwipyRefreshLayout layout = favourites.findViewById(R.id.common_srv_list);
        pull(list, layout, false);
        assertTrue(Servers.until(() -> favourites.getString(R.string.common_no_more_data).equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(6, list.getAdapter().getItemCount());
        pull(list, layout, true);
        assertTrue(Servers.until(() -> !layout.isRefreshing() && list.getAdapter().getItemCount() == 6, 10000));

        // Removing: the first row is the last one kept (Hans Mueller, 9006).
        assertEquals("Hans Mueller", ((TextView) row(list, 0).findViewById(R.id.ad_collect_translator_tv_name)).getText().toString());
        row(list, 0).findViewById(R.id.ad_collect_translator_ll).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_select_bt_top).performClick();
        assertTrue(Servers.until(() -> list.getAdapter().getItemCount() == 5, 10000));
        assertFalse(Servers.get("debug/user?phone=" + user[0]).getAsJsonObject("data").getAsJsonObject("favourites").has("9006"));

        // Calling the next one, John Smith (9002 is fourth from the top now).
        View row = row(list, 3);
        assertEquals("John Smith", ((TextView) row.findViewById(R.id.ad_collect_translator_tv_name)).getText().toString());
        row.findViewById(R.id.ad_collect_translator_iv_call).performClick();
        Intent dialogue = next(favourites);
        assertEquals(TelephoneDialogueActivity.class.getName(), dialogue.getComponent().getClassName());
        assertEquals("John Smith", dialogue.getBundleExtra(BaseActivity.BUNDLE).getString("translator_info"));
        JsonObject call = onlyCall();
        assertEquals("1 9002", call.get("serviceType").getAsString() + " " + call.get("translatorId").getAsString());
    }

    @Test
    public void c4TelephoneDialoguePartiesAddRedialNoticesLeave() {
        user = BackendChainTest.register(true, null);  // the 30-minute trial
        Activity main = main();
        ripple(main, R.id.main_rv_face2face);
        Face2FaceConnActivity f2f = open(next(main), Face2FaceConnActivity.class);
        click(f2f, R.id.face2face_bt_call);
        TelephoneDialogueActivity tele = open(next(f2f), TelephoneDialogueActivity.class);
        RecyclerView rows = tele.findViewById(R.id.tele_rcv);
        assertTrue(rows.getLayoutManager() instanceof LinearLayoutManager);
        assertTrue(Servers.until(() -> tele.getString(R.string.tele_dialogue_hw_tele).equals(text(tele, R.id.tele_tv_title))
                && status(rows, 0).equals(tele.getString(R.string.hardword_is_connecting))
                && status(rows, 1).equals(tele.getString(R.string.telephone_dialogue_tips_accepted)), 10000));
        assertEquals(2, rows.getChildCount());

        click(tele, R.id.tele_dialogue_bt_add_three);
        assertEquals("China", text(tele, R.id.tele_dialogue_tv_native));
        dial(tele, "13900005555");
        assertTrue(Servers.until(() -> rows.getAdapter().getItemCount() == 3
                && status(rows, 2).equals(tele.getString(R.string.telephone_dialogue_tips_accepted)), 10000));
        click(tele, R.id.tele_dialogue_bt_add_three);
        dial(tele, "13900005555");
        assertEquals(tele.getString(R.string.unable_repeat_add_phone_num), ShadowToast.getTextOfLatestToast());
        click(tele, R.id.tele_dialogue_ll_select_native);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_select_country_lv)).performItemClick(null, 1, 1);
        assertEquals("United States", text(tele, R.id.tele_dialogue_tv_native));
        dial(tele, "12");  // not a dialable number: the line fails
        assertTrue(Servers.until(() -> rows.getAdapter().getItemCount() == 4
                && status(rows, 3).equals(tele.getString(R.string.telephone_dialogue_tips_fail)), 10000));
        View redial = row(rows, 3).findViewById(R.id.telephone_item_bt_third_deal);
        assertEquals(View.VISIBLE, redial.getVisibility());
        redial.performClick();
        assertTrue(Servers.until(() -> status(rows, 3).equals(tele.getString(R.string.telephone_dialogue_tips_no_accept)), 10000));
        assertTrue(Servers.until(() -> status(rows, 3).equals(tele.getString(R.string.telephone_dialogue_tips_fail)), 10000));
        assertEquals("[[\"8613900005555\",\"connected\"],[\"112\",\"failed\"]]", numbersOf(onlyCall()));

        // 30 minutes of package: the notice comes 10 minutes before the end, then counts the minutes past it.
        TextView tips = tele.findViewById(R.id.tele_dialogue_tv_tips_content);
        ShadowLooper.idleMainLooper(20, TimeUnit.MINUTES);
        assertTrue(tips.isShown());
        assertEquals(tele.getString(R.string.tele_dialog_package_almost_finished), tips.getText().toString());
        ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
        assertEquals(tele.getString(R.string.tele_dialog_package_finished, "1", "1.5"), tips.getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        assertEquals(tele.getString(R.string.tele_dialog_package_finished, "2", "1.5"), tips.getText().toString());

        click(tele, R.id.tele_tv_title_left);
        ShadowDialog.getLatestDialog().findViewById(R.id.common_tv_dialog_right).performClick();
        assertTrue(tele.isFinishing());
    }

    // ---------------------------------------------------------------- fixture

    /** The logged-in user's Main screen, opened as the login opens it, once it has loaded permissions and packages. */
    private Activity main() {
        BackendChainTest.imLogin(app, user[0]);
        // What the splash loaded before the login (asked again if a request was lost).
        for (int i = 0; i < 3 && !splashLoaded(); i++) {
            AppDataManager.fetchAppConfig(app, null);
            AppDataManager.fetchLanguageList(app, null);
            AppDataManager.fetchCountryCodes(app, null);
            Servers.until(this::splashLoaded, 8000);
        }
        assertTrue(splashLoaded());
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Servers.until(() -> app.getUserPermission() != null && app.getUserPackageInfo() != null, 10000));
        return main;
    }

    private boolean splashLoaded() {
        return app.getLanguages() != null && !SpUtil.getString(app, "sp_file_en", "countrycode_list", "").isEmpty()
                && new java.io.File(app.getFilesDir(), "service_config").length() > 0;
    }

    /** Loads what the call screens read as Main does (and the splash's languages), without Main's IM listener. */
    private void loadLikeMain() {
        app.setUserPermission(null);
        app.setUserPackageInfo(null);
        AppDataManager.fetchLanguageList(app, null);
        AppDataManager.fetchUserPackages(app, null);
        AppDataManager.fetchUserPermissions(app, null);
        assertTrue(Servers.until(() -> app.getLanguages() != null && app.getUserPermission() != null
                && app.getUserPackageInfo() != null, 10000));
    }

    /** The box places and ends one-minute calls. */
    private void boxMinutes(int n) {
        for (int i = 0; i < n; i++) {
            Servers.get("debug/hangup?flowId=" + Servers.get("debug/boxCall?imei=" + user[1] + "&sourceLang=1&targetLang=2")
                    .getAsJsonObject("data").get("flowId").getAsString());
        }
    }

    private List<JsonObject> calls() {
        List<JsonObject> list = new ArrayList<>();
        if (user == null) {
            return list;
        }
        for (java.util.Map.Entry<String, JsonElement> e : Servers.get("debug/state").getAsJsonObject("data")
                .getAsJsonObject("calls").entrySet()) {
            if (e.getValue().getAsJsonObject().get("userId").getAsString().equals(user[2])) {
                list.add(e.getValue().getAsJsonObject());
            }
        }
        return list;
    }

    private JsonObject onlyCall() {
        List<JsonObject> calls = calls();
        assertEquals(1, calls.size());
        return calls.get(0);
    }

    /** The third-party numbers of a call (and their states once dialled). */
    private static String numbersOf(JsonObject call) {
        StringBuilder b = new StringBuilder("[");
        for (JsonElement th : call.getAsJsonArray("thirds")) {
            String state = th.getAsJsonArray().get(1).getAsString();
            b.append(b.length() > 1 ? "," : "").append("[\"").append(th.getAsJsonArray().get(0).getAsString())
                    .append(state.equals("calling") ? "\"]" : "\",\"" + state + "\"]");
        }
        return b.append("]").toString();
    }

    private static void addNumber(Activity add, String number) {
        ((EditText) add.findViewById(R.id.add_three_et_phone_num)).setText(number);
        click(add, R.id.add_three_bt_add);
    }

    private static void dial(Activity tele, String number) {
        ((EditText) tele.findViewById(R.id.tele_dialogue_et_phone_num)).setText(number);
        click(tele, R.id.tele_dialogue_bt_commit);
    }

    /** Clicks a view bound by ButterKnife; its debouncing listener takes the next click only after the looper ran. */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A party's state as its row shows it ("" while the row is not laid out: it is scrolled to). */
    private static String status(RecyclerView rows, int position) {
        RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            rows.scrollToPosition(position);
            return "";
        }
        return ((TextView) holder.itemView.findViewById(R.id.telephone_item_tv_status)).getText().toString();
    }

    /** The row at position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        Servers.idle(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static <T extends Activity> T open(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Clicks a RippleView and waits for its completion. */
    private static void ripple(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Servers.idle(500);
    }

    /** The next activity started, waiting for the backend's (and the translator's) answer. */
    private static Intent next(Activity activity) {
        assertTrue(Servers.until(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000));
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A finger pull on the layout, down from the top or up from the bottom of the list. */
    private static void pull(RecyclerView list, SwipyRefreshLayout layout, boolean down) {
        list.scrollToPosition(down ? 0 : list.getAdapter().getItemCount() - 1);
        Servers.idle(200);
        float dp = layout.getResources().getDisplayMetrics().density;
        float x = layout.getWidth() / 2f;
        float from = down ? 20 * dp : layout.getHeight() - 20 * dp;
        float to = from + (down ? 100 : -100) * dp;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, (from + to) / 2, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, to, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, to, 0));
    }
}
