/*
 * Parses the home.tab.entry environment value into a React Native scheme model, returning null
 * when parsing throws or the model is not valid for config.
 */
package com.ixrovo.goodfit.home;

import com.ixrovo.pajkenvirenment.EnvWrapper;
import com.ixrovo.reactnative.model.RnSchemeModel;

import org.json.JSONException;

public class HomeTabUtils {

    public static RnSchemeModel getHomeTabModel() {
        String url = EnvWrapper.getValue("home.tab.entry");
        try {
            RnSchemeModel model = RnSchemeModel.deserialize(url);
            if (model != null && model.isModelValidForConfig()) {
                return model;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
