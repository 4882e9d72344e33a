/*
 * Gson fills this holder with the language list, which stays null if the answer omits it.
 */
package com.brarilin.te_hw.resultbean;

import com.brarilin.te_hw.bean.LanguageBean;

import java.util.ArrayList;

/**
 * The answer of config/langList.
 */
public class LanguageListResultBean {
    private ArrayList<LanguageBean> list;

    public ArrayList<LanguageBean> getList() {
        return list;
    }
}
