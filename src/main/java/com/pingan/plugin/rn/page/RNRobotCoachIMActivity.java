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
 * The robot coach chat: the RN page RN_Common_Medical_RobotIM / Crater / Crater.
 */
public class RNRobotCoachIMActivity extends RnBaseActivity {

    /**
     * The three names must match the RN bundle's; RnBaseActivity's createIntent turns the model
     * into an intent for this class.
     */
    public static Intent createIntent(Context context, Bundle params) {
        RnSchemeModel model = new RnSchemeModel();
        model.pluginid = "RN_Common_Medical_RobotIM";
        model.moduleid = "Crater";
        model.componentname = "Crater";
        model.params = params;
        return createIntent(context, RNRobotCoachIMActivity.class, model);
    }
}
