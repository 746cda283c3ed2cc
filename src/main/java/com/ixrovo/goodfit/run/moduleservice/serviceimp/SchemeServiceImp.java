/*
 * Tries the scheme registry first, then the gofit router for Activity contexts, then a fallback.
 * The two-argument form falls back to SchemaBridgeHelper; the executor form falls back to
 * SchemeUtil and then tells the executor whether the link opened.
 */
package com.ixrovo.goodfit.run.moduleservice.serviceimp;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ixrovo.goodfit.scheme.utils.JkSchemeUtil;
import com.ixrovo.healthmodulebridge.pajkinterface.SchemeExecutor;
import com.ixrovo.healthmodulebridge.service.SchemeService;
import com.pingan.papd.utils.SchemeUtil;
import com.pingan.schemerouter.SchemeRegister;
import com.valrato.SchemaBridgeHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens a link through the app's scheme registry; a link no handler takes goes to the app's own
 * router: a gofit link opened from a screen straight to it (its handlers start screens from that
 * screen), any other app link through the app's scheme screen, which runs the same router.
 */
public class SchemeServiceImp implements SchemeService {
    @Override
    public void operateScheme(Context context, String schemeUrl) {
        if (TextUtils.isEmpty(schemeUrl)) {
            return;
        }
        if (SchemeRegister.getInstance().openScheme(context, context, schemeUrl)) {
            return;
        }
        // Any context that is not an Activity, such as the application context, goes to the
        // bridge.
        if (context instanceof Activity && JkSchemeUtil.isSchemeUrl(schemeUrl, false)) {
            JkSchemeUtil.resolveScheme(context, context, schemeUrl);
        } else {
            SchemaBridgeHelper.openSchema(context, schemeUrl);
        }
    }

    @Override
    public void operateScheme(Context context, SchemeExecutor executor, String schemeUrl) {
        // Unlike the two-argument form, an empty link skips only the registry and still falls
        // through the later checks.
        if (!TextUtils.isEmpty(schemeUrl) && SchemeRegister.getInstance().openScheme(executor, context, schemeUrl)) {
            return;
        }
        if (context instanceof Activity && JkSchemeUtil.isSchemeUrl(schemeUrl, false)) {
            // the router tells the executor
            JkSchemeUtil.resolveScheme(context, executor, schemeUrl);
            return;
        }
        // openScheme runs only when isScheme accepts the link; otherwise opened stays false.
        boolean opened = SchemeUtil.isScheme(schemeUrl) && SchemeUtil.openScheme(context, null, schemeUrl);
        if (executor != null) {
            JSONObject result = new JSONObject();
            try {
                result.put("code", opened ? "0" : "-1");
            } catch (JSONException ignored) {
            }
            // The same outcome goes both as a string code in the JSON and as the int argument: 0
            // when opened, -1 otherwise.
            executor.pajkCallBackMessage(schemeUrl, result, opened ? 0 : -1);
        }
    }
}
