package com.ff.gamesdk.util;

/**
 * 字符串工具类
 */
public class StringUtils {

    /**
     * null or "" counts as empty.
     */
    public static boolean isNull(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * With trim, a string of blanks also counts as empty.
     */
    public static boolean isNull(String str, boolean trim) {
        if (str == null) {
            return true;
        }
        return isNull(trim ? str.trim() : str);
    }

    /**
     * Like isNull, and the text "null" (as "" + null gives) counts as empty as well.
     */
    public static boolean isNULL(String str) {
        return isNull(str, true) || "null".equalsIgnoreCase(str.trim());
    }

    public static int str2Int(String str, int defValue) {
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public static long str2Long(String str, long defValue) {
        try {
            return Long.parseLong(str.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    /**
     * null gives "", anything else its toString().
     */
    public static String getString(Object obj) {
        return obj == null ? "" : obj.toString();
    }
}
