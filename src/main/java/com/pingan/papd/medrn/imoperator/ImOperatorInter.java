/*
 * Contract for one consult chat route: onDoctorResult decides from the gateway's target doctor
 * whether this route applies, and startConsult then opens the chat.
 */
package com.pingan.papd.medrn.imoperator;

import android.content.Context;

import com.ixrovo.hm.sdk.android.entity.TargetImDoctorResult;

/**
 * One way of opening a consult chat; IMEntrance asks each in turn whether it takes the doctor.
 */
public interface ImOperatorInter {

    /** True when this operator opens the chat with the doctor the gateway picked. */
    boolean onDoctorResult(TargetImDoctorResult result);

    void startConsult(Context context, String params, long doctorId);
}
