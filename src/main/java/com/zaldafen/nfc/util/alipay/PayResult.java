package com.zaldafen.nfc.util.alipay;

import java.util.Map;

/**
 * The result map the Alipay SDK hands back after a payment: "resultStatus" ("9000" means paid),
 * "result" (the signed reply text) and "memo" (a message).
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves all fields null, so getResultStatus returns null rather than throwing.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    /**
     * Returned as received. Nothing here parses or checks it.
     */
    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
