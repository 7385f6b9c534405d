/*
 * Builds the parameter map for the speech synthesizer: speaker, volume, speed, pitch and mix mode,
 * plus the paths of the offline text and speech model files. createOfflineResource builds the
 * resource that supplies those two paths.
 */
package com.zaldafen.nfc.util;

import android.content.Context;

import com.baidu.tts.client.SpeechSynthesizer;
import com.tts.util.OfflineResource;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.util.LogUtil;

public class SpeakUtil {

    public static Map<String, String> getParams(Context context) {
        Map<String, String> params = new HashMap<String, String>();

        // 设置发音人
        params.put(SpeechSynthesizer.PARAM_SPEAKER, "4");
        params.put(SpeechSynthesizer.PARAM_VOLUME, "9");   // 设置合成的音量
        params.put(SpeechSynthesizer.PARAM_SPEED, "5");    // 设置合成的语速
        params.put(SpeechSynthesizer.PARAM_PITCH, "5");    // 设置合成的语调

        params.put(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);
        //离线资源文件

        OfflineResource offlineResource = createOfflineResource("M", context);
        params.put(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, offlineResource.getTextFilename());
        params.put(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, offlineResource.getModelFilename());

        return params;
    }

    /**
     * Returns null when building the resource throws an IOException. The error is printed and
     * logged, not rethrown.
     */
    public static OfflineResource createOfflineResource(String mode, Context context) {
        OfflineResource offlineResource = null;
        try {
            offlineResource = new OfflineResource(context, mode);
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.e("【error】:copy files from assets failed." + e.getMessage());
        }
        return offlineResource;
    }

}
