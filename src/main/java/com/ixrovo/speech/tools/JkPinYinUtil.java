/*
 * Turns a string of Chinese digit characters into a digit string. ASCII digits are kept,
 * characters above 128 are turned by pinyin4j into lowercase toneless pinyin and looked up in a
 * lazily built pinyin-to-digit table, and all other characters are skipped. For example "三五7"
 * reads as "san", "wu" and '7', giving "357". A character whose first reading is not in the table
 * makes the whole result empty.
 */
package com.ixrovo.speech.tools;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

public class JkPinYinUtil {
    /**
     * Shared pinyin-to-digit table, null until the first call to GetNumberPinYinMap fills it.
     */
    private static Map<String, String> m_mapNumberPinYintable = null;

    private static Map<String, String> GetNumberPinYinMap() {

        if (m_mapNumberPinYintable == null) {
            synchronized (JkPinYinUtil.class) {
                m_mapNumberPinYintable = new HashMap<String, String>();
                m_mapNumberPinYintable.put("ling", "0");
                m_mapNumberPinYintable.put("yi", "1");
                m_mapNumberPinYintable.put("er", "2");
                m_mapNumberPinYintable.put("san", "3");
                m_mapNumberPinYintable.put("si", "4");
                m_mapNumberPinYintable.put("wu", "5");
                m_mapNumberPinYintable.put("liu", "6");
                m_mapNumberPinYintable.put("qi", "7");
                m_mapNumberPinYintable.put("ba", "8");
                m_mapNumberPinYintable.put("jiu", "9");
                // Both "yi" and "yao" give "1", so the table has eleven keys but only ten distinct
                // digits.
                m_mapNumberPinYintable.put("yao", "1");
            }
        }
        return m_mapNumberPinYintable;

    }


    /**
     * 将一串中文转换成数字
     */
    public static String ConvertChinese2NumberStr(String chineseString) {

        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        // Lowercase with no tone marks, so each reading matches the table keys exactly, e.g. "san"
        // rather than a toned form.
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        char[] input = chineseString.toCharArray();
        String output = "";
        Map<String, String> mapNumberPinYintable = GetNumberPinYinMap();

        for (int i = 0; i < input.length; i++) {
            if (input[i] >= '0' && input[i] <= '9') {
                output += input[i];
            } else if (input[i] > 128) {
                try {
                    // Only the first reading is used, so a character with several readings is
                    // matched by that one alone.
                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(input[i], defaultFormat);
                    if (temp != null && temp.length > 0) {
                        String temPinYin = temp[0];
                        if (mapNumberPinYintable.containsKey(temPinYin)) {
                            output += mapNumberPinYintable.get(temPinYin);
                        } else {
                            if (!TextUtils.isEmpty(temPinYin)) {
                                // A non-empty reading outside the table discards every digit
                                // gathered so far and ends the loop, so the method returns an
                                // empty string.
                                output = "";
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    // A conversion failure only skips this character, and the loop carries on.
                    e.printStackTrace();
                }
            }
        }

        return output;
    }

}
