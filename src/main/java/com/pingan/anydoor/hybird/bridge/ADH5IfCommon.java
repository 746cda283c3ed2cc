/*
 * Static handlers for calls that web pages make over the hybrid JavaScript bridge. Each takes the
 * page's HFJsCallbackParam and a JSON string, does the native work and answers the page through
 * ADH5IfManager, using 1001 for results and 1002 for failures throughout. Many handlers do not
 * touch the view themselves: they post a WebViewBusEvent on the shared EventBus, tagged with a
 * numeric kind and usually bound to the calling WebView with setmWebview, for the hosting screen
 * to act on. Some replies come later, from the shared thread pool, a timer thread or listener
 * callbacks, so a handler can return before its page has been answered.
 */
package com.pingan.anydoor.hybird.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.iloan.pluginHelpler.SendInfoToH5Listener;
import com.paem.puhuidispatcher.PhDispatcher;
import com.pingan.anydoor.hybird.activity.CacheableWebViewActivity;
import com.pingan.anydoor.hybird.model.CloseBtnInfo;
import com.pingan.anydoor.hybird.model.NavigationBarInfo;
import com.pingan.anydoor.hybird.utils.WebViewWhitelistChecker;
import com.pingan.anydoor.library.RymThreadPoolUtil;
import com.pingan.anydoor.library.event.EventBus;
import com.pingan.anydoor.library.event.eventbus.WebViewBusEvent;
import com.pingan.anydoor.library.hfendecrypt.AESCoder;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.hfutils.HFIOUtils;
import com.pingan.anydoor.library.hfutils.ToastUtils;
import com.pingan.anydoor.library.http.converter.JsonUtil;
import com.pingan.anydoor.library.http.download.DownloadNetManager;
import com.pingan.anydoor.library.http.download.DownloadProgressListener;
import com.pingan.anydoor.library.hybrid.HFJsCallbackParam;
import com.pingan.anydoor.route.IModuleCallback;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.R;
import com.pingan.anydoor.sdk.common.configure.AnydoorConfigConstants;
import com.pingan.anydoor.sdk.common.preference.PreferencesUtils;
import com.pingan.anydoor.sdk.common.talkingdata.TDManager;
import com.pingan.anydoor.sdk.common.utils.ActivityStack;
import com.pingan.anydoor.sdk.common.utils.JsonUtils;
import com.pingan.anydoor.sdk.common.utils.PluginFitUtils;
import com.pingan.anydoor.sdk.common.utils.SHASignUtils;
import com.pingan.anydoor.sdk.common.utils.Tools;
import com.pingan.anydoor.sdk.module.login.ADLoginManager;
import com.pingan.anydoor.sdk.module.login.model.LoginInfo;
import com.pingan.anydoor.sdk.module.pcenter.ADPersonalCenterManager;
import com.pingan.anydoor.sdk.module.plugin.ADOpenPluginManager;
import com.pingan.anydoor.sdk.module.plugin.ADPluginCacheManager;
import com.pingan.anydoor.sdk.module.plugin.ADPluginDBManager;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;
import com.pingan.anydoor.sdk.module.plugin.model.PluginJsonResult;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ADH5IfCommon {
	private static final String TAG = "ADH5IfCommon";
	/**
	 * Key passed to AESCoder.encrypt by getEntcryData, which encrypts the user data that
	 * getUserData returns to the page.
	 */
	private static final String KEY = "YOUR_AES_KEY_16B";
	/**
	 * Error code placed under "errorCode" in both failure replies of getUserData.
	 */
	private static final String CODE = "2005";
	private static final String LOCTION_FAIL = "4.9E-324";
	/**
	 * Nothing in this class assigns it; getPluginError returns it unchanged, so it is null until
	 * some other code sets it.
	 */
	public static String errorSource;

	public static void loadingControl(final HFJsCallbackParam param, String jsonString) {
		JSONObject json = null;
		try {
			json = new JSONObject(jsonString);
			Logger.i("loadingControl", "json=" + json.toString());
			// isNull is true both for a missing key and for an explicit JSON null, so the call is
			// rejected only when neither showOrNot nor type carries a value; {"type":"x"} alone
			// passes.
			if (json.isNull("showOrNot") && json.isNull("type")) {
				ADH5IfManager.postEventJson(param, 1002, JsonUtil.createJsJson("error",
				        "failed"));
			} else {
				// Event 156 carries both the callback param and the re-serialised JSON, so its
				// receiver can answer the page itself; the 1001 reply below is sent right after
				// the post and carries nothing from that receiver.
				WebViewBusEvent webViewBusEvent = new WebViewBusEvent(156, param, json.toString());
				webViewBusEvent.setmWebview(param.getmWebview());
				EventBus.getDefault().post(webViewBusEvent);
				ADH5IfManager.postEventJson(param, 1001, "success");
			}
		} catch (JSONException ex) {
			Logger.e(ex);
			// Malformed input lands here, and the page gets the exception text wrapped by
			// createJsJson under "error".
			ADH5IfManager.postEventJson(param, 1002,
			        JsonUtil.createJsJson("error", ex.toString()));
		}
	}

	/**
	 * 发送消息
	 *
	 */
	public static void sendMessage(final HFJsCallbackParam param, String json) {
		// A null or empty argument is answered at once with 1002 and an empty payload.
		if (TextUtils.isEmpty(json)) {
			ADH5IfManager.postEventJson(param, 1002, "");
			return;
		}
		// When parsing fails, type stays empty and none of the names below matches.
		String type = "";
		try {
			// The argument is a JSON array whose first element names the request, for example
			// ["getDeviceInfo"]; an empty array makes get(0) throw, and that exception is only
			// logged.
			JSONArray jsonArray = new JSONArray(json);
			if (null != jsonArray.get(0)) {
				type = jsonArray.get(0) + "";
				Logger.i(TAG, "----------------->type:" + type);
			} else {
				type = "";
			}
		} catch (JSONException e) {
			Logger.e(TAG, e);
		}
		// Only getDeviceInfo, getSSOTicket and getYZTUserData lead to a handler, and each of those
		// handlers posts its own reply.
		if ("getWLTPoints".equals(type)) {// getWLTPoints
		} else if ("getTXTUserData".equals(type)) {// getTXTUserData
		} else if ("getDeviceInfo".equals(type)) {// getDeviceInfo
			getDeviceInfo(param);
		} else if ("getSSOTicket".equals(type)) {// getSSOTicket
			getSSOTicket(param);
		} else if ("getDeviceFingerprint".equals(type)) {// getDeviceFingerprint
		} else if ("getYZTUserData".equals(type)) {// getYZTUserData
			getUserData(param);
		}
	}

	/**
	 * 获取设备信息
	 *
	 */
	private static void getDeviceInfo(HFJsCallbackParam param) {
		AnydoorInfoInternal sdkInfo = AnydoorInfoInternal.getInstance();
		JSONObject json = new JSONObject();
		try {
			// For this one appId, and only when the host supplied appDevicedId, that id is
			// reported in place of the SDK's own deviceId.
			if (sdkInfo.appId != null && sdkInfo.appId.equals("PA02100000000_01_WLT") && sdkInfo.appDevicedId != null) {
				json.put("deviceId", sdkInfo.appDevicedId);
			} else {
				json.put("deviceId", sdkInfo.deviceId);
			}
			json.put("deviceType", sdkInfo.deviceType);
			json.put("osVersion", sdkInfo.osVersion);
			json.put("anyDoorSdkVersion", sdkInfo.sdkVersion);
			json.put("appVersion", sdkInfo.appVersion);
			json.put("appId", sdkInfo.appId);
			// The plugin width is held in pixels and converted by Tools.px2dip with the SDK
			// context before it is returned.
			json.put("pluginLength",
					Tools.px2dip(PAAnydoorInternal.getInstance().getContext(),
							PluginFitUtils.getInstance().getPluginWidthPx()));
			Logger.i(TAG, "---------->getDeviceInfo:" + json.toString());
			ADH5IfManager.postEventJson(param, 1001, json.toString());
		} catch (JSONException e) {
			Logger.e(TAG, e.toString());
			// A failure while building the reply is answered with 1002 and {"errorCode":"2002"};
			// if even that fails, it is only logged.
			try {
				JSONObject ex = new JSONObject();
				ex.put("errorCode", "2002");
				ADH5IfManager.postEventJson(param, 1002, ex.toString());
			} catch (Exception ex) {
				Logger.e(TAG, ex.toString());
			}
		}
	}

	private static void getSSOTicket(final HFJsCallbackParam param) {
		final JSONObject returnJson = new JSONObject();

		// Stays -1 when the host registered no login-status listener, so a missing listener is
		// handled like a logged-out host.
		int status = -1;
		Logger.i("notifyLogin", "getSSOTicket==>");
		if (ADLoginManager.getInstance().hostAPPLoginSatusListener != null) {
			status = ADLoginManager.getInstance().hostAPPLoginSatusListener.getHostAPPLoginStatus();
		}
		if (1 == status) {
			// The ticket is gathered on a pool thread and this method returns right away; the
			// reply is posted from that thread.
			RymThreadPoolUtil.getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					Logger.i("notifyLogin", "getSSOTicket==> 宿主状态登录成功");
					try {
						LoginInfo loginInfo = ADLoginManager.getInstance().getLoginInfo();
						if (loginInfo != null) {
							sendSSOTicket(param, returnJson, loginInfo);
						} else {
							sendEmptySSOTicket(param, returnJson);
						}
					} catch (Exception e) {
						// sendSSOTicket may have put some keys before failing, but
						// sendEmptySSOTicket overwrites all six keys it sets, so the page never
						// receives a partly filled ticket.
						sendEmptySSOTicket(param, returnJson);
						Logger.d(TAG, e.getMessage());
					}
				}
			});
			return;
		} else if (-1 == status) {
			Logger.i("notifyLogin", "getSSOTicket==> 宿主未登录 清登录态");
			if (ADLoginManager.getInstance().isHasLoginData()) {
				ADLoginManager.getInstance().clearLoginInfo();
			}
		}
		sendEmptySSOTicket(param, returnJson);
	}

	private static void sendSSOTicket(final HFJsCallbackParam param, final JSONObject returnJson, LoginInfo loginInfo)
			throws Exception {
		// The signing helper is given the ticket and the login key; its map supplies the
		// "timestamp" and "SHA1Value" entries used below, and both are left out of the reply when
		// it returns null.
		HashMap encryMap = SHASignUtils.getSSOSHA1(loginInfo.mamcSsoTicket, loginInfo.key);

		returnJson.put("SSOTicket", loginInfo.mamcSsoTicket);
		returnJson.put("newAccessTicket", loginInfo.accessTicket);
		if (encryMap != null) {
			returnJson.put("timestamp", encryMap.get("timestamp"));
			returnJson.put("signature", encryMap.get("SHA1Value"));
			Logger.i("notifyLogin", "getSSOTicket==> signature generated");
		}

		// jtSafeKey and toaAppId are added on every successful reply. A put failure throws to the
		// caller, which turns it into the empty reply.
		String jtSafeKey = Tools.getSpart();
		returnJson.put("jtSafeKey", jtSafeKey);
		returnJson.put("toaAppId", ADLoginManager.getInstance().toaAppId);
		Logger.d(TAG, "------------>getSSOTicket sent");
		ADH5IfManager.postEventJson(param, 1001, returnJson.toString());
	}

	/**
	 * Sends the same six keys as sendSSOTicket, all as empty strings, with code 1001 rather than
	 * 1002, so the page always sees one reply shape.
	 */
	private static void sendEmptySSOTicket(final HFJsCallbackParam param, final JSONObject returnJson) {
		try {
			returnJson.put("SSOTicket", "");
			returnJson.put("newAccessTicket", "");
			returnJson.put("timestamp", "");
			returnJson.put("signature", "");
			returnJson.put("jtSafeKey", "");
			returnJson.put("toaAppId", "");
			Logger.d(TAG, "------------>getSSOTicket  = " + returnJson.toString());
			ADH5IfManager.postEventJson(param, 1001, returnJson.toString());
		} catch (Exception ex) {
			Logger.d(TAG, ex.getMessage());
		}
	}

	/**
	 * 获取用户信息
	 *
	 */
	private static void getUserData(final HFJsCallbackParam param) {

		// One template serves both failure paths below, so each failure reply reads
		// {"errorCode":"2005"}.
		final JSONObject returnJson = new JSONObject();
		try {
			returnJson.put("errorCode", CODE);
		} catch (JSONException e1) {
		}

		// Both stored login info and the login-data flag are required; otherwise the page is
		// answered at once with 1002.
		if (ADLoginManager.getInstance().getLoginInfo() != null && ADLoginManager.getInstance().isHasLoginData()) {
			ADPersonalCenterManager.getInstance().requestPCenterInfo(new IModuleCallback() {

				@Override
				public void callback(boolean isSuccess, String json) {
					if (isSuccess) {
						Logger.d(TAG, "-------getUserData=成功获取");
						// The personal-centre JSON is AES-encrypted with KEY before it is
						// returned, so the page receives the encrypted output and not plain JSON.
						json = getEntcryData(json);
						ADH5IfManager.postEventJson(param, 1001, json);
					} else {
						Logger.d(TAG, "-------getUserData=登陆态为空");
						ADH5IfManager.postEventJson(param, 1002, returnJson.toString());
					}
				}
			});
		} else {
			Logger.d(TAG, "-------getUserData=  没有登陆");
			ADH5IfManager.postEventJson(param, 1002, returnJson.toString());
		}
	}

	/**
	 * 加密数据
	 *
	 */
	private static String getEntcryData(String info) {
		// Encrypts with the class constant KEY; every encrypted reply in this class goes through
		// here.
		return AESCoder.encrypt(info, KEY);
	}

	/**
	 * talkingData保存
	 *
	 */
	public static void saveTalkingData(final HFJsCallbackParam param, String json) {
		Logger.i(TAG, "------------------->saveTalkingData:" + json);
		try {
			JSONObject tdJson = new JSONObject(json);
			// Fields read: label, event, pluginId (defaulting to the current plugin), map (a JSON
			// object whose entries become string properties) and appIdList.
			String label = tdJson.optString("label");
			String event = tdJson.optString("event");
			String pluginId = tdJson.optString("pluginId");
			if (TextUtils.isEmpty(pluginId)) {
				pluginId = PAAnydoorInternal.getInstance().getCurrentPluginId();
			}
			String mapStr = tdJson.optString("map");
			JSONArray appIdArray = null;
			if (tdJson.has("appIdList")) {
				appIdArray = tdJson.getJSONArray("appIdList");
			}
			HashMap<String, String> tdMap = new HashMap<String, String>();
			// PluginId is put before the page's map entries, so a "PluginId" key in map overrides
			// it, while Source is put after them and cannot be overridden.
			tdMap.put("PluginId", pluginId);
			if (!TextUtils.isEmpty(mapStr)) {

				JSONObject jsondata = new JSONObject(mapStr);
				JSONArray jsonNames = jsondata.names();
				if (jsonNames != null && jsonNames.length() > 0) {
					int length = jsonNames.length();
					for (int i = 0; i < length; i++) {
						String key = jsonNames.optString(i);
						String value = jsondata.optString(key);
						tdMap.put(key, value);
					}
				}
			}
			tdMap.put("Source", "插件调用");

			// addReordData is called only when appIdList holds the SDK's appId;
			// setPluginLinkTalkingData is called on every successful parse. Example: appIdList
			// ["A","B"] with appId "B" makes both calls.
			boolean isContain = false;
			if (appIdArray != null && appIdArray.length() > 0) {
				for (int i = 0; i < appIdArray.length(); i++) {
					Object appIdObj = appIdArray.get(i);
					if (appIdObj != null
							&& appIdObj.toString().equals(AnydoorInfoInternal.getInstance().appId)) {
						isContain = true;
						break;
					}
				}
			}
			if (isContain) {
				TDManager.addReordData(label, event, tdMap);
			}
			TDManager.setPluginLinkTalkingData(event, label, tdMap);
		} catch (Exception e) {
			Logger.e(TAG, "--->JS调用卖点出错");
			ADH5IfManager.postEventJson(param, 1002, "error");
			return;
		}
		ADH5IfManager.postEventJson(param, 1001, "success");
	}

	/**
	 * 设置浮点按钮
	 *
	 */
	public static void setWebCloseButton(final HFJsCallbackParam param, String json) {
		try {
			JSONObject jsonObj = new JSONObject(json);
			CloseBtnInfo info = new CloseBtnInfo();
			// optString falls back to its default only for a missing or null key, so the isEmpty
			// check also maps an explicit empty string to the default: {"canMove":""} yields "N".
			info.canMove = TextUtils.isEmpty(jsonObj.optString("canMove", "N")) ? "N" : jsonObj.optString("canMove",
					"N");
			info.direction = TextUtils.isEmpty(jsonObj.optString("direction", "right")) ? "right" : jsonObj
					.optString("direction", "right");
			info.position = TextUtils.isEmpty(jsonObj.optString("position", "0")) ? "0" : jsonObj.optString(
					"position", "0");

			// Event 31 carries the filled CloseBtnInfo to the hosting screen.
			WebViewBusEvent webViewBusEvent = new WebViewBusEvent(31, info);
			webViewBusEvent.setmWebview(param.getmWebview());
			EventBus.getDefault().post(webViewBusEvent);
			ADH5IfManager.postEventJson(param, 1001, "success");
		} catch (JSONException eJson) {
			Logger.e(eJson);
			ADH5IfManager.postEventJson(param, 1002, "error");
		}

	}

	/**
	 * 浮点按钮显示和隐藏
	 *
	 */
	public static void webCloseButtonShowOrHidden(final HFJsCallbackParam param, String jsonStr, String returnTypejsonStr) {
		try {
			JSONObject json = new JSONObject(jsonStr);
			// isShow is "" when the key is absent; the event is still posted with that value.
			String isShow = json.optString("isShow");
			// returnType comes from a separate JSON argument and is required: getString throws
			// when it is missing, and the page then gets the 1002 reply.
			String returnType = new JSONObject(returnTypejsonStr).getString("returnType");
			WebViewBusEvent webViewBusEvent = new WebViewBusEvent(55, isShow);
			webViewBusEvent.setmWebview(param.getmWebview());
			EventBus.getDefault().post(webViewBusEvent);
			ADH5IfManager.postEvent(param, 1001, "{\"result\":\"success\"}", returnType);
		} catch (JSONException eJson) {
			Logger.e(eJson);
			ADH5IfManager.postEventObject(param, 1002, "error");
		}
	}

	/**
	 * 关闭Native的web插件
	 *
	 */
	public static void closeNativeWebview(final HFJsCallbackParam param, String json) {
		// Event 2 with an empty payload; the json argument is not read and no reply is posted to
		// the page.
		WebViewBusEvent webViewBusEvent = new WebViewBusEvent(2, "");
		webViewBusEvent.setmWebview(param.getmWebview());
		EventBus.getDefault().post(webViewBusEvent);
	}

	/**
	 * 全屏显示
	 *
	 */
	public static void showFullScreenWebview(final HFJsCallbackParam param, String json) {
		try {
			JSONObject jsonObj = new JSONObject(json);
			// Without isFullScreen nothing is posted and the page gets no reply.
			if (jsonObj.has("isFullScreen")) {
				String isFullScreen = jsonObj.optString("isFullScreen");
				WebViewBusEvent webViewBusEvent = new WebViewBusEvent(154, isFullScreen);
				webViewBusEvent.setmWebview(param.getmWebview());
				EventBus.getDefault().post(webViewBusEvent);

				HashMap paramMap = new HashMap();
				paramMap.put("osType", "android");
				// windowHeight is read from a static field of CacheableWebViewActivity, so it
				// reflects whatever that activity last stored.
				paramMap.put("windowHeight", "" + CacheableWebViewActivity.mTileHSize);
				String executeParam = JsonUtils.fromHashMap(paramMap);
				ADH5IfManager.postEvent(param, 1001, executeParam, "Json");

			}
		} catch (JSONException e) {
			ADH5IfManager.postEvent(param, 1002, "{\"successMsg\":\"error\"}", "Json");

		}
	}

	/**
	 * navigationBar显示和隐藏
	 *
	 */
	public static void webNavigationBarShowOrHidden(final HFJsCallbackParam param, String jsonStr, String returnTypejsonStr) {
		try {
			JSONObject json = new JSONObject(jsonStr);
			String isShow = json.optString("isShow");
			// title defaults to "" so event 94 always carries both values.
			String title = "";
			if (json.has("title")) {
				title = json.optString("title");
			}
			String returnType = new JSONObject(returnTypejsonStr).getString("returnType");
			WebViewBusEvent webViewBusEvent = new WebViewBusEvent(94, isShow, title);
			webViewBusEvent.setmWebview(param.getmWebview());
			EventBus.getDefault().post(webViewBusEvent);
			ADH5IfManager.postEvent(param, 1001, "{\"result\":\"success\"}", returnType);
		} catch (JSONException eJson) {
			Logger.e(eJson);
			ADH5IfManager.postEventObject(param, 1002, "error");
		}
	}

	/**
	 * 设置navigationBar
	 *
	 */
	public static void setWebNavigationBar(final HFJsCallbackParam param, String json) {
		try {
			JSONObject jsonObj = new JSONObject(json);
			NavigationBarInfo info = new NavigationBarInfo();

			// needMoreBtn and needMineShare default to "Y" when absent, while title and needShare
			// are set only when present.
			if (jsonObj.has("needMoreBtn")) {
				info.setIsShowMore(jsonObj.getString("needMoreBtn"));
			} else {
				info.setIsShowMore("Y");
			}

			if (jsonObj.has("needMineShare")) {
				info.setIsShowPersonal(jsonObj.getString("needMineShare"));
			} else {
				info.setIsShowPersonal("Y");
			}
			if (jsonObj.has("title")) {
				info.setTitle(jsonObj.getString("title"));
			}
			if (jsonObj.has("needShare")) {
				info.setIsShowShare(jsonObj.getString("needShare"));
			}

			// The success reply is posted before event 97, so the page is answered whatever the
			// receiver does with the bar settings.
			ADH5IfManager.postEventJson(param, 1001, "success");
			WebViewBusEvent webViewBusEvent = new WebViewBusEvent(97, info);
			webViewBusEvent.setmWebview(param.getmWebview());
			EventBus.getDefault().post(webViewBusEvent);
		} catch (Exception e) {
			Logger.e(e);
			ADH5IfManager.postEventJson(param, 1002, "error");
		}
	}

	/**
	 * H5调用原生插件
	 *
	 */
	public static void h5InvokePlugin(final HFJsCallbackParam param, final String PLUGIN_ID_ZED) {

		Logger.i(TAG, "PLUGIN_ID_ZED=" + PLUGIN_ID_ZED);
		try {
			// 判断是否存在某个类
			Class<?> ph = Class.forName("com.paem.puhuidispatcher.PhDispatcher");
			Class<?> listener = Class.forName("com.iloan.pluginHelpler.SendInfoToH5Listener");
			if (ph != null && listener != null) {
			} else {
				ADH5IfManager.postEventObject(param, 1002, "error");
				return;
			}
			// The dispatcher gets the SDK context and the plugin id; every call to sendInfoToH5
			// answers the page with 1001 and that string.
			PhDispatcher.getInstances().accept(PAAnydoorInternal.getInstance().getContext(), PLUGIN_ID_ZED,
					new SendInfoToH5Listener() {
						@Override
						public void sendInfoToH5(String paramString) {
							Logger.i(TAG, "PLUGIN_paramString22=" + paramString);
							ADH5IfManager.postEventObject(param, 1001, paramString);

						}
					});
			Logger.i(TAG, "PLUGIN_ID_ZED55=SUCCESS");

		} catch (Exception e) {
			ADH5IfManager.postEventObject(param, 1002, "error");
			Logger.i(TAG, "PLUGIN_ID_ZED=error" + e.toString());
		}

	}

	/*
	 * 在子线程中保存H5传入的共享数据
	 */
	public static void setShareData(final HFJsCallbackParam param, final String jsonString) {
		// Parsing and storage run on a pool thread; the reply is posted from there after every key
		// has been handled.
		RymThreadPoolUtil.getThreadPool().execute(new Runnable() {// 开启子线程
			@Override
			public void run() {
				try {
					// fromJson returns an empty map for unparsable input, so bad input stores
					// nothing and is still answered with success.
					HashMap<String, Object> shareDataMap = fromJson(jsonString);
					Iterator it = shareDataMap.entrySet().iterator();

					while (it.hasNext()) {
						Map.Entry entry = (Map.Entry) it.next();
						String key = (String) entry.getKey();
						// The cast holds because fromJson stores every value as its toString text.
						String value = (String) entry.getValue();

						Logger.d(TAG, "h5 share data setShareData: key = " + key + ", value = " + value);
						PreferencesUtils.setShareData(
								PAAnydoorInternal.getInstance().getContext().getApplicationContext(), key, value);

						// For the key getPluginListV2, in any letter case, the value is stored
						// like the others and is also parsed as a plugin list whose body.data is
						// cached in memory.
						if ("getPluginListV2".equalsIgnoreCase(key)) {
							PluginJsonResult pluginsJsonResult = JsonUtil.jsonToObjectByClass(
									value, PluginJsonResult.class);

							if (pluginsJsonResult != null && pluginsJsonResult.body != null) {
								ADPluginCacheManager.getInstance().cacheH5PluginsToMemory(
										pluginsJsonResult.body.data);
							}
						}
					}

					ADH5IfManager.postEventJson(param, 1001, "success");
				} catch (Exception e) {
					Logger.e(e);
					ADH5IfManager.postEventJson(param, 1002, "error");
				}
			}
		});

	}

	/**
	 * Turn special JSONObject as HashMap.
	 *
	 * @param jsonString
	 * @return HashMap, empty if the string can not be parsed.
	 */
	public static HashMap<String, Object> fromJson(String jsonString) {
		try {
			// A top-level array is wrapped under one key, so "[1,2]" becomes {"fakelist":[1,2]}
			// and then the map {"fakelist":"[1,2]"}. A null argument throws here and yields the
			// empty map.
			if (jsonString.startsWith("[") && jsonString.endsWith("]")) {
				jsonString = "{\"fakelist\":" + jsonString + "}";
			}

			return fromJson(new JSONObject(jsonString));
		} catch (Exception e) {
			Logger.e(TAG, e.toString());
			return new HashMap<String, Object>();
		}
	}

	/**
	 * Flattens one level: values become their toString text, nested objects and arrays become JSON
	 * text, and null values are dropped. Example: {"a":1,"b":null,"c":{"d":2}} gives
	 * {"a":"1","c":"{\"d\":2}"}.
	 */
	private static HashMap<String, Object> fromJson(JSONObject object) throws JSONException {
		HashMap<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = object.opt(key);
			if (JSONObject.NULL.equals(value)) {
				value = null;
			}
			if (value != null) {
				map.put(key, value.toString());
			}
		}
		return map;
	}

	public static void getShareData(final HFJsCallbackParam param, String json) {
		try {
			// The argument is a JSON array of keys; a repeated key appears once in the result.
			JSONArray array = new JSONArray(json);
			Map<String, Object> result = new HashMap<String, Object>();
			for (int i = 0; i < array.length(); i++) {
				String key = array.getString(i);
				String value = PreferencesUtils.getShareData(PAAnydoorInternal.getInstance().getContext()
						.getApplicationContext(), key);
				result.put(key, value);
			}
			String paramString = JsonUtil.createJsJson(result);
			ADH5IfManager.postEventJson(param, 1001, paramString);
		} catch (JSONException e) {
			Logger.e(e);
			// A parse failure is still answered with 1001, carrying an empty JSON object rather
			// than an error.
			ADH5IfManager.postEventJson(param, 1001, new JSONObject().toString());
		}
	}

	public static void clearShareData(final HFJsCallbackParam param, String json) {
		try {
			// Keys are cleared one by one, so a failure partway through leaves the earlier keys
			// cleared and answers 1002.
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				String key = array.getString(i);
				PreferencesUtils.clearShareData(PAAnydoorInternal.getInstance().getContext(), key);
			}
			ADH5IfManager.postEventJson(param, 1001, "success");
		} catch (JSONException e) {
			Logger.e(e);
			ADH5IfManager.postEventJson(param, 1002, "error");
		}
	}

	public static void openProtocolView(final HFJsCallbackParam param, final String json) {
		try {
			JSONObject object = new JSONObject(json);
			// A missing protocolURL gives "" and the activity is still started with that url.
			String protocolURL = object.optString("protocolURL");
			Intent intent = new Intent(PAAnydoorInternal.getInstance().getContext().getApplicationContext(),
					CacheableWebViewActivity.class);
			// The activity is started from the application context, which is not an Activity, and
			// Android requires FLAG_ACTIVITY_NEW_TASK for that.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PluginInfo pInfo = new PluginInfo();
			pInfo.url = protocolURL;
			// The page is described by a PluginInfo with a fixed uid and navigation version 2,
			// passed to the activity under the "plugin" extra.
			pInfo.navigationVersion = "2";
			pInfo.pluginUid = "PAAdrProtocolView";
			pInfo.ideaId = "";
			Bundle bundle = new Bundle();
			bundle.putSerializable("plugin", pInfo);
			intent.putExtras(bundle);
			PAAnydoorInternal.getInstance().getContext().getApplicationContext().startActivity(intent);
			ADH5IfManager.postEventJson(param, 1001, "success");
			Map<String, String> tdMap = new HashMap<String, String>();
			tdMap.put("PluginId", pInfo.getPluginUid());
			tdMap.put("IdeaId", pInfo.getIdeaId());
			tdMap.put("Category", AnydoorConfigConstants.getClassTypeStr());

			TDManager.setPluginLinkTalkingData("插件内容页", "协议打开", tdMap);
		} catch (JSONException e) {
			Logger.e(e);
			ADH5IfManager.postEventJson(param, 1002, e.getMessage());
		}
	}

	/**
	 * 网页前进或后退指定步数
	 */
	public static boolean goBackOrForward(final HFJsCallbackParam param, int index) {
		// An index of 0 is rejected with 1002 and the method returns false; any other value
		// returns true after the reply.
		if (index != 0) {
			// From KitKat on, the step is run as script in the page: index -2 becomes
			// "javascript:history.go(-2);" in event 23. Earlier versions get event 50 with the raw
			// index.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				String executorJs = "javascript:history.go(" + index + ");";
				WebViewBusEvent webViewBusEvent = new WebViewBusEvent(23,
						executorJs);
				webViewBusEvent.setmWebview(param.getmWebview());
				EventBus.getDefault().post(webViewBusEvent);
			} else {
				WebViewBusEvent webViewBusEvent = new WebViewBusEvent(50,
						index);
				webViewBusEvent.setmWebview(param.getmWebview());
				EventBus.getDefault().post(webViewBusEvent);
			}
			ADH5IfManager.postEventJson(param, 1001, "{" + "\"result\"" + ":"
					+ "\"true\"" + "}");
			return true;
		} else {
			ADH5IfManager.postEventJson(param, 1002, "{" + "\"error\"" + ":"
					+ "\"index=0\"" + "}");

		}
		return false;
	}

	public static void getExtraParamFromHostApp(final HFJsCallbackParam param, String PLUGIN_ID_F) {
		try {
			// Only a whitelisted WebView receives the stored host parameter; any other gets 1002
			// "fail".
			if (WebViewWhitelistChecker.isWhitelisted(param.getmWebview())) {

				// The value is read from the "exParameterId_F" preference with default "", so an
				// unset value is returned as an empty success. PLUGIN_ID_F is only logged.
				String sparatem = PreferencesUtils.getString(PAAnydoorInternal.getInstance().getContext(),
						"exParameterId_F", "");
				Logger.d(TAG, "getExtraParamFromHostApp: pluginId=" + PLUGIN_ID_F + " extraParam=" + sparatem);

				ADH5IfManager.postEventJson(param, 1001, sparatem);
			} else {
				ADH5IfManager.postEventJson(param, 1002, "fail");
			}
		} catch (Exception e) {
			ADH5IfManager.postEventJson(param, 1002, "fail");
			Logger.e(e);
		}
	}

	public static void setH5ShareData(final HFJsCallbackParam param, String data) {

		Logger.i(TAG, "H5ShareData:" + data);

		// Event 107 carries the raw string; no reply is posted here.
		WebViewBusEvent webViewBusEvent = new WebViewBusEvent(107, data);
		webViewBusEvent.setmWebview(param.getmWebview());
		EventBus.getDefault().post(webViewBusEvent);
	}

	public static void setHtmlWebUrl(final HFJsCallbackParam param, String data) {

		Logger.i(TAG, "setHtmlWebUrl:" + data);

		// Event 106 carries the raw string; no reply is posted here.
		WebViewBusEvent webViewBusEvent = new WebViewBusEvent(106, data);
		webViewBusEvent.setmWebview(param.getmWebview());
		EventBus.getDefault().post(webViewBusEvent);
	}

	/**
	 * H5向宿主打开指定H5
	 *
	 */
	public static void h5OpenHostApp(final HFJsCallbackParam param, String json) {
		Logger.d(TAG, "h5OpenHostApp json = " + json);
		PAAnydoorInternal.H5OpenHostAppListener listener = PAAnydoorInternal.getInstance().getH5OpenHostAppListener();
		if (listener != null) {
			// The result listener is registered before the host is called, so a host that answers
			// within h5OpenHostApp still reaches this page's callback.
			PAAnydoorInternal.getInstance().setHostAppOpenH5Listener(new PAAnydoorInternal.HostAppOpenH5Listener() {
				@Override
				public void hostAppOpenH5(boolean isSuccess, String json) {
					Logger.d(TAG, "h5OpenHostApp isSuccess = " + isSuccess + ", json = " + json);
					if (isSuccess) {
						ADH5IfManager.postEventJson(param, 1001, json);
					} else {
						ADH5IfManager.postEventJson(param, 1002, json);
					}
				}
			});
			listener.h5OpenHostApp(json);
		} else {
			Logger.d(TAG, "h5OpenHostApp error：host app has not register H5OpenHostAppListener");
			ADH5IfManager.postEventJson(param, 1002,
					"errorMsg：host app has not implementation callback");
		}
	}

	/**
	 * H5向宿主App打开指定url，并关闭插件
	 *
	 */
	public static void h5OpenHostAppWithClosePlugin(final HFJsCallbackParam param, final String json) {
		Logger.d(TAG, "h5OpenHostAppWithClosePlugin json = " + json);
		PAAnydoorInternal.H5OpenHostAppWithClosePluginListener h5OpenHostAppWithClosePluginListener = PAAnydoorInternal
				.getInstance().getH5OpenHostAppWithClosePluginListener();

		// An empty argument is rejected before the host listener is checked.
		if (TextUtils.isEmpty(json)) {
			Logger.d(TAG, "h5OpenHostAppWithClosePlugin error：no arguments input or arguments not right!");
			ADH5IfManager.postEventJson(param, 1002,
					"{\"errorMsg\":\"h5OpenHostAppWithClosePlugin no arguments input or arguments not right!\"}");
		} else if (h5OpenHostAppWithClosePluginListener != null) {
			PluginInfo pluginInfo = new PluginInfo();
			String protocolURL = "";
			try {
				JSONObject object = new JSONObject(json);
				String pluginId = object.optString("pluginId");
				pluginInfo.pluginUid = pluginId;
				// A stored record for pluginId replaces the bare PluginInfo, but in both cases url
				// is then overwritten with resultUrl.
				PluginInfo tempPluginInfo = ADPluginDBManager.getHostPluginInfo(pluginId);
				if (tempPluginInfo != null) {
					pluginInfo = tempPluginInfo; //没有从db中得到pluginInfo，就用原来json封装的pluginInfo
				}
				protocolURL = object.optString("resultUrl");
				pluginInfo.url = protocolURL;

				// Both the plugin uid and resultUrl must be non-empty before anything is recorded
				// or handed to the host.
				if (TextUtils.isEmpty(pluginInfo.pluginUid) || TextUtils.isEmpty(pluginInfo.url)) {
					ADH5IfManager.postEventJson(param, 1002,
							"{\"errorMsg\":\"pluginUid or url is null\"}");
					return;
				}

				// The plugin is recorded and login requests are turned off before the host is
				// asked to open the url.
				ADOpenPluginManager.getInstance().setRecordePlugin(pluginInfo, "");
				ADOpenPluginManager.getInstance().setNotRequestLogin(true);

				h5OpenHostAppWithClosePluginListener.h5OpenHostAppWithClosePlugin(json);

				ADH5IfManager.postEventJson(param, 1001, "{\"result\":\"true\"}");
				// About 200 ms after the reply, a timer thread posts event 2, the same close event
				// as closeNativeWebview, but without setmWebview, so it is not bound to the
				// calling WebView.
				final Timer timer = new Timer();
				TimerTask tasker = new TimerTask() {
					@Override
					public void run() {
						EventBus.getDefault().post(
								new WebViewBusEvent(2, ""));

						this.cancel(); // 将原任务从队列中移除
					}
				};
				timer.schedule(tasker, 200); // 延时200ms

			} catch (Exception e) {
				Logger.e(e);
				ADH5IfManager.postEventJson(param, 1002,
						"{\"errorMsg\":\"h5OpenHostAppWithClosePlugin json is error\"}");
			}
		} else {
			Logger.d(TAG, "h5OpenHostAppWithClosePlugin Plugin error：host app has not register H5OpenHostAppListener");
			ADH5IfManager.postEventJson(param, 1002,
					"{\"errorMsg\":\"h5OpenHostAppWithClosePlugin host app has not implementation callback\"}");
		}
	}

	/**
	 * 接管后退按钮
	 *
	 */
	public static void takeOverBackMenu(final HFJsCallbackParam param, String json) {
		Logger.d(TAG, "takeOverBackMenu json = " + json);
		try {
			JSONObject object = new JSONObject(json);
			// isTakeOver is required; getString throws when it is missing, and the page then gets
			// {"result":"n"}.
			String switchString = object.getString("isTakeOver");
			// The event carries the callback param so the receiver can answer the page when the
			// back key is pressed.
			WebViewBusEvent webViewBusEvent = new WebViewBusEvent(100, param,
					switchString);
			webViewBusEvent.setmWebview(param.getmWebview());
			EventBus.getDefault().post(webViewBusEvent);
			ADH5IfManager.postEventJson(param, 1001, "{\"result\":\"y\"}");
		} catch (Exception e) {
			Logger.e(e);
			ADH5IfManager.postEventJson(param, 1002, "{\"result\":\"n\"}");
		}
	}

	/**
	 * 打开扫描
	 *
	 */

	public static void scanQRCode(final HFJsCallbackParam param, final String strJson) {
		// The scan listener is registered before event 98 starts the scanner, and each scan result
		// then answers the page with 1001.
		ADH5Interface.setScanQRCodeListener(new ADH5Interface.ScanQRCodeListener() {

			@Override
			public void scanQRCode(String qrcode) {
				// 扫码内容需转义后再拼入JSON
				ADH5IfManager.postEventObject(param, 1001, "{\"qrcode\":" + JSONObject.quote(qrcode)
						+ "}");
			}

		});
		WebViewBusEvent webViewBusEvent = new WebViewBusEvent(98, strJson);
		webViewBusEvent.setmWebview(param.getmWebview());
		EventBus.getDefault().post(webViewBusEvent);
	}

	public static void saveImageToAlbum(final HFJsCallbackParam param, final String strJson) {
		// Without a callback param nothing can be answered, so the call returns silently.
		if (null == param) {
			return;
		}
		final Context mContext = PAAnydoorInternal.getInstance().getContext();
		FileOutputStream fos = null;
		String path = null;
		try {
			// On failure the user sees a toast and path stays null.
			path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
		} catch (Exception e) {
			Logger.e(e);
			if (null != mContext) {
				ToastUtils.showMessage(mContext, mContext.getResources().getText(R.string.rym_find_sdcard_fail)
						.toString());
			}
		}
		try {
			JSONObject object = new JSONObject(strJson);
			String base64Str = object.optString("imgBase64");
			final String imgUrl = object.optString("imgUrl");

			// With neither source given, both branches below are skipped, so this 1002 reply is
			// the only answer.
			if (TextUtils.isEmpty(imgUrl) && TextUtils.isEmpty(base64Str)) {
				JSONObject jsonError = new JSONObject();
				try {
					jsonError.put("code", 1001);
					jsonError.put("message", "图片数据来源为空");
				} catch (JSONException e) {
					Logger.e(TAG, e.toString());
				}
				ADH5IfManager.postEventObject(param, 1002, jsonError.toString());
			}
			// Both sources may be given; each is saved separately and each sends its own reply.
			if (!TextUtils.isEmpty(imgUrl)) {
				final JSONObject reObject = new JSONObject();

				// The file is named after the current time in milliseconds, as "/<millis>.png",
				// inside the public pictures folder.
				String fileName = "/" + System.currentTimeMillis() + ".png";
				final String filePath = path + fileName;

				File filea = new File(filePath);
				if (!filea.getParentFile().exists()) {
					filea.getParentFile().mkdirs();
				}

				// The download runs asynchronously, so the reply comes from onSuccess or onFailed
				// after this method has returned.
				DownloadNetManager.download(imgUrl, filea, new DownloadProgressListener() {

					@Override
					public void onProgress(long downloaded, long total, boolean isDownloading) {

					}

					@Override
					public void onSuccess(Object obj) {

						final File downloadedFile = (File) obj;
						Logger.d("onResponse success ----", downloadedFile.getAbsolutePath());
						try {
							reObject.put("code", 0);
							reObject.put("message", "图片保存成功");

							// Scanning the saved path makes the media store list the picture in
							// the gallery.
							MediaScannerConnection.scanFile(mContext, new String[] { filePath }, null, null);

							ADH5IfManager.postEventObject(param, 1001,
									reObject.toString());
						} catch (JSONException e) {
							Logger.i(e.toString());
						}
					}

					@Override
					public void onFailed(int errorCode, String msg) {

						Logger.e("onResponse failed ----", String.valueOf(Looper.getMainLooper() == Looper.myLooper()));
						try {
							reObject.put("code", 1002);
							reObject.put("message", "图片下载失败");
						} catch (JSONException e) {
							Logger.e(TAG, e.toString());
						}
						ADH5IfManager.postEventJson(param, 1002, reObject.toString());
					}
				});
			}

			if (!TextUtils.isEmpty(base64Str)) {
				JSONObject json = new JSONObject();
				String fileName = "/" + System.currentTimeMillis() + ".png";
				String filePath = path + fileName;
				// The input is expected as a data URL such as "data:image/png;base64,...": only
				// the text after the first comma is decoded, and input without a comma writes
				// nothing and sends no reply.
				String[] stringarray = base64Str.split(",");
				if (stringarray.length > 1) {
					byte[] imgByte = Base64.decode(stringarray[1], Base64.DEFAULT);
					fos = new FileOutputStream(filePath);
					fos.write(imgByte);
					try {
						json.put("code", 0);
						json.put("message", "图片保存成功");
					} catch (JSONException e) {
						Logger.e(TAG, e.toString());
					}
					ADH5IfManager.postEventObject(param, 1001, json.toString());
					MediaScannerConnection.scanFile(mContext, new String[] { filePath }, null, null);
				}
			}
		} catch (Exception e) {
			Logger.e(e);
			JSONObject jsonparses = new JSONObject();
			try {
				jsonparses.put("code", 1003);
				jsonparses.put("message", "图片数据解析失败");
			} catch (JSONException e1) {
				Logger.e(TAG, e1.toString());
			}
			ADH5IfManager.postEventJson(param, 1002, jsonparses.toString());
		} finally {
			// Closes the stream opened for the base64 image; the download path writes through its
			// own manager.
			HFIOUtils.safeClose(fos);
		}
	}

	public static void invokeNativeMethod(final HFJsCallbackParam param, String json) {
		try {
			// Only a whitelisted WebView may invoke native classes; any other gets 1002 "fail".
			if (!WebViewWhitelistChecker.isWhitelisted(param.getmWebview())) {
				ADH5IfManager.postEventJson(param, 1002, "fail");
				return;
			}
			JSONObject jsonObject = new JSONObject(json);
			String className = "";
			if (jsonObject.has("class")) {
				className = jsonObject.getString("class");
			}
			String methodName = "";
			if (jsonObject.has("method")) {
				methodName = jsonObject.getString("method");
			}
			String methodParam = null;
			if (jsonObject.has("param")) {
				methodParam = jsonObject.getString("param");
			}
			// The named class is created with its public no-argument constructor, and it must
			// expose a public method taking (String, Activity, Handler.Callback). A missing class
			// or method throws and is answered with 1002 and the exception message.
			Class<?> clsHelp = Class.forName(className);
			Object tc = clsHelp.newInstance();

			// 方法调用
			Method mtdInvoker = clsHelp.getMethod(methodName, String.class, Activity.class, Handler.Callback.class);

			// The top activity is used unless it is absent or finishing, in which case the SDK's
			// stored activity is used.
			Activity activity = ActivityStack.gettopActivity();
			if (activity == null || activity.isFinishing()) {
				activity = PAAnydoorInternal.getInstance().getActivity();
			}

			// The invoked method answers through this callback: what 0 returns obj's text with
			// 1001, any other value wraps it as {"result":...} with 1002, and a null message
			// returns a fixed error. The value returned by invoke is not used.
			mtdInvoker.invoke(tc, methodParam, activity, new Handler.Callback() {
				@Override
				public boolean handleMessage(Message message) {
					if (message == null) {
						ADH5IfManager.postEventJson(param, 1002,
								"{\"result\":\"native回调参数错误\"}");
						return true;
					}

					if (message.what == 0) {
						ADH5IfManager.postEventJson(param, 1001,
								message.obj.toString());
					} else {
						ADH5IfManager.postEventJson(param, 1002, "{\"result\":\""
								+ message.obj.toString() + "\"}");
					}
					return true;
				}
			});
		} catch (Exception e) {
			Logger.e(e);
			ADH5IfManager.postEventJson(param, 1002, "{\"result\":\""
					+ String.valueOf(e.getMessage()) + "\"}");
		}
	}

	public static String getPluginError() {
		return errorSource;
	}
	
	/**
	 * 纯H5页面跳转链接 包含原生插件 纯H5插件
	 */
	public static void openNativeWebview(final HFJsCallbackParam param, final String json) {
		// Event 152 carries the callback param with the raw JSON so the receiver can answer the
		// page; no reply is posted here.
		WebViewBusEvent webViewBusEvent = new WebViewBusEvent(152,
				param, json);
		webViewBusEvent.setmWebview(param.getmWebview());
		EventBus.getDefault().post(webViewBusEvent);

	}
	public static void openPostPlugin(final HFJsCallbackParam jsCallbackParam, final String json){
		try {
			PluginInfo pluginInfo = new PluginInfo();
			final JSONObject jsonObject = new JSONObject(json);

			pluginInfo.url = jsonObject.optString("url");
			// A parseable pluginInfo replaces the object that held url, so url then comes from
			// that pluginInfo; a parse failure is ignored and the url-only object is kept.
			if(jsonObject.has("pluginInfo")){
				try {
					pluginInfo = JsonUtil.jsonToObjectByClass(jsonObject.optString("pluginInfo"), PluginInfo.class);
				} catch (Exception e) {
				}
			}
			// backParam, postParam and the callback param are set after the replacement, so they
			// are applied in both cases, and the plugin manager gets the callback param for
			// answering the page.
			pluginInfo.sourceCode = jsonObject.optString("backParam");
			pluginInfo.postParams = jsonObject.optString("postParam");
			pluginInfo.jsCallbackParam = jsCallbackParam;
			
			ADOpenPluginManager.getInstance().openPlugin(pluginInfo);
		} catch (JSONException e) {
			Logger.e(e);
		}
	}
}
