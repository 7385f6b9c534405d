/*
 * Hashes a text with MD5 and spells each of the 16 digest bytes as two hex digits.
 */
package com.welvarex.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a text (UTF-8 bytes) as 32 lowercase hex digits; null for null input.
 */
public class MD5Util {

    public static String MD5(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking with 0xf drops the sign bits that >> carries in, so byte 0xA3 gives 'a'
                // then '3'.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // The caller gets no reason for the failure, and this null looks the same as the null
            // returned for null input.
            e.printStackTrace();
            return null;
        }
    }
}
