/*
 * Formats the current time with a new SimpleDateFormat on each call; Locale.CHINA keeps the output
 * the same whatever the device language.
 */
package com.brarilin.te_hw.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 */
public class TimeUtils {

    /**
     * 按给定格式返回当前时间，例如 "yyyy_MM_dd_HH_mm_ss"
     */
    public static String getCurrentTime(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(System.currentTimeMillis()));
    }
}
