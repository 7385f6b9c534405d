package com.zaldafen.nfc;

import android.app.Application;
import android.app.smdt.ISmdtManager;
import android.app.smdt.SmdtManager;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.base.utils.DBHelper;
import com.zaldafen.nfc.activity.MainActivity;
import com.zaldafen.nfc.faceserver.CompareResult;
import com.zaldafen.nfc.model.PersonModel;
import com.zaldafen.nfc.util.SpeakUtil;
import com.zaldafen.nfc.widget.ShowFaceInfoAdapter;
import com.zaldafen.nfc.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RestTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void smdtManagerDrivesTheBoard() throws Exception {
        ISmdtManager.Stub board = new ISmdtManager.Stub();
        ShadowServiceManager.addBinderService("smdt", ISmdtManager.class, board);
        SmdtManager smdt = SmdtManager.create(app);
        assertEquals(0, smdt.smdtSetUSBEnable(0));
        assertEquals(0, board.usbEnable);
        assertTrue(smdt.smdtSetVolume(app, 7));
        assertFalse(smdt.smdtSetVolume(app, 16));
        assertEquals(7, smdt.smdtGetVolume(app));
        smdt.setRotation("90");
        assertEquals("90", board.rotation);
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
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(app), 0);
        adapter.bindViewHolder(holder, 0);
        TextView result = holder.itemView.findViewById(R.id.tv_result);
        assertEquals("张三", ((TextView) holder.itemView.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("验证成功", result.getText().toString());
        adapter.bindViewHolder(holder, 1);
        assertEquals("验证失败", result.getText().toString());
    }

    @Test
    public void speechParamsNeedTheOfflineModels() throws IOException {
        assertNull(SpeakUtil.createOfflineResource("M", app));
        File dir = new File(app.getFilesDir(), "tts");
        dir.mkdirs();
        new File(dir, "text.dat").createNewFile();
        new File(dir, "speech_M.dat").createNewFile();
        Map<String, String> params = SpeakUtil.getParams(app);
        assertEquals(Arrays.asList("4", "9", "5", "5", new File(dir, "speech_M.dat").getPath()),
                Arrays.asList(params.get("speaker"), params.get("volume"), params.get("speed"),
                        params.get("pitch"), params.get("speech_model_file")));
    }

    @Test
    public void wechatMessagesToastOrRelaunch() {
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
}
