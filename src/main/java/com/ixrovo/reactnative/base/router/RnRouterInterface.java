/*
 * Registered through RnRouterManager.setRouter, and handle is called only after canHandle returns
 * true.
 */
package com.ixrovo.reactnative.base.router;

import android.content.Context;

import com.ixrovo.reactnative.model.RnSchemeModel;

/**
 * A host's own screens for some RN pages; asked before the default RN page opens.
 */
public interface RnRouterInterface {

    boolean canHandle(RnSchemeModel model);

    void handle(Context context, RnSchemeModel model);
}
