// Stand-in for OnekeyShareTheme of the ShareSDK one-key-share library (cn.sharesdk.onekeyshare),
// which can't be had here: the look of the share panel.
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
    /**
     * Only CLASSIC here, while the library's enum also has SKYBLUE.
     */
    CLASSIC
}
