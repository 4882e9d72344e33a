/*
 * Login outcome: onSuccess delivers a LoginInfo, and onFailed delivers the Throwable.
 */
package com.te.iol8.telibrary.interf;

import com.te.iol8.telibrary.bean.LoginInfo;

public interface LoginCallBack {
    void onSuccess(LoginInfo info);

    void onFailed(Throwable e);
}
