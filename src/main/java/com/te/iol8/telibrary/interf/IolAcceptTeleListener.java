/*
 * Same success-or-code shape as AVChatCallback, used only for the answer-call step.
 */
package com.te.iol8.telibrary.interf;

/**
 * Outcome of answering a call (joining its voice channel). code is the engine's error code.
 */
public interface IolAcceptTeleListener {
    void onSuccess();

    void onFailed(int code);
}
