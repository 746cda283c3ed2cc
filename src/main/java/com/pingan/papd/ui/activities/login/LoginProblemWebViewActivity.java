/*
 * Opens a web view on the login-problem help page: openLoginProblem records the tap, reads the URL
 * from environment config and starts this activity with it in the web_url extra. The instance
 * itself only overrides canProceed to return false.
 */
package com.pingan.papd.ui.activities.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixrovo.goodfit.webview.WebViewActivity;
import com.ixrovo.pajkenvirenment.EnvWrapper;
import com.ixrovo.support.logger.PajkLogger;
import com.pingan.common.EventHelper;

public class LoginProblemWebViewActivity extends WebViewActivity {
    public static void openLoginProblem(Context context) {
        EventHelper.onEvent(context, "pajk_login_error_to_customerservice_click");

        String url = EnvWrapper.getEnvValue("LoginHasProblemH5URL");
        PajkLogger.logDebug("LoginProblemWebViewActivity", "url is " + url);
        // When the config value is empty or null, no screen opens; only the analytics event and
        // the debug log have happened.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(context, LoginProblemWebViewActivity.class);
            intent.putExtra("web_url", url);
            context.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean canProceed() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
