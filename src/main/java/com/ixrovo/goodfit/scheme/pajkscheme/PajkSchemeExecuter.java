/*
 * Carries out the actions behind each scheme that PajkSchemeDispatcher matches: it opens React
 * Native, web, scanner and login screens, relays page events to the hosting page and answers H5
 * queries. Handlers that act on the current page resolve an InstanceObjectInterface from the
 * context first. They fall back to the interface that a SystemWebView exposes. Query handlers
 * build a JSON reply and send it through JkSchemeUtil.callBack with 1 for success or -1 for
 * failure. Most failures are caught and logged rather than passed back to the dispatcher.
 */
package com.ixrovo.goodfit.scheme.pajkscheme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.ixrovo.advertmodule.newData.model.ADNewModel;
import com.pingan.papd.ui.activities.scan.MipcaActivity;
import com.ixrovo.goodfit.reactnative.RnPluginProgressActivity;
import com.ixrovo.goodfit.scheme.utils.JkSchemeUtil;
import com.ixrovo.goodfit.usercenter.utils.LoginUtil;
import com.ixrovo.goodfit.webview.InstanceObjectInterface;
import com.ixrovo.goodfit.webview.SystemWebView;
import com.ixrovo.goodfit.webview.WebViewActivityWithStandardLaunch;
import com.ixrovo.goodfit.webview.WebViewHasTitleActivity;
import com.ixrovo.goodfit.webview.WebViewNoTitleActivity;
import com.ixrovo.hm.sdk.android.entity.ClosePageItem;
import com.ixrovo.hm.sdk.android.entity.LocationBeen;
import com.ixrovo.hm.sdk.android.entity.LocationInfo;
import com.ixrovo.hm.sdk.android.entity.ShareData;
import com.ixrovo.iwear.R;
import com.ixrovo.pajkenvirenment.EnvWrapper;
import com.ixrovo.reactnative.base.debug.RnDebugModel;
import com.ixrovo.reactnative.base.router.RnRouterManager;
import com.ixrovo.reactnative.model.RnSchemeModel;
import com.ixrovo.reactnative.utils.ReactUtils;
import com.ixrovo.reactnative.utils.RnSpUtil;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.permission.OnPermissionResultListener;
import com.ixrovo.support.permission.PermissionChecker;
import com.ixrovo.support.permission.PermissionHelper;
import com.ixrovo.support.util.PackageInfoUtil;
import com.ixrovo.support.util.SharedPreferenceUtil;
import com.pingan.papd.utils.SchemeUtil;
import com.pingan.utils.LocationUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Executer of schema for pajk
 */
public class PajkSchemeExecuter {
    // 打开rn页面
    public static void gotoRnActivity(Context ctx, String path, String content) {
        // A null context or empty content ends silently, although dispatch has already counted the
        // scheme as handled.
        if (ctx == null) {
            return;
        }
        if (TextUtils.isEmpty(content)) {
            return;
        }
        ReactUtils.log("ExecuteSchemeUtil gotoRNActivity contentUrl=" + content);
        try {
            // Any debug model found in the content is saved before the normal parse, so it is
            // stored even if the page itself then fails to open.
            RnDebugModel rnDebugModel = RnDebugModel.parse(ctx, content);
            if (rnDebugModel != null) {
                //调试插件
                RnSpUtil.saveDebugModel(ctx, rnDebugModel);
            }

            RnSchemeModel model = RnSchemeModel.deserialize(content);
            // A content string that does not deserialise, or a model that fails isModelValid, is
            // dropped with no feedback.
            if (model == null) {
                return;
            }

            ReactUtils.log("ExecuteSchemeUtil gotoRNActivity model=" + model.toString());
            if (model.isModelValid()) {
                // 打开rn页面之前先检查插件是否已经被下载, 如果没下载, 则进入下载插件页面
                if (ReactUtils.isPluginDownloaded(ctx, model.pluginid)) {
                    RnRouterManager.route(ctx, model);
                } else {
                    // Debug builds always go to the download page. Release builds do so only while
                    // the enable_rn_plugins_predownload default preference is true; if it is
                    // false, the request is just logged.
                    if (EnvWrapper.isDebug()) {
                        RnPluginProgressActivity.start(ctx, model.pluginid, path, "RN");
                    } else {
                        boolean rnDownloadFlag = PreferenceManager.getDefaultSharedPreferences(ctx).
                                getBoolean("enable_rn_plugins_predownload", true);
                        if (rnDownloadFlag) { // 默认为true
                            RnPluginProgressActivity.start(ctx, model.pluginid, path, "RN");
                        } else {
                            PajkLogger.log("IReactNativeSchemeRegister rnDownloadFlag = false");
                        }
                    }

                }
            }
        } catch (JSONException e) {
            // Only JSONException is caught here; other exceptions from parsing or routing
            // propagate to the dispatcher.
            e.printStackTrace();
        }
    }

    // gofit://scan?---扫一扫
    public static void openScan(final Context context, String path, String content) {
        if (context == null) {
            return;
        }
        try {
            boolean checkPermission = false;
            // If camera permission is already held, the scanner starts straight from the caller's
            // context.
            checkPermission = PermissionChecker.hasCameraPermission(context);
            if (checkPermission) {
                Intent intent = new Intent(context, MipcaActivity.class);
                context.startActivity(intent);
            } else {
                // Otherwise the CAMERA permission is requested, and the scanner opens only from
                // the grant callback.
                new PermissionHelper.Builder().permission("android.permission.CAMERA").request(context, new OnPermissionResultListener() {
                    @Override
                    public void onGranted(String[] permission) {
                        if (context != null && context.getApplicationContext() != null) {
                            Intent intent = new Intent(context, MipcaActivity.class);
                            // The grant callback starts the activity from the application context,
                            // which Android allows only with FLAG_ACTIVITY_NEW_TASK.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.getApplicationContext()
                                    .startActivity(intent);
                        }
                    }

                    @Override
                    public void onDenied(String[] permission) {
                        // On denial a toast is shown and nothing opens.
                        Toast.makeText(context, R.string.toast_permission_camera_denied, Toast.LENGTH_SHORT).show();
                    }
                });
            }

        } catch (Exception e) {
            // Any failure in the permission check or request is logged and swallowed.
            e.printStackTrace();
        }
    }

    // h5 页面打开页面，--pajk://link?
    public static void openLink(final Context ctx, String path, String content) {
        PajkLogger.d("dev", "link");
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // topbarstatus picks the activity: "show" in any case opens the titled web page, and
        // anything else, including a missing value, opens the standard-launch one.
        String topbarStatus = JkSchemeUtil.optJsonString(content, "topbarstatus");
        Intent intent;

        // For example, content {"topbarstatus":"SHOW","menuinfo":{"sharedata":{...}}} opens
        // WebViewHasTitleActivity with the deserialised ShareData as share_info.
        if (!TextUtils.isEmpty(topbarStatus) && "show".equalsIgnoreCase(topbarStatus)) {
            intent = new Intent(ctx, WebViewHasTitleActivity.class);
            JSONObject menuJson = JkSchemeUtil.optJsonObject(content,
                    "menuinfo");
            try {
                // Malformed share data is ignored, so the page still opens, just without
                // share_info.
                if (menuJson != null && !menuJson.isNull("sharedata")) {
                    JSONObject shareData = menuJson
                            .getJSONObject("sharedata");
                    ShareData data = ShareData.deserialize(shareData);
                    if (data != null) {
                        intent.putExtra("share_info", data);
                    }
                }
            } catch (Exception e) {
                // do nothing
            }
        } else {
            intent = new Intent(ctx, WebViewActivityWithStandardLaunch.class);
        }
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; from an
        // Activity the page joins the caller's task.
        if (!(ctx instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("web_url", path);
        // The activity always receives a non-null topbar_status, which is empty when the content
        // had none.
        intent.putExtra("topbar_status", topbarStatus == null ? "" : topbarStatus);
        ctx.startActivity(intent);

    }

    // gofit://linknotitle?--调用无title的activity
    public static void openNoTitleWeb(Context ctx, String path) {
        // path is the raw scheme content and is used directly as the URL; NEW_TASK is always set,
        // whatever type of context is given.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Intent intent = new Intent(ctx, WebViewNoTitleActivity.class);
        intent.putExtra("web_url", path);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    /**
     * gofit://global_h5_reporterror?
     * 处理网页传来的错误码
     *
     * @param webView
     * @param ctx
     * @param content
     */
    public static void reportError(WebView webView, Context ctx, String content) {
        // With a WebView, the context is tried first, and the SystemWebView's own interface is
        // used only when the context reports false; without a WebView, the context alone decides.
        if (webView != null) {
            if (!handleErrorCode(ctx, content)) {
                if (webView instanceof SystemWebView) {
                    handleErrorCode(((SystemWebView) webView).getInterface(), content);
                }
            }
        } else {
            handleErrorCode(ctx, content);
        }
    }

    /**
     * 按错误码交给InstanceObjectInterface处理，或在-340时打开登录
     */
    public static boolean handleErrorCode(Object ob, String content) {
        // An InstanceObjectInterface always claims the error by returning true, even for codes it
        // ignores, which stops reportError from falling back to the WebView's interface.
        if (ob instanceof InstanceObjectInterface) {
            // A missing, empty, non-numeric or non-JSON code leaves 0, which matches no case;
            // getString also accepts a JSON number, so {"code":-340} and {"code":"-340"} behave
            // alike.
            int errorCode = 0;
            if (!TextUtils.isEmpty(content)) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if (jsonObject != null && jsonObject != JSONObject.NULL
                            && jsonObject.length() > 0) {
                        if (!jsonObject.isNull("code")) {
                            errorCode = Integer.parseInt(jsonObject
                                    .getString("code"));
                        }
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // -180 and -300 go to handleError and -340 goes to handleLoginRequired; for example
            // {"code":"-300"} calls handleError.
            switch (errorCode) {
                case -180:
                case -300:
                    ((InstanceObjectInterface) ob).handleError();
                    break;
                case -340:

                    ((InstanceObjectInterface) ob).handleLoginRequired();
                    break;
                default:
                    break;
            }
            return true;
        } else if (ob instanceof Context) {
            Context context = (Context) ob;
            int errorCode = 0;
            if (!TextUtils.isEmpty(content)) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if (jsonObject != null && jsonObject != JSONObject.NULL
                            && jsonObject.length() > 0) {
                        if (!jsonObject.isNull("code")) {
                            errorCode = Integer.parseInt(jsonObject
                                    .getString("code"));
                        }
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            switch (errorCode) {
                case -340:

                    LoginUtil.startLoginActivity(context, errorCode, true);
                    return true;
            }
            return false;
        }
        // Null or any other object type is reported as not handled.
        return false;
    }

    /**
     * gofit://global_h5_go_back?
     * 设置是否拦截返回
     *
     * @param ctx
     * @param webView
     * @param content
     */
    public static void setCatchBack(Context ctx, WebView webView, String content) {
        if (ctx == null) {
            return;
        }
        try {
            // parseBoolean gives true only for "true" in any letter case; null, empty or other
            // text means false.
            boolean catchBack = Boolean.parseBoolean(content);
            // A host context takes the flag; otherwise the SystemWebView's interface receives it.
            if (ctx instanceof InstanceObjectInterface) {
                ((InstanceObjectInterface) ctx).setCatchBack(catchBack);
            } else {
                if (webView instanceof SystemWebView
                        & ((SystemWebView) webView).getInterface() != null) {
                    ((SystemWebView) webView).getInterface().setCatchBack(catchBack);
                }
            }
        } catch (Exception e) {
            // Any exception while resolving the target is logged, and the flag is left as it was.
            e.printStackTrace();
        }
    }

    //gofit://global_page_close?
    public static void closePage(Context ctx, WebView obj, String content, String type) {
        // Resolves the page to close from the context first, then from the SystemWebView's
        // interface.
        InstanceObjectInterface interfaceObj = null;
        if (ctx instanceof InstanceObjectInterface) {
            interfaceObj = (InstanceObjectInterface) ctx;
        } else {
            if (obj instanceof SystemWebView) {
                if (((SystemWebView) obj).getInterface() != null) {
                    interfaceObj = ((SystemWebView) obj).getInterface();
                }
            }
        }
        // With no host interface, nothing can be closed, so the request is only logged.
        if (interfaceObj == null) {
            PajkLogger.log("scheme global_page_close InstanceObjectInterface is null");
            return;
        }

        // closePage gets 1 for a diamond purchase with status pay_finish, 2 when the scheme's
        // ext.operation is LINK_URL, and 0 otherwise, including for empty content. For example,
        // {"type":"diamond","status":"pay_finish"} gives 1 even when operation is LINK_URL,
        // because that check comes first.
        if (!TextUtils.isEmpty(content)) {
            ClosePageItem item = ClosePageItem.parseClosePageItem(content);
            if (item != null && item.type != null && item.type.equals("diamond")
                    && item.status != null && item.status.equals("pay_finish")) {
                interfaceObj.closePage(1);
            } else {
                if ("LINK_URL".equalsIgnoreCase(type)) {
                    interfaceObj.closePage(2);
                } else {
                    interfaceObj.closePage(0);
                }
            }
        } else {
            interfaceObj.closePage(0);
        }

    }

    /**
     * gofit://global_save_address?---保存地址
     *
     * @param ctx
     * @param path
     * @param obj
     */
    public static void saveAddress(Context ctx, String path, Object obj) {
        // The content is extracted with SchemeUtil, not JkSchemeUtil, and empty content saves
        // nothing.
        String content = SchemeUtil.getContent(path);
        if (TextUtils.isEmpty(content)) {
            return;
        }
        JSONObject jsonObject = null;
        try {
            // Content that is not a JSON object is logged and not saved, so only parsed JSON is
            // ever stored.
            jsonObject = new JSONObject(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject != null) { // 把所有内容存起来
            // The whole object is stored as one string under global_save_address in the log_status
            // preferences.
            SharedPreferenceUtil.saveString(ctx, "log_status", "global_save_address",
                    jsonObject.toString());
        }
    }

    /**
     * 打开相机
     * gofit://global_h5_camera?
     *
     * @param ctx
     * @param webView
     * @param content
     */
    public static void openCamera2(Context ctx, final WebView webView, String content) {
        // Only a context that is an InstanceObjectInterface can open the camera; otherwise the
        // request is just logged and no callback is made.
        if (ctx instanceof InstanceObjectInterface) {
            ((InstanceObjectInterface) ctx).openCamera(content);
        } else {
            Log.d("ExecutePajkScheme", "openCamera()--->: ctx=" + ctx + ", wb=" + webView + ", content=" + content);
            Log.w("ExecutePajkScheme", "openCamera()--->: context maybe not instanceof InstanceObjectInterface!");
        }
    }


    public static void getDeviceInfo(Context ctx, String path, Object ob) {
        // Both the reply target and the context are required; the reply goes to ob, which may be a
        // WebView or another caller object.
        if (ob == null || ctx == null) {
            PajkLogger.d("getDeviceInfoFromGlobal ob or ctx is null");
            return;
        }
        // The reply has the shape {"data":{device fields}}; if building it throws, the possibly
        // partial object is sent with result -1 instead of 1.
        JSONObject jsonObject = new JSONObject();
        JSONObject sub = new JSONObject();
        try {
            // device
            ADNewModel.Api_ADROUTER_Device device;
            // Every field, location included, comes from an ADNewModel.Api_ADROUTER_Device built
            // from the context.
            device = new ADNewModel.Api_ADROUTER_Device(ctx);
            sub.put("type", device.type);
            sub.put("platform", device.platform);
            sub.put("imei", device.imei);
            sub.put("dpid", device.dpid);
            sub.put("network", device.network);
            sub.put("carrier", device.carrier);
            sub.put("ua", device.ua);
            sub.put("brand", device.brand);
            sub.put("width", device.width);
            sub.put("height", device.height);
            sub.put("model", device.model);
            sub.put("osv", device.osv);
            sub.put("os", device.os);
            sub.put("ext", device.ext);
            sub.put("longitude", device.longitude);
            sub.put("latitude", device.latitude);

            jsonObject.put("data", sub);
            JkSchemeUtil.callBack(ob, path, jsonObject, 1);
        } catch (Exception e) {
            JkSchemeUtil.callBack(ob, path, jsonObject, -1);
            e.printStackTrace();
        }
    }

    /**
     * 查询app安装状态
     * gofit://global_check_app_installstatus
     * <p>
     * {"app":"WeChat"}
     *
     * @param ctx
     * @param webView
     * @param path    返回值 data
     *                {"status":"installed"}
     *                status:uninstalled,installed
     */
    public static void checkAppInstalled(Context ctx, final WebView webView, String path) {
        // Content is expected as {"app":"WeChat"}; empty content, a null context or invalid JSON
        // returns without any callback.
        String content = SchemeUtil.getContent(path);
        if (TextUtils.isEmpty(content) || ctx == null) {
            return;
        }
        String appName;
        try {
            JSONObject jsonObject = new JSONObject(content);
            appName = jsonObject.optString("app");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // Only WeChat is recognised; any other app name gets no reply at all.
        if (TextUtils.equals(appName, "WeChat")) {
            //微信
            int status = 0;
            // The WeChat SDK is asked whether its app is installed; status stays 0, which is
            // reported as uninstalled, if no API object is created.
            IWXAPI iwxapi = WXAPIFactory.createWXAPI(ctx, "YOUR_WECHAT_APP_ID", false);
            if (null != iwxapi) {
                iwxapi.registerApp("YOUR_WECHAT_APP_ID");
                status = iwxapi.isWXAppInstalled() ? 1 : 0;
            }

            JSONObject jsonObject = new JSONObject();
            if (status != 0) {
                try {
                    jsonObject.put("status", "installed");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {

                try {
                    jsonObject.put("status", "uninstalled");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Result 1 is always sent once an answer is known; the status field carries installed
            // or uninstalled.
            JkSchemeUtil.callBack(webView, path, jsonObject, 1);
        }
    }

    /**
     * 获取GPS信息
     * gofit://global_h5_getgpslocation?
     *
     * @param ctx
     * @param webView
     * @param path    返回值 data
     *                {"action":30, "type":6, "data":{"latitude":XXXX, "longitude":XXXX}};
     */
    public static void getGpsLocation(Context ctx, final WebView webView, String path) {
        // A WebView is required because the reply goes back to it; without one, nothing is sent.
        if (ctx == null || webView == null) {
            return;
        }

        // The current location is serialised through LocationBeen, and lat and lon are read back
        // from that JSON.
        LocationUtil locationUtil = new LocationUtil(ctx);
        LocationInfo location = locationUtil.getLocationInfo(ctx);
        JSONObject jsonObject = null;
        try {
            LocationBeen been = new LocationBeen();
            jsonObject = been.fromLocationInfo(location).serialize();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        double latitude = -1;
        double longitude = 0;
        if (jsonObject != null) {
            // optDouble gives NaN for a missing key, and JSONObject.put rejects NaN, so a location
            // without lat or lon ends in the -1 callback below.
            latitude = jsonObject.optDouble("lat");
            longitude = jsonObject.optDouble("lon");

            if (latitude == 0 && longitude == 0) {
                //不能把数字参数传 0.0
                latitude = -1;
                longitude = -1;
            }
        } else {
            latitude = 0;
        }

        // A fresh object replaces the serialised location, so only action, type and the two
        // coordinates go back.
        jsonObject = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            jsonObject.put("action", 30);
            jsonObject.put("type", 6);
            data.put("latitude", latitude);
            data.put("longitude", longitude);
            jsonObject.put("data", data);

            JkSchemeUtil.callBack(webView, path, jsonObject, 1);
        } catch (JSONException e) {
            e.printStackTrace();
            // On failure, the partly filled reply is sent with -1.
            JkSchemeUtil.callBack(webView, path, jsonObject, -1);
        }
    }

    /**
     * 获取App版本号
     *
     * @param path gofit://global_h5_getversioncode?
     */
    public static void getVersionCode(Context ctx, final WebView webView, String path) {
        if (ctx == null) {
            return;
        }
        int versionCode = PackageInfoUtil.getVersionCode(ctx);
        JSONObject jsonObject = new JSONObject();
        // The reply follows the getGpsLocation pattern with type 8,
        // {"action":30,"type":8,"data":{"versionCode":N}}, and result 1; if building it fails, the
        // partial object is sent with -1.
        try {
            JSONObject data = new JSONObject();
            jsonObject.put("action", 30);
            jsonObject.put("type", 8);
            data.put("versionCode", versionCode);
            jsonObject.put("data", data);
            JkSchemeUtil.callBack(webView, path, jsonObject, 1);
        } catch (Exception e) {
            e.printStackTrace();
            JkSchemeUtil.callBack(webView, path, jsonObject, -1);
        }
    }

    public static void noop(Context ctx, Object ob, String path) {
        return;
    }

    /**
     * 退出登录回调
     *
     * @param ob
     * @param ctx
     * @param path
     */
    public static void logout(Object ob, Context ctx, String path) {
        // -100 remains when the content is missing or not JSON, while a JSON object without
        // errorCode yields 0 from optInt. For example, {} opens login with 0 and
        // {"errorCode":-340} opens it with -340.
        int errorCode = -100;
        try {
            int alldata = new JSONObject(JkSchemeUtil.getContent(path))
                    .optInt("errorCode");
            errorCode = alldata;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The login screen opens whatever the code, and any failure in starting it is
            // swallowed.
            LoginUtil.startLoginActivity(ctx, errorCode, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
