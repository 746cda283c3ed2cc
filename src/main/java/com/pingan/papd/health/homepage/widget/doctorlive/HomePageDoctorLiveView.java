/*
 * Famous doctors' live shows floor. It is a BoothFloorView that takes the KEY_HEALTH_DOCTOR_LIVE
 * booth key.
 */
package com.pingan.papd.health.homepage.widget.doctorlive;

import android.content.Context;

import com.pingan.papd.health.homepage.widget.BoothFloorView;
import com.pingan.papd.health.homepage.widget.BoothKeyType;

/**
 * Famous doctors' live shows floor (HEALTH_DOCTOR_LIVE).
 */
public class HomePageDoctorLiveView extends BoothFloorView {

    public HomePageDoctorLiveView(Context context) {
        super(context, BoothKeyType.KEY_HEALTH_DOCTOR_LIVE);
    }
}
