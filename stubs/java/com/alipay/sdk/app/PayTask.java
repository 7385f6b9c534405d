// Stand-in for the Alipay client SDK (com.alipay.sdk), which no package registry serves.
// There is no Alipay here: payV2 answers "6001" (the user cancelled, nothing paid) unless a test
// has set the next answer with answerNext(...). Each set answer is used once.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static final String TAG = "PayTaskStandIn";

    private static Map<String, String> nextAnswer;
    private static String lastOrderInfo;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Blocks like the real call does; keys of the answer: resultStatus, result, memo. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> answer;
        synchronized (PayTask.class) {
            lastOrderInfo = orderInfo;
            answer = nextAnswer;
            nextAnswer = null;
        }
        if (answer == null) {
            answer = build("6001", "", "用户中途取消");
        }
        Log.i(TAG, "payV2 from " + activity.getClass().getSimpleName() + " -> " + answer.get("resultStatus"));
        return answer;
    }

    /** Test hook: the answer the next payV2 call gives (e.g. "9000" for paid). */
    public static synchronized void answerNext(String resultStatus, String result, String memo) {
        nextAnswer = build(resultStatus, result, memo);
    }

    /** Test hook: the order string the last payV2 call got, or null. */
    public static synchronized String getLastOrderInfo() {
        return lastOrderInfo;
    }

    /** Test hook: no set answer, no order recorded. */
    public static synchronized void reset() {
        nextAnswer = null;
        lastOrderInfo = null;
    }

    private static Map<String, String> build(String resultStatus, String result, String memo) {
        Map<String, String> map = new HashMap<>();
        map.put("resultStatus", resultStatus);
        map.put("result", result);
        map.put("memo", memo);
        return map;
    }
}
