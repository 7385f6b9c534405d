package com.zaldafen.nfc.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) with the key's UTF-8 bytes as the key (16 characters: AES-128).
 * The reader credentials (keySign, appKey, appSecret) are stored Base64-encoded this way.
 */
public class AesUtils {

    /** The plain text of Base64 content, or null when it can't be decrypted with this key. */
    public static String decrypt(String content, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key's UTF-8 bytes must be 16, 24 or 32 long. Any other length throws here.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.decode(content, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Bad Base64 and failed unpadding also end here, so a caller sees null for every
            // failure.
            return null;
        }
    }
}
