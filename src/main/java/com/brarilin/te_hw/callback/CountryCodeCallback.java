/*
 * Receives the parsed country code list on success, or a bare failure signal.
 */
package com.brarilin.te_hw.callback;

import com.brarilin.te_hw.bean.CountryCodeBean;

import java.util.ArrayList;

public interface CountryCodeCallback {
    void success(ArrayList<CountryCodeBean> list);

    void fail();
}
