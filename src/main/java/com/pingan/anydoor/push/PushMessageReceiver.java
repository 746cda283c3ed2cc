/*
 * Handles the push broadcasts that AnyDoorPushManager registers for. It parses the message_string
 * extra as JSON, drops messages ADPushManager does not recognise, then parses the nested JSON
 * string under ex.anydoor. A message whose appId matches the manager's is forwarded whole to the
 * H5 side as an event of type 65. A type "0" message also carries a switch string, which is saved
 * into InitialConfig and may toggle the H5 view.
 */
package com.pingan.anydoor.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.fenrenix.adpush.ADPushManager;
import com.pingan.anydoor.library.event.EventBus;
import com.pingan.anydoor.library.event.eventbus.PluginBusEvent;
import com.pingan.anydoor.sdk.common.configure.InitialConfig;
import com.pingan.anydoor.sdk.module.plugin.ViewConfig;

import org.json.JSONException;
import org.json.JSONObject;

class PushMessageReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("android.adpushservice.action.media.MESSAGE".equals(action)) {
			handleMessage(context,intent);
		}
	}

	private void handleMessage(Context context, Intent intent) {
		String msg = intent.getStringExtra("message_string");
		String myPkName = context.getPackageName();
		Log.d("AnyDoorPushMessage", myPkName+" 收到透传广播消息:"+msg);

		try {
			// A malformed extra throws JSONException, which is caught below, so the message is
			// logged and dropped.
			JSONObject obj = new JSONObject(msg);
			boolean adPush = ADPushManager.isPushMessage(context, obj);
			if (!adPush) {
				Log.d("AnyDoorPushMessage", "透传消息不属于PUSH发送");
				return;
			}

			JSONObject exObj = obj.optJSONObject("ex");
			// ex.anydoor is itself a JSON string and needs a second parse. If it is missing,
			// optString gives an empty string, parsing throws, and the catch below handles it.
			JSONObject anydoorObj = exObj == null ? null : new JSONObject(exObj.optString("anydoor"));
			if (anydoorObj==null) {
				Log.d("AnyDoorPushMessage", "透传消息格式错误，不与处理");
				return;
			}

			String msgAppId = anydoorObj.optString("appId");
			// Drops messages whose appId differs from the one given to AnyDoorPushManager.init.
			if (!isSameApp(msgAppId)) {
				Log.d("AnyDoorPushMessage", "不是该应用的消息，不处理");
				return;
			}

			String type = anydoorObj.optString("type");
			String pushMsg = anydoorObj.optString("msg");

			//透传给JS
			sendToH5(anydoorObj.toString());
			if(TextUtils.equals(type, "0")){
				handleSwitchMessage(pushMsg);
			}

		} catch (JSONException e) {
			Log.d("AnyDoorPushMessage", "透传消息解析异常:"+e.getMessage());
		}
	}
	private void sendToH5(String msg){
		EventBus.getDefault().post(new PluginBusEvent(
				65, new String[]{"pushMsg",msg}));
		Log.d("AnyDoorPushMessage", "sendToH5:"+msg);
	}

	/**
	 * After saving the switches, posts event 47 or 46 only when switch 1 differs from isH5View,
	 * then updates that flag, so repeated identical messages post nothing.
	 */
	private void handleSwitchMessage(String msg){
		InitialConfig.getInstance().setSwitchsAndSave(msg);

		boolean isShowH5 = InitialConfig.getInstance().getSwitch(1);
		if (isShowH5) {
			if (!ViewConfig.getInstance().isH5View) {
				EventBus.getDefault().post(new PluginBusEvent(
						47, null));
				ViewConfig.getInstance().isH5View = true;
			}
		} else {
			if (ViewConfig.getInstance().isH5View) {
				EventBus.getDefault().post(new PluginBusEvent(
						46, null));
				ViewConfig.getInstance().isH5View = false;
			}
		}
		Log.d("AnyDoorPushMessage", "isShowH5:"+isShowH5+" ViewConfig.getInstance().isH5View:"+ViewConfig.getInstance().isH5View);
	}

	private boolean isSameApp(String msgAppId) {
		String appId = AnyDoorPushManager.getInstance().getAppId();
		return TextUtils.equals(appId, msgAppId);
	}



}
