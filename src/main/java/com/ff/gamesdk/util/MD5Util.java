package com.ff.gamesdk.util;

import java.security.MessageDigest;

/**
 * MD5 摘要
 */
public class MD5Util {

    /**
     * Lowercase hex of the MD5 over the text's UTF-8 bytes.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            LogDebugger.exception(e.getMessage());
        }
        return "";
    }
}
