/*
 * Runs the home screen: it shows the device id and battery from the logged-in user, routes taps on
 * the icons and ripple tiles to other screens or web pages, and checks for an unpaid order each
 * time the screen starts. onCreate binds views with ButterKnife first, then registers chat
 * listeners, prefetches the industry list and fills the views, in that order because initView
 * writes to the bound fields. A status listener registered with ChatManager keeps the battery
 * label and the stored UserBean in step with device updates, and a reconnect listener shows
 * toasts. onDestroy unregisters both listeners so the manager stops calling into a finished
 * activity.
 */
package com.brarilin.te_hw.activity.main;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.brarilin.te_hw.R;
import com.brarilin.te_hw.activity.collecttranslator.CollectTranslatorActivity;
import com.brarilin.te_hw.activity.face2face.Face2FaceConnActivity;
import com.brarilin.te_hw.activity.telerecords.TeleRecordsActivity;
import com.brarilin.te_hw.activity.threetele.ThreeTeleActivity;
import com.brarilin.te_hw.activity.usercenter.UserCenterActivity;
import com.brarilin.te_hw.base.BaseActivity;
import com.brarilin.te_hw.bean.UserBean;
import com.brarilin.te_hw.bean.UserPermissionBean;
import com.brarilin.te_hw.callback.CallStatusListener;
import com.brarilin.te_hw.callback.RequestCallback;
import com.brarilin.te_hw.callback.UserPermissionCallback;
import com.brarilin.te_hw.dialog.ArrearageDialog;
import com.brarilin.te_hw.download.ApiHelper;
import com.brarilin.te_hw.chat.ChatManager;
import com.brarilin.te_hw.util.AppDataManager;
import com.brarilin.te_hw.util.AppUtils;
import com.brarilin.te_hw.util.DeviceUtils;
import com.brarilin.te_hw.util.ExitHelper;
import com.brarilin.te_hw.util.ToastUtils;
import com.brarilin.te_hw.widget.RippleView;
import com.te.iol8.telibrary.interf.ApiReConnectListener;

import java.util.HashMap;

public class MainActivity extends BaseActivity implements RippleView.OnRippleCompleteListener {
    @BindView(R.id.main_tv_title_device_id)
    TextView mMainTvTitleDeviceId;
    @BindView(R.id.main_tv_device_battery_num)
    TextView mMainTvDeviceBatteryNum;
    @BindView(R.id.main_iv_user_center)
    ImageView mMainIvUserCenter;
    @BindView(R.id.main_iv_instructions)
    ImageView mMainIvInstructions;
    @BindView(R.id.main_rv_face2face)
    RippleView mMainRvFace2face;
    @BindView(R.id.main_rv_three_telephone)
    RippleView mMainRvThreeTelephone;
    @BindView(R.id.main_rv_telephone_records)
    RippleView mMainRvTelephoneRecords;
    @BindView(R.id.main_rv_collect_transltor)
    RippleView mMainRvCollectTransltor;
    @BindView(R.id.main_rv_buy_package)
    RippleView mMainRvBuyPackage;
    @BindView(R.id.main_ll_item_1)
    LinearLayout mMainLlItem1;
    @BindView(R.id.main_ll_item_2)
    LinearLayout mMainLlItem2;
    @BindView(R.id.main_ll_item_3)
    LinearLayout mMainLlItem3;
    /**
     * Created on the first status update and reused for later ones.
     */
    private Gson mGson;
    /**
     * Only the reconnecting and reconnected events are surfaced; they post toasts through
     * runOnUiThread so they appear on the main thread whichever thread delivers the callback.
     */
    ApiReConnectListener apiReConnectListener = new ApiReConnectListener() {
        @Override
        public void connectingLost() {

        }

        @Override
        public void reConnecting() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showResource(R.string.youhasoffline);
                }
            });
        }

        @Override
        public void reConnect30sFail() {

        }

        @Override
        public void reConnectSuccess() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showResource(R.string.reconnect_successful);
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binding must come before init and initView, which write to the annotated fields; it also
        // wires the @OnClick handler for the two icons.
        ButterKnife.bind(this);
        init();
        initData();
        initView();
    }

    private void init() {
        ChatManager.getInstance().setIncomingMessageListener();
        // true registers the listener and onDestroy passes false with the same instance to remove
        // it; the field is assigned during construction, so it is non-null here even though it is
        // declared further down the class.
        ChatManager.getInstance().registerStatusListener(mTrananBoxStateLisenter, true);
        ChatManager.getInstance().setReConnectListener(apiReConnectListener);
    }

    @Override
    public void initData() {
        getIndustryInfo();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs whenever the screen becomes visible again, so the unpaid-order check, the
        // package fetch and the permission fetch repeat after returning from any other screen.
        getUnpayOrder();
        AppDataManager.fetchUserPackages(getApplicationContext(), null);
        AppDataManager.fetchUserPermissions(getApplicationContext(), new UserPermissionCallback() {
            @Override
            public void success(UserPermissionBean bean) {
            }

            @Override
            public void fail() {
                // A failed permission fetch is retried once more without a callback, so a second
                // failure triggers nothing further.
                AppDataManager.fetchUserPermissions(getApplicationContext(), null);
            }
        });
    }

    private void getIndustryInfo() {
        AppDataManager.fetchIndustryList(getApplicationContext(), null);
    }


    private void getUnpayOrder() {
        ApiHelper.postWithErrorMessage(getApplicationContext(), "order/getUnPaidOrder", null, new RequestCallback() {
            @Override
            public void OnSuccess(int responseCode, String entityStr) {
                // Only a hasOrder of "1", in any letter case, opens the dialog; any other value,
                // including the empty default, leaves the screen as it is.
                UnPayOrderBean unpayOrder = new Gson().fromJson(entityStr, UnPayOrderBean.class);
                if ("1".equalsIgnoreCase(unpayOrder.getHasOrder())) {
                    ArrearageDialog dlg = new ArrearageDialog(MainActivity.this);
                    dlg.setOrderInfo(unpayOrder.getUnPaidOrder());
                    // 点击回调
                    final HashMap<String, String> extraData = new HashMap<String, String>();
                    // Both buttons capture this one map and change it in place: left puts isDebt=0
                    // and opens the pay page, right puts isDebt=1 and opens the package page, each
                    // overwriting the earlier value next to goodsId and consumeMinsDesc.
                    extraData.put("goodsId", unpayOrder.getUnPaidOrder().getGoodsId());
                    extraData.put("consumeMinsDesc", unpayOrder.getUnPaidOrder().getConsumeMinsDesc());
                    dlg.setOnArrearageClickListener(new ArrearageDialog.OnArrearageClickListener() {
                        @Override
                        public void clickLeft(Dialog dialog) {
                            extraData.put("isDebt", "0");
                            gotoCommonWebView("static/model/hw_package/pay.html", extraData, true);
                        }

                        @Override
                        public void clickRight(Dialog dialog) {
                            extraData.put("isDebt", "1");
                            gotoCommonWebView("static/model/hw_package/package.html", extraData, true);
                        }
                    });
                    dlg.show();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, String detail) {
            }
        });
    }

    @Override
    public void initView() {
        UserBean userBean = mTeApplication.getUserBean();
        mMainTvTitleDeviceId.setText(userBean.getImei());
        mMainTvDeviceBatteryNum.setText(userBean.getBattery());
        // Any hdStatus other than "on", including null, gives the grey battery background;
        // updateTransnBoxStatus applies the same rule to live updates.
        if ("on".equals(mTeApplication.getUserBean().getHdStatus())) {
            mMainTvDeviceBatteryNum.setBackgroundResource(R.drawable.main_battery_num_bg);
        } else {
            mMainTvDeviceBatteryNum.setBackgroundResource(R.drawable.main_battery_num_bg_grey);
        }
        // 设置监听
        mMainRvFace2face.setOnRippleCompleteListener(this);
        mMainRvThreeTelephone.setOnRippleCompleteListener(this);
        mMainRvTelephoneRecords.setOnRippleCompleteListener(this);
        mMainRvCollectTransltor.setOnRippleCompleteListener(this);
        mMainRvBuyPackage.setOnRippleCompleteListener(this);
        // 动态设置高度
        DisplayMetrics displayMetrics = DeviceUtils.getDisplayMetrics(getApplicationContext());
        int displayWidth = displayMetrics.widthPixels;
        int leftMargin = AppUtils.dpToPx(getApplicationContext(), 60.0F);
        // Each row is as tall as half the screen width left after a 60 dp margin; a 1080 px screen
        // where 60 dp is 180 px gives (1080 - 180) / 2 = 450 px, with integer division dropping
        // any odd pixel.
        int width = (displayWidth - leftMargin) / 2;
        ViewGroup.LayoutParams layoutParamsItem1 = mMainLlItem1.getLayoutParams();
        layoutParamsItem1.height = width;
        mMainLlItem1.setLayoutParams(layoutParamsItem1);
        ViewGroup.LayoutParams layoutParamsItem2 = mMainLlItem2.getLayoutParams();
        layoutParamsItem2.height = width;
        mMainLlItem2.setLayoutParams(layoutParamsItem2);
        ViewGroup.LayoutParams layoutParamsItem3 = mMainLlItem3.getLayoutParams();
        layoutParamsItem3.height = width;
        mMainLlItem3.setLayoutParams(layoutParamsItem3);
    }

    @OnClick({R.id.main_iv_user_center, R.id.main_iv_instructions})
    public void onClick(View view) {
        // Ids other than the two icons fall through with no action.
        switch (view.getId()) {
            //用户中心
            case R.id.main_iv_user_center:
                goActivity(UserCenterActivity.class, false);
                break;
            //说明书
            case R.id.main_iv_instructions:
                gotoCommonWebView("static/model/instructions/instructions.html", null, false);
                break;
        }
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Runs once a tile's ripple animation finishes, so navigation waits for the touch
        // feedback; the buy-package tile opens a web page while the other four start activities.
        switch (rippleView.getId()) {
            //面对面交流
            case R.id.main_rv_face2face:
                goActivity(Face2FaceConnActivity.class, false);
                break;
            //三方通话
            case R.id.main_rv_three_telephone:
                goActivity(ThreeTeleActivity.class, false);
                break;
            //电话记录
            case R.id.main_rv_telephone_records:
                goActivity(TeleRecordsActivity.class, false);
                break;
            //收集译员
            case R.id.main_rv_collect_transltor:
                goActivity(CollectTranslatorActivity.class, false);
                break;
            //购买套餐
            case R.id.main_rv_buy_package:
                gotoCommonWebView("static/model/hw_package/package.html", null, true);
                break;
        }
    }

    /**
     * Parses each device status JSON, updates the battery text and background, and writes the
     * battery back to the UserBean so initView shows the latest value if the screen is built
     * again.
     */
    private CallStatusListener mTrananBoxStateLisenter = new CallStatusListener() {
        @Override
        public void updateTransnBoxStatus(String json) {
            if (mGson == null) {
                mGson = new Gson();
            }
            DeviceStausInfoBean deviceStausInfoBean = mGson.fromJson(json, DeviceStausInfoBean.class);
            mMainTvDeviceBatteryNum.setText(deviceStausInfoBean.getBattery());
            if ("on".equals(deviceStausInfoBean.getStatus())) {
                mMainTvDeviceBatteryNum.setBackgroundResource(R.drawable.main_battery_num_bg);
            } else {
                mMainTvDeviceBatteryNum.setBackgroundResource(R.drawable.main_battery_num_bg_grey);
            }
            mTeApplication.getUserBean().setBattery(deviceStausInfoBean.getBattery());
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // false with the same instance unregisters the status listener; clearing the reconnect
        // listener likewise stops the toasts once the activity is gone.
        ChatManager.getInstance().registerStatusListener(mTrananBoxStateLisenter, false);
        ChatManager.getInstance().setReConnectListener(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // ExitHelper's result decides whether this back press is consumed; every other key
            // keeps the default handling.
            return ExitHelper.handleDoubleClickExit(getApplicationContext());
        }
        return super.onKeyDown(keyCode, event);
    }
}
