/*
 * Two consecutive int message codes, named for join results and log writing.
 */
package com.te.iol8.telibrary.Constant;

public class MediaMessage {
    public static final int onJoinRes = 0x03E8;
    public static final int onWriteLog = 0x03E9;
}
