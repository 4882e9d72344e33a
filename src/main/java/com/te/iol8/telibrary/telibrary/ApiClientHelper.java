/*
 * Wraps the SDK's HTTP backend in static calls that build a signed parameter map from
 * HttpCore.getSignParam(), add request fields, send it through ApiHttpClient.getData to an
 * APIConfig endpoint and pass the outcome to an ApiClientListener. init must run first so that a
 * configured AsyncHttpClient and APIConfig are in place. The methods share state through static
 * fields on IolManager and AgoraVoiceManage. A successful call stores flowId, linkType, isCancel
 * and the Agora keys; startService and getTranslatorByFlowId later read that flowId, and hangCall
 * reads isCancel and then clears the translator state. File uploads go around the async client: a
 * background thread writes a multipart POST by hand and reports percentage progress.
 */
package com.te.iol8.telibrary.telibrary;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.te.iol8.telibrary.Constant.FileType;
import com.te.iol8.telibrary.interf.ApiClientListener;
import com.te.iol8.telibrary.interf.ApiProgressListener;
import com.te.iol8.telibrary.interf.IolAcceptTeleListener;
import com.te.iol8.telibrary.utils.TLog;
import com.te.iol8.telibrary.utils.Utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 接口函数
 **/

public class ApiClientHelper {
    /**
     * No method in this class reads these constants; their strings reach the server only when a
     * caller passes them as one of the string arguments below.
     */
    public static String SPECIFYTRANSLATOR = "SpecifyTranslator";//指定翻译进入语音对话
    public static String FULLTIME = "FullTime";//全职翻译进入语音对话
    public static String FIRSTPARTTHENFULL = "FirstPartThenFull";//兼职转全职

    /**
     * Also unread inside this class; they are plain strings a caller can pass as the userType
     * argument of sendTranslatorState.
     */
    public static String USERTYPECONSUMER = "Consumer";//消费者
    public static String USERTYPETRANSLATOR = "Translator";// 译员
    /**
     * 全部取消网络请求
     *
     * @param context
     */
    public static void cancelRequest(Context context) {
        // Delegates to ApiHttpClient for the given context; post opens its own HttpURLConnection
        // outside ApiHttpClient.
        ApiHttpClient.cancelAll(context);
    }

    /**
     * SDK初始化函数
     *
     * @param context
     */
    public static void init(Context context) {
        // A fresh client is built on every init and replaces the one ApiHttpClient held, so
        // calling init again resets all settings below.
        AsyncHttpClient client = new AsyncHttpClient();

        // Connect timeout is 3 s and response timeout is 10 s.
        client.setConnectTimeout(3000);
        client.setResponseTimeout(10000);
        // Zero retries with a zero retry delay, so a failed request goes straight to onFailure
        // with no second attempt.
        client.setMaxRetriesAndTimeout(0, 0);
        ApiHttpClient.setHttpClient(client);
        // APIConfig.init runs after the client is installed; both should be done before the first
        // request method here is used.
        APIConfig.init();
    }

    /**
     * 登录请求
     *
     * @param loginName
     * @param password
     * @param apiClientListener
     */
    public static void login(String loginName, String password, final ApiClientListener apiClientListener) {
        // Only the MD5 digest from Utils.MD5 is placed in the parameters; the plain password is
        // never put in the map.
        String pwd = Utils.MD5(password);
        // Every request method starts from this base map of signature fields and adds its own
        // keys, so a key added here can overwrite a signature field of the same name.
        Map<String, String> params = HttpCore.getSignParam();
        params.put("loginType", "LoginName");
        params.put("loginName", loginName);
        params.put("password", pwd);
        // Success hands the listener the raw body and the status code; failure calls errorDo with
        // neither.
        ApiHttpClient.getData(APIConfig.HTTPURL_LOGIN, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                apiClientListener.successDo(result, statusCode);

            }

            @Override
            public void onFailure(int statusCode, String result) {
                apiClientListener.errorDo();
            }
        });
    }

    /***
     * 获取语种列表接口
     *
     * @param languageListener
     */
    public static void getLanguageList(final ApiClientListener languageListener) {
        // No request fields beyond the signature parameters are added.
        Map<String, String> params = HttpCore.getSignParam();
        ApiHttpClient.getData(APIConfig.HTTPURL_GETLANGUAGELIST, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                languageListener.successDo(result, statusCode);
            }

            @Override
            public void onFailure(int statusCode, String result) {
                // Failure is logged first and then passed on only when a listener was given.
                TLog.log("获取语种列表onFailure");
                if (languageListener != null) {
                    languageListener.errorDo();
                }

            }
        });
    }

    /**
     * 初始化会话连接接口
     *
     * @param clientId
     * @param isInit
     * @param languageListener
     */
    public static void loginIol(String clientId, String isInit, final ApiClientListener languageListener) {
        // isInit is sent as the caller's string, unchanged.
        Map<String, String> params = HttpCore.getSignParam();
        params.put("clientId", clientId);
        params.put("isInit", isInit);
        ApiHttpClient.getData(APIConfig.HTTPURL_CONVERSATION_INIT, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                languageListener.successDo(result, statusCode);
            }

            @Override
            public void onFailure(int statusCode, String result) {
                // Failure is reported through uploadException, tagged with whatever
                // IolManager.flowId holds at that moment; the null listener means the outcome of
                // that report is ignored.
                ApiClientHelper.uploadException("loginIol", "初始化SDK", IolManager.flowId, null);
                if (languageListener != null) {
                    languageListener.errorDo();
                }
            }
        });
    }

    public static void getCountryByIp(String ip) {
        // Uses getDirect with the ip appended to the query string, so no signature parameters are
        // sent with this request.
        ApiHttpClient.getDirect(APIConfig.SERVER_URL + "/ip/getIpInfo.php?ip=" + ip, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                try {
                    // The value at data.country_id becomes IolManager.countryId, which both call
                    // overloads send as countryId. If the JSON lacks it, the exception is printed
                    // and countryId keeps its earlier value.
                    IolManager.countryId = new JSONObject(result).getJSONObject("data").getString("country_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                TLog.log("请求结果" + result);
            }

            // Failure is ignored, so countryId also stays unchanged on a network error.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });

    }

    /**
     * 请求呼叫接口
     *
     * @param sourceLanguageId
     * @param targetLanguageId
     * @param translatorId
     * @param serviceType
     */
    public static void call(String sourceLanguageId, String targetLanguageId, String translatorId, String serviceType, String isWait, Map<String, String> extraParams, final IolAcceptTeleListener iolAcceptTeleListener, final ApiClientListener apiClientListener) {
        // countryId and userId come from static IolManager fields, so getCountryByIp and the user
        // setup should have finished before this runs.
        Map<String, String> params = HttpCore.getSignParam();
        params.put("countryId", IolManager.countryId);
        params.put("userId", IolManager.mUserId);
        params.put("translatorId", translatorId);
        params.put("sourceLanguageId", sourceLanguageId);
        params.put("targetLanguageId", targetLanguageId);
        params.put("serviceType", serviceType);
        // isWait is sent only when it is non-empty; null or "" leaves the key out.
        if (!TextUtils.isEmpty(isWait)) {
            params.put("isWait", isWait);
        }
        // extraParams is sent as one JSON string field. For example, {"orderNo":"7"} gives
        // extraParams={"orderNo":"7"}, and a null or empty map leaves the key out.
        if (extraParams != null && extraParams.size() != 0) {
            params.put("extraParams", new JSONObject(extraParams).toString());
        }
        params.put("isTwilio", "true");
        // The earlier put is overwritten here, so isTwilio ends up "false" above API 19 (KITKAT)
        // and "true" on API 19 or lower.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            params.put("isTwilio", "false");
        } else {
            params.put("isTwilio", "true");
        }
        ApiHttpClient.getData(APIConfig.HTTPURL_CALL, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String body) {
                TLog.error("statusCode" + statusCode);
                try {
                    // The body must contain a data object with code, flowId and linkType. A
                    // missing key throws JSONException, which skips Agora init and the listener
                    // setup and calls errorDo. isCancel may already be set if code was read.
                    JSONObject jsonObject = new JSONObject(body).getJSONObject("data");
                    // Code "300002" sets IolManager.isCancel, which hangCall later uses to send
                    // the UserCancelTheOrder tip instead of IHungUpTheCall.
                    if ("300002".equals(jsonObject.getString("code"))) {
                        IolManager.isCancel = true;
                    }
                    String flowid = jsonObject.getString("flowId");
                    IolManager.linkType = jsonObject.getString("linkType");
                    // flowId is stored before getTranslatorByFlowId below, because that request
                    // reads IolManager.flowId.
                    IolManager.flowId = flowid;
                    // Each Agora value is overwritten only when the response carries it; otherwise
                    // the value from an earlier call stays in place.
                    if (jsonObject.has("agoraAPPKey")) {
                        AgoraVoiceManage.agoraKey = jsonObject.getString("agoraAPPKey");
                    }
                    if (jsonObject.has("agoraJoinChannelByKey")) {
                        AgoraVoiceManage.agoraJoinChannelByKey = jsonObject.getString("agoraJoinChannelByKey");
                    }
                    // Agora is initialised only after both keys have been stored, so it starts
                    // with this response's values.
                    AgoraVoiceManage.getInstance().initAgora(IolManager.mContext);
                    IolManager.getInstance().accepeTele(iolAcceptTeleListener);
                    IolManager.getInstance().getTranslatorByFlowId(null);//查询翻译信息
                    // The caller is notified last, after the session state, voice setup and
                    // translator lookup have all been started.
                    apiClientListener.successDo(body, statusCode);
                } catch (JSONException e) {
                    apiClientListener.errorDo();
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, String body) {
                // The caller hears of the failure first; the report then uses IolManager.flowId,
                // which still holds any earlier call's value because the failure path does not
                // write it.
                apiClientListener.errorDo();
                ApiClientHelper.uploadException("call", "呼叫失败", IolManager.flowId, null);
            }
        });
    }


    /**
     * 请求呼叫接口
     *
     * @param sourceLanguageId  原语言
     * @param targetLanguageId  目标语言
     * @param translatorId      译员id
     * @param conversationMode  会话模式
     * @param serviceType       服务类型
     * @param isWait
     * @param extraParams
     * @param iolAcceptTeleListener
     * @param apiClientListener
     */
    public static void call(String sourceLanguageId, String targetLanguageId, String translatorId, final IolManager.ConversationMode conversationMode,String serviceType, String isWait, Map<String, String> extraParams, final IolAcceptTeleListener iolAcceptTeleListener, final ApiClientListener apiClientListener) {
        // Same flow as the overload above, except that conversationMode is sent and also decides
        // whether the voice listener is registered. It must be non-null, because getLabel is
        // called on it before the request goes out.
        Map<String, String> params = HttpCore.getSignParam();
        params.put("countryId", IolManager.countryId);
        params.put("userId", IolManager.mUserId);
        params.put("translatorId", translatorId);
        params.put("sourceLanguageId", sourceLanguageId);
        params.put("targetLanguageId", targetLanguageId);
        params.put("serviceType", serviceType);
        // getLabel() + "" turns the mode's label into the string the server receives.
        params.put("conversationMode",conversationMode.getLabel() + "");
        if (!TextUtils.isEmpty(isWait)) {
            params.put("isWait", isWait);
        }
        if (extraParams != null && extraParams.size() != 0) {
            params.put("extraParams", new JSONObject(extraParams).toString());
        }
        params.put("isTwilio", "true");
        // As in the other overload, isTwilio is "false" above API 19 and "true" otherwise.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            params.put("isTwilio", "false");
        } else {
            params.put("isTwilio", "true");
        }
        ApiHttpClient.getData(APIConfig.HTTPURL_CALL, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String body) {
                TLog.error("statusCode" + statusCode);
                try {
                    // A JSON error at any point below skips the remaining steps and calls errorDo,
                    // as in the other overload.
                    JSONObject jsonObject = new JSONObject(body).getJSONObject("data");
                    if ("300002".equals(jsonObject.getString("code"))) {
                        IolManager.isCancel = true;
                    }
                    String flowid = jsonObject.getString("flowId");
                    IolManager.linkType = jsonObject.getString("linkType");
                    IolManager.flowId = flowid;
                    if (jsonObject.has("agoraAPPKey")) {
                        AgoraVoiceManage.agoraKey = jsonObject.getString("agoraAPPKey");
                    }
                    if (jsonObject.has("agoraJoinChannelByKey")) {
                        AgoraVoiceManage.agoraJoinChannelByKey = jsonObject.getString("agoraJoinChannelByKey");
                    }
                    AgoraVoiceManage.getInstance().initAgora(IolManager.mContext);
                    // IM mode registers no acceptance listener; VoiceChat registers
                    // iolAcceptTeleListener; any other mode does neither. Agora is initialised in
                    // every mode.
                    if(conversationMode == IolManager.ConversationMode.IM){

                    } else if (conversationMode == IolManager.ConversationMode.VoiceChat) {
                        IolManager.getInstance().accepeTele(iolAcceptTeleListener);

                    }
                    // The translator lookup runs for every mode, using the flowId just stored.
                    IolManager.getInstance().getTranslatorByFlowId(null);//查询翻译信息
                    apiClientListener.successDo(body, statusCode);
                } catch (JSONException e) {
                    apiClientListener.errorDo();
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, String body) {
                apiClientListener.errorDo();
                ApiClientHelper.uploadException("call", "呼叫失败", IolManager.flowId, null);
            }
        });
    }


    /**
     * 请求挂断接口
     *
     * @param flowId
     */
    public static void hangCall(final String flowId, final ApiClientListener apiClientListener) {
        // flowId is the caller's value, not IolManager.flowId; userId comes from IolManager.
        Map<String, String> params = HttpCore.getSignParam();
        params.put("flowId", flowId);
        params.put("userId", IolManager.mUserId);
        ApiHttpClient.getData(APIConfig.HTTPURL_HANGCALL, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String body) {
                // The listener hears of success before the local call state below is cleared.
                apiClientListener.successDo(body, statusCode);
                AgoraVoiceManage.getInstance().isDialogue = false;
                // Tip messages are sent only when AgoraVoiceManage.translatorId is empty; the
                // translator id is then taken from data.translatorId in the response, and nothing
                // is sent if that value is missing or empty.
                if (TextUtils.isEmpty(AgoraVoiceManage.translatorId)) {
                    try {
                        JSONObject res = new JSONObject(body);
                        if (res.has("data")) {

                            JSONObject data = res.getJSONObject("data");
                            if (data.has("translatorId")) {
                                if (!TextUtils.isEmpty(data.getString("translatorId"))) {
                                    // isCancel, set by call on code 300002, picks the tip type:
                                    // UserCancelTheOrder when set, IHungUpTheCall otherwise.
                                    if (IolManager.isCancel) {
                                        ConnectionManager.getInstance().sendTipsMessage(data.getString("translatorId"), flowId, ConnectionManager.TipsMessageType.UserCancelTheOrder);
                                    } else {
                                        ConnectionManager.getInstance().sendTipsMessage(data.getString("translatorId"), flowId, ConnectionManager.TipsMessageType.IHungUpTheCall);
                                    }

                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed body only skips the tip message; the state reset below still
                        // runs.
                        e.printStackTrace();
                    }
                }
                // Translator state is cleared on every successful hang-up, so the next call starts
                // without the previous translator.
                AgoraVoiceManage.translatorId = "";
                IolManager.translatorByFlowId = null;

                TLog.error("挂断通话成功");
            }

            @Override
            public void onFailure(int statusCode, String body) {
                // On failure no local state is cleared: the translator id, translatorByFlowId and
                // isDialogue keep their values.
                apiClientListener.errorDo();
                TLog.error("挂断通话失败");
                ApiClientHelper.uploadException("hangCall", "挂断通话失败", flowId, null);
            }
        });
    }

    /**
     * 拒绝接单
     */
    public static void rejectCall() {
        // Sends only the signature parameters, with no flowId, and the outcome is only logged,
        // never passed back.
        Map<String, String> params = HttpCore.getSignParam();
        ApiHttpClient.getData(APIConfig.HTTPURL_REJECTCALL, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String body) {
                TLog.error("译员取消订单成功");
            }

            @Override
            public void onFailure(int statusCode, String body) {
                TLog.error("译员取消订单失败");
            }
        });
    }

    /**
     * 设置译员状态
     */
    public static void sendTranslatorState(String userId, String userType,
                                           String status, String flowId, String countryId) {
        // All five arguments are sent as given, and the result is only logged; the caller gets no
        // callback.
        Map<String, String> params = HttpCore.getSignParam();
        params.put("userId", userId);
        params.put("userType", userType);
        params.put("status", status);
        params.put("flowId", flowId);
        params.put("countryId", countryId);
        ApiHttpClient.getData(APIConfig.HTTPURL_SENDTRANSLATORSTATE, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String body) {
                TLog.error("发送状态成功" + statusCode + body + "");
            }

            @Override
            public void onFailure(int statusCode, String body) {
                TLog.error("发送状态失败" + statusCode + body);
            }
        });
    }

    /**
     * 译员端取消自己的订单
     *
     * @param flowId            订单号
     * @param cancelType        取消类型
     * @param apiClientListener 请求结果回调
     */
    public static void cancelOder(final String flowId, String cancelType, final ApiClientListener apiClientListener) {
        // cancelType is sent as the caller's string, unchanged.
        Map<String, String> params = HttpCore.getSignParam();
        params.put("flowId", flowId);
        params.put("cancelType", cancelType);
        ApiHttpClient.getData(APIConfig.HTTPURL_CANCELCALL, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String body) {
                apiClientListener.successDo(body, statusCode);
                TLog.error("发送取消的订单成功");
            }

            @Override
            public void onFailure(int statusCode, String body) {
                // Failure order: log, report through uploadException with this flowId, then notify
                // the caller.
                TLog.error("发送取消的订单失败");
                ApiClientHelper.uploadException("cancelOder", "发送取消的订单失败", flowId, null);
                apiClientListener.errorDo();
            }
        });
    }

    /**
     * ping服务器
     */
    public static void pingServer(String url, final ApiClientListener apiClientListener) {
        // Unlike the other methods, the target is the caller's full URL rather than an APIConfig
        // constant; the signature parameters are still sent.
        Map<String, String> params = HttpCore.getSignParam();
        ApiHttpClient.getData(url, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String body) {
                TLog.error("ping服务器成功");
                apiClientListener.successDo(body, statusCode);
            }

            @Override
            public void onFailure(int statusCode, String body) {
                TLog.error("ping服务器失败");
                apiClientListener.errorDo();
            }
        });
    }

    /**
     * 保存聊天记录，当前不做任何处理
     *
     * @param userId
     * @param translatorId
     * @param flowId
     * @param message
     * @param messageType
     */
    public static void saveChatHistory(String userId, String translatorId, String flowId, String message, String messageType, String sendTime, final ApiClientListener listener) {
    }

    /**
     * 上传异常信息
     *
     * @param expTitle
     * @param expContent
     * @param flowId
     * @param apiClientListener
     */
    public static void uploadException(String expTitle, String expContent, String flowId, final ApiClientListener apiClientListener) {
        // The listener is optional on both paths, which is why the other methods pass null when
        // reporting their own failures.
        Map<String, String> params = HttpCore.getSignParam();
        params.put("expTitle", expTitle);
        params.put("expContent", expContent);
        params.put("flowId", flowId);
        // appName and userId come from static IolManager fields, so the report carries whatever
        // values they hold at that moment.
        params.put("appName", IolManager.appName);
        params.put("userId", IolManager.mUserId);
        ApiHttpClient.getData(APIConfig.HTTPURL_UPLOADEXCEPTION, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                TLog.error(result);
                if (apiClientListener != null) {
                    apiClientListener.successDo(result, statusCode);
                }

            }

            @Override
            public void onFailure(int statusCode, String result) {
                if (apiClientListener != null) {
                    apiClientListener.errorDo();
                }

            }
        });
    }

    /**
     * Starts service for IolManager.flowId, so a call must have succeeded and stored a flowId
     * first.
     */
    public static void startService(final ApiClientListener apiClientListener) {
        Map<String, String> params = HttpCore.getSignParam();
        params.put("flowId", IolManager.flowId);
        ApiHttpClient.getData(APIConfig.HTTPURL_START, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                TLog.error(result);
                if (apiClientListener != null) {
                    apiClientListener.successDo(result, statusCode);
                }

            }

            @Override
            public void onFailure(int statusCode, String result) {
                if (apiClientListener != null) {
                    apiClientListener.errorDo();
                }

            }
        });
    }

    /**
     * Reads IolManager.flowId; call runs this with a null listener right after it stores the
     * flowId.
     */
    public static void getTranslatorByFlowId(final ApiClientListener apiClientListener) {
        Map<String, String> params = HttpCore.getSignParam();
        TLog.log("getTranslatorByFlowId  = " + IolManager.flowId);
        params.put("flowId", IolManager.flowId);
        ApiHttpClient.getData(APIConfig.HTTPURL_GETTRANSLATORBYFLOWID, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                TLog.error(result);
                if (apiClientListener != null) {
                    apiClientListener.successDo(result, statusCode);
                }

            }

            @Override
            public void onFailure(int statusCode, String result) {
                if (apiClientListener != null) {
                    apiClientListener.errorDo();
                }

            }
        });
    }

    /**
     * conversationMode is fixed to "1" here, whereas call sends the label of its enum argument.
     */
    public static void switchCallMode(String flowId, final ApiClientListener apiClientListener) {
        Map<String, String> params = HttpCore.getSignParam();
        params.put("flowId", flowId);
        params.put("conversationMode", "1");
        ApiHttpClient.getData(APIConfig.HTTPURL_SWITCHCALLMODE, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                TLog.log("switchCallMode 调用成功");
                if (apiClientListener != null) {
                    apiClientListener.successDo(result, statusCode);
                }

            }

            @Override
            public void onFailure(int statusCode, String result) {
                if (apiClientListener != null) {
                    apiClientListener.errorDo();
                }

            }
        });
    }

    public static void getUptoken(final ApiClientListener listener) {
    }

    public static Map<String, String> map;
    public static Map<String, File> filMap;

    public static void upLoadImage(String token, final String fileType, final String imagePath, final ApiProgressListener apiClientListener) {
        final RequestParams params = new RequestParams();
        params.put("token", token);
        final File file = new File(imagePath);
        if (file != null && file.length() > 0) {
            try {
                params.put("fileBinaryData", file);
                params.put("key", IolManager.mUserId + UUID.randomUUID().toString().replace("-", ""));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        // These two maps are what post sends. The text fields are token, file (the file's name)
        // and key, which is the user id followed by 32 hex digits, e.g. user u1 gives u1 plus 32
        // hex digits.
        final Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("file", file.getName());
        map.put("key", IolManager.mUserId + UUID.randomUUID().toString().replace("-", ""));

        final Map<String, File> filMap = new HashMap<>();
        // The file sits under the key fileBinaryData, and post uses that key as the part's
        // filename.
        filMap.put("fileBinaryData", file);


        // post blocks on network I/O, so it runs on a new thread. Every listener callback,
        // including progress, therefore fires on that thread, not the main thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    post(APIConfig.HTTPURL_UPLOAD, fileType, map, filMap, new ApiProgressListener() {
                        @Override
                        public void successDo(String result, int statusCode) {
                            apiClientListener.successDo(result, statusCode);
                        }

                        @Override
                        public void progress(int progress) {
                            apiClientListener.progress(progress);
                        }

                        @Override
                        public void errorDo() {
                            apiClientListener.errorDo();
                        }
                    });
                } catch (IOException e) {
                    apiClientListener.errorDo();
                    e.printStackTrace();
                }
            }
        }.start();


    }


    /**
     * Same flow as upLoadImage, except that the key has no user-id prefix and ends in ".txt", e.g.
     * 32 hex digits plus ".txt", 36 characters in all.
     */
    public static void upLoadText(String token, final String fileType, final String imagePath, final ApiProgressListener apiClientListener) {
        final RequestParams params = new RequestParams();
        params.put("token", token);
        final File file = new File(imagePath);
        if (file != null && file.length() > 0) {
            try {
                params.put("fileBinaryData", file);
                params.put("key", UUID.randomUUID().toString().replace("-", ""));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        final Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("file", file.getName());
        map.put("key", UUID.randomUUID().toString().replace("-", "") + ".txt");

        final Map<String, File> filMap = new HashMap<>();
        filMap.put("fileBinaryData", file);


        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // Callbacks run on this background thread, as in upLoadImage.
                    post(APIConfig.HTTPURL_UPLOAD, fileType, map, filMap, new ApiProgressListener() {
                        @Override
                        public void successDo(String result, int statusCode) {
                            apiClientListener.successDo(result, statusCode);
                        }

                        @Override
                        public void progress(int progress) {
                            apiClientListener.progress(progress);
                        }

                        @Override
                        public void errorDo() {
                            apiClientListener.errorDo();
                        }
                    });
                } catch (IOException e) {
                    apiClientListener.errorDo();
                    e.printStackTrace();
                }
            }
        }.start();


    }


    /**
     * Writes a multipart/form-data body by hand with the fixed boundary "frontier": all text
     * fields first, then each file, then the closing boundary. It reports percentage progress
     * while streaming files and passes the first response line to successDo.
     */
    public static String post(String actionUrlString, String fileType, Map<String, String> params, Map<String, File> files, ApiProgressListener progressListener)
            throws IOException {
        String BOUNDARY = "frontier";       //分隔字符串
        String TWOHYPHENS = "--";   //分隔前缀
        String LINEEND = "\r\n";    //这个是换行
        URL url = new URL(actionUrlString);
        // Only a 5 s read timeout is set; the connect timeout stays at the HttpURLConnection
        // default.
        HttpURLConnection huc = (HttpURLConnection) url.openConnection();
        //设置读取的超时时间
        huc.setReadTimeout(5000);
        huc.setDoInput(true);
        huc.setDoOutput(true);
        huc.setUseCaches(false);
        // 设定请求的方法为"POST"
        huc.setRequestMethod("POST");
        huc.setRequestProperty("connection", "keep-alive");
        huc.setRequestProperty("Charsert", "UTF-8");
        huc.setRequestProperty("Content-Type", "multipart/form-data" + ";boundary=" + BOUNDARY);

        // request params
        StringBuilder sb = new StringBuilder();
        // Each text field becomes its own part. For example, token=abc is written as --frontier, a
        // Content-Disposition line with name "token", the text/plain and 8bit headers, a blank
        // line, abc, then CRLF.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(TWOHYPHENS);
            sb.append(BOUNDARY);
            sb.append(LINEEND);
            sb.append("Content-Disposition: form-data; name=\"" + entry.getKey()
                    + "\"" + LINEEND);
            sb.append("Content-Type: text/plain; charset=" + "UTF-8" + LINEEND);
            sb.append("Content-Transfer-Encoding: 8bit" + LINEEND);
            sb.append(LINEEND);
            sb.append(entry.getValue());
            sb.append(LINEEND);
        }
        DataOutputStream outStream = new DataOutputStream(
                huc.getOutputStream());
        // All text parts go out in one write before any file data, so field order follows the
        // map's iteration order.
        outStream.write(sb.toString().getBytes());

        // file
        if (files != null)
            for (Map.Entry<String, File> file : files.entrySet()) {
                // Every file part uses the form name "file" and takes the map key as its filename;
                // the real file name travels only in the "file" text field.
                StringBuilder sb1 = new StringBuilder();
                sb1.append(TWOHYPHENS);
                sb1.append(BOUNDARY);
                sb1.append(LINEEND);
                sb1.append("Content-Disposition: form-data; name=\"file\"; filename=\""
                        + file.getKey() + "\"" + LINEEND);
                // The part's Content-Type comes from fileType: IMAGE gives image/jpeg, VOICE gives
                // audio/amr, TEXT gives text/plain, and anything else gives
                // application/octet-stream.
                if (FileType.IMAGE.equals(fileType)) {
                    sb1.append("Content-Type: image/jpeg" + LINEEND);
                } else if (FileType.VOICE.equals(fileType)) {
                    sb1.append("Content-Type: audio/amr" + LINEEND);
                } else if (FileType.TEXT.equals(fileType)) {
                    sb1.append("Content-Type: text/plain" + LINEEND);
                } else {
                    sb1.append("Content-Type: application/octet-stream; charset="
                            + "UTF-8" + LINEEND);
                }
                sb1.append(LINEEND);
                outStream.write(sb1.toString().getBytes());
                InputStream is = new FileInputStream(file.getValue());
                byte[] buffer = new byte[1024];
                int len = 0;
                int progress = 0;
                // For a FileInputStream, available() at the start gives the file size. Progress is
                // then reported once per 1024-byte chunk; a 2500-byte file reports 40, 81 and then
                // 100. The counter restarts for each file.
                int maxProgress = is.available();
                while ((len = is.read(buffer)) != -1) {
                    outStream.write(buffer, 0, len);
                    progress = progress + len;
                    TLog.log("进度 = " + (int) ((float) progress / maxProgress * 100));
                    progressListener.progress((int) ((float) progress / maxProgress * 100));
                }

                is.close();
                // The CRLF ends this file's data so the next boundary starts on its own line.
                outStream.write(LINEEND.getBytes());
            }

        // 请求结束标志
        byte[] end_data = (TWOHYPHENS + BOUNDARY + TWOHYPHENS + LINEEND).getBytes();
        // The closing "--frontier--" line tells the server the body is complete; the flush pushes
        // it out before the response is read.
        outStream.write(end_data);
        outStream.flush();
        // 得到响应码
        int res = huc.getResponseCode();
        // The input stream throws IOException for status 400 and above, so the else branch below
        // sees only other non-200 statuses or an empty body.
        InputStream in = huc.getInputStream();
        InputStreamReader isReader = new InputStreamReader(in);
        BufferedReader bufReader = new BufferedReader(isReader);
        String data = "OK";
        String line;
        // 读到第一行响应为止；空响应读到结尾即止（line 为 null，按失败回调）
        while (true) {
            line = bufReader.readLine();
            if (line != null) {
                break;
            }
            data += line;
            break;
        }
        // Success needs status exactly 200 and a non-null first line. Only that first line goes to
        // successDo, so a multi-line response body is cut to its first line.
        if (res == HttpURLConnection.HTTP_OK && line != null) {
            progressListener.successDo(line, res);
            int ch;
            StringBuilder sb2 = new StringBuilder();
            // After the callback, the remaining bytes are read from the raw stream into sb2.
            while ((ch = in.read()) != -1) {
                sb2.append((char) ch);
            }
        } else {
            progressListener.errorDo();
        }
        // The stream and the connection are closed on both the success and the error branch, but
        // not when an exception escapes earlier; it then propagates to the caller's catch.
        outStream.close();
        // 断开连接
        huc.disconnect();
        return in.toString();
    }
}
