/*
 * Opens the social-doctor IM screen for any non-null result flagged as a society doctor.
 * startConsult ignores the incoming params and passes only a JSON object holding doctorId.
 */
package com.pingan.papd.medrn.imoperator;

import android.content.Context;

import com.ixrovo.hm.sdk.android.entity.TargetImDoctorResult;
import com.pingan.plugin.rn.router.MedicalSchemeWrapper;

import org.json.JSONException;
import org.json.JSONObject;

public class ImSocalDoctorImpl implements ImOperatorInter {

    @Override
    public boolean onDoctorResult(TargetImDoctorResult result) {
        return result != null && result.isSocietyDoctory();
    }

    @Override
    public void startConsult(Context context, String params, long doctorId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("doctorId", doctorId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MedicalSchemeWrapper.gotoSocialDoctorIM(context, jsonObject.toString());
    }
}
