/*
 * URL-encodes and decodes text as UTF-8. A null input gives "" from either method, and so does the
 * case where UTF-8 is not supported.
 */
package com.ff.gamesdk.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * URL 编码/解码 (UTF-8); null gives "".
 */
public class EncoderUtil {

    public static String encode(String str) {
        if (str == null) {
            return "";
        }
        try {
            // Spaces become "+" and reserved signs become percent codes, e.g. "a b&c" gives
            // "a+b%26c".
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogDebugger.exception(e.getMessage());
        }
        return "";
    }

    /**
     * A "%" not followed by two hex digits makes URLDecoder throw IllegalArgumentException.
     */
    public static String decode(String str) {
        if (str == null) {
            return "";
        }
        try {
            // Decoding turns each "+" back into a space.
            return URLDecoder.decode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogDebugger.exception(e.getMessage());
        }
        return "";
    }
}
