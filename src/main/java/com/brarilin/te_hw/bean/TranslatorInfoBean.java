/*
 * Describes the translator in a call flow by flow id, user name, image, user id and version. All
 * are strings that start empty and are exposed only through getters, and toString prints every
 * field for logging.
 */
package com.brarilin.te_hw.bean;

/**
 * 翻译官信息bean
 */

public class TranslatorInfoBean {

    private String flowId = "";
    private String userName = "";
    private String image = "";
    private String userid = "";
    private String version = "";

    public String getFlowId() {
        return flowId;
    }

    public String getUserName() {
        return userName;
    }

    public String getImage() {
        return image;
    }

    public String getUserid() {
        return userid;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return "TranslatorInfoBean{" +
                "flowId='" + flowId + '\'' +
                ", userName='" + userName + '\'' +
                ", image='" + image + '\'' +
                ", userid='" + userid + '\'' +
                ", version='" + version + '\'' +
                '}';
    }
}
