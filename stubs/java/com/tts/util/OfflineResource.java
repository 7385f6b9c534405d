// Stand-in for the offline-voice helper of the Baidu TTS demo (com.tts.util.OfflineResource), vendor
// code no package registry serves. It copies the text model (assets tts/text.dat) and the speech
// model of a voice mode (assets tts/speech_<mode>.dat, "M" the male voice) to filesDir/tts, keeping
// copies already there, and gives their paths. A model neither copied nor in the assets throws
// IOException.
package com.tts.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class OfflineResource {
    private final String textFilename;
    private final String modelFilename;

    public OfflineResource(Context context, String voiceMode) throws IOException {
        textFilename = copy(context, "text.dat");
        modelFilename = copy(context, "speech_" + voiceMode + ".dat");
    }

    private static String copy(Context context, String name) throws IOException {
        File file = new File(context.getFilesDir(), "tts/" + name);
        if (!file.isFile()) {
            file.getParentFile().mkdirs();
            try (InputStream in = context.getAssets().open("tts/" + name); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
        }
        return file.getAbsolutePath();
    }

    public String getTextFilename() {
        return textFilename;
    }

    public String getModelFilename() {
        return modelFilename;
    }
}
