/*
 * Decides where an RN page opens. A single static router set by the host gets first choice, and
 * any page it declines opens in RnBaseActivity through ReactUtils.startActivity.
 */
package com.ixrovo.reactnative.base.router;

import android.content.Context;
import android.content.Intent;

import com.ixrovo.reactnative.model.RnSchemeModel;
import com.ixrovo.reactnative.ui.RnBaseActivity;
import com.ixrovo.reactnative.utils.ReactUtils;

/**
 * Opens an RN page: through the registered router when it takes the page, else in RnBaseActivity.
 */
public final class RnRouterManager {
    /**
     * Only one router exists at a time: setRouter replaces it, and setting null turns routing off.
     */
    private static RnRouterInterface router;

    public static void setRouter(RnRouterInterface rnRouter) {
        router = rnRouter;
    }

    public static void open(Context context, RnSchemeModel model) {
        // A null input, or a model that fails isModelValid, opens nothing and reports nothing.
        if (context == null || model == null || !model.isModelValid()) {
            return;
        }
        if (router != null && router.canHandle(model)) {
            router.handle(context, model);
            return;
        }
        Intent intent = RnBaseActivity.createIntent(context, model);
        ReactUtils.startActivity(context, intent);
    }

    public static void route(Context context, RnSchemeModel model) {
        // Does the same as open.
        open(context, model);
    }
}
