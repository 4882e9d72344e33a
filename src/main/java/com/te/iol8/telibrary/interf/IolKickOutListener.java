/*
 * A single argument-free callback; the listener learns nothing beyond the event itself.
 */
package com.te.iol8.telibrary.interf;

/**
 * The IM account was logged in elsewhere and this connection was closed.
 */
public interface IolKickOutListener {
    void onEvent();
}
