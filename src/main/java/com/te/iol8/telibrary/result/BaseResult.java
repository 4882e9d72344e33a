/*
 * Shared result, code and msg fields; SUCCESS is "1" and FAILURE is "0".
 */
package com.te.iol8.telibrary.result;

public class BaseResult {
    public static final String SUCCESS = "1";
    public static final String FAILURE = "0";
    public String result;
    public String code;
    public String msg;
}
