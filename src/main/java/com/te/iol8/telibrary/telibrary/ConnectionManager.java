/*
 * Keeps one shared XMPP connection (Smack over TCP) for the call and chat SDK, built from the
 * static HOST, Domain, PORT and CORE values with IolManager.mUserId as both username and password.
 * connect and login each run on their own AsyncTask and report through callbacks on that
 * background thread; a successful login then sets presence to busy or online depending on
 * IolManager.isCalling. Every outgoing message is addressed as id+Domain+CORE, threaded by a flow
 * id, and passes through sendPacket, which gives it a fresh random id. Failed tips and chat-state
 * sends are queued on handler and retried after 2 seconds. Incoming messages are acted on inside
 * packetFilter, which routes tips bodies to TipsMessageInterface, chat to IolInComingMessageLister
 * and typing state to IolInputingListener, and uses chatMessageIdList to skip repeats. Listeners
 * attach only to the connection that exists when they are added, and each connect() builds a new
 * connection, so call connect before the add methods.
 */
package com.te.iol8.telibrary.telibrary;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.te.iol8.telibrary.Constant.FileType;
import com.te.iol8.telibrary.bean.IolIMMessage;
import com.te.iol8.telibrary.bean.LoginInfo;
import com.te.iol8.telibrary.bean.UserState;
import com.te.iol8.telibrary.interf.ApiClientListener;
import com.te.iol8.telibrary.interf.ApiProgressListener;
import com.te.iol8.telibrary.interf.ApiReConnectListener;
import com.te.iol8.telibrary.interf.IolInComingMessageLister;
import com.te.iol8.telibrary.interf.IolInputingListener;
import com.te.iol8.telibrary.interf.IolKickOutListener;
import com.te.iol8.telibrary.interf.LoginCallBack;
import com.te.iol8.telibrary.interf.TipsMessageInterface;
import com.te.iol8.telibrary.result.BaseResult;
import com.te.iol8.telibrary.result.TranslatorByFlowId;
import com.te.iol8.telibrary.utils.FileUtil;
import com.te.iol8.telibrary.utils.TLog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import javax.security.auth.callback.CallbackHandler;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.sasl.provided.SASLPlainMechanism;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnectionManager {

    /**
     * Default is empty, and connect() builds nothing while it is empty; sendVoiceMessage and
     * sendPicMessage replace it with the xmppHost from the HTTP login response.
     */
    public static String HOST = "";//xmpp 服务器域名
    /**
     * Added after Domain to finish every address, as id+Domain+CORE; with the slash removed it is
     * also the resource name given to the connection config and to login.
     */
    public static String CORE = "/CORE";
    /**
     * Stored with a leading '@', since the upload methods set it to "@"+xmppDomain, so that
     * id+Domain+CORE forms a full address; connect strips the '@' to get the service name.
     */
    public static String Domain = "";               //XMPP 主机名字
    /**
     * Replaced by Integer.parseInt of xmppPort from the login response in sendVoiceMessage and
     * sendPicMessage; the new value is used only by the next connect().
     */
    public static int PORT = 5222;      //xmpp 服务器端口


    /******************************************系统参数设置***********************************************/
    private XMPPTCPConnection mXmppConnection;            //全局XMPPTCPConnection连接
    private ConnectionConfiguration mConfiguration;       //全局服务器连接配置
    /**
     * Set by addConnectionListener and called from connectionClosedOnError only when the stream
     * error text shows a conflict.
     */
    private IolKickOutListener mKicOutListener;   //被踢的监听器
    /**
     * 重连状态监听
     */
    ApiReConnectListener mApiReConnectListener;
    /**
     * Receives ordinary chat messages for the current flow, plus Hw-prefixed notices whatever
     * their thread, each at most once per stanza id.
     */
    private IolInComingMessageLister mMessageAcceptListener;//消息接收监听器
    /**
     * 提示消息回调
     */
    private TipsMessageInterface mTipsMessageInterface;
    /**
     * Called from packetFilter when an incoming message carries a composing or paused chat-state
     * extension.
     */
    private IolInputingListener mIolInputingListener;//对方输入监听器
    /**
     * Rebuilt for each new connection in connect(); its reconnect attempts are reported to
     * connectionListener as reconnectingIn, reconnectionSuccessful and reconnectionFailed.
     */
    ReconnectionManager reconnectionManager;    //重连管理器

    /**
     * Filled from the "version" key of a TransnerInfoJsonStr message and cleared when that key is
     * missing; reconnectingIn reads it to choose which message the peer gets when reconnecting
     * gives up.
     */
    public String sdkVersion = "";// 来自翻译员方的当前呼叫 sdk 的版本
    /**
     * Set to true when the reconnect limit is reached during a call, in both connectionListener
     * and ConnectAsyncTask; this class only ever sets it to true.
     */
    public boolean isNoNetWorkMsg = false;       //断网时，开启挂断/提醒
    /**
     * Every handled stanza id is added here, and the list is cleared only when setPresence sends
     * the online state (0). Callbacks check contains first, so a message delivered again with the
     * same id is dropped.
     */
    public ArrayList<String> chatMessageIdList = new ArrayList<>();  // 缓存当前已经接收到并处理好的消息 ID，避免处理重复的消息

    /**
     * Private, so sInstance is the only instance and all state below is shared through
     * getInstance().
     */
    private ConnectionManager() {
    }

    /**
     * 私有化单例
     */
    private static ConnectionManager sInstance = new ConnectionManager();


    /**
     * 单例XMPP连接
     *
     * @return
     */
    public XMPPConnection getmXmppConnection() {
        // Null until connect() has run with a non-empty HOST, and replaced by each later
        // connect().
        return mXmppConnection;
    }

    /**
     * 单例获取实例化对象
     *
     * @return
     */
    public static ConnectionManager getInstance() {
        // Created when the class loads, so every caller shares the same connection, listeners and
        // id list.
        return sInstance;
    }

    /**
     * 未建立连接时的登录状态
     */
    private boolean isLogin = false;

    /**
     * 单例发发送初始化动作
     */
    public void init(ApiClientListener mApiClientListener) {
        //判断是否连接上，如果没有连接上启动
        if (!isConnect()) {
            // connect returns at once and the outcome reaches the listener from a background
            // thread, so isConnect() can still be false just after init returns.
            connect(mApiClientListener);
        }
    }

    public boolean isLogin() {
        // Once a connection object exists, its own authenticated flag decides the answer. The
        // isLogin field is only the fallback before the first connect, and this class never sets
        // it to true.
        if (mXmppConnection != null) {
            return mXmppConnection.isAuthenticated();
        }
        return isLogin;
    }

    /**
     * 设置重连监听
     */
    public void setmApiReConnectListener(ApiReConnectListener mApiReConnectListener) {
        this.mApiReConnectListener = mApiReConnectListener;
    }

    /**
     * 是否连接
     *
     * @return
     */
    public boolean isConnect() {
        // False both before the first connect and after the connection drops.
        if (mXmppConnection != null) {
            return mXmppConnection.isConnected();
        }
        return false;
    }

    public void connect(ApiClientListener listener) {
        // While HOST is empty nothing is built and the listener is never called, so a caller
        // waiting on successDo or errorDo hears nothing.
        if (!TextUtils.isEmpty(HOST)) {
            // Registers SASL PLAIN so that login can send the plain username and password below.
            SASLAuthentication.registerSASLMechanism(new SASLPlainMechanism());
            // Builds the config: a 5000 ms connect timeout, TLS disabled, compression off,
            // presence sent on login, and username and password both set to IolManager.mUserId.
            XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder().
                    setServiceName(Domain.replace("@", "")).
                    setConnectTimeout(5000).
                    setHost(HOST).
                    setSendPresence(true).
                    setCompressionEnabled(false).
                    setPort(PORT).
                    setResource(CORE.replace("/", "")).setCompressionEnabled(false).
                    setUsernameAndPassword(IolManager.mUserId, IolManager.mUserId).
                    setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).
                    setCallbackHandler(new CallbackHandler() {
                        // The callback handler only logs and answers no callbacks.
                        @Override
                        public void handle(javax.security.auth.callback.Callback[] callbacks) {
                            TLog.log("CallbackHandler");
                        }
                    }).setCompressionEnabled(false).build();
            // Each call replaces the connection object, so listeners added to the old one do not
            // move across; addConnectionListener and addPacketListener must be called again.
            mXmppConnection = new XMPPTCPConnection(config);
            reconnectionManager = ReconnectionManager.getInstanceFor(mXmppConnection);
            reconnectionManager.setReconnectionPolicy(ReconnectionManager.ReconnectionPolicy.RANDOM_INCREASING_DELAY); // 设置重连策略：随机时间递增重连
            reconnectionManager.setFixedDelay(1);  // 设置重连延迟秒数
            reconnectionManager.enableAutomaticReconnection(); // 开启自动重连机制
            // Stream management lets a reconnect resume the old session;
            // connectionListener.authenticated is then told it resumed and does not send presence
            // again.
            mXmppConnection.setUseStreamManagement(true);
            // The task calls the listener from its background thread, not the main thread.
            connectAsyncTask = new ConnectAsyncTask(listener);
            connectAsyncTask.execute();
        }
    }

    /**
     * 开启登录
     *
     * @param account
     * @param pwd
     * @param loginCallBack
     */
    public void login(String account, String pwd, LoginCallBack loginCallBack) {
        // Each call starts a new task; the LoginCallBack runs on that task's background thread.
        loginAsyncTask = new LoginAsyncTask(account, pwd, loginCallBack);
        loginAsyncTask.execute();
    }

    /**
     * 断网再连之后重新登录一次
     */
    public void reLogin() {
        // Skipped while no user id is known, for example before the first HTTP login.
        if (!TextUtils.isEmpty(IolManager.mUserId)) {
            // Account and password are both the user id, the same pair connect() puts in the
            // config.
            login(IolManager.mUserId, IolManager.mUserId, new LoginCallBack() {
                @Override
                public void onSuccess(LoginInfo info) {
                    TLog.log("重新注册IM监听");
                    // Same rule as after the first login: busy during a call, online otherwise.
                    if (IolManager.isCalling) {
                        ConnectionManager.getInstance().setPresence(UserState.BUSY);
                        TLog.log("重连后状态置为BUSY");//标识要忙碌
                    } else {
                        ConnectionManager.getInstance().setPresence(UserState.ON_LINE);//标识要在线
                        TLog.log("重连后状态置为ON_LINE");//标识要在线

                    }
                }

                @Override
                public void onFailed(Throwable e) {
                    // Retries at once and without limit while the socket stays up; once the
                    // connection is lost the chain stops.
                    if (isConnect()) {
                        reLogin();
                    }
                }
            });
        }
    }

    /**
     * 断网再连之后重新连接一次
     */
    public void reConnect() {
        // Acts only when not authenticated. A successful connect chains into reLogin; the empty
        // errorDo means a failed connect is not retried from here.
        if (!isLogin()) { // 没有登陆的情况下
            connect(new ApiClientListener() {
                @Override
                public void successDo(String response, int code) {
                    reLogin();
                }

                @Override
                public void errorDo() {

                }
            });
        }
    }

    /**
     * 开启被踢下线的监听
     *
     * @param kickOutListener
     */
    public void addConnectionListener(IolKickOutListener kickOutListener) {
        // The kick-out listener is stored even when no connection exists, but connectionListener
        // is attached only to an existing connection, so this must follow connect().
        this.mKicOutListener = kickOutListener;
        if (mXmppConnection != null) {
            mXmppConnection.addConnectionListener(connectionListener);
        }
    }

    /**
     * 开启对方输入监听
     *
     * @param inputingListener
     */
    public void addInputingListener(IolInputingListener inputingListener) {
        // Only one listener is kept, and a new call replaces it.
        this.mIolInputingListener = inputingListener;
    }

    /**
     * 添加提示消息接口和消息监听器
     *
     * @param tipsMessageInterface
     */
    public void addPacketListener(TipsMessageInterface tipsMessageInterface, IolInComingMessageLister messageLister) {
        // Both references are replaced, so listeners set earlier stop getting events even though
        // the packet listener stays registered.
        this.mMessageAcceptListener = messageLister;
        this.mTipsMessageInterface = tipsMessageInterface;
        // packetFilter does the real work for each incoming message; packetListener only receives
        // what the filter lets through.
        if (mXmppConnection != null) {
            /**添加消息的监听器**/
            mXmppConnection.addPacketListener(packetListener, packetFilter);
        }
    }

    /**
     * 添加消息的监听器
     */
    public void addPacketListener(IolInComingMessageLister messageLister) {
        // Same as the two-argument form but leaves mTipsMessageInterface as it was, so tips
        // callbacks keep going to the earlier interface.
        this.mMessageAcceptListener = messageLister;
        if (mXmppConnection != null) {
            mXmppConnection.addPacketListener(packetListener, packetFilter);//添加消息的监听器
        }
    }

    /**
     * 移除消息的监听器
     */
    public void removePacketListener() {
        if (mXmppConnection != null) {
            // Removing the listener also ends the dispatch done in packetFilter, since the filter
            // was registered together with it.
            mXmppConnection.removePacketListener(packetListener);
        }
    }

    /**
     * @param iolIMMessage 消息体
     */
    public void sendVoiceMessage(final IolIMMessage iolIMMessage, final ApiProgressListener apiClientListener) {
        // Three steps chained by callbacks: an HTTP login refreshes the tokens and the XMPP
        // endpoint, the local voice file is uploaded, and only then is a Voice message sent. The
        // caller's success means the upload worked, not that the message was delivered.
        ApiClientHelper.loginIol(IolManager.userID, "0", new ApiClientListener() {
            @Override
            public void successDo(String response,
                                  int errCode) {
                TLog.log("初始化SDK成功");
                try {
                    // A missing key throws JSONException, which reports errorDo and stops before
                    // any upload.
                    JSONObject dataJson = new JSONObject(response).getJSONObject("data");
                    IolManager.ip = dataJson.getString("ip");
                    IolManager.utcTimestamp = dataJson
                            .getString("utcTimestamp");
                    IolManager.currentTimestamp = System
                            .currentTimeMillis() + "";
                    // This id becomes the XMPP username and password at the next connect() and
                    // reLogin().
                    IolManager.mUserId = dataJson.getString("userId");
                    IolManager.token = dataJson.getString("token");

                    IolManager.qiNiuToken = dataJson.getString("qiNiuToken");
                    IolManager.qiNiuUploadImageUrl = dataJson
                            .getString("qiNiuUploadImageUrl");
                    IolManager.qiNiuBaseUrl = dataJson
                            .getString("qiNiuBaseUrl");
                    APIConfig.HTTPURL_QINIUSAVA = IolManager.qiNiuBaseUrl;

                    IolManager.xmppHost = dataJson.getString("xmppHost");
                    IolManager.xmppPort = dataJson.getString("xmppPort");
                    // The '@' prefix lets the value be appended straight after a user id when
                    // addresses are built.
                    IolManager.xmppDomain = "@"
                            + dataJson.getString("xmppDomain");
                    // These statics feed only the next connect(); the live connection keeps its
                    // old host and port.
                    Domain = IolManager.xmppDomain;
                    HOST = IolManager.xmppHost;
                    PORT = Integer.parseInt(IolManager.xmppPort);
                    ApiClientHelper.upLoadImage(IolManager.qiNiuToken,
		FileType.VOICE,
                            iolIMMessage.getLocalVoiceUrl(),
                            new ApiProgressListener() {

                                @Override
                                public void successDo(
                                        String response, int errCode) {
                                    TLog.log("上传成功");
                                    // Stays empty if the upload response has no key; the URL is
                                    // then just the base URL.
                                    String key = "";
                                    try {
                                        JSONObject dataJson = new JSONObject(
                                                response);
                                        key = dataJson.getString("key");

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        // With base URL "B/" and key "k", voiceUrl is "B/k" and
                                        // voiceSize is the message duration.
                                        jsonObject.put("voiceUrl",
                                                APIConfig.HTTPURL_QINIUSAVA
                                                        + key);
                                        jsonObject.put("voiceSize",
                                                iolIMMessage.getDuration());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // sendMessage uses this as the body, Voice as the subject and
                                    // IolManager.flowId as the thread.
                                    iolIMMessage.setMessagecontent("CustomJsonStr:" + jsonObject.toString());
                                    // A null listener means the result of the XMPP send is never
                                    // reported and not retried.
                                    ConnectionManager.getInstance().sendMessage(iolIMMessage, MessageType.Voice, null);
                                    if (apiClientListener != null) {
                                        apiClientListener.successDo(response, errCode);
                                    }
                                }

                                @Override
                                public void progress(int percent) {
                                    if (apiClientListener != null) {
                                        apiClientListener.progress(percent);
                                    }
                                }

                                @Override
                                public void errorDo() {
                                    if (apiClientListener != null) {
                                        apiClientListener.errorDo();
                                    }

                                }
                            });
                } catch (JSONException e1) {
                    if (apiClientListener != null) {
                        apiClientListener.errorDo();
                    }
                    e1.printStackTrace();
                }

            }

            @Override
            public void errorDo() {
                if (apiClientListener != null) {
                    apiClientListener.errorDo();
                }
            }
        });

    }

    /**
     * @param iolIMMessage 消息体
     */
    public void sendPicMessage(final IolIMMessage iolIMMessage, final ApiProgressListener apiClientListener) {
        // Same login-then-upload chain as sendVoiceMessage, but it uploads the local image file
        // and sends an Image message.
        ApiClientHelper.loginIol(IolManager.userID, "0", new ApiClientListener() {
            @Override
            public void successDo(String response,
                                  int errCode) {
                TLog.log("初始化SDK成功");
                try {
                    // Refreshes the same IolManager and static endpoint fields as sendVoiceMessage
                    // before the upload.
                    JSONObject dataJson = new JSONObject(response).getJSONObject("data");
                    IolManager.ip = dataJson.getString("ip");
                    IolManager.utcTimestamp = dataJson
                            .getString("utcTimestamp");
                    IolManager.currentTimestamp = System
                            .currentTimeMillis() + "";
                    IolManager.mUserId = dataJson.getString("userId");
                    IolManager.token = dataJson.getString("token");

                    IolManager.qiNiuToken = dataJson.getString("qiNiuToken");
                    IolManager.qiNiuUploadImageUrl = dataJson
                            .getString("qiNiuUploadImageUrl");
                    IolManager.qiNiuBaseUrl = dataJson
                            .getString("qiNiuBaseUrl");
                    APIConfig.HTTPURL_QINIUSAVA = IolManager.qiNiuBaseUrl;

                    IolManager.xmppHost = dataJson.getString("xmppHost");
                    IolManager.xmppPort = dataJson.getString("xmppPort");
                    IolManager.xmppDomain = "@"
                            + dataJson.getString("xmppDomain");
                    Domain = IolManager.xmppDomain;
                    HOST = IolManager.xmppHost;
                    PORT = Integer.parseInt(IolManager.xmppPort);

                    ApiClientHelper.upLoadImage(IolManager.qiNiuToken,
		FileType.IMAGE,
                            iolIMMessage.getLocalImageUrl(),
                            new ApiProgressListener() {

                                @Override
                                public void successDo(
                                        String response, int errCode) {
                                    TLog.log("上传成功");
                                    String key = "";
                                    try {
                                        JSONObject dataJson = new JSONObject(
                                                response);
                                        key = dataJson.getString("key");

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // The body is the plain URL, base URL plus key, with no JSON
                                    // around it and no prefix.
                                    iolIMMessage.setMessagecontent(APIConfig.HTTPURL_QINIUSAVA + key);
                                    // As with voice, the send result is not reported and the
                                    // caller hears only about the upload.
                                    ConnectionManager.getInstance().sendMessage(iolIMMessage, MessageType.Image, null);
                                    if (apiClientListener != null) {
                                        apiClientListener.successDo(response, errCode);
                                    }
                                }

                                @Override
                                public void progress(int percent) {
                                    if (apiClientListener != null) {
                                        apiClientListener.progress(percent);
                                    }
                                }

                                @Override
                                public void errorDo() {
                                    if (apiClientListener != null) {
                                        apiClientListener.errorDo();
                                    }

                                }
                            });
                } catch (JSONException e1) {
                    if (apiClientListener != null) {
                        apiClientListener.errorDo();
                    }
                    e1.printStackTrace();
                }

            }

            @Override
            public void errorDo() {
                if (apiClientListener != null) {
                    apiClientListener.errorDo();
                }

            }
        });

    }

    /**
     * Sends a chat state packet notification to indicate the sender's state in a chat session.
     *
     * @param sendto   the recipient of the message.
     * @param chatstate the chat state to send to the client.
     */
    public void sendChatStateMessage(final String flowId, final String sendto, final ChatState chatstate, final ApiClientListener apiClientListener) {
        // The chat state is sent twice over: as a chat-state extension and as its name in the
        // body, under the subject ChatState.
        Message message = new Message(sendto + ConnectionManager.Domain + ConnectionManager.CORE,
                Message.Type.chat);
        // The thread is set only for a non-null flowId, so that packetFilter on the receiving side
        // can match the flow.
        if (flowId != null) {
            message.setThread(flowId);
        }
        ChatStateExtension chatStateExtension = new ChatStateExtension(chatstate);
        message.addExtension(chatStateExtension);
        message.setSubject("ChatState");
        message.setBody(chatstate.toString());
        // With no connection nothing is sent, no callback runs and no retry is queued.
        if (mXmppConnection != null) {
            sendPacket(message, new ApiClientListener() {
                @Override
                public void successDo(String response, int errCode) {
                    if (apiClientListener != null) {
                        apiClientListener.successDo(response, errCode);
                    }
                }

                @Override
                public void errorDo() {
                    // The caller's errorDo runs first, then a retry is queued. The retry passes a
                    // null listener, so later failures are not reported but keep rescheduling
                    // every 2 seconds until a send succeeds.
                    if (apiClientListener != null) {
                        apiClientListener.errorDo();
                    }
                    //发送失败后，2秒后重发
                    android.os.Message message = new android.os.Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("sendTo", sendto);
                    bundle.putString("flowId", flowId);

                    // Only composing ("0") and paused ("1") are written. The handler treats
                    // anything that is not "0" as paused, so any other state is resent as paused.
                    if (chatstate == ChatState.composing) {
                        bundle.putString("chatState", "0");

                    } else {
                        if (chatstate == ChatState.paused) {
                            bundle.putString("chatState", "1");
                        }

                    }
                    message.setData(bundle);
                    // what 9 sends this Bundle to the chat-state branch of handler.
                    message.what = 9;
                    handler.sendMessageDelayed(message, 2000);
                }
            });
        }
    }

    /**
     * 发送文本,图片语音
     *
     * @param iolIMMessage 消息体
     */
    public void sendMessage(final IolIMMessage iolIMMessage, MessageType messageType, final ApiClientListener apiClientListener) {
        // Sends text, image or voice; the subject comes from messageType.
        TLog.log("Sending text "
                + "[" + iolIMMessage.getMessagecontent() + "]"
                + " to "
                + "[" + iolIMMessage.getUserId() + "]");
        // The recipient is the message's user id plus Domain and CORE, e.g. "u1"+"@d"+"/CORE"
        // gives "u1@d/CORE".
        Message msg = new Message(iolIMMessage.getUserId() + Domain
                + CORE,
                Message.Type.chat);
        // The thread is taken from the global IolManager.flowId, not from the message, so it must
        // already be set for the current flow.
        if (IolManager.flowId != null) {
            msg.setThread(IolManager.flowId);
        }
        msg.setSubject(messageType.getLabel());
        // Null content leaves the body unset rather than empty.
        if (iolIMMessage.getMessagecontent() != null) {
            msg.setBody(iolIMMessage.getMessagecontent());
        }
        // With no connection the send is skipped and the listener is not called.
        if (mXmppConnection != null) {
            sendPacket(msg, apiClientListener);
        }
    }

    /**
     * 发送消息
     *
     * @param packet
     */
    public void sendPacket(Packet packet, ApiClientListener listener) {
        // The XML is built for logging before any check, so packet must not be null.
        TLog.analytics("消息体= " + packet.toXML());
        if (mXmppConnection != null) {
            if (this.isConnect()) {
                try {
                    // Every send gets a new random id, so a retried tips message has a different
                    // id than the attempt that failed.
                    packet.setPacketID("" + UUID.randomUUID());
                    mXmppConnection.sendPacket((Stanza) packet);
                    // Success is reported as soon as Smack's sendPacket returns without throwing.
                    if (listener != null) {
                        TLog.log("发送信息成功");
                        listener.successDo("0", 0);
                    }
                } catch (IllegalStateException e) {
                    // All three failure kinds are reported the same way, through errorDo.
                    e.printStackTrace();
                    if (listener != null) {
                        TLog.log("发送信息失败");
                        listener.errorDo();
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        TLog.log("发送信息失败");
                        listener.errorDo();
                    }
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        TLog.log("发送信息失败");
                        listener.errorDo();
                    }
                }
            } else {
                // Not connected: errorDo is called without trying, and this is what starts the
                // retry loops in the tips and chat-state senders.
                if (listener != null) {
                    TLog.log("发送信息失败");
                    listener.errorDo();
                }
                TLog.log("IM服务器未连接");
            }
        }

    }

    /**
     * @param sendto
     * @param flowId       业务主键
     * @param tipsMessageType 消息体 + 消息类型标签
     */
    public void sendTipsMessage(final String sendto, final String flowId, final String tipsMessageType) {
        // Sends one tips label or custom string in the body under the TipsMessage subject, and
        // retries it every 2 seconds until it goes through.
        TLog.log("Sending text "
                + "[" + tipsMessageType + "]"
                + " to "
                + "[" + sendto + "]");
        // Each attempt, retries included, adds a line to that day's sendTips log file.
        writeLogs(SENDTIPS, "Sending Tipsmessage" + " [" + tipsMessageType + "]"
                + " to "
                + "[" + sendto + "]");
        // The thread is the flowId passed in, not IolManager.flowId, which lets retries keep the
        // flow they began with.
        Message msg = new Message(sendto + Domain
                + CORE,
                Message.Type.chat);
        if (flowId != null) {
            msg.setThread(flowId);
        }
        // On the receiving side packetFilter matches the body against TipsMessageType labels; the
        // subject is not checked there.
        msg.setSubject(MessageType.TipsMessage.getLabel());
        msg.setBody(tipsMessageType);

        TLog.analytics("msg消息 = " + msg.toXML());
        if (mXmppConnection != null) {
            // Success is ignored; only failure leads to action.
            sendPacket(msg, new ApiClientListener() {
                @Override
                public void successDo(String response, int errCode) {
                }

                // what 16 makes handler call this same method with the same three strings after
                // 2000 ms, and this repeats until a send succeeds.
                @Override
                public void errorDo() {
                    //发送失败后，2秒后重发
                    android.os.Message message = new android.os.Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("sendTo", sendto);
                    bundle.putString("flowId", flowId);
                    bundle.putString("tipsMessageType", tipsMessageType);
                    message.setData(bundle);
                    message.what = 16;
                    handler.sendMessageDelayed(message, 2000);
                }
            });
        }

    }

    /**
     * @param sendto
     * @param flowId       业务主键
     * @param tipsMessageType 消息体 + 消息类型标签
     */
    public void sendTipsMessage(final String sendto, final String flowId, final TipsMessageType tipsMessageType) {
        // Sends the enum's label, so retries of this overload go through the String version.
        sendTipsMessage(sendto, flowId, tipsMessageType.getLabel());
    }

    /**
     * @param sendto
     * @param flowId   业务主键
     * @param userName 用户昵称
     * @param image    用户头像
     */
    public void sendTipsMessage(final String sendto, final String flowId, final String userName, final String image) {
        // Sends the user name and avatar as JSON, e.g.
        // {"TransnerInfoJsonStr":{"userName":"a","image":"b"}}; packetFilter finds it because the
        // body contains that label.
        TLog.log("Sending text "
                + "[" + "TransnerInfoJsonStr" + "]"
                + " to "
                + "[" + sendto + "]");
        Message msg = new Message(sendto + Domain
                + CORE,
                Message.Type.chat);
        if (flowId != null) {
            msg.setThread(flowId);
        }
        msg.setSubject(MessageType.TipsMessage.getLabel());
        /** 发送用户昵称和头像**/
        JSONObject data = new JSONObject();
        // If put fails the exception is only logged, and the body is whatever was added before the
        // failure.
        JSONObject jsonObject = new JSONObject();
        try {
            data.put("userName", userName);
            data.put("image", image);
            jsonObject.put(TipsMessageType.TransnerInfoJsonStr.getLabel(), data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent under the TipsMessage subject with flowId as the thread, like the String overload.
        msg.setBody(jsonObject.toString());
        if (mXmppConnection != null) {
            sendPacket(msg, new ApiClientListener() {
                @Override
                public void successDo(String response, int errCode) {
                }

                @Override
                public void errorDo() {
                    //发送失败后，2秒后重发
                    android.os.Message message = new android.os.Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("sendTo", sendto);
                    bundle.putString("flowId", flowId);
                    bundle.putString("userName", userName);
                    bundle.putString("image", image);
                    message.setData(bundle);
                    // what 17 resends with the same four values after 2000 ms, until a send
                    // succeeds.
                    message.what = 17;
                    handler.sendMessageDelayed(message, 2000);
                }
            });
        }

    }

    /**
     * 发送上下线
     *
     * @param state 0 在线, 1 忙碌, 2 离线, 3 不可用
     */
    public void setPresence(int state) {
        // With no connection, or when not connected, nothing is sent and currentIMState stays as
        // it was.
        if (mXmppConnection != null) {
            if (this.isConnect()) {
                Presence presence = null;
                // Matches UserState values 0 to 3 as listed in the javadoc; any other number does
                // nothing.
                switch (state) {
                    case 0: // 在线
                        // Online is type available with priority 1. Busy and offline are also type
                        // available, told apart by mode and status text, so only state 3 is
                        // actually type unavailable.
                        presence = new Presence(Presence.Type.available);
                        presence.setStatus("online");
                        presence.setPriority(1);//优先级
                        sendPacket(presence, null);
                        // Going online starts a new round: the trans-info flag is reset and the id
                        // list is cleared, so ids from the last call cannot block new messages.
                        IolManager.isHasReciveTransInfo = false;
                        currentIMState = IMState.ONLINE;
                        chatMessageIdList.clear();
                        writeLogs(SENDTIPS, "Sending Tipsmessage" + " [设置在线]");
                        TLog.log("设置在线");
                        break;
                    case 1: // 忙碌
                        presence = new Presence(Presence.Type.available);
                        // Do-not-disturb mode with priority 0 marks the user as busy while still
                        // available.
                        presence.setMode(Presence.Mode.dnd);
                        presence.setStatus("busy");
                        presence.setPriority(0);
                        sendPacket(presence, null);
                        currentIMState = IMState.BUSY;
                        TLog.log("设置忙碌");
                        writeLogs(SENDTIPS, "Sending Tipsmessage" + " [设置在线]");
                        System.out.println(presence.toXML());
                        break;
                    case 2: // 离线
                        // Offline here is only a status text on an available presence, not an
                        // unavailable one.
                        presence = new Presence(Presence.Type.available);
                        presence.setStatus("offline");
                        presence.setPriority(0);
                        currentIMState = IMState.OFFLINE;
                        sendPacket(presence, null);
                        TLog.log("设置离线");
                        writeLogs(SENDTIPS, "Sending Tipsmessage" + " [设置在线]");
                        break;
                    case 3: // 不可用
                        // The one state that sends type unavailable; no priority is set.
                        presence = new Presence(Presence.Type.unavailable);
                        presence.setStatus("unavailable");
                        currentIMState = IMState.UNAVAILABLE;
                        sendPacket(presence, null);
                        TLog.log("设置不可用");
                        writeLogs(SENDTIPS, "Sending Tipsmessage" + " [设置在线]");
                        System.out.println(presence.toXML());
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 断开XMPP连接
     */
    public void disConnect() {
        // During a dialogue the translator is told the app is being killed, and translatorId is
        // cleared so that the next chat or translator notice fills it again.
        if (AgoraVoiceManage.getInstance().isDialogue) {
            ConnectionManager.getInstance().sendTipsMessage(AgoraVoiceManage.translatorId,
                    IolManager.flowId, ConnectionManager.TipsMessageType.IkillTheApp);
            AgoraVoiceManage.translatorId = "";
        }
        try {
            // Disconnects only a live connection; any exception is logged and swallowed, so the
            // caller cannot tell whether it worked.
            if (mXmppConnection != null) {
                if (isConnect()) {
                    mXmppConnection.disconnect();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 连接
     */
    ConnectAsyncTask connectAsyncTask;

    /**
     * 登录
     */
    LoginAsyncTask loginAsyncTask;


    /**
     * 重连次数上限与当前计数
     */
    int reConnectIMTltoalTime = 60;
    /**
     * Counts reconnectingIn calls and failed connects. It is reset after a successful connect or
     * reconnect, and when it reaches the limit of 60 during a call.
     */
    int reConnectIMTimes = 0;
    /**
     * Attached only by addConnectionListener, and only to the connection that exists at that
     * moment.
     */
    ConnectionListener connectionListener = new ConnectionListener() {
        @Override
        public void connected(XMPPConnection xmppConnection) {
            TLog.log("connected");
        }

        @Override
        public void authenticated(XMPPConnection xmppConnection, boolean b) {
            TLog.log("authenticated");
            // Set here after a reconnection, not in reconnectionSuccessful, which Smack 4.1 calls before
            // the session is back. A resumed session (b) keeps its presence, and a stanza sent at that
            // moment would upset the stream management counts, so only a new session is told.
            if (!b) {
                //判断是否在通话中，从而决定重连后，不同的状态
                if (IolManager.isCalling) {
                    ConnectionManager.getInstance().setPresence(UserState.BUSY);
                } else {
                    ConnectionManager.getInstance().setPresence(UserState.ON_LINE);//标识要在线
                }
            }
        }

        @Override
        public void connectionClosed() {
            TLog.log("connectionClosed");
        }


        @Override
        public void connectionClosedOnError(Exception e) {
            // Both plain losses and stream errors arrive here, and the reconnect listener always
            // hears connectingLost first.
            TLog.log("connectionClosedOnError" + e.toString());
            if (mApiReConnectListener != null) {
                mApiReConnectListener.connectingLost();
            }
            // A stream conflict error means the same account and resource logged in elsewhere; it
            // is detected by text-matching the exception, after which the kick-out listener is
            // told.
            if (e.toString().contains("conflict") && e.toString().contains("urn:ietf:params:xml:ns:xmpp-streams")) {
                if (mKicOutListener != null) {
                    mKicOutListener.onEvent();
                }
                TLog.log("在其他段登录，被踢下线");
            }

        }

        @Override
        public void reconnectingIn(int i) { //重连次数达到上限且在通话中时挂断
            // Smack calls this as each reconnect attempt is scheduled; the argument i is ignored
            // and only the count matters.
            TLog.log("reconnectingIn" + "  " + reConnectIMTimes);
            reConnectIMTimes++;
            // Gives up only at exactly 60 attempts, during a call, with a tips interface set; the
            // counter then restarts. Outside a call the count passes 60, so equality cannot fire
            // until a reset.
            if ((reConnectIMTimes == reConnectIMTltoalTime) && IolManager.isCalling && mTipsMessageInterface != null) {
                reConnectIMTimes = 0;
                isNoNetWorkMsg = true;
                AgoraVoiceManage.getInstance().leaveChannel(null);//离开语音通道
                // "1.2.1" becomes 121, which is below 122, so the peer is sent IHungUpTheCall;
                // "1.2.2" becomes 122 and gets Iam30sTimeOut. An empty version counts as the older
                // case.
                if (TextUtils.isEmpty(sdkVersion) || (Integer.parseInt(sdkVersion.replace(".", ""))) < 122) {
                    //给对方发挂断的消息
                    ConnectionManager.getInstance().sendTipsMessage(AgoraVoiceManage.translatorId,
                            IolManager.flowId, ConnectionManager.TipsMessageType.IHungUpTheCall);
                    // Both branches end the call locally with TimeOut; only the message sent to
                    // the peer differs.
                    mTipsMessageInterface.finishabNormalCall(FinshType.TimeOut);
                } else {
                    //给对方发超时的消息
                    ConnectionManager.getInstance().sendTipsMessage(AgoraVoiceManage.translatorId,
                            IolManager.flowId, ConnectionManager.TipsMessageType.Iam30sTimeOut);
                    mTipsMessageInterface.finishabNormalCall(FinshType.TimeOut);
                }
            }

        }

        @Override
        public void reconnectionSuccessful() {  // 当重连成功的时候
            TLog.log("reconnectionSuccessful");
            // A successful reconnect clears the count, so a later outage starts again from zero.
            reConnectIMTimes = 0;//重连成功置为0
            if (mApiReConnectListener != null) {
                mApiReConnectListener.reConnectSuccess();
                TLog.log("重新注册IM监听");
            }
            // what 68 makes handler fetch the translator for the flow over HTTP and restore
            // AgoraVoiceManage.translatorId, which may have been cleared meanwhile.
            handler.sendEmptyMessage(68);
        }

        @Override
        public void reconnectionFailed(Exception e) {

            TLog.log("reconnectionFailed");
            if (mApiReConnectListener != null) {
                mApiReConnectListener.reConnecting();
            }

        }
    };

    /**
     * 消息监听器
     */
    StanzaListener packetListener = new StanzaListener() {
        // Only logs the messages that packetFilter let through; it dispatches nothing.
        @Override
        public void processPacket(Stanza packet) {
            // Checking the start of the serialized XML tells a message from presence or IQ before
            // the cast.
            if ((packet.toXML().toString()).startsWith("<message")) {
                Message msg = (Message) packet;
                String fromName = packet.getFrom();
                String content = msg.getBody();
                String thread = msg.getThread();
                String subject = msg.getSubject();
                String logMSG = "发送消息 " + "[From] "
                        + fromName
                        + " [内容] = "
                        + content
                        + " [Thread] "
                        + thread
                        + " [Subject] "
                        + subject;
                TLog.log("发送消息 = " + logMSG);
            }
        }
    };
    /**
     * 消息过滤器
     */
    StanzaFilter packetFilter = new StanzaFilter() {
        // This filter is where every incoming message is handled. It returns true, passing the
        // stanza on to packetListener, only for non-messages, messages with no sender and messages
        // ignored outside a dialogue.
        @Override
        public boolean accept(Stanza packet) {
            // Presence and IQ stanzas pass straight through untouched.
            if (!((packet.toXML().toString()).startsWith("<message"))) {
                return true;
            }
            Message msg = (Message) packet;
            String fromName = packet.getFrom();
            String content = msg.getBody();
            String thread = msg.getThread();
            String subject = msg.getSubject();
            String logMSG = "收到消息 " + "[From] "
                    + fromName
                    + " [内容] = "
                    + content
                    + " [Thread] "
                    + thread
                    + " [Subject] "
                    + subject;
            TLog.log(logMSG);
            if (msg != null) {
                // With no sender there is no id to work with, so the message is passed on as it
                // is.
                if (msg.getFrom() == null) {
                    return true;
                }
                // The sender id is the part before '@', e.g. "u42@host/CORE" gives "u42".
                String sendFrom = msg.getFrom().split("@")[0];// 发消息人的ID

                // Outside a dialogue only admin and admin2 are handled, which keeps log-upload
                // requests and their tips working between calls.
                if (!AgoraVoiceManage.getInstance().isDialogue) {  // 当不处于通话状态
                    if ("admin".equals(sendFrom)
                            || "admin2".equals(sendFrom)) { // admin 和 admin2 的消息继续处理

                    } else {
                        return true;
                    }
                }


                /** 1.hadlers处理**/
                if (msg.getBody() != null) {
                    // Most tips labels must equal the whole body, but TransnerInfoJsonStr is
                    // matched with contains and isSupportVoice and uploadlog by prefix. The order
                    // of this chain therefore decides which branch a body takes.
                    if (msg.getBody().equals(TipsMessageType.IHungUpTheCall.getLabel())) {
                        // 翻译员正常挂断，告诉用户，翻译员挂断
                        writeLogs(RECEVIE, "receive Tipsmessage [" + TipsMessageType.IHungUpTheCall.getLabel() + "] from [" + msg.getFrom() + "]");

                        // IolManager.flowId must be set and must equal the thread. The channel is
                        // left even for a repeat; only the callback is deduplicated.
                        if (IolManager.flowId.equals(msg.getThread())) { // 判断流水的再处理
                            AgoraVoiceManage.getInstance().leaveChannel(null);//离开语音通道
                            AgoraVoiceManage.getInstance().isDialogue = false;//
                            if (mTipsMessageInterface != null
                                    && IolManager.flowId.equals(msg.getThread())
                                    && !chatMessageIdList.contains(msg.getStanzaId())) {// 判断流水&&判断hungUp不被重复执行
                                // The id is added only after the callback, so an exception thrown
                                // by the callback leaves the message free to fire again.
                                mTipsMessageInterface.iHungUpTheCall();
                                writeLogs(RECEVIE, "receive Tipsmessage [" + TipsMessageType.IHungUpTheCall.getLabel() + "] from [" + msg.getFrom() + "]");
                                chatMessageIdList.add(msg.getStanzaId());
                            }
                        }
                    } else if (msg.getBody().equals(TipsMessageType.TranserIsCallingTheUser.getLabel())) {
                        writeLogs(RECEVIE, "receive Tipsmessage [" + TipsMessageType.TranserIsCallingTheUser.getLabel() + "] from [" + msg.getFrom() + "]");
                        // 客户就绪，翻译员呼叫客户
                        if (IolManager.flowId.equals(msg.getThread()) && mTipsMessageInterface != null) {// 判断流水的再处理

                            if (!chatMessageIdList.contains(msg.getStanzaId())) {  // 判断消息ID，避免重复处理
                                mTipsMessageInterface.transerIsCallingTheUser(msg);
                                writeLogs(RECEVIE, "receive Tipsmessage [" + TipsMessageType.TranserIsCallingTheUser.getLabel() + "] from [" + msg.getFrom() + "]");
                                chatMessageIdList.add(msg.getStanzaId());
                            }

                            String from = msg.getFrom();
                            String translatorId = from.split("@")[0];// 发消息人的ID
                            // admin is never stored as the translator, so admin notices cannot
                            // replace the real translator id.
                            if (!"admin".equals(translatorId)) {
                                AgoraVoiceManage.translatorId = translatorId;
                            }
                        }

                    } else if (msg.getBody().equals(TipsMessageType.BuilldCallLineError.getLabel())) {
                        // 建立通话线路失败

                        if (IolManager.flowId.equals(msg.getThread()) && mTipsMessageInterface != null) {// 判断流水的再处理
                            if (!chatMessageIdList.contains(msg.getStanzaId())) {
                                mTipsMessageInterface.builldCallLineError();
                                writeLogs(RECEVIE, "receive Tipsmessage [" + TipsMessageType.BuilldCallLineError.getLabel() + "] from [" + msg.getFrom() + "]");
                                chatMessageIdList.add(msg.getStanzaId());
                            }

                        }
                    } else if (msg.getBody().contains(TipsMessageType.TransnerInfoJsonStr.getLabel()))
                    {
                        // 转接时发的消息
                        if (IolManager.flowId.equals(msg.getThread())) { // 判断流水的再处理
                            try {
                                // For a body like TransnerInfoJsonStr:{"version":"1.2.2"} this
                                // yields sdkVersion "1.2.2". JSON with no version key clears it to
                                // empty, which reconnectingIn treats as the older case.
                                JSONObject dataJson = new JSONObject(msg.getBody().replace("TransnerInfoJsonStr:", ""));
                                if (dataJson.has("version")) {
                                    sdkVersion = dataJson.getString("version");
                                } else {
                                    sdkVersion = "";
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (mTipsMessageInterface != null) {
                                if ("ChatWithAgora".equals(IolManager.linkType)) {
                                }
                                if (!chatMessageIdList.contains(msg.getStanzaId())) {
                                    mTipsMessageInterface.transnerInfoJsonStr(msg);
                                    writeLogs(RECEVIE, "receive Tipsmessage [" + TipsMessageType.TransnerInfoJsonStr.getLabel() + "] from [" + msg.getFrom() + "]");
                                    chatMessageIdList.add(msg.getStanzaId());
                                }

                                String from = msg.getFrom();
                                String translatorId = from.split("@")[0];// 发消息人的ID
                                if (!"admin".equals(translatorId)) {
                                    AgoraVoiceManage.translatorId = translatorId;
                                }

                                // Every TransnerInfoJsonStr for this flow, repeats included, is
                                // answered with isSupportVoice to the translator just stored.
                                ConnectionManager.getInstance().sendTipsMessage(AgoraVoiceManage.translatorId,
                                        IolManager.flowId, ConnectionManager.TipsMessageType.isSupportVoice);
                            }
                        }
                    } else if (msg.getBody().equals(TipsMessageType.orderMsg.getLabel())) {
                        // 用户下单
                        if (IolManager.flowId.equals(msg.getThread()) && mTipsMessageInterface != null) { // 判断流水的再处理
                            // The order callback runs once per stanza id and only for the current
                            // flow.
                            if (!chatMessageIdList.contains(msg.getStanzaId())) {
                                mTipsMessageInterface.orderMsg(msg);
                                writeLogs(RECEVIE, "receive Tipsmessage [" + TipsMessageType.orderMsg.getLabel() + "] from [" + msg.getFrom() + "]");
                                chatMessageIdList.add(msg.getStanzaId());
                            }
                        }


                    } else if (msg.getBody().equals(TipsMessageType.TimeoutStartCancel.getLabel())) {
                        // 超时取消
                        if (IolManager.flowId.equals(msg.getThread())) {
                            if (mTipsMessageInterface != null) {
                                if (!chatMessageIdList.contains(msg.getStanzaId())) {
                                    mTipsMessageInterface.timeoutStartCancel();
                                    writeLogs(RECEVIE, "receive Tipsmessage [" + TipsMessageType.TimeoutStartCancel.getLabel() + "] from [" + msg.getFrom() + "]");
                                    chatMessageIdList.add(msg.getStanzaId());
                                }

                                // The dialogue flag is cleared even for a repeated cancel.
                                AgoraVoiceManage.getInstance().isDialogue = false;//

                                if (currentIMState == IMState.BUSY) {
                                }
                            }
                        }

                    } else if (msg.getBody().startsWith(TipsMessageType.isSupportVoice.getLabel())) {
                        // 是否支持语音
                        if (IolManager.flowId.equals(msg.getThread()) && mTipsMessageInterface != null) {
                            // No id check here, so each isSupportVoice message reaches the
                            // callback, repeats included.
                            writeLogs(RECEVIE, "receive Tipsmessage [" + TipsMessageType.isSupportVoice.getLabel() + "] from [" + msg.getFrom() + "]");
                            mTipsMessageInterface.isSupportVoice(msg);
                        }

                    } else if (msg.getBody().equals(TipsMessageType.FinishabNormalCall.getLabel())) {
                        // 服务器挂断
                        if (IolManager.flowId.equals(msg.getThread())) { // 判断流水的再处理
                            // Server hang-up: the channel is left and the dialogue flag cleared
                            // before the deduplicated callback, as in the IHungUpTheCall branch.
                            AgoraVoiceManage.getInstance().leaveChannel(null);//离开语音通道
                            AgoraVoiceManage.getInstance().isDialogue = false;//
                            if (mTipsMessageInterface != null && !chatMessageIdList.contains(msg.getStanzaId())) {
                                mTipsMessageInterface.finishabNormalCall(FinshType.Sever);
                                writeLogs(RECEVIE, "receive Tipsmessage [" + TipsMessageType.FinishabNormalCall.getLabel() + "] from [" + msg.getFrom() + "]");
                                chatMessageIdList.add(msg.getStanzaId());
                            }
                        }

                    } else if (msg.getBody().equals(TipsMessageType.Iam30sTimeOut.getLabel())) {
                        // 30秒超时的提醒
                        if (IolManager.flowId.equals(msg.getThread()) && mTipsMessageInterface != null) {
                            // Not deduplicated, so a repeated timeout notice fires the callback
                            // again.
                            mTipsMessageInterface.Iam30sTimeOut();
                        }
                    } else if (msg.getBody().equals(TipsMessageType.IkillTheApp.getLabel())) {
                        // 对方杀掉了应用
                        if (IolManager.flowId.equals(msg.getThread()) && mTipsMessageInterface != null) {
                            mTipsMessageInterface.IkillTheApp();
                        }
                    } else if (msg.getBody().startsWith("uploadlog")) {
                        //获取日志文件地址
                        String from = msg.getFrom();
                        // Only admin senders may request logs, and requests from anyone else are
                        // ignored.
                        String translatorId = from.split("@")[0];// 发消息人的ID
                        if ("admin".equals(translatorId)
                                || "admin2".equals(translatorId)) {
                            // "uploadlogs-<name>" picks the sendTips log and "uploadlogr-<name>"
                            // the recevie log, where name is the yyyyMMdd part of the file name
                            // that writeLogs builds.
                            if (msg.getBody().startsWith("uploadlogs")) {
                                String logName = msg.getBody().replace("uploadlogs-", "");
                                logfilePath = IolManager.ANDROID_LOG + IolManager.getInstance().userID + "_" +
                                        SENDTIPS +
                                        "_" + logName + ".txt";
                                logfile = new File(
                                        ConnectionManager.this.logfilePath);
                                // Stored in fields because the upload runs later from handler
                                // message 67, which reads them back.
                                logmessage = msg;
                                if (logfile.exists()) {
                                    handler.sendEmptyMessage(67);//ANDROID_LOG
                                } else {
                                    // Replies through the two-String sendMessage, with no callback
                                    // and no retry.
                                    sendMessage(translatorId, "NoSuchFile");// 没有找到文件
                                }
                            } else if (msg.getBody().startsWith("uploadlogr")) {
                                String logName = msg.getBody().replace("uploadlogr-", "");
                                logfilePath = IolManager.ANDROID_LOG + IolManager.getInstance().userID + "_" +
                                        RECEVIE +
                                        "_" + logName + ".txt";
                                logfile = new File(
                                        ConnectionManager.this.logfilePath);
                                logmessage = msg;
                                if (logfile.exists()) {
                                    handler.sendEmptyMessage(67);//ANDROID_LOG
                                } else {
                                    sendMessage(translatorId, "NoSuchFile");// 没有找到文件
                                }
                            }
                        }
                    } else {  // 客户正常聊天消息
                        // Once translatorId has been cleared, for example by disConnect, the first
                        // chat sender other than admin fills it again.
                        if (TextUtils.isEmpty(AgoraVoiceManage.translatorId)) {
                            // 交互完，清理translatorId后从这里赋值
                            String translatorId = sendFrom;// 发消息人的ID
                            if (!"admin".equals(translatorId)) {
                                AgoraVoiceManage.translatorId = translatorId;
                            }
                        }

                        if (mMessageAcceptListener != null) {
                            // Hw-prefixed notices are delivered whatever their thread; all other
                            // chat must belong to the current flow, and both are deduplicated by
                            // stanza id.
                            if (msg.getBody().startsWith("HwAllocationMsg") ||
                                    msg.getBody().startsWith("HwReceivedMsg") ||
                                    msg.getBody().startsWith("HwCallingMsg") ||
                                    msg.getBody().startsWith("HwCallSuccessMsg") ||
                                    msg.getBody().startsWith("HwCallFailedlMsg") ||
                                    msg.getBody().startsWith("HwHungUpMsg") ||
                                    msg.getBody().startsWith("HwStatusMsg") ||
                                    msg.getBody().startsWith("HwStartMsg")) {
                                if (!chatMessageIdList.contains(msg.getStanzaId())) {
                                    mMessageAcceptListener.onEvent(msg);
                                    chatMessageIdList.add(msg.getStanzaId());
                                }

                            } else {
                                if (IolManager.flowId.equals(msg.getThread())
                                        && !chatMessageIdList.contains(msg.getStanzaId())) {
                                    mMessageAcceptListener.onEvent(msg);
                                    chatMessageIdList.add(msg.getStanzaId());
                                }

                            }
                        }
                    }
                }
                /** 2.inputing**/
                if (msg.toString().contains("http://jabber.org/protocol/chatstates")) {
                    //如果对方正在输入
                    ChatStateExtension composingExt = msg.getExtension("composing", "http://jabber.org/protocol/chatstates");
                    ChatStateExtension pauseExt = msg.getExtension("paused", "http://jabber.org/protocol/chatstates");
                    // Which element is present decides the state, and composing wins if both are
                    // there; a message can both reach the callbacks above and update typing state.
                    if (composingExt != null) {
                        if (mIolInputingListener != null) {
                            mIolInputingListener.inputComposing();
                        }
                        TLog.log("对方正在输入......");
                    } else if (pauseExt != null) {
                        //如果对方停止输入
                        if (mIolInputingListener != null) {
                            mIolInputingListener.inputPause();
                        }
                        TLog.log("对方停止输入");
                    }
                }
            }
            // Every message that got this far returns false, so packetListener never sees it.
            return false;
        }
    };

    /**
     * 处理重发方案
     */
    Handler handler = new Handler() {
        // The no-argument Handler binds to the Looper of the thread that first loads this class,
        // so that thread needs one; retries and log uploads then run on it.
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Sent after a successful reconnect to restore the translator for the current flow.
            if (msg.what == 68) {
                ApiClientHelper.getTranslatorByFlowId(new ApiClientListener() {
                    @Override
                    public void successDo(String response, int errCode) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject dataJson = jsonObject.getJSONObject("data");
                            String result = jsonObject.getString("result");
                            // Only a SUCCESS result replaces translatorByFlowId; a missing key
                            // throws and is only logged, leaving the old values.
                            if (BaseResult.SUCCESS.equals(result)) {
                                IolManager.translatorByFlowId = new TranslatorByFlowId();
                                IolManager.translatorByFlowId.data.translatorId = dataJson.getString("translatorId");
                                IolManager.translatorByFlowId.data.translatorName = dataJson.getString("translatorName");
                                IolManager.translatorByFlowId.data.translatorIcon = dataJson.getString("translatorIcon");
                                AgoraVoiceManage.translatorId = IolManager.translatorByFlowId.data.translatorId;
                                TLog.log("重连成功后获取到译员id");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void errorDo() {

                    }
                });
            }
            if (msg.what == 67) {

                // Uses the fields packetFilter set just before it queued message 67.
                uploadAndroidLog(logmessage, logfile, logfilePath);
            }

            // Reports a failed ping of HOST, together with the current flow id, through
            // uploadException.
            if (msg.what == 65) {
                ApiClientHelper.uploadException("Ping Xmpp服务器" + HOST + "  失败", "", IolManager.flowId, new ApiClientListener() {
                    @Override
                    public void successDo(String response, int errCode) {

                    }

                    @Override
                    public void errorDo() {

                    }
                });
            }
            // Pings the server and logs the result on this handler's thread.
            if (msg.what == 64) {
                try {
                    TLog.log("ping 服务器结果 = " + ConnectionManager.this.pingManager.pingMyServer());
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                }
                // Reschedules itself every 30000 ms, so once started it runs until the message is
                // removed from the queue.
                ConnectionManager.this.handler.sendEmptyMessageDelayed(64, 30000);// Message.what=64
            }
            // Resend of the name-and-avatar tips message queued by the four-argument
            // sendTipsMessage.
            if (msg.what == 17) {
                Bundle bundle = msg.getData();
                String sendto = bundle.getString("sendTo");
                String flowId = bundle.getString("flowId");
                String userName = bundle.getString("userName");
                String image = bundle.getString("image");
                ConnectionManager.getInstance().sendTipsMessage(sendto, flowId, userName, image);
            }
            // Resend of a String tips message; it goes through the same method, so a new failure
            // queues another resend.
            if (msg.what == 16) {
                Bundle bundle = msg.getData();
                String sendto = bundle.getString("sendTo");
                String flowId = bundle.getString("flowId");
                String tipsMessageType = bundle.getString("tipsMessageType");
                ConnectionManager.getInstance().sendTipsMessage(sendto, flowId, tipsMessageType);
            }
            if (msg.what == 9) {  // 输入状态消息的重发
                Bundle bundle = msg.getData();
                String from = bundle.getString("sendTo");
                String flowId = bundle.getString("flowId");
                String chatState = bundle.getString("chatState");
                if ("0".equals(chatState)) {
                    ConnectionManager.getInstance().sendChatStateMessage(flowId, from, ChatState.composing, null);
                } else {
                    ConnectionManager.getInstance().sendChatStateMessage(flowId, from, ChatState.paused, null);
                }
            }
        }
    };

    /**
     * 登录异步类
     */
    class LoginAsyncTask extends AsyncTask<String, Integer, Boolean> {
        String account;
        String pwd;
        LoginCallBack loginCalllBack;

        LoginAsyncTask(String account, String pwd, LoginCallBack loginCalllBack) {
            this.loginCalllBack = loginCalllBack;
            this.account = account;
            this.pwd = pwd;

        }

        @Override
        protected Boolean doInBackground(String... params) {
            // With no connection nothing happens and the callback never fires.
            if (mXmppConnection != null) {
                try {
                    if (isConnect()) {
                        if (!isLogin()) {
                            // The resource is CORE without its slash, matching the config built in
                            // connect().
                            mXmppConnection.login(account, pwd, CORE.replace("/", ""));
                            TLog.log(" success to login in as " + account);
                            LoginInfo loginInfo = new LoginInfo(account);
                            // onSuccess runs on this background thread before presence is set, so
                            // the caller may act before the presence goes out.
                            loginCalllBack.onSuccess(loginInfo);
                            //判断是否在通话中，从而决定登录后，不同的状态
                            if (IolManager.isCalling) {
                                setPresence(UserState.BUSY);
                            } else {
                                setPresence(UserState.ON_LINE);//标识要在线
                            }
                        } else { // 已登录：同样回调成功
                            // Already authenticated: reports success again without logging in or
                            // sending presence.
                            loginCalllBack.onSuccess(new LoginInfo(account));
                        }
                    } else {
                        // Not connected: reports NotConnectedException without trying to log in.
                        loginCalllBack.onFailed(new SmackException.NotConnectedException());
                    }

                } catch (XMPPException e) {
                    e.printStackTrace();
                    TLog.log(" Failed to login in as " + account);
                    loginCalllBack.onFailed(e);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    TLog.log("IllegalStateException Failed to login in as " + account);
                    loginCalllBack.onFailed(e);
                } catch (SmackException e) {
                    e.printStackTrace();
                    TLog.log("SmackException Failed to login in as " + account + e.toString());
                    loginCalllBack.onFailed(e);
                } catch (IOException e) {
                    e.printStackTrace();
                    TLog.log("IOException Failed to login in as " + account);
                    loginCalllBack.onFailed(e);
                }
            }
            return true;
        }
    }

    /**
     * IM 状态
     */
    public enum IMState {
        /**
         * Set by setPresence and held in currentIMState; it records only the last presence sent,
         * not what the server accepted.
         */
        ONLINE, BUSY, OFFLINE, UNAVAILABLE
    }

    /**
     * 当前 IM 状态（setPresence 设置）
     */
    IMState currentIMState;

    /**
     * 心跳包管理器
     */
    PingManager pingManager;

    /**
     * 连接异步类
     */
    class ConnectAsyncTask extends AsyncTask<String, Integer, Boolean> {
        /**
         * Called from the background thread once this attempt succeeds or fails.
         */
        ApiClientListener mApiClientListener;

        ConnectAsyncTask(ApiClientListener mApiClientListener) {
            this.mApiClientListener = mApiClientListener;
        }

        @Override
        protected Boolean doInBackground(String... params) {

            try {
                TLog.log("正在连接...");
                // Blocks this background thread until the connection is made or fails.
                mXmppConnection.connect();
                if (mApiClientListener != null) {
                    mApiClientListener.successDo("", 0);
                }
                // The attempt count is cleared only after a connect works.
                reConnectIMTimes = 0;
                pingManager = PingManager.getInstanceFor(mXmppConnection);
                // One ping every 10 seconds watches the link; a failed ping is only logged.
                pingManager.setPingInterval(10);//每10秒发送一次心跳
                pingManager.registerPingFailedListener(new PingFailedListener() {
                    @Override
                    public void pingFailed() {
                        TLog.log("pingManager  pingFailed ");
                    }
                });
                TLog.log("Connected to " + mXmppConnection.getHost());
            } catch (XMPPException ex) {
                // Waits 1 second and counts the attempt, then connects again with the same
                // listener, which builds a new connection and task; the listener still gets
                // errorDo for this attempt.
                TLog.log(" Failed to connect to " + mXmppConnection.getHost());
                try {
                    Thread.sleep(1000);
                    reConnectIMTimes = reConnectIMTimes + 1;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    TLog.log("InterruptedException = " + e.toString());
                }
                // At exactly 60 failed attempts during a call the count restarts and the call is
                // hung up through the tips interface.
                if ((reConnectIMTimes == reConnectIMTltoalTime) && IolManager.isCalling && mTipsMessageInterface != null) {
                    reConnectIMTimes = 0;
                    isNoNetWorkMsg = true;
                    mTipsMessageInterface.iHungUpTheCall();
                }
                // Starts a fresh connect with the same listener; this runs only while HOST is not
                // empty.
                connect(mApiClientListener);
                if (mApiClientListener != null) {
                    mApiClientListener.errorDo();
                }
            } catch (IllegalThreadStateException e) {

                e.printStackTrace();
            } catch (SmackException ex) {
                ex.printStackTrace();
                if (mApiClientListener != null) { // 连接失败（如服务器未开）也要回调，调用方据此重试
                    mApiClientListener.errorDo();
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (mApiClientListener != null) {
                    mApiClientListener.errorDo();
                }
            }
            return true;
        }
    }

    /**
     * 异常结束通话的原因：
     * 1.Sever(服务器挂断)
     * 2.TimeOut(超时)
     */
    public enum FinshType {
        Sever, TimeOut
    }

    /**
     * 提示消息类型
     */
    public enum TipsMessageType {
        /**
         * Each label is the exact body string that packetFilter compares against incoming
         * messages.
         */
        isSupportVoice("isSupportVoice"),
        orderMsg("orderMsg"),
        TimeoutStartCancel("TimeoutStartCancel"),
        FinishabNormalCall("FinishabNormalCall"),
        IHungUpTheCall("IHungUpTheCall"),
        TranserIsCallingTheUser("TranserIsCallingTheUser"),
        BuilldCallLineError("BuilldCallLineError"),
        UserUseVoiceCallingTranslator("UserUseVoiceCallingTranslator"),
        TransnerInfoJsonStr("TransnerInfoJsonStr"),
        UserCancelTheOrder("UserCancelTheOrder"),
        IkillTheApp("IkillTheApp"),
        Iam30sTimeOut("Iam30sTimeOut"),
        UserStartTheOrder("UserStartTheOrder");
        private String label;

        TipsMessageType(String label) {
            this.label = label;
        }

        public String getLabel() {
            return this.label;
        }
    }

    /**
     * 消息类型
     */
    public enum MessageType {
        /**
         * Labels are put in the message subject by sendMessage.
         */
        Image("Image"),
        Text("Text"),
        Voice("Voice"),
        TipsMessage("TipsMessage");
        private String label;

        MessageType(String label) {
            this.label = label;
        }

        public String getLabel() {
            return this.label;
        }
    }

    /**
     * Passes the request from packetFilter to handler message 67; a newer request overwrites these
     * before an older upload runs.
     */
    private Message logmessage;
    private File logfile;
    private String logfilePath;
    /**
     * Both strings are part of log file names, so uploadlog requests can only reach files written
     * under one of them.
     */
    String SENDTIPS = "sendTips";
    String RECEVIE = "recevie";


    /**
     * 写日志入口方法
     *
     * @param context
     */
    public void writeLogs(String routePath, String context) {
        // Appends one timestamped line to a daily file, so a new file starts each day.
        Locale locale = Locale.US;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd_HH-mm-ss", locale);// 格式化时间
        // A line looks like "yyyy-MM-dd_HH-mm-ss text" followed by a newline.
        context = simpleDateFormat.format(new Date()) + " " + context + "\n";
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        // The path is ANDROID_LOG+userID+"_"+routePath+"_"+yyyyMMdd+".txt", the same pattern that
        // the uploadlog handling rebuilds from a request.
        String logPath = IolManager.ANDROID_LOG + IolManager.getInstance().userID + "_" +
                routePath +
                "_" + dateFormat.format(new Date()) + ".txt";
        // 先检查文件是否存在,不存在则新建一个
        File logFile = new File(logPath);
        // If createNewFile fails the exception is only logged and FileUtil.write is still called.
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // FileUtil.write receives the file and the formatted line, and the result is not checked.
        FileUtil.write(logFile, context);

    }

    // 上传日志
    public void uploadAndroidLog(final Message logmessage, final File logfile, String logfilePath) {
        // Uploads with the current upload token; on success it answers the requesting admin twice,
        // first with the size, then with the URL.
        ApiClientHelper.upLoadText(IolManager.qiNiuToken, FileType.TEXT, logfilePath, new ApiProgressListener() {
            @Override
            public void successDo(String response,
                                  int errCode) {
                TLog.log("上传成功");
                // The size is sent as bytes with a " B" suffix, e.g. "2048 B".
                sendMessage(logmessage.getFrom().split("@")[0], logfile.length() + " B");
                String key = "";
                try {
                    JSONObject dataJson = new JSONObject("" + response);
                    key = dataJson.getString("key");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The URL is the base URL plus the returned key, or just the base URL if the
                // response has no key.
                sendMessage(logmessage.getFrom().split("@")[0], IolManager.qiNiuBaseUrl + key);

            }

            @Override
            public void progress(int percent) {
            }

            @Override
            public void errorDo() {
                TLog.log("上传失败");
                // On failure the admin gets a fixed text reply instead of a URL.
                sendMessage(logmessage.getFrom().split("@")[0], "上传七牛失败");
            }
        });
    }

    /**
     * A plain TipsMessage-subject reply on the current flow thread, with no callback and no retry;
     * it relies on sendPacket's own check for a missing connection.
     */
    public void sendMessage(String sendTo, String messageStr) {
        Message message = new Message(sendTo
                + Domain + CORE, Message.Type.chat);
        if (IolManager.flowId != null) {
            message.setThread(IolManager.flowId);
        }
        message.setSubject(MessageType.TipsMessage.getLabel());
        message.setBody(messageStr);
        sendPacket(message, null);
    }

}
