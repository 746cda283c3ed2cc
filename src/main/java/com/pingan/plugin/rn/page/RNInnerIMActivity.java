/*
 * Builds intents that open this activity on a fixed RN plugin, module and component, with the
 * caller's bundle as the page parameters.
 */
package com.pingan.plugin.rn.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixrovo.reactnative.model.RnSchemeModel;
import com.ixrovo.reactnative.ui.RnBaseActivity;

/**
 * The consultation chat: the RN page RN_Common_Medical_ConsultIM / ConsultIM / ConsultIM.
 */
public class RNInnerIMActivity extends RnBaseActivity {

    /**
     * The three names must match the RN bundle's; RnBaseActivity's createIntent turns the model
     * into an intent for this class.
     */
    public static Intent createIntent(Context context, Bundle params) {
        RnSchemeModel model = new RnSchemeModel();
        model.pluginid = "RN_Common_Medical_ConsultIM";
        model.moduleid = "ConsultIM";
        model.componentname = "ConsultIM";
        model.params = params;
        return createIntent(context, RNInnerIMActivity.class, model);
    }
}
