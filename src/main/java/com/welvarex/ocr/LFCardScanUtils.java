/*
 * Static helpers that load text or bytes from app assets or the private files directory, copy
 * model files out of assets onto device storage so native code can open them by path, and count
 * whole days between calendar dates. The bank card scanner reads its license through
 * readPrivateFile, with getAssetResource as the fallback. It builds model file names with
 * getModelName, resolves them with getModelPath, and copies them with copyModeIfNeed before
 * passing those same paths on. The date helpers parse eight-digit date strings and compare them
 * with today.
 */
package com.welvarex.ocr;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class LFCardScanUtils {
    /**
     * Log tag used by timeS2Cal when parsing fails.
     */
    private static String TAG = "LFCardScanUtils";
    /**
     * Eight digits with no separators: year, then month, then day; the license date pieces cut in
     * LFBankCardScan are eight characters long to match it.
     */
    public static String DATE_FORMAT_OG = "yyyyMMdd";
    /**
     * Returned by getSDKVersion and sent to native config under LF_CONFIG_SDK_VERSION.
     */
    public static String SDK_VERSION = "5.5.3";

    /**
     * Returns the whole asset as text, or null when the asset cannot be opened; readInputStream
     * closes the stream.
     */
    public static String getAssetResource(Context context, String fileName) {
        String content = null;
        try {
            InputStream inputStream = context.getResources().getAssets().open(fileName);
            content = readInputStream(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * fileName is appended straight after the files directory path with no separator added, so it
     * must carry its own leading separator to land inside that directory. Returns null when
     * nothing exists at that path or opening it fails.
     */
    public static String readPrivateFile(Context context, String fileName){
        String fullName = context.getFilesDir().getAbsolutePath()+fileName;
        if (TextUtils.isEmpty(fullName)) {
            return null;
        }
        File file = new File(fullName);
        if (!file.exists()) {
            return null;
        }
        try {
            return readInputStream(new FileInputStream(file));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Decodes with the platform default charset and adds "\n" after every line, including the
     * last, so "\r\n" endings become "\n" and text without a final newline gains one. An empty
     * stream gives "". On a read error it returns whatever text was read so far. It closes the
     * stream it is given.
     */
    public static String readInputStream(InputStream inputStream) {
        BufferedReader reader = null;
        InputStreamReader isr = null;
        StringBuilder sb = new StringBuilder();
        try {
            isr = new InputStreamReader(inputStream);
            reader = new BufferedReader(isr);
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing either wrapper also closes the stream passed in.
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /**
     * Copies the asset into memory in 1 KB chunks. If the asset cannot be opened it returns an
     * empty array; a later read error returns only the bytes collected before it.
     */
    public static byte[] getAssetBytes(Context context, String resourceName) {
        ByteArrayOutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            outputStream = new ByteArrayOutputStream();
            inputStream = context.getResources().getAssets().open(resourceName);
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // outputStream is assigned before anything that can throw, so it is non-null here, and its
        // bytes stay readable after close.
        return outputStream.toByteArray();
    }

    /**
     * Copies the asset only when no file exists at the getModelPath location, so later calls reuse
     * the copy and never refresh it from the asset. On an IO error the file is deleted, so the
     * next call copies again instead of keeping a truncated model.
     */
    public static void copyModeIfNeed(Context context, String modelName) {
        String localModelPath = getModelPath(context, modelName);
        if (localModelPath == null) {
            return;
        }
        if (!new File(localModelPath).exists()) {
            InputStream in = null;
            OutputStream out = null;
            try {
                File modelOutputFile = new File(localModelPath);
                if (modelOutputFile.exists()) {
                    modelOutputFile.delete();
                }
                // The empty file exists before the asset is opened; if opening fails, the catch
                // below removes it.
                modelOutputFile.createNewFile();

                in = context.getApplicationContext().getAssets().open(modelName);
                out = new FileOutputStream(modelOutputFile);
                byte[] buffer = new byte[4 * 1024];
                int read;
                // A 4 KB buffer is used; the loop ends when read returns 0 or -1.
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }

            } catch (IOException e) {
                File modelOutputFile = new File(localModelPath);
                modelOutputFile.delete();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Prefers the app-specific external files directory and falls back to internal storage when
     * getExternalFilesDir returns null. For example, "bankcard_2.6.model" becomes "<external files
     * dir>/bankcard_2.6.model". It only builds the path; the file may not exist.
     */
    public static String getModelPath(Context context, String modelName) {
        String path;
        File extenalDir = context.getApplicationContext().getExternalFilesDir(null);
        if (extenalDir != null) {
            path = extenalDir.getAbsolutePath() + File.separator + modelName;
        } else {
            path = context.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + modelName;
        }
        return path;
    }
    public static String getModelName(String modelName, String version) {
        // ("bankextra", "1.2") gives "bankextra_1.2.model".
        return modelName + "_" + version + ".model";
    }

    /**
     * 计算今天到 yyyyMMdd 格式日期的天数
     * @param STR yyyyMMdd 格式的日期
     * @return 天数
     */
    public static int getBetweenNowDays(String STR) {
        // A date after today gives a positive count, today gives 0 and a past date a negative one.
        // An unparseable string makes timeS2Cal return null, and getDiffDays then throws
        // NullPointerException.
        Calendar c = timeS2Cal(STR, DATE_FORMAT_OG);
        return getDiffDays(Calendar.getInstance(), c);
    }

    /**
     * Copies only year, month and day into cleared calendars, so time of day drops out. The
     * millisecond gap is then divided by 86,400,000, truncating toward zero. With c1 on day 1 and
     * c2 on day 4 of the same month the result is 3; swapping them gives -3.
     */
    public static int getDiffDays(Calendar c1, Calendar c2) {
        Calendar d1 = Calendar.getInstance();
        Calendar d2 = Calendar.getInstance();
        // clear zeroes the hour, minute, second and millisecond fields, so both calendars sit at
        // midnight in the default time zone.
        d1.clear();
        d2.clear();
        d1.set(c1.get(Calendar.YEAR), c1.get(Calendar.MONTH), c1.get(Calendar.DATE));
        d2.set(c2.get(Calendar.YEAR), c2.get(Calendar.MONTH), c2.get(Calendar.DATE));
        long diff = d2.getTimeInMillis() - d1.getTimeInMillis();
        return (int) (diff / (1000 * 60 * 60 * 24)); // 天数
    }

    /**
     * 将字符串转为 Calendar
     *
     * @return Calendar, 解析失败返回 null
     */
    public static Calendar timeS2Cal(String time, String dateFormat) {
        // SimpleDateFormat is lenient by default, so an out-of-range field such as month 13 rolls
        // into the next year instead of failing, and parse ignores trailing characters after a
        // match.
        SimpleDateFormat fm = new SimpleDateFormat(dateFormat);
        Calendar gc = Calendar.getInstance();
        try {
            gc.setTime(fm.parse(time));
            return gc;
        } catch (ParseException e) {
            e.printStackTrace();
            Log.v(TAG, "TimeStrToCalendar():" + e);
            return null;
        }
    }
}
