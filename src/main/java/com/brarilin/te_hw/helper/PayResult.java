/*
 * Copies the two entries of a payment result map into fields; a null map leaves both fields null,
 * and so does a missing key.
 */
package com.brarilin.te_hw.helper;

import java.util.Map;

/**
 * The answer of PayTask.payV2: resultStatus ("9000" paid, "8000" processing, "6001" cancelled,
 * "6002" network error) and result (the detail string).
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    /**
     * Returns the "result" entry; there is no separate info key.
     */
    public String getResultInfo() {
        return result;
    }
}
