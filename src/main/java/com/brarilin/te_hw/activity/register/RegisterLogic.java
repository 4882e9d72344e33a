/*
 * Static helpers behind the register screen. Each check method tests its input in a fixed order,
 * shows a toast for the first rule that fails and returns false. Each request method builds a
 * parameter map, posts it through ApiHelper and forwards success or failure to the caller's
 * listener. The password is hashed with Md5Utils before posting, and cancellation goes through
 * ApiHelper.cancelRequests with the Context that started the request.
 */
package com.brarilin.te_hw.activity.register;

import android.content.Context;
import android.text.TextUtils;

import com.brarilin.te_hw.R;
import com.brarilin.te_hw.callback.RequestCallback;
import com.brarilin.te_hw.download.ApiHelper;
import com.brarilin.te_hw.util.Md5Utils;
import com.brarilin.te_hw.util.RegexUtils;
import com.brarilin.te_hw.util.ToastUtils;

import java.util.HashMap;

/**
 * 注册业务处理类
 */

public class RegisterLogic {
    /**
     * 对注册账号进行校验,判断手机号输入是否正确
     *
     * @param accout 注册账号
     * @return true 输入的账号是有效的账号，false 账号无效
     */
    public static boolean checkAccoutnData(String accout){
        // Only phone numbers are accepted as accounts.
        return checkPhoneData(accout);
    }

    /**
     * 对输入的手机账号进行有效性校验
     * @param phone 手机号
     * @return true 账号输入有效，false 无效账号
     */
    private static boolean checkPhoneData(String phone){
        // Emptiness is checked before the pattern so the user gets the more specific message.
        boolean checkBeforeResult = true;
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showResource(R.string.phone_empty);
            checkBeforeResult = false;
        } else if (!RegexUtils.matchesPattern(phone)) {
            ToastUtils.showResource(R.string.phone_format_error);
            checkBeforeResult = false;
        }

        return checkBeforeResult;
    }

    /**
     * 验证码输入检验
     * @param registerAccount 当前账号
     * @param checkAccount 获取验证码时对应的账号
     * @param identifyCode 输入的该注册账号的验证码（由服务端在注册时校验）
     * @param getIdentifyTime 获取验证码的时间
     * @return 是否有效false 无效  true 有效
     */
    public static boolean checkIdentifyCode(String registerAccount, String checkAccount, String identifyCode,
            long getIdentifyTime) {
        // The code itself is not verified here; the server checks it at registration. Checks stop
        // at the first failure: phone empty, phone format, phone differing from a non-empty
        // checkAccount, no code fetched, code field empty, then expiry. Example: a code fetched at
        // T and Next tapped at T+61000 ms gives 61000 > 60000, so the expired message is shown.
        boolean isSuccess = true;
        if (TextUtils.isEmpty(registerAccount)) {
            ToastUtils.showResource(R.string.phone_empty);
            isSuccess = false;
        } else if (!RegexUtils.matchesPattern(registerAccount)) {
            ToastUtils.showResource(R.string.phone_format_error);
            isSuccess = false;
        } else if (!TextUtils.isEmpty(checkAccount) && !registerAccount.equals(checkAccount)) {
            ToastUtils.showResource(R.string.common_current_accout_different);
            isSuccess = false;
        } else if (TextUtils.isEmpty(checkAccount)) {
            ToastUtils.showResource(R.string.common_please_get_identify);
            isSuccess = false;
        } else if (TextUtils.isEmpty(identifyCode)) {
            ToastUtils.showResource(R.string.common_please_input_identify);
            isSuccess = false;
        } else if (System.currentTimeMillis() - getIdentifyTime > 60 * 1000) {
            ToastUtils.showResource(R.string.register_identify_invalid);
            isSuccess = false;
        }


        return isSuccess;
    }

    /**
     * 邮箱帐号校验，目前始终返回 true
     * @param email 输入的邮箱
     * @return true
     */
    private static boolean checkEmailData(String email){
        boolean checkBeforeResult = true;

        return checkBeforeResult;
    }

    /**
     * 获取注册验证码
     * @param registerAccount 注册的账号
     */
    public static void getPhoneIdentifyingCode(Context context,String registerAccount,IdentifyingCodeListener identifyingCodeListener) {
        serviceGetIdentifyingCode(context, registerAccount, identifyingCodeListener);
    }

    public static void getEmailIdentifyingCode(Context context,String registerAccount){

    }

    /**
     * 去云端获取验证码
     */
    public static void serviceGetIdentifyingCode(Context context, String registerAccount, final IdentifyingCodeListener
            identifyingCodeListener) {
        // The scene Register is sent with both this request and the register request.
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", registerAccount);
        params.put("scene", "Register");
        ApiHelper.post(context, "user/sendIdentifyCode", params, new RequestCallback() {
            @Override
            public void OnSuccess(int code,String content) {
                // The raw response body is passed on unparsed; the caller decodes it.
                identifyingCodeListener.onSuccess(content);

            }

            @Override
            public void onFailure(int code, String message,String detail) {
                identifyingCodeListener.onFail(code, message,detail);
            }
        });

    }

    /**
     * 对输入的密码进行规则性校验
     * @param ps 设置的密码
     * @param againconfrimPs 二次确认的密码
     * @return true 密码有效 false 无效
     */
    public static boolean checkPsData(String ps,String againconfrimPs){

        // Example: "abc12" entered twice passes the empty and equality checks but fails the length
        // rule, which accepts 6 to 18 characters inclusive.
        boolean checkResult = true;

        if (TextUtils.isEmpty(ps) || TextUtils.isEmpty(againconfrimPs)) {
            ToastUtils.showResource(R.string.password_empty);
            checkResult = false;
        } else if (!ps.equals(againconfrimPs)) {
            ToastUtils.showResource(R.string.common_ps_difference);
            checkResult = false;
        }else if(ps.length() < 6 | ps.length() > 18){
            ToastUtils.showResource(R.string.common_ps_format_error);
            checkResult = false;
        }


        return checkResult;
    }

    /**
     * 使用手机号注册
     * @param registerAccount 注册账号
     * @param identifyCode 验证码
     * @param ps 注册密码
     * @param registerListener 注册结果监听
     */
    public static void phoneRegister(Context context, String registerAccount,
                                     String identifyCode,String ps,RegisterListener registerListener){
            //手机账号
            String md5Ps = Md5Utils.md5(ps);
            // Only the hashed password is passed on to the request.
            serviceResigster(context,registerAccount,identifyCode,md5Ps,registerListener);

    }
    /**
     * 邮箱注册（未实现）
     * @param registerAccount 注册账号
     * @param identifyCode 验证码
     * @param registerListener 注册结果监听
     */
    public static void emailRegister(Context context,String registerAccount, String identifyCode,RegisterListener registerListener){


    }

    /**
     * 去云端注册
     */
    private static void serviceResigster(Context context,String registerAccount, String identifyCode,
                                        String md5Ps, final RegisterListener registerListener) {
        HashMap<String,String> params = new HashMap<>();
        params.put("scene", "Register");
        params.put("phone", registerAccount);
        params.put("code", identifyCode);
        params.put("password", md5Ps);
        ApiHelper.post(context, "user/register", params, new RequestCallback() {
            @Override
            public void OnSuccess(int code,String content) {
                registerListener.onSuccess(code,content);
            }

            @Override
            public void onFailure(int code, String message,String detail) {
                registerListener.onFail(code, message,detail);
            }
        });
    }

    /**
     * 取消获取验证码请求
     * @param context
     */
    public static void cancleGetIdentifyCode(Context context) {
        // Both cancel methods make this same call, so neither one is limited to its own request
        // type.
        ApiHelper.cancelRequests(context);
    }

    /**
     * 取消注册请求
     * @param context
     */
    public static void cancleRegister(Context context) {
        ApiHelper.cancelRequests(context);
    }

    /*===================================================================================================*/
    /**
     * 获取验证码请求结果监听
     */
    public interface IdentifyingCodeListener{
        /**
         * Receives the raw response body on success.
         */
        void onSuccess(String content);

        void onFail(int code, String message,String detail);

    }

    /**
     * 注册请求结果监听
     */
    public interface RegisterListener{
        void onSuccess(int code,String content);

        void onFail(int code, String message,String detail);
    }



}
