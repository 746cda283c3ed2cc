/*
 * Parses a decimal string to an int; non-numeric input throws NumberFormatException.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.cc.anima;

public class NumberUtils {
    /**
     * 解析Integer类型数据
     */
    public static int parseInteger(String value) {
        return Integer.parseInt(value);
    }
}
