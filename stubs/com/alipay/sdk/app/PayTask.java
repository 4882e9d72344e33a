// Stand-in for PayTask of the Alipay SDK (com.alipay.sdk.app), which can't be had here.
// Alipay is a billing party, so the stand-in never pays by itself: payV2 answers UNPAID, with
// the result map of a payment cancelled by the user ("resultStatus" 6001, "result" empty,
// "memo"), unless a test's own call to setAnswer chose another answer (e.g. "9000" = paid).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static String answerStatus = "6001";
    private static String answerResult = "";

    /** For tests: the resultStatus and result string the next payments answer with. */
    public static void setAnswer(String resultStatus, String result) {
        answerStatus = resultStatus;
        answerResult = result;
    }

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Both arguments are ignored and the call returns at once. Alipay's payV2 blocks while the
     * payment runs, so apps call it off the main thread.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", answerStatus);
        result.put("result", answerResult);
        result.put("memo", "6001".equals(answerStatus) ? "cancelled by the user" : "");
        return result;
    }
}
