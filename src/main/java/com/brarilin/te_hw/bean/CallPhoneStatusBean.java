/*
 * Describes one party's state in a phone call: what kind of user it is, its phone number, its call
 * and conference identifiers, an image and a connection state. The constructor sets every field
 * except the image, which stays an empty string until setImage is called. After construction only
 * the image, the user type and the connection state can change.
 */
package com.brarilin.te_hw.bean;

/**
 * 正在拨打电话的状态bean
 */

public class CallPhoneStatusBean {
    /**
     * Each constant carries the lowercase string that getType returns; for example, TransnBox
     * gives "hardwear".
     */
    public enum UserType {
        Translator("translator"),
        TransnBox("hardwear"),
        ThirdUser("third");
        private String mType;

        UserType(String value) {
            mType = value;
        }

        public String getType() {
            return mType;
        }
    }

    //翻译官 设备  第三人(指定电话)
    private UserType appType;
    private String phoneNo = "";
    private String callSid = "";
    private String conferenceSid = "";
    private String image = "";

    /**
     * Connection states carry no value of their own, and nothing in this class limits which state
     * may follow which.
     */
    public enum ConnType {
        Calling,
        ConnSuccess,
        ConnFail,
        HangUp,
    }

    private ConnType connType;

    /**
     * The sid argument becomes callSid and confrenceSid becomes conferenceSid. Null arguments are
     * stored as given and replace the empty-string defaults.
     */
    public CallPhoneStatusBean(ConnType connType, String phoneNo, UserType appType, String sid, String confrenceSid) {
        this.connType = connType;
        this.phoneNo = phoneNo;
        this.appType = appType;
        this.callSid = sid;
        this.conferenceSid = confrenceSid;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public UserType getAppType() {
        return appType;
    }

    public void setAppType(UserType appType) {
        this.appType = appType;
    }

    public String getPhoneNo() {
        return phoneNo;
    }


    public String getCallSid() {
        return callSid;
    }

    public String getConferenceSid() {
        return conferenceSid;
    }

    public ConnType getConnType() {
        return connType;
    }

    public void setConnType(ConnType connType) {
        this.connType = connType;
    }
}
