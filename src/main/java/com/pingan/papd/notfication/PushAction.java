/*
 * Enumerates push categories, each pairing a numeric push type code with a description, and
 * reports analytics events for them. onShowAgent and onClickAgent send the description and an
 * optional batch number under the "app.push.push.1" prefix, while onMessageItemClick reports a
 * message-box click that carries only the description.
 */
package com.pingan.papd.notfication;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ixrovo.eventanalysis.manualevent.ManualEventHelper;
import com.ixrovo.eventanalysis.manualevent.ManualEventInfo;
import com.ixrovo.support.logger.PajkLogger;

import java.util.HashMap;
import java.util.Map;

public enum PushAction {
	CONSULT_CHAT(1, "问诊消息"),
	CUSTOM_IM(4, "客服IM"),
	SERVICE_MSG(1002, "服务消息"),
	MEDICAL_SERVICE_MSG(1052,"医疗服务提醒");

	public int pushAction;//与push对应的推送类型值，便于区分
	public String desc;

	private PushAction(int pushAction, String desc){
		this.pushAction = pushAction;
		this.desc = desc;
	}

	/**
	 * 展示push消息时上报埋点
	 * @param context
	 */
	public void onShowAgent(Context context, String batchNo){
		// The HashMap cast below holds because getAgentDesc always builds a HashMap.
		Map<String, Object> agent = getAgentDesc(batchNo);
		Log.i("PushAction", "onShowAgent()--->: agent=" + agent);

		// 上报
		ManualEventHelper.uploadManualEvent(context,
				new ManualEventInfo.Builder()
						.setEventName("push_notification_type")
						.setSpmPrefix("app.push.push.1")
						.putAllParams((HashMap<String, Object>) agent).build());
	}
	/**
	 * 点击来自push的消息时上报点击数
	 */
	public void onClickAgent(Context context, String batchNo){
		// The parameters match onShowAgent; only the event name "msg_from_push" differs.
		Map<String, Object> agent = getAgentDesc(batchNo);
		Log.i("PushAction", "onClickAgent()--->: agent=" + agent);

		ManualEventHelper.uploadManualEvent(context,
				new ManualEventInfo.Builder()
						.setEventName("msg_from_push")
						.setSpmPrefix("app.push.push.1")
						.putAllParams((HashMap<String, Object>) agent).build());
	}

	/**
	 * 点击消息盒子消息上报
	 */
	public void onMessageItemClick(Context context){
		HashMap<String, Object> pramsValue = new HashMap();
		// The description, not the numeric pushAction code, is sent as msgboxcode.
		pramsValue.put("msgboxcode", desc);
		ManualEventInfo mInfo = new ManualEventInfo.Builder()
				.setEventName("Message_Item_Click")
				.setSpmPrefix("app.information_list.information_box.1")
				.putAllParams(pramsValue).build();
		PajkLogger.debug("MessageSPM", "消息盒子点击:app.information_list.information_box.1 mapValue："+pramsValue.toString());
		ManualEventHelper.uploadManualEvent(context, mInfo);
	}

	private Map<String, Object> getAgentDesc(String batchNo){
		Map<String, Object> agent = new HashMap<>();
		// A null or empty batch number is left out, so CUSTOM_IM with batchNo "" yields a map that
		// holds only msgType.
		if (!TextUtils.isEmpty(batchNo)) {
			agent.put("batchNo", batchNo);
		}
		agent.put("msgType", desc);
		return agent;
	}
}
