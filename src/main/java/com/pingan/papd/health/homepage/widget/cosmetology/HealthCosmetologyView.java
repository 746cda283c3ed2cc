/*
 * Medical beauty floor of the health home page. It is a BoothFloorView bound to the
 * KEY_HEALTH_MAINPAGE_MEDICAL_BEAUTY booth key, and its constructor also takes the page's floor
 * codes.
 */
package com.pingan.papd.health.homepage.widget.cosmetology;

import android.content.Context;

import com.pingan.papd.health.homepage.widget.BoothFloorView;
import com.pingan.papd.health.homepage.widget.BoothKeyType;
import java.util.List;

/**
 * Medical beauty floor (HEALTH_MAINPAGE_MEDICAL_BEAUTY); told the page's floor codes.
 */
public class HealthCosmetologyView extends BoothFloorView {

    public HealthCosmetologyView(Context context, List<String> floorCodes) {
        super(context, BoothKeyType.KEY_HEALTH_MAINPAGE_MEDICAL_BEAUTY);
    }
}
