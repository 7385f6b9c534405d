package com.zaldafen.nfc.util;

import android.content.Context;
import android.widget.Toast;

import com.base.utils.DBHelper;
import com.zaldafen.nfc.model.FaceVerifyRecordModel;
import com.zaldafen.nfc.model.PersonModel;
import com.zaldafen.nfc.model.SignRecordModel;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.read.biff.BiffException;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import org.xutils.common.util.LogUtil;

/**
 * Excel (.xls) export of the card-read and face-comparison records.
 * initExcel starts a new file holding one sheet with the header row; the write methods then
 * append one row per record after the rows already in the sheet. Column 0 is the row's serial
 * number (1 for the first record).
 */
public class ExcelUtil {

    /**
     * initExcel creates this sheet, and appendRows falls back to it when the file has no sheet.
     */
    private static final String SHEET_NAME = "Sheet1";
    /**
     * Both the created and the reopened workbooks use this encoding, so text reads back as it was
     * written.
     */
    private static final String ENCODING = "UTF-8";

    /**
     * Returns "" for null, otherwise the text itself.
     */
    public static String checkNull(String text) {
        return text == null ? "" : text;
    }

    /**
     * Creates (or replaces) fileName with one sheet whose first row is colName.
     * sheetIndex is the position asked for the sheet; a new workbook has no other sheet, so the
     * sheet is always the first one.
     */
    public static void initExcel(String fileName, int sheetIndex, String[] colName) {
        WritableWorkbook workbook = null;
        try {
            File file = new File(fileName);
            File parent = file.getParentFile();
            // Without the folder, createWorkbook cannot make the file. The result of mkdirs is not
            // checked; a failure shows up as an IOException below.
            if (parent != null && !parent.isDirectory()) {
                parent.mkdirs();
            }
            workbook = Workbook.createWorkbook(file, settings());
            WritableSheet sheet = workbook.createSheet(SHEET_NAME, sheetIndex);
            for (int col = 0; col < colName.length; col++) {
                // The header takes row 0, so appendRows never writes a record above row 1.
                sheet.addCell(new Label(col, 0, colName[col]));
            }
            workbook.write();
        } catch (IOException | WriteException e) {
            // Failures are only logged. A later appendRows on the missing file then fails and
            // shows its toast.
            LogUtil.e("initExcel failed: " + e);
        } finally {
            close(workbook);
        }
    }

    /**
     * Appends one row per card read. Phone, bank card type, bank card number and remark are kept
     * on the person, so they are read from the PersonModel with the same personcode.
     */
    public static void writeObjListToExcel(List<SignRecordModel> list, String fileName, Context context) {
        List<String[]> rows = new ArrayList<>();
        if (list != null) {
            for (SignRecordModel record : list) {
                // A record without personcode skips the lookup. Its four person columns then come
                // out as empty cells.
                PersonModel person = record.getPersoncode() == null ? null : DBHelper.getPersonModelById(record.getPersoncode());
                // This order must match the colName given to initExcel, shifted one column right.
                // appendRows fills column 0 with the serial number.
                rows.add(new String[]{
                        record.getName(),
                        record.getSex(),
                        record.getNation(),
                        person == null ? null : person.getPhone(),
                        person == null ? null : person.getBankType(),
                        person == null ? null : person.getBankCard(),
                        person == null ? null : person.getMemo2(),
                        record.getBirth(),
                        record.getPersoncode(),
                        record.getAddress(),
                        formatTime(record.getReporttime())});
            }
        }
        // A null or empty list still reopens and rewrites the file, adding no rows.
        appendRows(rows, fileName, context);
    }

    /**
     * Appends the row of a single card read.
     */
    public static void writeObjListToExcel(SignRecordModel record, String fileName, Context context) {
        writeObjListToExcel(Collections.singletonList(record), fileName, context);
    }

    /**
     * Appends one row per face comparison. chunkIndex is the number of the chunk being written;
     * rows always go after the rows already in the sheet, so chunks written in order keep the
     * list order.
     */
    public static void writeFaceVerifyListToExcel(List<FaceVerifyRecordModel> list, int chunkIndex, String fileName, Context context) {
        List<String[]> rows = new ArrayList<>();
        if (list != null) {
            for (FaceVerifyRecordModel record : list) {
                // The order must match the face-comparison header, starting at column 1.
                rows.add(new String[]{
                        record.getName(),
                        record.getCardimage(),
                        record.getBirth(),
                        record.getPersoncode(),
                        formatTime(record.getReporttime()),
                        record.getAddress(),
                        record.getSceneimage()});
            }
        }
        appendRows(rows, fileName, context);
    }

    /**
     * Opens the file written by initExcel and appends the rows to its first sheet, each preceded
     * by its serial number.
     */
    private static void appendRows(List<String[]> rows, String fileName, Context context) {
        File file = new File(fileName);
        Workbook source = null;
        WritableWorkbook workbook = null;
        try {
            // jxl cannot edit in place. The file is read into source, then copied into a writable
            // workbook that overwrites the same file. source has to stay open until write().
            source = Workbook.getWorkbook(file, settings());
            workbook = Workbook.createWorkbook(file, source, settings());
            WritableSheet sheet = workbook.getNumberOfSheets() > 0 ? workbook.getSheet(0) : workbook.createSheet(SHEET_NAME, 0);
            // getRows counts the header too. With a header and 3 records it returns 4, so the next
            // record lands in row 4 with serial "4". The max keeps row 0 free even on an empty
            // sheet.
            int row = Math.max(sheet.getRows(), 1);
            for (String[] values : rows) {
                sheet.addCell(new Label(0, row, String.valueOf(row)));
                for (int i = 0; i < values.length; i++) {
                    // Null values become empty cells.
                    sheet.addCell(new Label(i + 1, row, checkNull(values[i])));
                }
                row++;
            }
            workbook.write();
        } catch (IOException | BiffException | WriteException e) {
            LogUtil.e("write excel failed: " + e);
            // With a null context the failure is only logged.
            if (context != null) {
                Toast.makeText(context, "导出失败", Toast.LENGTH_SHORT).show();
            }
        } finally {
            // The writable copy is closed before the source it was built from.
            close(workbook);
            if (source != null) {
                source.close();
            }
        }
    }

    /**
     * Read times are stored as milliseconds in text; they are shown as "yyyy-MM-dd HH:mm:ss".
     * Text that is not a number is shown as it is.
     */
    private static String formatTime(String millis) {
        if (millis == null) {
            return "";
        }
        try {
            long time = Long.parseLong(millis.trim());
            // A new formatter per call, since SimpleDateFormat is not thread-safe. The device time
            // zone applies: "0" gives "1970-01-01 08:00:00" at UTC+8.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
        } catch (NumberFormatException e) {
            // Blank or non-numeric text, such as "abc", is returned untrimmed.
            return millis;
        }
    }

    private static WorkbookSettings settings() {
        WorkbookSettings settings = new WorkbookSettings();
        settings.setEncoding(ENCODING);
        return settings;
    }

    private static void close(WritableWorkbook workbook) {
        if (workbook != null) {
            try {
                workbook.close();
            } catch (IOException | WriteException e) {
                LogUtil.e("close excel failed: " + e);
            }
        }
    }
}
