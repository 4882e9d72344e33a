/*
 * Sends form-encoded POST requests to the app's API through the shared AsyncHttpHelper, merging
 * the caller's parameters over common device and user parameters. Each response body is parsed as
 * a JSON envelope. A result of "1" hands the data field to the caller's RequestCallback; any other
 * result, a parse error or a status other than 200 goes to onFailure. post ties the request to a
 * Context so cancelRequests can cancel it later, while postWithErrorMessage does not and uses a
 * fixed failure string when the server gives no message.
 */
package com.brarilin.te_hw.download;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.brarilin.te_hw.R;
import com.brarilin.te_hw.TeApplication;
import com.brarilin.te_hw.callback.RequestCallback;
import com.brarilin.te_hw.callback.ResultCallback;
import com.brarilin.te_hw.util.DeviceUtils;
import com.brarilin.te_hw.util.LogUtils;
import com.brarilin.te_hw.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 接口调用的帮助类
 */
public class ApiHelper {

    // 请求返回失败
    public static int failCode = -200;

    /**
     * Set lazily on the first post. AsyncHttpHelper.getInstance returns an eagerly created
     * singleton, so the null check only defers the lookup.
     */
    private static AsyncHttpHelper apiClient;

    /**
     * 简单的Post请求
     */
    public static void post(final Context context, String apiUrl, HashMap<String, String> params, final RequestCallback callback) {

        if (apiClient == null) {
            apiClient = AsyncHttpHelper.getInstance();
        }

        // The common parameters go in first, so putAll lets a caller key such as userId override
        // the common value.
        Map<String, String> map = buildCommonParams(context);
        if (params != null) {
            map.putAll(params);
        }

        // RequestParams built from the map sends each entry as a URL-encoded form field.
        RequestParams requestParams = new RequestParams(map);

        // Passing the context registers the request under it, which is what
        // cancelRequests(context) later cancels.
        apiClient.postWithContext(context, apiUrl, requestParams, new ResultCallback() {

            // AsyncHttpHelper delivers every successful HTTP response body to onSuccess. The body is
            // logged and toasted before parsing.
            @Override
            public void onSuccess(int code, String successBody) {
                LogUtils.logError("OnSuccess" + successBody);
                ToastUtils.showIfEnabled(successBody);
                // Only exactly 200 is parsed. Another status that reaches onSuccess, such as 201,
                // reaches the caller as onFailure(201, "", "").
                if (code == 200) {
                    try {
                        JSONObject joDatas = new JSONObject(successBody);
                        // getString throws JSONException when result is missing, so such a body
                        // lands in the catch below with failCode -200. For example,
                        // {"result":"1","data":"x"} calls OnSuccess(200, "x").
                        if (joDatas.getString("result").equals("1")) {
                            // The caller receives data as text and parses it itself.
                            String data = joDatas.getString("data");
                            callback.OnSuccess(code, data);
                        } else {
                            // A missing msg also throws here, which turns a server rejection into
                            // the catch branch with an empty message.
                            String errorMessage = joDatas.getString("msg");
                            callback.onFailure(failCode, errorMessage, "");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The exception text goes in the detail argument, while the user-facing
                        // message stays empty.
                        callback.onFailure(failCode, "", e.toString());
                    }
                } else {
                    callback.onFailure(code, "", "");
                }
            }

            @Override
            public void onErrorDetail(int code, String errMsg, String detailErrMsg) {
                // An empty error body, as on a timeout with no response, falls back to the generic
                // busy-network string.
                if (TextUtils.isEmpty(errMsg)) {
                    errMsg = context.getResources().getString(R.string.common_net_busy);
                }
                callback.onFailure(code, errMsg, detailErrMsg);
            }

            // AsyncHttpHelper calls this only when a request is cancelled, and nothing needs doing
            // here.
            @Override
            public void onComplete() {

            }

        });
    }

    /**
     * 获取服务器提示信息的post请求
     */
    public static void postWithErrorMessage(final Context context, String apiUrl, HashMap<String, String> params,
                                            final RequestCallback callback) {
        if (apiClient == null) {
            apiClient = AsyncHttpHelper.getInstance();
        }

        Map<String, String> map = buildCommonParams(context);
        if (params != null) {
            map.putAll(params);
        }

        RequestParams requestParams = new RequestParams(map);

        // No Context is passed here, unlike post, so cancelRequests(context) does not reach this
        // request.
        apiClient.post(apiUrl, requestParams, new ResultCallback() {
            @Override
            public void onSuccess(int code, String successBody) {
                LogUtils.logError("OnSuccess" + successBody);
                ToastUtils.showIfEnabled(successBody);
                if (code == 200) {
                    try {
                        JSONObject joDatas = new JSONObject(successBody);
                        if (joDatas.getString("result").equals("1")) {
                            String data = joDatas.getString("data");
                            callback.OnSuccess(code, data);
                        } else {
                            String errorMessage = joDatas.getString("msg");
                            callback.onFailure(failCode, errorMessage, "");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Here a parse failure reports the user_center_close_hw_fail string
                        // instead of an empty message.
                        callback.onFailure(failCode, context.getString(R.string.user_center_close_hw_fail), e.toString());
                    }
                } else {
                    callback.onFailure(code, context.getString(R.string.user_center_close_hw_fail), "");
                }
            }

            @Override
            public void onErrorDetail(int code, String errMsg, String detailErrMsg) {
                if (TextUtils.isEmpty(errMsg)) {
                    errMsg = context.getResources().getString(R.string.common_net_busy);
                }
                callback.onFailure(code, errMsg, detailErrMsg);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Cancels post requests made with this context, and does nothing before the first request has
     * set apiClient.
     */
    public static void cancelRequests(Context context) {
        if (apiClient != null) {
            apiClient.cancelRequests(context);
        }
    }

    /**
     * 创建公共参数
     */
    public static Map<String, String> buildCommonParams(Context context) {
        // A new HashMap is built on each call, so callers can add to it freely.
        Map<String, String> map = new HashMap<>();
        // The application object must be a TeApplication; any other Application class throws
        // ClassCastException here.
        TeApplication application = (TeApplication) context.getApplicationContext();

        // The version values and system "2" are constants sent unchanged with every request.
        map.put("appVersion", "1.0");
        map.put("appVersionB", "1");
        map.put("udid", DeviceUtils.getUdid(context));
        map.put("deviceModel", Build.MODEL);
        map.put("sysVersion", Build.VERSION.RELEASE);
        map.put("system", "2");
        map.put("locale", application.getLocaleCode());

        String userId = "";
        String imei = "";
        String phone = "";
        // With no user bean, userId, imei and phone are still sent, as empty strings.
        if (application.getUserBean() != null) {
            userId = application.getUserBean().getUserId();
            phone = application.getUserBean().getPhone();
            imei = application.getUserBean().getImei();
        }

        map.put("userId", userId);
        map.put("imei", imei);
        map.put("phone", phone);

        return map;
    }
}
