/*
 * Wraps a string-keyed map of values and adds typed getters that fall back to defaults.
 * Notification carries one as its payload.
 */
package com.view.webview;

import com.view.webview.number.NumberHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 参数
 */
public class Params {
    private Map<String, Object> _params = new HashMap<>();

    public void setParam(String key, Object obj) {
        _params.put(key, obj);
    }

    public String getString(String key) {
        // A missing key gives the empty string; any other value gives its toString.
        if (_params.containsKey(key))
            return _params.get(key).toString();

        return "";
    }

    public int getInt(String key) {
        // Parsing is left to NumberHelper on the string form, so a missing key hands it the empty
        // string.
        return NumberHelper.parseInt(getString(key));
    }

    public double getDouble(String key) {
        return NumberHelper.parseDouble(getString(key));
    }

    public boolean getBoolean(String key) {
        // A Boolean is returned as it is. An Integer or Double is true when above zero, and a
        // String only when it equals 1, so "true" gives false. Missing keys and other types give
        // false.
        if (_params.containsKey(key)) {
            Object value = _params.get(key);
            if (value instanceof Boolean) {
                return (Boolean) value;
            } else if (value instanceof Integer) {
                return (Integer) value > 0;
            } else if (value instanceof Double) {
                return (Double) value > 0;
            } else if (value instanceof String) {
                return value.equals("1");
            }
        }

        return false;
    }

    public Object getParam(String key) {
        return _params.get(key);
    }

    public void remove(String key) {
        _params.remove(key);
    }
}
