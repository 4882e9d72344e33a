package com.brarilin.te_hw.callback;

public interface ResultCallback {
    void onError(int code, String msg);
    void onErrorDetail(int code, String msg, String detail);
    void onComplete();
}
