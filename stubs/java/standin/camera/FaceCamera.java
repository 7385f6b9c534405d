// Stand-in for the device camera that the face screens look through (the face SDK's live camera
// preview in the real app). Taking a picture gives the newest picture file (jpg/png) in DCIM/Camera
// on external storage, i.e. the face last put in front of the "lens" there, or null when that
// folder holds no picture (nobody in front of the camera).
package standin.camera;

import android.os.Environment;

import java.io.File;

public final class FaceCamera {
    private FaceCamera() {
    }

    public static File folder() {
        return new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
    }

    public static File takePicture() {
        File newest = null;
        File[] files = folder().listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.getName().matches("(?i).+\\.(jpe?g|png)") && (newest == null || file.lastModified() > newest.lastModified())) {
                newest = file;
            }
        }
        return newest;
    }
}
