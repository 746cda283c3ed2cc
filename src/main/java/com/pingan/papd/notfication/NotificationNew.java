/*
 * Posts and cancels push notifications through the system NotificationManager. postNotification
 * runs showNotification, which drops the message when it is null, when isAppInBackground reports
 * true or when the stored black_house flag is on. Otherwise it builds the notification with
 * NotificationFractroy, adds sound, vibration and light defaults and posts it under its
 * notificationId. The cancel methods remove one id or everything.
 */
package com.pingan.papd.notfication;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.util.SharedPreferenceUtil;
import com.pingan.papd.PriDocApplication;
import com.pingan.papd.entity.PushNotification;

public class NotificationNew {
	public static NotificationManager getNotificationManager(Context context) {
		if (context == null) {
			// A null context fails here with a message; every post and cancel below goes through
			// this method.
			throw new NullPointerException("Context can not null!");
		}

		return (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static void showNotification(Context context,
			PushNotification pushNotification) {
		if (pushNotification == null) {
			return;
		}

		if (!isNotifyEnabled()) {
			return;
		}

		// This gate returns whenever isAppInBackground is true, which is whatever
		// PriDocApplication.isReady reports.
		if (isAppInBackground()) {
			return;
		}

		if (isBlackHouseEnabled()) {
			return;
		}

		NotificationManager nm = getNotificationManager(context);
		Notification notification = NotificationFractroy.buildNotification(
				context, pushNotification);

		if (notification == null) {
			return;
		}

		if (isSoundEnabled()) {
			notification.defaults |= Notification.DEFAULT_SOUND;
		}

		if (isVibrateEnabled()) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}

		if (isLightEnabled()) {
			 notification.defaults |= Notification.DEFAULT_LIGHTS;
		}

		PajkLogger.debug("NotificationNew", "showNotification-----------id---" + pushNotification.notificationId);
		// Posting again with an id that is already shown replaces that notification instead of
		// adding a second one.
		nm.notify(pushNotification.notificationId, notification);
	}

	/**
	 * 发出 notification 状态通知消息.
	 */
	public static void postNotification(final Context context,
			final PushNotification pushNotification) {
		showNotification(context, pushNotification);
	}

	public static boolean isAppInBackground() {
		try {
			final PriDocApplication app = (PriDocApplication) PriDocApplication
					.getAppContext();
			return app.isReady();
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isBlackHouseEnabled() {
		// Reads key "black_house" from the "log_status" preferences and defaults to false when it
		// was never written.
		boolean result = SharedPreferenceUtil.getBoolean(
				PriDocApplication.getAppContext(),
				"log_status",
				"black_house", false);

		PajkLogger.debug("henry", "result = " + result);

		return result;
	}

	/**
	 * This check and the three below return true unconditionally, so the notify gate never blocks
	 * and sound, vibration and lights are always added.
	 */
	public static boolean isNotifyEnabled() {
		return true;
	}

	public static boolean isSoundEnabled() {
		return true;
	}

	public static boolean isVibrateEnabled() {
		return true;
	}

	public static boolean isLightEnabled() {
		return true;
	}

	public static void cancelNotification(Context context, int notificationId) {
		NotificationManager nm = getNotificationManager(context);
		PajkLogger.debug("NotificationNew", "cancelNotification:" + notificationId);

		nm.cancel(notificationId);
	}

	/** The blackout screen is up: no notification stays in the bar (new ones are held back while it lasts). */
	public static void onBlackoutShown(Context context) {
		// Only notifications already showing are removed; later posts are held back only when
		// showNotification's black_house check returns true.
		cancelAllNotifications(context);
	}

	public static void cancelAllNotifications(Context context) {
		NotificationManager nm = getNotificationManager(context);
		PajkLogger.debug("NotificationNew", "cancelNotification:" + "all");

		nm.cancelAll();
	}
}
