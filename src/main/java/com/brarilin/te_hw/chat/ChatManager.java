/*
 * A process-wide singleton that sits between IolManager and the app. login() installs a kick-out
 * handler, and setIncomingMessageListener() forwards every incoming smack Message to a main-looper
 * Handler. That Handler parses tip messages into call-status events and fans them out to the
 * registered CallStatusListeners. A kick-out while the app still counts as logged in makes the
 * same Handler open OfflineActivity. Because both paths go through that Handler, listener
 * callbacks and the activity launch always run on the main thread. No events reach listeners until
 * setIncomingMessageListener() has been called.
 */
package com.brarilin.te_hw.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.brarilin.te_hw.TeApplication;
import com.brarilin.te_hw.activity.offline.OfflineActivity;
import com.brarilin.te_hw.callback.CallStatusListener;
import com.brarilin.te_hw.util.AppDataManager;
import com.brarilin.te_hw.util.LogUtils;
import com.te.iol8.telibrary.interf.ApiClientListener;
import com.te.iol8.telibrary.interf.ApiReConnectListener;
import com.te.iol8.telibrary.interf.IolInComingMessageLister;
import com.te.iol8.telibrary.interf.IolKickOutListener;
import com.te.iol8.telibrary.telibrary.ConnectionManager;
import com.te.iol8.telibrary.telibrary.IolManager;

import java.util.ArrayList;

public class ChatManager {
    /**
     * Created lazily by getInstance() and never reset.
     */
    private static ChatManager instance;
    /**
     * Built on the first login() from that call's context; later logins reuse it, so it keeps the
     * first context.
     */
    private KickOutHandler kickOutListener;
    /**
     * Stays null until the first registerStatusListener() call. Duplicates are kept, so a listener
     * added twice is called twice per event.
     */
    private ArrayList<CallStatusListener> listeners;
    /**
     * Bound to the main looper. 'what' 2000 carries a Context for the kick-out screen, and 2001
     * carries an incoming smack Message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2000:
                    // The Context comes from KickOutHandler and may be a non-Activity context,
                    // which is why the intent needs FLAG_ACTIVITY_NEW_TASK to start.
                    Context context = (Context) msg.obj;
                    Intent intent = new Intent(context, OfflineActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                case 2001:
                    // A listener may unregister itself while being called (an accepted call), so
                    // each loop runs over a copy of the list.
                    org.jivesoftware.smack.packet.Message message = (org.jivesoftware.smack.packet.Message) msg.obj;
                    // Only messages whose subject equals the TipsMessage label are parsed; all
                    // others are dropped silently.
                    if (ConnectionManager.MessageType.TipsMessage.getLabel().equals(message.getSubject())) {
                        String tip = message.getBody();
                        LogUtils.logInfo("handleMessage" + tip);
                        // Tags are found with contains(), so a tip holding "HwAllocationMsg"
                        // anywhere is dropped even if it also carries another tag.
                        if (!TextUtils.isEmpty(tip) && !tip.contains("HwAllocationMsg")) {
                            if (tip.contains("HwReceivedMsg")) {
                                if (tip.contains(":")) {
                                    // The payload is everything after the first colon. For
                                    // example, "HwReceivedMsg:{\"a\":1}" yields "{\"a\":1}", and
                                    // later colons stay inside the payload. A tip without a colon
                                    // dispatches nothing.
                                    String translatorInfoJson = tip.substring(tip.indexOf(":") + 1);
                                    if (listeners != null) {
                                        for (CallStatusListener callStatusListener : new ArrayList<>(listeners)) {
                                            callStatusListener.translatorAcceptOrder(translatorInfoJson);
                                        }
                                    }
                                }
                            } else if (!tip.contains("HwCallingMsg")) {
                                if (tip.contains("HwStartMsg")) {
                                    if (tip.contains(":")) {
                                        String messageJson = tip.substring(tip.indexOf(":") + 1);
                                        if (listeners != null) {
                                            for (CallStatusListener callStatusListener : new ArrayList<>(listeners)) {
                                                callStatusListener.teleConnSuccess(messageJson);
                                            }
                                        }
                                    }
                                } else if (tip.contains("HwCallSuccessMsg")) {
                                    if (tip.contains(":")) {
                                        String messageJson = tip.substring(tip.indexOf(":") + 1);
                                        if (listeners != null) {
                                            for (CallStatusListener callStatusListener : new ArrayList<>(listeners)) {
                                                callStatusListener.teleBuildSuccess(messageJson);
                                            }
                                        }
                                    }
                                } else if (tip.contains("HwCallFailedlMsg")) {
                                    if (tip.contains(":")) {
                                        String messageJson = tip.substring(tip.indexOf(":") + 1);
                                        if (listeners != null) {
                                            for (CallStatusListener callStatusListener : new ArrayList<>(listeners)) {
                                                callStatusListener.teleBuildFail(messageJson);
                                            }
                                        }
                                    }
                                } else if (tip.contains("HwHungUpMsg")) {
                                    if (tip.contains(":")) {
                                        String messageJson = tip.substring(tip.indexOf(":") + 1);
                                        if (listeners != null) {
                                            for (CallStatusListener callStatusListener : new ArrayList<>(listeners)) {
                                                callStatusListener.teleHangup(messageJson);
                                            }
                                        }
                                    }
                                } else if (tip.contains("HwStatusMsg")) {
                                    if (tip.contains(":")) {
                                        String deviceStatusJson = tip.substring(tip.indexOf(":") + 1);
                                        if (listeners != null) {
                                            for (CallStatusListener callStatusListener : new ArrayList<>(listeners)) {
                                                callStatusListener.updateTransnBoxStatus(deviceStatusJson);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private ChatManager() {
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and the
     * second check stops two threads from each creating one.
     */
    public static ChatManager getInstance() {
        if (instance == null) {
            synchronized (ChatManager.class) {
                if (instance == null) {
                    instance = new ChatManager();
                }
            }
        }
        return instance;
    }

    public void setReConnectListener(ApiReConnectListener reConnectListener) {
        IolManager.getInstance().setmApiReConnectListener(reConnectListener);
    }

    /**
     * Passes the shared KickOutHandler and the caller's ApiClientListener to IolManager's login
     * along with the token.
     */
    public void login(Context context, String tokenId, ApiClientListener clientListener) {
        if (kickOutListener == null) {
            kickOutListener = new KickOutHandler(context);
        }
        IolManager.getInstance().iolLogin(tokenId, null, null, kickOutListener, clientListener);
    }

    public void logout() {
        IolManager.getInstance().logout();
    }

    /**
     * Posts each incoming message to the handler as 'what' 2001 instead of handling it on the
     * calling thread, so parsing and listener calls happen on the main thread.
     */
    public void setIncomingMessageListener() {
        IolManager.getInstance().setincomingCallListner(new IolInComingMessageLister() {
            @Override
            public void onEvent(org.jivesoftware.smack.packet.Message incomingMessage) {
                ChatManager.this.handler.obtainMessage(2001, incomingMessage).sendToTarget();
            }
        }, null);
    }

    /**
     * With register true the listener is appended; with false, ArrayList.remove drops only its
     * first occurrence, and nothing happens if it is absent.
     */
    public void registerStatusListener(CallStatusListener listener, boolean register) {
        if (ChatManager.this.listeners == null) {
            ChatManager.this.listeners = new ArrayList<>();
        }
        if (register) {
            ChatManager.this.listeners.add(listener);
        } else {
            if (ChatManager.this.listeners.contains(listener)) {
                ChatManager.this.listeners.remove(listener);
            }
        }
    }

    /**
     * Receives IolManager's kick-out event and posts 'what' 2000 with its stored context to the
     * handler.
     */
    private class KickOutHandler implements IolKickOutListener {

        private Context context;

        public KickOutHandler(Context context) {
            this.context = context;
        }

        @Override
        public void onEvent() {
            // Casts the application context to TeApplication, and shows the offline screen only
            // when AppDataManager still reports a login.
            if (AppDataManager.isLoggedIn(((TeApplication) context.getApplicationContext()))) {
                ChatManager.this.handler.obtainMessage(2000, context).sendToTarget();
            }
        }
    }
}
