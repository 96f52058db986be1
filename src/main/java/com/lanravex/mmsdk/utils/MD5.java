package com.lanravex.mmsdk.utils;

import java.security.MessageDigest;

public class MD5 {

    /**
     * Lowercase 32-character hex MD5 of the UTF-8 bytes of str.
     */
    public static String encrypt32byte(String str) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // b & 0xff stops negative bytes from sign-extending, and %02x pads to two digits, so a
            // byte 0x0a gives "0a" and the result is always 32 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
