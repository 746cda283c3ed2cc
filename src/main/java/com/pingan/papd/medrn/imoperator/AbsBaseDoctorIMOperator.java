/*
 * Builds the JSON parameters for a doctor consult and passes them to a subclass-defined
 * openScheme. IMEntrance first calls onDoctorResult, which stores the looked-up doctor. It then
 * calls startConsult, which parses the caller's JSON, adds a daParams object and the doctor
 * fields, and forwards the serialized result.
 */
package com.pingan.papd.medrn.imoperator;

import android.content.Context;

import com.ixrovo.hm.sdk.android.entity.TargetImDoctorResult;
import com.ixrovo.support.logger.PajkLogger;
import com.pingan.plugin.rn.util.JSONObjectUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbsBaseDoctorIMOperator implements ImOperatorInter {

    protected TargetImDoctorResult targetDoctor;
    protected JSONObject params;

    @Override
    public boolean onDoctorResult(TargetImDoctorResult result) {
        // putDoctorInfo reads the stored doctor later. This base version always declines, and
        // IMEntrance calls startConsult only on an operator whose onDoctorResult returns true.
        targetDoctor = result;
        return false;
    }

    @Override
    public void startConsult(Context context, String params, long doctorId) {

        buildParams(params, doctorId);

        openScheme(context, this.params.toString());
    }

    protected interface JsonKey {

    }

    /**
     * Order matters: parseJson replaces params, so both additions must come after it.
     */
    protected void buildParams(String params, long doctorId) {
        parseJson(params);
        addDaParams();
        putDoctorInfo(doctorId);
    }

    protected void parseJson(String json) {
        try {
            params = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed string yields an empty object, so the later steps still have params to
            // write into.
            params = new JSONObject();
        }
    }

    protected void addDaParams() {
        try {
            String requestId = JSONObjectUtil.getString(params, "requestId");
            JSONObject daParams = new JSONObject();
            daParams.put("requestId", requestId);
            params.put("daParams", daParams);
        } catch (JSONException e) {
            PajkLogger.info("OldImDoctorImpl", "json =" + params.toString());
            PajkLogger.error("OldImDoctorImpl", null,e);
        }
    }

    private void putDoctorInfo(long doctorId) {
        try {
            params.put("doctorId", doctorId);
            // Without a prior onDoctorResult, only doctorId is added.
            if (targetDoctor != null) {
                params.put("doctorAvatar", targetDoctor.imgUrl);
                params.put("doctorName",  targetDoctor.name);
                params.put("consultAbilityMask", targetDoctor.consultAbilityMask);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected abstract void openScheme(Context context, String params);
}
