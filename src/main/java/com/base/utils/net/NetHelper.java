package com.base.utils.net;

import com.base.BaseData;
import com.base.BaseInfo;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 应用服务器接口。每个请求都是 POST 表单到 BaseData.URL_REQUEST + 接口路径，已登录时附带 token 参数；
 * 应答 {"code":0,"message":"...","data":...}：code 0 → onSuccess，其他 → onError，网络错误 → onFailure。
 */
public class NetHelper {

    private static final NetHelper INSTANCE = new NetHelper();

    public static NetHelper getInstance() {
        return INSTANCE;
    }

    /** 系统配置：data 为 [{key, value}] */
    public void getSysConfig(NetRequestCallBack cb) {
        post("/api/sys/config", cb);
    }

    /** 发送短信验证码 */
    public void doLoginCode(String phone, NetRequestCallBack cb) {
        post("/api/login/code", cb, "phone", phone);
    }

    /** 验证码登录：data 为用户 */
    public void doLoginVerify(String phone, String code, NetRequestCallBack cb) {
        post("/api/login/verify", cb, "phone", phone, "code", code);
    }

    /** 第三方登录：data.isBindPhone 为 1 时 data 为用户 */
    public void doLogin3rd(String type, String openId, NetRequestCallBack cb) {
        post("/api/login/3rd", cb, "type", type, "open_id", openId);
    }

    /** 第三方账号绑定手机：校验验证码后 data 为用户 */
    public void doBindPhone(String type, String openId, String phone, String code, NetRequestCallBack cb) {
        post("/api/login/bind", cb, "type", type, "open_id", openId, "phone", phone, "code", code);
    }

    /** key 授权：应答顶层 memo 为到期时间（毫秒） */
    public void doAuth(NetRequestCallBack cb) {
        post("/api/auth", cb);
    }

    public void doFeedback(String title, String content, NetRequestCallBack cb) {
        post("/api/feedback", cb, "title", title, "content", content);
    }

    public void doCheckVersion(NetRequestCallBack cb) {
        post("/api/version/check", cb, "version_code", String.valueOf(BaseInfo.version_code));
    }

    public void getUserInfo(NetRequestCallBack cb) {
        post("/api/user/info", cb);
    }

    /** 绑定蓝牙读卡器：mac 为 12 位十六进制，data 为用户 */
    public void doBindDevice(String mac, NetRequestCallBack cb) {
        post("/api/user/bind_device", cb, "bluetooth_mac", mac);
    }

    public void getWalletInfo(NetRequestCallBack cb) {
        post("/api/wallet/info", cb);
    }

    public void getOrderCode(String goodId, String orderName, String money, String amount, String orderType,
                             NetRequestCallBack cb) {
        post("/api/order/create", cb, "good_id", goodId, "order_name", orderName, "money", money,
                "amount", amount, "order_type", orderType);
    }

    public void getRechargeList(NetRequestCallBack cb) {
        post("/api/recharge/list", cb);
    }

    /** channel: "wx" 或 "alipay" */
    public void getPayInfo(String orderCode, String channel, NetRequestCallBack cb) {
        post("/api/order/pay", cb, "order_code", orderCode, "channel", channel);
    }

    public void getOrderDetail(String orderCode, NetRequestCallBack cb) {
        post("/api/order/detail", cb, "order_code", orderCode);
    }

    /** status: "0" 待支付, "1" 已支付, "2" 已取消 */
    public void getOrderList(String status, NetRequestCallBack cb) {
        post("/api/order/list", cb, "status", status);
    }

    public void getMsgList(NetRequestCallBack cb) {
        post("/api/msg/list", cb);
    }

    /** 本账户的核验记录 */
    public void getApiDataList(NetRequestCallBack cb) {
        post("/api/apidata/list", cb);
    }

    /** NFC 读卡计费：data 为钱包 */
    public void readCard(String personcode, NetRequestCallBack cb) {
        post("/api/card/read", cb, "personcode", personcode);
    }

    /** OCR 识别计费：data 为钱包 */
    public void ocrReadCard(String personcode, NetRequestCallBack cb) {
        post("/api/card/ocr_read", cb, "personcode", personcode);
    }

    /** 身份证照片识别 */
    public void verifyIdOcr(File file, NetRequestCallBack cb) {
        NetUploadHelper.getInstance().upload(request("/api/verify/id_ocr", new String[0], "image", file), cb);
    }

    public void verifyIdName(String idCard, String name, NetRequestCallBack cb) {
        post("/api/verify/id_name", cb, "id_card", idCard, "name", name);
    }

    public void verifyIdNamePhone(String idCard, String name, String phone, NetRequestCallBack cb) {
        post("/api/verify/id_name_phone", cb, "id_card", idCard, "name", name, "phone", phone);
    }

    public void verifyIdNamePhoneBankcard(String idCard, String name, String phone, String bankId,
                                          NetRequestCallBack cb) {
        post("/api/verify/id_name_phone_bank", cb, "id_card", idCard, "name", name, "phone", phone,
                "bank_id", bankId);
    }

    public void verifyIdNameFace(String idCard, String name, String photoBase64, NetRequestCallBack cb) {
        post("/api/verify/id_name_face", cb, "id_card", idCard, "name", name, "photo", photoBase64);
    }

    public void verifyCrackCredit(String idCard, String name, NetRequestCallBack cb) {
        post("/api/verify/crack_credit", cb, "id_card", idCard, "name", name);
    }

    public void verifyMulti(String idCard, String name, NetRequestCallBack cb) {
        post("/api/verify/multi", cb, "id_card", idCard, "name", name);
    }

    private void post(String path, NetRequestCallBack cb, String... keyValues) {
        NetTask.start(request(path, keyValues, null, null), null, cb, null);
    }

    /** keyValues: 参数名、值交替；值为 null 的参数不发送 */
    private NetRequestInfo request(String path, String[] keyValues, String fileKey, File file) {
        Map<String, String> params = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                params.put(keyValues[i], keyValues[i + 1]);
            }
        }
        String token = BaseInfo.getPp_token();
        if (token != null && token.length() > 0) {
            params.put("token", token);
        }
        return new NetRequestInfo(BaseData.URL_REQUEST + path, params, fileKey, file);
    }
}
