/*
 * Gson fills this holder and it has no setters. All three values stay strings, and any key the
 * answer leaves out stays null.
 */
package com.brarilin.te_hw.bean;

/**
 * The answer to a request for an SMS code: status, the code (empty: the server checks the code the user types) and the server's message.
 */
public class IdentifyCodeBean {
    private String status;
    private String code;
    private String msg;

    public String getStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
