/*
 * Checks login input and sends the login request. isValidLogin() shows a toast for the first bad
 * field, and login() MD5-hashes the password and posts the phone and hash to "user/login" through
 * ApiHelper. Results pass unchanged to a LoginCallback. Callers are expected to run validation
 * first, since login() does not check its inputs.
 */
package com.brarilin.te_hw.helper;

import android.content.Context;
import android.text.TextUtils;

import com.brarilin.te_hw.R;
import com.brarilin.te_hw.callback.RequestCallback;
import com.brarilin.te_hw.download.ApiHelper;
import com.brarilin.te_hw.util.Md5Utils;
import com.brarilin.te_hw.util.RegexUtils;
import com.brarilin.te_hw.util.ToastUtils;

import java.util.HashMap;

public class LoginHelper {
    /**
     * Returns true only when the phone is non-empty and matches RegexUtils' pattern and the
     * password is non-empty. Otherwise one toast is shown, for the first failing check in that
     * order.
     */
    public static boolean isValidLogin(String phone, String password) {
        return validateInput(phone, password);
    }

    private static boolean validateInput(String phone, String password) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showResource(R.string.phone_empty);
        } else if (!RegexUtils.matchesPattern(phone)) {
            ToastUtils.showResource(R.string.phone_format_error);
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.showResource(R.string.password_empty);
        } else {
            return true;
        }
        return false;
    }

    public static void login(Context context, String phone, String password, LoginCallback callback) {
        // Only the MD5 hash of the password is sent; the plain password never leaves this method.
        String md5 = Md5Utils.md5(password);
        encryptAndLogin(context, phone, md5, callback);
    }

    private static void encryptAndLogin(Context context, String phone, String password, LoginCallback callback) {
        // Hands the already-hashed password to sendLoginRequest unchanged.
        sendLoginRequest(context, phone, password, callback);
    }

    private static void sendLoginRequest(Context context, String phone, String password, final LoginCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", password);
        // Success and failure are forwarded with the same code, message and detail, and nothing is
        // retried or changed.
        ApiHelper.post(context, "user/login", params, new RequestCallback() {
            @Override
            public void OnSuccess(int code, String msg) {
                callback.onSuccess(code, msg);
            }

            @Override
            public void onFailure(int code, String msg, String detail) {
                callback.onFail(code, msg, detail);
            }
        });
    }

    public static void logout(Context context) {
        // Only calls ApiHelper.cancelRequests with the given context; no logout request is sent
        // from here.
        ApiHelper.cancelRequests(context);
    }

    public interface LoginCallback {
        void onSuccess(int code, String msg);

        void onFail(int code, String msg, String detail);
    }
}
