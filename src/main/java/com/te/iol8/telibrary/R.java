package com.te.iol8.telibrary;

/**
 * 自动生成 请勿修改！
 */
public final class R {

    public static final class string {
        public static final int app_name = 0x7f080056;
    }
}
