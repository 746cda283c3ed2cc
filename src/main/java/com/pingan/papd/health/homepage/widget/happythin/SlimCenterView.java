/*
 * Body shaping floor of the home page. It is a BoothFloorView on the KEY_HAPPY booth key.
 */
package com.pingan.papd.health.homepage.widget.happythin;

import android.content.Context;

import com.pingan.papd.health.homepage.widget.BoothFloorView;
import com.pingan.papd.health.homepage.widget.BoothKeyType;

/**
 * Body shaping floor (PA_HAPPY_SLIMMING).
 */
public class SlimCenterView extends BoothFloorView {

    public SlimCenterView(Context context) {
        super(context, BoothKeyType.KEY_HAPPY);
    }
}
