/*
 * Gson fills the tag list and the chosen tag's id; either stays null when the JSON leaves it out.
 */
package com.brarilin.te_hw.resultbean;

import com.brarilin.te_hw.bean.IndustryBean;

import java.util.ArrayList;

/**
 * The answer of apphwinfo/getHdTag: the tags, and belong, the id of the tag set on the box.
 */
public class IndustryListResultBean {
    private ArrayList<IndustryBean> list;
    private String belong;

    public ArrayList<IndustryBean> getList() {
        return list;
    }

    public String getBelong() {
        return belong;
    }
}
