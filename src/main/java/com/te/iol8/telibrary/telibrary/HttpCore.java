/*
 * Builds request parameters. getSignParam gathers common fields (app credentials, a
 * clock-corrected timestamp, versions, device, user and locale) from IolManager and Build.
 * getRequestParams stamps and signs a map and then turns it into RequestParams without appSecret.
 * createLinkString joins a map into sorted key=value pairs.
 */
package com.te.iol8.telibrary.telibrary;

import android.os.Build;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.te.iol8.telibrary.utils.SignUtils;
import com.te.iol8.telibrary.utils.TLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpCore {

    public static RequestParams getRequestParams(Map<String, String> map) {

        //添加timeStamp 和 sign
        map.put("timeStamp", SignUtils.getUTCTimeStamp() + "");
        // The signature covers every entry, including appSecret and the fresh timeStamp, which
        // replaces any timeStamp getSignParam put in. appSecret is then dropped from the outgoing
        // params only, so it is signed but not sent.
        String sign = SignUtils.signByMD5(map);
        map.put("sign", sign);


        // The caller's map still holds appSecret; only the RequestParams copy has it removed.
        RequestParams requestParams = new RequestParams(map);

        //请求参数中删除 appSecret
        requestParams.remove("appSecret");

        return requestParams;
    }

    public static Map<String, String> getSignParam() {
        long currentTimestamp = System.currentTimeMillis();

        Map<String, String> commonMap = new HashMap<>();

        if (!TextUtils.isEmpty(IolManager.mAppKey)) {

            commonMap.put("appKey", IolManager.mAppKey);
        }

        if (!TextUtils.isEmpty(IolManager.mAppSecret)) {

            commonMap.put("appSecret", IolManager.mAppSecret);
        }

        if (!TextUtils.isEmpty(IolManager.currentTimestamp)) {

            // Adds the local time elapsed since IolManager.currentTimestamp to the recorded
            // utcTimestamp; for example, recorded local 1000, recorded UTC 5000 and now 1600 give
            // 5600. Both stored strings must parse as long values.
            commonMap.put("timeStamp", ((currentTimestamp - Long.parseLong(IolManager.currentTimestamp)) + Long.parseLong(IolManager.utcTimestamp) + ""));
        }

        if (!TextUtils.isEmpty(IolManager.SDKVersion)) {

            commonMap.put("SDKVersion", IolManager.SDKVersion);
        }

        if (!TextUtils.isEmpty(IolManager.appVersion)) {

            commonMap.put("appVersion", IolManager.appVersion);
        }

        if (!TextUtils.isEmpty(IolManager.appVersionB)) {

            commonMap.put("appVersionB", IolManager.appVersionB);
        }

        if (!TextUtils.isEmpty(Build.MODEL)) {

            commonMap.put("deviceModel", Build.MODEL);
        }

        if (!TextUtils.isEmpty(Build.VERSION.RELEASE)) {

            commonMap.put("sysVersion", Build.VERSION.RELEASE);
        }

        if (!TextUtils.isEmpty(IolManager.udid)) {

            commonMap.put("udid", IolManager.udid);
        }

        if (!TextUtils.isEmpty(IolManager.mUserId)) {

            commonMap.put("userId", IolManager.mUserId);
        }

        // Sent on every request, whatever the other fields hold.
        commonMap.put("system", "2");

        String systemLanguage = IolManager.systemLanguage;

        TLog.error(systemLanguage);

        // The checks run in order, so "zh-TW" becomes zh_CN, "fr" is sent as is, and an empty
        // language adds no locale. A null systemLanguage throws here.
        if (systemLanguage.contains("zh")) {

            commonMap.put("locale", "zh_CN");
        } else if (systemLanguage.contains("en")) {

            commonMap.put("locale", "en_US");
        } else if (systemLanguage.contains("ko")) {

            commonMap.put("locale", "ko_KR");
        } else if (systemLanguage.contains("ja")) {

            commonMap.put("locale", "ja_JP");
        } else if (!TextUtils.isEmpty(systemLanguage)) {

            commonMap.put("locale", systemLanguage);
        }

        return commonMap;
    }
    /**
     * 把数组所有元素排序，并按照“参数=参数值”的模式用“&”字符拼接成字符串
     *
     * @param params 需要排序并参与字符拼接的参数组
     * @return 拼接后字符串
     */
    public static String createLinkString(Map<String, String> params) {

        // Sorting makes the output independent of map order: {b=2, a=1} gives "a=1&b=2". An empty
        // map gives "", and null values print as "null".
        List<String> keys = new ArrayList<String>(params.keySet());
        //对 Map 的 key 排序
        Collections.sort(keys);

        String prestr = "";

        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = params.get(key);

            if (i == keys.size() - 1) {//拼接时，不包括最后一个&字符
                prestr = prestr + key + "=" + value;
            } else {
                prestr = prestr + key + "=" + value + "&";
            }
        }

        return prestr;
    }
}
