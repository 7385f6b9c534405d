/*
 * Hosts web pages in a WebView and gives them a small bridge to native code. A page sends a
 * request by loading a URL whose host is mobileweb. WebClient.onLoadResource catches it, stops the
 * load, reads the path as an action name and the query as JSON, and runs a built-in handler or any
 * listener registered through listen. Native code talks back by running JavaScript through js. The
 * view is also a NotificationObserver, so a notification posted to NotificationCenter from one
 * page is forwarded into the pages of every view that registered for that name.
 */
package com.view.webview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.base.activity.BaseActivity;
import com.view.webview.notification.Notification;
import com.view.webview.notification.NotificationCenter;
import com.view.webview.notification.NotificationObserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

/**
 * 加载的页面通过访问主机名为mobileweb的地址发送行为，路径为行为名称，查询串为JSON参数
 */
public class MobileWebView extends WebView implements NotificationObserver {
    private String _url = "";
    private String _title = "";
    /**
     * When true, incoming resource loads, notification posts, listener registrations and received
     * notifications are logged.
     */
    private boolean _debug = false;
    /**
     * Listeners that WebClient checks for action names no built-in case claims; every listener
     * whose name matches is called, so duplicates all run.
     */
    private List<Action> _actions = new ArrayList<>();

    /**
     * 获取本地文件字符串内容
     *
     * @param fileName 文件路径
     * @return 返回文件内容，如果失败，则返回空字符串
     */
    private String _readFile(String fileName) {
        // Each line gets a trailing newline, so a file with lines a and b yields "a\nb\n". On an
        // IOException the method returns whatever was read before the failure, which is empty if
        // the asset could not be opened.
        String content = "";
        BufferedReader br = null;
        try {
            InputStream in = this.getContext().getAssets().open(fileName);
            // InputStreamReader without a charset decodes with the platform default.
            br = new BufferedReader((new InputStreamReader(in)));
            String line;
            while ((line = br.readLine()) != null) {
                content += line + "\n";
            }
        } catch (IOException e) {
            LogUtil.e("mobileWebView：" + e.getMessage());
        } finally {
            // Closing the reader also closes the asset stream beneath it; a failed close is
            // printed and does not change the returned content.
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    public MobileWebView(Context context) {
        super(context);
        _init();
    }

    public MobileWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _init();
    }

    public MobileWebView(Context context, AttributeSet attrs,
                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        _init();
    }

    public MobileWebView(Context context, AttributeSet attrs, int defStyleAttr,
                         boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        _init();
    }

    /**
     * Shared setup for all four constructors. Scripts must be enabled because the bridge both
     * injects script and receives calls from it, and WebClient is what intercepts the mobileweb
     * requests.
     */
    private void _init() {
        WebSettings settings = this.getSettings();
        settings.setJavaScriptEnabled(true);
        this.setWebChromeClient(new ChromeClient());
        this.setWebViewClient(new WebClient());
    }


    /**
     * 是否开启debug模式
     *
     * @param debug
     */
    public void setDebug(boolean debug) {
        _debug = debug;
    }

    /**
     * 加载链接
     *
     * @param url   链接地址
     * @param title 标题
     */
    public void load(String url, String title) {
        _url = url;
        _title = title;

        this.loadUrl(_url);
    }

    /**
     * 加载assets目录下的js文件
     *
     * @param file
     */
    public void loadJs(String file) {
        // The whole file is sent as one javascript: URL, so it runs in the current page instead of
        // navigating; an unreadable file gives an empty script.
        String js = _readFile(file);
        this.loadUrl("javascript:" + js);

    }

    /**
     * 重新加载网页
     */
    @Override
    public void reload() {
        super.reload();
    }

    /**
     * 调用JS函数
     *
     * @param func   函数名称
     * @param params 参数
     */
    public void js(String func, Map<String, Object> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        // Builds a self-calling wrapper that passes the params as one JSON object. For func show
        // and a map with a=1 the URL is javascript:(function(){show({"a":1});})(). A null map
        // becomes an empty map, so the function receives {}.
        String js = "javascript:(function(){" + func + "(" + new JSONObject(params).toString() + ");})()";
        this.loadUrl(js);
    }

    /**
     * 监听行为调用
     *
     * @param action
     */
    public void listen(Action action) {
        // Appends without checking for repeats; WebClient reads the list on each mobileweb
        // request.
        _actions.add(action);
    }

    /**
     * 移除所有监听
     */
    public void removeActions() {
        // Clears only listeners added through listen; NotificationCenter registrations made by
        // m_notification_listener stay in place.
        _actions.clear();
    }

    /**
     * 获取到通知后，使用js转发，js只能转发字符串
     *
     * @param notification
     */
    @Override
    public void onReceiveNotification(Notification notification) {
        if (_debug)
            LogUtil.i("mobileWeb received:" + notification.getName());

        // Only the data entry is forwarded. Its toString is written straight into the script, so a
        // JSONObject arrives as an object literal and a missing entry as null.
        Object param = notification.getParams().getParam("data");
        String data = param == null ? "null" : param.toString();
        // The whole script is passed as the function name, so js appends ({}) after it inside the
        // wrapper. The page must already define HHX.Notification and HHX.NotificationListener.
        js("var notification = new HHX.Notification(\"" + notification.getName() + "\");notification.setData(" + data + ");HHX.NotificationListener.fireAll(notification);", null);
    }

    public void close() {
    }

    /**
     * 事件
     */
    public static abstract class Action {
        private String _name;

        public Action(String name) {
            _name = name;
        }

        public String getName() {
            return _name;
        }

        /**
         * Receives the decoded query object, or an empty object when the URL has no query.
         */
        public abstract void onCall(JSONObject params);
    }

    /**
     * Casts the view to MobileWebView and reads its private fields, so it relies on being
     * installed only by _init.
     */
    private static class WebClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false leaves every navigation to the WebView itself.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

        @Override
        public void onLoadResource(WebView view, String url) {
            MobileWebView mobileWebView = (MobileWebView) view;
            if (mobileWebView._debug)
                LogUtil.i("mobileWeb onLoadResource:" + url);

            Map<String, Object> params = new HashMap<>();
            // Runs on every resource load, before the host check. An existing HHX object is kept
            // and only its VERSION is set again.
            mobileWebView.js("if (typeof(HHX) == 'undefined'){ window.HHX = {}; };HHX.VERSION='1.0';", params);

            try {
                URL purl = new URL(url);
                String host = purl.getHost();

                // Any other host is left to load normally.
                if (host == null || !host.equals("mobileweb"))
                    return;//不是mobileweb请求，不作任何处理

                // The request exists only to carry the action, so its load is halted before the
                // action is handled.
                view.stopLoading();
                String path = purl.getPath();

                if (path == null || path.length() == 0)
                    return;

                String action = path.substring(1);//去掉斜线
                // A missing query counts as an empty object. Otherwise the decoded query must be
                // one JSON object text, so %7B%22message%22%3A%22hi%22%7D becomes
                // {"message":"hi"}.
                String query = purl.getQuery() == null ? "{}" : URLDecoder.decode(purl.getQuery(), "UTF-8");
                query = query.replace("+", " ");
                JSONObject data = new JSONObject(query);

                boolean hasAction = false;
                // Built-in actions are tried first. Each getString throws JSONException when its
                // key is missing, which ends the request in the catch below before any listener
                // runs.
                switch (action) {
                    case "m_api_log":
                        String message = data.getString("message");
                        LogUtil.i("mobileWeb：" + message);
                        hasAction = true;
                        break;
                    case "m_api_dial":
                        String phone = data.getString("tel");
                        // Dialing needs a BaseActivity host. In any other context the request
                        // still counts as handled and nothing happens.
                        if (mobileWebView.getContext() instanceof BaseActivity) {
                            BaseActivity activity = (BaseActivity) mobileWebView.getContext();
                            activity.doCallPhone(phone);
                        }

                        hasAction = true;
                        break;
                    case "m_alert":
                        String title = data.getString("title");
                        String content = data.getString("message");
                        String buttonTitle = data.getString("button");

                        AlertDialog.Builder alert = new AlertDialog.Builder(mobileWebView.getContext());
                        alert.setTitle(title);
                        alert.setMessage(content);
                        alert.setPositiveButton(buttonTitle, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog reports back through the page's last alert object, if
                                // there is one.
                                mobileWebView.loadUrl("javascript:if (HHX.Alert.LAST != null) {HHX.Alert.LAST.fire('click');}");
                            }
                        });
                        alert.show();
                        hasAction = true;
                        break;
                    case "m_confirm":
                        title = data.getString("title");
                        content = data.getString("message");
                        String buttonLeft = data.getString("button1");
                        String buttonRight = data.getString("button2");

                        AlertDialog.Builder confirm = new AlertDialog.Builder(mobileWebView.getContext());
                        confirm.setTitle(title);
                        confirm.setMessage(content);
                        // button1 is the positive button and answers false; button2 is the
                        // negative one and answers true.
                        confirm.setPositiveButton(buttonLeft, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mobileWebView.loadUrl("javascript:if (HHX.Confirm.LAST != null) {HHX.Confirm.LAST.fire('click', [false]);}");
                            }
                        });
                        confirm.setNegativeButton(buttonRight, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mobileWebView.loadUrl("javascript:if (HHX.Confirm.LAST != null) {HHX.Confirm.LAST.fire('click', [true]);}");
                            }
                        });
                        confirm.show();
                        hasAction = true;
                        break;
                    // hasAction stays false here, so a listener named m_actionsheet can handle it.
                    case "m_actionsheet":
                        break;
                    case "m_notification": {
                        String notificationName = data.getString("name");
                        if (mobileWebView._debug)
                            LogUtil.i("mobileWeb received " + notificationName + " data:" + data.getString("data"));

                        Params notificationParams = new Params();

                        // The data key must be present and hold JSON text. The literal string null
                        // maps to a null entry, and anything else must parse as a JSON object.
                        if (data.getString("data").equals("null")) {
                            notificationParams.setParam("data", null);
                        } else {
                            notificationParams.setParam("data", new JSONObject(data.getString("data")));
                        }

                        // Observers run synchronously inside this call. That includes any
                        // MobileWebView, this one too, that registered for the name through
                        // m_notification_listener.
                        NotificationCenter.defaultCenter().postNotification(notificationName, notificationParams);
                        hasAction = true;
                    }
                    break;
                    case "m_notification_listener": {
                        String notificationName = data.getString("name");
                        if (mobileWebView._debug)
                            LogUtil.i("mobileWeb add listener:" + notificationName);

                        // The view registers itself. The center ignores a second registration for
                        // the same name, so a repeated request adds no duplicate.
                        NotificationCenter.defaultCenter().addObserver(notificationName, mobileWebView);
                        hasAction = true;
                    }
                    break;
                    default:
                        break;
                }

                // Listeners see only actions no built-in case claimed, and every listener with a
                // matching name is called, not just the first.
                if (!hasAction && !mobileWebView._actions.isEmpty()) {
                    for (MobileWebView.Action listener : mobileWebView._actions) {
                        if (listener.getName().equals(action)) {
                            listener.onCall(data);
                            hasAction = true;
                        }
                    }
                }

                if (!hasAction) {
                    //不作任何改变
                    LogUtil.e("mobileWeb undefined action:" + action);
                }

            } catch (MalformedURLException | UnsupportedEncodingException | JSONException e) {
                // Bad URLs, bad encodings, missing keys and invalid JSON all end here, so the
                // action is dropped with only a stack trace.
                e.printStackTrace();
            }
        }
    }

    /**
     * Installed in _init; it overrides nothing, so WebChromeClient's default behaviour applies.
     */
    private static class ChromeClient extends WebChromeClient {

    }
}
