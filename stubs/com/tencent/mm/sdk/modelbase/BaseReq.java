// Stand-in for BaseReq of the WeChat open SDK (com.tencent.mm.sdk), which can't be had here:
// the base of a request the app sends to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
