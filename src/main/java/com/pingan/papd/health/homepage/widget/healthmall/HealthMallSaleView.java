/*
 * Health mall sale floor of the home page. It is a BoothFloorView bound to the KEY_APP_HOME_SALE
 * booth key.
 */
package com.pingan.papd.health.homepage.widget.healthmall;

import android.content.Context;

import com.pingan.papd.health.homepage.widget.BoothFloorView;
import com.pingan.papd.health.homepage.widget.BoothKeyType;

/**
 * Health mall sale floor (HEALTH_MALL).
 */
public class HealthMallSaleView extends BoothFloorView {

    public HealthMallSaleView(Context context) {
        super(context, BoothKeyType.KEY_APP_HOME_SALE);
    }
}
