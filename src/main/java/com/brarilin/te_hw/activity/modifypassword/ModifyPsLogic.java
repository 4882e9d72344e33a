/*
 * Holds the checks and the network call behind the password-change screen, as static methods with
 * no state of their own. checkCurrentPs compares the input with the password in the locally stored
 * user record decrypted by DesUtils, and checkPsData validates the new pair. midifyPs hashes both
 * passwords with MD5 before serviceMidifyPs posts them and relays the result to a
 * ModifyPsListener. Each check shows its own toast on rejection, so callers only branch on the
 * boolean.
 */
package com.brarilin.te_hw.activity.modifypassword;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brarilin.te_hw.R;
import com.brarilin.te_hw.bean.UserDataBean;
import com.brarilin.te_hw.callback.RequestCallback;
import com.brarilin.te_hw.download.ApiHelper;
import com.brarilin.te_hw.util.DesUtils;
import com.brarilin.te_hw.util.SpUtil;
import com.brarilin.te_hw.util.ToastUtils;
import com.brarilin.te_hw.util.Md5Utils;

import java.util.HashMap;

/**
 * 修改密码
 */

public class ModifyPsLogic {
    /**
     * 判断原登录密码是否正确
     *
     * @param ps
     * @return
     */
    public static boolean checkCurrentPs(Context context, String ps) {
        // Empty covers both null and the empty string, so the stored record is never read for
        // blank input.
        if (TextUtils.isEmpty(ps)) {
            ToastUtils.showResource(R.string.password_empty);
            return false;//输入的密码不能为空
        } else {
            //获取本地保存的用户名和密码
            String userData = SpUtil.getString(context, "sp_file", "user_data", "");
            // If decryption throws, the error is only logged and userData keeps its raw stored
            // value, so the parse below decides the outcome.
            try {
                userData = DesUtils.decryptDes((userData));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any exception ends as data_error instead of a crash, including a missing record,
            // whose empty default parses to null and then fails on getPassword.
            try {
                UserDataBean user = new Gson().fromJson(userData, UserDataBean.class);
                // The comparison is exact and case-sensitive against the decrypted stored
                // password; the activity has already trimmed the input.
                if (!ps.equals(user.getPassword())) {
                    ToastUtils.showResource(R.string.password_error);
                    return false;//原登录密码不正确
                }
            } catch (Exception e) {
                ToastUtils.showResource(R.string.data_error);
                return false;
            }
        }
        return true;//原登录密码正确
    }

    /**
     * 判断修改密码输入的数据是否合法
     *
     * @param newFirst 新密码
     * @param newPs    再次输入的新密码
     * @return
     */
    public static boolean checkPsData(String newFirst, String newPs) {
        if (TextUtils.isEmpty(newFirst) || TextUtils.isEmpty(newPs)) {
            ToastUtils.showResource(R.string.password_empty);//输入的数据不能为空
        } else {
            if (!newFirst.equals(newPs)) {
                ToastUtils.showResource(R.string.common_ps_difference);
            } else {
                // Length is checked on the first entry only, which equals the second at this
                // point: a password of 5 characters is rejected, 6 or 18 characters pass, and 19
                // is rejected.
                if ((newFirst.length() < 6) | (newFirst.length() > 18)) {
                    ToastUtils.showResource(R.string.common_ps_format_error);
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 修改密码
     *
     * @param currentPs 当前密码
     * @param newPs     新密码
     * @param listener  修改成功或失败后的返回
     */
    public static void midifyPs(final Context context, final String currentPs, String newPs, ModifyPsListener listener) {
        // Both passwords are sent only as MD5 digests, while the local check in checkCurrentPs
        // compares plain text.
        serviceMidifyPs(context, Md5Utils.md5(currentPs), Md5Utils.md5(newPs), listener);
    }

    /**
     * 业务层的修改密码
     *
     * @param context
     * @param currentPs 原密码
     * @param newPs     新密码
     */
    private static void serviceMidifyPs(final Context context, String currentPs, String newPs, final ModifyPsListener listener) {
        // 新建HashMap集合进行存放
        HashMap<String, String> map = new HashMap<>();
        map.put("oldPwd", currentPs);//老密码
        map.put("newPwd", newPs);//新密码
        // 请求数据
        ApiHelper.post(context, "user/modifyPwd", map, new RequestCallback() {
            @Override
            public void OnSuccess(int code, String msg) {
                listener.onSuccess(code, msg);
            }

            @Override
            public void onFailure(int code, String msg, String detail) {
                listener.onFail(code, msg, detail);
            }
        });
    }

    /**
     * Cancels pending ApiHelper requests tied to the given context.
     */
    public static void cancleModifyPs(Context context) {
        ApiHelper.cancelRequests(context);
    }

    /**
     * Callback for the outcome of midifyPs, passed straight through from ApiHelper's
     * RequestCallback.
     */
    public interface ModifyPsListener {
        void onSuccess(int code, String msg);

        void onFail(int code, String msg, String detail);
    }
}
