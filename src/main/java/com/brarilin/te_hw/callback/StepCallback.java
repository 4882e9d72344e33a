/*
 * Signals the start, each numbered step, the finish and the failure of a stepped task.
 */
package com.brarilin.te_hw.callback;

public interface StepCallback {
    void onStart();
    void onStep(int step);
    void onFinish();
    void onFail();
}
