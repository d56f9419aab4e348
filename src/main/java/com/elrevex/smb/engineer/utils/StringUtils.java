/*
 * Truncates date text to a fixed prefix length.
 */
package com.elrevex.smb.engineer.utils;

public class StringUtils {
    //日期文本的前16位：yyyy-MM-dd HH:mm
    public static String substring16(String text) {
        return substring(text, 16);
    }

    //日期文本的前10位：yyyy-MM-dd
    public static String substring10(String text) {
        return substring(text, 10);
    }

    private static String substring(String text, int length) {
        // Null or short text comes back unchanged; a 19-character text is cut to its first 16 or
        // 10 characters.
        if (text == null || text.length() <= length) {
            return text;
        }
        return text.substring(0, length);
    }
}
