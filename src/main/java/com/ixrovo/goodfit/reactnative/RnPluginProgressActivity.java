/*
 * start() puts the plugin id, link and type into the intent; onCreate sets up the plugin manager
 * and starts the download. The download listener is the only way on from here: on success it opens
 * the page and finishes, and on failure it shows the failed text and stays open.
 */
package com.ixrovo.goodfit.reactnative;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.ixrovo.goodfit.scheme.utils.Parser;
import com.ixrovo.iwear.R;
import com.ixrovo.pajkenvirenment.EnvWrapper;
import com.ixrovo.reactnative.base.router.RnRouterManager;
import com.ixrovo.reactnative.download.DLPluginManagement;
import com.ixrovo.reactnative.download.RNPluginDownloadManager;
import com.ixrovo.reactnative.model.RnSchemeModel;
import com.ixrovo.reactnative.utils.ReactUtils;

import java.io.File;

/**
 * Shown while an RN plugin that is not on the device yet is downloaded; then opens the page that
 * the link named (its "content" parameter), or only finishes when no link was given.
 */
public class RnPluginProgressActivity extends Activity {

    private static final String EXTRA_PLUGIN_ID = "plugin_id";
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TYPE = "type";

    public static void start(Context context, String pluginId, String url, String type) {
        // A null context is ignored, and nothing starts.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, RnPluginProgressActivity.class);
        intent.putExtra(EXTRA_PLUGIN_ID, pluginId);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TYPE, type);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that isn't an
        // Activity, such as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rn_plugin_progress);
        final String pluginId = getIntent().getStringExtra(EXTRA_PLUGIN_ID);
        final String url = getIntent().getStringExtra(EXTRA_URL);
        // the update server's address, as the home's init sets it (which runs only once the home has focus)
        File pluginDir = getExternalFilesDir("plugin");
        // getExternalFilesDir gives null when external storage isn't available; the manager then
        // gets a null path.
        DLPluginManagement.getInstance().init(this, pluginDir == null ? null : pluginDir.getAbsolutePath(),
                EnvWrapper.getValue("RNPacketUpdateServer"));
        RNPluginDownloadManager.getInstance().download(getApplicationContext(), pluginId,
                new RNPluginDownloadManager.OnDownloadListener() {
                    @Override
                    public void onComplete(boolean success) {
                        // The result can arrive after the user has left, and a finishing activity
                        // then does nothing.
                        if (isFinishing()) {
                            return;
                        }
                        // A successful result isn't enough on its own: the plugin must also be
                        // found on the device, or the failure text shows and the screen stays for
                        // the user to leave.
                        if (!success || !ReactUtils.isPluginDownloaded(RnPluginProgressActivity.this, pluginId)) {
                            ((TextView) findViewById(R.id.rn_plugin_progress_text)).setText(R.string.rn_plugin_failed);
                            return;
                        }
                        openPage(url);
                        finish();
                    }
                });
    }

    private void openPage(String url) {
        // With no link there is no page to open, and onComplete still finishes the activity.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            // Only the link's "content" parameter is read and turned into an RnSchemeModel. An
            // invalid model opens nothing, and any exception from parsing or routing is logged;
            // either way the activity still finishes.
            RnSchemeModel model = RnSchemeModel.deserialize(Parser.getParamValue(url, "content"));
            if (model != null && model.isModelValid()) {
                RnRouterManager.route(this, model);
            }
        } catch (Exception e) {
            ReactUtils.log("RnPluginProgressActivity: bad link " + url + " " + e);
        }
    }
}
