// Stand-in for WXMediaMessage of ShareSDK's WeChat utilities (cn.sharesdk.wechat.utils), which
// can't be had here: a message WeChat hands to the app, with its media object.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    /** The content of a message (app data, link, text, ...). */
    public interface IMediaObject {
    }

    /**
     * Only the media object here, while the library's message also carries a title, a description
     * and thumbnail data.
     */
    public IMediaObject mediaObject;
}
