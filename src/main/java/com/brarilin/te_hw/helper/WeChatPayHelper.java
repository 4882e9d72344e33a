/*
 * Starts WeChat payments and receives their results. The constructor registers the app with a
 * WXAPI. pay() checks the installed WeChat's supported API level, builds a PayReq from the
 * server's JSON and sends it. The static payHandler lets the entry activity pass the later
 * BaseResp to onResp, which reports it through the callback stored by the same pay() call.
 * Failures detected locally use negative codes: -100, -101 and -1.
 */
package com.brarilin.te_hw.helper;

import android.content.Context;

import com.brarilin.te_hw.util.LogUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class WeChatPayHelper implements IWXAPIEventHandler {
    private Context context;
    private IWXAPI api;
    private String orderCode;
    private WeChatPayCallback callback;
    // The helper whose pay() ran last; WXPayEntryActivity hands WeChat's answer to it.
    public static IWXAPIEventHandler payHandler;

    /**
     * Registering in the constructor means a WXAPI is ready before pay() is called.
     */
    public WeChatPayHelper(Context context) {
        this.context = context;
        registerApp();
    }

    private void registerApp() {
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Sets the callback and payHandler before any check, so even an early failure leaves this
     * instance as the handler for later responses.
     */
    public void pay(String bean, WeChatPayCallback callback) {
        this.callback = callback;
        payHandler = this;
        int supportApi = api.getWXAppSupportAPI();
        // A supported-API value of 0 is reported as -100, and a value below the threshold is
        // reported as -101.
        if (supportApi == 0) {
            this.callback.onFail(-100);
        } else if (supportApi < 570425345) { // 判断 api 返回值，确定当前微信是否支持支付功能
            this.callback.onFail(-101);
        } else {
            try {
                JSONObject json = new JSONObject(bean);
                // A JSON carrying "retcode" is treated as a server error. If "retmsg" is absent,
                // the logging line throws and the catch below reports -1 instead, so exactly one
                // onFail(-1) results either way.
                if (null == json || json.has("retcode")) {
                    LogUtils.logError("WxPay返回错误" + json.getString("retmsg"));
                    callback.onFail(-1); // 服务器返回异常
                } else {
                    // Any missing key from here on throws into the catch and gives onFail(-1).
                    // orderCode may already be set by then.
                    orderCode = json.getString("orderCode");
                    PayReq req = new PayReq();
                    req.appId = json.getString("appid");
                    req.partnerId = json.getString("partnerid");
                    req.prepayId = json.getString("prepayid");
                    req.nonceStr = json.getString("noncestr");
                    req.timeStamp = json.getString("timestamp");
                    // The request's packageValue is taken from the JSON's "attach" field.
                    req.packageValue = json.getString("attach");
                    req.sign = json.getString("sign");
                    req.extData = "app data";
                    api.sendReq(req); // 调用微信支付
                }
            } catch (Exception e) {
                LogUtils.logError("WxPay异常：" + e.getMessage());
                callback.onFail(-1);
            }
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // 5: 支付结果
        if (baseResp.getType() == 5) {
            // An errCode of 0 reports success with the stored orderCode; any other errCode is
            // passed to onFail unchanged. Responses of other types are ignored.
            if (baseResp.errCode == 0) {
                if (callback != null) {
                    callback.onSuccess(orderCode);
                }
            } else {
                if (callback != null) {
                    callback.onFail(baseResp.errCode);
                }
            }
        }
    }

    public interface WeChatPayCallback {
        void onSuccess(String orderCode);

        void onFail(int errCode);
    }
}
