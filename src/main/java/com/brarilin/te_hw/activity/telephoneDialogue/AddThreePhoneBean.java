/*
 * Holds one participant entry of a call as four strings: call sid, join time, phone number and
 * callFlag. There are no setters or constructor, so the fields can be filled only by reflection,
 * such as a JSON parser. toString prints all four.
 */
package com.brarilin.te_hw.activity.telephoneDialogue;

public class AddThreePhoneBean {
    //通话Sid
    private String callSid;
    //接通时间
    private String joinTime;
    //参与者号码
    private String phoneNo;
    private String callFlag;

    public String getCallSid() {
        return callSid;
    }

    public String getJoinTime() {
        return joinTime;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getCallFlag() {
        return callFlag;
    }

    @Override
    public String toString() {
        return "AddThreePhoneBean{" +
                "callSid='" + callSid + '\'' +
                ", joinTime='" + joinTime + '\'' +
                ", phoneNo='" + phoneNo + '\'' +
                ", callFlag='" + callFlag + '\'' +
                '}';
    }
}
