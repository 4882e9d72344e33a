/*
 * Receives the list of language entries on success, or a bare failure signal.
 */
package com.brarilin.te_hw.callback;

import com.brarilin.te_hw.bean.LanguageBean;

import java.util.ArrayList;

public interface LanguageCallback {
    void success(ArrayList<LanguageBean> list);
    void fail();
}
