/*
 * Holds one scan-processor constant made of an id, a code and a description, plus a static helper.
 * The helper gives CODE_128 and QR_CODE as decode formats for any non-empty mode and null for an
 * empty one.
 */
package com.pingan.papd.ui.activities.scan;

import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;

import java.util.Vector;

public enum EnumScanProcessor {

    /** 条形码对应处理方式 */
    SCAN_BARCODE(1, "barcode128", "scan bar code"),
    ;

    private int id;
    private String des;
    private String engCode;

    /**
     * The constructor takes engCode before des, while the constant lists them in that order, so
     * the third argument becomes des.
     */
    private EnumScanProcessor(int intId, String engCode, String des) {
        this.id = intId;
        this.engCode = engCode;
        this.des = des;

    }

    public int getId() {
        return id;
    }

    public String getEngCode() {
        return engCode;
    }

    /**
     * Apart from the empty check, mode is not looked at, so every non-empty value gets the same
     * two formats.
     */
    public static Vector<BarcodeFormat> getDecodeFormat(String mode) {
        if (TextUtils.isEmpty(mode)) return null;
        Vector<BarcodeFormat> decodeFormats = new Vector<BarcodeFormat>();
        decodeFormats.add(BarcodeFormat.CODE_128);
        decodeFormats.add(BarcodeFormat.QR_CODE);
        return decodeFormats;
    }


}
