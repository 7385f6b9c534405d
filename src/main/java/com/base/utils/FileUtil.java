/*
 * Helpers for bytes, bitmaps and files. Reads copy a stream or file into a ByteArrayOutputStream
 * in 1024-byte chunks and return the result as bytes, UTF-8 text or Base64; failures are printed
 * and give null. Each write method starts a new thread, deletes any existing file and writes the
 * content. Because of that, a write returns before the file is written, and a read issued right
 * after may still see the old file or none. Bitmap loading decodes twice, first for bounds only,
 * then with a sample size from calculateInSampleSize, so large photos are not decoded at full
 * size.
 */
package com.base.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.zaldafen.FileUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtil {

    /**
     * 由输入流获取字节数组
     *
     * @param inputStream
     * @return
     * @throws Exception
     */
    public byte[] readInputStream(InputStream inputStream) throws Exception {
        // Copies until read reports -1, then closes both streams, so the caller's stream is closed
        // once this returns.
        byte[] buffer = new byte[1024];
        int len;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while ((len = inputStream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        byte[] data = bos.toByteArray();
        bos.close();
        inputStream.close();
        return data;
    }

    /**
     * 从字节数组中获取Bitmap
     *
     * @param data
     * @return
     */
    public Bitmap getBitmapFromBytes(byte[] data, BitmapFactory.Options options) {
        // Null data gives null. A null options object decodes with defaults, and bytes that cannot
        // be decoded give BitmapFactory's null.
        if (data == null) {
            return null;
        } else {
            Bitmap bit;
            if (null != options) {
                bit = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            } else {
                bit = BitmapFactory.decodeByteArray(data, 0, data.length);
            }
            return bit;
        }
    }

    public static void writeToSdCard(final String content) {
        new Thread() {
            @Override
            public void run() {
                // Deleting first means the append-mode stream starts from an empty file, so the
                // content replaces the old file. getBytes() here uses the platform default
                // charset, unlike the UTF-8 overload below.
                File file = new File(Environment.getExternalStorageDirectory(), "message.txt");
                if (file.exists()) {
                    file.delete();
                }
                try {
                    FileOutputStream fos = new FileOutputStream(file, true);
                    fos.write(content.getBytes());
                    fos.flush();
                    fos.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }.start();
    }

    public static void writeToSdCard(final String content, final String fileName) {
        new Thread() {
            @Override
            public void run() {
                // fileName is resolved under the external storage root, and the content is written
                // as UTF-8.
                File file = new File(Environment.getExternalStorageDirectory(), fileName);
                if (file.exists()) {
                    file.delete();
                }
                try {
                    FileOutputStream fos = new FileOutputStream(file, true);
                    fos.write(content.getBytes("UTF-8"));
                    fos.flush();
                    fos.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Returns null when the file is missing or reading fails. The whole file is held in memory
     * before it is decoded as UTF-8.
     */
    public static String readFromSdCard(String fileName) {
        ByteArrayOutputStream bos;
        String result = null;
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        if (!file.exists()) {
            return result;
        }
        try {
            bos = new ByteArrayOutputStream();
            FileInputStream fis = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int count = 0;
            while ((count = fis.read(buffer)) > -1) {
                bos.write(buffer, 0, count);
            }
            fis.close();
            result = new String(bos.toByteArray(), "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Reads the named file under the external storage root and returns all of its bytes encoded
     * with Base64.encode.
     */
    public static String readFromSdCard64(String fileName) {
        ByteArrayOutputStream bos;
        String result = null;
        File file = new File(Environment.getExternalStorageDirectory(), fileName);

        if (!file.exists()) {
            return result;
        }
        try {
            bos = new ByteArrayOutputStream();
            FileInputStream fis = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int count = 0;
            while ((count = fis.read(buffer)) > -1) {
                bos.write(buffer, 0, count);
            }
            fis.close();
            byte[] pictureByte = bos.toByteArray();
            result = Base64.encode(pictureByte);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Does the same as the name-based overload, but for any File.
     */
    public static String readFromSdCard64(File file) {
        ByteArrayOutputStream bos;
        String result = null;

        if (!file.exists()) {
            return result;
        }
        try {
            bos = new ByteArrayOutputStream();
            FileInputStream fis = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int count = 0;
            while ((count = fis.read(buffer)) > -1) {
                bos.write(buffer, 0, count);
            }
            fis.close();
            byte[] pictureByte = bos.toByteArray();
            result = Base64.encode(pictureByte);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Picks the sample factor from the bounds that a bounds-only decode left in options. For a
     * 1200x1600 image and a 480x800 target, the ratios are round(1600/800) = 2 and round(1200/480)
     * = 3. The smaller, 2, is chosen, so this image decodes at 600x800. An image already within
     * both limits keeps 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // 选择宽和高中最小的比率作为inSampleSize的值
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    // 根据路径获得图片并压缩，返回bitmap用于显示
    public static Bitmap getSmallBitmap(String filePath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and returns no
        // bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, 480, 800);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;

        // A file that cannot be decoded makes this second decode return null.
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Uses the same two-pass decode as getSmallBitmap, with a smaller target of 160 wide and 320
     * high.
     */
    public static Bitmap getSceneBitmap(String filePath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, 160, 320);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * 将根据路径获得图片并压成base64
     *
     * @param filePath
     * @return
     */
    public static String bitmapCompressToString(String filePath) {
        // JPEG quality 10 gives a very small output. A file that cannot be decoded gives null.
        Bitmap bitmap = getSmallBitmap(filePath);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 10, baos);
        byte[] pictureByte = baos.toByteArray();
        return Base64.encode(pictureByte);
    }

    /**
     * 压缩场景照并保存
     *
     * @param filePath
     */
    public static void bitmapCompressSceneToString(String filePath) {
        // Decodes the photo downsampled and passes it, with the original path and 0, to
        // FileUtils.saveBitmapSceneFile. A file that cannot be decoded leads to nothing being
        // saved.
        Bitmap bitmap = getSceneBitmap(filePath);
        if (bitmap == null) {
            return;
        }
        new FileUtils().saveBitmapSceneFile(bitmap, filePath, 0);
    }

    public static void writeToFile(final Activity activity, final String content, final String fileName) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String filePath;
                    // External storage is used only when it is mounted and its root exists;
                    // otherwise the app's internal files directory is used. readFromFile applies
                    // the same rule, so both reach the same file as long as the storage state
                    // stays the same.
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.getExternalStorageDirectory().exists()) {
                        filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + fileName;
                    } else {
                        filePath = activity.getApplication().getFilesDir().getAbsolutePath() + "/" + fileName;
                    }
                    File file = new File(filePath);
                    if (file.exists()) {
                        file.delete();
                    }
                    FileOutputStream fos = new FileOutputStream(file, true);
                    fos.write(content.getBytes("UTF-8"));
                    fos.flush();
                    fos.close();
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }
        }.start();
    }


    /**
     * Returns null if the file is missing or cannot be read. The path is chosen by the same rule
     * as in writeToFile.
     */
    public static String readFromFile(final Activity activity, final String fileName) {
        String result = null;
        File file = null;
        try {
            String filePath;
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.getExternalStorageDirectory().exists()) {
                filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + fileName;
            } else {
                filePath = activity.getApplication().getFilesDir().getAbsolutePath() + "/" + fileName;
            }
            file = new File(filePath);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        if (file == null || !file.exists()) {
            return result;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            FileInputStream fis = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int count = 0;
            while ((count = fis.read(buffer)) > -1) {
                bos.write(buffer, 0, count);
            }
            fis.close();
            result = new String(bos.toByteArray(), "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public static void writeHpCacheDataToSdCard(final String content) {
        new Thread() {
            @Override
            public void run() {
                // The file name is fixed under the external storage root and rewritten in full on
                // each call, using the default charset.
                File file = new File(Environment.getExternalStorageDirectory(), "hp_cache_data.txt");
                if (file.exists()) {
                    file.delete();
                }
                try {
                    FileOutputStream fos = new FileOutputStream(file, true);
                    fos.write(content.getBytes());
                    fos.flush();
                    fos.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 读取assets下的匹配文件
     *
     * @param context  上下文
     * @param fileName assets下的文件名
     * @return
     */
    public static String getFromAssets(Context context, String fileName) {
        // try-with-resources closes both readers. readLine drops line terminators, so an asset
        // with the lines "a" and "b" comes back as "ab". An empty asset gives "", and a missing
        // one gives null.
        try (InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
             BufferedReader bufReader = new BufferedReader(inputReader)) {
            String line = "";
            String result = "";
            while ((line = bufReader.readLine()) != null)
                result += line;
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 保存图片到SD卡
     *
     * @param bitmap 需要保存的图片
     * @param path   保存的路径
     * @param name   保存的名字
     * @return path 保存图片的路径
     */
    public static String saveBitmapFile(Bitmap bitmap, String path, String name) {
        File pathFile = new File(path);
        if (!pathFile.exists()) {
            pathFile.mkdirs();
        }
        // path is joined to name with no separator, so it must end with "/". For example,
        // "/x/pics/" and "a" give "/x/pics/a.jpg", while "/x/pics" would give "/x/picsa.jpg",
        // outside the directory created above.
        File file = new File(String.format("%s%s.jpg", path, name));//将要保存图片的路径
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        // Writes a full-quality JPEG. A failed flush or close returns null, even though the file
        // may already exist on disk.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        try {
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }
}
