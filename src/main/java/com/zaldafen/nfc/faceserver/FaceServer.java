package com.zaldafen.nfc.faceserver;

import android.content.Context;
import android.graphics.Bitmap;

import com.base.BaseInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xutils.common.util.LogUtil;

/**
 * The local face library: registered face images live under BaseInfo.REGISTER_DIR.
 * init prepares the folders; register adds a face, listFaces gives them all; clearAllFaces empties them.
 */
public class FaceServer {

    private static FaceServer instance;

    private FaceServer() {
    }

    /**
     * Synchronized so that threads racing on the first call still share one instance.
     */
    public static synchronized FaceServer getInstance() {
        if (instance == null) {
            instance = new FaceServer();
        }
        return instance;
    }

    /**
     * Makes sure the face library folders exist. Returns false when they cannot be created.
     */
    public boolean init(Context context) {
        File registerDir = new File(BaseInfo.REGISTER_DIR);
        File imgDir = new File(BaseInfo.ROOT_DIR, BaseInfo.SAVE_IMG_DIR);
        // isDirectory is checked first because mkdirs returns false for a folder that already
        // exists. imgDir is not tried when registerDir fails.
        boolean ok = (registerDir.isDirectory() || registerDir.mkdirs())
                && (imgDir.isDirectory() || imgDir.mkdirs());
        if (!ok) {
            LogUtil.e("FaceServer: cannot create " + registerDir);
        }
        return ok;
    }

    /**
     * Registers a face under name (the person's ID number): its image is saved as
     * SAVE_IMG_DIR/<name>.png, replacing an earlier one. Returns false when it cannot be saved.
     */
    public boolean register(Context context, Bitmap face, String name) {
        // imgDir re-runs init, so deleted folders are recreated. If that fails, opening the file
        // throws an IOException and the method returns false. A null name gives null.png.
        try (FileOutputStream out = new FileOutputStream(new File(imgDir(context), name + ".png"))) {
            // compress reports encoding failure as false, not as an exception. PNG is lossless, so
            // the quality value has no effect.
            return face.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            LogUtil.e("FaceServer: cannot register " + name + ": " + e);
            return false;
        }
    }

    /**
     * The registered face images; each file is named <name>.png.
     */
    public File[] listFaces(Context context) {
        File[] faces = imgDir(context).listFiles();
        // listFiles gives null for a missing or unreadable folder. The empty array lets callers
        // loop without a check. Subfolders are listed too.
        return faces == null ? new File[0] : faces;
    }

    private File imgDir(Context context) {
        init(context);
        return new File(BaseInfo.ROOT_DIR, BaseInfo.SAVE_IMG_DIR);
    }

    /**
     * Deletes every registered face file under BaseInfo.REGISTER_DIR (the folders stay).
     * Returns the number of files deleted.
     */
    public int clearAllFaces(Context context) {
        return deleteFiles(new File(BaseInfo.REGISTER_DIR));
    }

    private int deleteFiles(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return 0;
        }
        int count = 0;
        for (File file : files) {
            if (file.isDirectory()) {
                // Recurses into subfolders but deletes only files, so the folder tree stays. Files
                // that fail to delete are not counted.
                count += deleteFiles(file);
            } else if (file.delete()) {
                count++;
            }
        }
        return count;
    }
}
