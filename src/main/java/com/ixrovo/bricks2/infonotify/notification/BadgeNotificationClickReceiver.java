/*
 * Handles broadcasts from the badge notification: on the click action it reads the link extra and
 * opens it in a viewing activity, while the delete action is accepted and ignored.
 */
package com.ixrovo.bricks2.infonotify.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.net.URLDecoder;

public class BadgeNotificationClickReceiver extends BroadcastReceiver {
    private static final String TAG = "BadgeNotificationClickReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent is logged and dropped.
        if (null == intent) {
            Log.w(TAG, "intent is null");
            return;
        }

        String action = intent.getAction();
        if (ACTION_CLICK_BADGE_NOTIFICATION.equals(action)) {
            Log.d(TAG, "ACTION_CLICK_BADGE_NOTIFICATION");
            // Any exception raised while reading extras or opening the link is caught here.
            try {
                String extra = intent.getStringExtra(EXTRAS_PUSH_DATA);
                int notifyId = intent.getIntExtra(EXTRAS_NOTIFY_ID, -1);
                openLink(context, extra);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (ACTION_DELETE_BADGE_NOTIFICATION.equals(action)) {
            //NOTHING
        }
    }

    private void openLink(Context context, String link) {
        // An empty or missing link does nothing.
        if (TextUtils.isEmpty(link)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // The link is URL-decoded as UTF-8 first, so an escaped form such as %2F becomes /
            // before it is parsed as a URI.
            Uri content_url = Uri.parse(URLDecoder.decode(link, "utf-8"));
            intent.setData(content_url);
            // Starting an activity from a receiver's context needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If no activity handles the URI, the exception is caught and logged.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These keys and actions are shared with XiaoMiBadgeOperator, which builds the intents this
     * receiver reads.
     */
    public static final String EXTRAS_NOTIFY_ID = "extras_notify_id";
    public static final String EXTRAS_PUSH_DATA = "extras_push_data";
    public static final String ACTION_CLICK_BADGE_NOTIFICATION = "com.ixrovo.bricks2.infonotify.CLICK_BADGE_NOTIFICATION";
    public static final String ACTION_DELETE_BADGE_NOTIFICATION = "com.ixrovo.bricks2.infonotify.DELETE_BADGE_NOTIFICATION";
}
