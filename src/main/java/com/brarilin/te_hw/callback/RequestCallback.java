/*
 * Receives a code and data on success, or a code, message and detail on failure.
 */
package com.brarilin.te_hw.callback;

public interface RequestCallback {
    void OnSuccess(int code, String data);
    void onFailure(int code, String msg, String detail);
}
