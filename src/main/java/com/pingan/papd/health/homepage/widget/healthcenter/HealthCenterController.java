package com.pingan.papd.health.homepage.widget.healthcenter;

import android.content.Context;

import com.ixrovo.androidtools.BaseLogicController;
import com.ixrovo.hm.sdk.android.util.NoLeakHandler;

/**
 * 健康中心
 */
public class HealthCenterController extends BaseLogicController {

    /**
     * Kept so the result consumers can post outcome messages to the owner's handler.
     */
    NoLeakHandler handler;

    public HealthCenterController(Context context, NoLeakHandler handler) {
        super(context, handler);
        this.handler = handler;
    }

}
