// Stand-in for IWXAPI of the WeChat open SDK (com.tencent.mm.sdk), which can't be had here:
// the app's handle on WeChat (register, ask the supported API level, send a request, read an
// answer that WeChat delivered in an Intent).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Only four of the handle's methods are declared here, while WeChat's IWXAPI also has others, such
 * as isWXAppInstalled and unregisterApp.
 */
public interface IWXAPI {
    boolean registerApp(String appId);

    int getWXAppSupportAPI();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
