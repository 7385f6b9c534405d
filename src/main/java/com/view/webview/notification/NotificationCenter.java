/*
 * Keeps one shared registry that maps notification names to lists of observers and delivers posts
 * to them synchronously. Observers register for a name through addObserver. postNotification
 * builds a Notification for each observer listed under that name and calls it in turn. The removal
 * methods take an observer out of one name or out of all names.
 */
package com.view.webview.notification;

import com.view.webview.Params;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 通知中心
 */
public class NotificationCenter {
    /**
     * Created on first use by defaultCenter and reused on every later call.
     */
    private static NotificationCenter _instance;
    private Map<String, List<NotificationObserver>> _observers = new HashMap<>();

    /**
     * 取默认实例
     *
     * @return
     */
    public static NotificationCenter defaultCenter() {
        if (_instance == null)
            _instance = new NotificationCenter();

        return _instance;
    }

    /**
     * 加入通知观察者
     *
     * @param name     名称
     * @param observer 观察者
     */
    public void addObserver(String name, NotificationObserver observer) {
        List<NotificationObserver> observers = _observers.get(name);
        // A new list goes into the map only once an observer has been added to it.
        if (observers == null)
            observers = new ArrayList<>();

        // Duplicates are found with equals, so one observer is called at most once for each post
        // of a name.
        if (observers.contains(observer))
            return;//已存在，不能再加了

        observers.add(observer);
        _observers.put(name, observers);
    }

    /**
     * 移除通知观察者
     *
     * @param observer
     */
    public void removeObserver(NotificationObserver observer) {
        for (List<NotificationObserver> ob : _observers.values()) {
            // Lists that become empty stay in the map under their names.
            ob.remove(observer);
        }
    }

    /**
     * 移除通知中心指定通知名称
     *
     * @param name
     * @param observer
     */
    public void removeObserver(String name, NotificationObserver observer) {
        List<NotificationObserver> ob = _observers.get(name);

        if (ob == null)
            return;

        ob.remove(observer);
    }

    /**
     * 发送通知
     *
     * @param name   通知名称
     * @param params 参数
     */
    public void postNotification(String name, Params params) throws JSONException {
        List<NotificationObserver> observers = _observers.get(name);

        if (observers == null)
            return;

        // Iterates over a copy, so observers may add or remove registrations during the call
        // without changing who gets this post. Every Notification shares the same params object.
        for (NotificationObserver observer : new ArrayList<>(observers)) {
            Notification notification = new Notification();
            notification.setName(name);
            notification.setParams(params);
            try {
                observer.onReceiveNotification(notification);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 发送通知
     *
     * @param name   通知名称
     * @throws JSONException
     */
    public void postNotification(String name) throws JSONException {
        postNotification(name, null);
    }

    /**
     * 获取观察者
     *
     * @return
     */
    public Map<String, List<NotificationObserver>> getObservers() {
        // Returns the live map, so changes made through it alter the registrations.
        return _observers;
    }

    /**
     * 获取某个观察者
     *
     * @param name 观察者名称
     * @return
     */
    public List<NotificationObserver> getObservers(String name) {
        return _observers.get(name);
    }
}
