/*
 * Sends the translator state repeatedly. start() posts this runnable on mhandler, and each run()
 * reports the stored status and flowId through ApiClientHelper.sendTranslatorState, then schedules
 * itself again 20 seconds later until cancel() removes it.
 */
package com.te.iol8.telibrary.telibrary;

import android.os.Handler;

public class MyRunnable implements Runnable {

    /**
     * The no-argument Handler binds to the looper of the thread that creates this object, so that
     * thread needs a looper.
     */
    private Handler mhandler = new Handler();

    private String mStatus;// sendTranslatorState

    private String mFlowId;


    public MyRunnable(String status, String flowId){

        mStatus = status;

        mFlowId = flowId;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        this.mStatus = status;
    }

    public String getFlowId() {
        return mFlowId;
    }

    public void setFlowId(String flowId) {
        this.mFlowId = flowId;
    }

    public void start(){

        // Removing first keeps repeated start() calls from running two report chains at once.
        mhandler.removeCallbacks(this);

        mhandler.post(this);
    }

    public void cancel(){

        mhandler.removeCallbacks(this);
    }

    @Override
    public void run() {

        // Status and flowId are read on each run, so setStatus or setFlowId change the next report
        // without a restart.
        ApiClientHelper.sendTranslatorState(IolManager.mUserId, "0", getStatus(), getFlowId(), "");

        mhandler.postDelayed(this, 20 * 1000);
    }
}
