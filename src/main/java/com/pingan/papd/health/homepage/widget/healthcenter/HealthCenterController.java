/*
 * Links user-activity request results to a handler by message code. On success,
 * ActivityInfoConsumer posts message 100 with the result; a null result is instead posted as 101.
 * RequestErrorConsumer posts 101 for any error. Each consumer reaches the handler through its
 * controller field, which must be set before accept runs.
 */
package com.pingan.papd.health.homepage.widget.healthcenter;

import android.content.Context;

import com.ixrovo.androidtools.BaseLogicController;
import com.ixrovo.hm.sdk.android.util.NoLeakHandler;
import com.ixrovo.support.logger.PajkLogger;
import com.pingan.papd.health.homepage.model.UserActivityInfo;

import io.reactivex.functions.Consumer;

/**
 * 健康中心
 */
public class HealthCenterController extends BaseLogicController {

    NoLeakHandler handler;

    public HealthCenterController(Context context, NoLeakHandler handler) {
        super(context, handler);
        this.handler = handler;
    }

    /**
     * Static nested class with an explicit controller field, so it holds no implicit reference to
     * an enclosing instance.
     */
    static class ActivityInfoConsumer implements Consumer<UserActivityInfo> {
        HealthCenterController controller;
        @Override
        public void accept(UserActivityInfo userActivityInfo) throws Exception {
            PajkLogger.log("request result- true");
            // A null result is treated the same as a failed request, using message 101.
            if (userActivityInfo == null) {
                controller.handler.obtainMessage(101).sendToTarget();
                return;
            }
            controller.handler.obtainMessage(100, userActivityInfo).sendToTarget();

        }
    }

    static class RequestErrorConsumer implements Consumer<Throwable> {
        HealthCenterController controller;
        @Override
        public void accept(Throwable throwable) throws Exception {
            // Logs an empty string when the throwable has no message, then reports failure with
            // 101.
            PajkLogger.log("request result-" + (throwable.getMessage() == null ? "" : throwable.getMessage()));
            controller.handler.obtainMessage(101).sendToTarget();
        }
    }
}
