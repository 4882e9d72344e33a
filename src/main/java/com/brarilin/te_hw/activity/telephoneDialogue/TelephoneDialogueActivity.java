/*
 * Runs a conference call screen with this device, a translator and up to MAX_COUNT extra phone
 * numbers, where the user can add new numbers or redial ones that dropped. onCreate binds the
 * views, then initData loads package minutes, country codes, a price entry and the participant
 * list from the intent, and registers a status listener with ChatManager. initView then shows that
 * shared list in the RecyclerView. The listener changes row states from JSON messages that carry
 * this call's flow id. When the device or translator leg fails, it shows a dialog that closes the
 * screen. Adds and redials go through actionAddThreePhone, and three Handler runnables show
 * package-time warnings.
 */
package com.brarilin.te_hw.activity.telephoneDialogue;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.brarilin.te_hw.R;
import com.brarilin.te_hw.activity.userpackage.UserPackgeInfoBean;
import com.brarilin.te_hw.adapter.CallPhoneAdapter;
import com.brarilin.te_hw.base.BaseActivity;
import com.brarilin.te_hw.bean.CallPhoneStatusBean;
import com.brarilin.te_hw.bean.CountryCodeBean;
import com.brarilin.te_hw.bean.ServiceConfigBean;
import com.brarilin.te_hw.bean.ServiceIMMessageBean;
import com.brarilin.te_hw.callback.CallStatusListener;
import com.brarilin.te_hw.callback.CountryCodeCallback;
import com.brarilin.te_hw.callback.RequestCallback;
import com.brarilin.te_hw.callback.StringCallback;
import com.brarilin.te_hw.dialog.CommonDialog;
import com.brarilin.te_hw.dialog.CountryCodeDialog;
import com.brarilin.te_hw.download.ApiHelper;
import com.brarilin.te_hw.chat.ChatManager;
import com.brarilin.te_hw.resultbean.CountryCodeResultBean;
import com.brarilin.te_hw.resultbean.ServiceConfigResultBean;
import com.brarilin.te_hw.util.AppDataManager;
import com.brarilin.te_hw.util.AppUtils;
import com.brarilin.te_hw.util.FileUtils;
import com.brarilin.te_hw.util.SpUtil;
import com.brarilin.te_hw.util.ToastUtils;
import com.brarilin.te_hw.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * mTeApplication, BUNDLE and the loading helpers used below are inherited from BaseActivity or its
 * parents.
 */
public class TelephoneDialogueActivity extends BaseActivity {
    /**
     * Every view field below is filled by ButterKnife.bind in onCreate and cannot be used before
     * that.
     */
    @BindView(R.id.tele_tv_title_left)
    TextView mTeleTvTitleLeft;
    @BindView(R.id.tele_tv_title)
    TextView mTeleTvTitle;
    @BindView(R.id.tele_cb_title)
    Chronometer mTeleCbTitle;
    @BindView(R.id.tele_rcv)
    RecyclerView mTeleRcv;
    @BindView(R.id.tele_dialogue_bt_add_three)
    Button mTeleDialogueBtAddThree;
    @BindView(R.id.tele_dialogue_tv_native)
    TextView mTeleDialogueTvNative;
    @BindView(R.id.tele_dialogue_ll_select_native)
    LinearLayout mTeleDialogueLlSelectNative;
    @BindView(R.id.tele_dialogue_et_phone_num)
    EditText mTeleDialogueEtPhoneNum;
    @BindView(R.id.tele_dialogue_bt_commit)
    Button mTeleDialogueBtCommit;
    @BindView(R.id.tele_dialogue_rl_add_three)
    RelativeLayout mTeleDialogueRlAddThree;
    @BindView(R.id.activity_telephone_detail)
    LinearLayout mActivityTelephoneDetail;
    @BindView(R.id.tele_dialogue_ll_add_three)
    LinearLayout mTeleDialogueLlAddThree;
    @BindView(R.id.tele_dialogue_tv_tips_content)
    TextView mTeleDialogueTvTipsContent;
    @BindView(R.id.tele_dialogue_ll_tips)
    LinearLayout mTeleDialogueLlTips;

    /**
     * Row order is fixed: index 0 is this device, 1 is the translator, and any further rows are
     * extra numbers. The adapter is given this same list object, so any change here shows once
     * notifyRecycleListChange runs.
     */
    private ArrayList<CallPhoneStatusBean> mCallPhoneStatusBeanArrayList = new ArrayList<>();//回调数据集合
    /**
     * Upper limit checked against mThirdPhoneCount before a number is added or called again.
     */
    private static final int MAX_COUNT = 3;
    /**
     * Extra numbers counted as active. It counts the numbers passed in with the intent, rises when
     * the server accepts a new or redialled number and falls when one fails or hangs up.
     */
    private int mThirdPhoneCount = 0;
    /**
     * Set on the first matching teleConnSuccess and cleared when the device or translator leg
     * fails or hangs up. It chooses the exit dialog text and whether the add panel may open.
     */
    private boolean isTelephoneConn;//是否链接成功
    /**
     * Comes from the intent. It is sent to the server as roomName and is used to filter status
     * messages.
     */
    private String mFlowId;
    private CallPhoneAdapter mTelephoneAdapter;
    /**
     * Only ever goes from false to true, so the hangup dialog is built once.
     */
    private boolean mTeleIsHangup;//是否已挂断
    /**
     * Created lazily by whichever parser runs first, then shared by all of them.
     */
    private Gson mGson;
    private ArrayList<CountryCodeBean> mCountryCodeBeanlist;//国家区号列表
    private CommonDialog mCommonServiceDialog; // 通用弹框
    private CommonDialog mCommonHangupDialog; // 取消通话dialog

    private String mImage;
    private Handler mHandler = new Handler();
    /**
     * Remaining package minutes summed by initPackageData, or -1 for a half-year or full-year
     * package, which has no time limit.
     */
    private int mAbleUerPackgeTime;
    /**
     * The country whose calling code is put in front of typed numbers. It starts as the first
     * entry of the country list.
     */
    private CountryCodeBean mCountryCodeBean;
    /**
     * The config entry keyed TimesOutUnitPrice. Its value goes into the package-finished message,
     * and it stays null until config data is parsed.
     */
    private ServiceConfigBean mPriceServiceConfigBean;
    /**
     * CallNew adds rows from the server reply, while ReCall sets an existing row back to Calling.
     */
    private enum AddPhoneType {CallNew, ReCall}

    /**
     * Dispatches on view id. The back key also ends up here, through onBackPressed.
     */
    @OnClick({R.id.tele_tv_title_left, R.id.tele_dialogue_bt_add_three, R.id.tele_dialogue_ll_select_native, R.id.tele_dialogue_bt_commit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tele_tv_title_left:
                // Once connected it asks to leave the call; before that it asks to cancel the call
                // being set up, with no title.
                if (isTelephoneConn) {
                    hangupOrCancleDialog(getResources().getString(R.string.tele_dialogue_exit_tele), getResources().getString(R.string.tele_dialogue_entry_form_records));
                } else {
                    hangupOrCancleDialog("", getResources().getString(R.string.tele_dialogue_conn_building));
                }
                break;
            case R.id.tele_dialogue_bt_add_three:
                // The add panel opens only once the call is connected.
                if (isTelephoneConn) {
                    mTeleDialogueBtAddThree.setVisibility(View.GONE);
                    mTeleDialogueLlAddThree.setVisibility(View.VISIBLE);
                } else {
                    ToastUtils.showResource(R.string.conn_unable_build);
                }
                break;
            case R.id.tele_dialogue_ll_select_native:
                // With no country list yet, this tap only starts a fetch. The user must tap again
                // after it arrives to open the selector.
                if (mCountryCodeBeanlist == null) {
                    ToastUtils.showResource(R.string.common_net_busy);
                    AppDataManager.fetchCountryCodes(getApplicationContext(), new CountryCodeCallback() {
                        @Override
                        public void success(ArrayList<CountryCodeBean> countryCodeList) {
                            mCountryCodeBeanlist = countryCodeList;
                            if (mCountryCodeBeanlist != null) {
                                mTeleDialogueTvNative.setText(mCountryCodeBeanlist.get(0).getCountryName());
                                mCountryCodeBean = mCountryCodeBeanlist.get(0);
                            }
                        }

                        @Override
                        public void fail() {

                        }
                    });
                    break;
                }
                CountryCodeDialog countryCodeDialog = new CountryCodeDialog(this);
                countryCodeDialog.setCountries(mCountryCodeBeanlist);
                // The current label is passed so the dialog can mark that country as selected.
                countryCodeDialog.setSelectedCountry(mTeleDialogueTvNative.getText().toString().trim());
                countryCodeDialog.setOnCountrySelectedListener(new CountryCodeDialog.OnCountrySelectedListener() {
                    @Override
                    public void onItemClick(CountryCodeBean countryCodeBean) {
                        mCountryCodeBean = countryCodeBean;
                        mTeleDialogueTvNative.setText(countryCodeBean.getCountryName());
                    }
                });
                countryCodeDialog.show();
                break;
            case R.id.tele_dialogue_bt_commit:
                // Same refetch as the country selector. The typed number is not sent on this tap.
                if (mCountryCodeBeanlist == null) {
                    ToastUtils.showResource(R.string.please_check_net);
                    ToastUtils.showResource(R.string.common_net_busy);
                    AppDataManager.fetchCountryCodes(getApplicationContext(), new CountryCodeCallback() {
                        @Override
                        public void success(ArrayList<CountryCodeBean> countryCodeList) {
                            mCountryCodeBeanlist = countryCodeList;
                            if (mCountryCodeBeanlist != null) {
                                mTeleDialogueTvNative.setText(mCountryCodeBeanlist.get(0).getCountryName());
                                mCountryCodeBean = mCountryCodeBeanlist.get(0);
                            }
                        }

                        @Override
                        public void fail() {

                        }
                    });
                    break;
                }
                String phoneNum = mTeleDialogueEtPhoneNum.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNum)) {
                    ToastUtils.showResource(R.string.phone_empty);
                    break;
                }
                // Blocks an extra number that is already listed. For example, calling code 44 and
                // typed text 1234 are compared with each extra row as 441234.
                for (CallPhoneStatusBean callBean : mCallPhoneStatusBeanArrayList) {
                    if (callBean.getAppType() == CallPhoneStatusBean.UserType.ThirdUser) {
                        if (callBean.getPhoneNo().equals(mCountryCodeBean.getCallingCode() + phoneNum)) {
                            ToastUtils.showResource(R.string.unable_repeat_add_phone_num);
                            return;
                        }
                    }
                }
                if (mCountryCodeBean != null) {
                    // When the active count reaches 3, further adds are refused until a failure or
                    // hangup frees a slot.
                    if (mThirdPhoneCount >= MAX_COUNT) {
                        ToastUtils.showResource(R.string.add_three_add_phone_num);
                    } else {
                        actionAddThreePhone(AddPhoneType.CallNew, mCountryCodeBean.getCallingCode() + phoneNum);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each callback receives a ServiceIMMessageBean as JSON. It acts only
     * when that message's flow id matches this call.
     */
    private CallStatusListener mTrananBoxStateLisenter = new CallStatusListener() {

        // Only the first matching message acts, because isTelephoneConn is set at the end. Later
        // repeats do not restart the chronometer or the timers.
        @Override
        public void teleConnSuccess(String messageJson) {
            if (mGson == null) {
                mGson = new Gson();
            }
            ServiceIMMessageBean receiveIMBean = mGson.fromJson(messageJson, ServiceIMMessageBean.class);
            if (mFlowId.equals(receiveIMBean.getFlowId()) && !isTelephoneConn) {
                // Schedules the package warnings counted from the moment the call connects.
                computePackageUer();
                mTeleTvTitle.setText(R.string.tele_dialogue_hw_tele);
                // The chronometer counts from now, so it shows the talk time since the connection.
                mTeleCbTitle.setBase(SystemClock.elapsedRealtime());
                mTeleCbTitle.start();
                isTelephoneConn = true;
            }
        }

        @Override
        public void teleBuildSuccess(String messageJson) {
            if (mGson == null) {
                mGson = new Gson();
            }
            ServiceIMMessageBean receiveIMBean = mGson.fromJson(messageJson, ServiceIMMessageBean.class);
            if (mFlowId.equals(receiveIMBean.getFlowId())) {
                for (CallPhoneStatusBean callBean : mCallPhoneStatusBeanArrayList) {
                    // Rows are matched by comparing the user type's type string with the message
                    // type. Device and translator rows match on type alone, while extra numbers
                    // must also match the phone number.
                    if (callBean.getAppType().getType().equals(receiveIMBean.getType())) {
                        switch (callBean.getAppType()) {

                            case TransnBox:
                                callBean.setConnType(CallPhoneStatusBean.ConnType.ConnSuccess);
                                notifyRecycleListChange();
                                break;
                            case Translator:
                                callBean.setConnType(CallPhoneStatusBean.ConnType.ConnSuccess);
                                notifyRecycleListChange();
                                break;
                            case ThirdUser:
                                if (receiveIMBean.getPhoneNo().equals(callBean.getPhoneNo())) {
                                    callBean.setConnType(CallPhoneStatusBean.ConnType.ConnSuccess);
                                    notifyRecycleListChange();
                                }
                                break;
                        }
                    }
                }
            }
        }

        @Override
        public void teleBuildFail(String messageJson) {
            if (mGson == null) {
                mGson = new Gson();
            }
            ServiceIMMessageBean receiveIMBean = mGson.fromJson(messageJson, ServiceIMMessageBean.class);
            // A failed device or translator leg ends the call for everyone. A failed extra number
            // only marks its own row and frees its slot.
            if (mFlowId.equals(receiveIMBean.getFlowId())) {
                for (CallPhoneStatusBean callBean : mCallPhoneStatusBeanArrayList) {
                    if (callBean.getAppType().getType().equals(receiveIMBean.getType())) {
                        switch (callBean.getAppType()) {

                            case TransnBox:
                            case Translator:
                                // serviceHangupDialog ignores repeat calls, so several failures
                                // still show a single dialog.
                                isTelephoneConn = false;
                                serviceHangupDialog(getString(R.string.tele_dialog_telephone_hangup));
                                break;
                            case ThirdUser:
                                if (receiveIMBean.getPhoneNo().equals(callBean.getPhoneNo())) {
                                    callBean.setConnType(CallPhoneStatusBean.ConnType.ConnFail);
                                    notifyRecycleListChange();
                                    // Frees the slot so another number can be added or this one
                                    // redialled.
                                    mThirdPhoneCount--;
                                }
                                break;
                        }
                    }
                }
            }
        }

        @Override
        public void teleHangup(String messageJson) {
            if (mGson == null) {
                mGson = new Gson();
            }
            ServiceIMMessageBean receiveIMBean = mGson.fromJson(messageJson, ServiceIMMessageBean.class);
            // Handled like a build failure, except that an extra number's row is marked HangUp
            // instead of ConnFail.
            if (mFlowId.equals(receiveIMBean.getFlowId())) {
                for (CallPhoneStatusBean callBean : mCallPhoneStatusBeanArrayList) {
                    if (callBean.getAppType().getType().equals(receiveIMBean.getType())) {
                        switch (callBean.getAppType()) {
                            case TransnBox:
                            case Translator:
                                isTelephoneConn = false;
                                serviceHangupDialog(getString(R.string.tele_dialog_telephone_hangup));
                                break;
                            case ThirdUser:
                                if (receiveIMBean.getPhoneNo().equals(callBean.getPhoneNo())) {
                                    callBean.setConnType(CallPhoneStatusBean.ConnType.HangUp);
                                    notifyRecycleListChange();
                                    mThirdPhoneCount--;
                                }
                                break;
                        }
                    }
                }
            }
        }
    };

    /**
     * A full refresh is enough because the adapter reads the same list that the callers edit in
     * place.
     */
    private void notifyRecycleListChange() {
        mTelephoneAdapter.notifyDataSetChanged();
    }

    /**
     * The left button does nothing here. The right button stops the chronometer, cancels all three
     * package runnables and finishes the activity.
     */
    private void hangupOrCancleDialog(String title, String content) {
        // Built again unless it is showing, so its texts follow the current connection state.
        if (mCommonHangupDialog == null || !mCommonHangupDialog.isShowing()) {
            mCommonHangupDialog = new CommonDialog(this);
            mCommonHangupDialog.setContent(title, content, getResources().getString(R.string.cancel), getResources().getString(R.string.sure));
            mCommonHangupDialog.setListener(new CommonDialog.CommonDialogListener() {
                @Override
                public void clickLeft(Dialog dialog) {
                }

                @Override
                public void clickRight(Dialog dialog) {
                    // 点击确定按钮
                    // 首先各种结束计时器
                    mTeleCbTitle.stop();
                    // Cancelled here so that no tip runs while the activity is finishing.
                    // onDestroy also clears everything queued on the handler.
                    mHandler.removeCallbacks(mPackageFinishedRunnable);
                    mHandler.removeCallbacks(mPackageAlmostFinishedRunnable);
                    mHandler.removeCallbacks(mArrearageTimeRunnable);
                    finish();
                }
            });
        }
        mCommonHangupDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_telephone_dialogue);
        ButterKnife.bind(this);
        initData();
        initView();
    }

    @Override
    public void initData() {
        initPackageData();
        initCountryData();
        initServiceConfigData();
        initRecyclerData();
        // Passing true registers the listener; onDestroy passes false with the same object to
        // remove it.
        ChatManager.getInstance().registerStatusListener(mTrananBoxStateLisenter, true);
    }

    /**
     * Sums the remaining times of packages whose status is UnUse or InUse. Any such package of
     * type HalfYearGoods or AllYearGoods sets -1 and stops the loop, dropping any sum so far. For
     * example, remainders "30" and "15" give 45. A null or empty list leaves 0, and a remainder
     * that is not an integer throws NumberFormatException.
     */
    private void initPackageData() {
        ArrayList<UserPackgeInfoBean> userPackgeList = mTeApplication.getUserPackageInfo().getList();
        if (userPackgeList == null || userPackgeList.size() <= 0) {
            return;
        }

        for (UserPackgeInfoBean packgeInfoBean : userPackgeList) {
            if ("UnUse".equals(packgeInfoBean.getPkgStatus()) || "InUse".equals(packgeInfoBean.getPkgStatus())) {
                if ("HalfYearGoods".equals(packgeInfoBean.getGoodsType())
                        || "AllYearGoods".equals(packgeInfoBean.getGoodsType())) {
                    mAbleUerPackgeTime = -1;
                    return;
                } else {
                    mAbleUerPackgeTime += Integer.parseInt(packgeInfoBean.getPkgRemainderTimes());
                }
            }
        }
    }

    /**
     * Reads the cached service_config file first and asks the server only when it is empty. If
     * that fetch fails, the price stays null and the finished message uses its no-price form.
     */
    private void initServiceConfigData() {
        String serviceConfigFile = FileUtils.readInternalFile(getApplicationContext(), "service_config");
        if (TextUtils.isEmpty(serviceConfigFile)) {
            AppDataManager.fetchAppConfig(getApplicationContext(), new StringCallback() {
                @Override
                public void success(String data) {
                    dealServiceConfigData(data);
                }

                @Override
                public void fail() {

                }
            });
        } else {
            dealServiceConfigData(serviceConfigFile);
        }
    }

    /**
     * Keeps the first entry keyed TimesOutUnitPrice. If no entry has that key, the field is left
     * as it was.
     */
    private void dealServiceConfigData(String serviceConfigBeanStr) {
        if (mGson == null) {
            mGson = new Gson();
        }
        ServiceConfigResultBean serviceConfigResultBean = mGson.fromJson(serviceConfigBeanStr, ServiceConfigResultBean.class);
        ArrayList<ServiceConfigBean> configBeanArrayList = serviceConfigResultBean.getList();
        for (ServiceConfigBean serviceConfigBean : configBeanArrayList) {
            if ("TimesOutUnitPrice".equals(serviceConfigBean.getKeyName())) {
                mPriceServiceConfigBean = serviceConfigBean;
                return;
            }
        }
    }

    /**
     * Picks the stored list by locale substring, checked in the order zh, en, ko, ja. Any other
     * locale, or an empty store, leads to a server fetch. Whichever list is used, its first entry
     * becomes the default country.
     */
    private void initCountryData() {
        String localeCode = mTeApplication.getLocaleCode();
        String countryCodeString = "";
        if (localeCode.contains("zh")) {
            countryCodeString = SpUtil.getString(getApplicationContext(), "sp_file_zh", "countrycode_list", "");
        } else if (localeCode.contains("en")) {
            countryCodeString = SpUtil.getString(getApplicationContext(), "sp_file_en", "countrycode_list", "");
        } else if (localeCode.contains("ko")) {
            countryCodeString = SpUtil.getString(getApplicationContext(), "sp_file_ko", "countrycode_list", "");
        } else if (localeCode.contains("ja")) {
            countryCodeString = SpUtil.getString(getApplicationContext(), "sp_file_ja", "countrycode_list", "");
        }
        if (TextUtils.isEmpty(countryCodeString)) {
            AppDataManager.fetchCountryCodes(getApplicationContext(), new CountryCodeCallback() {
                @Override
                public void success(ArrayList<CountryCodeBean> countryCodeList) {
                    mCountryCodeBeanlist = countryCodeList;
                    mTeleDialogueTvNative.setText(mCountryCodeBeanlist.get(0).getCountryName());
                    mCountryCodeBean = mCountryCodeBeanlist.get(0);
                }

                @Override
                public void fail() {

                }
            });
        } else {
            // The cached list is parsed at once, so initView can show its first country name
            // straight away.
            CountryCodeResultBean countryCodeResultBean = new Gson().fromJson(countryCodeString, CountryCodeResultBean.class);
            mCountryCodeBeanlist = countryCodeResultBean.getList();
            mCountryCodeBean = mCountryCodeBeanlist.get(0);
        }

    }

    /**
     * Builds the starting rows from the intent bundle: the device row under its IMEI, the
     * translator row with the passed image, then one Calling row per comma-separated extra number.
     * For example, "a,b" gives four rows and a count of 2.
     */
    private void initRecyclerData() {
        Bundle bundle = getIntent().getBundleExtra(BUNDLE);
        mFlowId = bundle.getString("flow_id");
        mImage = bundle.getString("image");
        // 本机的头像
        CallPhoneStatusBean phoneStatuBean = new CallPhoneStatusBean(CallPhoneStatusBean.ConnType.Calling, mTeApplication.getUserBean().getImei(), CallPhoneStatusBean.UserType.TransnBox, "", "");
        mCallPhoneStatusBeanArrayList.add(phoneStatuBean);
        // 翻译家的头像
        String translator = bundle.getString("translator_info");
        CallPhoneStatusBean translatorBean = new CallPhoneStatusBean(CallPhoneStatusBean.ConnType.Calling, translator, CallPhoneStatusBean.UserType.Translator, "", "");
        translatorBean.setImage(mImage);
        mCallPhoneStatusBeanArrayList.add(translatorBean);
        // 另外三人头像
        String thirdPhoneNum = bundle.getString("third_phone_num");
        if (!TextUtils.isEmpty(thirdPhoneNum)) {
            if (thirdPhoneNum.contains(",")) {
                String[] phoneNumArr = thirdPhoneNum.split(",");
                for (String num : phoneNumArr) {
                    CallPhoneStatusBean thirdPhoneBean = new CallPhoneStatusBean(CallPhoneStatusBean.ConnType.Calling, num, CallPhoneStatusBean.UserType.ThirdUser, "", "");
                    mCallPhoneStatusBeanArrayList.add(thirdPhoneBean);
                }
            } else {
                CallPhoneStatusBean thirdPhoneBean = new CallPhoneStatusBean(CallPhoneStatusBean.ConnType.Calling, thirdPhoneNum, CallPhoneStatusBean.UserType.ThirdUser, "", "");
                mCallPhoneStatusBeanArrayList.add(thirdPhoneBean);
            }
            // Each of these numbers takes a slot, as one added here does.
            mThirdPhoneCount = mCallPhoneStatusBeanArrayList.size() - 2;
        }
    }

    @Override
    public void initView() {
        // Covers only a cached list. When the list is fetched instead, the fetch callback sets the
        // label.
        if (mCountryCodeBeanlist != null) {
            mTeleDialogueTvNative.setText(mCountryCodeBeanlist.get(0).getCountryName());
        }
        mTeleTvTitle.setText(R.string.tele_dialogue_calling);
        initRecyclerView();
    }

    /**
     * The adapter shares the row list. Tapping a row reacts only when that row is in ConnFail or
     * HangUp state.
     */
    private void initRecyclerView() {
        mTelephoneAdapter = new CallPhoneAdapter(mCallPhoneStatusBeanArrayList, getApplicationContext());
        mTeleRcv.setAdapter(mTelephoneAdapter);
        mTeleRcv.addItemDecoration(new SpaceItemDecoration(AppUtils.dpToPx(getApplicationContext(), 20.0F)));
        mTelephoneAdapter.setItemClickListener(new CallPhoneAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                CallPhoneStatusBean statusBean = mCallPhoneStatusBeanArrayList.get(position);
                switch (statusBean.getConnType()) {
                    case ConnFail:
                    case HangUp:
                        for (CallPhoneStatusBean callBean : mCallPhoneStatusBeanArrayList) {
                            // 根据当前国家区号+号码与列表中的号码对比，如果相同，表明已经添加过，不能再次呼出
                            if (callBean.getAppType() == CallPhoneStatusBean.UserType.ThirdUser) {
                                // Each extra row is compared with the current calling code put in
                                // front of the tapped row's stored number. A match refuses the
                                // redial.
                                if (mCountryCodeBean != null && callBean.getPhoneNo().equals(mCountryCodeBean.getCallingCode() + statusBean.getPhoneNo())) {
                                    ToastUtils.showResource(R.string.unable_repeat_add_phone_num);
                                    return;
                                }
                            }
                        }
                        // 再次调用第三个用户
                        if (mCountryCodeBean != null) {
                            // The same limit as adding applies, so a redial needs a free slot.
                            if (mThirdPhoneCount >= MAX_COUNT) {
                                ToastUtils.showResource(R.string.add_three_add_phone_num);
                            } else {
                                // 调用接口，再次呼出电话
                                actionAddThreePhone(AddPhoneType.ReCall, statusBean.getPhoneNo());
                            }
                        }
                        break;
                }
            }
        });
    }

    // 服务断开时弹出对话框，确认后关闭页面
    private void serviceHangupDialog(String hangupCausTxt) {
        // 防止弹出两个dialog
        if (!mTeleIsHangup) {
            // Stops the call clock and every pending package runnable before the dialog appears.
            mTeleCbTitle.stop();
            mHandler.removeCallbacks(mPackageAlmostFinishedRunnable);
            mHandler.removeCallbacks(mPackageFinishedRunnable);
            mHandler.removeCallbacks(mArrearageTimeRunnable);
            // Set before the dialog is shown, so later failure or hangup messages do not open a
            // second one.
            mTeleIsHangup = true;
            mCommonServiceDialog = new CommonDialog(this);
            mCommonServiceDialog.setContent("", hangupCausTxt, "", getResources().getString(R.string.sure));
            mCommonServiceDialog.setListener(new CommonDialog.CommonDialogListener() {
                @Override
                public void clickLeft(Dialog dialog) {

                }

                @Override
                public void clickRight(Dialog dialog) {
                    finish();
                }
            });
            // The dialog cannot be dismissed by touch or the back key, so the only way out is its
            // confirm button, which finishes the activity.
            mCommonServiceDialog.setCanceledOnTouchOutside(false);
            mCommonServiceDialog.setCancelable(false);
            mCommonServiceDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Open dialogs are dismissed here, because a dialog still showing when its activity is
        // destroyed leaks its window.
        if ((mCommonServiceDialog != null) && mCommonServiceDialog.isShowing()) {
            mCommonServiceDialog.dismiss();
        }
        if ((mCommonHangupDialog != null) && mCommonHangupDialog.isShowing()) {
            mCommonHangupDialog.dismiss();
        }
        ChatManager.getInstance().registerStatusListener(mTrananBoxStateLisenter, false);
        // The package timers would go on updating this screen's views after it is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Shows a loading view and posts phoneNo, plus roomName set to mFlowId, to
     * appcall/dynamicJoinConference. Both the success and the failure path hide the loading view.
     * A failure changes neither the list nor the count.
     */
    private void actionAddThreePhone(final AddPhoneType addPhoneType, final String phoneNum) {
        creatTeLoading(false, null);
        HashMap<String, String> map = new HashMap<>();
        map.put("phoneNo", phoneNum);
        map.put("roomName", mFlowId);
        ApiHelper.postWithErrorMessage(getApplicationContext(), "appcall/dynamicJoinConference", map, new RequestCallback() {
            @Override
            public void OnSuccess(int code, String data) {
                dimissTeLoading();
                if (mGson == null) {
                    mGson = new Gson();
                }
                AddThreePhoneResultBean addThreePhoneResultBean = mGson.fromJson(data, AddThreePhoneResultBean.class);
                ArrayList<AddThreePhoneBean> addList = addThreePhoneResultBean.getList();
                switch (addPhoneType) {
                    case CallNew:
                        // 新加号码：根据接口返回结果添加到列表
                        if (addList != null && addList.size() > 0) {
                            for (AddThreePhoneBean addThreePhone : addList) {
                                CallPhoneStatusBean phoneStatuBean = new CallPhoneStatusBean(CallPhoneStatusBean.ConnType.Calling, addThreePhone.getPhoneNo(), CallPhoneStatusBean.UserType.ThirdUser, "", "");
                                // An entry with callFlag "0" is reported as already connecting and
                                // gets no row. Every other returned entry adds a Calling row and
                                // takes a slot.
                                if ("0".equals(addThreePhone.getCallFlag())) {
                                    ToastUtils.show(addThreePhone.getPhoneNo() + " " + getString(R.string.phonenum_had_connecting));
                                } else {
                                    mCallPhoneStatusBeanArrayList.add(phoneStatuBean);
                                    mThirdPhoneCount++;
                                }
                            }
                        }
                        notifyRecycleListChange();
                        // The input is cleared and the panel collapsed even when the reply added
                        // no row.
                        mTeleDialogueEtPhoneNum.setText("");
                        mTeleDialogueBtAddThree.setVisibility(View.VISIBLE);
                        mTeleDialogueLlAddThree.setVisibility(View.GONE);
                        break;
                    case ReCall:
                        // 重新呼出：将对应号码的状态设为呼叫中并刷新adapter
                        for (CallPhoneStatusBean callBean : mCallPhoneStatusBeanArrayList) {
                            if (callBean.getAppType() == CallPhoneStatusBean.UserType.ThirdUser) {
                                // Matched by the exact number that was sent.
                                if (callBean.getPhoneNo().equals(phoneNum)) {
                                    callBean.setConnType(CallPhoneStatusBean.ConnType.Calling);
                                    notifyRecycleListChange();
                                }
                            }
                        }
                        // The redialled number takes its slot again.
                        mThirdPhoneCount++;
                        break;
                }
            }

            @Override
            public void onFailure(int code, String errorMessage, String error_code) {
                dimissTeLoading();
            }
        });
    }

    /**
     * Minutes since the package ran out, as shown in the finished message. It starts at 1 and
     * grows by one each time mArrearageTimeRunnable runs.
     */
    private int mArrearageTime = 1;
    /**
     * Shows the almost-finished tip, then queues the finished message for ten minutes later.
     */
    private Runnable mPackageAlmostFinishedRunnable = new Runnable() {
        @Override
        public void run() {
            showAlmostFinishedUI();
            // 10分钟后套餐用完
            mHandler.postDelayed(mPackageFinishedRunnable, 10 * 60 * 1000);
        }
    };

    private Runnable mPackageFinishedRunnable = new Runnable() {
        @Override
        public void run() {
            showFinishedUI();
        }
    };

    /**
     * Adds a minute and calls showFinishedUI, which posts this runnable again. It therefore
     * repeats every 60 seconds until its callbacks are removed.
     */
    private Runnable mArrearageTimeRunnable = new Runnable() {
        @Override
        public void run() {
            mArrearageTime++;
            showFinishedUI();
        }
    };

    /**
     * Schedules warnings from the remaining minutes. For example, 25 minutes puts the
     * almost-finished tip at 15 minutes and the finished message at 25. Ten minutes or fewer show
     * the tip at once and the finished message after the remaining minutes, so 0 shows it straight
     * away. Unlimited packages schedule nothing.
     */
    private void computePackageUer() {
        if (mAbleUerPackgeTime < 0) {
            // -1 表示半年或全年套餐，不限时长
            return;
        } else if (mAbleUerPackgeTime > 10) {
            // 剩余10分钟时提示套餐即将用完
            mHandler.postDelayed(mPackageAlmostFinishedRunnable, (mAbleUerPackgeTime - 10) * 60 * 1000);
        } else {
            // 剩余不足10分钟，直接提示即将用完
            showAlmostFinishedUI();
            // Fetched here so the price can be shown once the package runs out.
            if (mPriceServiceConfigBean == null) {
                AppDataManager.fetchAppConfig(getApplicationContext(), new StringCallback() {
                    @Override
                    public void success(String data) {
                        dealServiceConfigData(data);
                    }

                    @Override
                    public void fail() {

                    }
                });
            }
            mHandler.postDelayed(mPackageFinishedRunnable, mAbleUerPackgeTime * 60 * 1000);
        }

    }

    private void showAlmostFinishedUI() {
        mTeleDialogueLlTips.setVisibility(View.VISIBLE);
        mTeleDialogueTvTipsContent.setText(R.string.tele_dialog_package_almost_finished);
    }

    /**
     * Fills the finished message with the overdue minutes, plus the price value when one is known.
     * It then queues the per-minute update, so the first call shows 1 and the next one a minute
     * later shows 2.
     */
    private void showFinishedUI() {
        // 套餐服务已结束
        if (mPriceServiceConfigBean != null) {
            mTeleDialogueTvTipsContent.setText(String.format(getString(R.string.tele_dialog_package_finished), "" + mArrearageTime, mPriceServiceConfigBean.getKeyValue()));
        } else {
            mTeleDialogueTvTipsContent.setText(String.format(getString(R.string.tele_dialog_package_finished_no_price), "" + mArrearageTime));
        }
        mHandler.postDelayed(mArrearageTimeRunnable, 60 * 1000);
    }


    /**
     * Back goes through the same confirmation dialog as the title's left button, so leaving always
     * asks first.
     */
    @Override
    public void onBackPressed() {
        mTeleTvTitleLeft.performClick();
    }
}
