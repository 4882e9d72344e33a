/*
 * Gson fills this answer, and it has no setters. The code is a string, so callers compare it as
 * text, and any key missing from the JSON stays null.
 */
package com.brarilin.te_hw.bean;

/**
 * The answer to appcall/call: code ("300000" waiting for a translator, "300002" none free), flowId and the server's message.
 */
public class CallTranslatorBean {
    private String code;
    private String flowId;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getFlowId() {
        return flowId;
    }

    public String getMsg() {
        return msg;
    }
}
