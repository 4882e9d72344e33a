/*
 * Receives a user permission bean on success, or a bare failure signal.
 */
package com.brarilin.te_hw.callback;

import com.brarilin.te_hw.bean.UserPermissionBean;

public interface UserPermissionCallback {
    void success(UserPermissionBean bean);
    void fail();
}
