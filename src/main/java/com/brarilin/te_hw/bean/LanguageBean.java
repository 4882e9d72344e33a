/*
 * Pairs a language id with its display name, both strings that default to empty. Implementing
 * Serializable lets instances pass through Java serialization, for example inside an Android
 * Bundle.
 */
package com.brarilin.te_hw.bean;

import java.io.Serializable;

public class LanguageBean implements Serializable {

    /**
     * langId : 1
     * langName : 中文
     */

    private String langId = "";
    private String langName = "";

    public String getLangId() {
        return langId;
    }

    public String getLangName() {
        return langName;
    }

    @Override
    public String toString() {
        return "LanguageBean{" +
                "langId='" + langId + '\'' +
                ", langName='" + langName + '\'' +
                '}';
    }
}
