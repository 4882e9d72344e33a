/*
 * Request-signing helpers: a millisecond timestamp, and a signature that hashes
 * HttpCore.createLinkString's text with Utils.MD5.
 */
package com.te.iol8.telibrary.utils;

import com.te.iol8.telibrary.telibrary.HttpCore;

import java.util.Map;

public class SignUtils {

    /**
     * Current UTC time in milliseconds.
     */
    public static long getUTCTimeStamp() {
        return System.currentTimeMillis();
    }

    /**
     * MD5 of the parameters sorted by key and joined as "key=value&key=value".
     */
    public static String signByMD5(Map<String, String> params) {
        return Utils.MD5(HttpCore.createLinkString(params));
    }
}
