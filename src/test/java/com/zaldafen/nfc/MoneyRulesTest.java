/*
 * Checks payment, settings and device binding against a logged-in Session backed by ApiServer,
 * with PayTask and WXAPIFactory answering payment requests from the test. AccountTest's open
 * builds a screen, and its next fetches the intent a screen started. The After hook stops the
 * session and resets both payment classes, so answers queued in one test do not reach the next.
 */
package com.zaldafen.nfc;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.base.utils.DBHelper;
import com.base.utils.net.NetHelper;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zaldafen.nfc.activity.BindDeviceActivity;
import com.zaldafen.nfc.activity.OrderActivity;
import com.zaldafen.nfc.activity.OrderFinishActivity;
import com.zaldafen.nfc.activity.SettingActivity;
import com.zaldafen.nfc.model.Order;
import com.zaldafen.nfc.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.api.ApiServer;

import static com.zaldafen.nfc.AccountTest.next;
import static com.zaldafen.nfc.AccountTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rules the money and settings jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class MoneyRulesTest {
    private ApiServer api;

    @After
    public void stop() {
        Session.stop(api);
        PayTask.reset();
        WXAPIFactory.reset();
    }

    @Test
    public void eachPaymentChannelsResultNamesItsOwnMethod() throws Exception {
        api = Session.start("13700000001");
        Order order = Session.order("4");
        OrderActivity o = open(OrderActivity.class, new Intent().putExtra("order", order));
        // Queues the Alipay answer with status "9000" for the next pay call, which the order
        // screen treats as paid.
        PayTask.answerNext("9000", "", "");
        o.findViewById(R.id.rb_alipay).performClick();
        o.findViewById(R.id.btn_submit).performClick();
        assertTrue(Screens.texts(open(OrderFinishActivity.class, next(o, OrderFinishActivity.class))).contains("支付宝支付"));
        // WeChat has to be reported as installed before the WeChat payment proceeds.
        WXAPIFactory.setInstalled(true);
        o.findViewById(R.id.rb_wechat).performClick();
        o.findViewById(R.id.btn_submit).performClick();
        Screens.waitFor(() -> WXAPIFactory.getLastRequest() != null);
        // The prepay ID sent to WeChat is "wx" followed by the order code.
        assertEquals("wx" + order.getOrder_code(), ((PayReq) WXAPIFactory.getLastRequest()).prepayId);
        // Result code 0 gives the "支付成功" (paid) toast and leads to a finish page that names
        // WeChat.
        WXPayEntryActivity wx = open(WXPayEntryActivity.class, WXAPIFactory.answerIntent(o, WXPayEntryActivity.class, 0, "t1"));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Screens.texts(open(OrderFinishActivity.class, next(wx, OrderFinishActivity.class))).contains("微信支付"));
        // Result code -2 gives the "支付已取消" (cancelled) toast.
        open(WXPayEntryActivity.class, WXAPIFactory.answerIntent(o, WXPayEntryActivity.class, -2, "t2"));
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsShowAndUseWhatIsStoredNow() throws Exception {
        api = Session.start("13700000002");
        // The light setting is stored as true before the screen opens, so one tap must turn it
        // off.
        DBHelper.putBooleanData("is_open_light", true);
        SettingActivity s = open(SettingActivity.class, new Intent());
        s.findViewById(R.id.layout_is_open_light).performClick();
        assertFalse(DBHelper.getBooleanData("is_open_light", true));
        // The service number changes after the screen opened, and the dial intent carries the new
        // one, so the screen reads it when tapped.
        DBHelper.putStringData("phone_service", "400-111-2222");
        shadowOf(s.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        s.findViewById(R.id.layout_service_tel).performClick();
        assertEquals("tel:400-111-2222", next(s, Intent.ACTION_DIAL).getDataString());
    }

    @Test
    public void bindDeviceSendsTheMacAndTheAccountKeepsIt() throws Exception {
        api = Session.start("13700000003");
        BindDeviceActivity b = open(BindDeviceActivity.class, new Intent());
        // The MAC is entered in lowercase with colons; the account is expected to keep
        // "AABBCCDDEE0F", upper-cased and without separators.
        b.<EditText>findViewById(R.id.edt_mac).setText("aa:bb:cc:dd:ee:0f");
        b.findViewById(R.id.btn_bind).performClick();
        Screens.waitFor(b::isFinishing);
        // The stored MAC is read back from the server's user info, not from the screen.
        assertEquals("AABBCCDDEE0F", Session.call(cb -> NetHelper.getInstance().getUserInfo(cb)).getDataObj().optString("bluetooth_mac"));
        BindDeviceActivity again = open(BindDeviceActivity.class, new Intent());
        // A reopened screen fills the field with the MAC stored on the account.
        Screens.waitFor(() -> again.<EditText>findViewById(R.id.edt_mac).getText().toString().equals("AABBCCDDEE0F"));
    }
}
