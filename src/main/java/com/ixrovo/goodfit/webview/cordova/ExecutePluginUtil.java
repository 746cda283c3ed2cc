/*
 * Carries out the native side of requests sent by a web page. Each method either reads device or
 * stored values and returns them as a JSONObject for the caller to send back to the page, or
 * starts a screen, broadcast or payment flow from fields of a JSON request. The class keeps no
 * state, so the methods can be called in any order. HybridPlugin holds one instance and calls
 * these methods from its action/type switch. Almost every method catches and prints its
 * exceptions, so a malformed request gives null, false or no action instead of an error.
 */
package com.ixrovo.goodfit.webview.cordova;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.ixrovo.bricksandroid.basicsupport.Config.ConfigReader;
import com.ixrovo.goodfit.webview.InstanceObjectInterface;
import com.ixrovo.goodfit.webview.WebViewActivity;
import com.ixrovo.hm.sdk.android.entity.LocationBeen;
import com.ixrovo.hm.sdk.android.entity.LocationInfo;
import com.ixrovo.goodfit.scheme.model.SchemeItem;
import com.ixrovo.hm.sdk.android.entity.VersionInfo;
import com.ixrovo.hm.sdk.android.entity.WeixinPayInfo;
import com.ixrovo.hm.sdk.android.util.LocalUtils;
import com.ixrovo.iwear.R;
import com.ixrovo.javatools.CheckSys64Util;
import com.ixrovo.pajkenvirenment.EnvWrapper;
import com.ixrovo.sharemodule.sns.weixin.WeiXinController;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.util.SharedPreferenceUtil;
import com.pingan.common.EventHelper;
import com.pingan.papd.TaskFinishCallback;
import com.pingan.papd.msgcenter.controller.HealthDailyController;
import com.pingan.papd.ui.activities.HealthPlanActivity;
import com.pingan.papd.ui.activities.healthdaily.PlanDetailActivity;
import com.pingan.papd.ui.activities.healthdaily.TaskDetailWebActivity;
import com.pingan.papd.utils.ExecuteSchemeUtil;
import com.pingan.utils.H5UrlUtil;
import com.pingan.utils.LocationUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ExecutePluginUtil {
	private static final String TAG = "ExecutePluginUtil";

	/**
	 * Converts the LocationUtil reading to JSON through LocationBeen and returns null when
	 * serialization throws. HybridPlugin treats null as the cue to start the asynchronous overload
	 * below.
	 */
	public JSONObject getLocation(Context context) {
		LocationUtil locationUtil = new LocationUtil(context);
		LocationInfo locationInfo = locationUtil.getLocation(context);
		try {
			return new LocationBeen().fromLocationInfo(locationInfo).serialize();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * A new LocationUtil is made for each call, and the result goes to locationCall instead of
	 * being returned.
	 */
	public void getLocation(Context context, LocationUtil.LocationCall locationCall) {
		LocationUtil locationUtil = new LocationUtil(context);
		locationUtil.requestLocation(context, locationCall);
	}

	/**
	 * Returns the stored card number under the key "pwd", then removes it from the "log_status"
	 * preferences, so a later call will not find the stored value. Any exception returns null, and
	 * HybridPlugin then sends no callback.
	 */
	public JSONObject getCardNo(Context context) {
		Object result = new JSONObject();
		try {
			String jkNum = SharedPreferenceUtil.getString(context, "log_status", "key_card_no");
			((JSONObject) result).put("pwd", jkNum);
			SharedPreferenceUtil.remove(context, "log_status", "key_card_no");
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return (JSONObject) result;
	}

	/**
	 * Integer.valueOf throws NumberFormatException when the configured app id is not a decimal
	 * integer. That lands in the generic catch and returns null, as does a JSONException from
	 * serialize.
	 */
	public JSONObject getVersionCode(Context context) {
		JSONObject result = null;
		VersionInfo versionInfo = new VersionInfo();
		try {
			versionInfo.appId = Integer.valueOf(ConfigReader.getAppId());
			versionInfo.versionCode = LocalUtils.getVersionCode(context);
			versionInfo.deviceId = ConfigReader.getDeviceId();
			versionInfo.channel = ConfigReader.getChannelId();
			versionInfo.sysBitCode = CheckSys64Util.getSysBitCode(context);
			result = versionInfo.serialize();
		} catch (JSONException e) {
			e.printStackTrace();
			result = null;
		} catch (Exception e) {
			return null;
		}
		return result;
	}

	/**
	 * "event_card_activated" is broadcast before the "MyCards" page starts. A null context does
	 * neither.
	 */
	public void gotoWallet(Context mContext, Activity mActy) {
		if (mContext != null) {
			mContext.sendBroadcast(new Intent("event_card_activated"));
			mContext.startActivity(H5UrlUtil.getIntent(H5UrlUtil.H5UrlKeyType.KEY,
				"MyCards"));
		}
	}

	/**
	 * A null context skips the refresh, and a failed refresh is only printed.
	 */
	public void addPlan(Context context) {
		if (context != null) {
			try {
				HealthDailyController.getInstance(context).refreshHealthPlan(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Needs the long fields "groupID", "taskID" and "date", spelled with a capital ID, unlike
	 * gotoPlan and completePlan. A missing field throws before any screen opens.
	 */
	public void finishTask(Context context, JSONObject data) {
		try {
			long planId = data.getLong("groupID");
			long taskId = data.getLong("taskID");
			long taskDate = data.getLong("date");
			if (context != null) {
				TaskDetailWebActivity.startTaskDetailWithType(context, taskId, planId, taskDate, Intent.FLAG_ACTIVITY_NEW_TASK);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 计划详情
	 */
	public void gotoPlan(Context context, JSONObject data) {
		// A missing "planId" skips the screen, but the tracking event below still fires because it
		// sits outside the try.
		try {
			long planId = data.getLong("planId");
			if (context != null) {
				Intent intent = new Intent(context, PlanDetailActivity.class);
				intent.putExtra("groupId", planId);
				context.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		EventHelper.trackWithPair(context, "page_hd_task", "点击计划来源");
	}

	/**
	 * 完成任务
	 */
	public void completePlan(Activity activity, JSONObject data, final TaskFinishCallback listener) {
		// A missing "taskStatus" string aborts completion, although the value is only logged. The
		// listener is handed to completePlan2 and is not called here.
		try {
			long taskId = data.getLong("taskId");
			String status = data.getString("taskStatus");
			long groupId = data.getLong("groupId");
			PajkLogger.info("task", "taskId=" + taskId + " taskStatus=" + status);

			TaskDetailWebActivity.completePlan2(activity, taskId, groupId, listener);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		EventHelper.trackWithPair(activity, "page_hd_task", "点击完成按钮");
	}

	/**
	 * Expects the whole request, not only its data, because the URL comes from action.data.url.
	 * The domain extra is added only when data.needWebToken is exactly "YES"; if either field is
	 * missing, the page still opens. CLEAR_TOP clears the activities above an existing
	 * WebViewActivity in the task.
	 */
	public void gotoWebView(Context ctx, Activity activity, JSONObject action) {
		if ((ctx != null) && (activity != null) && (!activity.isFinishing())) {
			Intent intent = new Intent(activity, WebViewActivity.class);
			try {
				intent.putExtra("web_url", action.getJSONObject("data").getString("url"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				String needWebToken = action.getJSONObject("data").getString("needWebToken");
				if ("YES".equals(needWebToken)) {
					intent.putExtra("domain", action.getJSONObject("data").getString("domain"));
				}
			} catch (Exception e) {
				// do nothing
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			ctx.startActivity(intent);
		}
	}

	public void gotoMainActTab(Context context, int tabIndex) {
		gotoMainActTab(context, tabIndex, false);
	}

	/**
	 * Both overloads end here. The index is sent as its decimal string, so 2 becomes "2".
	 */
	public void gotoMainActTab(Context context, int tabIndex, boolean withAnimation) {
		ExecuteSchemeUtil.gotoHomePage(context, String.valueOf(tabIndex), -1, withAnimation);
	}

	public void gotoPosts(Context ctx, JSONObject data) {
		String postId = "";
		try {
			postId = data.getString("postid");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void gotoForum(Context ctx, JSONObject data) {
		String forumId = "";
		String forumName = "";
		try {
			forumId = data.getString("forumId");
			forumName = data.getString("forumName");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The URL comes from the field named by urlKey, or from "url" when urlKey is null. isNull is
	 * true for a missing field or a JSON null, so callback_url becomes null and order_id becomes
	 * -1 in either case.
	 */
	public void gotoSystemBrowser(Activity activity, JSONObject action, String urlKey) {
		if ((activity != null) && (!activity.isFinishing())) {
			try {
				ExecuteSchemeUtil.openOrderUrl(activity, action.getString(urlKey == null ? "url" : urlKey)
					, action.isNull("callback_url") ? null : action.getString("callback_url")
					, action.isNull("order_id") ? -1 : action.getLong("order_id"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * pay_type picks the path: 0 opens pay_info as a URL through gotoSystemBrowser, 1 passes the
	 * pay_info string to payByAlipay, 2 parses pay_info into WeixinPayInfo, 3 only logs, and any
	 * other value does nothing.
	 */
	public void gotoPayView(final Activity activity, JSONObject action, InstanceObjectInterface instance) {
		if ((activity != null) && (!activity.isFinishing())) {
			try {
				int payType = action.getInt("pay_type");
				switch (payType) {
					case 0:
						gotoSystemBrowser(activity, action, "pay_info");
						break;
					case 1:
						ExecuteSchemeUtil.payByAlipay(activity, action.getString("pay_info"), instance);
						break;
					case 2:
						// Without a supported Weixin client, a toast is shown and the request
						// stops here.
						if (!WeiXinController.getInstance(activity).isSupported()) {
							LocalUtils.showToast(activity, R.string.weixin_not_installed);
						} else {
							try {
								WeixinPayInfo payInfo = WeixinPayInfo.deserialize(action.getString("pay_info"));
								ExecuteSchemeUtil.payByWeixin(activity, payInfo, instance);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						break;
					case 3:
						PajkLogger.debug(TAG, "平安付已经删除");
						break;
					default:
						break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void gotoShopMall(final Context context) {
		ExecuteSchemeUtil.gotoStorePage(context);
	}

	/**
	 * 商城商品详情
	 */
	public void gotoItemDetail(Context context, JSONObject data) {
		try {
			long itemId = data.getLong("item_id");
			ExecuteSchemeUtil.gotoGoodDetailById(context, itemId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 积分
	 */
	public void gotoJF(Activity activity) {
		// Finishes the calling activity right after the credit page starts. A null activity raises
		// an exception that is printed and ignored.
		try {
			activity.startActivity(SchemeItem.getIntent(activity, EnvWrapper.getUrl("HealthCredit"),
				"LINK_URL"));
			activity.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * HybridPlugin returns this flag as the handled result for action 3, type 4.
	 */
	public boolean gotoFamousDoctorList(Activity activity) {
		boolean result;
		try {
			activity.startActivity(H5UrlUtil.getIntent(H5UrlUtil.H5UrlKeyType.KEY, "FamousDoctorHome"));
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * 订单列表
	 */
	public void gotoOrderList(Activity activity) {
		ExecuteSchemeUtil.openLink(activity, (EnvWrapper.getUrl("MyOrders")));
	}

	public void gotoStep_Count_Home(Activity activity) {
		ExecuteSchemeUtil.openPedometerH5(activity);
	}

	private void gotoInformation(Context context, String subjectName) {
		String healthSubject = context.getString(R.string.health_news);
	}

	public void gotoInformationList(Context context, JSONObject data) {
		try {
			String forumId = data.getString("forumId");
			gotoInformation(context, forumId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void gotoHealthPlanList(Activity activity) {
		activity.startActivity(new Intent(activity, HealthPlanActivity.class));
	}

	/**
	 * An unsupported client is reported by a broadcast with an empty message and code -6, plus a
	 * toast. Otherwise only the open-id request is sent here.
	 */
	public void gotoGetWXOpenId(Activity activity) {
		if (!WeiXinController.getInstance(activity).isSupported()) {
			sendWXOpenIdBroadcast(activity, "", -6);
			Toast.makeText(activity, R.string.wx_version_check_tips, Toast.LENGTH_SHORT).show();
		} else {
			WeiXinController.getInstance(activity).sendOpenIdRequest();
		}
	}

	/**
	 * Sent system-wide under the action "weixin_open_id", with the extras "message" and "code".
	 */
	private void sendWXOpenIdBroadcast(Activity activity, String message, int code) {
		Intent intent = new Intent("weixin_open_id");
		intent.putExtra("message", message);
		intent.putExtra("code", code);
		activity.sendBroadcast(intent);
	}

	public void gotoHealthCircleSendSubject(Activity activity, JSONObject data) {
		return;
	}
}
