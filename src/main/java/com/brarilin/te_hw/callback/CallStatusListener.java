package com.brarilin.te_hw.callback;

public class CallStatusListener {
    public void updateTransnBoxStatus(String status) {
    }

    public void teleHangup(String reason) {
    }

    public void teleStatus() {
    }

    public void translatorAcceptOrder(String roomNum) {
    }

    public void teleConnSuccess(String roomNum) {
    }

    public void teleBuildSuccess(String roomNum) {
    }

    public void teleBuildFail(String failReason) {
    }
}
