package com.brarilin.te_hw.callback;

public interface StringCallback {
    void success(String code);
    void fail();
}
