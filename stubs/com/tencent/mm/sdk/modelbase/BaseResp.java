// Stand-in for BaseResp of the WeChat open SDK (com.tencent.mm.sdk), which can't be had here:
// the base of an answer WeChat sends back to the app, carried in an Intent's extras.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {

    /** errCode values as WeChat gives them. */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
    public String errStr;

    /** The command this answer stands for (5 = pay). */
    public abstract int getType();

    /**
     * This writes only type, errCode and errStr, while WeChat's BaseResp also carries transaction
     * and openId.
     */
    public void toBundle(Bundle bundle) {
        bundle.putInt("_wxapi_command_type", getType());
        bundle.putInt("_wxapi_baseresp_errcode", errCode);
        bundle.putString("_wxapi_baseresp_errstr", errStr);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt("_wxapi_baseresp_errcode", ErrCode.ERR_COMM);
        errStr = bundle.getString("_wxapi_baseresp_errstr");
    }
}
