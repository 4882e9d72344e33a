package io.agora.rtc;

import android.content.Context;

import java.util.Random;

/**
 * Stand-in for the voice engine (obfuscated name b_2 in the SDK build; the voice engine library
 * and its audio device are not in this build). It keeps the engine's state — the channel it is
 * in, its uid, mute and speaker — and reports joining and leaving to its event handler at once.
 * No audio is sent or received, so no other user ever joins. Only the members the SDK calls.
 */
public class b_2 {

    private final a_2 handler;
    private final Random random = new Random();

    private String channel;
    private int uid;
    private boolean muted;
    private boolean speakerOn;

    private b_2(Context context, String appId, a_2 handler) {
        this.handler = handler;
    }

    /**
     * Creates an engine for appId that reports to handler.
     */
    public static b_2 a(Context context, String appId, a_2 handler) {
        return new b_2(context, appId, handler);
    }

    /** The four switches the SDK sets right after creating the engine (a, b, c, d): accepted, nothing to switch here. */
    public int a(boolean enabled) {
        return 0;
    }

    public int b(boolean enabled) {
        return 0;
    }

    public int c(boolean enabled) {
        return 0;
    }

    public int d(boolean enabled) {
        return 0;
    }

    /**
     * Joins channelName (key and info are accepted as given). A uid of 0 lets the engine pick
     * one. Returns 0 and reports onJoinChannelSuccess.
     */
    public int a(String key, String channelName, String info, int optionalUid) {
        long start = System.currentTimeMillis();
        channel = channelName;
        uid = optionalUid != 0 ? optionalUid : 2 + random.nextInt(Integer.MAX_VALUE - 2);
        if (handler != null) {
            handler.onJoinChannelSuccess(channel, uid, (int) (System.currentTimeMillis() - start));
        }
        return 0;
    }

    /**
     * Leaves the channel: returns 0, and reports onLeaveChannel when it was in one.
     */
    public int a() {
        if (channel != null) {
            channel = null;
            uid = 0;
            if (handler != null) {
                handler.onLeaveChannel(new a_2.d_2());
            }
        }
        return 0;
    }

    /**
     * Speaker on or off.
     */
    public int e(boolean enabled) {
        speakerOn = enabled;
        return 0;
    }

    /**
     * Mutes or unmutes the local microphone stream.
     */
    public int f(boolean mute) {
        muted = mute;
        return 0;
    }
}
