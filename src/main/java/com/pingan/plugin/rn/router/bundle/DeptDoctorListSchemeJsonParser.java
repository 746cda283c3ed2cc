/*
 * Copies the department name and code of scheme JSON from the keys deptName and deptCode into name
 * and code. All other keys stay as they were. Empty input or text that fails to parse gives null.
 */
package com.pingan.plugin.rn.router.bundle;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DeptDoctorListSchemeJsonParser extends SchemeJsonParser {

    private interface JsonKey {
        static final String DEPT_NAME = "deptName";
        static final String DEPT_CODE = "deptCode";
    }

    private interface BundleKey {
        static final String NAME = "name";
        static final String CODE = "code";
    }

    @Override
    public String parse(String schemeJson) {
        String result = null;

        if (!TextUtils.isEmpty(schemeJson)) {
            JSONObject jBundle = null;
            try {
                jBundle = new JSONObject(schemeJson);

                String name = getDeptName(jBundle);
                String code = getDeptCode(jBundle);

                // Both keys are always written. A missing or wrongly typed value becomes "". For
                // example, {"deptName":"Eye","deptCode":12} gains name "Eye" and code "12".
                jBundle.put(BundleKey.NAME, name);
                jBundle.put(BundleKey.CODE, code);

                result = jBundle.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    private String getDeptName(JSONObject jBundle) throws JSONException {
        if (jBundle == null) {
            return "";
        }

        // A missing key and a value of another type both give "".
        if (!jBundle.has(JsonKey.DEPT_NAME)) {
            return "";
        }

        Object obj = jBundle.get(JsonKey.DEPT_NAME);
        if (obj instanceof String) {
            return (String) obj;
        }

        return "";
    }

    private String getDeptCode(JSONObject jBundle) throws JSONException {
        if (jBundle == null) {
            return "";
        }

        if (!jBundle.has(JsonKey.DEPT_CODE)) {
            return "";
        }

        Object obj = jBundle.get(JsonKey.DEPT_CODE);

        if (obj instanceof String) {
            return (String) obj;
        }

        // Numeric codes become text. org.json reads large whole numbers as Long and small ones as
        // Integer, so both cases are needed. A decimal such as 1.5 falls through to "".
        if (obj instanceof Long) {
            return "" + obj;
        }

        if (obj instanceof Integer) {
            return "" + obj;
        }

        return "";
    }

}
