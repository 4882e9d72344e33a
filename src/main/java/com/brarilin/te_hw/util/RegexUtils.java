package com.brarilin.te_hw.util;

import java.util.regex.Pattern;

/**
 * 正则表达式工具类
 */
public class RegexUtils {

    /**
     * 判断是否可以匹配表达式
     *
     * @param validStr 待校验的字符串
     * @return 是否完全匹配
     */
    public static boolean matchesPattern(String validStr) {
        Pattern pattern = Pattern.compile("^1\\d{10}$");
        return pattern.matcher(validStr).matches();
    }
}
