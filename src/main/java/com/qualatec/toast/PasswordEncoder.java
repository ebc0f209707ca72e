package com.qualatec.toast;

import java.security.MessageDigest;

/**
 * What the app sends for a password: its MD5 digest (UTF-8) as lowercase hex; no password (null,
 * e.g. the old one of a reset by SMS code) gives null.
 */
public class PasswordEncoder {

    public static String encode(String password) {
        if (password == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
