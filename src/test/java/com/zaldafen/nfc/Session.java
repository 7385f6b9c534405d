package com.zaldafen.nfc;

import com.alibaba.fastjson.JSON;
import com.base.BaseInfo;
import com.base.utils.net.NetHelper;
import com.base.utils.net.NetRequestCallBack;
import com.base.utils.net.NetRequestInfo;
import com.base.utils.net.NetResponseInfo;
import com.zaldafen.nfc.model.Order;
import com.zaldafen.nfc.model.User;

import java.util.function.Consumer;

import standin.api.ApiServer;

/** Test set-up for the account screens: the API stand-in with a user logged in through the app's own calls. */
public final class Session {
    private Session() {
    }

    public static ApiServer start(String phone) throws Exception {
        ApiServer api = ApiServer.start(ApiServer.PORT);
        // Requesting a code first makes the server issue one, which lastCode then reads back.
        call(cb -> NetHelper.getInstance().doLoginCode(phone, cb));
        NetResponseInfo user = call(cb -> NetHelper.getInstance().doLoginVerify(phone, api.lastCode(phone), cb));
        // The logged-in user comes from the data of the verify reply.
        BaseInfo.setMe(JSON.parseObject(user.getDataObj().toString(), User.class));
        return api;
    }

    /** Stops the stand-in and logs out, so later tests start without a token. */
    public static void stop(ApiServer api) {
        api.stop();
        BaseInfo.doExitLogin();
    }

    /** Makes the request and waits for its reply, whichever callback gets it. */
    public static NetResponseInfo call(Consumer<NetRequestCallBack> request) {
        // A one-slot array, because the callbacks cannot assign a local. All three callbacks fill
        // it, so error replies return instead of timing out.
        NetResponseInfo[] reply = new NetResponseInfo[1];
        request.accept(new NetRequestCallBack() {
            public void onSuccess(NetRequestInfo q, NetResponseInfo r) { reply[0] = r; }
            public void onError(NetRequestInfo q, NetResponseInfo r) { reply[0] = r; }
            public void onFailure(NetRequestInfo q, NetResponseInfo r) { reply[0] = r; }
        });
        // Throws AssertionError if no reply arrives within waitFor's 10 s.
        Screens.waitFor(() -> reply[0] != null);
        return reply[0];
    }

    /** An unpaid order for a good, made through the app's getOrderCode. */
    public static Order order(String goodId) {
        return JSON.parseObject(call(cb -> NetHelper.getInstance().getOrderCode(goodId, null, null, "1", null, cb))
                .getDataObj().toString(), Order.class);
    }

    public static Order detail(String orderCode) {
        return JSON.parseObject(call(cb -> NetHelper.getInstance().getOrderDetail(orderCode, cb))
                .getDataObj().toString(), Order.class);
    }
}
