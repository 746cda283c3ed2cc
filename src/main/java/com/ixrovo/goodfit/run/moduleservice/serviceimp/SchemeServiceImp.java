package com.ixrovo.goodfit.run.moduleservice.serviceimp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ixrovo.healthmodulebridge.pajkinterface.SchemeExecutor;
import com.ixrovo.healthmodulebridge.service.SchemeService;
import com.pingan.schemerouter.SchemeRegister;
import com.valrato.SchemaBridgeHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens a link through the app's scheme registry; a link no handler takes opens as a view intent
 * inside the app.
 */
public class SchemeServiceImp implements SchemeService {
    @Override
    public void operateScheme(Context context, String schemeUrl) {
        if (TextUtils.isEmpty(schemeUrl)) {
            return;
        }
        if (!SchemeRegister.getInstance().openScheme(context, context, schemeUrl)) {
            SchemaBridgeHelper.openSchema(context, schemeUrl);
        }
    }

    @Override
    public void operateScheme(Context context, SchemeExecutor executor, String schemeUrl) {
        if (!TextUtils.isEmpty(schemeUrl) && SchemeRegister.getInstance().openScheme(executor, context, schemeUrl)) {
            return;
        }
        boolean opened = false;
        if (!TextUtils.isEmpty(schemeUrl)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(schemeUrl)).setPackage(context.getPackageName());
            opened = intent.resolveActivity(context.getPackageManager()) != null;
            if (opened) {
                SchemaBridgeHelper.openSchema(context, schemeUrl);
            }
        }
        if (executor != null) {
            JSONObject result = new JSONObject();
            try {
                result.put("code", opened ? "0" : "-1");
            } catch (JSONException ignored) {
            }
            executor.pajkCallBackMessage(schemeUrl, result, opened ? 0 : -1);
        }
    }
}
