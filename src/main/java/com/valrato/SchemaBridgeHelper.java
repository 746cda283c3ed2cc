/*
 * Hands scheme links to the app's link handling, either directly or stacked above the launcher
 * activity, so that going back from the linked screen leads to the main screen.
 */
package com.valrato;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixrovo.goodfit.scheme.model.SchemeItem;
import com.pingan.papd.utils.SchemeUtil;

/**
 * Opens an in-app scheme link (pajk://...) through the app's own link handling.
 */
public class SchemaBridgeHelper {

    /**
     * Does nothing for an empty link.
     */
    public static void openSchema(Context context, String schema) {
        if (context == null || TextUtils.isEmpty(schema)) {
            return;
        }
        SchemeUtil.openScheme(context, null, schema);
    }

    /**
     * Opens a scheme or web link the way openSchema does.
     */
    public static void handleSchema(Context context, String schema) {
        openSchema(context, schema);
    }

    /**
     * Opens the app's main screen with the link's screen on top of it (the main screen alone when the
     * link is empty), as a tap on a notification does.
     */
    public static void openSchemaWithMainPage(Context context, String schema) {
        // The launch intent is null when the package declares no launcher activity.
        Intent main = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Intent target = null;
        if (!TextUtils.isEmpty(schema)) {
            // The trimmed link is resolved to an intent and bound to this package, so it can only
            // open the app's own components.
            target = SchemeItem.getIntent(context, schema.trim(), null).setPackage(context.getPackageName());
        }
        // Without a launch intent, only the target opens, as its own task; if the link is also
        // empty, nothing opens.
        if (main == null) {
            if (target != null) {
                context.startActivity(target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            return;
        }
        // NEW_TASK on the first intent lets a non-activity context, such as a service or receiver,
        // start the stack.
        main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (target == null) {
            context.startActivity(main);
        } else {
            // startActivities puts target on top of main in one back stack.
            context.startActivities(new Intent[]{main, target});
        }
    }
}
