/*
 * Wraps one Agora RtcEngine for voice calls. createRtcEngineInstance builds the engine once,
 * joinChannel and leaveChannel enter and leave a channel whose name is MD5-hashed, and setMute and
 * setSpeaker adjust audio. Engine events arrive in mHandlerMgr, which forwards several of them to
 * the single registered AVConnectionListener and handles user joins and channel leaves itself. The
 * engine must be created before joining: joinChannel reports -1 without it, and setMute and
 * setSpeaker dereference it directly. A remote user joining while isDialogue is false makes the
 * main-thread handler leave the channel, and every onLeaveChannel stops the IolManager heartbeat.
 */
package com.te.iol8.telibrary.telibrary;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.te.iol8.telibrary.bean.UserState;
import com.te.iol8.telibrary.interf.AVChatCallback;
import com.te.iol8.telibrary.interf.AVConnectionListener;
import com.te.iol8.telibrary.utils.TLog;
import com.te.iol8.telibrary.utils.Utils;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

public class AgoraVoiceManage {

    /**
     * Created lazily under the class lock in getInstance(); the constructor is public, so separate
     * instances with their own engines are also possible.
     */
    private static AgoraVoiceManage sInstance;
    /**
     * Set to true after every joinChannel attempt that reaches the engine, even when the join
     * returns an error; cleared only by a leave that returns 0.
     */
    public boolean isCalling = false;
    /**
     * Decides what onUserJoined does: when false, the call is left; when true, presence is set to
     * busy and the listener may be told.
     */
    public boolean isDialogue = false;
    AVConnectionListener mAVConnectionListener;

    public static String translatorId;

    /**
     * Loaded from JniUtils on engine creation if still empty; joinChannel also passes it as the
     * channel key when agoraJoinChannelByKey is empty.
     */
    public static String agoraKey = "";
    /**
     * When non-empty, joinChannel passes this as the key and joins with uid 2; otherwise it uses
     * agoraKey and uid 0.
     */
    public static String agoraJoinChannelByKey = "";

    public synchronized static AgoraVoiceManage getInstance() {

        if (sInstance == null) {

            sInstance = new AgoraVoiceManage();
        }

        return sInstance;
    }

    private RtcEngine mNative = null;

    public AgoraVoiceManage() {


    }

    public void initAgora(final Context context) {

        createRtcEngineInstance(context);


    }

    /**
     * The null check under synchronized means later calls reuse the existing engine. On any
     * exception the engine stays null, so a later call tries again.
     */
    public synchronized void createRtcEngineInstance(Context context) {
        if (mNative == null) {
            try {
                if (TextUtils.isEmpty(agoraKey)) {
                    agoraKey = new JniUtils().getAgoraAPPKey();
                }
                TLog.log("agoraKey loaded");
                mNative = RtcEngine.create(context, agoraKey, mHandlerMgr);
                // Headset monitoring and preference are set once, at creation; they are not set
                // again on later joins.
                mNative.monitorBluetoothHeadsetEvent(true);
                mNative.monitorHeadsetEvent(true);
                mNative.setPreferHeadset(true);
                mNative.enableHighPerfWifiMode(true);
            } catch (SecurityException e) {
                mNative = null;
                e.printStackTrace();
            } catch (Exception ex) {
                mNative = null;
                ex.printStackTrace();
            }
        }
    }

    public void addAVConnectionListener(AVConnectionListener mAVConnectionListener) {

        this.mAVConnectionListener = mAVConnectionListener;
    }

    public void joinChannel(String channelName, AVChatCallback callback) {
        // The engine only ever sees the hash, so any party that must meet in this channel has to
        // derive it from the same raw name.
        channelName = Utils.MD5(channelName);

        if (null != mNative) {
            int err;

            if(TextUtils.isEmpty(agoraJoinChannelByKey)){

                err = mNative.joinChannel(agoraKey, channelName, "", 0);
            }else{

                err = mNative.joinChannel(agoraJoinChannelByKey, channelName, "", 2);
            }

            // Set before err is checked, so a failed join still leaves isCalling true.
            isCalling = true;

            if (err == 0) {

                callback.onSuccess();
            } else {

                callback.onFailed(err);

                // Failed joins are reported to the server under the current IolManager.flowId.
                ApiClientHelper.uploadException("call", "呼叫失败", IolManager.flowId, null);
            }

        } else {

            // -1 signals that no engine exists; it is not an Agora error code.
            callback.onFailed(-1);
        }
    }

    /**
     * Does nothing when no engine exists, not even calling the callback. The callback may be null,
     * as it is when the main-thread handler triggers the leave.
     */
    public void leaveChannel(AVChatCallback callback) {

        if (null != mNative) {

            int err = mNative.leaveChannel();

            if (err == 0){

                if(callback != null)
                    callback.onSuccess();

                isCalling = false;
            } else {

                if(callback != null)
                    callback.onFailed(err);

                ApiClientHelper.uploadException("网易hangupCall", "网易挂断失败", IolManager.flowId, null);
            }
        }
    }

    public void setMute(boolean mute) {

        // Throws NullPointerException if createRtcEngineInstance has not succeeded; setSpeaker
        // behaves the same way.
        mNative.muteLocalAudioStream(mute);
    }

    public void setSpeaker(boolean speakerOn) {

        mNative.setEnableSpeakerphone(speakerOn);
    }

    /**
     * Passed to RtcEngine.create. Only join success, warnings, audio and network quality, user
     * offline, connection lost, leave and user-joined events do more than call super.
     */
    IRtcEngineEventHandler mHandlerMgr = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);

            if (mAVConnectionListener != null) {
                mAVConnectionListener.onJoinChannelSuccess(channel, uid, elapsed);
            }

        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onRejoinChannelSuccess(channel, uid, elapsed);
        }

        @Override
        public void onWarning(int warn) {
            super.onWarning(warn);

            if (mAVConnectionListener != null) {
                mAVConnectionListener.onWarning(warn);
            }
        }

        @Override
        public void onError(int err) {
            super.onError(err);
        }

        @Override
        public void onApiCallExecuted(String api, int error) {
            super.onApiCallExecuted(api, error);
        }

        @Override
        public void onAudioQuality(int uid, int quality, short delay, short lost) {
            super.onAudioQuality(uid, quality, delay, lost);

            if (mAVConnectionListener != null) {
                mAVConnectionListener.onAudioQuality(uid, quality, delay, lost);
            }
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            super.onLeaveChannel(stats);

            // The heartbeat is stopped before the listener hears of the leave, whether the leave
            // came from a caller or from the user-joined handler.
            IolManager.getInstance().stopHeartBeat();

            if (mAVConnectionListener != null) {
                mAVConnectionListener.onLeaveChannel(stats);
            }
        }

        @Override
        public void onRtcStats(RtcStats stats) {
            super.onRtcStats(stats);
        }

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            super.onAudioVolumeIndication(speakers, totalVolume);
        }

        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
            super.onNetworkQuality(uid, txQuality, rxQuality);

            if (mAVConnectionListener != null) {
                mAVConnectionListener.onNetworkQuality(uid, txQuality, rxQuality);
            }
        }

        @Override
        public void onLastmileQuality(int quality) {
            super.onLastmileQuality(quality);
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);

            TLog.log("onUserJoined,uid = " + uid);

            // Outside a dialogue, a peer joining posts message 9, which makes the main-thread
            // handler call leaveChannel(null).
            if (!isDialogue) {
                handler.sendEmptyMessage(9);
            } else {

                // In a dialogue, every join marks presence busy; the call mode switch is sent only
                // for the ChatWithAgora link type, and the listener is told only when uid is 1.
                ConnectionManager.getInstance().setPresence(UserState.BUSY);

                if ("ChatWithAgora".equals(IolManager.linkType))
                    ApiClientHelper.switchCallMode(IolManager.flowId, null);
                if (mAVConnectionListener != null && uid == 1) {

                    mAVConnectionListener.onUserJoined(uid, elapsed);

                }
            }


        }

        @Override
        public void onUserOffline(int uid, int reason) {
            super.onUserOffline(uid, reason);

            if (mAVConnectionListener != null) {
                mAVConnectionListener.onUserOffline(uid, reason);
            }
        }

        @Override
        public void onUserMuteAudio(int uid, boolean muted) {
            super.onUserMuteAudio(uid, muted);
        }

        @Override
        public void onConnectionLost() {
            super.onConnectionLost();

            if (mAVConnectionListener != null) {
                mAVConnectionListener.onConnectionLost();
            }

        }

        @Override
        public void onConnectionInterrupted() {
            super.onConnectionInterrupted();
        }

        @Override
        public void onRefreshRecordingServiceStatus(int status) {
            super.onRefreshRecordingServiceStatus(status);
        }

        @Override
        public void onStreamMessage(int uid, int streamId, byte[] data) {
            super.onStreamMessage(uid, streamId, data);
        }

        @Override
        public void onStreamMessageError(int uid, int streamId, int code, int missed, int cached) {
            super.onStreamMessageError(uid, streamId, code, missed, cached);
        }
    };

    /**
     * Bound to the main looper; message 9 is the only one it acts on.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 9) {

                leaveChannel(null);

            }
        }
    };


}
