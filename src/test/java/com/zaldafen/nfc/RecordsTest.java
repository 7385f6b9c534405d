package com.zaldafen.nfc;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.base.BaseInfo;
import com.base.activity.BaseActivity;
import com.base.utils.DBHelper;
import com.zaldafen.nfc.activity.AddBlackActivity;
import com.zaldafen.nfc.activity.BlackListActivity;
import com.zaldafen.nfc.activity.PersonListActivity;
import com.zaldafen.nfc.activity.SignListActivity;
import com.zaldafen.nfc.model.PersonModel;
import com.zaldafen.nfc.model.SignRecordModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import jxl.Workbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Read records, blacklist and persons: the lists over the local database. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
    @Before
    public void setUp() throws Exception {
        dirs();
        DBHelper.getDbInstance().delete(SignRecordModel.class);
        DBHelper.getDbInstance().delete(PersonModel.class);
    }

    /** BaseInfo's folders are static, set for the first test's app folder: point them at this test's. */
    static void dirs() {
        BaseInfo.ROOT_DIR = RuntimeEnvironment.getApplication().getFilesDir() + "/ksxy";
        BaseInfo.REGISTER_DIR = BaseInfo.ROOT_DIR + "/register";
        BaseInfo.CARD_DIR = BaseInfo.ROOT_DIR + "/cardImg/";
    }

    static RecyclerView list(BaseActivity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_person_list);
        Screens.waitFor(() -> true);
        return list;
    }

    /** Long-presses the row and confirms "删除" in the dialog. */
    static void delete(RecyclerView list, int row) {
        list.getChildAt(row).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        Screens.waitFor(() -> true);
    }

    static PersonModel person(String name, String code, boolean black) {
        PersonModel person = new PersonModel();
        person.setName(name);
        person.setPersoncode(code);
        person.setIs_black(black);
        DBHelper.putPersonModel(person);
        return person;
    }

    @Test
    public void readRecordsAreListedExportedSharedAndDeleted() throws Exception {
        PersonModel li = person("李四", "2", false);
        li.setPhone("13900000000");
        DBHelper.putPersonModel(li);
        for (String code : new String[]{"1", "2"}) {
            SignRecordModel record = new SignRecordModel();
            record.setName(code.equals("1") ? "张三" : "李四");
            record.setPersoncode(code);
            record.setReporttime("1700000000000");
            DBHelper.putSignRecordModel(record);
        }
        ActivityController<SignListActivity> controller = Robolectric.buildActivity(SignListActivity.class).setup();
        RecyclerView list = list(controller.get());
        assertEquals(2, list.getChildCount());

        controller.get().getRight1().performClick();
        Workbook book = Workbook.getWorkbook(new File(BaseInfo.ROOT_DIR, "excel/test.xls"));
        assertEquals("李四", book.getSheet(0).getCell(1, 2).getContents());
        assertEquals("13900000000", book.getSheet(0).getCell(4, 2).getContents());
        Intent send = shadowOf(controller.get()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.zaldafen.nfc.provider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        delete(list, 0);
        assertEquals(1, DBHelper.getSignRecordModelList().size());
        assertEquals(1, list.getAdapter().getItemCount());
        controller.destroy();
    }

    @Test
    public void blacklistAddsShowsAndRemoves() {
        ActivityController<BlackListActivity> controller = Robolectric.buildActivity(BlackListActivity.class).setup();
        controller.get().getRight1().performClick();
        Intent add = shadowOf(controller.get()).getNextStartedActivity();
        AddBlackActivity adder = Robolectric.buildActivity(AddBlackActivity.class, add).setup().get();
        ((EditText) adder.findViewById(R.id.edt_name)).setText("王五");
        adder.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());
        ((EditText) adder.findViewById(R.id.edt_card)).setText("110101199001011234");
        adder.findViewById(R.id.btn_submit).performClick();
        assertTrue(adder.isFinishing());
        person("赵六", "3", true);

        controller.pause().resume();
        RecyclerView list = list(controller.get());
        assertEquals(2, list.getChildCount());
        assertTrue(Screens.texts(controller.get()).contains("身份证号：110101199001011234"));
        delete(list, 0);
        delete(list, 0);
        assertEquals(0, DBHelper.getBlackPeronModelList().size());
        assertEquals(2, DBHelper.getPeronModelList().size());
        controller.destroy();
    }

    @Test
    public void personListShowsTheStoredPersons() {
        person("张三", "1", false);
        person("赵六", "3", true);
        ActivityController<PersonListActivity> controller = Robolectric.buildActivity(PersonListActivity.class).setup();
        list(controller.get());
        assertTrue(Screens.texts(controller.get()).containsAll(java.util.Arrays.asList("姓名：张三", "姓名：赵六", "黑名单")));
        controller.destroy();
    }
}
