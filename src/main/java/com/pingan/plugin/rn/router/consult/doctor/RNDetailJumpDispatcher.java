/*
 * Opens the DoctorDetail page of the Doctors RN module, with the link JSON converted by
 * DoctorDetailSchemeJsonParser.
 */
package com.pingan.plugin.rn.router.consult.doctor;

import android.content.Context;

import com.pingan.plugin.rn.router.bundle.DoctorDetailSchemeJsonParser;
import com.pingan.plugin.rn.router.doctors.DoctorsModulePageWrapper;

/**
 * Opens a doctor's RN detail page.
 */
public class RNDetailJumpDispatcher {

    public boolean dispatch(Context context, String json) {
        // A null parse result is passed on as null params.
        return new DoctorsModulePageWrapper().gotoPage(context, "DoctorDetail", new DoctorDetailSchemeJsonParser().parse(json));
    }
}
