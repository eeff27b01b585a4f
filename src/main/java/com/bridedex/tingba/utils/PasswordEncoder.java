/*
 * Turns a password string into a 32-character lower-case hex digest through one static call. No
 * state is shared between calls, so each call gets its own MessageDigest.
 */
package com.bridedex.tingba.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Encodes a typed password into the form the server keeps and compares: the MD5 of its UTF-8
 * bytes in lower-case hex. The same password always gives the same value, so the stored value
 * can be sent again as it is.
 */
public class PasswordEncoder {

    public static String encode(String password) {
        try {
            // The MD5 digest is 16 bytes, so the loop below yields 32 hex characters. A null
            // password throws NullPointerException here, which is not caught.
            byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff lifts the signed byte to 0..255, so -1 prints as ff rather than
                // ffffffff. %02x pads values under 16, so 10 becomes 0a.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Both checked exceptions are rethrown unchecked, because every Java platform must
            // provide MD5 and UTF-8 and callers need no catch.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
