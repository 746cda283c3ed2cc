package com.pingan.papd.health.homepage.widget.healthcenter;

import com.ixrovo.support.logger.PajkLogger;
import com.pingan.papd.health.homepage.model.UserActivityInfo;

import io.reactivex.functions.Consumer;

/**
 * Posts message 100 with the result on success. A null result is posted as failure message 101
 * with no data.
 */
class HealthCenterController$1 implements Consumer<UserActivityInfo> {
        HealthCenterController controller;
        @Override
        public void accept(UserActivityInfo userActivityInfo) throws Exception {
            PajkLogger.log("request result- true");
            if (userActivityInfo == null) {
                controller.handler.obtainMessage(101).sendToTarget();
                return;
            }
            controller.handler.obtainMessage(100, userActivityInfo).sendToTarget();

        }
    }
