/*
 * Encrypts and decrypts stored column values with AES. The key is the first 16 characters of the
 * configured key for the current environment, and both directions use the same key.
 */
package com.pingan.anydoor.sdk.common.db;

import android.database.Cursor;
import android.text.TextUtils;

import com.pingan.anydoor.common.configure.AnydoorConfigKeys;
import com.pingan.anydoor.library.hfendecrypt.AESCoder;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;

public class DBUtil {
    private final static String KEY = "pcenterrsapublickey";

    /**
     * Null or empty input is returned unchanged; any failure, including a configured key shorter
     * than 16 characters, yields null.
     */
    public static synchronized String encrypt(String src) {

        // 进行AES加密
        if (src == null || "".equals(src)) {
            return src;
        }
        try {
            return AESCoder.encrypt(src,
                    AnydoorConfigKeys.getKey(AnydoorInfoInternal.getInstance().environment)
                            .substring(0, 16));
        } catch (Exception e) {
            Logger.e(e);
        }
        return null;
    }

    /**
     * Null stays null and empty stays empty; the decrypted text is trimmed, and any failure
     * returns null rather than the raw input.
     */
    public static synchronized String decrypt(String src) {

        // 解密数据
        if (src == null) {
            return null;
        }

        if ("".equals(src)) {
            return "";
        }
        try {
            String str = AESCoder.decrypt(src,
                    AnydoorConfigKeys.getKey(AnydoorInfoInternal.getInstance().environment)
                            .substring(0, 16)).trim();
            return str;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 名称： getDBColumStringValue
     */
    public static String getDBColumStringValue (Cursor cursor, String columName) {
        // The cursor must already sit on a row, such as one returned by DBManager.rawQuery; the
        // read value goes through decrypt, so a stored null gives null.
        if(cursor == null || TextUtils.isEmpty(columName))  {
            return "";
        }
        String value =  cursor.getString(cursor.getColumnIndex(columName));
        value = DBUtil.decrypt(value);
        return value ;
    }
}
