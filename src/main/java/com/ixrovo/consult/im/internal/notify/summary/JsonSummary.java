/*
 * Summarizes a message by reading one string field, named at construction, from its JSON text. An
 * empty value becomes the default text. If the text is not JSON or lacks the field, the raw
 * msgText is returned instead.
 */
package com.ixrovo.consult.im.internal.notify.summary;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ixrovo.consult.im.internal.notify.summary.robot.DefaultTextFactory;
import com.ixrovo.consult.im.notify.ISummary;
import com.ixrovo.consult.im.notify.NotifyMessageContext;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonSummary implements ISummary<NotifyMessageContext> {

	/**
	 * Key looked up in the JSON message text.
	 */
	String jsonName;

	public JsonSummary(@NonNull String name) {
		jsonName = name;
	}

	@Override
	public String summary(NotifyMessageContext data) {
		try {
			JSONObject json = new JSONObject(data.getImMessage().msgText);
			String result = json.getString(jsonName);
			return TextUtils.isEmpty(result) ? DefaultTextFactory.getDefaultText() : result;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return data.getImMessage().msgText;
	}

}
