package com.pingan.papd.medrn.imoperator;

import android.content.Context;

import com.ixrovo.hm.sdk.android.entity.TargetImDoctorResult;
import com.pingan.plugin.rn.router.MedicalSchemeWrapper;

/**
 * Opens the chat with the user's own (private) doctor.
 */
public class PersonalDoctorImImpl extends AbsBaseDoctorIMOperator {

    @Override
    public boolean onDoctorResult(TargetImDoctorResult result) {
        super.onDoctorResult(result);
        return result != null && result.personalDoctor;
    }

    @Override
    protected void openScheme(Context context, String params) {
        MedicalSchemeWrapper.gotoConsultIM(context, params);
    }
}
