/*
 * Receives an industry list result on success, or a bare failure signal.
 */
package com.brarilin.te_hw.callback;

import com.brarilin.te_hw.resultbean.IndustryListResultBean;

public interface IndustryCallback {
    void success(IndustryListResultBean industry);
    void fail();
}
