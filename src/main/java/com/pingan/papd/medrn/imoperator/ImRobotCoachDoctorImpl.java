/*
 * Consult route for the robot coach. It accepts a gateway result only when the result is non-null
 * with robotCoach set, and it opens the chat through gotoCraterIM.
 */
package com.pingan.papd.medrn.imoperator;

import android.content.Context;

import com.ixrovo.hm.sdk.android.entity.TargetImDoctorResult;
import com.pingan.plugin.rn.router.MedicalSchemeWrapper;

/**
 * Opens the robot coach's chat for a doctor the gateway marks as the robot coach.
 */
public class ImRobotCoachDoctorImpl extends AbsBaseDoctorIMOperator {

    @Override
    public boolean onDoctorResult(TargetImDoctorResult result) {
        // The base class sees every result first, even one this route then turns down.
        super.onDoctorResult(result);
        return result != null && result.robotCoach;
    }

    @Override
    protected void openScheme(Context context, String params) {
        MedicalSchemeWrapper.gotoCraterIM(context, params);
    }
}
