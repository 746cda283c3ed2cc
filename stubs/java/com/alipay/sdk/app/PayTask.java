// Stand-in for the Alipay payment SDK (not on Maven Central): no payment service here, every payment ends unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** The SDK's result status for a payment that the payment service could not take. */
    public static final String STATUS_FAILED = "4000";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Runs the order; without the payment service it answers unpaid, in the SDK's result form. */
    public String pay(String orderInfo, boolean showLoading) {
        // Both arguments are ignored; the real SDK runs a payment for orderInfo.
        return "resultStatus={" + STATUS_FAILED + "};memo={payment service unavailable};result={}";
    }

    public String getVersion() {
        return "0";
    }
}
