// Stand-in for the old WeChat open SDK (com.tencent.mm.sdk), which no package registry serves.
// WeChat is never on the device unless a test says so with setInstalled(true); nothing is paid.
// sendReq only records the request (getLastRequest) when "installed". A test delivers WeChat's
// answer by starting the app's callback activity with an intent made by answerIntent(...) (or
// carrying the EXTRA_* extras); handleIntent turns those extras into a BaseResp for the handler.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

    private static final String TAG = "WXAPIStandIn";

    /** Kind of answer (int, e.g. PayReq.TYPE). */
    public static final String EXTRA_TYPE = "standin_wx_resp_type";
    /** Answer code (int): 0 done, -1 error, -2 cancelled. */
    public static final String EXTRA_ERR_CODE = "standin_wx_resp_err_code";
    public static final String EXTRA_ERR_STR = "standin_wx_resp_err_str";
    public static final String EXTRA_TRANSACTION = "standin_wx_resp_transaction";
    public static final String EXTRA_PREPAY_ID = "standin_wx_resp_prepay_id";

    private static boolean installed = false;
    private static BaseReq lastRequest;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    /**
     * checkSignature is ignored here; the real SDK uses it to check the signature of the installed
     * WeChat app.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(appId);
    }

    /** Test hook: whether WeChat counts as installed (false by default). */
    public static void setInstalled(boolean value) {
        installed = value;
    }

    /** Test hook: the last request sendReq took while WeChat counted as installed, or null. */
    public static BaseReq getLastRequest() {
        return lastRequest;
    }

    /** Test hook: back to "not installed", no request recorded. */
    public static void reset() {
        installed = false;
        lastRequest = null;
    }

    /** Test hook: an intent to the callback activity carrying WeChat's answer to a payment. */
    public static Intent answerIntent(Context context, Class<?> callbackActivity, int errCode, String transaction) {
        Intent intent = new Intent(context, callbackActivity);
        intent.putExtra(EXTRA_TYPE, PayReq.TYPE);
        intent.putExtra(EXTRA_ERR_CODE, errCode);
        intent.putExtra(EXTRA_TRANSACTION, transaction);
        if (lastRequest instanceof PayReq) {
            intent.putExtra(EXTRA_PREPAY_ID, ((PayReq) lastRequest).prepayId);
        }
        return intent;
    }

    private static class Api implements IWXAPI {

        private String appId;

        Api(String appId) {
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            Log.i(TAG, "registerApp " + appId + ", installed=" + installed);
            return installed;
        }

        @Override
        public boolean isWXAppInstalled() {
            return installed;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return installed;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            int type = intent.getIntExtra(EXTRA_TYPE, PayReq.TYPE);
            BaseResp resp;
            if (type == PayReq.TYPE) {
                PayResp payResp = new PayResp();
                payResp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
                resp = payResp;
            } else {
                final int answerType = type;
                resp = new BaseResp() {
                    @Override
                    public int getType() {
                        return answerType;
                    }
                };
            }
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
            resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResp(resp);
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!installed) {
                Log.i(TAG, "sendReq type " + req.getType() + " for " + appId + ": WeChat is not installed");
                return false;
            }
            // Any request is recorded, even a PayReq with empty fields, which the real SDK's
            // argument check would refuse.
            lastRequest = req;
            Log.i(TAG, "sendReq type " + req.getType() + " for " + appId + " recorded");
            return true;
        }
    }
}
