/*
 * Receives a single result string on success, or a bare failure signal.
 */
package com.brarilin.te_hw.callback;

public interface StringCallback {
    void success(String result);
    void fail();
}
