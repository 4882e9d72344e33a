package com.brarilin.te_hw.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brarilin.te_hw.R;
import com.brarilin.te_hw.Servers;
import com.brarilin.te_hw.TeApplication;
import com.brarilin.te_hw.activity.commonweb.CommonWebViewActivity;
import com.brarilin.te_hw.activity.main.MainActivity;
import com.brarilin.te_hw.activity.splash.SplashActivity;
import com.brarilin.te_hw.activity.telerecords.TeleRecordsActivity;
import com.brarilin.te_hw.activity.telerecords.TeleRecordsBean;
import com.brarilin.te_hw.activity.telerecordsdetail.TeleRecordsDetailActivity;
import com.brarilin.te_hw.activity.userpackage.UserPackageActivity;
import com.brarilin.te_hw.activity.userpackage.UserPackageUseDetailActivity;
import com.brarilin.te_hw.util.AppDataManager;
import com.brarilin.te_hw.util.Md5Utils;
import com.google.gson.JsonObject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** R1-R4: call records, their detail, packages and a package's usage, on records and packages made in the backend. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
    private static final Random RANDOM = new Random();
    private String phone;
    private String userId;
    private String imei;

    @Test
    public void recordsTabsListAppAndBoxCalls() {
        logInNewUserWithBox();
        appCall("");
        boxCalls(1);
        TeleRecordsActivity records = Robolectric.buildActivity(TeleRecordsActivity.class,
                new Intent(app(), TeleRecordsActivity.class)).setup().get();
        RecyclerView appList = list(records, "app");
        assertTrue(Servers.until(() -> appList.getAdapter().getItemCount() == 1, 10000));
        records.findViewById(R.id.tele_records_tv_tb).performClick();
        Servers.idle(300);
        RecyclerView hwList = list(records, "hw");
        assertTrue(Servers.until(() -> hwList.getAdapter().getItemCount() == 1, 10000));
        assertTrue(records.getSupportFragmentManager().findFragmentByTag("app").isHidden());
        Servers.idle(300);
        assertFalse(text(hwList.findViewHolderForAdapterPosition(0).itemView, R.id.ad_tele_records_tv_name).isEmpty());
    }

    @Test
    public void recordsPageAtTheBottomStopAtTheTotalAndReloadAtTheTop() {
        logInNewUserWithBox();
        boxCalls(21);
        TeleRecordsActivity records = Robolectric.buildActivity(TeleRecordsActivity.class,
                new Intent(app(), TeleRecordsActivity.class)).setup().get();
        records.findViewById(R.id.tele_records_tv_tb).performClick();
        Servers.idle(300);
        RecyclerView hwList = list(records, "hw");
        assertPaging(hwList, (SwipyRefreshLayout) hwList.getParent());
    }

    @Test
    public void recordRowOpensDetailThatCollectsTheTranslator() {
        logInNewUserWithBox();
        appCall("8613800138000");
        boxCalls(1);
        TeleRecordsActivity records = Robolectric.buildActivity(TeleRecordsActivity.class,
                new Intent(app(), TeleRecordsActivity.class)).setup().get();
        RecyclerView appList = list(records, "app");
        assertTrue(Servers.until(() -> appList.getAdapter().getItemCount() == 1, 10000));
        Intent open = click(records, appList.findViewHolderForAdapterPosition(0).itemView);
        assertEquals(TeleRecordsDetailActivity.class.getName(), open.getComponent().getClassName());
        TeleRecordsBean bean = open.getBundleExtra("bundle").getParcelable("tele_records_bean");
        TeleRecordsDetailActivity detail = Robolectric.buildActivity(TeleRecordsDetailActivity.class, open).setup().get();
        assertEquals(bean.getNickName(), text(detail, R.id.tele_records_detail_tv_name));
        assertEquals("Chinese->English", text(detail, R.id.tele_records_detail_tv_lan));
        ListView phones = detail.findViewById(R.id.tele_records_detail_lv_phone);
        assertEquals(1, phones.getAdapter().getCount());
        View phoneRow = phones.getAdapter().getView(0, null, phones);
        assertEquals("8613800138000", text(phoneRow, R.id.telephone_info_tv_phone_num));
        assertEquals("China", text(phoneRow, R.id.telephone_info_tv_phone_address));

        // The trial package may not keep favourites: the server refuses and nothing is kept.
        detail.findViewById(R.id.tele_records_detail_bt_collect).performClick();
        assertTrue(Servers.until(() -> app().getString(R.string.common_net_busy).equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(favourites().has(bean.getTranslatorId()));
        // With a VIP package bought (paid order) the translator is collected.
        String order = Servers.get("pay/createOrder?userId=" + userId + "&goodsId=2&channel=ali").get("orderId").getAsString();
        assertEquals("1", Servers.post("alipay/callbackFromClient", "userId", userId, "orderId", order).get("result").getAsString());
        detail.findViewById(R.id.tele_records_detail_bt_collect).performClick();
        assertTrue(Servers.until(() -> app().getString(R.string.tele_records_detail_collected).equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(favourites().has(bean.getTranslatorId()));

        // A box record opens the same screen, marked as from the box.
        records.findViewById(R.id.tele_records_tv_tb).performClick();
        Servers.idle(300);
        RecyclerView hwList = list(records, "hw");
        assertTrue(Servers.until(() -> hwList.getAdapter().getItemCount() == 1, 10000));
        Intent openHw = click(records, hwList.findViewHolderForAdapterPosition(0).itemView);
        assertEquals("HW", openHw.getBundleExtra("bundle").getString("From"));
        TeleRecordsDetailActivity hwDetail = Robolectric.buildActivity(TeleRecordsDetailActivity.class, openHw).setup().get();
        assertEquals(0, ((ListView) hwDetail.findViewById(R.id.tele_records_detail_lv_phone)).getAdapter().getCount());
    }

    @Test
    public void packagesShowTheNoPackageBannerWhenNoneIsUsableAndBuyButtonsOpenThePackagePage() {
        logInNewUserWithBox();
        UserPackageActivity packages = Robolectric.buildActivity(UserPackageActivity.class,
                new Intent(app(), UserPackageActivity.class)).setup().get();
        RecyclerView list = packages.findViewById(R.id.common_crlv_list);
        assertTrue(Servers.until(() -> list.getAdapter().getItemCount() == 1, 10000));
        View banner = packages.findViewById(R.id.user_package_ll_no_user_package);
        assertEquals(View.GONE, banner.getVisibility());
        boxCalls(30); // a minute each: the 30 minutes of the trial package are used up
        pull(list, (SwipyRefreshLayout) list.getParent(), true);
        assertTrue(Servers.until(() -> banner.getVisibility() == View.VISIBLE, 10000));
        assertEquals(1, list.getAdapter().getItemCount());
        for (int button : new int[]{R.id.user_package_bt_buy_package, R.id.user_package_bt_go_buy_package}) {
            Intent web = click(packages, packages.findViewById(button));
            assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
            assertTrue(web.getBundleExtra("bundle").getString("web_url").startsWith(Servers.server() + "/static/model/hw_package/package.html"));
        }
    }

    @Test
    public void packageUsagePagesAtTheBottomStopsAtTheTotalAndReloadsAtTheTop() {
        logInNewUserWithBox();
        boxCalls(21);
        UserPackageActivity packages = Robolectric.buildActivity(UserPackageActivity.class,
                new Intent(app(), UserPackageActivity.class)).setup().get();
        RecyclerView pkgList = packages.findViewById(R.id.common_crlv_list);
        assertTrue(Servers.until(() -> pkgList.getAdapter().getItemCount() == 1, 10000));
        Intent open = click(packages, pkgList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.user_package_item_ll_detail));
        assertEquals(UserPackageUseDetailActivity.class.getName(), open.getComponent().getClassName());
        UserPackageUseDetailActivity usage = Robolectric.buildActivity(UserPackageUseDetailActivity.class, open).setup().get();
        RecyclerView list = usage.findViewById(R.id.common_crlv_list);
        assertPaging(list, (SwipyRefreshLayout) list.getParent());
    }

    /** 21 rows on the server, 20 a page: a bottom pull loads the 21st, the next one only says so, a top pull reloads. */
    private static void assertPaging(RecyclerView list, SwipyRefreshLayout layout) {
        assertTrue(Servers.until(() -> list.getAdapter().getItemCount() == 20, 10000));
        pull(list, layout, false);
        assertTrue(Servers.until(() -> list.getAdapter().getItemCount() == 21 && !layout.isRefreshing(), 10000));
        ShadowToast.reset();
        pull(list, layout, false);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.common_no_more_data), ShadowToast.getTextOfLatestToast());
        assertFalse(layout.isRefreshing());
        Servers.idle(500);
        assertEquals(21, list.getAdapter().getItemCount());
        pull(list, layout, true);
        assertTrue(layout.isRefreshing());
        assertTrue(Servers.until(() -> list.getAdapter().getItemCount() == 20 && !layout.isRefreshing(), 10000));
    }

    /** A finger pull on the layout, down from the top or up from the bottom of the list (scrolled to that end first). */
    private static void pull(RecyclerView list, SwipyRefreshLayout layout, boolean down) {
        list.scrollToPosition(down ? 0 : list.getAdapter().getItemCount() - 1);
        Servers.idle(200);
        assertFalse(list.canScrollVertically(down ? -1 : 1));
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

    private static Intent click(Activity activity, View view) {
        view.performClick();
        assertTrue(Servers.until(() -> shadowOf(activity).peekNextStartedActivity() != null, 2000));
        return shadowOf(activity).getNextStartedActivity();
    }

    private static RecyclerView list(FragmentActivity activity, String tab) {
        return activity.getSupportFragmentManager().findFragmentByTag(tab).getView().findViewById(R.id.common_rcy_no_title_crlv_list);
    }

    private static String text(Object in, int id) {
        View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static TeApplication app() {
        return (TeApplication) RuntimeEnvironment.getApplication();
    }

    /** Registers a new user through the backend, binds a new box and logs in as the app does on start with stored credentials. */
    private void logInNewUserWithBox() {
        Servers.start();
        phone = "13" + String.format("%09d", RANDOM.nextInt(1000000000));
        String password = "secret" + RANDOM.nextInt(1000);
        Servers.post("user/sendIdentifyCode", "phone", phone, "scene", "Register");
        String code = data(Servers.get("debug/lastCode?phone=" + phone)).get("code").getAsString();
        userId = data(Servers.post("user/register", "phone", phone, "scene", "Register", "code", code,
                "password", Md5Utils.md5(password))).get("userId").getAsString();
        imei = "86" + String.format("%013d", (long) (RANDOM.nextDouble() * 1e13));
        data(Servers.get("debug/addBox?imei=" + imei));
        data(Servers.post("user/bind", "userId", userId, "type", "Bind", "imei", imei));
        AppDataManager.saveUserData(app(), phone, password);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(Servers.until(() -> shadowOf(splash).peekNextStartedActivity() != null, 15000));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Servers.until(() -> !app().getLanguages().isEmpty(), 5000));
    }

    /** An app call (languages 1 -> 2, optional third number) hung up once the conference is up. */
    private void appCall(String third) {
        String flowId = data(Servers.post("appcall/call", "userId", userId, "serviceType", "4", "sourceLanguageId", "1",
                "targetLanguageId", "2", "thridPhone", third)).get("flowId").getAsString();
        assertTrue(Servers.until(() -> "talking".equals(data(Servers.get("debug/state")).getAsJsonObject("calls")
                .getAsJsonObject(flowId).get("state").getAsString()), 10000));
        data(Servers.post("appcall/hungup", "userId", userId, "flowId", flowId));
    }

    /** Calls placed from the box and hung up there, a minute of the package each. */
    private void boxCalls(int n) {
        for (int i = 0; i < n; i++) {
            String flowId = data(Servers.get("debug/boxCall?imei=" + imei + "&sourceLang=1&targetLang=2")).get("flowId").getAsString();
            data(Servers.get("debug/hangup?flowId=" + flowId));
        }
    }

    private JsonObject favourites() {
        return data(Servers.get("debug/user?phone=" + phone)).getAsJsonObject("favourites");
    }

    private static JsonObject data(JsonObject reply) {
        assertEquals(reply.toString(), "1", reply.get("result").getAsString());
        return reply.getAsJsonObject("data");
    }
}
