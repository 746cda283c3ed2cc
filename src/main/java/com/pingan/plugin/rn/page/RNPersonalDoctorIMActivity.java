/*
 * Builds intents that open this activity on a fixed RN plugin, module and component, passing the
 * caller's bundle as the page parameters.
 */
package com.pingan.plugin.rn.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixrovo.reactnative.model.RnSchemeModel;
import com.ixrovo.reactnative.ui.RnBaseActivity;

/**
 * The personal doctor chat: the RN page RN_Common_Medical_PrivateIM / PrivateIM / PrivateIM.
 */
public class RNPersonalDoctorIMActivity extends RnBaseActivity {

    /**
     * The three names must match the RN bundle's; RnBaseActivity's createIntent turns the model
     * into an intent for this class.
     */
    public static Intent createIntent(Context context, Bundle params) {
        RnSchemeModel model = new RnSchemeModel();
        model.pluginid = "RN_Common_Medical_PrivateIM";
        model.moduleid = "PrivateIM";
        model.componentname = "PrivateIM";
        model.params = params;
        return createIntent(context, RNPersonalDoctorIMActivity.class, model);
    }
}
