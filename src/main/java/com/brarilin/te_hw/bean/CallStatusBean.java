/*
 * Carries the state of an outgoing call: a prompt message, a calling status, the third-party
 * phones dialled, a flow id and a list of CallPhoneStatusBean entries, one per party. The class
 * exposes getters only.
 */
package com.brarilin.te_hw.bean;

import java.util.ArrayList;

/**
 * 正在拨打电话的bean
 */

public class CallStatusBean {
    private String msg = "";      // 拨号提示信息
    private String callingStatus = "";
    private String thirdPhones = "";         // 用户拨出的第三方电话
    private String flowId = "";
    /**
     * Unlike the string fields, the list has no default, so getList returns null until something
     * assigns it.
     */
    private ArrayList<CallPhoneStatusBean> list;

    public String getMsg() {
        return msg;
    }

    public String getCallingStatus() {
        return callingStatus;
    }

    public String getThirdPhones() {
        return thirdPhones;
    }

    public String getFlowId() {
        return flowId;
    }

    public ArrayList<CallPhoneStatusBean> getList() {
        return list;
    }

    @Override
    public String toString() {
        // The list is printed through ArrayList.toString, which calls each element's toString.
        // CallPhoneStatusBean does not override it, so entries show as class name plus hash.
        return "CallStatusBean{" +
                "msg='" + msg + '\'' +
                ", callingStatus='" + callingStatus + '\'' +
                ", thirdPhones='" + thirdPhones + '\'' +
                ", flowId='" + flowId + '\'' +
                ", list=" + list +
                '}';
    }
}
