/*
 * Prepares doctor detail scheme JSON. When doctorId is absent, it is taken from chooseKey as a
 * number. The key submitChiefComplaintExtendParam is then added, holding a second parse of the
 * original text with content and complaintType put when they are present. Because that copy comes
 * from the original text, it lacks any doctorId added here. Empty input, invalid JSON or a
 * non-numeric chooseKey string gives null.
 */
package com.pingan.plugin.rn.router.bundle;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DoctorDetailSchemeJsonParser extends SchemeJsonParser {

    private interface JsonKey {
        static final String CHOOSE_KEY = "chooseKey";
        static final String COMPLAINT_TYPE = "complaintType";
        static final String CONTENT = "content";
    }

    private interface BundleKey {
        static final String DOCTOR_ID = "doctorId";
        static final String SUBMIT_CHIEF_COMPLAINT_EXTEND_PARAM = "submitChiefComplaintExtendParam";
    }

    @Override
    public String parse(String schemeJson) {
        String result = null;

        if (!TextUtils.isEmpty(schemeJson)) {
            JSONObject jBundle = null;
            try {
                jBundle = new JSONObject(schemeJson);
                // An existing doctorId is kept as is. Otherwise chooseKey is used, with 0 when it
                // is missing or of another type; {"chooseKey":"123"} gives doctorId 123.
                if (!jBundle.has(BundleKey.DOCTOR_ID)) {
                    jBundle.put(BundleKey.DOCTOR_ID, getChooseKey(jBundle));
                }

                // A separate object is needed, because putting jBundle inside itself would make
                // toString recurse.
                JSONObject jStartConsultExtendParam = new JSONObject(schemeJson);
                if (getContent(jBundle) != null) {
                    jStartConsultExtendParam.put(JsonKey.CONTENT, getContent(jBundle));
                }
                Object completlyObj = getComplaintType(jBundle);
                if (completlyObj != null) {
                    jStartConsultExtendParam.put(JsonKey.COMPLAINT_TYPE, completlyObj);
                }

                jBundle.put(BundleKey.SUBMIT_CHIEF_COMPLAINT_EXTEND_PARAM, jStartConsultExtendParam);
                result = jBundle.toString();
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    private long getChooseKey(JSONObject jBundle) throws JSONException {
        if (jBundle == null) {
            return 0;
        }

        if (!jBundle.has(JsonKey.CHOOSE_KEY)) {
            return 0;
        }

        Object obj = jBundle.get(JsonKey.CHOOSE_KEY);
        if (obj instanceof String) {
            return Long.parseLong((String) obj);
        }

        if (obj instanceof Long) {
            return (Long) obj;
        }

        if (obj instanceof Integer) {
            // The Integer is widened to long, so chooseKey 7 gives doctorId 7.
            return (Integer) obj;
        }

        return 0;
    }

    private Object getContent(JSONObject jBundle) throws JSONException {
        if (jBundle == null) {
            return null;
        }

        if (!jBundle.has(JsonKey.CONTENT)) {
            return null;
        }

        return jBundle.get(JsonKey.CONTENT);
    }

    private Object getComplaintType(JSONObject jBundle) throws JSONException {
        if (jBundle == null) {
            return null;
        }

        if (!jBundle.has(JsonKey.COMPLAINT_TYPE)) {
            return null;
        }

        return jBundle.get(JsonKey.COMPLAINT_TYPE);
    }

}
