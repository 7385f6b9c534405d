package com.zaldafen;

import android.graphics.Bitmap;

import com.base.BaseInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves card images as BaseInfo.CARD_DIR + "card" + name + ".png" (card&lt;id&gt;.png, carda_&lt;id&gt;.png,
 * cardb_&lt;id&gt;.png, the names the reading screens look for) and scene photos at the path given.
 * The int every caller passes as 0 is not used.
 */
public class FileUtils {

    public void saveBitmapCardFile(Bitmap bitmap, String name, int type) {
        saveBitmapAndComparessCardFile(bitmap, name, type, 100);
    }

    public void saveBitmapAndComparessCardFile(Bitmap bitmap, String name, int type, int quality) {
        // PNG is lossless, so quality has no effect here. name goes into the file name as given.
        save(bitmap, new File(BaseInfo.CARD_DIR + "card" + name + ".png"), Bitmap.CompressFormat.PNG, quality);
    }

    /** Replaces the photo at path with this (smaller) bitmap, as JPEG. */
    public void saveBitmapSceneFile(Bitmap bitmap, String path, int type) {
        save(bitmap, new File(path), Bitmap.CompressFormat.JPEG, 90);
    }

    private static void save(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
        // The mkdirs result is not checked. A folder that can't be made shows up as the open
        // throwing, which is caught below.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // try-with-resources closes out even when compress throws.
            bitmap.compress(format, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
