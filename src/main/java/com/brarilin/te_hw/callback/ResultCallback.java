/*
 * Gets a success body or error detail with a code, plus a completion signal.
 */
package com.brarilin.te_hw.callback;

public interface ResultCallback {
    void onSuccess(int code, String body);
    void onErrorDetail(int code, String msg, String detail);
    void onComplete();
}
