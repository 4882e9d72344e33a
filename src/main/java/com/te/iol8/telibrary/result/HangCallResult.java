/*
 * Hang-up response pay codes: "1" means finished, "2" unfinished and "0" failed.
 */
package com.te.iol8.telibrary.result;

public class HangCallResult extends BaseResult {
    public static final String PAY_FINISH = "1";
    public static final String PAY_NO_FINISH = "2";
    public static final String pay_fail = "0";
}
