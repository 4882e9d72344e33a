/*
 * Carries one user package's summary as string fields, with getters only and no setters or
 * constructor, so its values can only be filled reflectively, as Gson does for the sibling beans.
 * Every field, including the remaining-times and deadline values, is stored as text, so any
 * numeric or date use must parse it first. toString prints the id, name, deadline, service times
 * and status description.
 */
package com.brarilin.te_hw.activity.userpackage;

public class UserPackgeInfoBean {
    private String userPkgId;
    private String userPkgName;
    private String timeServiceDeadlineTime;
    private String timeServiceTimes;
    private String pkgStatusDesc;
    private String pkgRemainderTimes;
    private String goodsType;
    private String pkgStatus;

    public String getPkgStatus() {
        return pkgStatus;
    }

    public String getUserPkgId() {
        return userPkgId;
    }

    public String getUserPkgName() {
        return userPkgName;
    }

    public String getTimeServiceDeadlineTime() {
        return timeServiceDeadlineTime;
    }

    public String getTimeServiceTimes() {
        return timeServiceTimes;
    }

    public String getPkgStatusDesc() {
        return pkgStatusDesc;
    }

    public String getPkgRemainderTimes() {
        return pkgRemainderTimes;
    }

    public String getGoodsType() {
        return goodsType;
    }

    @Override
    public String toString() {
        return "UserPackgeInfoBean{" +
                "userPkgId='" + userPkgId + '\'' +
                ", userPkgName='" + userPkgName + '\'' +
                ", timeServiceDeadlineTime='" + timeServiceDeadlineTime + '\'' +
                ", timeServiceTimes='" + timeServiceTimes + '\'' +
                ", pkgStatusDesc='" + pkgStatusDesc + '\'' +
                '}';
    }
}
