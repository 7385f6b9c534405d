// Stand-in for the Umeng analytics SDK (com.umeng.analytics), which no package registry serves.
// Nothing is sent anywhere: each call is logged and kept in a small in-memory record.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {

    private static final String TAG = "MobclickAgentStandIn";
    private static final List<String> events = new ArrayList<>();

    private MobclickAgent() {
    }

    public static void onResume(Context context) {
        record("onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        record("onPause " + context.getClass().getSimpleName());
    }

    public static void onProfileSignIn(String userId) {
        record("onProfileSignIn " + userId);
    }

    public static void onProfileSignOff() {
        record("onProfileSignOff");
    }

    /** Test hook: the calls made so far, oldest first. */
    public static synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }

    private static synchronized void record(String event) {
        events.add(event);
        Log.i(TAG, event);
    }
}
