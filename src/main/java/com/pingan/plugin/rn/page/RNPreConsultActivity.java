/*
 * Activity whose RN page is not fixed: getModel rebuilds the plugin, module, component and
 * parameters from four intent extras that the launcher must have written.
 */
package com.pingan.plugin.rn.page;

import com.ixrovo.reactnative.model.RnSchemeModel;
import com.ixrovo.reactnative.ui.RnBaseActivity;

/**
 * The consultation guide: the RN page named by the intent's extras.
 */
public class RNPreConsultActivity extends RnBaseActivity {

    @Override
    protected RnSchemeModel getModel() {
        RnSchemeModel model = new RnSchemeModel();
        model.pluginid = getIntent().getStringExtra("intent_key_plugin_id");
        model.moduleid = getIntent().getStringExtra("intent_key_module_id");
        model.componentname = getIntent().getStringExtra("intent_key_component_name");
        model.params = getIntent().getBundleExtra("intent_key_params");
        // When isModelValid rejects the model, null is returned instead of an incomplete model.
        return model.isModelValid() ? model : null;
    }
}
