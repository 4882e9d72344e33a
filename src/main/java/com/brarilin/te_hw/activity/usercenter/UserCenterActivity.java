/*
 * Shows the user center screen: phone number, avatar, battery, IMEI, VIP level and current
 * package, taken from user data held by the application object, with permissions and packages
 * fetched when nothing is cached. onStart redraws the VIP and package views each time the screen
 * becomes visible. Clicks open settings, a web page, or confirmation dialogs that post power-off
 * or unbind commands, and a handler-driven counter blocks a repeat power-off for about a minute.
 * An avatar change runs as a chain: token from preferences, then camera or album, then permission
 * checks, activity results, scaling, cropping, a Qiniu upload and a server post.
 */
package com.brarilin.te_hw.activity.usercenter;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.brarilin.te_hw.AppBootstrap;
import com.brarilin.te_hw.R;
import com.brarilin.te_hw.activity.aboutdevice.AboutDeviceActivity;
import com.brarilin.te_hw.activity.binddevice.BindDeviceActivity;
import com.brarilin.te_hw.activity.binddevice.BindResultBean;
import com.brarilin.te_hw.activity.main.MainActivity;
import com.brarilin.te_hw.activity.setting.SettingActivity;
import com.brarilin.te_hw.activity.userpackage.UserPackageActivity;
import com.brarilin.te_hw.activity.userpackage.UserPackageInfoResultBean;
import com.brarilin.te_hw.activity.userpackage.UserPackgeInfoBean;
import com.brarilin.te_hw.base.BaseActivity;
import com.brarilin.te_hw.bean.IndustryBean;
import com.brarilin.te_hw.bean.QiNiuTokenBean;
import com.brarilin.te_hw.bean.UserPermissionBean;
import com.brarilin.te_hw.callback.IndustryCallback;
import com.brarilin.te_hw.callback.RequestCallback;
import com.brarilin.te_hw.callback.UserPackageCallback;
import com.brarilin.te_hw.callback.UserPermissionCallback;
import com.brarilin.te_hw.dialog.CommonDialog;
import com.brarilin.te_hw.dialog.CommonSelectDialog;
import com.brarilin.te_hw.dialog.IndustryDialog;
import com.brarilin.te_hw.download.ApiHelper;
import com.brarilin.te_hw.download.ImageLoaderHelper;
import com.brarilin.te_hw.chat.ActivityStack;
import com.brarilin.te_hw.resultbean.IndustryListResultBean;
import com.brarilin.te_hw.util.AppDataManager;
import com.brarilin.te_hw.util.CameraUtils;
import com.brarilin.te_hw.util.FileUtils;
import com.brarilin.te_hw.util.ImageUtils;
import com.brarilin.te_hw.util.LogUtils;
import com.brarilin.te_hw.util.Md5Utils;
import com.brarilin.te_hw.util.PermissionUtils;
import com.brarilin.te_hw.util.QiniuUploader;
import com.brarilin.te_hw.util.SpUtil;
import com.brarilin.te_hw.util.ToastUtils;
import com.brarilin.te_hw.widget.CircleImageView;
import com.brarilin.te_hw.widget.RippleView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class UserCenterActivity extends BaseActivity implements RippleView.OnRippleCompleteListener {

    /**
     * Permission request codes and activity request codes are matched in separate callbacks, but
     * each group must hold distinct values.
     */
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 10000;
    private static final int MY_PERMISSIONS_REQUEST_ALUM = 10001;
    private static final int MY_CAMERA_REQUEST = 20000;
    private static final int MY_PHOTO_ALUM_REQUEST = 20001;
    private static final int MY_CROP_PICTURE_REQUEST = 20002;
    @BindView(R.id.common_iv_right)
    ImageView mCommonIvRight;
    @BindView(R.id.common_tv_title)
    TextView mCommonTvTitle;
    private ImageLoaderHelper mImageLoaderUtils;
    @BindView(R.id.user_center_civ_user_image)
    CircleImageView mUserCenterCivUserImage;
    @BindView(R.id.user_center_tv_user_nickname)
    TextView mUserCenterTvUserNickname;
    @BindView(R.id.user_center_tv_bind_hint)
    TextView mUserCenterTvBindHint;
    @BindView(R.id.user_center_tv_device_battery_num)
    TextView mUserCenterTvDeviceBatteryNum;
    @BindView(R.id.user_center_bt_colse_device)
    Button mUserCenterBtColseDevice;
    @BindView(R.id.user_center_bt_unbind_device)
    Button mUserCenterBtUnbindDevice;
    @BindView(R.id.user_center_rv_package_time)
    RippleView mUserCenterRvPackageTime;
    @BindView(R.id.user_center_rv_white_list)
    RippleView mUserCenterRvWhiteList;
    @BindView(R.id.user_center_rv_about_device)
    RippleView mUserCenterRvAboutDevice;
    @BindView(R.id.user_center_rv_device_instructions)
    RippleView mUserCenterRvDeviceInstructions;
    @BindView(R.id.user_center_tv_device_imei)
    TextView mUserCenterTvDeviceImei;
    @BindView(R.id.user_center_tv_vip_left)
    TextView mUserCenterTvVipLeft;
    @BindView(R.id.user_center_tv_vip_right)
    TextView mUserCenterTvVipRight;
    @BindView(R.id.user_center_tv_package_detail_time)
    TextView mUserCenterTvPackageDetailTime;
    @BindView(R.id.user_center_tv_package_run_out)
    TextView mUserCenterTvPackageRunOut;
    @BindView(R.id.user_center_iv_vip_right)
    ImageView mUserCenterIvVipRight;
    /**
     * Parsed when the avatar is tapped and read later, when the crop result arrives, to supply the
     * upload token and base URL.
     */
    private QiNiuTokenBean mQiNiuTokenBean;
    /**
     * Set before the permission checks, so a retry after a grant builds a fresh path.
     * onActivityResult reads it to find the captured photo.
     */
    private String mCameraFilePath;
    /**
     * Crop destination, used directly when the crop result carries no Uri.
     */
    private File mTarFile;
    //限制1分钟内只能关机一次
    private int time = 0;
    /**
     * Created on the main thread, so ticks run there and may touch time without locking.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 16 is the only message handled; the power-off success callback posts it to start the
            // count.
            if (msg.what == 16) {
                time++;
                // Trace: the first tick sets time to 1. Each tick re-posts itself one second later
                // until the tick that makes time 61 resets it to 0 and stops. The close button
                // checks for 1 through 60.
                if (time > 60) {
                    time = 0;
                } else {
                    handler.sendEmptyMessageDelayed(16, 1000);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        // Binding must come before initView, which dereferences the bound views.
        ButterKnife.bind(this);
        initData();
        initView();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        mCommonTvTitle.setText(R.string.user_center_title);
        mCommonIvRight.setVisibility(View.VISIBLE);
        mUserCenterTvUserNickname.setText(mTeApplication.getUserBean().getPhone());
        mImageLoaderUtils = ImageLoaderHelper.getInstance(getApplicationContext());
            mImageLoaderUtils.displayImage(mTeApplication.getUserBean().getAvatar(), mUserCenterCivUserImage);
            mUserCenterTvDeviceBatteryNum.setText(mTeApplication.getUserBean().getBattery());
            mUserCenterTvDeviceImei.setText(mTeApplication.getUserBean().getImei());
        mUserCenterRvPackageTime.setOnRippleCompleteListener(this);
        mUserCenterRvWhiteList.setOnRippleCompleteListener(this);
        mUserCenterRvAboutDevice.setOnRippleCompleteListener(this);
        mUserCenterRvDeviceInstructions.setOnRippleCompleteListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        getUserPermissionData();
        dealVipDataUI();
        getUserPackageData();
    }

    /**
     * Fetches permissions only when none are cached, and redraws the VIP views when they arrive.
     */
    public void getUserPermissionData() {
        if (mTeApplication.getUserPermission() == null) {
            AppDataManager.fetchUserPermissions(getApplicationContext(), new UserPermissionCallback() {
                @Override
                public void success(UserPermissionBean bean) {
                    dealVipDataUI();
                }

                @Override
                public void fail() {
                }
            });
        }
    }

    /**
     * Precedence is svip, then vvip, then vip, then none. Flags compare to "1" ignoring case. Only
     * plain vip and no-VIP show the right-hand link and arrow, with different prompts. Without
     * cached permissions the views are left as they are.
     */
    private void dealVipDataUI() {
        if (mTeApplication.getUserPermission() == null) {
            return;
        }
        // Example: a user with both svip and vip set to "1" gets the svip label and no upgrade
        // link, because svip is tested first.
        if ("1".equalsIgnoreCase(mTeApplication.getUserPermission().getSvip())) {
            mUserCenterTvVipLeft.setVisibility(View.VISIBLE);
            mUserCenterTvVipLeft.setText(R.string.user_center_svip_user);
            mUserCenterTvVipRight.setVisibility(View.GONE);
            mUserCenterIvVipRight.setVisibility(View.GONE);
        } else if ("1".equalsIgnoreCase(mTeApplication.getUserPermission().getVvip())) {
            mUserCenterTvVipLeft.setVisibility(View.VISIBLE);
            mUserCenterTvVipLeft.setText(R.string.user_center_vvip_user);
            mUserCenterTvVipRight.setVisibility(View.GONE);
            mUserCenterIvVipRight.setVisibility(View.GONE);
        } else if ("1".equalsIgnoreCase(mTeApplication.getUserPermission().getVip())) {
            mUserCenterTvVipLeft.setVisibility(View.VISIBLE);
            mUserCenterTvVipLeft.setText(R.string.user_center_vip_user);
            mUserCenterTvVipRight.setVisibility(View.VISIBLE);
            mUserCenterIvVipRight.setVisibility(View.VISIBLE);
            mUserCenterTvVipRight.setText(R.string.user_center_upgrade_svip);
        } else {
            mUserCenterTvVipLeft.setVisibility(View.GONE);
            mUserCenterTvVipRight.setVisibility(View.VISIBLE);
            mUserCenterIvVipRight.setVisibility(View.VISIBLE);
            mUserCenterTvVipRight.setText(R.string.user_center_know_vip_info);
        }
    }

    /**
     * With nothing cached, the empty state shows at once and is replaced only if the fetch
     * succeeds; a failure leaves it. Cached data is used without any fetch.
     */
    private void getUserPackageData() {
        UserPackageInfoResultBean userPackageInfoResultBean = mTeApplication.getUserPackageInfo();
        if (userPackageInfoResultBean == null) {
            setUserEmptyPackageInfo();
            AppDataManager.fetchUserPackages(getApplicationContext(), new UserPackageCallback() {
                @Override
                public void success(UserPackageInfoResultBean userPackageInfoResultBean) {
                    dealPackageData(userPackageInfoResultBean);
                }

                @Override
                public void fail() {
                }
            });
        } else {
            dealPackageData(userPackageInfoResultBean);
        }
    }

    /**
     * 处理套餐信息的UI显示
     */
    private void dealPackageData(UserPackageInfoResultBean userPackageInfoResultBean) {
        // A total count of 0 means empty without looking at the list.
        if (userPackageInfoResultBean.getTotalCount() == 0) {
            setUserEmptyPackageInfo();
        } else {
            //取最后一个使用中的套餐
            ArrayList<UserPackgeInfoBean> list = userPackageInfoResultBean.getList();
            UserPackgeInfoBean userPackgeInfoBean = null;
            // Every entry is checked and later matches overwrite earlier ones. Example: [inUse A,
            // expired B, inUse C] shows C.
            for (UserPackgeInfoBean bean : list) {
                if ("inUse".equalsIgnoreCase(bean.getPkgStatus())) {
                    userPackgeInfoBean = bean;
                }
            }
            // Packages exist, but none has status inUse.
            if (userPackgeInfoBean == null) {
                setUserEmptyPackageInfo();
            } else {
                setUserPackageInfo(userPackgeInfoBean);
            }
        }
    }

    private void setUserEmptyPackageInfo() {
        mUserCenterTvPackageDetailTime.setText(R.string.user_center_no_use_package);
        // The run-out line is hidden in the empty state and shown again only by
        // setUserPackageInfo.
        mUserCenterTvPackageRunOut.setVisibility(View.GONE);
    }

    private void setUserPackageInfo(UserPackgeInfoBean data) {
        mUserCenterTvPackageDetailTime.setText(data.getPkgStatusDesc());
        mUserCenterTvPackageRunOut.setVisibility(View.VISIBLE);
        // The localized template takes the deadline string as its format argument.
        mUserCenterTvPackageRunOut.setText(String.format(getString(R.string.user_center_package_run_out), data.getTimeServiceDeadlineTime()));
    }

    @OnClick({R.id.user_center_tv_vip_left, R.id.user_center_tv_vip_right, R.id.user_center_iv_vip_right,
            R.id.user_center_civ_user_image, R.id.user_center_bt_colse_device,
            R.id.user_center_bt_unbind_device, R.id.common_iv_left, R.id.common_iv_right})
    public void onClick(View view) {
        // Shared by the @OnClick annotation and the binder's listeners; views without a case are
        // ignored.
        switch (view.getId()) {
            case R.id.common_iv_left:
                finish();
                break;
            case R.id.common_iv_right:
                goActivity(SettingActivity.class, false);
                break;
            case R.id.user_center_tv_vip_left:
            case R.id.user_center_tv_vip_right:
            case R.id.user_center_iv_vip_right:
                //获取vip 详情页
                gotoCommonWebView("static/model/hw_package/privilege.html", null, true);
                break;
            case R.id.user_center_civ_user_image:
                Gson g = new Gson();
                // The upload token is cached as JSON in preferences. If it is missing, the user
                // sees a busy notice, a token fetch starts, and no picker opens, so the user must
                // tap again.
                String qiniuStr = SpUtil.getString(getApplicationContext(), "sp_file", "qi_niu_tolen", "");
                if (TextUtils.isEmpty(qiniuStr)) {
                    ToastUtils.showResource(R.string.common_net_busy);
                    AppDataManager.fetchUploadToken(getApplicationContext());
                    break;
                }
                // Kept in a field because the upload happens later, in onActivityResult.
                mQiNiuTokenBean = g.fromJson(qiniuStr, QiNiuTokenBean.class);
                final CommonSelectDialog dialog = new CommonSelectDialog(this);
                dialog.setButtonTexts(getResources().getString(R.string.camera), getResources().getString(R.string.photo_album));
                dialog.setListener(new CommonSelectDialog.SelectListener() {
                    @Override
                    public void onTop() {
                        updataFromCamera();
                    }

                    @Override
                    public void onBottom() {
                        updataFromAlum();
                    }
                });
                dialog.show();
                break;
            case R.id.user_center_bt_colse_device:
                // Example: three seconds after a successful power-off, time is 3, so a tap only
                // shows the notice.
                if (time > 0 && time <= 60) {
                    ToastUtils.showResource(R.string.just_commit_oncetime_at_one_min);
                    return;
                }
                final CommonDialog commonDialog = new CommonDialog(this);
                commonDialog.setContent("", getResources().getString(R.string.user_center_close_tips), getResources().getString(R.string.cancel), getResources().getString(R.string.sure));
                commonDialog.setListener(new CommonDialog.CommonDialogListener() {
                    @Override
                    public void clickLeft(Dialog dialog) {
                    }

                    @Override
                    public void clickRight(Dialog dialog) {
                        // The power-off command is sent only after the user confirms; cancel does
                        // nothing.
                        colseDecvice();
                    }
                });
                commonDialog.show();
                break;
            case R.id.user_center_bt_unbind_device:
                final CommonDialog unbindDialog = new CommonDialog(this);
                unbindDialog.setContent("", getResources().getString(R.string.user_center_unbind_tips), getResources().getString(R.string.cancel), getResources().getString(R.string.sure));
                unbindDialog.setListener(new CommonDialog.CommonDialogListener() {
                    @Override
                    public void clickLeft(Dialog dialog) {
                    }

                    @Override
                    public void clickRight(Dialog dialog) {
                        // Unbinding also waits for confirmation.
                        unbindDecive();
                    }
                });
                unbindDialog.show();
                break;
        }
    }

    /**
     * 从相机获取照片
     */
    private void updataFromCamera() {
        // The photo is named with a timestamp plus .png inside the app's image directory.
        CharSequence timeStamp = DateFormat.format("yyyyMMddhhmmss", Calendar.getInstance(Locale.CHINA));
        String imageFileName = timeStamp + ".png";
        mCameraFilePath = AppBootstrap.imageDir + imageFileName;
        // Below Android M there are no runtime permissions, so the camera opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Missing storage permission asks for camera and storage together. If storage is
            // granted, camera alone is asked for. Both use one request code, and a grant re-enters
            // this method.
            if (!PermissionUtils.checkExternalStoragePermission(this)) {
                PermissionUtils.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_CAMERA);
                return;
            }
            if (!PermissionUtils.hasCameraPermission(this)) {
                PermissionUtils.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
                return;
            }
            CameraUtils.takePhoto(this, mCameraFilePath, MY_CAMERA_REQUEST);
        } else {
            CameraUtils.takePhoto(this, mCameraFilePath, MY_CAMERA_REQUEST);
        }

    }

    private void updataFromAlum() {
        // The album needs only read access to storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionUtils.checkExternalStoragePermission(this)) {
                PermissionUtils.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_ALUM);
                return;
            }
            CameraUtils.openAlbum(this, MY_PHOTO_ALUM_REQUEST);
        } else {
            CameraUtils.openAlbum(this, MY_PHOTO_ALUM_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The camera request asks for CAMERA alone or for CAMERA and storage; both results must
        // be grants, else the retry would ask again for what was just refused.
        if (requestCode == MY_PERMISSIONS_REQUEST_CAMERA) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[grantResults.length - 1] == PackageManager.PERMISSION_GRANTED) {
                updataFromCamera();
            }
        }
        // The album request asks for a single permission, so only the first result is checked.
        if (requestCode == MY_PERMISSIONS_REQUEST_ALUM) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                updataFromAlum();
            }
        }
    }

    /**
     * 取消绑定设备
     */
    private void unbindDecive() {
        creatTeLoading(false, null);
        final HashMap<String, String> parames = new HashMap<>();
        parames.put("type", "UnBind");
        ApiHelper.postWithErrorMessage(getApplicationContext(), "user/bind", parames, new RequestCallback() {
            @Override
            public void OnSuccess(int code, String response) {
                dimissTeLoading();
                Gson g = new Gson();
                BindResultBean bindResultBean = g.fromJson(response, BindResultBean.class);
                // Only bindStatus "3" counts as unbound: the main screen is finished and the bind
                // screen opens. Any other status shows the server's message.
                if ("3".equals(bindResultBean.getBindStatus())) {
                    ActivityStack.getInstance().finishActivity(MainActivity.class);
                    goActivity(BindDeviceActivity.class, true);
                } else {
                    //其他状态提示后台返回的信息
                    ToastUtils.show(bindResultBean.getMsg());
                }
            }

            @Override
            public void onFailure(int code, String message, String detail) {
                dimissTeLoading();
                // A failed request only logs; the user gets no message beyond the loading dialog
                // closing.
                LogUtils.logError("OnSuccess" + code + message);
            }
        });
    }

    private void colseDecvice() {
        // The loading dialog is created on first use and shown on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTeLoadingDialog == null) {
                    creatTeLoading(false, null);
                }
                mTeLoadingDialog.show();
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("useId", mTeApplication.getUserBean().getUserId());
        map.put("type", "POWEROFF");
        map.put("value", "1");
        // Sends a POWEROFF command with value 1 for the current user id.
        ApiHelper.postWithErrorMessage(getApplicationContext(), "cmdtohw/cmdset", map, new RequestCallback() {
            @Override
            public void OnSuccess(int code, String response) {
                // On success the raw response body is shown as the toast text.
                ToastUtils.show(response);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTeLoadingDialog.dismiss();
                    }
                });
                // The count starts only on success, so after a failure the user can retry at once.
                handler.sendEmptyMessageDelayed(16, 1000);
            }

            @Override
            public void onFailure(int code, String message, String detail) {
                ToastUtils.show(message);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTeLoadingDialog.dismiss();
                    }
                });
            }
        });
    }

    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.user_center_rv_package_time:
                goActivity(UserPackageActivity.class, false);
                break;
            case R.id.user_center_rv_about_device:
                goActivity(AboutDeviceActivity.class, false);
                break;
            case R.id.user_center_rv_device_instructions:
                // With no cached industry list, the user sees a busy notice and a fetch starts
                // without a callback; the user must tap again.
                if (mTeApplication.getIndustryList() == null) {
                    ToastUtils.showResource(R.string.common_net_busy);
                    AppDataManager.fetchIndustryList(getApplicationContext(), null);
                    break;
                }
                final IndustryDialog industryDialog = new IndustryDialog(this);
                industryDialog.setData(mTeApplication.getIndustryList().getList(), mTeApplication.getIndustryList().getBelong());
                industryDialog.setHwIndustryTag("userCenter");
                industryDialog.setListener(new IndustryDialog.IndustryListener() {
                    @Override
                    public void onItemClick(IndustryBean bean) {
                        // Permission is checked at tap time. If none is cached, a fetch starts and
                        // this tap is dropped.
                        UserPermissionBean permission = mTeApplication.getUserPermission();
                        if (permission == null) {
                            AppDataManager.fetchUserPermissions(getApplicationContext(), null);
                            return;
                        }
                        // Exact "1" comparison, unlike the case-insensitive VIP flags. The dialog
                        // shows the new selection before the request returns.
                        if ("1".equals(permission.getIndustrySet())) {
                            industryDialog.updateSelection(bean.getTagId());
                            setDeviceIndustry(bean.getTagId());
                        } else {
                            ToastUtils.showResource(R.string.user_vvip_permission_open);
                        }
                    }
                });
                industryDialog.show();
                break;
        }
    }

    private void setDeviceIndustry(String tagId) {
        HashMap<String, String> setHdTagParams = new HashMap<String, String>();
        setHdTagParams.put("tag", tagId);
        // Posts the chosen tag. The localized success message waits for the industry list to
        // reload, and a failed reload shows the failure message instead.
        ApiHelper.postWithErrorMessage(getApplicationContext(), "apphwinfo/setHdTag", setHdTagParams, new RequestCallback() {
            @Override
            public void OnSuccess(int code, String response) {
                ToastUtils.showIfEnabled("设置成功");
                AppDataManager.fetchIndustryList(getApplicationContext(), new IndustryCallback() {
                    @Override
                    public void success(IndustryListResultBean bean) {
                        ToastUtils.showResource(R.string.setting_successful);
                    }

                    @Override
                    public void fail() {
                        ToastUtils.showResource(R.string.setting_fail);
                    }
                });
            }

            @Override
            public void onFailure(int code, String message, String detail) {
                ToastUtils.showIfEnabled("设置失败");
                ToastUtils.showResource(R.string.setting_fail);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MY_PHOTO_ALUM_REQUEST && resultCode == RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                // The picked Uri is resolved to a file, and only an existing, non-empty file goes
                // on.
                File file = FileUtils.getFileFromUri(this, uri);
                if (file != null && file.exists() && file.length() > 0) {
                    // A scaled copy goes into the compress directory and is what gets cropped. The
                    // aspect ratio is computed from the original.
                    String filepath = ImageUtils.scaleImageIfNeeded(getApplicationContext(), file.getAbsolutePath(), AppBootstrap.compressImageDir);
                    File compressFile = new File(filepath);
                    int screenRatio = ImageUtils.calculateScreenRatio(getApplicationContext(), file.getAbsolutePath());
                    // The crop output takes the source file's name inside the crop directory.
                    mTarFile = new File(AppBootstrap.cropImageDir, FileUtils.getFileName(file.getAbsolutePath()));
                    CameraUtils.cropImage(this, screenRatio, compressFile, mTarFile, MY_CROP_PICTURE_REQUEST);
                }
            }
        } else if (requestCode == MY_CAMERA_REQUEST && resultCode == RESULT_OK) {
            // Uses the path chosen before the camera opened; an empty or missing file ends the
            // flow silently.
            File file = new File(mCameraFilePath);
            if (file.exists() && file.length() > 0) {
                LogUtils.logError("onActivityResult" + file.length());
                String filepath = ImageUtils.scaleImageIfNeeded(getApplicationContext(), mCameraFilePath, AppBootstrap.compressImageDir);
                LogUtils.logError("onActivityResult" + new File(filepath).length());
                int screenRatio = ImageUtils.calculateScreenRatio(getApplicationContext(), file.getAbsolutePath());
                mTarFile = new File(AppBootstrap.cropImageDir, FileUtils.getFileName(file.getAbsolutePath()));
                CameraUtils.cropImage(this, screenRatio, new File(filepath), mTarFile, MY_CROP_PICTURE_REQUEST);
            }
        } else if (requestCode == MY_CROP_PICTURE_REQUEST && resultCode == RESULT_OK) {
            // Some croppers write to the requested file and return no Uri, so mTarFile is the
            // fallback.
            Uri cropUri = data.getData();
            File cropFile;
            String localImagePath;
            if (cropUri == null) {
                cropFile = mTarFile;
                localImagePath = cropFile.getAbsolutePath();
            } else {
                cropFile = FileUtils.getFileFromUri(this, cropUri);
                localImagePath = cropFile == null ? null : cropFile.getAbsolutePath();
            }
            if (cropFile != null && cropFile.exists() && cropFile.length() > 0) {
                creatTeLoading(false, null);
                // The key is the MD5 of the current milliseconds plus a fixed suffix, so uploads
                // made in different milliseconds get different keys.
                String key = Md5Utils.md5(System.currentTimeMillis() + "android");
                QiniuUploader.getInstance().upload(cropFile, key, mQiNiuTokenBean.getToken(), new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        // On success the remote URL is the token's base URL plus the key. The
                        // loading dialog stays up until setImageAndNickname finishes.
                        if (info.isOK()) {
                            LogUtils.logError("complete" + Thread.currentThread());
                            setImageAndNickname(mQiNiuTokenBean.getBaseUrl() + key, localImagePath);
                        } else {
                            dimissTeLoading();
                            ToastUtils.showResource(R.string.user_center_set_image_error);
                            // A failed upload refreshes the cached token, and the next avatar tap
                            // parses the new one.
                            AppDataManager.fetchUploadToken(getApplicationContext());
                        }
                    }
                }, null);
            }
        }
    }

    private void setImageAndNickname(final String headImg, final String localImagePath) {
        HashMap<String, String> parames = new HashMap<>();
        parames.put("headImg", headImg);
        // Only the head image URL is posted.
        ApiHelper.postWithErrorMessage(getApplicationContext(), "user/changeHead", parames, new RequestCallback() {
            @Override
            public void OnSuccess(int code, String response) {
                dimissTeLoading();
                // Shows the local cropped file, so the image does not have to be downloaded again.
                mImageLoaderUtils.displayImageWithListener(localImagePath, mUserCenterCivUserImage, null);
                // Updates the cached avatar URL, so later screens reading the user bean show the
                // new image.
                mTeApplication.getUserBean().setAvatar(headImg);
            }

            @Override
            public void onFailure(int code, String message, String detail) {
                ToastUtils.showResource(R.string.common_net_busy);
                dimissTeLoading();
            }
        });
    }

}
