package com.brarilin.te_hw.util;

import android.content.Context;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

/**
 * 分享插件ShareSDK 相关api封装
 */
public class ShareUtils {


    /**
     * 分享执行
     *
     * @param showUi               是否显示UI界面
     * @param shareTitle           分享标题
     * @param shareUrl             分享链接
     * @param shareContent         分享内容
     * @param imageUrl             分享图片链接
     * @param platform             指定的平台（QQ，wechat等），为null时不指定
     * @param mShareFinishCallBack 执行回调
     */
    public static void showShareDialog(Context context, boolean showUi, String shareTitle, String shareUrl, String shareContent, String imageUrl, String platform, PlatformActionListener mShareFinishCallBack) {
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        //不显示UI时直接分享
        oks.setSilent(!showUi);
        oks.setTheme(OnekeyShareTheme.CLASSIC);

        oks.setDialogMode();//经典的非九宫格分享

        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle(shareTitle);
        // titleUrl 是标题的网络链接
        oks.setTitleUrl(shareUrl);
        // text 是分享文本
        oks.setText(shareContent);
        // imageUrl 是网络图片
        oks.setImageUrl(imageUrl);
        // url 是分享链接
        oks.setUrl(shareUrl);
        //设置回调
        if (null != mShareFinishCallBack) {
            oks.setCallback(mShareFinishCallBack);
        }
        // 指定分享平台
        if (null != platform) {
            oks.setPlatform(platform);
        }

        // 启动分享GUI
        oks.show(context);

    }
}
