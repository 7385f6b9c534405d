/*
 * Receives notifications that NotificationCenter delivers for the names an implementor registered
 * under.
 */
package com.view.webview.notification;

import org.json.JSONException;

/**
 * 观察者
 */
public interface NotificationObserver {
    void onReceiveNotification(Notification notification) throws JSONException;
}
