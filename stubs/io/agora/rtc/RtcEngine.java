/*
 * The uid, mute and speaker fields are written but affect nothing else here, and the handler is
 * called synchronously on the caller's thread.
 */
package io.agora.rtc;

import android.content.Context;

import java.util.Random;

/**
 * Stand-in for the voice engine, RtcEngine (the voice engine library
 * and its audio device are not in this build). It keeps the engine's state — the channel it is
 * in, its uid, mute and speaker — and reports joining and leaving to its event handler at once.
 * No audio is sent or received, so no other user ever joins. Only the members the SDK calls.
 */
public class RtcEngine {

    private final IRtcEngineEventHandler handler;
    private final Random random = new Random();

    private String channel;
    private int uid;
    private boolean muted;
    private boolean speakerOn;

    private RtcEngine(Context context, String appId, IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    /**
     * Creates an engine for appId that reports to handler.
     */
    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        return new RtcEngine(context, appId, handler);
    }

    /** The four switches the SDK sets right after creating the engine: accepted, nothing to switch here. */
    public boolean enableHighPerfWifiMode(boolean enabled) {
        return true;
    }

    public void monitorHeadsetEvent(boolean enabled) {
    }

    public void monitorBluetoothHeadsetEvent(boolean enabled) {
    }

    public void setPreferHeadset(boolean enabled) {
    }

    /**
     * Joins channelName (key and info are accepted as given). A uid of 0 lets the engine pick
     * one. Returns 0 and reports onJoinChannelSuccess.
     */
    public int joinChannel(String key, String channelName, String info, int optionalUid) {
        long start = System.currentTimeMillis();
        channel = channelName;
        uid = optionalUid != 0 ? optionalUid : 2 + random.nextInt(Integer.MAX_VALUE - 2);
        if (handler != null) {
            // This runs before joinChannel returns, on the caller's thread, unlike Agora's engine,
            // which reports the join later from its own thread, so elapsed is near 0.
            handler.onJoinChannelSuccess(channel, uid, (int) (System.currentTimeMillis() - start));
        }
        return 0;
    }

    /**
     * Leaves the channel: returns 0, and reports onLeaveChannel when it was in one.
     */
    public int leaveChannel() {
        if (channel != null) {
            channel = null;
            uid = 0;
            if (handler != null) {
                handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats());
            }
        }
        return 0;
    }

    /**
     * Speaker on or off.
     */
    public int setEnableSpeakerphone(boolean enabled) {
        speakerOn = enabled;
        return 0;
    }

    /**
     * Mutes or unmutes the local microphone stream.
     */
    public int muteLocalAudioStream(boolean mute) {
        muted = mute;
        return 0;
    }
}
