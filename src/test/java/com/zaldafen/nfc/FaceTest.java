/*
 * Exercises face comparison between a stored card photo and a picture placed in FaceCamera's
 * folder, through PicCompareActivity and RegisterAndRecognizeActivity. It then checks the list,
 * Excel export and delete of the records those comparisons leave. setUp clears the face records,
 * the person table and FaceServer's registered faces, then adds one person under ID and writes
 * that person's card image. Pictures are drawn rather than loaded: a circle on white serves as the
 * face, and a half-dark square serves as a different picture. NATIVE graphics mode makes
 * Robolectric actually draw and encode the bitmaps, so the saved PNG files hold real pixels.
 */
package com.zaldafen.nfc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.base.BaseInfo;
import com.base.activity.BaseActivity;
import com.base.utils.DBHelper;
import com.zaldafen.nfc.activity.FaceVerifyListActivity;
import com.zaldafen.nfc.activity.PicCompareActivity;
import com.zaldafen.nfc.activity.RegisterAndRecognizeActivity;
import com.zaldafen.nfc.faceserver.CompareResult;
import com.zaldafen.nfc.faceserver.FaceServer;
import com.zaldafen.nfc.model.FaceVerifyRecordModel;
import com.zaldafen.nfc.model.PersonModel;
import com.zaldafen.nfc.model.SignRecordModel;
import com.zaldafen.nfc.widget.ShowFaceInfoAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import jxl.Workbook;
import standin.camera.FaceCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Face compare (card photo against the camera's photo) and the face records it leaves. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceTest {
    /**
     * One ID is shared by the person row, the card file name card<ID>.png and the register image
     * <ID>.png.
     */
    private static final String ID = "110101199001011234";

    @Before
    public void setUp() throws Exception {
        // RecordsTest.dirs() runs in both setUp and tearDown, so each test starts and ends with
        // the same folder state.
        RecordsTest.dirs();
        DBHelper.getDbInstance().delete(FaceVerifyRecordModel.class);
        DBHelper.getDbInstance().delete(PersonModel.class);
        FaceServer.getInstance().clearAllFaces(RuntimeEnvironment.getApplication());
        // The person starts out unregistered, so the check after the first compare shows that the
        // compare itself set the register flag.
        RecordsTest.person("张三", ID, false);
        // This card path is the one the first test passes to PicCompareActivity as headUrl.
        save(true, new File(BaseInfo.CARD_DIR, "card" + ID + ".png"));
    }

    @After
    public void tearDown() {
        RecordsTest.dirs();
    }

    /** A round face, or a picture split into a dark and a light half. */
    private static void save(boolean face, File file) throws Exception {
        // Every picture is 64 by 64 pixels on a white background; Paint's default colour is black.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        if (face) {
            // A filled circle centred at (32, 32) with radius 20.
            canvas.drawCircle(32, 32, 20, paint);
        } else {
            // Only the left half (x from 0 to 32) is filled, giving a picture unlike the circle.
            canvas.drawRect(0, 0, 32, 64, paint);
        }
        // The target folder may not exist yet, for example FaceCamera.folder() after the folders
        // were reset.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Puts a picture in front of the camera, starts the screen, compares; returns the result text. */
    private static String compare(Class<? extends BaseActivity> screen, Intent intent, boolean sameFace) throws Exception {
        // The shot is written before the screen is built, so the picture is already in place when
        // the screen sets up its camera.
        save(sameFace, new File(FaceCamera.folder(), "shot.png"));
        ActivityController<? extends BaseActivity> controller = Robolectric.buildActivity(screen, intent).setup();
        controller.get().findViewById(R.id.btn_submit).performClick();
        // The result text is read before destroy, while the views still exist.
        String result = ((TextView) controller.get().findViewById(R.id.tv_result)).getText().toString();
        controller.destroy();
        return result;
    }

    private static Intent card(String headUrl) {
        return new Intent().putExtra("headUrl", headUrl);
    }

    @Test
    public void bothScreensCompareTwoImagesAndStoreTheRecord() throws Exception {
        // A matching card compare succeeds, copies the image to register/imgs/<ID>.png and marks
        // the person as registered.
        assertTrue(compare(PicCompareActivity.class, card(BaseInfo.CARD_DIR + "card" + ID + ".png"), true).contains("比对成功  张三"));
        assertTrue(new File(BaseInfo.ROOT_DIR, "register/imgs/" + ID + ".png").isFile());
        assertTrue(DBHelper.getPersonModelById(ID).isIs_register());

        // Type 1 with a personcode compares against that one person; the half-dark picture must
        // fail.
        Intent recognize = new Intent().putExtra("type", 1).putExtra("personcode", ID);
        assertTrue(compare(RegisterAndRecognizeActivity.class, recognize, false).contains("比对失败"));
        // With no extras, the face picture must be matched to the registered person by name.
        assertTrue(compare(RegisterAndRecognizeActivity.class, new Intent(), true).contains("比对成功  张三"));
        // Each of the three compares (one success, one failure, one success) leaves one record.
        assertEquals(3, DBHelper.getFaceVerfiyRecordModelList().size());

        // A card path with no file gives exactly "未找到身份证照片" (card photo not found) and stores no
        // record, so the count stays at 3.
        assertEquals("未找到身份证照片", compare(PicCompareActivity.class, card(BaseInfo.CARD_DIR + "card1.png"), true));
        assertEquals(3, DBHelper.getFaceVerfiyRecordModelList().size());
    }

    @Test
    public void aCompareShowsInTheFaceRecordsAndIsExportedAndDeleted() throws Exception {
        compare(PicCompareActivity.class, card(BaseInfo.CARD_DIR + "card" + ID + ".png"), true);
        // The sign-record table is dropped first, so the face list has to open while that table is
        // missing.
        DBHelper.getDbInstance().dropTable(SignRecordModel.class);
        ActivityController<FaceVerifyListActivity> controller = Robolectric.buildActivity(FaceVerifyListActivity.class).setup();
        RecyclerView list = RecordsTest.list(controller.get());
        assertTrue(Screens.texts(controller.get()).contains("身份证号：" + ID));

        controller.get().getRight1().performClick();
        Workbook book = Workbook.getWorkbook(new File(BaseInfo.ROOT_DIR, "excel/face.xls"));
        // jxl's getCell takes column then row, so (1, 1) is the second column of the second row,
        // which holds the name.
        assertEquals("张三", book.getSheet(0).getCell(1, 1).getContents());
        // After the export, the screen offers the file through a chooser intent.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(controller.get()).getNextStartedActivity().getAction());

        RecordsTest.delete(list, 0);
        assertEquals(0, list.getAdapter().getItemCount());
        controller.destroy();
    }

    @Test
    public void faceResultRowsShowOnlyTheirOwnPerson() {
        RecordsTest.person("李四", "2", false); // no sex recorded
        // "2" matches the person added above, while "9" matches no stored person.
        RecyclerView.Adapter adapter = new ShowFaceInfoAdapter(Arrays.asList(new CompareResult("2", 0.9f, "/none.jpg"),
                new CompareResult("9", 0.9f, "/none.jpg")), RuntimeEnvironment.getApplication());
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.bindViewHolder(row, 0);
        // Both rows are bound to the same holder, so the second binding must replace what the
        // first one left.
        assertEquals("2", ((TextView) row.itemView.findViewById(R.id.tv_idcard)).getText().toString());
        adapter.bindViewHolder(row, 1);
        // For an unknown person, the name field falls back to the result's ID and the ID-card
        // field is cleared.
        assertEquals("9", ((TextView) row.itemView.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.tv_idcard)).getText().toString());
    }
}
