/*
 * Hosts a WebView page whose URL comes from the launching intent's bundle, and exposes JavaScript
 * bridge methods that let the page set the title, show toasts and dialogs, open other screens,
 * start login, close itself and start WeChat or Alipay payments. Payment calls from the page store
 * its endURL in mPayResult and are posted to mHandler, so the payment helpers run on the main
 * thread. On success the backend is notified, with retries counted in attemptTime, user packages
 * and permissions are refreshed, and endURL is loaded with result=1. Some failures load it with
 * result=0 instead.
 */
package com.brarilin.te_hw.activity.commonweb;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.brarilin.te_hw.R;
import com.brarilin.te_hw.activity.login.LoginActivity;
import com.brarilin.te_hw.base.BaseWebViewActivity;
import com.brarilin.te_hw.callback.RequestCallback;
import com.brarilin.te_hw.dialog.CommonDialog;
import com.brarilin.te_hw.download.ApiHelper;
import com.brarilin.te_hw.helper.AliPayHelper;
import com.brarilin.te_hw.helper.WeChatPayHelper;
import com.brarilin.te_hw.util.AppDataManager;
import com.brarilin.te_hw.util.LogUtils;
import com.brarilin.te_hw.util.ToastUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用浏览器
 */
public class CommonWebViewActivity extends BaseWebViewActivity {

    /**
     * Return URL read from the "endURL" key of the latest payment JSON. Both payment paths share
     * it, so a later wxPay or aliPay call replaces it, and a failed parse leaves the previous
     * value in place.
     */
    private String mPayResult;
    /**
     * Retry counter shared by wxPayResult and aliPayResult. Any success resets it to 0, and so
     * does the failure that ends the retries.
     */
    private int attemptTime;
    /**
     * Request code passed with the login launch so the login result can be matched to this
     * request.
     */
    private static final int LOGIN_REQUEST_CODE = 17;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The launch intent must carry the BUNDLE extra with a "web_url" entry; without the
        // bundle, getBundleExtra returns null and this line throws before anything loads.
        String loadUrl = intent.getBundleExtra(BUNDLE).getString("web_url");
        LogUtils.logError("onCreate" + loadUrl);
        loadUrl(loadUrl);
    }

    // 跳转其他界面JS回调用
    @JavascriptInterface
    public void gotOtherActivity(String className) {
        try {
            // Needs a fully qualified class name; an unknown name is only printed as a stack
            // trace.
            Class<?> aClass = Class.forName(className);
            startActivity(new Intent(CommonWebViewActivity.this, aClass));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Runs after the try block, so the page closes whether or not the target activity was
        // found.
        finish();
    }

    /**
     * 写title JS回调用
     */
    @JavascriptInterface
    public void writeTitle(final String title) {
        // Bridge methods are called off the main thread, so the title view is updated through
        // runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCommonWebTitleTvTitle.setText(title);
            }
        });
    }

    /**
     * toast JS回调用
     */
    @JavascriptInterface
    public void showMessage(final String msg) {
        // Passes the text straight to ToastUtils without switching threads.
        ToastUtils.show(msg);
    }

    /**
     * 弹窗 JS回调用
     */
    @JavascriptInterface
    public void showDialog(final String title, final String msg, final String close, final String ok) {
        // Posted to the main thread because a dialog must be created and shown there; each call
        // builds a new CommonDialog and keeps no reference to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonDialog dialog = new CommonDialog(CommonWebViewActivity.this);
                dialog.setContent(title, msg, close, ok);
                dialog.show();
            }
        });
    }

    /**
     * 跳转登入 JS回调用
     */
    @JavascriptInterface
    public void gotoLogin() {
        Intent intent = new Intent(CommonWebViewActivity.this, LoginActivity.class);
        // Started for result under LOGIN_REQUEST_CODE, which leaves this page on the back stack
        // beneath the login screen.
        startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    /**
     * 结束本页面
     */
    @JavascriptInterface
    public void finishCurrentActivity() {
        finish();
    }

    /**
     * Message.what values that choose the payment provider in mHandler.
     */
    private static final int WX_PAY = 10000;
    private static final int ALI_PAY = 10001;

    /**
     * Built during field initialisation on the main thread, so the no-argument Handler binds to
     * the main looper and handleMessage runs there. This is how the bridge methods hand payment
     * work over to the UI thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WX_PAY:
                    // msg.obj is the unchanged JSON string that wxPay received, passed as-is to
                    // the helper.
                    String resultJson = (String) msg.obj;
                    //调起微信支付客户端
                    WeChatPayHelper weChatPayHelper = new WeChatPayHelper(getApplicationContext());
                    weChatPayHelper.pay(resultJson, new WeChatPayHelper.WeChatPayCallback() {
                        @Override
                        public void onSuccess(String orderCode) {
                            LogUtils.logError("onSuccess" + Thread.currentThread());
                            // 1.展示支付成功
                            ToastUtils.showResource(R.string.common_pay_success);
                            // 2.调起后台回调接口
                            if (!TextUtils.isEmpty(mPayResult)) {
                                // The backend post runs asynchronously through ApiHelper, while
                                // the page loads endURL with result=1 added by buildRequestUrl.
                                wxPayResult(orderCode);
                                HashMap<String,String> params = new HashMap<>();
                                params.put("result","1");
                                String url = AppDataManager.buildRequestUrl(getApplicationContext(), mPayResult, params, false);
                                loadUrl(url);
                                //清除上一级页面记录
                                clearPreviousRecords();
                            }
                        }

                        @Override
                        public void onFail(int errorCode) {
                            // Only -1 reports failure back to the page with result=0; -100, -101
                            // and -2 only show a toast, and any other code does nothing.
                            switch (errorCode) {
                                case -100:
                                    ToastUtils.showResource(R.string.common_please_install_wx);
                                    break;
                                case -101:
                                    ToastUtils.showResource(R.string.common_wx_version_low);
                                    break;
                                case -1:
                                    ToastUtils.showResource(R.string.common_pay_fail);
                                    // 支付不成功则返回结果，通知js
                                    if (!TextUtils.isEmpty(mPayResult)) {
                                        HashMap<String,String> params = new HashMap<>();
                                        params.put("result","0");
                                        String url = AppDataManager.buildRequestUrl(getApplicationContext(), mPayResult, params, false);
                                        loadUrl(url);
                                        //清除上一级页面记录
                                        clearPreviousRecords();
                                    }
                                    break;
                                case -2:
                                    ToastUtils.showResource(R.string.common_cancle);
                                    break;
                            }
                        }
                    });
                    break;
                case ALI_PAY:
                    String resultJsonInfo = (String) msg.obj;
                    //调起支付宝支付
                    AliPayHelper aliPayHelper = new AliPayHelper(CommonWebViewActivity.this);
                    aliPayHelper.pay(resultJsonInfo, new AliPayHelper.AliPayCallback() {
                        @Override
                        public void onSuccess(String orderCode, String result) {
                            // 1.展示支付成功
                            ToastUtils.showResource(R.string.common_pay_success);
                            // 2.调起后台回调接口
                            if (!TextUtils.isEmpty(mPayResult)) {
                                // Sends the helper's raw result string to the backend together
                                // with the order code.
                                aliPayResult(orderCode, result);
                                HashMap<String,String> params = new HashMap<>();
                                params.put("result","1");
                                String url = AppDataManager.buildRequestUrl(getApplicationContext(), mPayResult, params, false);
                                loadUrl(url);
                                //清除上一级页面记录
                                clearPreviousRecords();
                            }
                        }

                        @Override
                        public void onFail(int errorCode) {
                            switch (errorCode) {
                                // Only 0 reports result=0 back to the page; 6001, 6002 and 8000
                                // only show a toast, and unlisted codes are ignored.
                                case 6001:
                                    ToastUtils.showResource(R.string.common_cancle);
                                    break;
                                case 6002:
                                    ToastUtils.showResource(R.string.common_aliapy_net_exception);
                                    break;
                                case 8000:
                                    ToastUtils.showResource(R.string.common_aliapy_result_confirming);
                                    break;
                                case 0:
                                    ToastUtils.showResource(R.string.common_pay_fail);
                                    // 支付不成功则返回结果，通知js
                                    if (!TextUtils.isEmpty(mPayResult)) {
                                        HashMap<String,String> params = new HashMap<>();
                                        params.put("result","0");
                                        String url = AppDataManager.buildRequestUrl(getApplicationContext(), mPayResult, params, false);
                                        loadUrl(url);
                                        //清除上一级页面记录
                                        clearPreviousRecords();
                                    }
                            }

                        }
                    });
                    break;
            }
        }
    };


    /**
     * 微信支付
     */
    @JavascriptInterface
    public void wxPay(String resultJson) {
        LogUtils.logError("wxPay微信支付" + resultJson);
        try {
            JSONObject jsonObject = new JSONObject(resultJson);
            // getString throws when endURL is absent and the exception lands in the catch; the
            // message below is still sent, so the payment starts even without an endURL.
            mPayResult = jsonObject.getString("endURL");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Queues the JSON on the main looper as WX_PAY through obtainMessage and sendToTarget.
        mHandler.obtainMessage(WX_PAY, resultJson).sendToTarget();
    }

    /**
     * 支付宝支付
     */
    @JavascriptInterface
    public void aliPay(String resultJson) {
        LogUtils.logError("wxPay支付宝支付" + resultJson);
        try {
            JSONObject jsonObject = new JSONObject(resultJson);
            mPayResult = jsonObject.getString("endURL");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Same hand-off as wxPay, tagged ALI_PAY.
        mHandler.obtainMessage(ALI_PAY, resultJson).sendToTarget();
    }

    /**
     * 支付宝支付提交后台回调
     */
    private void aliPayResult(final String orderCode, final String result) {
        // The body carries the helper's result string and the order code under "orderId".
        HashMap<String, String> params = new HashMap<>();
        params.put("result", result);
        params.put("orderId", orderCode);
        try {
            // The catch only sees exceptions thrown while the request is being issued; request
            // failures reported later arrive in onFailure.
            ApiHelper.postWithErrorMessage(getApplicationContext(), "alipay/callbackFromClient", params, new RequestCallback() {

                @Override
                public void OnSuccess(int code, String message) {
                    attemptTime = 0;
                    // 同步更新权限
                    AppDataManager.fetchUserPackages(getApplicationContext(), null);
                    AppDataManager.fetchUserPermissions(getApplicationContext(), null);
                }

                // 如果失败，默认重试三次
                @Override
                public void onFailure(int errorCode, String message, String stackTrace) {
                    // Trace: the first failure, with the counter at 0, posts again and then sets
                    // it to 1; failures at 1 and 2 post again; a failure at 3 resets it to 0 and
                    // stops. One notification is therefore posted at most four times.
                    if (attemptTime < 3) {
                        aliPayResult(orderCode, result);
                        attemptTime++;
                    } else {
                        attemptTime = 0;
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.logError("aliPayResult" + e.toString());
        }
    }

    /**
     * 微信支付提交后台回调
     */
    private void wxPayResult(final String orderCode) {
        HashMap<String, String> params = new HashMap<>();
        // 订单code
        params.put("orderCode", orderCode);
        // result goes out as an empty string here, whereas Alipay forwards the helper's result
        // string.
        params.put("result", "");
        try {
            // Same flow as aliPayResult, with the WeChat endpoint and the key "orderCode".
            ApiHelper.postWithErrorMessage(getApplicationContext(), "wxPay/paySuccess", params, new RequestCallback() {
                @Override
                public void OnSuccess(int code, String message) {
                    attemptTime = 0;
                    // 同步更新用户权限
                    AppDataManager.fetchUserPackages(getApplicationContext(), null);
                    AppDataManager.fetchUserPermissions(getApplicationContext(), null);
                }

                @Override
                public void onFailure(int errorCode, String message, String stackTrace) {
                    // Follows the same retry rule as aliPayResult and uses the same attemptTime
                    // counter.
                    if (attemptTime < 3) {
                        wxPayResult(orderCode);
                        attemptTime++;
                    } else {
                        attemptTime = 0;
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.logError("wxPayResult" + e.toString());
        }
    }
}
