/*
 * Broadcast floor of the medical beauty section. It is a BoothFloorView bound to the
 * KEY_HEALTH_MAINPAGE_MEDICAL_BEAUTY_BROAD booth key.
 */
package com.pingan.papd.health.homepage.widget.cosmetology;

import android.content.Context;

import com.pingan.papd.health.homepage.widget.BoothFloorView;
import com.pingan.papd.health.homepage.widget.BoothKeyType;

/**
 * Medical beauty broadcast floor (HEALTH_MAINPAGE_MEDICAL_BEAUTY_BROAD).
 */
public class HealthCosmetologyNoticeView extends BoothFloorView {

    public HealthCosmetologyNoticeView(Context context) {
        super(context, BoothKeyType.KEY_HEALTH_MAINPAGE_MEDICAL_BEAUTY_BROAD);
    }
}
