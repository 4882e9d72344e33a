/*
 * An empty-bodied base class for call-status events, whose methods ChatManager calls for each
 * call-status tip it receives. Subclasses override only the events they need.
 */
package com.brarilin.te_hw.callback;

public class CallStatusListener {
    public void updateTransnBoxStatus(String deviceStatusJson) {
    }

    public void teleHangup(String messageJson) {
    }

    public void teleStatus() {
    }

    public void translatorAcceptOrder(String translatorInfoJson) {
    }

    public void teleConnSuccess(String messageJson) {
    }

    public void teleBuildSuccess(String messageJson) {
    }

    public void teleBuildFail(String messageJson) {
    }
}
