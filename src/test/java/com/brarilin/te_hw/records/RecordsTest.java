/*
 * Robolectric tests that drive the call-record and package screens against the backend reached
 * through Servers. Each test first calls logInNewUserWithBox, which registers a user with a box,
 * fills the phone, userId and imei fields and logs in through SplashActivity. It then creates
 * calls or paid orders at the server before it builds the activity, so the screen's first load
 * already sees them. Lists fill after the screen is up, which is why the checks wait on adapter
 * counts. The record screen keeps one fragment per tag, "app" and "hw", and list() turns a tag
 * into its RecyclerView. assertPaging holds the paging scenario that the box tab and the package
 * usage list share.
 */
package com.brarilin.te_hw.records;

import static com.brarilin.te_hw.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.brarilin.te_hw.R;
import com.brarilin.te_hw.Servers;
import com.brarilin.te_hw.activity.main.MainActivity;
import com.brarilin.te_hw.activity.splash.SplashActivity;
import com.brarilin.te_hw.activity.telerecords.TeleRecordsActivity;
import com.brarilin.te_hw.activity.telerecords.TeleRecordsBean;
import com.brarilin.te_hw.activity.telerecordsdetail.TeleRecordsDetailActivity;
import com.brarilin.te_hw.activity.telerecordsdetail.TelephoneInfoBean;
import com.brarilin.te_hw.activity.userpackage.UserPackageActivity;
import com.brarilin.te_hw.activity.userpackage.UserPackageUseDetailActivity;
import com.brarilin.te_hw.adapter.TeleRecordsAdapter;
import com.brarilin.te_hw.adapter.TelephoneInfoAdapter;
import com.brarilin.te_hw.util.AppDataManager;
import com.brarilin.te_hw.util.AppUtils;
import com.brarilin.te_hw.widget.CommonRecyclerListView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Call records, their detail, packages and a package's usage, on records and packages made in the backend. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
    /**
     * Set by logInNewUserWithBox and read by the helpers below. JUnit makes a new instance for
     * every test, so each test must call that method before anything reads these fields.
     */
    private String phone;
    private String userId;
    /**
     * The box bound to the new user; it is passed to boxCalls, which adds records for that box.
     */
    private String imei;

    /**
     * One app call and one box call give each tab exactly one row. Tapping the box header must
     * hide the "app" fragment rather than remove it, which the isHidden check proves.
     */
    @Test
    public void recordsTabsListAppAndBoxCalls() {
        logInNewUserWithBox();
        // An empty third number still yields one app record.
        appCall("");
        boxCalls(imei, 1);
        TeleRecordsActivity records = Robolectric.buildActivity(TeleRecordsActivity.class,
                new Intent(app(), TeleRecordsActivity.class)).setup().get();
        RecyclerView appList = list(records, "app");
        waitFor(() -> appList.getAdapter().getItemCount() == 1);
        records.findViewById(R.id.tele_records_tv_tb).performClick();
        Servers.idle(300);
        // list() dereferences the tab's fragment and its view, so the box tab must have been shown
        // before this call.
        RecyclerView hwList = list(records, "hw");
        waitFor(() -> hwList.getAdapter().getItemCount() == 1);
        assertTrue(records.getSupportFragmentManager().findFragmentByTag("app").isHidden());
        Servers.idle(300);
        // The first box row's name field must be filled once the row is bound.
        assertFalse(text(hwList.findViewHolderForAdapterPosition(0).itemView, R.id.ad_tele_records_tv_name).isEmpty());
    }

    /**
     * Twenty-one box calls make the box list one row longer than a page of twenty, which is what
     * assertPaging expects.
     */
    @Test
    public void recordsPageAtTheBottomStopAtTheTotalAndReloadAtTheTop() {
        logInNewUserWithBox();
        boxCalls(imei, 21);
        TeleRecordsActivity records = Robolectric.buildActivity(TeleRecordsActivity.class,
                new Intent(app(), TeleRecordsActivity.class)).setup().get();
        records.findViewById(R.id.tele_records_tv_tb).performClick();
        Servers.idle(300);
        RecyclerView hwList = list(records, "hw");
        // Each list sits directly inside its SwipyRefreshLayout, so its parent is the layout that
        // assertPaging pulls.
        assertPaging(hwList, (SwipyRefreshLayout) hwList.getParent());
    }

    /**
     * Opens an app record's detail from the intent the row click starts, and checks that the
     * bundle's bean reaches the views. It then collects the translator before and after a paid
     * order, and finally opens a box record's detail.
     */
    @Test
    public void recordRowOpensDetailThatCollectsTheTranslator() {
        logInNewUserWithBox();
        // This third number comes back as the only phone row of the detail, with the address that
        // the assertion below expects.
        appCall("8613800138000");
        boxCalls(imei, 1);
        TeleRecordsActivity records = Robolectric.buildActivity(TeleRecordsActivity.class,
                new Intent(app(), TeleRecordsActivity.class)).setup().get();
        RecyclerView appList = list(records, "app");
        waitFor(() -> appList.getAdapter().getItemCount() == 1);
        // click() returns the intent without running it; the detail screen is then built from that
        // same intent, so it gets exactly the extras the row sent.
        Intent open = click(records, appList.findViewHolderForAdapterPosition(0).itemView);
        assertEquals(TeleRecordsDetailActivity.class.getName(), open.getComponent().getClassName());
        // The bean from the bundle is the reference for the name shown and for the translator id
        // checked in the favourites.
        TeleRecordsBean bean = open.getBundleExtra("bundle").getParcelable("tele_records_bean");
        TeleRecordsDetailActivity detail = Robolectric.buildActivity(TeleRecordsDetailActivity.class, open).setup().get();
        assertEquals(bean.getNickName(), text(detail, R.id.tele_records_detail_tv_name));
        // appCall sends languages 1 and 2, which show as this label;
        // reboundRowsShowTheirOwnLanguagesAndTicks maps sourceLang 1 and targetLang 2 the same
        // way.
        assertEquals("Chinese->English", text(detail, R.id.tele_records_detail_tv_lan));
        ListView phones = detail.findViewById(R.id.tele_records_detail_lv_phone);
        assertEquals(1, phones.getAdapter().getCount());
        // Passing no recycled view makes the row from scratch, as the ListView does for its first
        // item.
        View phoneRow = phones.getAdapter().getView(0, null, phones);
        assertEquals("8613800138000", text(phoneRow, R.id.telephone_info_tv_phone_num));
        assertEquals("China", text(phoneRow, R.id.telephone_info_tv_phone_address));

        // The trial package may not keep favourites: the server refuses and nothing is kept.
        detail.findViewById(R.id.tele_records_detail_bt_collect).performClick();
        toast(R.string.common_net_busy);
        // favourites() reads the user record on the server, so this checks what the backend kept,
        // not what the screen shows.
        assertFalse(favourites().has(bean.getTranslatorId()));
        // With a VIP package bought (paid order) the translator is collected.
        pay(userId, "2");
        detail.findViewById(R.id.tele_records_detail_bt_collect).performClick();
        toast(R.string.tele_records_detail_collected);
        assertTrue(favourites().has(bean.getTranslatorId()));

        // A box record opens the same screen, marked as from the box.
        records.findViewById(R.id.tele_records_tv_tb).performClick();
        Servers.idle(300);
        RecyclerView hwList = list(records, "hw");
        waitFor(() -> hwList.getAdapter().getItemCount() == 1);
        Intent openHw = click(records, hwList.findViewHolderForAdapterPosition(0).itemView);
        // Box rows put From=HW into the bundle.
        assertEquals("HW", openHw.getBundleExtra("bundle").getString("From"));
        TeleRecordsDetailActivity hwDetail = Robolectric.buildActivity(TeleRecordsDetailActivity.class, openHw).setup().get();
        // The detail built from the box record's intent lists no phone numbers, unlike the single
        // row of the app record.
        assertEquals(0, ((ListView) hwDetail.findViewById(R.id.tele_records_detail_lv_phone)).getAdapter().getCount());
    }

    /**
     * A new user starts with one usable package, so the no-package banner is hidden. After thirty
     * box calls a top pull reloads the list: the banner appears, and the used package is still
     * listed as one row.
     */
    @Test
    public void packagesShowTheNoPackageBannerWhenNoneIsUsableAndBuyButtonsOpenThePackagePage() {
        logInNewUserWithBox();
        UserPackageActivity packages = Robolectric.buildActivity(UserPackageActivity.class,
                new Intent(app(), UserPackageActivity.class)).setup().get();
        RecyclerView list = packages.findViewById(R.id.common_crlv_list);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        View banner = packages.findViewById(R.id.user_package_ll_no_user_package);
        assertEquals(View.GONE, banner.getVisibility());
        boxCalls(imei, 30); // a minute each: the 30 minutes of the trial package are used up
        // true makes this a top pull, which reloads from the first page; false is a bottom pull
        // for the next page, as assertPaging shows.
        pull(list, (SwipyRefreshLayout) list.getParent(), true);
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals(1, list.getAdapter().getItemCount());
        // Both buy buttons must start a web screen whose URL begins with the package page of the
        // server the tests use.
        for (int button : new int[]{R.id.user_package_bt_buy_package, R.id.user_package_bt_go_buy_package}) {
            assertTrue(webUrl(click(packages, packages.findViewById(button))).startsWith(Servers.server() + "/static/model/hw_package/package.html"));
        }
    }

    /**
     * Twenty-one box calls become usage rows of the user's single package. The package's detail
     * area opens the usage screen, whose list must page the way the box tab does.
     */
    @Test
    public void packageUsagePagesAtTheBottomStopsAtTheTotalAndReloadsAtTheTop() {
        logInNewUserWithBox();
        boxCalls(imei, 21);
        UserPackageActivity packages = Robolectric.buildActivity(UserPackageActivity.class,
                new Intent(app(), UserPackageActivity.class)).setup().get();
        RecyclerView pkgList = packages.findViewById(R.id.common_crlv_list);
        waitFor(() -> pkgList.getAdapter().getItemCount() == 1);
        // The click goes to the row's detail area, not to the whole row.
        Intent open = click(packages, pkgList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.user_package_item_ll_detail));
        assertEquals(UserPackageUseDetailActivity.class.getName(), open.getComponent().getClassName());
        UserPackageUseDetailActivity usage = Robolectric.buildActivity(UserPackageUseDetailActivity.class, open).setup().get();
        RecyclerView list = usage.findViewById(R.id.common_crlv_list);
        assertPaging(list, (SwipyRefreshLayout) list.getParent());
    }

    /**
     * On a low screen, each tab is emptied for a reload (top pull, return to the screen) and scrolled before the
     * reply, and keeps a gap of one between rows when its view is made again; the screen made again has one fragment a tab and shows the box tab.
     */
    @Test
    @Config(qualifiers = "h240dp")
    public void recordTabsScrollWhileReloadingAndOutliveTheirViewsAndTheScreen() {
        logInNewUserWithBox();
        // Four records per tab; every wait in the loop below expects the tab to come back to this
        // count.
        for (int i = 0; i < 4; i++) {
            appCall("");
        }
        boxCalls(imei, 4);
        ActivityController<TeleRecordsActivity> screen = Robolectric.buildActivity(TeleRecordsActivity.class,
                new Intent(app(), TeleRecordsActivity.class)).setup();
        TeleRecordsActivity records = screen.get();
        FragmentManager fragments = records.getSupportFragmentManager();
        for (String tab : new String[]{"app", "hw"}) {
            // The "me" header selects the app tab and the "tb" header the box tab.
            records.findViewById("app".equals(tab) ? R.id.tele_records_tv_me : R.id.tele_records_tv_tb).performClick();
            Servers.idle(300);
            RecyclerView list = list(records, tab);
            waitFor(() -> list.getAdapter().getItemCount() == 4);
            pull(list, (SwipyRefreshLayout) list.getParent(), true);
            // The scroll comes right after the pull, while the reload is still pending. The count
            // must then return to exactly four: an old page kept beside the new one would give
            // eight.
            list.scrollBy(0, list.getHeight());
            waitFor(() -> list.getAdapter().getItemCount() == 4);
            Servers.idle(300);
            // pause().resume() plays leaving the screen and returning to it, the second kind of
            // reload the loop checks.
            screen.pause().resume();
            list.scrollBy(0, list.getHeight());
            waitFor(() -> list.getAdapter().getItemCount() == 4);
            Fragment fragment = fragments.findFragmentByTag(tab);
            // commitNow applies each transaction at once, so the detach is finished before the
            // attach starts. The checks that follow still read the list captured above.
            fragments.beginTransaction().detach(fragment).commitNow();
            fragments.beginTransaction().attach(fragment).commitNow();
            waitFor(() -> list.getAdapter().getItemCount() == 4);
            Servers.idle(300);
            // getTopDecorationHeight adds up the offsets of every item decoration. It therefore
            // equals one dp in pixels only if the list carries its divider once after its view was
            // made again.
            assertEquals(AppUtils.dpToPx(app(), 1), list.getLayoutManager().getTopDecorationHeight(list.getChildAt(1)));
        }
        // The app tab is selected before recreate. The restored screen must hold one "app"
        // fragment: a new fragment added beside the restored one would make the count two.
        records.findViewById(R.id.tele_records_tv_me).performClick();
        records = screen.recreate().get();
        int apps = 0;
        for (Fragment fragment : records.getSupportFragmentManager().getFragments()) {
            // The null check lets the count skip empty slots in the fragment list.
            apps += fragment != null && "app".equals(fragment.getTag()) ? 1 : 0;
        }
        assertEquals(1, apps);
        records.findViewById(R.id.tele_records_tv_tb).performClick();
        Servers.idle(300);
        assertFalse(records.getSupportFragmentManager().findFragmentByTag("hw").isHidden());
    }

    /** A row's view bound again for another record shows that record's languages and that number's tick. */
    @Test
    public void reboundRowsShowTheirOwnLanguagesAndTicks() {
        logInNewUserWithBox();
        Gson gson = new Gson();
        ArrayList<TeleRecordsBean> beans = new ArrayList<>();
        // Gson's default lenient reading accepts the single quotes and unquoted names. Fields not
        // named keep their defaults, so the third bean has no language fields set.
        for (String json : new String[]{"{sourceLang:'1',targetLang:'2'}", "{translatorAblity:'2'}", "{}"}) {
            beans.add(gson.fromJson(json, TeleRecordsBean.class));
        }
        TeleRecordsAdapter<TeleRecordsBean> records = new TeleRecordsAdapter<>(beans, app());
        // One view holder is bound in turn to all three beans, as RecyclerView does when it
        // recycles a row.
        RecyclerView.ViewHolder row = records.onCreateViewHolder(new CommonRecyclerListView(app()), 0);
        // Expected labels in bean order: languages 1 and 2 give the pair, translatorAblity 2 alone
        // gives "English", and the empty bean must clear the text that the previous binding left.
        String[] languages = {"Chinese->English", "English", ""};
        for (int i = 0; i < languages.length; i++) {
            records.onBindViewHolder(row, i);
            assertEquals(languages[i], text(row.itemView, R.id.ad_tele_records_tv_lan));
        }

        ArrayList<TelephoneInfoBean> phones = new ArrayList<>();
        phones.add(gson.fromJson("{phoneNum:'8613800138000'}", TelephoneInfoBean.class));
        phones.add(gson.fromJson("{phoneNum:'8613800138001'}", TelephoneInfoBean.class));
        TelephoneInfoAdapter numbers = new TelephoneInfoAdapter(app(), phones);
        // Ticks are set in editable mode; one row view is then bound back and forth between the
        // two numbers.
        numbers.setEditable(true);
        View phone = numbers.getView(0, null, null);
        CheckBox tick = phone.findViewById(R.id.telephone_info_cb_call_able);
        tick.setChecked(true);
        // Reusing the ticked view for the second number must show it unticked, and binding it back
        // to the first restores the tick. The tick therefore comes from the adapter for each
        // position, not from the view.
        numbers.getView(1, phone, null);
        assertFalse(tick.isChecked());
        numbers.getView(0, phone, null);
        assertTrue(tick.isChecked());
    }

    /** A user with no package buys some: on return they are listed; a reload empties the list and it scrolls before the reply. */
    @Test
    @Config(qualifiers = "h240dp")
    public void packagesBoughtAfterNoneShowOnReturnAndScrollWhileReloading() {
        logInNewUserWithBox();
        // The debug call leaves the new user without packages, so the screen's first load shows
        // the empty view.
        Servers.get("debug/dropPackages?phone=" + phone);
        ActivityController<UserPackageActivity> screen = Robolectric.buildActivity(UserPackageActivity.class,
                new Intent(app(), UserPackageActivity.class)).setup();
        UserPackageActivity packages = screen.get();
        View empty = packages.findViewById(R.id.common_rl_data_empty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        // The orders are paid while the screen stays open; the return through pause and resume
        // must then bring them in as four rows.
        for (int i = 0; i < 4; i++) {
            pay(userId, "2");
        }
        screen.pause().resume();
        RecyclerView list = packages.findViewById(R.id.common_crlv_list);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(View.GONE, empty.getVisibility());
        // The empty view and the list container swap visibility together once data arrives.
        assertEquals(View.VISIBLE, packages.findViewById(R.id.common_rl_list).getVisibility());
        Servers.idle(300);
        // A second return reloads again. The scroll made right after it must still end with four
        // rows, not an old list plus a new one.
        screen.pause().resume();
        list.scrollBy(0, list.getHeight());
        waitFor(() -> list.getAdapter().getItemCount() == 4);
    }

    /** 21 rows on the server, 20 a page: a bottom pull loads the 21st, the next one only says so, a top pull reloads. */
    private static void assertPaging(RecyclerView list, SwipyRefreshLayout layout) {
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        pull(list, layout, false);
        // The next pull waits until the previous load has ended and the spinner is off.
        waitFor(() -> list.getAdapter().getItemCount() == 21 && !layout.isRefreshing());
        // Resetting ensures that the toast read below comes from the next pull.
        ShadowToast.reset();
        pull(list, layout, false);
        assertEquals(app().getString(R.string.common_no_more_data), ShadowToast.getTextOfLatestToast());
        // With nothing more to load, the pull ends at once and leaves the spinner off.
        assertFalse(layout.isRefreshing());
        Servers.idle(500);
        // After the pause the count is still 21, so the refused pull neither loaded nor cleared
        // anything.
        assertEquals(21, list.getAdapter().getItemCount());
        pull(list, layout, true);
        // A top pull keeps the spinner on until the reply comes. The scroll happens meanwhile, and
        // the list must end at one page of 20, not 41.
        assertTrue(layout.isRefreshing());
        list.scrollBy(0, list.getHeight());
        waitFor(() -> list.getAdapter().getItemCount() == 20 && !layout.isRefreshing());
    }

    /**
     * Performs the tap and returns, through next(), the intent that the tap started; building the
     * target screen is left to the caller.
     */
    private static Intent click(Activity activity, View view) {
        view.performClick();
        return next(activity);
    }

    /**
     * Finds the tab's fragment by its tag, "app" or "hw", and the list inside its view. The call
     * throws a NullPointerException if that tab has no fragment or no view yet.
     */
    private static RecyclerView list(FragmentActivity activity, String tab) {
        return activity.getSupportFragmentManager().findFragmentByTag(tab).getView().findViewById(R.id.common_rcy_no_title_crlv_list);
    }

    /** Registers a new user through the backend, binds a new box and logs in as the app does on start with stored credentials. */
    private void logInNewUserWithBox() {
        // register(true, null) yields the phone, the box's imei and the user id at indexes 0, 1
        // and 2.
        String[] user = register(true, null);
        phone = user[0];
        imei = user[1];
        userId = user[2];
        AppDataManager.saveUserData(app(), phone, "secret1");
        next(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainActivity.class);
        // Login counts as done once the application has its language list. Servers.until gives up
        // after 5000 ms, and the assertion then fails.
        assertTrue(Servers.until(() -> !app().getLanguages().isEmpty(), 5000));
    }

    /** An app call (languages 1 -> 2, optional third number) hung up once the conference is up. */
    private void appCall(String third) {
        // The parameter keys, thridPhone included, are sent as they stand. The reply's data
        // carries the flowId that the state check and the hang-up use.
        String flowId = data(Servers.post("appcall/call", "userId", userId, "serviceType", "4", "sourceLanguageId", "1",
                "targetLanguageId", "2", "thridPhone", third)).get("flowId").getAsString();
        // state("calls") is keyed by flowId. Waiting for "talking" means the hang-up ends a call
        // that was connected.
        waitFor(() -> "talking".equals(state("calls").getAsJsonObject(flowId).get("state").getAsString()));
        data(Servers.post("appcall/hungup", "userId", userId, "flowId", flowId));
    }

    /**
     * Reads the user's favourites object from the server by phone; has(translatorId) tells whether
     * a collect went through.
     */
    private JsonObject favourites() {
        return user(phone).getAsJsonObject("favourites");
    }
}
