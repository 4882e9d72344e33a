/*
 * Gson fills this holder with the configuration entries; a missing list key leaves the field null,
 * not empty.
 */
package com.brarilin.te_hw.resultbean;

import com.brarilin.te_hw.bean.ServiceConfigBean;

import java.util.ArrayList;

/**
 * The answer of config/getAppConfig (kept in the internal file "service_config").
 */
public class ServiceConfigResultBean {
    private ArrayList<ServiceConfigBean> list;

    public ArrayList<ServiceConfigBean> getList() {
        return list;
    }
}
