/*
 * Opens the messaging app with an SMS body taken from the request's "content" field.
 */
package com.ixrovo.goodfit.webview.cordova;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class SharePluginUtil {
	private static final String TAG = "SharePluginUtil";

	public void sendSms(Context context, JSONObject data) {
		String message;
		try {
			message = data.getString("content");
		} catch (JSONException e) {
			e.printStackTrace();
			message = "";
		}
		// The empty smsto: URI leaves the recipient blank. A missing content field opens it with
		// an empty body.
		Uri uri = Uri.parse("smsto:");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.putExtra("sms_body", message);
		context.startActivity(intent);
	}
}
