/*
 * Wraps Android's Base64 encoder in one static call that never inserts line breaks.
 */
package com.bridedex.tingba.utils;

import android.util.Base64;

/**
 * Base64 of the request envelope (the msg= value of UrlUtils), on one line.
 */
public class Secret_Base64Utils {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
