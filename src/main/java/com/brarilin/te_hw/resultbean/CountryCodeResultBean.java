/*
 * Gson fills this holder with the country code list; the list is null when the answer lacks it.
 */
package com.brarilin.te_hw.resultbean;

import com.brarilin.te_hw.bean.CountryCodeBean;

import java.util.ArrayList;

/**
 * The answer of config/countryCodeList.
 */
public class CountryCodeResultBean {
    private ArrayList<CountryCodeBean> list;

    public ArrayList<CountryCodeBean> getList() {
        return list;
    }
}
