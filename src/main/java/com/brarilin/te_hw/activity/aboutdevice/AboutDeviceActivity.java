/*
 * Shows read-only device details fetched from the server. onCreate inflates the layout, binds the
 * views, sets the title and then sends one POST to the hdInfo endpoint with an empty parameter
 * map. A loading indicator is shown before the request and dismissed in both callbacks. On success
 * the JSON body is parsed into a DeviceInfoBean, and seven of its fields are copied into the
 * matching text views. The back icon finishes the screen.
 */
package com.brarilin.te_hw.activity.aboutdevice;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.brarilin.te_hw.R;
import com.brarilin.te_hw.base.BaseActivity;
import com.brarilin.te_hw.download.ApiHelper;
import com.brarilin.te_hw.callback.RequestCallback;
import com.brarilin.te_hw.util.LogUtils;

import java.util.HashMap;

/**
 * 关于设备界面
 */

public class AboutDeviceActivity extends BaseActivity {

    @BindView(R.id.common_tv_title)
    TextView mCommonTvTitle;
    @BindView(R.id.about_device_tv_online_time)
    TextView mAboutDeviceTvOnlineTime;
    @BindView(R.id.about_device_tv_device_id)
    TextView mAboutDeviceTvDeviceId;
    @BindView(R.id.about_device_tv_product_date)
    TextView mAboutDeviceTvProductDate;
    @BindView(R.id.about_device_tv_action_date)
    TextView mAboutDeviceTvActionDate;
    @BindView(R.id.about_device_tv_version_code)
    TextView mAboutDeviceTvVersionCode;
    @BindView(R.id.about_device_tv_bind_sim_num)
    TextView mAboutDeviceTvBindSimNum;
    @BindView(R.id.about_device_tv_producter)
    TextView mAboutDeviceTvProducter;
    @BindView(R.id.activity_about_device)
    LinearLayout mActivityAboutDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_device);
        // Binding must come after setContentView so the ids can be found, and before initView,
        // which writes to mCommonTvTitle.
        ButterKnife.bind(this);
        initView();
        // initData starts the request last, so every view filled in the success callback is
        // already bound.
        initData();
    }

    @Override
    public void initView() {
        mCommonTvTitle.setText(R.string.about_device_title);
    }

    @Override
    public void initData() {
        getDeviceInfo();
    }

    private void getDeviceInfo() {
        // The indicator opened here is closed by both OnSuccess and onFailure, so each outcome of
        // the request ends with it hidden.
        creatTeLoading(false, null);
        HashMap<String, String> parmas = new HashMap<>();
        ApiHelper.postWithErrorMessage(getApplicationContext(), "apphwinfo/hdInfo", parmas, new RequestCallback() {
            @Override
            public void OnSuccess(int code, String content) {
                LogUtils.logError("OnSuccess" + content);

                // The indicator is dismissed before parsing, so it is already hidden if the Gson
                // parse or a later view update throws.
                dimissTeLoading();
                Gson gson = new Gson();
                // Gson fills the bean by matching JSON keys to field names. regTime is parsed too
                // but is not shown on this screen.
                DeviceInfoBean deviceInfo = gson.fromJson(content, DeviceInfoBean.class);
                mAboutDeviceTvOnlineTime.setText(deviceInfo.getOnlineTime());
                mAboutDeviceTvDeviceId.setText(deviceInfo.getImei());
                mAboutDeviceTvProductDate.setText(deviceInfo.getDop());
                mAboutDeviceTvActionDate.setText(deviceInfo.getActivationTime());
                mAboutDeviceTvVersionCode.setText(deviceInfo.getSoftwareVersion());
                mAboutDeviceTvBindSimNum.setText(deviceInfo.getSim());
                mAboutDeviceTvProducter.setText(deviceInfo.getManuFacturers());
            }

            @Override
            public void onFailure(int code, String message, String detail) {
                // On failure only the indicator is closed, so the text views keep whatever the
                // layout gave them.
                dimissTeLoading();
            }
        });
    }


    @OnClick({R.id.common_iv_left})
    public void onClick(View view) {
        // Only the back icon is listed in the annotation. Any other id falls to the default
        // branch, which does nothing.
        switch (view.getId()) {
            case R.id.common_iv_left:
                finish();
                break;
            default:
                break;
        }
    }
}
