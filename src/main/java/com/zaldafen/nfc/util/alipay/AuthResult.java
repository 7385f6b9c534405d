package com.zaldafen.nfc.util.alipay;

import java.util.Map;

/**
 * The result map the Alipay SDK hands back after an authorisation: "resultStatus" ("9000" means
 * done), "memo", and "result", an "&"-separated list of key=value pairs from which result_code
 * ("200" means granted) and auth_code are read. With removeBrackets the double
 * quotes around each value are dropped.
 */
public class AuthResult {

    private String resultStatus;
    private String result;
    private String memo;
    private String resultCode;
    private String authCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
        // Without "result", resultCode and authCode stay null. A null map leaves every field null.
        if (result == null) {
            return;
        }
        for (String pair : result.split("&")) {
            // The split is at the first '=', so "auth_code=a=b" yields "a=b".
            int eq = pair.indexOf('=');
            // Pairs without '=' are skipped. A repeated key keeps its last value.
            if (eq < 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            if (removeBrackets) {
                value = removeQuotes(value);
            }
            if ("result_code".equals(key)) {
                resultCode = value;
            } else if ("auth_code".equals(key)) {
                authCode = value;
            }
        }
    }

    private static String removeQuotes(String value) {
        // The length check keeps a lone '"' as it is instead of cutting it to nothing.
        if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    @Override
    public String toString() {
        return "authCode={" + authCode + "}; resultStatus={" + resultStatus + "}; memo={" + memo
                + "}; result={" + result + "}";
    }
}
