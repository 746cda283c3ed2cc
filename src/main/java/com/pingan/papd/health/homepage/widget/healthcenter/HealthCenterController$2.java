package com.pingan.papd.health.homepage.widget.healthcenter;

import com.ixrovo.support.logger.PajkLogger;

import io.reactivex.functions.Consumer;

/**
 * Any request error becomes message 101. A null error message is logged as an empty string.
 */
class HealthCenterController$2 implements Consumer<Throwable> {
        HealthCenterController controller;
        @Override
        public void accept(Throwable throwable) throws Exception {
            PajkLogger.log("request result-" + (throwable.getMessage() == null ? "" : throwable.getMessage()));
            controller.handler.obtainMessage(101).sendToTarget();
        }
    }
