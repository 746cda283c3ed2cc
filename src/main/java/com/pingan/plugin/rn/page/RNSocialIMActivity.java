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
 * The social doctor chat: the RN page RN_Common_Medical_SocialDoctor / SocialDoctor / SocialDoctorIM.
 */
public class RNSocialIMActivity extends RnBaseActivity {

    /**
     * The three names must match the RN bundle's; RnBaseActivity's createIntent turns the model
     * into an intent for this class.
     */
    public static Intent createIntent(Context context, Bundle params) {
        RnSchemeModel model = new RnSchemeModel();
        model.pluginid = "RN_Common_Medical_SocialDoctor";
        model.moduleid = "SocialDoctor";
        model.componentname = "SocialDoctorIM";
        model.params = params;
        return createIntent(context, RNSocialIMActivity.class, model);
    }
}
