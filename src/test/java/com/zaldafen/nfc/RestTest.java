/*
 * Tests single app pieces under Robolectric, one per method: the SMDT board manager over a binder
 * registered with ShadowServiceManager, the face-result adapter, the offline speech parameters,
 * WeChat entry messages, the Ethernet IP settings, the MobileWebView URL bridge and TimeUtils.
 * Each test builds its own objects from the application context; only the web test touches a
 * shared registry, NotificationCenter's default center, and it removes what it added.
 */
package com.zaldafen.nfc;

import android.app.Application;
import android.app.smdt.ISmdtManager;
import android.app.smdt.SmdtManager;
import android.content.Intent;
import android.net.IEthernetManager;
import android.net.IpConfiguration;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.base.utils.DBHelper;
import com.base.utils.TimeUtils;
import com.view.webview.MobileWebView;
import com.view.webview.notification.Notification;
import com.view.webview.notification.NotificationCenter;
import com.view.webview.notification.NotificationObserver;
import com.zaldafen.nfc.activity.MainActivity;
import com.zaldafen.nfc.faceserver.CompareResult;
import com.zaldafen.nfc.model.PersonModel;
import com.zaldafen.nfc.util.SpeakUtil;
import com.zaldafen.nfc.widget.ShowFaceInfoAdapter;
import com.zaldafen.nfc.wxapi.WXEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RestTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void smdtManagerDrivesTheBoard() throws Exception {
        // usbEnable and rotation on this Stub record what the manager passed to it, so the test
        // reads them back directly.
        ISmdtManager.Stub board = new ISmdtManager.Stub();
        ShadowServiceManager.addBinderService("smdt", ISmdtManager.class, board);
        SmdtManager smdt = SmdtManager.create(app);
        assertEquals(0, smdt.smdtSetUSBEnable(0));
        assertEquals(0, board.usbEnable);
        // 7 is accepted and 16 refused, and the read-back of 7 shows the refused call left the
        // volume unchanged.
        assertTrue(smdt.smdtSetVolume(app, 7));
        assertFalse(smdt.smdtSetVolume(app, 16));
        assertEquals(7, smdt.smdtGetVolume(app));
        smdt.setRotation("90");
        assertEquals("90", board.rotation);
        // Index 1 of the reported port list opens at 9600 baud, while /dev/ttyUSB9 must throw
        // IOException.
        assertNotNull(smdt.smdtOpenSerialPort(smdt.smdtGetSerialPorts()[1], 9600));
        try {
            smdt.smdtOpenSerialPort("/dev/ttyUSB9", 9600);
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void faceResultsShowThePersonAndVerifyAboveHalf() {
        PersonModel person = new PersonModel();
        person.setPersoncode("110101199001011234");
        person.setName("张三");
        person.setSex("男");
        DBHelper.putPersonModel(person);
        RecyclerView.Adapter adapter = new ShowFaceInfoAdapter(Arrays.asList(
                new CompareResult("110101199001011234", 0.9f, "/none.jpg"),
                new CompareResult("110101199001011234", 0.5f, "/none.jpg")), app);
        // Created on a plain FrameLayout parent, then bound at each position in turn so the same
        // views show both results.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(app), 0);
        adapter.bindViewHolder(holder, 0);
        TextView result = holder.itemView.findViewById(R.id.tv_result);
        assertEquals("张三", ((TextView) holder.itemView.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("验证成功", result.getText().toString());
        // 0.9 reads as verified and exactly 0.5 as failed, so a score must be strictly above 0.5
        // to pass.
        adapter.bindViewHolder(holder, 1);
        assertEquals("验证失败", result.getText().toString());
    }

    @Test
    public void speechParamsNeedTheOfflineModels() throws IOException {
        // Before any model file exists under filesDir/tts, no offline resource is made.
        assertNull(SpeakUtil.createOfflineResource("M", app));
        File dir = new File(app.getFilesDir(), "tts");
        dir.mkdirs();
        // Empty files are enough for getParams to pick the model up by path.
        new File(dir, "text.dat").createNewFile();
        new File(dir, "speech_M.dat").createNewFile();
        Map<String, String> params = SpeakUtil.getParams(app);
        // Compared in the order speaker, volume, speed, pitch, then the model file's full path.
        assertEquals(Arrays.asList("4", "9", "5", "5", new File(dir, "speech_M.dat").getPath()),
                Arrays.asList(params.get("speaker"), params.get("volume"), params.get("speed"),
                        params.get("pitch"), params.get("speech_model_file")));
    }

    @Test
    public void wechatMessagesToastOrRelaunch() {
        // A show message displays its text as a toast; a get message below starts MainActivity
        // instead.
        ActivityController<WXEntryActivity> show = Robolectric.buildActivity(WXEntryActivity.class,
                WechatHandlerActivity.messageIntent(app, WXEntryActivity.class, "show", "来自微信")).setup();
        assertEquals("来自微信", ShadowToast.getTextOfLatestToast());
        show.destroy();
        ActivityController<WXEntryActivity> get = Robolectric.buildActivity(WXEntryActivity.class,
                WechatHandlerActivity.messageIntent(app, WXEntryActivity.class, "get", null)).setup();
        Intent started = shadowOf(get.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        get.destroy();
    }

    @Test
    public void smdtSetsAPrefixNetmaskAndReadsTheEthernetIPv4Address() throws Exception {
        // One-slot array so the anonymous proxy target can hand back the configuration it
        // receives.
        IpConfiguration[] set = new IpConfiguration[1];
        ShadowServiceManager.addBinderService("ethernet", IEthernetManager.class, ReflectionHelpers.createDelegatingProxy(
                IEthernetManager.class, new Object() {
                    public void setConfiguration(String iface, IpConfiguration config) {
                        set[0] = config;
                    }
                }));
        ShadowServiceManager.addBinderService("smdt", ISmdtManager.class, new ISmdtManager.Stub());
        SmdtManager smdt = SmdtManager.create(app);
        // The netmask is given as the prefix string 24, and the stored configuration must carry
        // prefix length 24.
        smdt.smdtSetEthIPAddress("192.168.1.20", "24", "192.168.1.1", "192.168.1.1");
        assertEquals(24, set[0].getStaticIpConfiguration().getIpAddress().getPrefixLength());
        String ip = smdt.smdtGetEthIPAddress();
        NetworkInterface eth = NetworkInterface.getByName("eth0");
        // Holds when the host has no eth0 and the read address is null, or when it is IPv4 (no
        // colon) and one of eth0's addresses; the address doubles as the failure message.
        assertTrue(ip, eth == null ? ip == null : !ip.contains(":")
                && Collections.list(eth.getInetAddresses()).contains(InetAddress.getByName(ip)));
    }

    @Test
    public void mobileWebViewRunsActionsWithoutQueryAndNotifiesEveryObserver() throws Exception {
        MobileWebView web = new MobileWebView(app);
        WebViewClient client = shadowOf(web).getWebViewClient();
        JSONObject[] called = new JSONObject[1];
        web.listen(new MobileWebView.Action("m_close") {
            @Override
            public void onCall(JSONObject params) {
                called[0] = params;
            }
        });
        // A URL with no query still runs the action, handing it an empty JSONObject.
        client.onLoadResource(web, "http://mobileweb/m_close");
        assertEquals(0, called[0].length());

        // Registered before the web view, this observer removes itself while being notified; the
        // web view must still receive done.
        NotificationCenter.defaultCenter().addObserver("done", new NotificationObserver() {
            @Override
            public void onReceiveNotification(Notification notification) {
                NotificationCenter.defaultCenter().removeObserver(this);
            }
        });
        // The listener URL registers the web view for done, then the notification URL posts done.
        client.onLoadResource(web, "http://mobileweb/m_notification_listener?" + URLEncoder.encode("{\"name\":\"done\"}", "UTF-8"));
        client.onLoadResource(web, "http://mobileweb/m_notification?" + URLEncoder.encode("{\"name\":\"done\",\"data\":\"null\"}", "UTF-8"));
        // On receipt the web view loads JavaScript that calls HHX.Notification with the name.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("HHX.Notification(\"done\")"));
        NotificationCenter.defaultCenter().removeObserver(web);
    }

    @Test
    public void timeUtilsShowHundredthsAndSurviveOtherDateFormats() {
        // Milliseconds are cut to hundredths, not rounded: 1005 keeps .00 and 1050 gives .05.
        assertEquals("00:00:01.00", TimeUtils.getTimeHMSMs(1005));
        assertEquals("00:00:01.05", TimeUtils.getTimeHMSMs(1050));
        // A slash-separated date is not parsed and yields 0 instead of throwing.
        assertEquals(0, TimeUtils.dateToStamp("2020/01/01"));
        assertFalse(TimeUtils.isDateOneBigger("2020-01-02", "2020-01-01"));
    }
}
