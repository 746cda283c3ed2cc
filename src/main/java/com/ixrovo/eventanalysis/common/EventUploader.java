/*
 * Sends batches of analytics events as JSON to a server. postEvents and postEventsWithProject
 * check the URL, the batch and the network, wrap the batch in a JSON envelope, and pass the
 * serialized text through compressAndEncode and then postData. compressAndEncode gzips,
 * Base64-encodes and URL-encodes the text. postData posts it synchronously through SyncApiRequest
 * and counts only status 200 as success. Each failing step logs and returns false, so callers such
 * as ExposureEventUploader can fall back to caching; the class holds no state.
 */
package com.ixrovo.eventanalysis.common;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;

import com.ixrovo.bricksandroid.basicsupport.Config.ConfigReader;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.SyncApiRequest;
import com.ixrovo.eventanalysis.debug.Logger;
import com.ixrovo.support.util.NetworkUtil;
import com.ixrovo.support.util.PackageInfoUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传event.
 */
public class EventUploader {

	/**
	 * Post messageBody to remote server.
	 * @return true if success, false if fail.
	 */
	public static boolean postEvents(Context context, String uploadUrl, JSONArray messageBody) {
		// A null or empty URL is rejected before any JSON is built or the network is checked.
		if (TextUtils.isEmpty(uploadUrl)) {
			Logger.e("EventUploader", "The uploadUrl is null");
			return false;
		}
		// An empty batch is refused, so no request ever carries an empty event array.
		if (messageBody == null || messageBody.length() == 0) {
			Logger.e("EventUploader", "The messageBody is null");
			return false;
		}
		if (messageBody.length() > 5) {
			Logger.i("EventUploader", "[1]The messageBody length is " + messageBody.length());
		} else {
			Logger.i("EventUploader", "[1]The messageBody length is " + messageBody.length());
		}

		// add a check network status here, and return if there is no network
		if (!NetworkUtil.isNetworkAvailable(context)) {
			Logger.e("EventUploader", "The network is unavailable");
			return false;
		}

		// The envelope holds the header from EventHeader.buildHeader under key "36" and the raw
		// event batch under key "37".
		JSONObject message = new JSONObject();
		try {
			message.put("36", EventHeader.buildHeader(context));
			message.put("37", messageBody);
		} catch (JSONException e) {
			Logger.e("EventUploader", "Failed to generate the message!");
			e.printStackTrace();
			return false;
		}

		Logger.d("EventUploader", "The original post message is : " +message.toString());

		// compressAndEncode returns null on empty input or on any exception, and the isEmpty check
		// turns that into a false result.
		String messageStr = compressAndEncode(message.toString());
		if (TextUtils.isEmpty(messageStr)) {
			Logger.e("EventUploader", "The messageStr is null");
			return false;
		}
		// The encoded text goes out as a single form-style field named s; the value is already
		// URL-encoded, so it can be placed after the equals sign unchanged.
		return postData(String.format("s=%s", messageStr), uploadUrl);
	}

	/**
	 * Builds a flat envelope instead of the header/body pair: project, app id, app version, user
	 * id, IP address and the batch under "data". Unlike postEvents, it posts the encoded text
	 * bare, without the s= prefix.
	 */
	public static boolean postEventsWithProject(Context context, String uploadUrl, JSONArray messageBody, String project) {
		if (TextUtils.isEmpty(uploadUrl)) {
			Logger.e("EventUploader", "The uploadUrl is null");
			return false;
		}
		if (messageBody == null || messageBody.length() == 0) {
			Logger.e("EventUploader", "The messageBody is null");
			return false;
		}
		if (messageBody.length() > 5) {
			Logger.i("EventUploader", "[2]The messageBody length is " + messageBody.length());
		} else {
			Logger.i("EventUploader", "[2]The messageBody length is " + messageBody.length());
		}

		if (!NetworkUtil.isNetworkAvailable(context)) {
			Logger.e("EventUploader", "The network is unavailable");
			return false;
		}

		JSONObject message = new JSONObject();
		try {
			message.put("proj", project);
			message.put("appid", ConfigReader.getAppId());
			message.put("app_version", PackageInfoUtil.getVersionName(context));
			// The user id is stringified, so the server always receives a string whatever type
			// ConfigReader returns.
			message.put("user_id", String.valueOf(ConfigReader.getUid()));
			message.put("httpforwardip", NetworkUtil.getIpAddress());

			message.put("data", messageBody);
		} catch (JSONException e) {
			Logger.e("EventUploader", "Failed to generate the message!");
			e.printStackTrace();
			return false;
		}

		Logger.d("EventUploader", "The original post message is : " +message.toString());

		String messageStr = compressAndEncode(message.toString());
		if (TextUtils.isEmpty(messageStr)) {
			Logger.e("EventUploader", "The messageStr is null");
			return false;
		}
		return postData(messageStr, uploadUrl);
	}

	/**
	 * The inputs are checked again because this protected helper can be called directly by
	 * subclasses, not only after postEvents' checks.
	 */
	protected static boolean postData(String data, String uploadUrl) {
		if (TextUtils.isEmpty(data) || TextUtils.isEmpty(uploadUrl)) {
			return false;
		}
		Logger.d("EventUploader", "uploadData content length: " + data.length());

		SyncApiRequest.HttpResponse response = SyncApiRequest.postString(uploadUrl, data);
		if (response == null) {
			Logger.e("EventUploader", "The return response is null");
			return false;
		}
		int returnCode = response.statusCode;
		// Only exactly 200 counts as success, so other 2xx codes such as 204 also return false and
		// lead callers to cache the data.
		if (returnCode == 200) {
			Logger.d("EventUploader", "Post successfully");
			return true;
		} else {
			Logger.e("EventUploader", "The return code is: " + returnCode);
			return false;
		}
	}

	@Nullable
	protected static String compressAndEncode(String content) {
		if (TextUtils.isEmpty(content)) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			GZIPOutputStream gzip = new GZIPOutputStream(out);
			// getBytes() uses the platform default charset, which is UTF-8 on Android.
			gzip.write(content.getBytes());
			// The gzip stream must be closed before toByteArray so its trailer is written; reading
			// the buffer earlier would give a truncated gzip stream.
			gzip.close();
			byte[] zip = out.toByteArray();
			// Base64.DEFAULT inserts line breaks. URLEncoder then turns them into %0A and escapes
			// the +, / and = characters.
			byte[] b64 = Base64.encode(zip, Base64.DEFAULT);

			return URLEncoder.encode(new String(b64), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Reached only after an exception in the try block; the caller sees null.
		return null;
	}
}
