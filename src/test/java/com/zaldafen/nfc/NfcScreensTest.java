/*
 * Robolectric tests of the NFC ID-card reading screens reached from the main screen. Each test
 * runs with NFC switched on, an ApiServer account with a balance of 10, and a ReaderServer whose
 * port is stored as the site. setUp clears the sign-record and person tables, hooks MediaPlayer
 * creation and builds MainActivity. open then clicks an entry, builds whatever activity it started
 * and waits for the balance text. tap delivers a card intent built from stubs/data/idcard.json,
 * optionally with one field replaced, between pause and resume. Every controller opened is kept in
 * a list so tearDown can destroy it before stopping the servers and resetting static state.
 */
package com.zaldafen.nfc;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.base.BaseInfo;
import com.base.utils.DBHelper;
import com.zaldafen.nfc.activity.MainActivity;
import com.zaldafen.nfc.activity.PicCompareActivity;
import com.zaldafen.nfc.activity.PrintPreviewViewActivity;
import com.zaldafen.nfc.activity.RechargeActivity;
import com.zaldafen.nfc.activity.SetBankActivity;
import com.zaldafen.nfc.activity.TestNFC;
import com.zaldafen.nfc.model.PersonModel;
import com.zaldafen.nfc.model.SignRecordModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import jxl.Workbook;
import standin.api.ApiServer;
import standin.reader.IdCard;
import standin.reader.ReaderServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The NFC reading screens opened from the home tab, reading the stand-in ID card through the decoding server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NfcScreensTest {
    /**
     * ID is the number that the JSON card file is expected to hold. tap waits for the screen to
     * show that file's id field.
     */
    private static final String PHONE = "13800138000", ID = "110101199003071233";
    private ApiServer api;
    private ReaderServer reader;
    private ActivityController<MainActivity> main;
    /**
     * Every controller built by a test is added here, so tearDown destroys it even after a failed
     * assertion.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Filled by the create listener in setUp. The blacklist test reads the last entry, which is
     * the most recently created player.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        RecordsTest.dirs();
        // Emptying both tables makes counts such as one sign record after one read exact.
        DBHelper.getDbInstance().delete(SignRecordModel.class);
        DBHelper.getDbInstance().delete(PersonModel.class);
        // Each media source reports a 500 ms duration, so players can be prepared and started
        // under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // The hardware flag, the system feature and the enabled adapter are all set, so the
        // screens take the NFC path. One test clears the hardware flag temporarily.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        api = ApiServer.start(ApiServer.PORT);
        reader = ReaderServer.start();
        // The screens reach the card-decoding server through the stored site value, pointed here
        // at the ReaderServer's port.
        DBHelper.putStringData(DBHelper.KEY_SITE, "nfc.server.example:" + ReaderServer.PORT);
        // The token belongs to an account with balance "10". The reading screen shows this as "
        // 10元  红包：0元".
        BaseInfo.setPp_token(api.account(PHONE, "10"));
        // A static reference left from an earlier test is cleared before a fresh main screen is
        // built.
        MainActivity.instance = null;
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> c : opened) {
            c.destroy();
        }
        main.destroy();
        api.stop();
        reader.stop();
        // IdCard.present and the login are static and outlive the test, so both are reset here.
        IdCard.present = null;
        BaseInfo.doExitLogin();
        RecordsTest.dirs();
    }

    /** Taps the home-tab entry and starts the screen it opens; waits for the wallet. */
    private ActivityController<? extends Activity> open(String entry, int money) throws Exception {
        return open(find(main.get(), entry), money);
    }

    private ActivityController<? extends Activity> open(View entry, int money) throws Exception {
        // Clearing the queue first ensures the intent read back is the one this click started.
        shadowOf(main.get()).clearNextStartedActivities();
        entry.performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        ActivityController<? extends Activity> c = Robolectric.buildActivity(type, next).setup();
        opened.add(c);
        // money is the id of a TextView on the opened screen. Non-empty text there means the
        // balance reply has arrived.
        Screens.waitFor(() -> text(c.get(), money).length() > 0);
        return c;
    }

    private static View find(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText also matches substrings, regardless of case, so the exact comparison
        // below picks the entry whose whole text is the label. No exact match fails with the label
        // as the message.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (((TextView) v).getText().toString().equals(text)) {
                return v;
            }
        }
        throw new AssertionError(text);
    }

    /** Clicks and lets ButterKnife's debouncing re-enable clicks. */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling the main looper runs the queued re-enable, so the next click in a test is not
        // swallowed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Holds the stand-in card to the phone and waits until the screen shows its ID number. */
    private static void tap(ActivityController<? extends Activity> c, int idField) throws Exception {
        tap(c, idField, "id", ID);
    }

    /** The same with one of the card person's fields changed. */
    private static void tap(ActivityController<? extends Activity> c, int idField, String field, String value) throws Exception {
        // Each call reads a new copy of the card JSON, so a changed field affects only this tap.
        JSONObject person = JSON.parseObject(new String(Files.readAllBytes(new File("stubs/data/idcard.json").toPath()), "UTF-8"));
        person.put(field, value);
        c.pause().newIntent(new IdCard(person).tap()).resume(); // Android pauses the screen to deliver the tag
        // The wait uses the id from the changed JSON. Changing "end" therefore still waits for ID,
        // and changing "id" waits for the new number.
        Screens.waitFor(() -> text(c.get(), idField).equals(person.getString("id")));
    }

    private ActivityController<? extends Activity> read() throws Exception {
        ActivityController<? extends Activity> c = open("NFC读卡", R.id.nfc_account_money);
        tap(c, R.id.nfc_id_number);
        return c;
    }

    @Test
    public void nfcReadShowsStoresAndChargesOnce() throws Exception {
        ActivityController<? extends Activity> c = open("NFC读卡", R.id.nfc_account_money);
        // With a balance of 10 the text shows " 10元" and a packet amount of 0.
        assertEquals(" 10元  红包：0元", text(c.get(), R.id.nfc_account_money));
        tap(c, R.id.nfc_id_number);
        Activity a = c.get();
        assertEquals("张晓明 男 汉 19900307 北京市东城区景山前街4号 2015.06.01-2035.06.01 北京市公安局东城分局",
                String.join(" ", text(a, R.id.nfc_name_et), text(a, R.id.nfc_sex_et), text(a, R.id.nfc_nation_et),
                        text(a, R.id.nfc_birthday_tv), text(a, R.id.nfc_address_tv), text(a, R.id.nfc_validity_tv),
                        text(a, R.id.nfc_sign_iss_tv)));
        assertEquals("张晓明", DBHelper.getPersonModelById(ID).getName());
        assertFalse(Screens.texts(a).contains("刷卡记录"));
        // One read costs 0.5: the balance drops from 10 to 9.5.
        Screens.waitFor(() -> text(a, R.id.nfc_account_money).equals(" 9.5元  红包：0元"));
        AtomicInteger busy = new AtomicInteger();
        // Every AsyncTask is counted while it runs on the real thread pool. A count back at zero
        // then shows that the background work started by the resume below has finished.
        ShadowPausedAsyncTask.overrideExecutor(r -> {
            busy.incrementAndGet();
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> { r.run(); busy.decrementAndGet(); });
        });
        // The account is reset to 5 on the server. The pause and resume make the screen fetch it
        // again without a new card being tapped.
        BaseInfo.setPp_token(api.account(PHONE, "5"));
        c.pause().resume();
        Screens.waitFor(() -> text(a, R.id.nfc_account_money).equals(" 5元  红包：0元") && busy.get() == 0);
        assertEquals(1, DBHelper.getSignRecordModelList().size());
        // After the refetch there is still one sign record and one decoding call, so resuming
        // neither re-reads the card nor charges again.
        assertEquals(1, api.calls("/api/card/read"));
    }

    @Test
    public void emptyWalletReadsNothingAndNoNfcLeadsToOtg() throws Exception {
        BaseInfo.setPp_token(api.account(PHONE, "0"));
        ActivityController<? extends Activity> c = open("NFC读卡", R.id.nfc_account_money);
        assertEquals("当前余额为0，请充值！", ShadowToast.getTextOfLatestToast());
        // With a zero balance the screen never enables NFC dispatch for itself.
        assertNull(shadowOf(NfcAdapter.getDefaultAdapter(c.get())).getEnabledActivity());

        // The hardware flag is static, so the finally block restores it even if an assertion
        // fails.
        ShadowNfcAdapter.setNfcHardwareExists(false);
        try {
            c = Robolectric.buildActivity(c.get().getClass()).setup();
            opened.add(c);
            // Rebuilt without NFC hardware, the same screen shows a dialog. Its right button leads
            // to OTG2Activity.
            assertEquals("不支持NFC读卡 前往外设读卡", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
            assertEquals("com.zaldafen.nfc.activity.OTG2Activity", shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        } finally {
            ShadowNfcAdapter.setNfcHardwareExists(true);
        }
    }

    @Test
    public void blacklistedPersonAlarmsAndIsMarked() throws Exception {
        // The person is stored as blacklisted before the read, so the read must raise the alarm.
        RecordsTest.person("张晓明", ID, true);
        Activity a = read().get();
        assertEquals("该人员在黑名单中", ShadowToast.getTextOfLatestToast());
        // The vibrator ran for 1000 ms and the newest media player is playing.
        assertEquals(1000, shadowOf((Vibrator) a.getSystemService(Vibrator.class)).getMilliseconds());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
        assertTrue(DBHelper.getSignRecordModelList().get(0).isIs_black());
    }

    @Test
    public void personButtonsNeedAReadThenSaveToggleAndOpenTheirScreens() throws Exception {
        ActivityController<? extends Activity> c = open("NFC读卡", R.id.nfc_account_money);
        Activity a = c.get();
        // Before any read, save answers with a "read the card first" toast and compare with a "tap
        // a card" toast.
        click(a, R.id.nfc_save_btn);
        assertEquals("请先读取身份证", ShadowToast.getTextOfLatestToast());
        click(a, R.id.nfc_bidui_btn);
        assertEquals("请刷卡", ShadowToast.getTextOfLatestToast());
        tap(c, R.id.nfc_id_number);
        assertNotNull(((ImageView) a.findViewById(R.id.nfc_icon_im)).getDrawable());
        click(a, R.id.nfc_set_bank);
        Intent bank = shadowOf(a).getNextStartedActivity();
        assertEquals(SetBankActivity.class.getName(), bank.getComponent().getClassName());
        // Result code 1 with a bank name and icon mimics the bank-picker screen's reply.
        shadowOf(a).receiveResult(bank, 1, new Intent().putExtra("name", "中国工商银行").putExtra("icon", R.mipmap.bank_icbc));
        ((EditText) a.findViewById(R.id.nfc_bank_card_id_tv)).setText("6222020200000000011");
        ((EditText) a.findViewById(R.id.nfc_phone_number_tv)).setText("13900000001");
        ((EditText) a.findViewById(R.id.nfc_bz_et)).setText("常客");
        // Save stores the typed fields, and the blacklist button then marks the same person,
        // ending with a true blacklist flag.
        click(a, R.id.nfc_save_btn);
        click(a, R.id.nfc_black_btn);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        PersonModel p = DBHelper.getPersonModelById(ID);
        assertEquals("6222020200000000011 13900000001 中国工商银行 常客 true",
                String.join(" ", p.getBankCard(), p.getPhone(), p.getBankType(), p.getMemo2(), "" + p.isIs_black()));
        click(a, R.id.nfc_bidui_btn);
        // The compare screen is built from the launched intent. Its empty result text shows that
        // it found the card photo.
        ActivityController<PicCompareActivity> compare = Robolectric.buildActivity(PicCompareActivity.class, shadowOf(a).getNextStartedActivity()).setup();
        opened.add(compare);
        assertEquals("", text(compare.get(), R.id.tv_result)); // not "未找到身份证照片"
        click(a, R.id.nfc_daying_btn);
        Intent print = shadowOf(a).getNextStartedActivity();
        assertEquals(PrintPreviewViewActivity.class.getName(), print.getComponent().getClassName());
        // The print intent carries the person under "personModel" and a head image under
        // "headBitmap".
        assertEquals(ID, ((PersonModel) print.getSerializableExtra("personModel")).getPersoncode());
        assertNotNull(print.getParcelableExtra("headBitmap"));
        click(a, R.id.nfc_chongzhi_btn);
        assertEquals(RechargeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // A new person's read shows none of the last person's values; the empty bank type shows its hint.
        tap(c, R.id.nfc_id_number, "id", "110101198001010014");
        // All four fields read empty, joined as "|||".
        assertEquals("|||", String.join("|", text(a, R.id.nfc_bank_card_id_tv), text(a, R.id.nfc_phone_number_tv),
                text(a, R.id.nfc_bank_name), text(a, R.id.nfc_bz_et)));
        assertEquals("银行卡类型", "" + ((TextView) a.findViewById(R.id.nfc_bank_name)).getHint());
    }

    @Test
    public void exportWritesTheReadsToTestXlsAndSharesIt() throws Exception {
        Activity a = read().get();
        ((com.base.activity.BaseActivity) a).getRight1().performClick();
        Workbook book = Workbook.getWorkbook(new File(BaseInfo.ROOT_DIR, "excel/test.xls"));
        // Column 9 of row 1 in the first sheet holds the single read's ID number.
        assertEquals(ID, book.getSheet(0).getCell(9, 1).getContents());
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void testNfcReadsSavesImagesExportsRegistersAndSetsOwnInfo() throws Exception {
        // On the mine tab, the user header opens TestNFC, which shows its balance in tv_money.
        main.get().findViewById(R.id.rb_tab_mine).performClick();
        ActivityController<? extends Activity> c = open(main.get().findViewById(R.id.layout_user), R.id.tv_money); // 我的: the user header
        // The card's "end" field is replaced, and the validity line then shows the start date
        // joined to that value.
        tap(c, R.id.tv_idcard, "end", "长期");
        TestNFC a = (TestNFC) c.get();
        assertEquals("张晓明 2015.06.01-长期", text(a, R.id.tv_name) + " " + text(a, R.id.tvdate2));
        assertNotNull(((ImageView) a.findViewById(R.id.ivHead)).getDrawable());
        // Two seconds of looper time let the delayed card-image saving run before the image files
        // are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        TextView idcard = a.findViewById(R.id.tv_idcard); // under a two-line address
        // A layout height equal to the view height means the id field below the address is not
        // clipped.
        assertEquals(idcard.getLayout().getHeight(), idcard.getHeight());
        // Three images are written per card under CARD_DIR, each named with its prefix followed by
        // the ID and ".png".
        for (String f : new String[]{"card", "carda_", "cardb_"}) {
            assertTrue(f, new File(BaseInfo.CARD_DIR + f + ID + ".png").isFile());
        }
        a.findViewById(R.id.btn_print).performClick();
        // Print writes pdf/1.pdf under ROOT_DIR and then offers it through a chooser.
        assertTrue(new File(BaseInfo.ROOT_DIR, "pdf/1.pdf").length() > 0);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
        a.findViewById(R.id.btn_add_face).performClick();
        assertTrue(DBHelper.getPersonModelById(ID).isIs_register());
        a.findViewById(R.id.btn_set_userInfo).performClick();
        assertEquals("张晓明 " + ID, BaseInfo.getMe().getName() + " " + BaseInfo.getMe().getPersoncode());
        a.findViewById(R.id.btn_add_phone).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_01)).setText("13900000001");
        // btn_left is the dialog's confirm. It stores the typed phone on the person record.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        assertEquals("13900000001", DBHelper.getPersonModelById(ID).getPhone());
    }

    @Test
    public void testNfcExportBeforeTheCardImagesAreSavedLeavesNoPdfOpen() throws Exception {
        main.get().findViewById(R.id.rb_tab_mine).performClick();
        ActivityController<? extends Activity> c = open(main.get().findViewById(R.id.layout_user), R.id.tv_money);
        tap(c, R.id.tv_idcard);
        c.get().findViewById(R.id.btn_print).performClick(); // the card images are saved 2 s after the read
        File pdf = new File(BaseInfo.ROOT_DIR, "pdf/1.pdf").getCanonicalFile();
        // Each entry in /proc/self/fd is a link to a file this process has open. Resolving every
        // one and finding none equal to the PDF shows that the early export closed its file.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertFalse(pdf.equals(fd.getCanonicalFile()));
        }
    }
}
