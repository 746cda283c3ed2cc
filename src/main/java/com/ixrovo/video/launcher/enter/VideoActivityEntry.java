/*
 * Builds one Intent for the given VideoActivityType. Its target is the type's proxy activity, with
 * the plugin package and full class name sent as DLProxyActivity extras. The param's map is copied
 * into extras by value type, and the param also decides the launch flags.
 */
package com.ixrovo.video.launcher.enter;

import android.content.Context;
import android.content.Intent;

import com.ixrovo.video.launcher.utils.SafeUtils;
import com.ixrovo.video.launcher.utils.VideoPermissionChecker;
import com.ryg.dynamicload.DLProxyActivity;

import java.util.Map;

/**
 * Opens a video screen: its proxy activity, told which plugin screen to host, with the entry
 * parameters as extras. Screens that film need the camera, microphone and storage permissions first.
 */
public class VideoActivityEntry {

    /**
     * False when a needed permission is missing (the user is told which) or the context is null.
     */
    public static boolean gotoActivity(VideoActivityType type, Context context, VideoEntryParam param) {
        if (context == null) {
            return false;
        }
        // Only types with needsCamera are checked; other screens open without any permission
        // check.
        if (type.needsCamera && !VideoPermissionChecker.checkPermission(context)) {
            return false;
        }
        Intent intent = new Intent(context, type.proxyClass);
        intent.putExtra(DLProxyActivity.EXTRA_PACKAGE, type.pluginPackage());
        intent.putExtra(DLProxyActivity.EXTRA_CLASS, type.pluginClass());
        if (param != null) {
            // Each value is put with its matching extra type. Values of other types, and nulls,
            // are skipped; a Double, for example, would not reach the screen.
            for (Map.Entry<String, Object> e : param.toMapParam().entrySet()) {
                Object value = e.getValue();
                if (value instanceof String) {
                    SafeUtils.putExtra4Safe(intent, e.getKey(), (String) value);
                } else if (value instanceof String[]) {
                    SafeUtils.putExtra4Safe(intent, e.getKey(), (String[]) value);
                } else if (value instanceof Boolean) {
                    SafeUtils.putExtra4Safe(intent, e.getKey(), (boolean) (Boolean) value);
                } else if (value instanceof Integer) {
                    intent.putExtra(e.getKey(), (int) (Integer) value);
                } else if (value instanceof Long) {
                    SafeUtils.putExtra4Safe(intent, e.getKey(), (long) (Long) value);
                } else if (value instanceof Enum) {
                    SafeUtils.putExtra4Safe(intent, e.getKey(), (Enum<?>) value);
                }
            }
            // With a param, its own toFlags decides the flags. Without one, NEW_TASK is always
            // added, which a non-activity context needs to start an activity.
            intent.addFlags(param.toFlags(context));
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }
}
