/*
 * Shared base for push-click processors selected by notifyType. matches compares the
 * notification's notifyType with the subclass's getNotifyType, and process stores the notification
 * in the notification field and reports a click through the subclass's PushAction. Static helpers
 * start MainActivityDispatcher in a new task with an action that tells it to run a wrapped intent,
 * open a scheme or open a URL, and dispatchOperation picks between the last two from a JSON
 * operation string.
 */
package com.pingan.papd.notfication.processor;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.ixrovo.support.logger.PajkLogger;
import com.pingan.papd.entity.PushNotification;
import com.pingan.papd.notfication.PushAction;
import com.pingan.papd.notfication.PushUtil;
import com.pingan.papd.ui.activities.main.MainActivityDispatcher;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseProcessor implements IProcessor<PushNotification> {

	/**
	 * process sets this field and subclasses read it, including in overrides of handleAgentClick,
	 * so it holds the most recently processed notification.
	 */
	protected PushNotification notification;
	protected abstract PushAction getPushAction();
	protected abstract int getNotifyType();


	@Override
	public boolean matches(PushNotification data) {
		// A null notification maps to -1, so it matches only a subclass whose type is -1.
		int type = data == null ? -1 : data.notifyType;
		return type == getNotifyType();// 第一层过滤，如果返回false,则通过该通道的数据不再走该分支
	}

	@Override
	public void process(Context context, PushNotification data) {
		this.notification = data;

		final String batchNo = PushUtil.getBatchNo(notification);
		handleAgentClick(context, batchNo);
	}

	/**
	 * 点击上报agent
	 * @param context
	 */
	protected void handleAgentClick(Context context, final String batchNo) {
		if (null == context) {
			PajkLogger.error("BaseProcessor", "onClickAgent()--->: context maybe not null!");
			return;
		}

		final PushAction pushAction = getPushAction();
		// A subclass that returns null here gets only a log line and no click event.
		if (null == pushAction) {
			PajkLogger.error("BaseProcessor", "onClickAgent()--->: pushAction maybe not null! ");
			return;
		}

		pushAction.onClickAgent(context, batchNo);
	}

	protected static void launchPendingIntent(Context context, Intent pendingIntent) {
		Intent intent = new Intent(context, MainActivityDispatcher.class);
		// NEW_TASK is needed because the context may be a receiver or application context rather
		// than an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("action_start_pending_intent");
		intent.putExtra("form_receiver", true);
		// The caller's intent travels as an extra, and MainActivityDispatcher is started with only
		// this wrapper.
		intent.putExtra("extras_push_pending_intent", pendingIntent);
		context.startActivity(intent);
	}

	protected static void startSchemeActivity(Context context, String url, boolean isPush, String topbarStatus) {
		Intent intent = new Intent(context, MainActivityDispatcher.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("action_execute_scheme");
		intent.putExtra("form_receiver", true);
		intent.putExtra("extras_push_scheme_url", url);
		intent.putExtra("extras_push_scheme_is_push", isPush);
		intent.putExtra("extras_push_scheme_topbar_status", topbarStatus);
		context.startActivity(intent);
	}

	protected static void startUrlActivity(WebView webView, Context context, String url, boolean isPush) {
		Intent intent = new Intent(context, MainActivityDispatcher.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("action_operate_url");
		intent.putExtra("form_receiver", true);
		intent.putExtra("extras_push_scheme_url", url);
		intent.putExtra("extras_push_scheme_is_push", isPush);
		context.startActivity(intent);
	}

	/**
	 * processor json
	 * @param context
	 * @param valueStr
	 */
	public static void dispatchOperation(Context context, final String valueStr) {
		if (TextUtils.isEmpty(valueStr)) {
			return;
		}
		try {
			JSONObject obj = new JSONObject(valueStr);
			// optString yields "" for a missing key, which matches no case, so an absent or
			// unknown operation does nothing.
			String operation = obj.optString("operation");
			String content = obj.optString("operationContent");
			switch (operation) {
				// LINK_URL goes to startSchemeActivity with no top-bar status, and SCHEMA_URL goes
				// to startUrlActivity; both mark the launch as coming from a push.
				case "LINK_URL":
					BaseProcessor.startSchemeActivity(context,content, true, null);
					break;
				case "SCHEMA_URL":
				BaseProcessor.startUrlActivity(null,context, content, true);
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return;
	}
}
