/*
 * Health community floor of the home page. It is a BoothFloorView bound to the
 * KEY_HEALTH_COMMUNITY booth key.
 */
package com.pingan.papd.health.homepage.widget.healthcommunity;

import android.content.Context;

import com.pingan.papd.health.homepage.widget.BoothFloorView;
import com.pingan.papd.health.homepage.widget.BoothKeyType;

/**
 * Health community floor (PAJK_HEALTHY_REVOLVE_HEADLINE_CIRCLE).
 */
public class HealthCommunityView extends BoothFloorView {

    public HealthCommunityView(Context context) {
        super(context, BoothKeyType.KEY_HEALTH_COMMUNITY);
    }
}
