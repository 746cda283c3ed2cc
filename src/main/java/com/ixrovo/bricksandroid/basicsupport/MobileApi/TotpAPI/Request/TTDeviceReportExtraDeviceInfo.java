/*
 * Collects extra device information, encrypts it with AesHelper and uploads it to
 * device.reportExtraDeviceInfo. reportExtraInfo does nothing when MobileApiConfig.needLogin() is
 * true. Otherwise it runs collection and encryption on a JKThreadPool worker, so the caller does
 * not wait. upload then adds the user common parameters, the mode and the channel id, and sends
 * asynchronously. The callback methods ignore the reply.
 */
package com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.Request;

import android.content.Context;
import android.text.TextUtils;

import com.ixrovo.bricksandroid.basicsupport.Config.ConfigReader;
import com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.ASyncApiRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkCallback;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkResponse;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.TTCommParas;
import com.ixrovo.bricksandroid.framework.Library.AesHelper;
import com.ixrovo.bricksandroid.framework.Library.DeviceExtraInfo;
import com.ixrovo.support.util.JKThreadPool;

import java.util.Map;

import org.json.JSONObject;

public class TTDeviceReportExtraDeviceInfo implements JkCallback {

	@SuppressWarnings("unchecked")
	@Override
	public void onComplete(int iResult, Object message) {
		// message must be a JSONObject or null, otherwise the cast throws ClassCastException.
		handleResult(iResult, (JSONObject) message);
	}

	@Override
	public boolean onRawResponse(JkResponse response) {
		// The reply is not used. This always returns true.
		return true;
	}

	public void handleResult(int iResult, JSONObject message) {

	}

	private TTDeviceReportExtraDeviceInfo() {
		super();
	}

	public static void reportExtraInfo(final Context context, final String intentionId) {
		if (MobileApiConfig.GetInstant().needLogin()) {
			return;
		}

		JKThreadPool.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				String extraInfo = DeviceExtraInfo.collectExtraInfo(context, intentionId);
				// The string's bytes in the platform default charset are passed straight to
				// AesHelper as the key. An empty encryption result stops the upload.
				String key = "L3Byb2MvY3J5cHRv";
				String encrypted = AesHelper.encryptWithKey(extraInfo, key.getBytes());
				if (TextUtils.isEmpty(encrypted)) {
					return;
				}

				upload(encrypted);
			}
		});
	}

	/**
	 * Expects extraInfo to be encrypted already. The map from getParamsWithUser is extended in
	 * place, so a common parameter with the same name would be overwritten.
	 */
	static void upload(String extraInfo) {
		TTDeviceReportExtraDeviceInfo callback = new TTDeviceReportExtraDeviceInfo();
		Map<String, String> params = TTCommParas.getParamsWithUser();
		params.put("extraInfo", extraInfo);
		params.put("mode", "android");
		params.put("_chl", ConfigReader.getChannelId());

		String apiName = "device.reportExtraDeviceInfo";
		JkRequest.Builder builder = new JkRequest.Builder();
        builder.putAllParams(params);
        builder.setApiName(apiName);

		ASyncApiRequest.send(builder.build(), callback);
	}
}
