/*
 * Acts as the single entry point for requesting translated calls by source and target language
 * code. It keeps session data in static fields, logs in over HTTP, then connects an XMPP chat
 * session and runs Agora voice channels for calls. iolLogin stores the caller's listeners and
 * calls LoginToServers, which copies the server's session data into static fields and posts
 * message 21, and the handler then connects and logs in to IM through ConnectionManager. Calls
 * start with callTranslator, are answered with accepeTele or startVoice, which join a channel
 * named by flowId, and end with cancelCall or the hang-up methods. isCancel, isCalling, flowId,
 * linkType and AgoraVoiceManage.translatorId are shared by all of these paths, so the order in
 * which they are set decides which branch a later callback takes.
 */
package com.te.iol8.telibrary.telibrary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.te.iol8.telibrary.bean.IolIMMessage;
import com.te.iol8.telibrary.bean.LoginInfo;
import com.te.iol8.telibrary.bean.UserState;
import com.te.iol8.telibrary.interf.AVChatCallback;
import com.te.iol8.telibrary.interf.AVConnectionListener;
import com.te.iol8.telibrary.interf.ApiClientListener;
import com.te.iol8.telibrary.interf.ApiProgressListener;
import com.te.iol8.telibrary.interf.ApiReConnectListener;
import com.te.iol8.telibrary.interf.IolAcceptTeleListener;
import com.te.iol8.telibrary.interf.IolHangupCallListener;
import com.te.iol8.telibrary.interf.IolInComingMessageLister;
import com.te.iol8.telibrary.interf.IolInputingListener;
import com.te.iol8.telibrary.interf.IolKickOutListener;
import com.te.iol8.telibrary.interf.LoginCallBack;
import com.te.iol8.telibrary.interf.TipsMessageInterface;
import com.te.iol8.telibrary.result.BaseResult;
import com.te.iol8.telibrary.result.TranslatorByFlowId;
import com.te.iol8.telibrary.utils.DeviceInfoUtil;
import com.te.iol8.telibrary.utils.FileUtil;
import com.te.iol8.telibrary.utils.TDevice;
import com.te.iol8.telibrary.utils.TLog;

import io.agora.rtc.IRtcEngineEventHandler;

import java.io.File;
import java.util.Map;

import org.jivesoftware.smackx.chatstates.ChatState;
import org.json.JSONException;
import org.json.JSONObject;

public class IolManager {
    /**
     * Receives the reconnect events that the ConnectionManager listener built in init forwards; it
     * may stay null, because each forward checks it first.
     */
    public static ApiReConnectListener mApiReConnectListener;
    public static JniUtils jniUtils;
    public static Context mContext;
    /**
     * Compared with NIM or ChatWithAgora to take the Agora hang-up path, and with TWILIO or
     * ChatWithTwilio to return early; ChatWithAgora and ChatWithTwilio also let the first
     * translator info start the order.
     */
    public static String linkType = "";
    public static boolean isCalling = false;
    /**
     * Id of the current call: it names the Agora channel joined by accepeTele and startVoice,
     * filters translator-info packets by thread, and goes with every tips message.
     */
    public static String flowId = "";
    public static String systemLanguage = "zh_CN";
    public static String mAppKey = "";
    public static String mAppSecret = "";
    /**
     * Starts as the local time in milliseconds at class load; LoginToServers replaces it with the
     * server's utcTimestamp and stores the local time of that moment in currentTimestamp.
     */
    public static String utcTimestamp = "" + System.currentTimeMillis();
    public static String currentTimestamp = "";
    /**
     * Filled from the login response; this id, not userID, is used for the IM login and for the
     * bundle posted after accepting.
     */
    public static String mUserId = "";
    public static String mAccout = "";
    public static String appVersion = "";
    public static String appVersionB = "";
    public static String SDKVersion = "";
    public static String udid = "";
    public static String appName = "";
    public static String appPackageName = "";
    public static String ip = "";
    public static String token = "";
    public static String qiNiuToken = "";
    public static String qiNiuBaseUrl = "";
    public static String qiNiuUploadImageUrl = "";
    /**
     * xmppHost, xmppPort and xmppDomain are filled by LoginToServers, which also copies them into
     * ConnectionManager; xmppDomain keeps the leading "@" added there.
     */
    public static String xmppHost = "";
    public static String xmppPort = "";
    public static String xmppDomain = "";
    public static String countryId = "";
    /**
     * Set by creatSaveFile to the log directory path with a trailing slash; it stays null until
     * init has run.
     */
    public static String ANDROID_LOG;
    public static final String NIM = "agora";
    public static final String TWILIO = "twilio";
    public static final String ChatWithTwilio = "ChatWithTwilio";
    public static final String ChatWithAgora = "ChatWithAgora";
    /**
     * True once an incoming-call listener has been added; callincomingCallListener removes packet
     * listeners only while it is set, and clears it there.
     */
    public static boolean isRegisterincomingCall = false;
    /**
     * Cached translator info for the current flow; while it is non-null, getTranslatorByFlowId
     * sends no request.
     */
    public static TranslatorByFlowId translatorByFlowId;
    /**
     * Set when the first translator info of a dialogue starts the order, so later packets are
     * neither forwarded nor start it again; this only happens for the ChatWithAgora and
     * ChatWithTwilio link types.
     */
    public static boolean isHasReciveTransInfo = false;
    /**
     * These three listeners are kept by iolLogin or setincomingCallListner so that a reconnect or
     * message 21 can register them again.
     */
    public static TipsMessageInterface mIolAcceptTeleListener;
    public static IolKickOutListener mIolKickOutListener;
    public static IolInComingMessageLister mIncomingCallListner;
    /**
     * Sent in the HTTP login and set by iolLogin; though static, it is written through this.
     */
    public static String userID = "";
    public static MyRunnable myRunnable;

    public static final String ONLINE = "1";
    public static final String BUSY = "2";
    public static final String OFFLINE = "0";
    /**
     * Set by cancelCall; a new call or the first incoming-call registration clears it. While it is
     * set, accepeTele and message 17 hang up instead of going on, and hangUpCall only tells the
     * server.
     */
    public static boolean isCancel = false;
    public ApiClientListener mApiClientListener;
    private static IolManager iolManager;
    /**
     * -1 means no network broadcast has changed it yet; see mNetworkStateReceiver for the
     * transitions.
     */
    public int isNetDis = -1;// 1 正常 0 断开

    /**
     * Creates the instance lazily on first use; the instance's handler is built at that moment, so
     * it binds to the Looper of that thread.
     */
    public static IolManager getInstance() {
        if (iolManager == null) {
            iolManager = new IolManager();
        }
        return iolManager;
    }

    /**
     * Only drops the IM connection through ConnectionManager; the static session fields keep their
     * values.
     */
    public void logout() {
        ConnectionManager.getInstance().disConnect();
    }

    /**
     * 创建日志文件夹
     *
     * @param context
     */
    public void creatSaveFile(Context context) {
        // Builds ANDROID_LOG as the FileUtil cache directory for "iol8/" plus
        // "/android_log_user/", and creates it and any missing parents with mkdirs; an existing
        // directory is left alone.
        String ownCacheDir = FileUtil.getOwnCacheDirectory(context, "iol8/").getAbsolutePath();
        ANDROID_LOG = ownCacheDir + "/android_log_user/";
        File file = new File(ANDROID_LOG);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * 切换环境
     *
     * @param envType 环境枚举类
     */
    public void changeUrl(APIConfig.EnvType envType) {
        // init runs after the new type is set, so the URLs it builds come from that type.
        APIConfig.setEnvType(envType);
        APIConfig.init();

    }

    /**
     * 修改COCO环境Url
     *
     * @param envType 环境枚举类
     */
    public void changeUrlForCOCO(APIConfig.EnvType envType) {
        // Same order as changeUrl, but through the setter for the other environment setting.
        APIConfig.setEnvTypeForOther(envType);
        APIConfig.init();

    }


    /**
     * Reads the label of the app's own package through PackageManager; init uses it to fill
     * appName.
     */
    public static String getApplicationName(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    /**
     * 初始化
     *
     * @param context
     * @param mAppKey
     */
    public static void init(Context context, String mAppKey, String mAppSecret) {

        // Must run before the other calls: it stores the context later used by unRegisterListener,
        // reads version, device id and app name, sets up the HTTP helper and the log directory,
        // and installs the reconnect listener.
        mContext = context;

        jniUtils = new JniUtils();

        IolManager.mAppKey = mAppKey;
        IolManager.mAppSecret = mAppSecret;
        appVersion = TDevice.getVersionName(context);
        appVersionB = TDevice.getVersionCode(context) + "";
        SDKVersion = "1.3.0";
        udid = DeviceInfoUtil.getUniqueNumber(context);
        appName = getApplicationName(context);
        appPackageName = context.getPackageName();
        // init ApiClientSDK
        ApiClientHelper.init(context);
        // 创建文件夹保存
        getInstance().creatSaveFile(context);
        // Server choice from APIConfig.mUrls runs only in the Product environment, and both
        // outcomes are only logged here.
        if (APIConfig.ConfEnvType == APIConfig.EnvType.Product) {
            new ServerLocationLogic(context).choiceSocket(new ApiClientListener() {

                @Override
                public void successDo(String result, int statusCode) {
                    TLog.analytics("服务器 ＝ " + result);
                }

                @Override
                public void errorDo() {
                    TLog.analytics("默认 ＝ " + APIConfig.API_URL);
                }
            }, APIConfig.mUrls);
        }
        // On reconnect success, the incoming-call and kick-out listeners stored in the static
        // fields are added again before the app is told. The other three events are only
        // forwarded.
        ConnectionManager.getInstance().setmApiReConnectListener(new ApiReConnectListener() {
            @Override
            public void reConnectSuccess() {
                // setiolKickOutListener does not store its argument in mIolKickOutListener, so
                // only a kick-out listener given to iolLogin is added again here.
                getInstance().setincomingCallListner(mIncomingCallListner, mIolAcceptTeleListener);
                ConnectionManager.getInstance().addConnectionListener(mIolKickOutListener);
                if (mApiReConnectListener != null) {
                    mApiReConnectListener.reConnectSuccess();
                }
            }

            @Override
            public void reConnect30sFail() {
                if (mApiReConnectListener != null) {
                    mApiReConnectListener.reConnect30sFail();
                }
            }

            @Override
            public void reConnecting() {
                if (mApiReConnectListener != null) {
                    mApiReConnectListener.reConnecting();
                }
            }

            @Override
            public void connectingLost() {
                if (mApiReConnectListener != null) {
                    mApiReConnectListener.connectingLost();
                }
            }
        });

    }

    /**
     * Writes the static field through this, so the last listener set on any instance receives the
     * forwarded reconnect events.
     */
    public void setmApiReConnectListener(ApiReConnectListener mApiReConnectListener) {
        this.mApiReConnectListener = mApiReConnectListener;
    }

    /**
     * 注册被踢监听
     * 在初始化后自己调用
     *
     * @param iolKickOutListener
     */
    public void setiolKickOutListener(IolKickOutListener iolKickOutListener) {
        // Adds the listener to ConnectionManager without keeping it in mIolKickOutListener, so the
        // reconnect handler in init will not re-add this one.
        ConnectionManager.getInstance().addConnectionListener(iolKickOutListener);
    }

    /**
     * 解注册监听网络状态
     */
    public void unRegisterListener() {
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered; that case is caught and only printed.
            mContext.unregisterReceiver(mNetworkStateReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册监听网络状态
     */
    private void registerListener(Context context) { // 监听网络状态
        // Delivers ConnectivityManager.CONNECTIVITY_ACTION broadcasts on the given context to
        // mNetworkStateReceiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(mNetworkStateReceiver, intentFilter);
    }

    /**
     * 监听网络状态
     */
    private BroadcastReceiver mNetworkStateReceiver = new BroadcastReceiver() {
        // Reconnects IM only on a down-to-up edge. With neither mobile nor Wi-Fi connected, -1 or
        // 1 becomes 0; with either connected, 0 becomes 1 and message 21 is posted. Example:
        // starting at -1, a connected broadcast leaves -1 and posts nothing; a loss gives 0; the
        // next connected broadcast gives 1 and posts 21.
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (!mobNetInfo.isConnected() && !wifiNetInfo.isConnected()) {
                if (isNetDis == -1 || isNetDis == 1) {
                    isNetDis = 0;
                }
            } else {
                if (isNetDis == 0) {
                    isNetDis = 1;
                    handler.sendEmptyMessage(21);
                }

            }

        }
    };

    /**
     * 接收新呼叫的监听
     * 在LoginToServer成功后调用
     *
     * @param incomingCallListner
     */
    public void setincomingCallListner(final IolInComingMessageLister incomingCallListner, final TipsMessageInterface tipsMessageInterface) {
        // Stores both listeners for reconnect and message 21, then registers with
        // ConnectionManager a wrapper that forwards each tips event to tipsMessageInterface only
        // when it is not null; the incoming-call listener is passed alongside.
        mIncomingCallListner = incomingCallListner;
        mIolAcceptTeleListener = tipsMessageInterface;
        ConnectionManager.getInstance().addPacketListener(new TipsMessageInterface() {
            @Override
            public void iHungUpTheCall() {
                if (null != tipsMessageInterface) {
                    // When ConnectionManager has flagged isNoNetWorkMsg, the hang-up tip is sent
                    // to the translator now and the flag is cleared before the app is told.
                    if (ConnectionManager.getInstance().isNoNetWorkMsg) {
                        ConnectionManager.getInstance().sendTipsMessage(AgoraVoiceManage.translatorId, flowId, ConnectionManager.TipsMessageType.IHungUpTheCall);
                        ConnectionManager.getInstance().isNoNetWorkMsg = false;
                    }
                    tipsMessageInterface.iHungUpTheCall();
                }
            }

            @Override
            public void transerIsCallingTheUser(org.jivesoftware.smack.packet.Message message) {
                if (null != tipsMessageInterface) {
                    tipsMessageInterface.transerIsCallingTheUser(message);
                }
            }

            @Override
            public void sendFlowIdToTransner(org.jivesoftware.smack.packet.Message message) {
                if (null != tipsMessageInterface) {
                    tipsMessageInterface.sendFlowIdToTransner(message);
                }
            }

            @Override
            public void builldCallLineError() {
                if (null != tipsMessageInterface) {
                    tipsMessageInterface.builldCallLineError();
                }
            }

            @Override
            public void transnerInfoJsonStr(org.jivesoftware.smack.packet.Message message) {
                // Only packets whose thread equals the current flowId are handled; packets for
                // other flows are dropped without notice.
                if (flowId.equals(message.getThread())) {
                    // isDialogue is false when no call succeeded, or after
                    // cancelCall. In that state a translator-info packet from "admin" is answered
                    // by cancelling the order for the user id found in its JSON body. The
                    // "TransnerInfoJsonStr:" prefix is stripped before parsing.
                    if (AgoraVoiceManage.getInstance().isDialogue == false) {
                        String from = message.getFrom().split("@")[0];
                        if ("admin".equals(from)) {
                            try {
                                JSONObject jsonObject = new JSONObject(message.getBody().replace("TransnerInfoJsonStr:", ""));
                                if (jsonObject.has("userid")) {
                                    String userid = jsonObject.getString("userid");
                                    ConnectionManager.getInstance().sendTipsMessage(userid, flowId, ConnectionManager.TipsMessageType.UserCancelTheOrder);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Forwarded only while isHasReciveTransInfo is false. For ChatWithAgora or
                        // ChatWithTwilio the first packet sets it and posts 23 to start the order,
                        // so repeats are dropped; for other link types the flag stays false and
                        // every packet is forwarded.
                        if (isHasReciveTransInfo == false) {
                            if (ChatWithAgora.equals(linkType) || ChatWithTwilio.equals(linkType)) {
                                isHasReciveTransInfo = true;
                                handler.sendEmptyMessage(23);
                            }
                            if (tipsMessageInterface != null) {
                                tipsMessageInterface.transnerInfoJsonStr(message);
                            }
                        }
                    }
                }
            }

            @Override
            public void orderMsg(org.jivesoftware.smack.packet.Message message) {
                if (null != tipsMessageInterface) {
                    tipsMessageInterface.orderMsg(message);
                }
            }

            @Override
            public void timeoutStartCancel() {
                if (null != tipsMessageInterface) {
                    tipsMessageInterface.timeoutStartCancel();
                }
            }

            @Override
            public void finishabNormalCall(ConnectionManager.FinshType finshType) {
                if (null != tipsMessageInterface) {
                    tipsMessageInterface.finishabNormalCall(finshType);
                }
            }

            @Override
            public void Iam30sTimeOut() {
                if (null != tipsMessageInterface) {
                    tipsMessageInterface.Iam30sTimeOut();
                }
            }

            @Override
            public void IkillTheApp() {
                if (null != tipsMessageInterface) {
                    tipsMessageInterface.IkillTheApp();
                }
            }

            @Override
            public void isSupportVoice(org.jivesoftware.smack.packet.Message message) {
                if (null != tipsMessageInterface) {
                    tipsMessageInterface.isSupportVoice(message);
                }
            }
        }, incomingCallListner);
        // addPacketListener above runs on every call whatever this flag holds; the flag only
        // chooses between logging a repeat and, on the first registration, clearing isCancel.
        if (isRegisterincomingCall) {
            TLog.log("重复注册incomingCall");
        } else {
            isCancel = false;
            isRegisterincomingCall = true;
        }
    }

    /**
     * 接收新呼叫的监听
     * 在LoginToServer成功后调用
     *
     * @param incomingCallListner
     */
    public void setincomingCallListner(final IolInComingMessageLister incomingCallListner) {
        // Adds the listener with no tips wrapper and does not store it, so a reconnect re-adds
        // mIncomingCallListner instead of this one.
        ConnectionManager.getInstance().addPacketListener(incomingCallListner);
        if (isRegisterincomingCall) {
            TLog.log("重复注册incomingCall");
        } else {
            isCancel = false;
            isRegisterincomingCall = true;
        }
    }


    /**
     * 删除来电监听
     */
    public void callincomingCallListener() {
        // removePacketListener takes no argument, so it is not tied to one listener; it runs only
        // when the flag says a listener was added, and clearing the flag lets the next
        // registration clear isCancel again.
        if (isRegisterincomingCall) {
            ConnectionManager.getInstance().removePacketListener();
            isRegisterincomingCall = false;
        } else {
            TLog.log("未注册来电监听");
        }

    }

    /**
     * 接听某通电话
     */
    private void iolAcceptTele(IolAcceptTeleListener iolAcceptTeleListener) {
        accepeTele(iolAcceptTeleListener);
    }

    /**
     * 连接IM
     *
     * @param kinkoutListener       被踢回调
     * @param mTipsMessageInterface 连接IM的在线离线推送监听
     */
    public void connectIM(final IolKickOutListener kinkoutListener, final ApiClientListener loginToServer, final TipsMessageInterface mTipsMessageInterface, final IolInComingMessageLister mIncomingCallListner, final String result) {
        // Logs in to IM with mUserId as both of login's first two arguments, so LoginToServers
        // must already have filled mUserId. On success the kick-out and incoming-call listeners
        // are added before loginToServer hears success with result; on failure message 20 reports
        // it and loginToServer hears errorDo. loginToServer must not be null.
        ConnectionManager.getInstance().login(mUserId, mUserId, new LoginCallBack() {
            @Override
            public void onSuccess(LoginInfo info) {
                if (kinkoutListener != null) {
                    setiolKickOutListener(kinkoutListener);
                }
                if (mIncomingCallListner != null) {
                    setincomingCallListner(mIncomingCallListner, mTipsMessageInterface);
                }
                loginToServer.successDo(result, 0);
            }

            @Override
            public void onFailed(Throwable e) {
                TLog.error("IM登录界面登录失败");
                handler.sendEmptyMessage(20);
                loginToServer.errorDo();
            }
        });
    }

    /**
     * 用户初始化，连接服务器
     */
    public void iolLogin(final String userID, TipsMessageInterface tipsMessageInterface, IolInComingMessageLister incomingCallListner, IolKickOutListener iolKickOutListener, ApiClientListener loginToServer) {
        // The listeners are stored first because the chain that follows (LoginToServers, message
        // 21, connectIM) reads them from fields, not arguments; the outcome reaches loginToServer
        // through connectIM or an errorDo.
        this.userID = userID;
        mIolAcceptTeleListener = tipsMessageInterface;
        mIncomingCallListner = incomingCallListner;
        mIolKickOutListener = iolKickOutListener;
        mApiClientListener = loginToServer;
        LoginToServers("1", null);
    }

    /**
     * 初始化SDK
     *
     * @param type 1，0
     */
    public void LoginToServers(final String type, final ApiClientListener mApiClientListener1) {
        // iolLogin passes type "1" and startgetToken passes "0". Each key read below must be
        // present: a missing one throws JSONException, which goes to both error listeners and
        // skips message 21. mApiClientListener1 hears success before 21 is posted, while
        // mApiClientListener hears only errors from here.
        ApiClientHelper.loginIol(userID, type, new ApiClientListener() {

            @Override
            public void successDo(String result, int statusCode) {
                TLog.log("初始化SDK成功");
                try {

                    JSONObject responseObject = new JSONObject(result);
                    JSONObject jsonObject = responseObject.getJSONObject("data");
                    ip = jsonObject.getString("ip");
                    utcTimestamp = jsonObject.getString("utcTimestamp");
                    currentTimestamp = System.currentTimeMillis() + "";
                    mUserId = jsonObject.getString("userId");
                    token = jsonObject.getString("token");
                    qiNiuToken = jsonObject.getString("qiNiuToken");
                    qiNiuUploadImageUrl = jsonObject.getString("qiNiuUploadImageUrl");
                    qiNiuBaseUrl = jsonObject.getString("qiNiuBaseUrl");
                    // The upload base URL is also written into APIConfig for the upload code.
                    APIConfig.HTTPURL_QINIUSAVA = qiNiuBaseUrl;
                    xmppHost = jsonObject.getString("xmppHost");
                    xmppPort = jsonObject.getString("xmppPort");
                    // The domain is stored with a leading "@" so it can follow a user id directly,
                    // as getTranslatorByFlowId does when it addresses a message.
                    xmppDomain = "@" + jsonObject.getString("xmppDomain");
                    ConnectionManager.Domain = xmppDomain;
                    ConnectionManager.HOST = xmppHost;
                    // HOST, PORT and Domain must be in ConnectionManager before message 21
                    // connects, so they are set before the post below.
                    ConnectionManager.PORT = Integer.parseInt(xmppPort);
                    if (mApiClientListener1 != null) {
                        mApiClientListener1.successDo(result, statusCode);
                    }
                    // Posting 21 starts the IM connect-and-login; the country lookup by ip runs
                    // afterwards and nothing waits for it.
                    handler.sendEmptyMessage(21);
                    ApiClientHelper.getCountryByIp(ip);
                } catch (JSONException e) {
                    mApiClientListener.errorDo();
                    if (mApiClientListener1 != null) {
                        mApiClientListener1.errorDo();
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void errorDo() {
                if (mApiClientListener1 != null) {
                    mApiClientListener1.errorDo();
                }
                TLog.log("初始化SDK失败");
                mApiClientListener.errorDo();

            }
        });
    }

    /**
     * 判断当前是否登录成功
     */
    public boolean isLogin() {
        return ConnectionManager.getInstance().
                isLogin();
    }

    /**
     * 判断当前是否连接成功
     */
    public boolean isConnected() {
        // Connection and login are tracked separately in ConnectionManager; message 21 uses
        // isConnect to decide whether to init first.
        return ConnectionManager.getInstance().
                isConnect();
    }


    /**
     * Call mode passed with a call request; getLabel gives its code, 0 for IM text mode and 1 for
     * VoiceChat.
     */
    public enum ConversationMode {

        /**
         * 纯文本模式
         */
        IM(0),

        /**
         * 音频模式
         */
        VoiceChat(1);

        private int label;

        private ConversationMode(int value) {
            label = value;
        }

        public int getLabel() {
            return label;
        }
    }

    /**
     * 呼叫翻译(带监听)
     *
     * @param from                     呼叫者
     * @param to                       被呼叫者
     * @param languageFrom             语言源code
     * @param languageTo               目标语言code
     * @param mIolAcceptTeleInterface  监听
     * @param mLanguageVersionListener 呼叫监听
     */
    public static void callTranslator(String from, String to, String languageFrom, String languageTo, IolAcceptTeleListener mIolAcceptTeleInterface, ApiClientListener mLanguageVersionListener) {
        // Clears any earlier cancel so that accepeTele and message 17 do not hang up the new call;
        // the answer listener is wrapped by markingDialogue and must not be null.
        isCancel = false;
        ApiClientHelper.call(from, to, languageFrom, languageTo, null, null, mIolAcceptTeleInterface, markingDialogue(mLanguageVersionListener));
    }

    /**
     * 呼叫翻译(带监听、多了一个模式参数)
     *
     * @param from                     呼叫者
     * @param to                       被呼叫者
     * @param languageFrom             语言源code
     * @param conversationMode         会话模式
     * @param languageTo               目标语言code
     * @param mIolAcceptTeleInterface  监听
     * @param mLanguageVersionListener 呼叫监听
     */
    public static void callTranslator(String from, String to, String languageFrom, ConversationMode conversationMode, String languageTo, IolAcceptTeleListener mIolAcceptTeleInterface, ApiClientListener mLanguageVersionListener) {
        isCancel = false;
        // Same as the overload above, with the conversation mode passed on to the request.
        ApiClientHelper.call(from, to, languageFrom, conversationMode, languageTo, null, null, mIolAcceptTeleInterface, markingDialogue(mLanguageVersionListener));
    }

    /**
     * 呼叫翻译(增加参数语言目标code、请求自定义参数，限制参数)
     *
     * @param from                     呼叫者
     * @param to                       被呼叫者
     * @param languageFrom             语言源code
     * @param languageTo               目标语言code
     * @param requestFields            请求自定义参数
     * @param limitMap                 限制参数
     * @param mIolAcceptTeleInterface  监听
     * @param mLanguageVersionListener 呼叫监听
     */
    public void callTranslator(String from, String to, String languageFrom, String languageTo, String requestFields, Map<String, String> limitMap, ApiClientListener mLanguageVersionListener, IolAcceptTeleListener mIolAcceptTeleInterface) {
        // Adds the caller name and icon from setCallNameAndIcon (empty strings if it was never
        // called) to limitMap, so the map must be non-null and mutable, and the caller's own map
        // is changed.
        limitMap.put("callerIcon", mCallerIcon);
        limitMap.put("callerName", mCallerName);
        isCancel = false;
        ApiClientHelper.call(from, to, languageFrom, languageTo, requestFields, limitMap, mIolAcceptTeleInterface, markingDialogue(mLanguageVersionListener));
    }


    /**
     * 呼叫翻译（支持会话模式）
     *
     * @param from                     呼叫者
     * @param to                       被呼叫者
     * @param conversationMode         会话模式
     * @param languageFrom             语言源code
     * @param languageTo               目标语言code
     * @param requestFields            请求自定义参数
     * @param limitMap                 限制参数
     * @param mLanguageVersionListener 呼叫监听
     * @param mIolAcceptTeleInterface  监听
     */
    public void callTranslator(String from, String to, ConversationMode conversationMode, String languageFrom, String languageTo, String requestFields, Map<String, String> limitMap, ApiClientListener mLanguageVersionListener, IolAcceptTeleListener mIolAcceptTeleInterface) {
        // As in the overload above, with conversationMode added to the request; limitMap is
        // changed the same way.
        limitMap.put("callerIcon", mCallerIcon);
        limitMap.put("callerName", mCallerName);
        isCancel = false;
        ApiClientHelper.call(from, to, languageFrom, conversationMode, languageTo, requestFields, limitMap, mIolAcceptTeleInterface, markingDialogue(mLanguageVersionListener));
    }

    /**
     * Passes a call's answer on, first marking a dialogue on success: that makes
     * transnerInfoJsonStr forward translator info instead of answering it with a cancel.
     */
    private static ApiClientListener markingDialogue(final ApiClientListener mLanguageVersionListener) {
        return new ApiClientListener() {
            @Override
            public void successDo(String result, int statusCode) {
                AgoraVoiceManage.getInstance().isDialogue = true;
                mLanguageVersionListener.successDo(result, statusCode);
            }

            @Override
            public void errorDo() {
                mLanguageVersionListener.errorDo();
            }
        };
    }

    /**
     * 设置客户头像和名称
     *
     * @param mCallerName // 客户名称
     * @param mCallerIcon // 客户头像
     */
    public void setCallNameAndIcon(String mCallerName, String mCallerIcon) {
        // Kept per instance and read when a call with limitMap is built, so set them before
        // callTranslator.
        this.mCallerName = mCallerName;
        this.mCallerIcon = mCallerIcon;
    }

    public String mCallerName = "";
    public String mCallerIcon = "";

    /**
     * 取消呼叫
     */
    public void cancelCall() {
        // isCancel goes up first so callbacks already under way (accepeTele, message 17,
        // getTranslatorByFlowId) see the cancel; isDialogue goes down so later translator-info
        // packets are answered with a cancel.
        isCancel = true;
        AgoraVoiceManage.getInstance().isDialogue = false;
        AgoraVoiceManage.getInstance().leaveChannel(null);
        // With no translator id there is no one to tell yet, so the info is fetched first. If
        // translatorByFlowId is already cached, no request is made and this callback does not run.
        if (TextUtils.isEmpty(AgoraVoiceManage.translatorId)) {
            getTranslatorByFlowId(new ApiClientListener() {
                @Override
                public void successDo(String result, int statusCode) {
                    TLog.log("cancelCall translatorId = " + AgoraVoiceManage.translatorId);
                    // Once the id is found, getTranslatorByFlowId has already sent the cancel (cancelCall
                    // again) and cleared the id; an empty id has no one to send to.
                    if (!TextUtils.isEmpty(AgoraVoiceManage.translatorId)) {
                        ConnectionManager.getInstance().sendTipsMessage(AgoraVoiceManage.translatorId, flowId, ConnectionManager.TipsMessageType.UserCancelTheOrder);
                    }
                    AgoraVoiceManage.translatorId = null;
                }

                @Override
                public void errorDo() {

                }
            });
        } else {
            // With a known translator the cancel tip goes out at once, then the heartbeat stops
            // and the id is cleared.
            ConnectionManager.getInstance().sendTipsMessage(AgoraVoiceManage.translatorId, flowId, ConnectionManager.TipsMessageType.UserCancelTheOrder);
            getInstance().stopHeartBeat();
            AgoraVoiceManage.translatorId = null;
        }
    }


    /**
     * 挂断呼叫
     */
    public void hangUpCallByTr(final String flowId, final IolHangupCallListener apiClientListener) {
        // Marks the user online and not calling, then for an Agora link tells the server with
        // hangCall. Unlike hangUpCall it sends no hang-up tip and leaves no channel, and its two
        // branches differ only in that the non-cancel one stops the heartbeat. For a Twilio link,
        // or any other type, nothing follows the presence change.
        ConnectionManager.getInstance().setPresence(UserState.ON_LINE);
        isCalling = false;
        if (NIM.equals(linkType) || ChatWithAgora.equals(linkType)) {
            if (isCancel) {
                ApiClientHelper.hangCall(flowId, new ApiClientListener() {
                    @Override
                    public void successDo(String result, int statusCode) {
                        if (null != apiClientListener) {
                            apiClientListener.successDo(result, statusCode);
                        }
                        TLog.log("devtag", "挂断 = " + result);
                    }

                    @Override
                    public void errorDo() {
                        TLog.log("devtag", "挂断 = errorDo");
                        if (null != apiClientListener) {
                            apiClientListener.errorDo();
                        }
                    }
                });
            } else {
                ApiClientHelper.hangCall(flowId, new ApiClientListener() {
                    @Override
                    public void successDo(String result, int statusCode) {
                        if (null != apiClientListener) {
                            apiClientListener.successDo(result, statusCode);
                        }
                        TLog.log("devtag", "挂断 = " + result);
                    }

                    @Override
                    public void errorDo() {
                        TLog.log("devtag", "挂断 = errorDo");
                        if (null != apiClientListener) {
                            apiClientListener.errorDo();
                        }
                    }
                });
                getInstance().stopHeartBeat();
            }

        } else if (TWILIO.equals(linkType) || ChatWithTwilio.equals(linkType)) {
            return;
        }
    }

    /**
     * 挂断呼叫
     */
    public void hangUpCall(final String flowId, final IolHangupCallListener apiClientListener) {
        // Presence and isCalling are reset before any branch. For an Agora link, a cancelled call
        // only needs the server hang-up; otherwise the translator is told first, and while a voice
        // channel is in use hangCall waits until leaving it succeeds.
        ConnectionManager.getInstance().setPresence(UserState.ON_LINE);
        isCalling = false;
        if (NIM.equals(linkType) || ChatWithAgora.equals(linkType)) {
            if (isCancel) {
                ApiClientHelper.hangCall(flowId, new ApiClientListener() {
                    @Override
                    public void successDo(String result, int statusCode) {
                        if (null != apiClientListener) {
                            apiClientListener.successDo(result, statusCode);
                        }
                        TLog.log("devtag", "挂断 = " + result);
                    }

                    @Override
                    public void errorDo() {
                        TLog.log("devtag", "挂断 = errorDo");
                        if (null != apiClientListener) {
                            apiClientListener.errorDo();
                        }
                    }
                });
            } else {
                // The hang-up tip is sent before, and whatever the result of, leaving the channel.
                ConnectionManager.getInstance().sendTipsMessage(AgoraVoiceManage.translatorId, flowId, ConnectionManager.TipsMessageType.IHungUpTheCall);
                getInstance().stopHeartBeat();
                if (AgoraVoiceManage.getInstance().isCalling) {
                    AgoraVoiceManage.getInstance().leaveChannel(new AVChatCallback() {
                        @Override
                        public void onSuccess() {
                            ApiClientHelper.hangCall(flowId, new ApiClientListener() {
                                @Override
                                public void successDo(String result, int statusCode) {
                                    if (null != apiClientListener) {
                                        apiClientListener.successDo(result, statusCode);
                                    }
                                    TLog.log("devtag", "挂断 = " + result);
                                }

                                @Override
                                public void errorDo() {
                                    TLog.log("devtag", "挂断 = errorDo");
                                    if (null != apiClientListener) {
                                        apiClientListener.errorDo();
                                    }
                                }
                            });

                        }

                        @Override
                        public void onFailed(int code) {
                            // A failed leave reports errorDo, and no hangCall reaches the server
                            // on this path.
                            if (null != apiClientListener) {
                                apiClientListener.errorDo();
                            }
                        }
                    });
                } else {
                    ApiClientHelper.hangCall(flowId, new ApiClientListener() {
                        @Override
                        public void successDo(String result, int statusCode) {
                            if (null != apiClientListener) {
                                apiClientListener.successDo(result, statusCode);
                            }
                            TLog.log("devtag", "挂断 = " + result);
                        }

                        @Override
                        public void errorDo() {
                            TLog.log("devtag", "挂断 = errorDo");
                            if (null != apiClientListener) {
                                apiClientListener.errorDo();
                            }
                        }
                    });
                }

            }

        } else if (TWILIO.equals(linkType) || ChatWithTwilio.equals(linkType)) {
            return;
        }
    }

    /**
     * 发送消息————文本内容
     *
     * @param textmassage 文本
     * @param publicDataListener
     */
    public void sendTextMessage(IolIMMessage textmassage, ApiClientListener publicDataListener) {

        ConnectionManager.getInstance().sendMessage(textmassage, ConnectionManager.MessageType.Text, publicDataListener);

    }

    /**
     * 发送消息——发送图片
     *
     * @param imagemassage       图片
     * @param mIolProgressListener
     */
    public void sendImageMessage(IolIMMessage imagemassage, ApiProgressListener mIolProgressListener) {
        ConnectionManager.getInstance().sendPicMessage(imagemassage, mIolProgressListener);
    }


    /**
     * 发送消息——发送语音
     */
    public void sendVoiceMessage(IolIMMessage voicemassage, ApiProgressListener mIolProgressListener) {
        ConnectionManager.getInstance().sendVoiceMessage(voicemassage, mIolProgressListener);
    }

    /**
     * 获取支持语言列表
     *
     * @param onLoadCompleteListener
     */
    public void getLanguageList(ApiClientListener onLoadCompleteListener) {
        ApiClientHelper.getLanguageList(onLoadCompleteListener);
    }

    /**
     * 增加监听
     */
    public void addAVConnectionListener(final AVConnectionListener mAVConnectionListener) {
        // A null listener is refused with a log line, because the wrapper below calls it on every
        // event.
        if (mAVConnectionListener == null) {
            TLog.log("mAVConnectionListener can not be null");
            return;
        }
        // Wraps the listener so that two events also drive call state: leaving the channel stops
        // the heartbeat, and a remote user joining starts the order.
        AgoraVoiceManage.getInstance().addAVConnectionListener(new AVConnectionListener() {
            @Override
            public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                mAVConnectionListener.onJoinChannelSuccess(channel, uid, elapsed);
            }

            @Override
            public void onWarning(int code) {
                mAVConnectionListener.onWarning(code);
            }

            @Override
            public void onError(int err) {
                mAVConnectionListener.onError(err);
            }

            @Override
            public void onAudioQuality(int uid, int quality, short delay, short lost) {
                mAVConnectionListener.onAudioQuality(uid, quality, delay, lost);
            }

            @Override
            public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
                // The heartbeat stops before the app is told, on every leave whatever its cause.
                getInstance().stopHeartBeat();
                mAVConnectionListener.onLeaveChannel(stats);
            }

            @Override
            public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
                mAVConnectionListener.onNetworkQuality(uid, txQuality, rxQuality);
            }

            @Override
            public void onUserJoined(int uid, int elapsed) {
                TLog.error("接听成功 onUserJoined");
                // 23 marks the user busy, sends the start-order tip and starts the service; 17,
                // three seconds later, hangs up if cancelCall ran in the meantime.
                handler.sendEmptyMessage(23);
                handler.sendEmptyMessageDelayed(17, 3000);
                mAVConnectionListener.onUserJoined(uid, elapsed);
            }

            @Override
            public void onUserOffline(int uid, int reason) {
                mAVConnectionListener.onUserOffline(uid, reason);
            }

            @Override
            public void onConnectionLost() {
                mAVConnectionListener.onConnectionLost();
            }
        });
    }

    /**
     * 挂断电话
     */
    public void hangupByWY() {
        // Local hang-up only: presence online, the hang-up tip, then leaving the channel with
        // empty callbacks; no hangCall goes to the server and the leave result is ignored.
        isCalling = false;
        ConnectionManager.getInstance().setPresence(UserState.ON_LINE);
        ConnectionManager.getInstance().sendTipsMessage(AgoraVoiceManage.translatorId, flowId, ConnectionManager.TipsMessageType.IHungUpTheCall);
        AgoraVoiceManage.getInstance().leaveChannel(new AVChatCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed(int code) {
            }
        });
    }

    /**
     * 接听电话
     */
    public void accepeTele(final IolAcceptTeleListener iolAcceptTeleListener) {
        // A cancel that arrived before answering is consumed here: isCancel is cleared and the
        // call is hung up locally instead of joining.
        if (isCancel) {
            isCancel = false;
            hangupByWY();
        } else {
            // Joins the Agora channel named by flowId. On success, message 17 in 3 s hangs up if a
            // cancel came in during the join, and message 16 in 2 s carries mUserId under
            // "accout"; the listener must not be null.
            AgoraVoiceManage.getInstance().joinChannel(flowId, new AVChatCallback() {
                @Override
                public void onSuccess() {
                    TLog.error("接听成功");
                    handler.sendEmptyMessageDelayed(17, 3000);
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("accout", mUserId);
                    msg.setData(bundle);
                    msg.what = 16;
                    handler.sendMessageDelayed(msg, 2000);
                    iolAcceptTeleListener.onSuccess();
                }

                @Override
                public void onFailed(int code) {
                    TLog.error("接听失败");
                    // On a failed join the translator is sent BuilldCallLineError before the
                    // listener hears the code.
                    ConnectionManager.getInstance().sendTipsMessage(AgoraVoiceManage.translatorId, flowId, ConnectionManager.TipsMessageType.BuilldCallLineError);
                    iolAcceptTeleListener.onFailed(code);
                }
            });
        }
    }

    /**
     * 接听电话
     */
    public void startVoice(final IolAcceptTeleListener iolAcceptTeleListener) {
        // Joins the flowId channel without checking isCancel or scheduling message 17, and on
        // success sends the translator the UserUseVoiceCallingTranslator tip; the listener must
        // not be null.
        AgoraVoiceManage.getInstance().joinChannel(flowId, new AVChatCallback() {
            @Override
            public void onSuccess() {
                TLog.error("接听成功");
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("accout", mUserId);
                msg.setData(bundle);
                msg.what = 16;
                handler.sendMessageDelayed(msg, 2000);
                ConnectionManager.getInstance().sendTipsMessage(AgoraVoiceManage.translatorId, flowId, ConnectionManager.TipsMessageType.UserUseVoiceCallingTranslator);
                iolAcceptTeleListener.onSuccess();
            }

            @Override
            public void onFailed(int code) {
                TLog.error("接听失败");
                ConnectionManager.getInstance().sendTipsMessage(AgoraVoiceManage.translatorId, flowId, ConnectionManager.TipsMessageType.BuilldCallLineError);
                iolAcceptTeleListener.onFailed(code);
            }
        });
    }

    /**
     * 增加监听-聊天状态的监听——正在输入,未输入
     */
    public void addInputingListener(IolInputingListener iolInputingListener) {
        ConnectionManager.getInstance().addInputingListener(iolInputingListener);
    }

    /**
     * 发送消息————聊天状态
     *
     * @param toUserName     聊天ID
     * @param chatState      状态
     * @param onLoadListener
     */
    public void sendChatStateMessage(String userID, String toUserName, ChatState chatState, final ApiClientListener onLoadListener) {
        ConnectionManager.getInstance().sendChatStateMessage(userID, toUserName, chatState, onLoadListener);
    }

    /**
     * 设置静音
     *
     * @param muteEnable 静音开关
     */
    public void setMute(boolean muteEnable) {
        AgoraVoiceManage.getInstance().setMute(muteEnable);
    }


    /**
     * 设置扬声器
     *
     * @param speakerEnable 扬声器开关
     */
    public void setSpeaker(boolean speakerEnable) {
        AgoraVoiceManage.getInstance().setSpeaker(speakerEnable);
    }

    /**
     * The no-argument Handler runs on the Looper of the thread that created the instance. Each
     * message code is one step: 24 refetch translator info, 23 start the order, 17 hang up if
     * cancelled, 20 report an IM login failure, 21 connect and log in to IM.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 24) {
                getTranslatorByFlowId(null);
            }
            if (msg.what == 23) {
                // Starting the order sets isCalling and BUSY presence before the start-order tip
                // is sent, then calls the service without a listener.
                isCalling = true;
                ConnectionManager.getInstance().setPresence(UserState.BUSY);
                ConnectionManager.getInstance().sendTipsMessage(AgoraVoiceManage.translatorId, flowId,
                        ConnectionManager.TipsMessageType.UserStartTheOrder);
                ApiClientHelper.startService(null);
            }
            if (msg.what == 16) {
            }
            if (msg.what == 17) {
                // The cancel is consumed so that a second 17 does not hang up twice.
                if (isCancel) {
                    isCancel = false;
                    hangupByWY();
                }
            }
            if (msg.what == 20) {
                // 写入ApiClient统计后台
                ApiClientHelper.uploadException("IM login", "Im登录界面登录失败", flowId, null);
            }
            // Connects to IM if there is no connection yet, then logs in. When already logged in,
            // connectIM still answers the caller (the login task reports success). When
            // init fails it posts itself again after 3000 ms, so it keeps retrying every 3 s with
            // no upper limit until init succeeds.
            if (msg.what == 21) {
                if (ConnectionManager.getInstance().isConnect()) {
                    connectIM(mIolKickOutListener, mApiClientListener, mIolAcceptTeleListener, mIncomingCallListner, "");
                } else {
                    ConnectionManager.getInstance().init(new ApiClientListener() {

                        @Override
                        public void successDo(String result, int statusCode) {
                            // After init, connectIM runs only if not already logged in; when
                            // already logged in, loginToServer hears nothing from this path.
                            if (!ConnectionManager.getInstance().isLogin()) {
                                connectIM(mIolKickOutListener, mApiClientListener, mIolAcceptTeleListener, mIncomingCallListner, result);
                            }
                        }

                        @Override
                        public void errorDo() {
                            handler.sendEmptyMessageDelayed(21, 3000);
                        }
                    });
                }
            }
        }
    };

    /**
     * 开始心跳
     *
     * @param accid
     * @param token
     */
    public void startHeartBeat(String accid, String token) {
        if (myRunnable == null) {
            TLog.log("开始心跳");
        }

    }

    /**
     * Reruns the HTTP login with type "0": every session field is refreshed from the response and
     * 21 is posted again, while only apiClientListener hears the success.
     */
    public void startgetToken(ApiClientListener apiClientListener) {
        LoginToServers("0", apiClientListener);
    }

    /**
     * 停止心跳
     */
    public void stopHeartBeat() {
        if (myRunnable != null) {
            TLog.log("停止心跳");
        }

    }

    /**
     * 通过flowID获取当前翻译信息
     */
    public void getTranslatorByFlowId(final ApiClientListener apiClientListener) {
        // Asks the server at most once per cached result: while translatorByFlowId is set the call
        // does nothing, so neither the listener nor a retry runs. The data object is read before
        // result is checked, so a reply without data takes the JSONException path and is retried
        // like a non-SUCCESS one.
        if (translatorByFlowId == null) {
            ApiClientHelper.getTranslatorByFlowId(new ApiClientListener() {
                @Override
                public void successDo(String result, int statusCode) {
                    try {
                        JSONObject object = new JSONObject(result);
                        JSONObject jsonObject = object.getJSONObject("data");
                        String result1 = object.getString("result");
                        if (BaseResult.SUCCESS.equals(result1)) {
                            // A good answer restarts the retry budget for the next failure.
                            regetTimes = 0;
                            translatorByFlowId = new TranslatorByFlowId();
                            translatorByFlowId.data.translatorId = jsonObject.getString("translatorId");
                            translatorByFlowId.data.translatorName = jsonObject.getString("translatorName");
                            translatorByFlowId.data.translatorIcon = jsonObject.getString("translatorIcon");
                            // The reply's version string is stored in
                            // ConnectionManager.sdkVersion.
                            ConnectionManager.getInstance().sdkVersion = jsonObject.getString("version");
                            AgoraVoiceManage.translatorId = translatorByFlowId.data.translatorId;
                            // An empty translatorId counts as "not assigned yet" and is retried; the
                            // empty info is not kept, or the retry would find it cached and not ask.
                            // The early return skips the apiClientListener callback below, so the
                            // caller hears nothing on this path.
                            if (TextUtils.isEmpty(AgoraVoiceManage.translatorId)) {
                                translatorByFlowId = null;
                                regetTranslatorByFlowId();
                                return;
                            } else {
                                // A cancel that was waiting for a translator id goes out now:
                                // cancelCall finds the id set, sends UserCancelTheOrder and stops
                                // the heartbeat.
                                if (isCancel) {
                                    cancelCall();
                                }
                                if (null != mIolAcceptTeleListener) {
                                    if (!TextUtils.isEmpty(translatorByFlowId.data.translatorId)) {
                                        // Builds a local chat Message addressed to translatorId
                                        // plus Domain plus CORE, whose body has the shape of a
                                        // translator-info packet: "TransnerInfoJsonStr:" followed
                                        // by JSON with userName and image. It goes straight to the
                                        // app listener, so the flowId and isDialogue checks of the
                                        // packet wrapper do not apply.
                                        org.jivesoftware.smack.packet.Message message = new org.jivesoftware.smack.packet.Message(AgoraVoiceManage.translatorId + ConnectionManager.Domain + ConnectionManager.CORE, org.jivesoftware.smack.packet.Message.Type.chat);
                                        JSONObject transnerInfoJsonStr = new JSONObject();
                                        try {
                                            transnerInfoJsonStr.put("userName", translatorByFlowId.data.translatorName);
                                            transnerInfoJsonStr.put("image", translatorByFlowId.data.translatorIcon);

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        message.setBody("TransnerInfoJsonStr:" + transnerInfoJsonStr.toString());
                                        mIolAcceptTeleListener.transnerInfoJsonStr(message);
                                    }
                                }
                            }
                        } else {
                            regetTranslatorByFlowId();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        regetTranslatorByFlowId();
                    }
                    // Reached after a success and also after a retry was scheduled, but not after
                    // the empty-id return above.
                    if (null != apiClientListener) {
                        apiClientListener.successDo(result, statusCode);
                    }
                }

                @Override
                public void errorDo() {
                    if (null != apiClientListener) {
                        apiClientListener.errorDo();
                    }
                    // The listener hears the failure first, then a retry is scheduled.
                    regetTranslatorByFlowId();
                }
            });
        }

    }

    /**
     * 重新获取翻译信息的次数，最多10次
     */
    int regetTimes = 0;
    /**
     * Each call made while the count is below ten raises it and posts message 24 in 5 s, which
     * calls getTranslatorByFlowId(null). Trace: counts 0 through 9 each go up by one and post, so
     * at most ten retries, each at least 5 s after the previous failure; the next call sees 10,
     * resets it to 0 and posts nothing.
     */
    public void regetTranslatorByFlowId() {
        if (regetTimes == 10) {
            regetTimes = 0;
        } else {
            regetTimes++;
            handler.sendEmptyMessageDelayed(24, 5000);
        }
    }
}
