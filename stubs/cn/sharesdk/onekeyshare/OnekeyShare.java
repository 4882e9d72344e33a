// Stand-in for OnekeyShare of the ShareSDK one-key-share library (cn.sharesdk.onekeyshare), which
// can't be had here: collects what to share and shares it. Plain stand-in: show() shares at once
// on the chosen platform (Wechat when none was chosen; no panel is shown) and the platform calls
// the callback's onComplete.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {

    private final Platform.ShareParams params = new Platform.ShareParams();
    private PlatformActionListener callback;
    private String platform;
    private boolean silent;
    private OnekeyShareTheme theme = OnekeyShareTheme.CLASSIC;
    private boolean dialogMode;
    private boolean disableSSO;

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setTheme(OnekeyShareTheme theme) {
        this.theme = theme;
    }

    public void setDialogMode() {
        dialogMode = true;
    }

    public void disableSSOWhenAuthorize() {
        disableSSO = true;
    }

    public void setTitle(String title) {
        params.setTitle(title);
    }

    public void setTitleUrl(String titleUrl) {
        params.setTitleUrl(titleUrl);
    }

    public void setText(String text) {
        params.setText(text);
    }

    public void setImageUrl(String imageUrl) {
        params.setImageUrl(imageUrl);
    }

    public void setUrl(String url) {
        params.setUrl(url);
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * No share panel ever appears, and the silent, theme, dialog-mode and SSO settings are kept
     * but never read. OnekeyShare shows a platform panel when no platform was set.
     */
    public void show(Context context) {
        ShareSDK.initSDK(context);
        Platform target = ShareSDK.getPlatform(platform != null ? platform : "Wechat");
        target.setPlatformActionListener(callback);
        target.share(params);
    }
}
