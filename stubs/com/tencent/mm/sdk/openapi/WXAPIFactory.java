// Stand-in for WXAPIFactory of the WeChat open SDK (com.tencent.mm.sdk), which can't be had
// here. WeChat is a billing party, so the stand-in never pays by itself: sendReq(PayReq) answers
// UNPAID (errCode -2, cancelled by the user), unless a test's own call to setPayAnswer chose
// another errCode (0 = paid). Like the real one, the answer reaches the app by starting
// <app package>.wxapi.WXPayEntryActivity with the PayResp in the Intent's extras
// ("_wxapi_command_type" 5, "_wxapi_baseresp_errcode", "_wxapi_baseresp_errstr", and a one-time mark);
// IWXAPI.handleIntent reads them back and calls the handler's onResp, only for an Intent that sendReq
// made for a request still waiting (its mark not yet used); any other Intent is refused.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class WXAPIFactory {

    /** The API level of WeChat 6.x, which supports payment. */
    private static final int SUPPORTED_API = 570425345;

    private static final String MARK = "_wxapi_stand_in_mark";

    private static int payAnswer = BaseResp.ErrCode.ERR_USER_CANCEL;

    /** The marks of the answers sent for requests still waiting. */
    private static final Set<String> waiting = Collections.synchronizedSet(new HashSet<String>());

    /** For tests: the errCode the next payments answer with (0 paid, -2 cancelled). */
    public static void setPayAnswer(int errCode) {
        payAnswer = errCode;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    /**
     * Both appId and checkSignature are ignored here, while the WeChat SDK keeps appId and, when
     * checkSignature is true, verifies WeChat's signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApi(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    private static class WXApi implements IWXAPI {
        private final Context context;

        WXApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public int getWXAppSupportAPI() {
            // This value is fixed here, while the WeChat SDK reads the installed WeChat's level
            // and gives 0 when WeChat is missing.
            return SUPPORTED_API;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof PayReq)) {
                // Any request other than PayReq is refused here, while the WeChat SDK also sends
                // others, such as login and share requests.
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = payAnswer;
            Bundle bundle = new Bundle();
            resp.toBundle(bundle);
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
            intent.putExtras(bundle);
            String mark = UUID.randomUUID().toString();
            waiting.add(mark);
            intent.putExtra(MARK, mark);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || intent.getExtras() == null
                    || intent.getIntExtra("_wxapi_command_type", 0) != 5 || !waiting.remove(intent.getStringExtra(MARK))) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.fromBundle(intent.getExtras());
            // Only onResp is ever called here, while the WeChat SDK also passes requests coming
            // from WeChat to onReq.
            handler.onResp(resp);
            return true;
        }
    }
}
