/*
 * Pairs a notification name with its Params payload; NotificationCenter builds one for each
 * observer on each post.
 */
package com.view.webview.notification;

import com.view.webview.Params;

/**
 * 通知
 */
public class Notification {
    private String _name;
    private Params _params = new Params();

    /**
     * 设置通知名称
     *
     * @param _name
     */
    public void setName(String _name) {
        this._name = _name;
    }

    /**
     * 获取通知名称
     *
     * @return
     */
    public String getName() {
        return _name;
    }

    public void setParams(Params params) {
        // A null argument is replaced by an empty Params, so getParams never returns null.
        if (params != null)
            _params = params;
        else
            _params = new Params();
    }

    public Params getParams() {
        return _params;
    }
}
