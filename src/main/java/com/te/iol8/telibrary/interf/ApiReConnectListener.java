/*
 * Four no-argument callbacks, one for each connection change; no details are passed along.
 */
package com.te.iol8.telibrary.interf;

/**
 * IM connection events: lost, reconnecting, reconnected, and reconnect failed for 30 s.
 */
public interface ApiReConnectListener {
    void reConnectSuccess();

    void reConnect30sFail();

    void reConnecting();

    void connectingLost();
}
