package com.ixrovo.iwear.support.js;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.ixrovo.iwear.support.dialog.DialogTool;
import com.ixrovo.iwear.support.framework.activity.BaseActivity;
import com.ixrovo.iwear.support.framework.util.Utils;
import com.ixrovo.iwear.support.network.UpgradeData;

/**
 * The native side that the iWear pages reach as PAG_NATIVE, and the app upgrade offer that the
 * launcher and the pages share.
 */
public class IWearJsInterface {

    private static final String TAG = "IWearJsInterface";

    private final Activity activity;
    private final WebView webView;

    public IWearJsInterface(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * Offers the upgrade that the appData answer names, when it is newer than this app.
     *
     * @return true when the upgrade dialog shows (its listener runs once the user has chosen).
     */
    public static boolean handleUpgrade(Activity activity, String json, View.OnClickListener listener) {
        if (TextUtils.isEmpty(json) || !(activity instanceof BaseActivity) || activity.isFinishing()) {
            return false;
        }
        UpgradeData data;
        try {
            data = new Gson().fromJson(json, UpgradeData.class);
        } catch (RuntimeException e) {
            Log.w(TAG, "no upgrade data: " + json);
            return false;
        }
        if (data == null || !data.isUpgrade() || data.getInfo() == null
                || TextUtils.isEmpty(data.getInfo().getUrl())
                || data.getInfo().getVersionCode() <= Utils.getVersionCode(activity)) {
            return false;
        }
        DialogTool.show((BaseActivity) activity, data, listener);
        return true;
    }
}
