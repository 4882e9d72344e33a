/*
 * Gson wrapper for the list response; list is null when the key is absent, which the activity
 * treats the same as an empty page.
 */
package com.brarilin.te_hw.activity.collecttranslator;

import java.util.ArrayList;

public class CollectTranslatorResultBean {

    private ArrayList<CollectTranslatorBean> list;


    public ArrayList<CollectTranslatorBean> getList() {
        return list;
    }

    @Override
    public String toString() {
        return "CollectTranslatorResultBean{" +
                "list=" + list +
                '}';
    }
}
