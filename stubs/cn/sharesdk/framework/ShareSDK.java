// Stand-in for ShareSDK of the ShareSDK library (cn.sharesdk), which can't be had here: a host
// program for sharing to social platforms; plain stand-in that hands out Platform objects.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    /**
     * Empty here, whereas ShareSDK's initSDK sets the SDK up for the app.
     */
    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
