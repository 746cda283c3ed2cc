/*
 * Opens the PersonDoctorDetail page of the Doctors RN module, with the link JSON converted by
 * RNPersonDoctorDetailSchemeJsonParser.
 */
package com.pingan.plugin.rn.router.consult.doctor;

import android.content.Context;

import com.pingan.plugin.rn.router.bundle.RNPersonDoctorDetailSchemeJsonParser;
import com.pingan.plugin.rn.router.doctors.DoctorsModulePageWrapper;

/**
 * Opens the RN detail page of the user's own (private) doctor.
 */
public class RNPersonDetailJumpDispatcher {

    public boolean dispatch(Context context, String json) {
        // A null parse result is passed on as null params.
        return new DoctorsModulePageWrapper().gotoPage(context, "PersonDoctorDetail", new RNPersonDoctorDetailSchemeJsonParser().parse(json));
    }
}
