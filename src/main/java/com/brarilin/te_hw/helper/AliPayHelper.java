/*
 * Runs one Alipay payment. pay() parses the order JSON, calls PayTask.payV2 on the application's
 * executor because that call blocks, and posts the result map to a main-looper Handler. The
 * Handler maps the result status to the AliPayCallback. The callback and order id are instance
 * fields that the Handler reads when the result arrives, so each result is reported with the
 * callback and order id of the latest successful pay() call.
 */
package com.brarilin.te_hw.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.brarilin.te_hw.TeApplication;
import com.brarilin.te_hw.bean.AliPayBean;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AliPayHelper {
    private Activity activity;
    private AliPayCallback callback;
    /**
     * Set by pay() and passed to onSuccess along with the result info.
     */
    private String orderId;

    public AliPayHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Needs "endURL", "payInfo" and "orderId" in the JSON. If any is missing or the text is not
     * JSON, onFail(0) is called at once on the caller's thread and the stored callback is left
     * unchanged. Keys read before the failure have already been stored by then.
     */
    public void pay(String bean, final AliPayCallback callback) {
        final AliPayBean aliPayBean = new AliPayBean();
        try {
            JSONObject json = new JSONObject(bean);
            aliPayBean.setEndURL(json.getString("endURL"));
            aliPayBean.setPayInfo(json.getString("payInfo"));
            orderId = json.getString("orderId");
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFail(0);
            return;
        }
        this.callback = callback;
        TeApplication ta = (TeApplication) activity.getApplication();
        // payV2 receives payInfo and true, blocks until the payment UI finishes, and is therefore
        // kept off the main thread.
        ta.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(activity);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(aliPayBean.getPayInfo(), true);
                // Sending the result map as 'what' 1000 brings it back to the main thread, where
                // the callback runs.
                handler.obtainMessage(1000, result).sendToTarget();
            }
        });
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    // resultStatus is compared with TextUtils.equals, so a null status matches
                    // none of the codes and ends in onFail(0).
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResultInfo();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        if (callback != null) {
                            callback.onSuccess(orderId, resultInfo);
                        }
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        if (callback != null) {
                            callback.onFail(8000);
                        }
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        if (callback != null) {
                            callback.onFail(6001);
                        }
                    } else if (TextUtils.equals(resultStatus, "6002")) {
                        if (callback != null) {
                            callback.onFail(6002);
                        }
                    } else {
                        // 其他值判断为支付失败
                        if (callback != null) {
                            callback.onFail(0);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public interface AliPayCallback {
        void onSuccess(String orderNum, String des);

        void onFail(int code);
    }
}
