/*
 * Int codes 0 through 3 for online, busy, offline and unavailable.
 */
package com.te.iol8.telibrary.bean;

public class UserState {
    public static int ON_LINE = 0;
    public static int BUSY = 1;
    public static int OFF_LINE = 2;
    public static int UNAVAILABLE = 3;
}
