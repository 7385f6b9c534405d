package com.welvarex.utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers of the OCR licence code. Writers create missing parent folders.
 */
public class LFSDCardUtils {

    /**
     * Copies src to dst, replacing dst. Returns false when src is missing or the copy fails.
     */
    public static boolean copyFile(String src, String dst) {
        File srcFile = new File(src);
        // isFile is false for folders too, so a directory src is refused.
        if (!srcFile.isFile()) {
            return false;
        }
        File dstFile = new File(dst);
        // The destination folder is made first. If that fails, nothing is opened and dst is
        // untouched.
        if (!makeParent(dstFile)) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(srcFile);
            // Opening truncates dst, so a copy that fails midway leaves it partly written.
            out = new FileOutputStream(dstFile);
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Both streams are closed on every path, including when one was never opened.
            close(in);
            close(out);
        }
    }

    /**
     * Writes content to file as UTF-8, replacing what was there.
     */
    public static boolean saveFile(File file, String content) {
        // null content is refused rather than written as an empty file.
        if (file == null || content == null || !makeParent(file)) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(content.getBytes("UTF-8"));
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * Deletes a file, or a folder with everything in it. Returns true when nothing is left.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        // listFiles gives null for plain files, so they go straight to delete.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Child results are ignored. A child left behind makes the folder's delete, and so
                // the return, false.
                deleteFile(child);
            }
        }
        return file.delete();
    }

    private static boolean makeParent(File file) {
        File parent = file.getAbsoluteFile().getParentFile();
        // A path with no parent (a root) counts as having one.
        return parent == null || parent.isDirectory() || parent.mkdirs();
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
