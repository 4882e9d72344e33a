// Stand-in for WechatHandlerActivity of ShareSDK's WeChat utilities (cn.sharesdk.wechat.utils),
// which can't be had here: the activity WeChat starts with a request for the app. Plain stand-in:
// it reads the request from its Intent ("_wxapi_command_type" 3 = get a message from the app,
// 4 = show a message from WeChat; "_wxappextendobject_extInfo" = the app data of the message, if
// any), hands the message to onGetMessageFromWXReq / onShowMessageFromWXReq and finishes.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
        finish();
    }

    private void handle(Intent intent) {
        if (intent == null) {
            return;
        }
        WXMediaMessage msg = new WXMediaMessage();
        String extInfo = intent.getStringExtra("_wxappextendobject_extInfo");
        if (extInfo != null) {
            WXAppExtendObject obj = new WXAppExtendObject();
            obj.extInfo = extInfo;
            msg.mediaObject = obj;
        }
        switch (intent.getIntExtra("_wxapi_command_type", 0)) {
            case 3:
                onGetMessageFromWXReq(msg);
                break;
            case 4:
                onShowMessageFromWXReq(msg);
                break;
            default:
                break;
        }
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
