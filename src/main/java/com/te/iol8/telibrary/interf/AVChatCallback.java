/*
 * Pairs a no-argument success call with a failure call that carries an int code.
 */
package com.te.iol8.telibrary.interf;

/**
 * Outcome of a voice channel action (join, leave). code is the engine's error code.
 */
public interface AVChatCallback {
    void onSuccess();

    void onFailed(int code);
}
