/*
 * Routes JSON messages sent from a web page to native actions: execute parses a message into a
 * callback id, a numeric action and type, and an optional data object, and dispatchAction then
 * picks a handler by the action/type pair. Handlers either navigate the hosting Activity through
 * the shared helper objects or static scheme helpers, call back into the page through
 * InstanceObjectInterface, or send broadcasts. Replies go back to JavaScript through
 * invokeJsCallback under the same callback id. Normal results pass status 1, and the error path
 * passes 2. One instance, created when the class loads, holds the two helper objects used by every
 * message.
 */
package com.ixrovo.goodfit.webview.cordova;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.lidroid.xutils.exception.DbException;
import com.ixrovo.goodfit.webview.InstanceObjectInterface;
import com.ixrovo.hm.sdk.android.ContextHelper;
import com.ixrovo.hm.sdk.android.entity.LocationInfo;
import com.ixrovo.support.logger.PajkLogger;
import com.pingan.papd.TaskFinishCallback;
import com.pingan.papd.entity.TaskCallbackResultInfo;
import com.pingan.papd.utils.ExecuteSchemeUtil;
import com.pingan.papd.utils.H5ParamsParserUtil;
import com.pingan.papd.utils.NavigationUtils;
import com.pingan.plugin.rn.router.MedicalSchemeWrapper;
import com.pingan.utils.LocationUtil;

import org.akita.util.JsonMapper;
import org.json.JSONException;
import org.json.JSONObject;

public class HybridPlugin {
    private static final String TAG = ExecuteSchemeUtil.class.getSimpleName();

    /**
     * Created eagerly when the class loads, so getInstance needs no locking and always returns
     * this same object.
     */
    private static HybridPlugin instance = new HybridPlugin();
    /**
     * Public and shared by every message, so any state inside it persists across calls;
     * dispatchAction uses it for most navigation and for the location, version and card-number
     * lookups.
     */
    public ExecutePluginUtil executePlugin = new ExecutePluginUtil();
    public SharePluginUtil sharePlugin = new SharePluginUtil();

    private HybridPlugin() {
    }

    public static HybridPlugin getInstance() {
        return instance;
    }

    /**
     * Returns true only when dispatchAction reports the message as handled; a null or empty
     * message returns false at once without any callback to the page.
     */
    public boolean execute(String message, InstanceObjectInterface webInterface, Activity activity) {
        if (TextUtils.isEmpty(message)) {
            return false;
        }

        // Declared outside the try so the error path can still answer the page; if the message
        // itself fails to parse or lacks callBackId, it is still null when the error callback is
        // sent.
        String callbackId = null;
        try {
            JSONObject json = new JSONObject(message);
            // callBackId is mandatory: getString throws when it is missing, so the message goes to
            // the error callback instead of being dispatched.
            callbackId = json.getString("callBackId");
            // action, type and data are each read in their own try, so a missing or mistyped field
            // leaves 0 or null and the remaining fields are still read; with action 0 the switch
            // reaches default and only logs.
            int action = 0;
            try {
                action = json.getInt("action");
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            int type = 0;
            try {
                type = json.getInt("type");
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            JSONObject data = null;
            try {
                data = json.getJSONObject("data");
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            return dispatchAction(json, action, type, data, webInterface, activity, callbackId);
        } catch (Exception e) {
            // Any exception from parsing or from a handler, including the JSONException and
            // DbException that dispatchAction declares, is reported to the page as an error object
            // with status 2; a failure while reporting is only printed, so execute still returns
            // false.
            try {
                JSONObject result = new JSONObject();
                result.put("error", "ChannelPlugin error: " + e.getMessage());
                webInterface.invokeJsCallback(callbackId, result, 2);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            return false;
        }
    }

    // action/type 由网页传入；已处理的返回 true，未处理的返回 false
    private boolean dispatchAction(JSONObject json, int action, int type, JSONObject data, InstanceObjectInterface webInterface, Activity activity, final String callbackId) throws JSONException, DbException {
        // Stays false unless a branch sets it before breaking: the medical entries under action 3
        // and the loading toggle under action 8 type 10. Every other branch either returns
        // directly or breaks with false, so, for example, action 2 type 1 sends the card broadcast
        // yet reports unhandled.
        boolean result = false;
        switch (action) {
            case 1:
                switch (type) {
                    case 1:
                        ContextHelper.gotoBlackHouse(activity, 0L);
                        return true;

                    case 2:
                        // A global broadcast through the Activity, unlike the in-process
                        // LocalBroadcastManager used for payment results under action 16.
                        activity.sendBroadcast(new Intent("com.ixrovo.usercenter.action_no_active_device"));
                        return true;

                    case 3:
                        webInterface.refreshPage();
                        return true;
                }
                break;

            case 2:
                if (type == 1) {
                    ExecuteSchemeUtil.sendCardActivated(activity);
                }
                break;

            case 3:
                switch (type) {
                    case 3:
                        // 咨询服务开始

                        if (data == null) {
                            return false;
                        }
                        // The wrapper's own return value becomes the result, so a scheme it
                        // declines is reported back to execute as unhandled.
                        result = MedicalSchemeWrapper.gotoConsultServiceBegin(activity, data == null ? "" : data.toString());
                        PajkLogger.debug(TAG, "ret = " + result);
                        break;

                    case 4:
                        // 获取名医列表
                        result = executePlugin.gotoFamousDoctorList(activity);
                        break;

                    case 5:
                        // 科室
                        if (data == null) {
                            return false;
                        }
                        result = MedicalSchemeWrapper.gotoDepartmentDoctorList(activity, data == null ? "" : data.toString());
                        break;
                    case 6:
                        // 医生详情
                    {
                        if (data == null) {
                            return false;
                        }

                        // The whole data object is serialised and handed to the parser helpers.
                        // The extracted doctorId and scene are then packed into a new JSON object
                        // with just those two keys, so other fields in data are not passed on to
                        // the detail screen.
                        String schemeStr = data.toString();
                        long doctorId = H5ParamsParserUtil.parseDoctorId(schemeStr);
                        int scene = H5ParamsParserUtil.parseScene(schemeStr);

                        JSONObject params = new JSONObject();
                        params.put("doctorId", doctorId);
                        params.put("scene", scene);
                        result = MedicalSchemeWrapper.gotoDoctorDetailByKey(activity, params.toString());
                        break;
                    }
                    case 7:
                        // 健身教练中心
                    {
                        // Here and in types 8 and 9, data is only required to be present; its
                        // contents are not passed to the hall or list call.
                        if (data == null) {
                            return false;
                        }

                        result = MedicalSchemeWrapper.gotoGymInstructorList(activity);
                        break;
                    }
                    case 8:
                    {
                        if (data == null) {
                            return false;
                        }

                        result = MedicalSchemeWrapper.gotoExpertDoctorsHall(activity);
                        break;
                    }
                    case 9: {
                        if (data == null) {
                            return false;
                        }

                        result = MedicalSchemeWrapper.gotoVideoDoctorsHall(activity);
                        break;
                    }
                }
                break;

            case 4:
                if (type == 1) {
                    // The synchronous lookup is tried first, and a non-null location is sent to
                    // the page at once with status 1. Otherwise an asynchronous lookup is started
                    // on the application context and the branch breaks, so this call returns false
                    // and sends no reply.
                    JSONObject location = executePlugin.getLocation(activity);
                    if (location != null) {
                        webInterface.invokeJsCallback(callbackId, location, 1);
                        return true;
                    } else {
                        executePlugin.getLocation(activity.getApplicationContext(), new LocationUtil.LocationCall() {
                            @Override
                            public void onLocationResult(LocationInfo locationInfo) {
                            }
                        });
                    }
                } else {
                    PajkLogger.info(TAG, "ACTION_GEOLOCATION: " + type + " not supported!");
                }
                break;

            case 5:
                switch (type) {
                    case 1:
                        // Types 1, 2, 3 and 7 under action 5 report handled as soon as the helper
                        // call returns, without sending the page any callback.
                        executePlugin.addPlan(activity);
                        return true;

                    case 2:
                        if (data == null) {
                            return false;
                        }

                        executePlugin.finishTask(activity, data);
                        return true;

                    case 3:
                        // 计划详情

                        if (data == null) {
                            return false;
                        }

                        executePlugin.gotoPlan(activity, data);
                        return true;

                    case 4:
                        // 完成任务

                        if (data == null) {
                            return false;
                        }

                        // The callback can run after dispatchAction has already returned true. It
                        // captures callbackId and webInterface and sends the serialised
                        // TaskCallbackResultInfo with status 1. If serialisation fails, the
                        // exception is only printed and the page gets no reply.
                        executePlugin.completePlan(activity, data, new TaskFinishCallback() {
                            @Override
                            public void onFinish(boolean taskStatus) {
                                TaskCallbackResultInfo resultInfo = new TaskCallbackResultInfo();
                                resultInfo.taskStatus = taskStatus;
                                PajkLogger.info("task", "resultInfo=" + JsonMapper.pojo2json(resultInfo));

                                try {
                                    JSONObject object = resultInfo.serialize();
                                    webInterface.invokeJsCallback(callbackId, object, 1);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        return true;

                    case 5:
                        // Null data sends 0 for both ids. If data lacks taskId or groupId, getLong
                        // throws and execute turns it into an error callback.
                        webInterface.setTimeRange((data == null ? 0L : data.getLong("taskId")), (data == null ? 0L : data.getLong("groupId")));
                        return true;

                    // Acknowledged as handled without any native work; the same holds for action 7
                    // type 3, action 13 types 3 and 8, and action 18 types 1 and 7.
                    case 6:
                        return true;

                    case 7:
                        // 计划列表

                        executePlugin.gotoHealthPlanList(activity);
                        return true;
                }
                break;

            case 6:
                if (type == 1) {
                    // Reports handled whatever the helper does, since the call's outcome is not
                    // checked.
                    NavigationUtils.startScanActivityIfAvailable(activity);
                    return true;
                }
                break;

            case 7:
                switch (type) {
                    case 2:
                        // Tab indices used with gotoMainActTab: 2 here, 3 for action 12 type 2, 5
                        // for action 14 type 1 and 0 for action 15 type 1.
                        executePlugin.gotoMainActTab(activity, 2);
                        return true;

                    case 3:
                        return true;
                }
                break;

            case 8:
                switch (type) {
                    case 1:
                        if (data == null) {
                            return false;
                        }

                        sharePlugin.sendSms(activity, data);
                        return true;

                    case 2:
                        webInterface.setStatusCode(0);
                        return true;

                    case 3:
                        // 启动url

                        executePlugin.gotoWebView(activity, activity, json);
                        return true;

                    case 4: {
                        // 获取版本号、设备id、渠道id

                        JSONObject object = executePlugin.getVersionCode(activity.getApplicationContext());
                        if (object != null) {
                            webInterface.invokeJsCallback(callbackId, object, 1);
                        }
                        return true;
                    }

                    case 5:
                        // 清除缓存

                        webInterface.clearCache();
                        return true;

                    case 7:
                        // 设置标题

                        if (data != null) {
                            // The whole data object's JSON text becomes the title, not a single
                            // field inside it.
                            webInterface.setTitle(data.toString());
                        }
                        return true;

                    case 8:
                        // 使用浏览器

                        if (data != null) {
                            // Passes the key name "url" along with data; null data is skipped
                            // silently and still counts as handled.
                            executePlugin.gotoSystemBrowser(activity, data, "url");
                        }
                        return true;

                    case 9:
                        // 获取微信openId

                        executePlugin.gotoGetWXOpenId(activity);
                        return true;

                    case 10: {
                        // Starts true. Null data keeps true and marks handled. Data without a
                        // boolean isPublic throws, which is caught, so isPublic stays true and
                        // result stays false, but setLoading still runs. Example:
                        // {"isPublic":false} sets false and reports handled; {} calls
                        // setLoading(true) and reports unhandled.
                        boolean isPublic = true;
                        try {
                            isPublic = (data != null ? data.getBoolean("isPublic") : true);
                            result = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        webInterface.setLoading(isPublic);
                        break;
                    }
                }
                break;

            case 9:
                switch (type) {
                    case 1:
                        webInterface.hideBackIcon();
                        return true;

                    case 2:
                        webInterface.dismissLoading();
                        return true;

                    case 7: {
                        Boolean catchBack = false;
                        try {
                            // Null data or a missing catchBack throws and is caught, leaving
                            // interception off; only the exact string "yes" turns it on.
                            catchBack = (data.getString("catchBack").equals("yes"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        webInterface.setCatchBack(catchBack);
                        return true;
                    }

                    case 8:
                        webInterface.showShareMenu();
                        return true;

                    case 9: {
                        String message = "";
                        try {
                            // Null data or a missing title is caught and leaves the empty string,
                            // in which case no toast is shown though the call still reports
                            // handled.
                            message = data.getString("title");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (!TextUtils.isEmpty(message))
                            webInterface.showToast(message);
                        return true;
                    }

                    case 11:
                        if (data == null)
                            return false;

                        // The raw JSON text of data is forwarded to the page interface, which
                        // handles its interpretation.
                        webInterface.handleJsonMessage(data.toString());
                        return true;

                    case 12:
                        webInterface.reloadPage();
                        return true;
                }
                break;

            case 10:
                // Only type 1 is accepted. Other types break out and report false, and type 1 with
                // null data also returns false.
                if (type != 1) {
                    break;
                }
                if (data == null) {
                    return false;
                }
                MedicalSchemeWrapper.gotoMedicalScheme(activity, data == null ? "" : data.toString());
                return true;

            case 12:
                if (type == 2) {
                    executePlugin.gotoMainActTab(activity, 3);
                    return true;
                }
                break;

            case 13:
                switch (type) {
                    case 1:
                        executePlugin.gotoWallet(activity, activity);
                        return true;

                    case 2: {
                        // jk钱包-获取卡号

                        JSONObject object = executePlugin.getCardNo(activity.getApplicationContext());
                        if (object != null) {
                            webInterface.invokeJsCallback(callbackId, object, 1);
                        }
                        return true;
                    }

                    case 3:
                    case 8:
                        return true;

                    case 4:
                        if (data == null) {
                            return false;
                        }

                        // Hands the parsed data object itself back to the page interface rather
                        // than its string form.
                        webInterface.sendJsonResult(data);
                        return true;

                    case 5:
                        executePlugin.gotoJF(activity);
                        return true;

                    case 6:
                        ExecuteSchemeUtil.sendCardActivated(activity);
                        return true;

                    case 7:
                        executePlugin.gotoOrderList(activity);
                        return true;
                }
                break;

            case 14:
                switch (type) {
                    case 1:
                        executePlugin.gotoMainActTab(activity, 5);
                        return true;
                    case 3:
                        if (data == null) {
                            return false;
                        }
                        executePlugin.gotoForum(activity, data);
                        return true;
                    case 4:
                        if (data == null) {
                            return false;
                        }
                        executePlugin.gotoPosts(activity, data);
                        return true;
                    case 5:
                        if (data == null) {
                            return false;
                        }
                        executePlugin.gotoInformationList(activity, data);
                        return true;
                }
                break;

            case 15:
                if (type == 1) {
                    executePlugin.gotoMainActTab(activity, 0);
                    return true;
                }
                break;

            case 16:
                switch (type) {
                    case 1:
                        if (data == null) {
                            return false;
                        }

                        executePlugin.gotoPayView(activity, data, webInterface);
                        return true;

                    case 2: {
                        if (null == data) {
                            return false;
                        }

                        // Both fields are read with get and cast to String: a missing key throws
                        // JSONException, and a non-string value throws ClassCastException; execute
                        // catches either one and turns it into an error callback.
                        String orderId = (String) data.get("order_id");
                        String payResult = (String) data.get("result");

                        // Maps the page's result code to an int: "I" gives 0, "S" gives 1, and
                        // anything else gives 2, so a result of "F" broadcasts 2.
                        int payStatus = 2;
                        if (payResult.equals("I")) {
                            payStatus = 0;
                        } else if (payResult.equals("S")) {
                            payStatus = 1;
                        }

                        Intent intent = new Intent("action_local_payment_result");
                        intent.putExtra("order_id", orderId);
                        intent.putExtra("result", payStatus);

                        PajkLogger.info("Corvane", "order id = " + orderId + ", result = " + payStatus);

                        // Delivered only inside this app's process. The branch then breaks rather
                        // than returning, so the call reports false even though the broadcast was
                        // sent.
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                        break;
                    }
                }
                break;

            case 17:
                switch (type) {
                    case 1:
                        executePlugin.gotoShopMall(activity);
                        return true;

                    case 2:
                        // 商品详情

                        if (data == null) {
                            return false;
                        }

                        // Null data is rejected before the helper is called, as in the other
                        // detail-style branches, so the page learns the call was unhandled.
                        executePlugin.gotoItemDetail(activity, data);
                        return true;
                }
                break;

            case 18:
                switch (type) {
                    case 1:
                    case 7:
                        return true;

                    case 2:
                        if (data == null) {
                            return false;
                        }

                        executePlugin.gotoHealthCircleSendSubject(activity, data);
                        return true;

                    case 5:
                        // Type 5 does no work: null data returns false, and present data breaks
                        // out, which also reports false.
                        if (data == null) {
                            return false;
                        }
                        break;
                }
                break;

            case 20:
                if (type == 1) {
                    // Like the other single-type actions, any type other than 1 falls through to
                    // break and reports false.
                    executePlugin.gotoStep_Count_Home(activity);
                    return true;
                }
                break;

            case 22:
                if (type == 1) {
                    ExecuteSchemeUtil.gotoLiveShowHome(activity);
                    return true;
                }
                break;

            default:
                // Action numbers without a case, such as 0 from a missing field, or 11, 19 and 21,
                // are only logged and report false.
                PajkLogger.info(TAG, "Action " + action + " not supported!");
                break;
        }

        return result;
    }
}
