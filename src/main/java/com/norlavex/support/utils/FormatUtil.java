package com.norlavex.support.utils;

/**
 * Checks on strings.
 */
public class FormatUtil {

    /**
     * True for null or a string of length 0.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * True for null or a string of white space only.
     */
    public static boolean isStringBlank(String str) {
        return str == null || str.trim().length() == 0;
    }
}
