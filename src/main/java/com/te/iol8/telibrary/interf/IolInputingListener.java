/*
 * Two argument-free callbacks that bracket the peer's typing activity.
 */
package com.te.iol8.telibrary.interf;

/**
 * The other side started (composing) or stopped (paused) typing.
 */
public interface IolInputingListener {
    void inputComposing();

    void inputPause();
}
