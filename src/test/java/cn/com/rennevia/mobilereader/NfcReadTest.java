/*
 * Reads a loaded card through NFCReaderHelper from the intent that a tap produces. It checks the
 * parsed person fields, both photo decodings and the card UID. It also checks that a card removed
 * partway through or an unreachable server ends in null and a posted message. Each message object
 * the helper posts is collected in shown, and the tests wait on that list.
 */
package cn.com.rennevia.mobilereader;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.base.utils.DBHelper;
import com.zaldafen.nfc.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.reader.IdCard;
import standin.reader.ReaderServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class NfcReadTest {
    private final List<Object> shown = new ArrayList<>();
    private ReaderServer server;
    private NFCReaderHelper helper;

    @Before
    public void setUp() throws Exception {
        server = ReaderServer.start();
        DBHelper.putStringData(DBHelper.KEY_SITE, "nfc.server.example:9080");
        // The handler only records message objects, so the tests wait for the text the helper
        // reports rather than inspect its state.
        helper = new NFCReaderHelper(RuntimeEnvironment.getApplication(),
                new Handler(Looper.getMainLooper(), m -> shown.add(m.obj)), "key", "secret", false);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        IdCard.present = null;
    }

    @Test
    public void readsThePersonOnTheCard() throws Exception {
        Intent intent = IdCard.load().tap();
        String raw = helper.readCardWithIntent(intent);
        UserInfo u = helper.parsePersonInfo(raw);
        assertEquals("张晓明 男 汉 19900307 北京市东城区景山前街4号 110101199003071233 北京市公安局东城分局 20150601-20350601",
                u.name + " " + u.sex + " " + u.nation + " " + u.brithday + " " + u.address + " " + u.id + " "
                        + u.issue + " " + u.exper + "-" + u.exper2);
        Bitmap file = helper.decodeImagexxx(raw), rgb = NFCReaderHelper.decodeImagexxxNewBit(raw);
        // The file-based decoding and the static RGB decoding must both give a 102x126 bitmap.
        assertEquals("102x126 102x126", file.getWidth() + "x" + file.getHeight() + " " + rgb.getWidth() + "x"
                + rgb.getHeight());
        assertEquals("5A3C7E01", helper.readCardUUId(intent));
        Screens.waitFor(() -> shown.contains("读卡成功"));
    }

    @Test
    public void cardTakenAwayAndServerDownEndInMessages() throws Exception {
        IdCard card = IdCard.load();
        Intent intent = card.tap();
        // The card stops answering after three exchanges, so the read fails partway through and
        // returns null.
        card.takeAwayAfter(3);
        assertNull(helper.readCardWithIntent(intent));
        // The site is pointed at port 9 on the same host, so the second read cannot reach the
        // server and must also return null with the timeout message.
        DBHelper.putStringData(DBHelper.KEY_SITE, "nfc.server.example:9");
        assertNull(helper.readCardWithIntent(card.tap()));
        Screens.waitFor(() -> shown.contains("读取失败5") && shown.contains("网络连接超时，请检查网络"));
    }
}
