/*
 * Handles messages that WeChat hands to the app through the ShareSDK WeChat handler. A request
 * from WeChat starts this app's own launch activity. A shown message that carries app-extension
 * data displays its extInfo text as a short toast.
 */
package com.brarilin.te_hw.wxapi;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {
    /**
     * 收到微信请求时启动本应用
     */
    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg) {

        Log.i(WXEntryActivity.class.getSimpleName(), WXEntryActivity.this.getPackageName());
        // The launch intent is looked up by this app's own package name, so it opens the activity
        // Android registers as the app's launcher.
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        startActivity(launchIntent);
    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        // Messages whose media object is not a WXAppExtendObject are ignored, and no toast appears
        // for them.
        if (msg != null && msg.mediaObject != null
                && (msg.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
            Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
        }

    }
}
