/*
 * Validation checks and network calls for password recovery, as static methods with no shared
 * state, called by the activity in order: check the phone, request a code, check the code step,
 * check the passwords, then submit. Each check returns a boolean and shows its own toast on
 * failure, so callers only branch on the result. Both requests go through ApiHelper.post with
 * scene "Find" and report back through the two listener interfaces at the end; the cancel methods
 * are called when the loading dialog is dismissed.
 */
package com.brarilin.te_hw.activity.forgetpassword;

import android.content.Context;
import android.text.TextUtils;

import com.brarilin.te_hw.R;
import com.brarilin.te_hw.callback.RequestCallback;
import com.brarilin.te_hw.download.ApiHelper;
import com.brarilin.te_hw.util.Md5Utils;
import com.brarilin.te_hw.util.RegexUtils;
import com.brarilin.te_hw.util.ToastUtils;

import java.util.HashMap;

public class ForgetPsLogic {

    /**
     * 检查账号（手机号）
     *
     * @param accountData 账号
     * @return 账号是否有效
     */
    public static boolean checkAccoutnData(String accountData) {
        return checkPhoneData(accountData);
    }

    /**
     * An empty or null phone fails first with its own message; otherwise RegexUtils alone decides
     * whether the format is valid.
     */
    private static boolean checkPhoneData(String phone) {
        boolean result = false;
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showResource(R.string.phone_empty);
        } else {
            if (!RegexUtils.matchesPattern(phone)) {
                ToastUtils.showResource(R.string.phone_format_error);
            } else {
                result = true;
            }
        }
        return result;
    }


    /**
     * 检查验证码
     *
     * @param phone           现在输入的账号
     * @param checkAccount    获取验证码时的账号
     * @param identifyCode    输入的验证码（由服务器在提交时校验）
     * @param getIdentifyTime 获取验证码的时间
     * @return 是否通过检查
     */
    public static boolean checkIdentifyCode(String phone, String checkAccount, String identifyCode, long getIdentifyTime) {
        // Checks stop at the first failure and each shows one toast. The mismatch test runs only
        // once a code has been sent, so an empty checkAccount falls through to the get-code-first
        // message.
        boolean result = false;
        // Expiry is strict: a code sent at time t and checked at t + 60001 ms fails, since 60001 >
        // 60000, while exactly 60000 ms still passes.
        if (TextUtils.isEmpty(phone)) {
            //账号为空
            ToastUtils.showResource(R.string.phone_empty);
        } else if (!RegexUtils.matchesPattern(phone)) {
            //账号格式错误
            ToastUtils.showResource(R.string.phone_format_error);
        } else if (!TextUtils.isEmpty(checkAccount) && !phone.equals(checkAccount)) {
            //现在的账号不是刚刚检查的账号
            ToastUtils.showResource(R.string.common_current_accout_different);
        } else if (TextUtils.isEmpty(checkAccount)) {
            //未获取验证码
            ToastUtils.showResource(R.string.common_please_get_identify);
        } else if (TextUtils.isEmpty(identifyCode)) {
            //未输入验证码
            ToastUtils.showResource(R.string.common_please_input_identify);
        } else if (System.currentTimeMillis() - getIdentifyTime > (1000 * 60)) {
            //验证码过期
            ToastUtils.showResource(R.string.register_identify_invalid);
        } else {
            result = true;
        }
        return result;
    }


    /**
     * 检查邮箱账号数据
     */
    private static boolean checkEmailData(String email) {
        return true;
    }

    /**
     * The phone path goes straight to the service call, with no extra check.
     */
    public static void getPhoneIdentifyingCode(Context context, final String phone, final IdentifyingCodeListener identifyingCodeListener) {
        serviceGetIdentifyingCode(context, phone, identifyingCodeListener);
    }

    public static void getEmailIdentifyingCode(Context context, final String email) {
    }


    public static void serviceGetIdentifyingCode(Context context, String phone, final IdentifyingCodeListener identifyingCodeListener) {
        // Posts the phone and scene "Find" to user/sendIdentifyCode and passes the raw body back
        // unchanged; the caller parses the JSON and reads its status.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("scene", "Find");
        ApiHelper.post(context, "user/sendIdentifyCode", params, new RequestCallback() {
            @Override
            public void OnSuccess(int status_code, String data) {
                identifyingCodeListener.onSuccess(data);
            }

            @Override
            public void onFailure(int status_code, String msg, String error) {
                identifyingCodeListener.onFail(status_code, msg, error);
            }
        });
    }


    public static boolean checkPsData(String ps, String repeatPs) {
        boolean result = false;
        // Both fields must be non-empty and equal before the length is checked, and the allowed
        // length is 6 to 18 inclusive: "abc12" (5) fails, "abc123" (6) passes.
        if (!TextUtils.isEmpty(ps) && !TextUtils.isEmpty(repeatPs)) {
            if (!ps.equals(repeatPs)) {
                ToastUtils.showResource(R.string.common_ps_difference);
            } else {
                if (ps.length() < 6 | ps.length() > 18) {
                    ToastUtils.showResource(R.string.common_ps_format_error);
                } else {
                    result = true;
                }
            }
        } else {
            ToastUtils.showResource(R.string.password_empty);
        }
        return result;
    }


    public static void midifyPs(Context context, String account, String identifyData, String ps, final ModifyPsListener modifyPsListener) {
        // Only the MD5 hash is passed on to the request; the plain password stays with the caller.
        String md5Ps = Md5Utils.md5(ps);
        serviceMidifyPs(context, account, identifyData, md5Ps, modifyPsListener);
    }

    public static void emailRegister(Context context, String account, String email, final ModifyPsListener modifyPsListener) {
    }


    private static void serviceMidifyPs(Context context, String account, String identifyData, String md5Ps, final ModifyPsListener modifyPsListener) {
        // Sends scene "Find", the phone, the code and the hashed password to user/register, and
        // forwards the status and body unchanged.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("scene", "Find");
        params.put("phone", account);
        params.put("code", identifyData);
        params.put("password", md5Ps);
        ApiHelper.post(context, "user/register", params, new RequestCallback() {
            @Override
            public void OnSuccess(int status_code, String data) {
                modifyPsListener.onSuccess(status_code, data);
            }

            @Override
            public void onFailure(int status_code, String msg, String error) {
                modifyPsListener.onFail(status_code, msg, error);
            }
        });
    }


    /**
     * Success gives the raw response body; failure gives the status code, message and error string
     * from RequestCallback.
     */
    public interface IdentifyingCodeListener {
        void onSuccess(String data);

        void onFail(int status_code, String msg, String error);
    }

    public interface ModifyPsListener {
        void onSuccess(int status_code, String data);

        void onFail(int status_code, String msg, String error);
    }

    /**
     * 取消获取验证码
     */
    public static void cancleGetIdentifyCode(Context context) {
        // Both cancel methods make the same ApiHelper.cancelRequests call with the caller's
        // context, so they differ only by name.
        ApiHelper.cancelRequests(context);
    }

    /**
     * 取消修改密码
     */
    public static void cancleModifyPs(Context context){
        ApiHelper.cancelRequests(context);
    }


}
