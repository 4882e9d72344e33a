/*
 * Screen where the user types or scans a device identifier and binds it to the account. onCreate
 * inflates the layout, binds views, then initView sets the title and makes the link button fire
 * bindDevice once its ripple finishes. The scan icon asks for camera permission on newer Android
 * versions, then opens a capture screen whose result onActivityResult writes into the input field.
 * bindDevice posts the trimmed identifier; when bindStatus is "1", it copies the returned device
 * info into the application's shared user bean and opens the main screen. The back key is handed
 * to a double-press exit helper.
 */
package com.brarilin.te_hw.activity.binddevice;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.brarilin.te_hw.R;
import com.brarilin.te_hw.activity.main.MainActivity;
import com.brarilin.te_hw.activity.setting.SettingActivity;
import com.brarilin.te_hw.base.BaseActivity;
import com.brarilin.te_hw.callback.RequestCallback;
import com.brarilin.te_hw.dialog.CommonDialog;
import com.brarilin.te_hw.download.ApiHelper;
import com.brarilin.te_hw.util.CameraUtils;
import com.brarilin.te_hw.util.ExitHelper;
import com.brarilin.te_hw.util.LogUtils;
import com.brarilin.te_hw.util.PermissionUtils;
import com.brarilin.te_hw.util.ToastUtils;
import com.brarilin.te_hw.widget.RippleView;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.util.HashMap;

public class BindDeviceActivity extends BaseActivity implements RippleView.OnRippleCompleteListener {

    /**
     * Request codes: the first matches the scan result in onActivityResult, the second tags the
     * camera permission request.
     */
    private static final int SWEEP_REQUEST_CODE = 1000;
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 1001;
    /**
     * Package-visible so the generated binder can assign the fields directly; they are null before
     * ButterKnife.bind and after unbinding.
     */
    @BindView(R.id.common_tv_title)
    TextView mCommonTvTitle;
    @BindView(R.id.bind_et_transn_box_id)
    EditText mBindEtTransnBoxId;
    @BindView(R.id.bind_iv_transn_box_id_sweep)
    ImageView mBindIvTransnBoxIdSweep;
    @BindView(R.id.bind_rv_link)
    RippleView mBindRvLink;
    @BindView(R.id.bind_tv_unable_link)
    TextView mBindTvUnableLink;
    @BindView(R.id.common_iv_left)
    ImageView mCommonIvLeft;
    @BindView(R.id.common_iv_right)
    ImageView mCommonIvRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_device);
        // Binding must follow setContentView because the views are looked up in the inflated
        // layout, and initView relies on the bound fields.
        ButterKnife.bind(this);
        initData();
        initView();
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        mCommonTvTitle.setText(R.string.bind_device_title);
        mCommonIvLeft.setVisibility(View.GONE);
        /*设置右边设置按钮可见*/
        mCommonIvRight.setVisibility(View.VISIBLE);
        // The link button acts on ripple completion rather than on click, so the bind request
        // starts only after the animation ends.
        mBindRvLink.setOnRippleCompleteListener(this);
    }

    @OnClick({R.id.bind_iv_transn_box_id_sweep, R.id.bind_tv_unable_link, R.id.common_iv_right, R.id.common_iv_left})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bind_iv_transn_box_id_sweep:
                // Runtime camera permission applies only from API 23; on older versions the
                // scanner opens at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!PermissionUtils.hasCameraPermission(this)) {
                        //申请相机权限
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
                        // After asking for permission this tap stops here and the scanner does not
                        // open.
                        break;
                    }
                }
                //启动扫描界面
                goActivity(CaptureActivity.class, false, SWEEP_REQUEST_CODE);
                break;
            case R.id.bind_tv_unable_link:
                CommonDialog commonDialog = new CommonDialog(this);
                // Dialog with cancel on the left and confirm on the right; only the right button
                // acts, by placing a phone call through CameraUtils.
                commonDialog.setContent(getString(R.string.bind_tv_unable_link_device), getString(R.string.bind_device_call_service_people), getString(R.string.cancel), getString(R.string.sure));
                commonDialog.setListener(new CommonDialog.CommonDialogListener() {
                    @Override
                    public void clickLeft(Dialog dialog) {
                        
                    }

                    @Override
                    public void clickRight(Dialog dialog) {
                        CameraUtils.callPhone(BindDeviceActivity.this, "4000000000");
                    }
                });
                commonDialog.show();
                break;
            case R.id.common_iv_left:
                finish();
            case R.id.common_iv_right:
                goActivity(SettingActivity.class, false);
                break;

        }
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Only the link button's ripple starts a bind; any other ripple id is ignored.
        switch (rippleView.getId()) {
            case R.id.bind_rv_link:
                bindDevice();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A scan result is used only when the capture screen returns RESULT_OK; a cancelled scan
        // leaves the field as it was.
        if (requestCode == SWEEP_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                String scanResult = bundle.getString("result");
                mBindEtTransnBoxId.setText(scanResult);
                /*保证光标在文字末尾*/
                CharSequence text = mBindEtTransnBoxId.getText();
                // EditText normally holds an Editable, which is Spannable, so the caret can be
                // moved; for a result "ABC123" it ends at index 6.
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
                ToastUtils.showIfEnabled(scanResult);
            }
        }
    }

    /**
     * 绑定串译盒
     */
    private void bindDevice() {
        // Trimming means input of only spaces, such as "  ", becomes empty and stops with a toast
        // before any request is sent.
        String imei = mBindEtTransnBoxId.getText().toString().trim();
        if (TextUtils.isEmpty(imei)) {
            ToastUtils.showResource(R.string.bind_device_imei_empty);
            return;
        }
        // The request body carries type=Bind and the trimmed identifier under "imei".
        HashMap<String, String> extraMap = new HashMap<String, String>();
        extraMap.put("type", "Bind");
        extraMap.put("imei", imei);
        ApiHelper.postWithErrorMessage(getApplicationContext(), "user/bind", extraMap, new RequestCallback() {
            @Override
            public void OnSuccess(int code, String responseStr) {
                LogUtils.logError("OnSuccess" + responseStr);
                Gson gSon = new Gson();
                BindResultBean bindResultBean = gSon.fromJson(responseStr, BindResultBean.class);
                // Calling equals on the literal keeps a null bindStatus from throwing; any value
                // other than "1", null included, shows the server's msg.
                if (("1").equals(bindResultBean.getBindStatus())) {
                    //绑定成功
                    mTeApplication.getUserBean().setBattery(bindResultBean.getBindInfo().getBattery());
                    mTeApplication.getUserBean().setImei(bindResultBean.getBindInfo().getImei());
                    mTeApplication.getUserBean().setSim(bindResultBean.getBindInfo().getSim());
                    mTeApplication.getUserBean().setHdStatus(bindResultBean.getBindInfo().getStatus());
                    goActivity(MainActivity.class, true);
                } else {
                    ToastUtils.show(bindResultBean.getMsg());
                }
            }

            @Override
            public void onFailure(int code, String message, String detail) {
                LogUtils.logError("OnSuccess" + code + message);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key, the helper's return value decides whether the event is consumed; other
        // keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return ExitHelper.handleDoubleClickExit(getApplicationContext());
        }
        return super.onKeyDown(keyCode, event);
    }
}
