/*
 * init must be called once with the Application, or the flag is never reset. Each call registers
 * the same static callback again.
 */
package com.pingan.plugin.consultim;

import android.app.Activity;
import android.app.Application;

import com.ixrovo.consult.im.ConsultImClient;
import com.pingan.plugin.rn.page.BaseActivityLifecycleCallbacks;

// Clears the custom service page flag when the web view page is destroyed.
public class CustomServicePageManager {
    private static Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new BaseActivityLifecycleCallbacks() {
        @Override
        public void onActivityDestroyed(Activity activity) {
            resetCustomServicePage(activity);
        }
    };

    public static void init(Application application) {
        application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    private static void resetCustomServicePage(Activity activity) {
        // The match is on the class name suffix only, so any activity whose class name ends with
        // "WebViewActivity" clears the flag, whatever its package.
        if (ConsultImClient.get().getConsultingStateConfig().isCustomServicePage()
                && activity.getComponentName().getClassName().endsWith("WebViewActivity")) {
            ConsultImClient.get().getConsultingStateConfig().setCustomServicePage(false);
        }
    }

}
