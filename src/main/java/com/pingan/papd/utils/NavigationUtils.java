/*
 * Static launchers that open app screens: the message box, the QR scanner behind a
 * camera-permission step, the home dispatcher, timeline tools, a medical-scheme preview and
 * several WebViewActivity pages. Web pages get their address in the web_url extra, usually an
 * EnvWrapper lookup plus an id or route. Some pages also get a domain, a cookie-sync flag, a
 * discount or text. Only openGeneReport, startScanActivityIfAvailable and openMedicalScheme test
 * context for null.
 */
package com.pingan.papd.utils;

import android.content.Context;
import android.content.Intent;

import com.ixrovo.goodfit.webview.WebViewActivity;
import com.ixrovo.goodfit.scheme.model.SchemeItem;
import com.ixrovo.hm.sdk.android.util.monitor.TimeLineActivity;
import com.ixrovo.hm.sdk.android.util.monitor.tools.TimeLineDebugActivity;
import com.ixrovo.pajkenvirenment.EnvWrapper;
import com.ixrovo.support.util.SharedPreferenceUtil;
import com.valrato.permission.PermissionWrapper;
import com.pingan.papd.ui.activities.main.MsgBoxActivity;
import com.pingan.papd.ui.activities.scan.MipcaActivity;
import com.pingan.plugin.rn.router.MedicalSchemeWrapper;

public class NavigationUtils {

    public static void placeholderNavigation(Context context,long id,String action){
    }

    public static void openPhysicalExamPage(Context context, long id) {
        startPhysicalExam(context, id);
    }

    /**
     * Builds the intent with SchemeItem.getIntent from the EnvWrapper value under PhysicalExam and
     * starts it. Any exception is swallowed, so a failed launch is silent.
     */
    public static void startPhysicalExam(Context context,long id) {
        String from =  "PhysicalExam";
        try {
            Intent intent = SchemeItem.getIntent(context, EnvWrapper.getValue(from), "LINK_URL");
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public static void startScanActivityWithPermission(final Context context) {
        // The scanner starts only when PermissionWrapper runs this Runnable within its
        // camera-permission handling.
        PermissionWrapper.runWithCameraPermissionToast(context, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, MipcaActivity.class);
                context.startActivity(intent);
            }
        });
    }

    public static void openMessageBox(Context context) {
        openMessageBoxActivity(context, false);
    }

    public static void openMessageBoxActivity(Context context, boolean clear) {
        Intent intent = new Intent(context, MsgBoxActivity.class);
        // With clear set, NEW_TASK lets a non-activity context launch the screen, and CLEAR_TOP
        // finishes activities above an existing MsgBoxActivity.
        if (clear){
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
            );
        }
        context.startActivity(intent);
    }

    public static void openHealthCardPage(Context context,String cardName) {
        openHealthCardWebPage(context, cardName, false);
    }
    public static void openHealthCardWebPage(Context context,String cardName ,boolean clear) {
        // The card name is stored in log_status preferences under key_card_no before the page
        // opens, so readers of that key see the new card. The page address comes from EnvWrapper's
        // HealthCardActive entry.
        SharedPreferenceUtil.saveString(context, "log_status", "key_card_no", cardName);
        Intent i = new Intent(context, WebViewActivity.class);
        i.putExtra("web_url", buildHealthCardUrl());
        i.putExtra("domain", getDomain());
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if(clear){
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(i);
    }

    public static void openChronicDeviceDetail(Context context,String deviceId,String action,String type){
        Intent i = new Intent(context, WebViewActivity.class);
        i.putExtra("web_url", buildChronicDeviceUrl(deviceId,action,type));
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
    }

    private static String buildChronicDeviceUrl(String deviceId,String action,String type) {
        // Appends a route fragment to the ChronicDisease address with the arguments concatenated
        // as given. For example, deviceId d1, action bind and type 2 give
        // base#device/detail!deviceid=d1&action=bind&type=2.
        return EnvWrapper.getValue("ChronicDisease") + "#" +"device/detail!deviceid="+deviceId+"&action="+action+"&type="+type;
    }
    private static String getDomain() {
        return ".jk.cn";
    }


    private static String buildHealthCardUrl() {
        return EnvWrapper.getValue("HealthCardActive");
    }

    public static void startScanActivityIfAvailable(final Context context) {
        if (context  == null) return;
        PermissionWrapper.runWithCameraPermissionToast(context, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, MipcaActivity.class);
                context.startActivity(intent);
            }
        });
    }

    /**
     * 根据基因报告ID打开基因报告页面
     * @param reportId 报告ID
     */
    public static void openGeneReport(Context context , long reportId) {
        if(context==null)return;
        Intent i = new Intent(context, WebViewActivity.class);
        // The id is appended directly to the GeneShowReport address, so reportId 42 gives that
        // address followed by 42.
        i.putExtra("web_url",EnvWrapper.getValue("GeneShowReport") +reportId);
        i.putExtra("domain", getDomain());
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
    }

    /**
     * 根据基因订单Id打开基因订单界面
     */
    public static void openGeneOrderDetail(Context context , long orderId) {
        Intent i = new Intent(context, WebViewActivity.class);
        i.putExtra("web_url",EnvWrapper.getValue("GeneOrderDetail")  + orderId);
        i.putExtra("domain", getDomain());
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
    }

    public static void openWebPage(Context context, String url, String domain ,boolean syncCookie) {
        openWebPageWithOptions(context, url, domain, syncCookie, false);

    }

    /**
     * NEW_TASK is always set, which startActivity needs when context is not an Activity; clearTop
     * adds CLEAR_TOP.
     */
    public static void openWebPageWithOptions(Context context,  String url, String domain, boolean syncCookie,boolean clearTop) {
        Intent i = new Intent(context, WebViewActivity.class);
        i.putExtra("web_url", url);
        i.putExtra("domain", domain);
        i.putExtra("is_sync_cookie", syncCookie);
        if (clearTop) {
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);
    }

    public static void openTimeLineDebug(Context context) {
        Intent i = new Intent(context, TimeLineDebugActivity.class);
        context.startActivity(i);
    }

    public static void openTimeLine(Context context) {
        Intent i = new Intent(context, TimeLineActivity.class);
        context.startActivity(i);
    }

    public static void openMedicalScheme(Context context) {
        if (context != null) {
            MedicalSchemeWrapper.gotoMediaPreview(context, null);
        }
    }
    /** Opens the app's home (its navigation tabs). */
    public static void openNavigation(Context context) {
        Intent intent = new Intent(context, com.ixrovo.goodfit.home.MainActivityDispatcher.class);
        intent.setAction("action_scheme_open_home");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /** Opens a scanned address in the web page. */
    public static void openUrl(Context context, String url) {
        // Opens the address with a null domain, no cookie sync and no CLEAR_TOP.
        openWebPage(context, url, null, false);
    }

    /** Opens a scanned address in the web page with the offer and text the code carried. */
    public static void openPage(Context context, String url, String discount, String textContent) {
        // Unlike openWebPage, sets no domain or is_sync_cookie extra; discount and text_content
        // carry the scanned data instead.
        Intent i = new Intent(context, WebViewActivity.class);
        i.putExtra("web_url", url);
        i.putExtra("discount", discount);
        i.putExtra("text_content", textContent);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
}
