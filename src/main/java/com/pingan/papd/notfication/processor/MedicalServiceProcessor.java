/*
 * Handles clicks on push notifications of notifyType 21. It reports a custom "msg_from_push" event
 * built from the notification's extended fields, then passes extValue to dispatchOperation to open
 * a link or scheme.
 */
package com.pingan.papd.notfication.processor;

import android.content.Context;

import com.ixrovo.eventanalysis.manualevent.ManualEventHelper;
import com.ixrovo.eventanalysis.manualevent.ManualEventInfo;
import com.ixrovo.support.logger.PajkLogger;
import com.pingan.papd.entity.PushNotification;
import com.pingan.papd.notfication.PushAction;

import java.util.HashMap;

public class MedicalServiceProcessor extends BaseProcessor {

	private static final String TAG = "MedicalServiceProcessor";

	@Override
	protected PushAction getPushAction() {
		return PushAction.MEDICAL_SERVICE_MSG;
	}

	@Override
	protected int getNotifyType() {
		return 21;
	}

	@Override
	public void process(Context context, PushNotification data) {
		// This stores data in the notification field and calls the overridden handleAgentClick, so
		// the report is sent before any operation is dispatched.
		super.process(context, data);

		if (context == null) {
			PajkLogger.error(TAG, "process: " + new IllegalArgumentException("Context object maybe not null!").toString());
			return;
		}
		if (data == null) {
			PajkLogger.error(TAG, "process: " + new IllegalArgumentException("PushNotification object maybe not null!").toString());
			return;
		}

		// extValue is expected to hold JSON with operation and operationContent; an empty value
		// opens nothing.
		dispatchOperation(context, data.extValue);
	}

	@Override
	protected void handleAgentClick(Context context, String batchNo) {
		HashMap<String, Object> agent = new HashMap<>();
		agent.put("batchNo", this.notification.extValue1);
		agent.put("dotSpecialPara", this.notification.extValue2);
		agent.put("msgType", this.notification.extLongValue);
		agent.put("abstract", this.notification.content);

		ManualEventHelper.uploadManualEvent(context,
				new ManualEventInfo.Builder()
						.setEventName("msg_from_push")
						.setSpmPrefix("app.push.push.1")
						.putAllParams(agent).build());

		PajkLogger.debug(TAG, "onEventMap msg_from_push: " + agent.toString());
	}


}
