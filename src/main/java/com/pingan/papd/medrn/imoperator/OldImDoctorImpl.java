/*
 * Fallback operator that opens the general consult IM for any non-null doctor that is not a
 * society doctor. onDoctorResult stores the result, and startConsult later adds it to the
 * forwarded JSON.
 */
package com.pingan.papd.medrn.imoperator;

import android.content.Context;
import android.text.TextUtils;

import com.ixrovo.hm.sdk.android.entity.TargetImDoctorResult;
import com.ixrovo.support.logger.PajkLogger;
import com.pingan.plugin.rn.router.MedicalSchemeWrapper;
import com.pingan.plugin.rn.util.JSONObjectUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class OldImDoctorImpl implements ImOperatorInter {

    private interface JsonKey {

    }

    @Override
    public boolean onDoctorResult(TargetImDoctorResult result) {
        // The result is stored before the check, so a declined result still replaces any earlier
        // one.
        doctorResult = result;

        return result != null && !result.isSocietyDoctory();
    }

    @Override
    public void startConsult(Context context, String params, long doctorId) {
        // Returns null for empty or unparsable params, in which case an empty object is used.
        JSONObject json = buildParams(params);
        if (json == null) {
            json = new JSONObject();
        }
        try {
            json.put("doctorId", doctorId);
            // doctorId is always set, but the name, avatar and consult mask are added only when a
            // result was stored.
            if (doctorResult != null) {
                json.put("doctorAvatar", doctorResult.imgUrl);
                json.put("doctorName", doctorResult.name);
                json.put("consultAbilityMask", doctorResult.consultAbilityMask);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MedicalSchemeWrapper.gotoConsultIM(context, json.toString());
    }

    /**
     * Copies requestId into a nested daParams object. For example, {"requestId":"r1","a":1}
     * becomes {"requestId":"r1","a":1,"daParams":{"requestId":"r1"}}, and startConsult then adds
     * doctorId.
     */
    private JSONObject buildParams(String params) {
        if (TextUtils.isEmpty(params)) return null;
        JSONObject json = null;
        try {
            json = new JSONObject(params);
            String requestId = JSONObjectUtil.getString(json, "requestId");
            JSONObject daParams = new JSONObject();
            daParams.put("requestId", requestId);
            json.put("daParams", daParams);
        } catch (JSONException e) {
            PajkLogger.info("OldImDoctorImpl", "json =" + params);
            PajkLogger.info("OldImDoctorImpl", e.getMessage());
            return null;
        }

        return json;
    }

    private TargetImDoctorResult doctorResult;
}
