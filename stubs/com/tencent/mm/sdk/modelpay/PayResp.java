// Stand-in for PayResp of the WeChat open SDK (com.tencent.mm.sdk), which can't be had here:
// WeChat's answer to a PayReq (errCode 0 paid, -2 cancelled by the user).
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * This PayResp has no prepayId, returnKey or extData fields, unlike WeChat's.
 */
public class PayResp extends BaseResp {

    @Override
    public int getType() {
        return 5;
    }
}
