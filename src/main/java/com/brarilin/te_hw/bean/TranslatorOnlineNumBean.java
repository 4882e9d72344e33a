/*
 * Gson fills this single field; the state arrives as text and is null if the key is absent.
 */
package com.brarilin.te_hw.bean;

/**
 * How many translators are online: resourceState is "adequate", "busy" or "absent".
 */
public class TranslatorOnlineNumBean {
    private String resourceState;

    public String getResourceState() {
        return resourceState;
    }
}
