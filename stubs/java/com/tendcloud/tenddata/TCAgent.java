// Stand-in for the TalkingData analytics SDK (com.tendcloud.tenddata), which no package registry
// serves. Nothing is sent anywhere: each call is logged and kept in a small in-memory record.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TCAgent {

    private static final String TAG = "TCAgentStandIn";
    private static final List<String> events = new ArrayList<>();

    private TCAgent() {
    }

    public static void onPageStart(Context context, String pageName) {
        record("onPageStart " + pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        record("onPageEnd " + pageName);
    }

    public static void onRegister(String accountId, TDAccount.AccountType type, String name) {
        record("onRegister " + accountId + " " + type + " " + name);
    }

    public static void onLogin(String accountId, TDAccount.AccountType type, String name) {
        record("onLogin " + accountId + " " + type + " " + name);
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
