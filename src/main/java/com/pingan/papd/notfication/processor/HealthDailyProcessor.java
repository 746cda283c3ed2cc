/*
 * Handles clicks on push notifications of notifyType 3 by logging a "msg_from_push" event labelled
 * with the notification_health_daily string and opening MsgBoxActivity through
 * MainActivityDispatcher. It replaces BaseProcessor.process, so the notification field and the
 * PushAction click report are not used, and getPushAction returns null.
 */
package com.pingan.papd.notfication.processor;

import android.content.Context;
import android.content.Intent;

import com.ixrovo.iwear.R;
import com.ixrovo.support.logger.PajkLogger;
import com.pingan.common.EventHelper;
import com.pingan.papd.entity.PushNotification;
import com.pingan.papd.notfication.PushAction;
import com.pingan.papd.ui.activities.main.MsgBoxActivity;

public class HealthDailyProcessor extends BaseProcessor {

	@Override
	protected PushAction getPushAction() {
		return null;
	}

	@Override
	protected int getNotifyType() {
		return 3;
	}

	@Override
	public void process(Context context, PushNotification data) {
		if (context == null) {
			PajkLogger.error("HealthDailyProcessor", "process: " + new IllegalArgumentException("Context object maybe not null!").toString());
			return;
		}
		if (data == null) {
			PajkLogger.error("HealthDailyProcessor", "process: " + new IllegalArgumentException("PushNotification object maybe not null!").toString());
			return;
		}
		reportHealthDailyEvent(context);
		final Intent intent = new Intent(context, MsgBoxActivity.class);
		intent.putExtra("form_receiver", true);
		// The whole notification goes along to MsgBoxActivity, which launchPendingIntent wraps
		// instead of starting it directly.
		intent.putExtra("extras_push_notification", data);
		launchPendingIntent(context, intent);
	}

	private void reportHealthDailyEvent(final Context context) {
		if (null == context) {
			PajkLogger.error("HealthDailyProcessor", "onClickAgent()--->: context maybe not null!");
			return;
		}

		// This event goes through EventHelper with a localized label, not through
		// ManualEventHelper as the PushAction reports do.
		EventHelper.onEvent(context, "msg_from_push", context.getString(R.string.notification_health_daily));
	}
}
