/*
 * Small static helpers: a null-or-empty list test, a formatter from an amount in fen to a yuan
 * string, and a two-string join.
 */
package com.pingan.papd.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.List;

public class MiscUtil {
    /**
     * 集合判空
     */
    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * 把以分为单位的整数，转成以元为单位，整数时去掉小数点
     */
    public static String formatFenAsYuan(long price) {
        String str = null;
        try
        {
            int num = 100;

            // Divides the amount by 100 to two decimals with half-up rounding, then converts back
            // to a double. For example, 1250 gives 12.5 and prints "12.5"; 1200 gives 12.0 and
            // prints "12", because whole results drop the decimal point.
            BigDecimal bigDecimal = new BigDecimal(java.lang.Double.toString(price));
            BigDecimal bigDecimal2 = new BigDecimal(java.lang.Double.toString(num));

            double result = bigDecimal.divide(bigDecimal2, 2, BigDecimal.ROUND_HALF_UP).doubleValue();

            // 整数，去掉小数点
            if(Math.ceil(result) - result == 0){
                str = String.valueOf((long) result);
            }else{
                str = String.valueOf(result);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            str = "";
        }
        return str;
    }

    public static String concatStrings(String strl, String str2) {
        String str = null;
        try
        {
            // Joins only when both strings are non-empty; otherwise strl is returned as is, so
            // ("", "b") gives "" and ("a", null) gives "a".
            if (!TextUtils.isEmpty(strl) && !TextUtils.isEmpty(str2)) {
                str = new StringBuilder(strl).append(str2).toString();
            } else {
                str = strl;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            str = "";
        }
        return str;
    }
}
