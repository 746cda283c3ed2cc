package com.pingan.papd.ui.activities.main.init;

import android.content.Context;

import com.ixrovo.advertmodule.newData.OnADResultListener;
import com.ixrovo.advertmodule.newData.model.ADNewModel;
import com.ixrovo.support.logger.PajkLogger;
import com.pingan.papd.health.advertisement.ADBusinessUtils;

/**
 * Receives the top-banner ad result. context must be assigned before a callback arrives. A null
 * response is ignored.
 */
final class HomeInitManager$1 implements OnADResultListener {
    Context context;

    @Override
    public void onSuccess(ADNewModel.Api_ADROUTER_AdAppResponse response) {
        if (response == null) {
            return;
        }
        ADBusinessUtils.launchTopBanner(this.context, response);
    }

    @Override
    public void onError(String errorMessage) {
        PajkLogger.error("HomeInitManager", "Failed to query the splash top ad.");
    }
}
