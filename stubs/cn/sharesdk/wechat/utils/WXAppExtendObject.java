// Stand-in for WXAppExtendObject of ShareSDK's WeChat utilities (cn.sharesdk.wechat.utils), which
// can't be had here: app data carried by a WeChat message.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

    public String extInfo;
}
