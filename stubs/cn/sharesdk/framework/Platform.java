// Stand-in for Platform of the ShareSDK library (cn.sharesdk), which can't be had here: one
// social platform (Wechat, QQ, ...). Plain stand-in: share() completes at once and calls the
// listener's onComplete with ACTION_SHARE.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {

    public static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        if (listener != null) {
            // onError and onCancel are never reached, and with no listener set nothing is shared
            // at all, unlike ShareSDK.
            HashMap<String, Object> res = new HashMap<>(params.values);
            listener.onComplete(this, ACTION_SHARE, res);
        }
    }

    /** What is shared: title, text, links and image. */
    public static class ShareParams {
        final HashMap<String, Object> values = new HashMap<>();

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            values.put("titleUrl", titleUrl);
        }

        public void setText(String text) {
            values.put("text", text);
        }

        public void setImageUrl(String imageUrl) {
            values.put("imageUrl", imageUrl);
        }

        public void setUrl(String url) {
            values.put("url", url);
        }
    }
}
