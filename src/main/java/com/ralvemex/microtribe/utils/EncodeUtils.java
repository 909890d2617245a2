package com.ralvemex.microtribe.utils;

import android.util.Base64;

/**
 * Standard Base64 without line breaks.
 */
public class EncodeUtils {
    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
