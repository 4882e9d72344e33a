/*
 * Receives a user package info result on success, or a bare failure signal.
 */
package com.brarilin.te_hw.callback;

import com.brarilin.te_hw.activity.userpackage.UserPackageInfoResultBean;

public interface UserPackageCallback {
    void success(UserPackageInfoResultBean info);
    void fail();
}
