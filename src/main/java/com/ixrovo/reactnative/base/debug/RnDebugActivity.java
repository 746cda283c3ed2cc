/*
 * Shows a form with a plugin id and a host. On save, the two trimmed values are stored together as
 * an RnDebugModel through RnSpUtil, a short confirmation appears, and the screen closes.
 */
package com.ixrovo.reactnative.base.debug;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ixrovo.iwear.R;
import com.ixrovo.reactnative.utils.RnSpUtil;

/**
 * The RN debug screen: sets the packager host ("ip:port") that a plugin is loaded from
 * (RnSpUtil.getDebugHost), as a debug scheme's "debughost" does.
 */
public class RnDebugActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rn_debug_activity);
        final EditText pluginView = (EditText) findViewById(R.id.rn_debug_plugin_id);
        final EditText hostView = (EditText) findViewById(R.id.rn_debug_host);
        findViewById(R.id.rn_debug_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so that spaces typed around an id or an "ip:port" are not saved.
                String pluginId = pluginView.getText().toString().trim();
                String host = hostView.getText().toString().trim();
                // If either field is empty the tap does nothing: nothing is saved, no message
                // appears, and the screen stays open.
                if (TextUtils.isEmpty(pluginId) || TextUtils.isEmpty(host)) {
                    return;
                }
                RnDebugModel model = new RnDebugModel();
                model.pluginId = pluginId;
                model.debugHost = host;
                RnSpUtil.saveDebugModel(RnDebugActivity.this, model);
                Toast.makeText(RnDebugActivity.this, R.string.rn_debug_saved, Toast.LENGTH_SHORT).show();
                // The screen closes only after a save, returning the user to the screen that
                // opened it.
                finish();
            }
        });
    }
}
