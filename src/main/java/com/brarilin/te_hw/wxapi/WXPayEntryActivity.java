/*
 * Receives WeChat payment results. The activity shows the pay_result layout and passes each intent
 * it receives through the WeChat API object, which calls back into onReq or onResp. Each response
 * is forwarded to WeChatPayHelper.payHandler when one is set. The activity then closes itself for
 * pay-type responses.
 */
package com.brarilin.te_hw.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.brarilin.te_hw.R;
import com.brarilin.te_hw.helper.WeChatPayHelper;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        // api is created here before the first intent is handled; onNewIntent reuses the same
        // object, so it depends on onCreate having run first.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest intent when the activity is reused
        // instead of recreated.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Requests from WeChat are deliberately ignored; only responses are acted on.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        PayResp payResp = (PayResp) resp;
        Log.d(WXPayEntryActivity.class.getSimpleName(), "onPayFinish, errCode = " + resp.errCode + ",错误字符串" + resp.errStr + ",resp" + resp.toString());
        // The page that started the payment learns the result through its WeChatPayHelper.
        if (WeChatPayHelper.payHandler != null) {
            WeChatPayHelper.payHandler.onResp(resp);
        }
        // 5: 微信支付回调类型
        if (resp.getType() == 5) {
            finish();
        }
    }
}
