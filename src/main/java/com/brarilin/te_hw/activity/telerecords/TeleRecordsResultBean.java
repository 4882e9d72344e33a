/*
 * Gson fills this page of records. A key missing from the JSON leaves its field null, so the list
 * and both counts can be null as well as empty.
 */
package com.brarilin.te_hw.activity.telerecords;

import java.util.ArrayList;

/**
 * One page of the call-record reply (appcall/callRecord), filled by Gson. The counts arrive as
 * strings; the fragments parse them.
 */
public class TeleRecordsResultBean {

    private String totalCount;
    private String size;
    private ArrayList<TeleRecordsBean> list;

    public String getTotalCount() {
        return totalCount;
    }

    public String getSize() {
        return size;
    }

    public ArrayList<TeleRecordsBean> getList() {
        return list;
    }
}
