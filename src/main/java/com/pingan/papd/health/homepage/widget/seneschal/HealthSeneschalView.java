/*
 * A home floor with no behaviour of its own: it only hands BoothFloorView the housekeeper booth
 * key.
 */
package com.pingan.papd.health.homepage.widget.seneschal;

import android.content.Context;

import com.pingan.papd.health.homepage.widget.BoothFloorView;
import com.pingan.papd.health.homepage.widget.BoothKeyType;

/**
 * Health housekeeper floor (HEALTH_MAINPAGE_HEALTHY_HOUSEKEEPER).
 */
public class HealthSeneschalView extends BoothFloorView {

    public HealthSeneschalView(Context context) {
        super(context, BoothKeyType.KEY_HEALTH_MAINPAGE_HEALTHY_HOUSEKEEPER);
    }
}
