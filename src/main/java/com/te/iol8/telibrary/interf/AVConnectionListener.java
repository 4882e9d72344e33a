/*
 * Callbacks for an audio/video channel session, typed with Agora RTC values. They cover joining a
 * channel, remote users joining or going offline, errors and warnings, network and audio quality
 * reports, leaving the channel with stats, and a lost connection.
 */
package com.te.iol8.telibrary.interf;

import io.agora.rtc.IRtcEngineEventHandler;

public interface AVConnectionListener {
    void onJoinChannelSuccess(String channel, int uid, int elapsed);

    void onUserJoined(int uid, int elapsed);

    void onError(int err);

    void onWarning(int warn);

    void onNetworkQuality(int uid, int txQuality, int rxQuality);

    void onAudioQuality(int uid, int quality, short delay, short lost);

    void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats);

    void onUserOffline(int uid, int reason);

    void onConnectionLost();
}
