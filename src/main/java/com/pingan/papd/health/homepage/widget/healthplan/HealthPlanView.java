/*
 * A home page floor with no logic of its own: it hands BoothFloorView the health plan booth key,
 * and release empties the floor by removing every child view it holds.
 */
package com.pingan.papd.health.homepage.widget.healthplan;

import android.content.Context;

import com.pingan.papd.health.homepage.widget.BoothFloorView;
import com.pingan.papd.health.homepage.widget.BoothKeyType;

/**
 * Health plan floor (HEALTH_PLAN).
 */
public class HealthPlanView extends BoothFloorView {

    public HealthPlanView(Context context) {
        super(context, BoothKeyType.KEY_HEALTH_PLAN);
    }

    /** The page is going away: the floor lets go of its booth rows. */
    public void release() {
        removeAllViews();
    }
}
