/*
 * Carries one message pushed over the long-lived connection: a flow id, a phone number, a message
 * type, a call sid and a conference sid. All are strings that default to empty, with getters only.
 */
package com.brarilin.te_hw.bean;

/**
 * 长链接推送消息bean
 */

public class ServiceIMMessageBean {
    private String flowId = "";
    private String phoneNo = "";
    private String type = "";
    private String callSid = "";
    private String conferenceSid = "";

    public String getFlowId() {
        return flowId;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getType() {
        return type;
    }

    public String getCallSid() {
        return callSid;
    }

    public String getConferenceSid() {
        return conferenceSid;
    }
}
