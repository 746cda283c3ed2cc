/*
 * Starts a consult flow from a JSON string by reading sourceFromMask and sending the data to the
 * IM entrance, the rapid inquiry page or, after adding a navigation title, the department inquiry
 * page.
 */
package com.pingan.plugin.rn.router.consult.im;

import android.content.Context;
import android.text.TextUtils;

import com.pingan.papd.medrn.imoperator.IMEntrance;
import com.pingan.plugin.rn.router.MedicalSchemeWrapper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsultServiceBeginDiapatcher {

    public static boolean dispatch(Context context, String data) {
        if (TextUtils.isEmpty(data)) {
            return false;
        }
        try {
            // Only the low 8 bits count; for example, 259 becomes 259 & 0xff = 3 and takes the
            // department path.
            int sourceFromMask = getSourceFromMask(data);
            if (0 == sourceFromMask) {
                IMEntrance.getInstance().requestDoctorIm(context, data);
                return true;
            }
            if (1 == sourceFromMask) {
                return MedicalSchemeWrapper.gotoRapidInquiry(context, data);
            }
            if (3 == sourceFromMask) {
                // A missing or array tagString ends here with true and no navigation; only a
                // non-array value goes on to the department page.
                if (hasStringTagsArray(data)) {
                    return true;
                }
                // Use the tags title as navigation title
                return MedicalSchemeWrapper.gotoDepartmentInquiry(context, addNavTitle(data));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Masks with no branch, such as 2, and any exception, including a non-numeric string mask,
        // also end here with true.
        return true;
    }

    /**
     * Copies tagsTitle into navTitle only when it is a string, overwriting any existing navTitle,
     * and returns the re-serialized JSON.
     */
    private static String addNavTitle(String data) throws JSONException {
        if (TextUtils.isEmpty(data)) {
            return data;
        }
        JSONObject jsonObject = new JSONObject(data);

        if (jsonObject.has("tagsTitle")) {
            Object tagTitleObj = jsonObject.get("tagsTitle");
            if (tagTitleObj instanceof String) {
                jsonObject.put("navTitle", ((String) tagTitleObj));
            }
        }
        return jsonObject.toString();
    }

    // True when "tagString" is missing or holds an array
    private static boolean hasStringTagsArray(String data) throws JSONException {
        if (TextUtils.isEmpty(data)) {
            return false;
        }
        JSONObject jsonObject = new JSONObject(data);
        if (jsonObject.has("tagString")) {
            Object tagStringObj = jsonObject.get("tagString");
            return tagStringObj instanceof JSONArray;
        } else {
            return true;
        }
    }

    private static int getSourceFromMask(String data) throws Exception {
        JSONObject jsonObject = new JSONObject(data);
        // A missing key, or a value that is neither String nor Integer (such as a Double), counts
        // as 0 and routes to the IM entrance.
        if (!jsonObject.has("sourceFromMask")) {
            return 0;
        }
        Object sourceFromObj = jsonObject.get("sourceFromMask");
        if (sourceFromObj instanceof String) {
            return Integer.parseInt(String.valueOf(sourceFromObj)) & 0xff;
        }
        if (sourceFromObj instanceof Integer) {
            return ((Integer) sourceFromObj) & 0xff;
        }
        return 0;
    }

    interface ConsultChannel {
        @Retention(RetentionPolicy.SOURCE)
        @interface SourceFromMask {
        }
    }

}
