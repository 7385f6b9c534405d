/*
 * Robolectric tests that drive the wallet, recharge, payment, order-list and recharge-history
 * screens against an ApiServer that each test gets from Session.start with its own phone number.
 * Tests first seed server state with Session.order, api.notifyPaid or api.endPayWindow, then open
 * screens through AccountTest.open and follow launches with AccountTest.next. Assertions cover
 * both the views and the server's records, read back through Session.detail, Session.call or
 * api.calls. The static helpers row and pull wait on a RecyclerView's first row and simulate a
 * pull-to-refresh drag. The server handle lives in a field so the @After method can pass it to
 * Session.stop.
 */
package com.zaldafen.nfc;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zaldafen.nfc.activity.MainActivity;
import com.zaldafen.nfc.activity.OrderActivity;
import com.zaldafen.nfc.activity.OrderDetailActivity;
import com.zaldafen.nfc.activity.OrderFinishActivity;
import com.zaldafen.nfc.activity.OrderListActivity;
import com.zaldafen.nfc.activity.RechargeActivity;
import com.zaldafen.nfc.activity.RechargeListActivity;
import com.zaldafen.nfc.activity.SignListActivity;
import com.zaldafen.nfc.activity.WalletActivity;
import com.zaldafen.nfc.fragment.MoneyFragment;
import com.zaldafen.nfc.fragment.OrderCancelFragment;
import com.zaldafen.nfc.fragment.OrderFinishFragment;
import com.zaldafen.nfc.fragment.OrderNotPayFragment;
import com.zaldafen.nfc.model.Order;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.api.ApiServer;

import static com.zaldafen.nfc.AccountTest.next;
import static com.zaldafen.nfc.AccountTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wallet, recharge, payment, order lists and recharge history. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {
    /**
     * Assigned at the start of each test and read by stop(), so every test must set it before
     * anything can fail.
     */
    private ApiServer api;

    @After
    public void stop() {
        Session.stop(api);
    }

    /** The text of a view in the first row of a list. */
    static String row(View list, int id) {
        RecyclerView rv = (RecyclerView) list;
        // Both conditions are needed: the adapter can already hold items before the RecyclerView
        // has laid out a child, and getChildAt(0) would then return null.
        Screens.waitFor(() -> rv.getAdapter().getItemCount() > 0 && rv.getChildCount() > 0);
        // The first laid-out child is the top visible row, and the view with the given id inside
        // it must be a TextView.
        return ((TextView) rv.getChildAt(0).findViewById(id)).getText().toString();
    }

    /** Pulls the list down with a finger, far enough to refresh, then lets 3 s pass in 10 ms steps (the header springs back). */
    static void pull(View ptr) {
        // All events share this one timestamp, so the gesture carries no elapsed time. Only the
        // distance moved counts.
        long t = SystemClock.uptimeMillis();
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // Eighteen moves, from y 60 to 910 in steps of 50, after a down at y 10. That is a 900 px
        // drag.
        for (int y = 60; y <= 910; y += 50) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 910, 0));
        // 300 steps of 10 ms make the 3 s. Each step runs at most one queued main-looper task, so
        // animation frames interleave with the clock.
        for (int i = 0; i < 300; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    @Test
    public void walletShowsTheServersBalancesAndItsRowsOpenTheirScreens() throws Exception {
        api = Session.start("13900000001");
        // The server holds an order marked paid before the wallet opens.
        api.notifyPaid(Session.order("4").getOrder_code(), "2");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MoneyFragment.getInstance().getView().findViewById(R.id.tv_wallet).performClick();
        WalletActivity w = open(WalletActivity.class, next(main.get(), WalletActivity.class));
        // The balance text carries a leading space. The wait polls until the server's reply has
        // been shown.
        Screens.waitFor(() -> w.tv_wallet_money.getText().toString().equals(" 10"));
        assertEquals("普通用户", w.tv_account_type.getText().toString());
        assertEquals(View.GONE, w.layout_red_packet.getVisibility());
        // rows and screens are parallel arrays: clicking rows[i] must start screens[i], so the two
        // must stay the same length and order.
        int[] rows = {R.id.layout_vip, R.id.layout_recharge, R.id.layout_order_list, R.id.layout_read_record};
        Class<?>[] screens = {RechargeActivity.class, RechargeListActivity.class, OrderListActivity.class, SignListActivity.class};
        for (int i = 0; i < rows.length; i++) {
            w.findViewById(rows[i]).performClick();
            next(w, screens[i]);
        }
        main.destroy();
    }

    @Test
    public void rechargeCreatesAnOrderForTheChosenOptionOnly() throws Exception {
        api = Session.start("13900000002");
        RechargeActivity r = open(RechargeActivity.class, new Intent());
        // Submitting before any option is picked must create no order. The order-list count and
        // the null check at the end confirm this.
        r.findViewById(R.id.btn_order_submit).performClick();
        r.findViewById(R.id.rb_recharge_20).performClick();
        assertTrue(Screens.texts(r).contains("20"));
        r.findViewById(R.id.btn_order_submit).performClick();
        Intent pay = next(r, OrderActivity.class);
        Order order = (Order) pay.getSerializableExtra("order");
        assertEquals("20元充值", order.getOrder_name());
        // Status type "0" is the server's unpaid state. It matches the status used for the unpaid
        // list query below.
        assertEquals("0", Session.detail(order.getOrder_code()).getStatus_type());
        // Exactly one unpaid order exists, so the first submit created nothing on the server.
        assertEquals(1, Session.call(cb -> com.base.utils.net.NetHelper.getInstance().getOrderList("0", cb)).getDataArr().length());
        // next already took the OrderActivity launch, so any further started activity would mean a
        // second launch.
        assertNull(shadowOf(r).getNextStartedActivity());
    }

    @Test
    public void paymentStaysUnpaidUntilTheProviderSaysSoThenShowsTheResult() throws Exception {
        api = Session.start("13900000003");
        // Order option "6" is the one the detail screen later shows as "50元充值".
        Order order = Session.order("6");
        Intent intent = new Intent().putExtra("order", order);
        ActivityController<OrderActivity> pay = Robolectric.buildActivity(OrderActivity.class, intent).setup();
        OrderActivity o = pay.get();
        o.findViewById(R.id.rb_wechat).performClick();
        o.findViewById(R.id.btn_submit).performClick();
        // The first payment option, rb_wechat, shows a dialog rather than paying. The test expects
        // its content text to be the not-installed message.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("没有安装微信", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        o.findViewById(R.id.rb_alipay).performClick();
        o.findViewById(R.id.btn_submit).performClick();
        // Paying with rb_alipay yields a toast starting with the failure text, and the server
        // order stays unpaid (status "0").
        Screens.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("支付结果失败"));
        assertEquals("0", Session.detail(order.getOrder_code()).getStatus_type());
        // Only the server-side notification marks the order paid. The test then pauses the payment
        // screen before looking for the finish screen it starts.
        assertTrue(api.notifyPaid(order.getOrder_code(), "1"));
        pay.pause();
        OrderFinishActivity finish = open(OrderFinishActivity.class, next(o, OrderFinishActivity.class));
        assertTrue(Screens.texts(finish).contains("支付宝支付"));
        finish.findViewById(R.id.iv_check_order).performClick();
        OrderDetailActivity detail = open(OrderDetailActivity.class, next(finish, OrderDetailActivity.class));
        // The detail screen loads asynchronously, so the test waits for the order code before
        // checking the name, the payment way and the creation time.
        Screens.waitFor(() -> Screens.texts(detail).contains(order.getOrder_code()));
        assertTrue(Screens.texts(detail).contains("50元充值"));
        assertTrue(Screens.texts(detail).contains("支付宝"));
        assertTrue(Screens.texts(detail).contains(order.getCreate_time()));
        pay.destroy();
    }

    @Test
    public void orderTabsListUnpaidFinishedAndCancelledOrders() throws Exception {
        api = Session.start("13900000004");
        Order unpaid = Session.order("4");
        // Setup for the three tabs: option "4" stays unpaid, "8" is paid and lands in the finished
        // tab, and "9" has its pay window ended and lands in the cancelled tab.
        api.notifyPaid(Session.order("8").getOrder_code(), "2");
        api.endPayWindow(Session.order("9").getOrder_code());
        ActivityController<OrderListActivity> list = Robolectric.buildActivity(OrderListActivity.class).setup();
        // Each tab fragment is reached through its getInstance() and has its own list with the
        // same id.
        View notPay = OrderNotPayFragment.getInstance().getView().findViewById(R.id.rv_person_list);
        assertEquals("10元充值", row(notPay, R.id.tv_order_name));
        assertEquals("NFC读卡包月服务", row(OrderFinishFragment.getInstance().getView().findViewById(R.id.rv_person_list), R.id.tv_order_name));
        assertEquals("NFC读卡包年服务", row(OrderCancelFragment.getInstance().getView().findViewById(R.id.rv_person_list), R.id.tv_order_name));
        // The same row view is reused for the pay-button click and the row click. Each click is
        // expected to carry the unpaid order's code.
        View first = ((RecyclerView) notPay).getChildAt(0);
        first.findViewById(R.id.btn_pay).performClick();
        Intent pay = next(list.get(), OrderActivity.class);
        assertEquals(unpaid.getOrder_code(), ((Order) pay.getSerializableExtra("order")).getOrder_code());
        first.performClick();
        assertEquals(unpaid.getOrder_code(), next(list.get(), OrderDetailActivity.class).getStringExtra("order_code"));
        View ptr = OrderNotPayFragment.getInstance().getView().findViewById(R.id.ptrFrame);
        // Holding the server object's monitor keeps its replies from being sent, so both refreshes
        // are issued while the first is still pending. Until then the list still shows the single
        // unpaid row.
        synchronized (api) { // two pulls before the first reply
            pull(ptr);
            assertEquals(1, ((RecyclerView) notPay).getAdapter().getItemCount());
            pull(ptr);
        }
        // The test expects exactly five calls to the order-list endpoint by this point, including
        // the two pulls.
        Screens.waitFor(() -> api.calls("/api/order/list") == 5);
        // The sleep and the always-true wait let late replies come back and be handled. Only then
        // is the row count checked, which must still be 1, so the two refreshes must not add
        // duplicate rows.
        Thread.sleep(300);
        Screens.waitFor(() -> true);
        assertEquals(1, ((RecyclerView) notPay).getAdapter().getItemCount());
        list.destroy();
    }

    @Test
    public void rechargeHistoryListsPaidRechargesOnly() throws Exception {
        api = Session.start("13900000005");
        // Option "7" is a paid recharge and "8" is a paid service order. Option "5" below stays
        // unpaid, so only the first belongs in the history.
        api.notifyPaid(Session.order("7").getOrder_code(), "1");
        api.notifyPaid(Session.order("8").getOrder_code(), "1");
        Session.order("5");
        RechargeListActivity r = open(RechargeListActivity.class, new Intent());
        RecyclerView rv = r.findViewById(R.id.rv_recharge_list);
        assertEquals("100元充值", row(rv, R.id.tv_order_name));
        // One row proves that both the paid non-recharge order and the unpaid recharge are left
        // out.
        assertEquals(1, rv.getAdapter().getItemCount());
    }
}
