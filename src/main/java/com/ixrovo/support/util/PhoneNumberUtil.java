/*
 * Checks mobile numbers with regular expressions and formats them for display. Every check method
 * ends in isMainlandNumber or isHongKongNumber, which trim spaces at the ends but not inside, so "
 * 13812345678 " passes while "138 1234 5678" fails. formatPhoneNumber works apart from the checks:
 * it drops every space, splits off a known area code, then cuts the rest into head, middle and
 * tail.
 */
package com.ixrovo.support.util;

import java.util.regex.Pattern;

/** Checks of mainland China (11 digits from 1) and Hong Kong (8 digits from 5, 6, 8 or 9) mobile numbers, and their display. */
public class PhoneNumberUtil {

    private static final Pattern MAINLAND = Pattern.compile("^1\\d{10}$");
    private static final Pattern HONG_KONG = Pattern.compile("^[5689]\\d{7}$");
    /**
     * Each code is tried with and without its plus sign; a bare code is shown with "+" put in
     * front.
     */
    private static final String[] AREA_CODES = {"+852", "+86", "852", "86"};

    public static boolean isMainlandNumber(String number) {
        return number != null && MAINLAND.matcher(number.trim()).matches();
    }

    public static boolean isHongKongNumber(String number) {
        return number != null && HONG_KONG.matcher(number.trim()).matches();
    }

    public static boolean isMainlandPhoneNumber(String number) {
        return isMainlandNumber(number);
    }

    public static boolean isHongKongPhoneNumber(String number) {
        return isHongKongNumber(number);
    }

    public static boolean isValidMainlandNumber(String number) {
        return isMainlandNumber(number);
    }

    public static boolean isValidHongKongNumber(String number) {
        return isHongKongNumber(number);
    }

    /**
     * A number for display, its area code (+86, +852) kept in front: with mask, all but the first 3
     * and last 4 digits become '*'; with spaced, the area code, the first 3 digits, the middle and
     * the last 4 are set apart by spaces. E.g. "+8613812345678" gives "+86 138 **** 5678".
     */
    public static String formatPhoneNumber(String number, boolean mask, boolean spaced) {
        if (number == null) {
            return "";
        }
        String n = number.replace(" ", "");
        String area = "";
        for (String code : AREA_CODES) {
            // A code is split off only when at least 8 characters remain after it, so "86123456"
            // (8 digits) stays whole, while "8613812345678" becomes "+86" and "13812345678".
            if (n.startsWith(code) && n.length() > code.length() + 7) {
                area = code.startsWith("+") ? code : "+" + code;
                n = n.substring(code.length());
                break;
            }
        }
        // With fewer than 8 characters there is no room for 3 head and 4 tail digits around a
        // middle, so the number is shown whole and unmasked.
        if (n.length() < 8) {
            return area.isEmpty() ? n : area + (spaced ? " " : "") + n;
        }
        String head = n.substring(0, 3);
        String tail = n.substring(n.length() - 4);
        String middle = n.substring(3, n.length() - 4);
        if (mask) {
            // The pattern "." matches every character, so the mask keeps the length: the 8-digit
            // "91234567" gives "912 * 4567" when spaced.
            middle = middle.replaceAll(".", "*");
        }
        String sep = spaced ? " " : "";
        StringBuilder sb = new StringBuilder();
        if (!area.isEmpty()) {
            sb.append(area).append(sep);
        }
        sb.append(head).append(sep);
        if (!middle.isEmpty()) {
            sb.append(middle).append(sep);
        }
        return sb.append(tail).toString();
    }
}
