/*
 * Shows a page in an embedded web view, with the address and title taken from the "Bundle" extra
 * of the starting intent. onCreate reads those values first because initView uses url to load the
 * page. initView then configures the view and registers a notification observer that closes the
 * activity when the page posts the go-back notification. Downloads started in the page go to
 * NetDownloadHelper, the back key steps through page history, and onDestroy tears down the view
 * and removes the observer.
 */
package com.zaldafen.nfc.activity;

import android.os.Bundle;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebSettings;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.base.activity.BaseActivity;
import com.base.utils.net.NetDownloadHelper;
import com.base.utils.net.NetRequestCallBack;
import com.base.utils.net.NetRequestInfo;
import com.base.utils.net.NetResponseInfo;
import com.zaldafen.nfc.R;
import com.view.webview.MobileWebView;
import com.view.webview.Params;
import com.view.webview.notification.Notification;
import com.view.webview.notification.NotificationCenter;
import com.view.webview.notification.NotificationObserver;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

/**
 * 内嵌的浏览器
 */
public class SuperBrowserActivity extends BaseActivity {

    @BindView(R.id.web)
    public MobileWebView webView;
    private NotificationObserver notificationObserver;
    private String url;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_superbrowser);
        setLeft1Visibility(true);
        ButterKnife.bind(this);
        // Without this extra, url stays null and initView throws on its first check of url. The
        // catch below only prints the error, so no page loads and no observer is registered.
        Bundle bundle = getIntent().getBundleExtra("Bundle");
        if (bundle != null) {
            url = bundle.getString("PreviewUrl");
            title = bundle.getString("PreviewTitle");
        }
        LogUtil.e("url====" + url);
        setTitleText(title);
        try {
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setListener();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the first page load is followed by a reload.
        // After that, each return to the activity refreshes the page.
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null) {
            // Back moves through the page's history first, and closes the activity only when there
            // is nothing to go back to.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    private void initView() throws Exception {
        webView.setDebug(true);
        if ((!url.contains("http://")) && (!url.contains("https://"))) {
            url = "http://" + url;
        }
        webView.loadUrl(url);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setSupportZoom(true);

        notificationObserver = new NotificationObserver() {
            @Override
            public void onReceiveNotification(Notification notification) throws JSONException {
                Params params = notification.getParams();
                JSONObject jsonObject = new JSONObject();
                if (params.getParam("data") != null) {
                    jsonObject = new JSONObject(params.getParam("data").toString());
                }
                LogUtil.e("notification_name=" + notification.getName());
                switch (notification.getName()) {
                    case "HHX_NOTIFICATION_VIDEO_ACTION":
                        break;
                    case "HHX_NOTIFICATION_GO_BACK_ACTION":
                        SuperBrowserActivity.this.finish();
                        break;
                    default:
                        break;
                }
            }
        };
        // Registered only under the go-back name, so that is the notification the switch above
        // acts on. The observer must be removed again in onDestroy.
        NotificationCenter.defaultCenter().addObserver("HHX_NOTIFICATION_GO_BACK_ACTION", notificationObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Views are detached from the content before the web view is destroyed. The field is
            // then nulled so the null checks in onResume and onBackPressed still hold after
            // destruction.
            getContentView().removeAllViews();
            webView.clearCache(true);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        if (notificationObserver != null) {
            NotificationCenter.defaultCenter().removeObserver(notificationObserver);
        }
    }

    /**
     * 设置监听器
     */
    private void setListener() {
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String downloadUrl, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                LogUtil.e("downloadUrl=" + downloadUrl);
                // Each download is saved under the file name the page gives it; a failed one is
                // reported.
                NetDownloadHelper.getInstance().download(downloadUrl, URLUtil.guessFileName(downloadUrl, contentDisposition, mimetype), new NetRequestCallBack() {
                    @Override
                    public void onError(NetRequestInfo request, NetResponseInfo response) {
                        // Errors and failures are reported the same way, as a short toast with the
                        // response message; success shows nothing.
                        showToastShort(response.getMessage());
                    }

                    @Override
                    public void onFailure(NetRequestInfo request, NetResponseInfo response) {
                        showToastShort(response.getMessage());
                    }

                    @Override
                    public void onSuccess(NetRequestInfo request, NetResponseInfo response) {
                    }
                });

            }
        });
    }

    private void initData() {

    }
}
