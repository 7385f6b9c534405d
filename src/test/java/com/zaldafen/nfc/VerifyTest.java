/*
 * Exercises the paid check screens opened from MainActivity's home tab, each test against a local
 * ApiServer on a fixed port whose account for PHONE wallet() funds. open() taps an entry by its
 * text, builds the screen it started and waits for the balance; fill() and check() enter the form,
 * submit and read the reply dialog. Every screen built goes into opened and is destroyed in
 * tearDown before main, the server and the login. Balances asserted after checks show what each
 * check costs.
 */
package com.zaldafen.nfc;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.base.BaseInfo;
import com.view.SFProgressDialog;
import com.welvarex.idcard.IDCardRecognizer;
import com.zaldafen.nfc.activity.ApiDataListActivity;
import com.zaldafen.nfc.activity.CreditVerifyActivity;
import com.zaldafen.nfc.activity.IDCardBothActivity;
import com.zaldafen.nfc.activity.IDNameFaceActivity;
import com.zaldafen.nfc.activity.MainActivity;
import com.zaldafen.nfc.activity.OcrActivity;
import com.zaldafen.nfc.activity.VerifyActivity;
import com.zaldafen.nfc.activity.WalletActivity;
import com.zaldafen.nfc.model.CrackCredit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import standin.api.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Identity checks, credit check, OCR scan and API records, each opened from the home tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VerifyTest {
    /**
     * ZHANG and LI are the ID numbers whose photos photo() copies from stubs/data/registry; PHONE
     * owns the wallet account.
     */
    private static final String PHONE = "13800138000", ZHANG = "110101199003071233", LI = "440304198511202043";
    private ApiServer api;
    private ActivityController<MainActivity> main;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        api = ApiServer.start(ApiServer.PORT);
        wallet("10");
        // Clears the static instance an earlier test may have left before a new MainActivity is
        // built.
        MainActivity.instance = null;
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) {
            c.destroy();
        }
        main.destroy();
        api.stop();
        BaseInfo.doExitLogin();
    }

    private void wallet(String money) {
        // Stores the token returned for PHONE's account with this balance as the app's token;
        // screens opened after a call see the new balance, as the 0.5 and 0 calls show.
        BaseInfo.setPp_token(api.account(PHONE, money));
    }

    /** Taps the home-tab entry and starts the screen it opens, as the app would. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(String entry) throws Exception {
        // Cleared so the intent read below is the one this tap started.
        shadowOf(main.get()).clearNextStartedActivities();
        click(main.get(), entry);
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(type, next).setup();
        opened.add(c);
        // Screens without tv_money return at once; others wait until the balance text has arrived.
        Screens.waitFor(() -> c.get().findViewById(R.id.tv_money) == null || money(c.get()).length() > 0);
        return c.get();
    }

    private static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches views whose text contains the string, ignoring case; the first
        // match is clicked, and an entry with no match throws.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private static String money(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_money)).getText().toString();
    }

    private static String dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // null when there is no dialog or the latest is hidden, so a dismissed dialog never counts
        // as a reply.
        return d == null || !d.isShowing() ? null : ((TextView) d.findViewById(R.id.tv_content)).getText().toString();
    }

    private static void fill(Activity a, String id, String name, String phone, String bank) {
        ((EditText) a.findViewById(R.id.edt_card)).setText(id);
        ((EditText) a.findViewById(R.id.edt_name)).setText(name);
        ((EditText) a.findViewById(R.id.edt_phone)).setText(phone);
        ((EditText) a.findViewById(R.id.edt_bankcard)).setText(bank);
        // Dismissing the previous dialog makes check() wait for the new reply instead of reading
        // the old one.
        if (ShadowDialog.getLatestDialog() != null) {
            ShadowDialog.getLatestDialog().dismiss();
        }
        a.findViewById(R.id.btn_submit).performClick();
    }

    /** Submits and waits for the reply's dialog; returns its text. */
    private static String check(Activity a, String id, String name, String phone, String bank) {
        fill(a, id, name, phone, bank);
        Screens.waitFor(() -> dialog() != null && !dialog().isEmpty());
        return dialog();
    }

    @Test
    public void twoThreeAndFourFactorChecksChargeTheWallet() throws Exception {
        VerifyActivity v = open("人员二要素");
        assertEquals("0.5元/每次", v.tv_price.getText().toString());
        assertEquals("核验一致", check(v, ZHANG, "张三", "", ""));
        // One two-factor check at 0.5 takes the wallet from 10 to 9.5.
        assertEquals("9.5 元", money(v));
        assertEquals("核验不一致：姓名与身份证号不符", check(v, ZHANG, "李四", "", ""));
        v = open("手机三要素");
        assertEquals("核验不一致：手机号与身份证号不符", check(v, ZHANG, "张三", "13900000002", ""));
        assertEquals("8.2 元", money(v));
        v = open("卡号四要素");
        assertEquals("核验一致", check(v, ZHANG, "张三", "13900000001", "6222020200000000011"));
        // The four-factor check takes 1.0, from 8.2 to 7.2.
        assertEquals("7.2 元", money(v));

        wallet("0.5");
        v = open("人员二要素");
        // With 0.5 left the screen opens with the recharge dialog, before anything is submitted.
        assertEquals("当前余额不足，请充值！", dialog());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertEquals(WalletActivity.class.getName(),
                shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Picks the photo through the picker stand-in, as the screen's add-photo button does. */
    private static void pick(VerifyActivity v, File photo) {
        v.iv_add_photo.performClick();
        v.iv_add_photo.performClick(); // the first tap off Wi-Fi only warns
        ShadowActivity.IntentForResult request = shadowOf(v).getNextStartedActivityForResult();
        ActivityController<MultiImageSelectorActivity> picker =
                Robolectric.buildActivity(MultiImageSelectorActivity.class, request.intent).setup();
        ListView list = findList(picker.get().getWindow().getDecorView());
        for (int i = 0; i < list.getCount(); i++) {
            // Items are compared with the photo's path; only the matching row is clicked.
            if (photo.getPath().equals(list.getItemAtPosition(i))) {
                list.performItemClick(null, i, i);
            }
        }
        // Hands the picker's result code and data back to the screen as its onActivityResult would
        // receive them.
        shadowOf(v).receiveResult(request.intent, shadowOf(picker.get()).getResultCode(),
                shadowOf(picker.get()).getResultIntent());
        picker.destroy();
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // Depth-first, the first ListView found is returned; null if the tree holds none.
        return null;
    }

    private static File photo(String id) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + id + ".png");
        file.getParentFile().mkdirs();
        // REPLACE_EXISTING lets the same photo be copied again when the file is already there.
        Files.copy(new File("stubs/data/registry/" + id + ".png").toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file;
    }

    @Test
    public void faceCheckComparesThePickedPhoto() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        File zhang = photo(ZHANG), li = photo(LI);
        VerifyActivity v = open("无证查询");
        pick(v, zhang);
        synchronized (api) { // the progress dialog shows until the reply comes
            fill(v, ZHANG, "张三", "", "");
            Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SFProgressDialog && ShadowDialog.getLatestDialog().isShowing());
        }
        // After the lock is released the reply arrives; once the progress dialog is no longer the
        // latest, the result dialog is.
        Screens.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof SFProgressDialog));
        assertEquals("核验成功", dialog());
        // The face check costs 1.5: 10 becomes 8.5.
        assertEquals("8.5 元", money(v));
        pick(v, li);
        // LI's photo with ZHANG's ID and name fails.
        assertEquals("核验失败", check(v, ZHANG, "张三", "", ""));
    }

    @Test
    public void creditCheckListsCourtRecordsAndCountsLoans() throws Exception {
        CreditVerifyActivity c = open("征信查询");
        fill(c, ZHANG.toLowerCase(), "张三", "", "");
        // ZHANG has two court records; the lookup leaves 9.5 of 10.
        Screens.waitFor(() -> c.lv_crack_credit.getCount() == 2);
        assertEquals("北京市东城区人民法院", ((CrackCredit) c.lv_crack_credit.getItemAtPosition(0)).getCourt_name());
        assertEquals("9.5 元", money(c));
        // An ID number failing validation only toasts and sends no request, so the server counts 2
        // calls: ZHANG's and LI's.
        fill(c, "110101199003071234", "张三", "", "");
        assertEquals("身份证无效，不是合法的身份证号码", ShadowToast.getTextOfLatestToast());
        assertEquals("未查询到涉诉记录", check(c, LI, "李四", "", ""));
        assertEquals(2, api.calls("/api/verify/crack_credit"));
        // Switching to the loan check changes the shown price to 0.8.
        c.findViewById(R.id.rb_credit).performClick();
        assertEquals("0.8元/每次", c.tv_price.getText().toString());
        assertEquals("贷款总计笔数：3\n一年内笔数：0\n 90天内笔数：0\n30天内笔数：0", check(c, ZHANG, "张三", "", ""));
    }

    @Test
    public void ocrScanEndsWithTheLicenceError() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        OcrActivity o = open("Ocr身份证");
        // The first card area starts the ID card scanner for the front side.
        o.findViewById(R.id.layout_card_a).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(o).getNextStartedActivityForResult();
        assertEquals(IDCardBothActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(IDCardRecognizer.Mode.FRONT, scan.intent.getSerializableExtra("com.welvarex.idcard.recognizeMode"));
        ActivityController<IDCardBothActivity> scanner = Robolectric.buildActivity(IDCardBothActivity.class, scan.intent).setup();
        opened.add(scanner);
        // The scanner finishes at once with result code 3, which the OCR screen reports as an
        // invalid or expired licence.
        assertEquals(3, shadowOf(scanner.get()).getResultCode());
        shadowOf(o).receiveResult(scan.intent, 3, shadowOf(scanner.get()).getResultIntent());
        assertEquals("License无效或已过期，无法识别身份证", ShadowToast.getTextOfLatestToast());

        wallet("0.5");
        o = open("Ocr身份证");
        assertEquals("当前余额不足，请充值！", dialog());
        // With 0.5 left, tapping the second card area is refused with a toast.
        o.findViewById(R.id.layout_card_b).performClick();
        assertEquals("余额不足，请充值", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void apiRecordsShowTheChecksMade() throws Exception {
        VerifyActivity v = open("人员二要素");
        check(v, ZHANG, "张三", "", "");
        v = open("手机三要素");
        check(v, LI, "李四", "13900000001", "");
        check(open("征信查询"), LI, "李四", "", "");
        main.get().findViewById(R.id.rb_tab_new).performClick();
        shadowOf(main.get()).clearNextStartedActivities();
        main.get().findViewById(R.id.tv_api_record).performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        ActivityController<ApiDataListActivity> list = Robolectric.buildActivity(ApiDataListActivity.class, next).setup();
        opened.add(list);
        Screens.waitFor(() -> Screens.texts(list.get()).contains("二要素"));
        List<String> texts = Screens.texts(list.get());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("三要素",
                "身份证号：440304198511202043\n姓名：李四\n手机号：13900000001", "手机号与身份证号不符", "二要素", "一致")));
        // Three checks were made but the list holds 2 items, the two- and three-factor ones; the
        // credit check adds no row.
        assertEquals(2, ((RecyclerView) list.get().findViewById(R.id.rv_api_list)).getAdapter().getItemCount());
    }

    @Test
    public void idNameFaceOpensFromTheHomeTab() throws Exception {
        IDNameFaceActivity f = open("身份证姓名人脸");
        // Opening must leave the screen running with its content layout present.
        assertTrue(!f.isFinishing() && f.findViewById(R.id.layout_content) != null);
    }

    @Test
    public void rechargeDialogsOpenTheWalletFromTheirRightButton() throws Exception {
        wallet("0");
        // With a balance of 0 both screens open on the recharge dialog, and its right button
        // starts WalletActivity from main.
        for (String entry : new String[]{"Ocr身份证", "征信查询"}) {
            open(entry);
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
            assertEquals(WalletActivity.class.getName(),
                    shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void faceCheckWithAnUnreadablePictureGetsTheServersAnswer() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        File broken = new File(Environment.getExternalStorageDirectory(), "DCIM/broken.jpg");
        broken.getParentFile().mkdirs();
        // Text bytes under a picture's name, so the picked file is no readable image; the server's
        // reply text still shows.
        Files.write(broken.toPath(), "no picture".getBytes());
        VerifyActivity v = open("无证查询");
        pick(v, broken);
        assertEquals("图片无法识别", check(v, ZHANG, "张三", "", ""));
    }
}
