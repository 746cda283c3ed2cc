/*
 * Keeps a booth's code and its encoded widget data, plus the decoded JSON once decode has run.
 */
package com.pingan.papd.medical.mainpage.entity;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * One booth of a landing page: its code and its widget JSON (paramBinding, sent Base64-encoded).
 */
public class OctopusBooth {
    public String code;
    public String paramBinding;
    /** the decoded widget JSON */
    public String mJsonData;

    /**
     * Package-private, so the landing page's boothDecode is the way in. The decoded bytes are read
     * as UTF-8, and a null or empty paramBinding leaves mJsonData unchanged.
     */
    void decode() {
        if (!TextUtils.isEmpty(paramBinding)) {
            mJsonData = new String(Base64.decode(paramBinding, Base64.DEFAULT), StandardCharsets.UTF_8);
        }
    }

    @Override
    public String toString() {
        return "OctopusBooth{code='" + code + "', mJsonData=" + mJsonData + '}';
    }
}
