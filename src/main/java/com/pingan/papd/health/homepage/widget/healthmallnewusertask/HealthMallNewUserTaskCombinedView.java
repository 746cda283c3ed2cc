/*
 * Mall new-user tasks floor of the home page. It is a BoothFloorView that takes the
 * KEY_HEALTH_MALL_NEWUSER booth key.
 */
package com.pingan.papd.health.homepage.widget.healthmallnewusertask;

import android.content.Context;

import com.pingan.papd.health.homepage.widget.BoothFloorView;
import com.pingan.papd.health.homepage.widget.BoothKeyType;

/**
 * Mall new-user tasks floor (HEALTH_MALL_NEWUSER).
 */
public class HealthMallNewUserTaskCombinedView extends BoothFloorView {

    public HealthMallNewUserTaskCombinedView(Context context) {
        super(context, BoothKeyType.KEY_HEALTH_MALL_NEWUSER);
    }
}
