/*
 * Asks a login-status endpoint for session data and reports the outcome through an
 * IModuleCallback, recording tracking events at the start, on success and on failure. When the
 * save-source-member-id switch is on, the earlier attempt has not succeeded and a stored SSO
 * ticket exists, the request also sends that ticket with a timestamp and SHA1 signature. The
 * isRequestForOldSSoticket field links each request to its asynchronous callback, which uses it to
 * update ADLoginManager's success flag. A returnCode "0" response with a data object becomes a new
 * LoginInfo that is stored through PAAnydoorLogin.
 */
package com.pingan.anydoor.sdk.module.login;

import android.content.Context;
import android.text.TextUtils;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.http.INetCallback;
import com.pingan.anydoor.library.http.NetAPI;
import com.pingan.anydoor.mina.PAMinaProxy;
import com.pingan.anydoor.route.IModuleCallback;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.PAAnydoorLogin;
import com.pingan.anydoor.sdk.common.http.IAnydoorNetApi;
import com.pingan.anydoor.sdk.common.http.utils.HttpConstants;
import com.pingan.anydoor.sdk.common.utils.Tools;
import com.pingan.anydoor.sdk.module.login.model.LoginInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * rym 登录信息获取，请求服务端并更新本地登录信息
 */
public class ADGetLoginInfoManager {
	private static final String TAG = "ADGetLoginInfoManager";

	/**
	 * Written in doNetwork and read later in the network callback. A second call made before the
	 * first response arrives overwrites it.
	 */
	private boolean isRequestForOldSSoticket = false; // 标识本次请求是否携带历史ssoticket获取rym

	private ADGetLoginInfoManager() {
	}

	private static class SingletonHolder {
		private static final ADGetLoginInfoManager INSTANCE = new ADGetLoginInfoManager();
	}

	public static ADGetLoginInfoManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

	public void getLoginInfo(Context context, final String toaToken, final IModuleCallback callback) {
		Logger.d(TAG, "getLoginInfo");
		doNetwork(context, toaToken, callback);
	}

	private void doNetwork(Context context, String toaToken, final IModuleCallback callback) {
		// Reset on every call, so a request without the old ticket does not inherit the flag from
		// an earlier call.
		isRequestForOldSSoticket = false; // 每次进来置为false
		ADLoginTalkingData.getInstance().setRymLoginStatusTd(); // 埋点
		// Without a network, the failure is tracked and reported to the callback.
		if (!Tools.isNetworkAvailable(context)) {
			ADLoginTalkingData.getInstance().setRymLoginStatusFailedTd(); // 埋点
			if (callback != null) {
				callback.callback(false, "network unavailable");
			}
			return;
		}
		Map<String, String> params = HttpConstants.getAnydoorInfoRequestParams();
		// The base parameters come from HttpConstants. The token is added only when it is
		// non-empty.
		params.put("appId", ADLoginManager.getInstance().toaAppId);
		if (!TextUtils.isEmpty(toaToken)) {
			params.put("token", toaToken);
		}
		try {
			// If Tools.getSpart throws, the key is sent as an empty string and the request still
			// goes out.
			params.put("jtSafeKey", Tools.getSpart());
		} catch (Exception e2) {
			params.put("jtSafeKey", "");
		}
		params.put("mamcAppId", AnydoorInfoInternal.getInstance().appId);
		// 如果开关开启，并且没有及时登录成功,并且历史ssoticket不为空
		if (AnydoorInfoInternal.getInstance().isSaveSourceMemberId && !ADLoginManager.getInstance().isSaveSourceMemberIdSuccess() && !TextUtils.isEmpty(ADLoginManager.getInstance().getLoginInfo().mamcSsoTicket)) {
			String timestamp = "";
			String SHA1 = "";
			LoginInfo oldLoginInfo = ADLoginManager.getInstance().getLoginInfo();
			if (oldLoginInfo != null) {
				// The timestamp and signature are built from the stored ticket and session key. If
				// no map comes back, both are sent as empty strings.
				HashMap<String, String> ShaValues = PAAnydoorLogin.getInstance().getSSOSHA1(oldLoginInfo.mamcSsoTicket, oldLoginInfo.key);
				if (ShaValues != null) {
					timestamp = ShaValues.get("timestamp");
					SHA1 = ShaValues.get("SHA1Value");
				}
			}
			params.put("ssoTicket", oldLoginInfo.mamcSsoTicket);
			params.put("timestamp", timestamp);
			params.put("signature", SHA1);
			// Marks this request as carrying the old ticket, which the callbacks use to decide
			// whether to update the success flag.
			isRequestForOldSSoticket = true;
		}
		NetAPI.getInstance().sendRequest(NetAPI.getInstance().create(IAnydoorNetApi.class).getLoginInfo(getURL(), params), new INetCallback<String>() {
			@Override
			public void onSuccess(String response) {
				// 响应中含登录票据与会话密钥，不写入日志
				Logger.d("getLoginInfo", "success");
				try {
					JSONObject dataJSON = new JSONObject(response);
					// A missing returnCode becomes "" through optString and fails this test. Such
					// responses fall through to the failure path below.
					if (dataJSON != null && dataJSON.optString("returnCode").equals("0")) {
						dataJSON = dataJSON.optJSONObject("data");
						if (dataJSON != null) {
							LoginInfo loginInfo = new LoginInfo();
							loginInfo.accessTicket = dataJSON.optString("newAccessTicket");
							loginInfo.key = dataJSON.optString("sessionSecret");
							loginInfo.mamcID = dataJSON.optString("mamcId");
							loginInfo.mamcSsoTicket = dataJSON.optString("ssoTicket");
							// Status 1 is stored in the LoginInfo and is also saved as the app
							// login type.
							loginInfo.status = 1;
							Logger.i("devlog", "devlog===rymloginsuccess");
							if ((AnydoorInfoInternal.getInstance().isSaveSourceMemberId) && isRequestForOldSSoticket) {
								// For an old-ticket request, an empty access ticket still counts
								// as success. The callback gets true with null, and no LoginInfo
								// is stored or tracked.
								if (TextUtils.isEmpty(loginInfo.accessTicket)) {
									ADLoginManager.getInstance().setSaveSourceMemberIdSuccess(true);
									if (callback != null) {
										callback.callback(true, null);
									}
									return;
								}
								ADLoginManager.getInstance().setSaveSourceMemberIdSuccess(true);
							}
							PAAnydoorLogin.getInstance().setRYMLoginInfo(loginInfo);
							// 保存当前APP 的登录类型
							PAMinaProxy.saveAppLoginType(loginInfo.status);
							ADLoginTalkingData.getInstance().setRymLoginStatusSuccessTd(); // 埋点
							if (callback != null) {
								// The caller receives the raw response string on full success.
								callback.callback(true, response);
							}
							return;
						}
					}
				} catch (JSONException e) {
					Logger.e(e);
				}
				// This path is reached after a parse error, a non-"0" code or missing data. The
				// flag is marked as failed, but the callback still receives true with a null
				// result.
				if ((AnydoorInfoInternal.getInstance().isSaveSourceMemberId) && isRequestForOldSSoticket) {
					ADLoginManager.getInstance().setSaveSourceMemberIdSuccess(false);
				}
				if (callback != null) {
					Logger.d("getLoginInfo", "isSuccess=true： result=null");
					// The failure is only tracked when a callback is supplied.
					ADLoginTalkingData.getInstance().setRymLoginStatusFailedTd(); // 埋点
					callback.callback(true, null);
				}
			}

			@Override
			public void onFailed(int errorCode, String errorDescription) {
				// On a transport failure, the flag is marked as failed and the callback gets false
				// with the error description.
				if ((AnydoorInfoInternal.getInstance().isSaveSourceMemberId) && isRequestForOldSSoticket) {
					ADLoginManager.getInstance().setSaveSourceMemberIdSuccess(false);
				}
				Logger.d("getLoginInfo", "fail:" + errorCode + "/" + errorDescription);
				ADLoginTalkingData.getInstance().setRymLoginStatusFailedTd(); // 埋点
				if (callback != null) {
					callback.callback(false, errorDescription);
				}
			}
		});
	}

	private String getURL() {
		// Only "prd" selects the production endpoint; any other environment value uses staging.
		if ("prd".equals(AnydoorInfoInternal.getInstance().environment)) {
			return "https://login-core.example/paicc-core-web/webapi/sdkGetRymLoginStatus.do";
		} else {
			return "https://login-core-stg.example:30243/paicc-core-web/webapi/sdkGetRymLoginStatus.do";
		}
	}

	/**
	 * 没有一账通用户时回调成功，否则记录失败并回调失败
	 * 
	 */
	private void isSaveSourceMemberQuestFailed(IModuleCallback callback, String desc) {

		// Without a linked account the outcome is reported as success with a fixed message.
		// Otherwise the failure is tracked and desc is passed on with false.
		if (!AnydoorInfoInternal.getInstance().isHasYztUser) {
			if (callback != null) {
				callback.callback(true, "重新road");
			}
		} else {
			ADLoginTalkingData.getInstance().setRymLoginStatusFailedTd(); // 埋点
			if (callback != null) {
				callback.callback(false, desc);
			}
		}
	}

}
