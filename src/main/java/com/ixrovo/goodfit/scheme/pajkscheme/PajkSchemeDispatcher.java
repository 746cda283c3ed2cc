package com.ixrovo.goodfit.scheme.pajkscheme;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.ixrovo.goodfit.scheme.utils.JkSchemeUtil;
import com.ixrovo.goodfit.webview.InstanceObjectInterface;
import com.ixrovo.goodfit.webview.cordova.HybridPlugin;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.video.launcher.scheme.IMediaSchemeRegister;
import com.pingan.papd.utils.ExecuteSchemeUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * schema的分发类
 *
 */
public class PajkSchemeDispatcher {
    /**
     * @param ob      WebView or InstanceObjectInterface
     * @param context
     * @param path    schema
     */
    public static boolean unhandled(Object ob, Context context, String path) {
        return false;
    }

    /**
     * @param ob      WebView or InstanceObjectInterface
     * @param context
     * @param path    schema
     */
    public static boolean dispatch(Object ob, Context context, String path) {
        // Only a WebView caller gives handlers a WebView; an InstanceObjectInterface or null
        // leaves it null, so getGpsLocation then returns early while closePage and setCatchBack
        // try the context first.
        WebView webView = null;
        if (ob != null && ob instanceof WebView) {
            webView = (WebView) ob;
        }

        // Parsed up front for every scheme, but only closePage uses it, to tell a LINK_URL close
        // from the others; it is null when the content has no ext.operation.
        String operation = parseOperation(path);

        // Branches are tried in order and the first pattern that matchesPath accepts wins, so
        // order matters if a new pattern could overlap an existing one.
        if (JkSchemeUtil.matchesPath(path, "gofit://global_rn_opennewpage?")) {
            PajkSchemeExecuter.gotoRnActivity(context, path,
                    JkSchemeUtil.getContent(path));
        } else if (JkSchemeUtil.matchesPath(path, "gofit://scan?")) {
            PajkSchemeExecuter.openScan(context, path, JkSchemeUtil.getContent(path));
        } else if (JkSchemeUtil.matchesPath(path, "gofit://global_h5_opennewpage?")) {
            // The page URL comes from the content's url field, and the whole content is passed as
            // well so openLink can read topbarstatus and menuinfo from it.
            PajkSchemeExecuter.openLink(context,
                    JkSchemeUtil.optJsonString(JkSchemeUtil.getContent(path), "url"),
                    JkSchemeUtil.getContent(path));
        } else if (JkSchemeUtil.matchesPath(path, "gofit://global_h5_reporterror?")) {
            PajkSchemeExecuter.reportError(webView, context, JkSchemeUtil.getContent(path));
        } else if (JkSchemeUtil.matchesPath(path, "gofit://global_h5_go_back?")) {
            // Only the text of the catchBack field is passed on; setCatchBack turns it into a
            // boolean.
            PajkSchemeExecuter.setCatchBack(context, webView,
                    JkSchemeUtil.optJsonString(JkSchemeUtil.getContent(path),
                            "catchBack"));
        } else if (JkSchemeUtil.matchesPath(path, "gofit://global_page_close?")) {
            PajkSchemeExecuter.closePage(context, webView, JkSchemeUtil.getContent(path),
                    operation);
        } else if (JkSchemeUtil.matchesPath(path, "gofit://global_save_address?")) {
            // saveAddress and getDeviceInfo receive the full path and the raw caller object, and
            // extract the content or reply on their own.
            PajkSchemeExecuter.saveAddress(context, path, ob);
        } else if (JkSchemeUtil.matchesPath(path, "gofit://global_h5_camera?")) {
            PajkSchemeExecuter.openCamera2(context, webView, JkSchemeUtil.getContent(path));
        } else if (JkSchemeUtil.matchesPath(path, "gofit://global_h5_deviceInfo_collection?")) {
            PajkSchemeExecuter.getDeviceInfo(context, path, ob);
        } else if (JkSchemeUtil.matchesPath(path, "gofit://global_check_app_installstatus")) {
            PajkSchemeExecuter.checkAppInstalled(context, webView, path);
        } else if (JkSchemeUtil.matchesPath(path, "gofit://global_h5_getgpslocation?")) {
            PajkSchemeExecuter.getGpsLocation(context, webView, path);
        } else if (JkSchemeUtil.matchesPath(path, "gofit://global_h5_getversioncode?")) {
            PajkSchemeExecuter.getVersionCode(context, webView, path);
        } else if (JkSchemeUtil.matchesPath(path, "gofit://global_sns_share?")) {
            PajkSchemeExecuter.noop(context, ob, path);
        } else if (JkSchemeUtil.matchesPath(path, "gofit://hybrid?")) {
            openHybrid(ob, context, path);
        } else if (JkSchemeUtil.matchesPath(path, "gofit://headline/shortVideo?")) {
            IMediaSchemeRegister.gotoVideoDetail(context, ob, path);
        } else if (JkSchemeUtil.matchesPath(path, "gofit://linknotitle?")) {
            PajkSchemeExecuter.openNoTitleWeb(context, JkSchemeUtil.getContent(path));
        } else if (JkSchemeUtil.matchesPath(path, "pajk://voice_pwd_register")) {
            ExecuteSchemeUtil.openVoiceInput(context);
        } else if (JkSchemeUtil.matchesPath(path, "pajk://voice_pwd_settings")) {
            ExecuteSchemeUtil.openVoicePwdSetting(context);
        } else if (JkSchemeUtil.matchesPath(path, "pajk://link?")) {
            // Here the whole content is the page URL, and no options JSON is given.
            PajkSchemeExecuter.openLink(context, JkSchemeUtil.getContent(path), null);
        } else if (JkSchemeUtil.matchesPath(path, "gofit://logout?")) {
            PajkSchemeExecuter.logout(ob, context, path);
        } else {
            // Returning false tells the caller that no pattern matched, so it can handle the URL
            // some other way.
            return false;
        }
        return true;
    }

    /**
     * Pulls ext.operation out of the scheme's JSON content. It returns null when the content is
     * empty or not JSON, when ext or operation is missing, or when anything throws.
     */
    private static String parseOperation(String path) {
        String operation = null, content = JkSchemeUtil.getContent(path);
        try {
            if (!TextUtils.isEmpty(content)) {
                // URL-decoding as ISO-8859-1 turns each %XX escape into one char with that byte
                // value. getBytes recovers the raw bytes and the utf-8 constructor decodes them,
                // so %E4%BD%A0 becomes a single character rather than three.
                String decodePath = new String(URLDecoder.decode(content,
                        "iso8859-1").getBytes("iso8859-1"), "utf-8");

                if (!TextUtils.isEmpty(decodePath)) {
                    JSONObject jsonObject = new JSONObject(decodePath);
                    if (jsonObject != null && jsonObject != JSONObject.NULL) {
                        if (jsonObject.length() > 0) {
                            // A missing or JSON-null ext leaves operation null; an ext that is not
                            // an object makes getJSONObject throw, which the catches below turn
                            // into a null result.
                            if (!jsonObject.isNull("ext")) {
                                JSONObject ext = jsonObject
                                        .getJSONObject("ext");
                                if (!ext.isNull("operation")) {
                                    operation = ext
                                            .optString("operation", null);
                                }
                            }
                        }
                    }
                }

            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return operation;

    }


    /**
     * will call webView or context which type is InstanceObjectInterface
     *
     * @param ctx
     * @param type
     * @param content
     */
    public static void operateUrl(Context ctx, String type, String content) {
        if ("REACT_NATIVE".equalsIgnoreCase(type)) {
            dispatch(null, ctx,
                    JkSchemeUtil.appendContent(
                            "gofit://global_rn_opennewpage?", content));
        } else if ("SCAN".equalsIgnoreCase(type)) {
            dispatch(null, ctx,
                    JkSchemeUtil.appendContent("gofit://scan?", content));
        } else if ("LOGOUT".equalsIgnoreCase(type)) {
            dispatch(null, ctx,
                    JkSchemeUtil.appendContent("gofit://logout?", content));
        } else if ("BANNER_FULL_SCREEN".equalsIgnoreCase(type)) {
            dispatch(null, ctx,
                    JkSchemeUtil.appendContent("gofit://linknotitle?", content));
        } else if ("BANNER_CON_LINK".equalsIgnoreCase(type)) {
            dispatch(null, ctx,
                    JkSchemeUtil.appendContent("pajk://link?", content));
        } else if ("HL_SHORTVIDEO".equalsIgnoreCase(type)) {//文章列表跳转视频详情
            dispatch(null, ctx,
                    JkSchemeUtil.appendContent("gofit://headline/shortVideo?", content));
        } else if ("API_ERROR_CODE".equalsIgnoreCase(type)) {
            dispatch(null, ctx,
                    JkSchemeUtil.appendContent("gofit://global_h5_reporterror?", content));
        } else if ("LINK_URL".equalsIgnoreCase(type) || "SCHEMA_URL".equalsIgnoreCase(type)) {
            // Link and schema types skip dispatch and go straight to JkSchemeUtil.resolveScheme,
            // with the context passed as both of its first two arguments.
            JkSchemeUtil.resolveScheme(ctx, ctx, content);
        } else {
            // Unknown or null types are only logged and nothing opens, because
            // equalsIgnoreCase(null) is false for every branch above.
            PajkLogger.logError("can`t operateUrl:type= " + type + ", content=" + content);
        }
    }

    /**
     * ob is ignored. The context itself must be both an InstanceObjectInterface and an Activity;
     * otherwise false is returned and the plugin never runs.
     */
    public static boolean openHybrid(Object ob, Context ctx, String path) {
        if (ctx instanceof InstanceObjectInterface && ctx instanceof Activity) {
            return HybridPlugin.getInstance().execute(
                    JkSchemeUtil.getContent(path),
                    (InstanceObjectInterface) ctx, (Activity) ctx);
        }
        return false;
    }

}
