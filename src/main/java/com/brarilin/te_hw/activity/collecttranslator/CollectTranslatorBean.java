/*
 * Gson model for one collected translator in the list response. All fields are strings read
 * through getters, and only langAblity also has a setter. toString prints every field except
 * langAblity.
 */
package com.brarilin.te_hw.activity.collecttranslator;

public class CollectTranslatorBean {

    private String collectTime;
    /**
     * The list screen compares this to "TR_ONLINE" and "TR_BUSY" to decide whether a tap starts a
     * call.
     */
    private String transOnLineStatus;
    private String translatorId;
    private String image;
    private String nickName;
    private String phone;
    private String type;

    private String langAblity;//翻译者外语能力
    private String motherLang;//翻译者母语


    public String getLangAblity() {
        return langAblity;
    }

    public void setLangAblity(String langAblity) {
        this.langAblity = langAblity;
    }


    public String getCollectTime() {
        return collectTime;
    }

    public String getTransOnLineStatus() {
        return transOnLineStatus;
    }

    /**
     * Used both as the call target and as the id sent in the uncollect request.
     */
    public String getTranslatorId() {
        return translatorId;
    }

    public String getImage() {
        return image;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhone() {
        return phone;
    }

    public String getType() {
        return type;
    }

    public String getMotherLang() {
        return motherLang;
    }

    /**
     * langAblity is left out of this text, so it never appears in logged output.
     */
    @Override
    public String toString() {
        return "CollectTranslatorBean{" +
                "collectTime='" + collectTime + '\'' +
                ", transOnLineStatus='" + transOnLineStatus + '\'' +
                ", translatorId='" + translatorId + '\'' +
                ", image='" + image + '\'' +
                ", nickName='" + nickName + '\'' +
                ", phone='" + phone + '\'' +
                ", type='" + type + '\'' +
                ", motherLang='" + motherLang + '\'' +
                '}';
    }
}
