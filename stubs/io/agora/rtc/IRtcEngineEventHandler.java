/*
 * Every callback body is empty, as in Agora's own handler, but RtcStats and AudioVolumeInfo carry
 * no fields here, unlike Agora's, which hold session figures and a uid with a volume.
 */
package io.agora.rtc;

/**
 * Stand-in for the voice engine's event handler, IRtcEngineEventHandler (the voice engine library
 * is not in this build). The app subclasses it and overrides what it wants; every
 * callback here does nothing. Only the callbacks the SDK overrides are declared.
 */
public abstract class IRtcEngineEventHandler {

    /**
     * Statistics of a channel session (handed to onLeaveChannel / onRtcStats).
     */
    public static class RtcStats {
    }

    /**
     * Volume of one speaker (handed to onAudioVolumeIndication).
     */
    public static class AudioVolumeInfo {
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onWarning(int warn) {
    }

    public void onError(int err) {
    }

    public void onApiCallExecuted(String api, int error) {
    }

    public void onAudioQuality(int uid, int quality, short delay, short lost) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onRtcStats(RtcStats stats) {
    }

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }

    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
    }

    public void onLastmileQuality(int quality) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onUserMuteAudio(int uid, boolean muted) {
    }

    public void onConnectionLost() {
    }

    public void onConnectionInterrupted() {
    }

    public void onRefreshRecordingServiceStatus(int status) {
    }

    public void onStreamMessage(int uid, int streamId, byte[] data) {
    }

    public void onStreamMessageError(int uid, int streamId, int code, int missed, int cached) {
    }
}
