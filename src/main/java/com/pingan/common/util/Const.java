package com.pingan.common.util;

/**
 * Small text helpers of the list cells.
 */
public class Const {

    /** the text cut to at most maxLength characters (null stays null) */
    public static String truncate(String text, int maxLength) {
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength);
    }
}
