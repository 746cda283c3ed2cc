/*
 * Reports ad show and click events for a booth to several sinks: the app's real-time analytics,
 * third-party monitoring vendors, demand-side (DSP) tracking URLs and the SPM trace service.
 * sendClickEvent and sendShowEvent are the entry points, and both go through sendEvent. sendEvent
 * fans out in a fixed order: analytics event, third-party monitors, DSP URLs, then the SPM event.
 * Admaster SDK calls run on one private single-thread executor, and the SDK is initialised lazily
 * on that thread. sendTrackMonitors lets callers send the third-party monitors on their own,
 * without the analytics and SPM steps.
 */
package com.ixrovo.advertmodule.newData;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.admaster.sdk.api.AdmasterSdk;
import com.ixrovo.advertmodule.newData.model.ADNewModel;
import com.ixrovo.advertmodule.util.ADUtils;
import com.ixrovo.advertmodule.util.MiaoZhenUtil;
import com.ixrovo.advertmodule.util.SystemConfigUtils;
import com.ixrovo.advertmodule.util.UserAgentUtil;
import com.ixrovo.healthmodulebridge.ServiceManager;

import io.reactivex.Completable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ADEventUtils {

    /**
     * Returns false without sending when isClicked is already set. This method does not set that
     * flag.
     */
    public static boolean sendClickEvent(ADNewModel.NewEventModel event) {
        if (event.isClicked) {
            return false;
        } else {
            return sendEvent(event);
        }
    }

    /**
     * Same rule as sendClickEvent, using isShowed. Whether the event counts as a show or a click
     * downstream depends on isClick, not on which entry point was called.
     */
    public static boolean sendShowEvent(ADNewModel.NewEventModel event) {
        if (event.isShowed) {
            return false;
        } else {
            return sendEvent(event);
        }
    }

    /**
     * Returns false when there is no event, context or booth code, and true once every sink has
     * been called. The true result does not mean any network request succeeded.
     */
    private static boolean sendEvent(ADNewModel.NewEventModel event) {
        if (event == null || event.ctx == null) {
            return false;
        }
        if (TextUtils.isEmpty(event.boothCode)) {
            return false;
        }
        // For example, booth "MP032" with isClick false gives the key "Native_MP032_show".
        String eventKey = buildEventKey(event.boothCode, event.isClick);
        HashMap events = buildEventParams(event);
        ServiceManager.get().getAnalysisService().onRealTimeEventMap(event.ctx, eventKey, events);
        ADUtils.adLog("eventKey= " + eventKey + ", eventParams: " + events.toString());
        // Third-party monitors go out before the DSP URLs and the SPM event. An exception thrown
        // here would stop the later steps, because only sendSpmEvent catches its own errors.
        sendThirdMonitors(event.ctx, event.isClick, event.thirdMonitors);
        dispatchDspMonitor(event.ctx, event);
        sendSpmEvent(event);
        return true;
    }

    private static void sendSpmEvent(ADNewModel.NewEventModel event) {
        if (event == null) {
            return;
        }

        // Builds a map with String keys from the event's untyped adTrace map. If that map is
        // missing or empty, it falls back to the booth code and trace id.
        HashMap<String, Object> adTrace = new HashMap<>();
        // Throwable is caught so that a bad trace entry, such as a null key hitting toString, is
        // only logged and never reaches the caller.
        try {
            if (event.adTrace != null) {
                for (Object obj : event.adTrace.entrySet()) {
                    if (obj instanceof Map.Entry) {
                        Map.Entry entry = (Map.Entry) obj;
                        adTrace.put(entry.getKey().toString(), entry.getValue());
                    }
                }
            }
            if (adTrace.size() == 0) {
                adTrace.put("code", event.boothCode);
                adTrace.put("trace", event.traceId);
            }

            // Clicks go through the context-aware SPM map call. Shows are queued as batch
            // exposures, which take no context.
            if (event.isClick) {
                ServiceManager.get().getAnalysisService().onEventMapSpm(event.ctx, "", "", adTrace, event.spmEventKey);
            } else {
                ServiceManager.get().getAnalysisService().onExposureBatchEvent("", "", adTrace, event.spmEventKey);
            }
            ADUtils.adLog("spmKey= " + event.spmEventKey + ", isClick:" + event.isClick + ", adTraceParams: " + adTrace.toString());
        } catch (Throwable e) {
            ADUtils.adLogError(e.toString());
        }
    }

    private static void dispatchDspMonitor(@NonNull Context context, ADNewModel.NewEventModel event) {
        if (event == null || event.dspMonitor == null) {
            return;
        }
        // The event type picks which DSP URL list is used. A null or empty list sends nothing.
        List<String> urlList = null;
        if (event.isClick) {
            urlList = event.dspMonitor.clickUrls;
        } else {
            urlList = event.dspMonitor.impUrls;
        }
        if (urlList != null && urlList.size() > 0) {
            // Each vendor code has its own macro substitutions. Any code not listed falls to
            // default, which fills in the app, IMEI and Android ID macros.
            switch (event.dspMonitor.vendor) {
                case 20001:
                    //emar
                    for (int i = 0; i < urlList.size(); i++) {
                        String url = urlList.get(i);
                        if (TextUtils.isEmpty(url)) {
                            continue;
                        }
                        // Coordinates are substituted as they are, so a zero stays "0", unlike in
                        // vendor 20003.
                        url = url
                                .replace("_PAJKDX_", event.screenDownX + "")
                                .replace("_PAJKDY_", event.screenDownY + "")
                                .replace("_PAJKUX_", event.screenUpX + "")
                                .replace("_PAJKUY_", event.screenUpY + "");
                        sendUrl(context, url);
                        ADUtils.adLog("emar " + ((event.isClick) ? "clickUrl =" : "impUrl =") + url);
                    }
                    break;
                case 20002:
                    //huzhong
                    for (int i = 0; i < urlList.size(); i++) {
                        String url = urlList.get(i);
                        if (TextUtils.isEmpty(url)) {
                            continue;
                        }
                        sendUrl(context, url);
                        ADUtils.adLog("huzhong " + ((event.isClick) ? "clickUrl =" : "impUrl =") + url);
                    }
                    break;
                case 20003:
                    //inmobi
                    for (int i = 0; i < urlList.size(); i++) {
                        String url = urlList.get(i);
                        if (TextUtils.isEmpty(url)) {
                            continue;
                        }
                        try {
                            // Zero coordinates become "-999". For example, screenDownX 0 with
                            // screenUpX 120 fills _PAJKDX_ with "-999" and _PAJKUX_ with "120". A
                            // failure on one URL is swallowed, and the loop goes on to the next
                            // URL.
                            url = url.replace("_PAJKTS_", System.currentTimeMillis() + "")
                                    .replace("_PAJKDX_", event.screenDownX == 0 ? "-999" : event.screenDownX + "")
                                    .replace("_PAJKDY_", event.screenDownY == 0 ? "-999" : event.screenDownY + "")
                                    .replace("_PAJKUX_", event.screenUpX == 0 ? "-999" : event.screenUpX + "")
                                    .replace("_PAJKUY_", event.screenUpY == 0 ? "-999" : event.screenUpY + "")
                                    .replace("_PAJKWIDTH_", event.width + "")
                                    .replace("_PAJKHEIGHT_", event.height + "");
                            sendUrl(context, url);
                            ADUtils.adLog("inMobi " + ((event.isClick) ? "clickUrl =" : "impUrl =") + url);
                        } catch (Exception e) {
                        }
                    }

                    break;
                default:
                    //其他
                    String imei = SystemConfigUtils.getImei(context);
                    String androidid = SystemConfigUtils.getAndroidId(context);
                    imei = imei == null ? "" : imei;
                    androidid = androidid == null ? "" : androidid;
                    for (int i = 0; i < urlList.size(); i++) {
                        String url = urlList.get(i);
                        if (TextUtils.isEmpty(url)) {
                            continue;
                        }
                        url = url
                                .replace("__PAJKAPP__", "pahys")
                                .replace("__IMEI__", imei)
                                .replace("__ANDROIDID__", androidid);
                        sendUrl(context, url);
                        ADUtils.adLog("other url " + ((event.isClick) ? "clickUrl =" : "impUrl =") + url);
                    }
                    break;
            }
        }
    }

    /**
     * Sends the URL with a User-Agent header taken from UserAgentUtil, or else from
     * SystemConfigUtils. If both are empty, it makes a plain request with no header.
     */
    private static void sendUrl(Context context, String url) {
        String userAgent = UserAgentUtil.getUserAgent(context);
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = SystemConfigUtils.getUserAgent(context);
        }
        if (TextUtils.isEmpty(userAgent)) {
            ServiceManager.get().getNetworkService().sendRequest(url);
        } else {
            Map<String, String> headers = new HashMap<>();
            headers.put("User-Agent", userAgent);
            ServiceManager.get().getNetworkService().sendRequest(url, headers);
        }
    }

    private static void sendThirdMonitors(Context context, boolean isClickMonitors, List<ADNewModel.Api_ADROUTER_ThirdMonitor> thirdMonitors) {
        if (thirdMonitors == null || thirdMonitors.size() == 0) {
            return;
        }
        for (ADNewModel.Api_ADROUTER_ThirdMonitor monitor : thirdMonitors) {
            // Only vendors 10001 and 10002 are handled. Monitors with any other vendor code are
            // skipped without notice.
            switch (monitor.vendor) {
                case 10001:
                    //admaster 第三方监控 (id:10001)
                    sendAdmasterMonitor(context, monitor, isClickMonitors);
                    break;

                case 10002:
                    //秒针
                    if (isClickMonitors) {
                        // An empty URL skips only this vendor-10002 monitor; the monitors after it
                        // in the list are still sent.
                        if (TextUtils.isEmpty(monitor.clickUrl)) {
                            continue;
                        }
                        String realUrl = MiaoZhenUtil.replaceMacros(context, monitor.clickUrl);
                        ServiceManager.get().getNetworkService().sendRequest(realUrl);
                        ADUtils.adLog("MIAOZHEN clickUrl= " + monitor.clickUrl);
                        ADUtils.adLog("MIAOZHEN clickUrl realUrl = " + realUrl);
                    } else {
                        if (TextUtils.isEmpty(monitor.impUrl)) {
                            continue;
                        }
                        String realUrl = MiaoZhenUtil.replaceMacros(context, monitor.impUrl);
                        ServiceManager.get().getNetworkService().sendRequest(realUrl);
                        ADUtils.adLog("MIAOZHEN impUrl= " + monitor.impUrl);
                        ADUtils.adLog("MIAOZHEN impUrl realUrl = " + realUrl);
                    }
                    break;
            }
        }
    }

    /**
     * The type is matched against "show" and "click" without regard to case. Any other type sends
     * nothing.
     */
    public static void sendTrackMonitors(Context context, ADNewModel.ThirdMonitor_Track mon) {
        if (mon == null || TextUtils.isEmpty(mon.type)) {
            return;
        }
        if ("show".equalsIgnoreCase(mon.type)) {
            sendThirdMonitors(context, false, mon.thirdMonitors);
        } else if ("click".equalsIgnoreCase(mon.type)) {
            sendThirdMonitors(context, true, mon.thirdMonitors);
        }
    }

    /**
     * A single thread runs every Admaster task in order. The lazy initialisation therefore always
     * finishes before the first onClick or onExpose.
     */
    private static ExecutorService eventExecutor = Executors.newSingleThreadExecutor();

    private static void sendAdmasterMonitor(final Context context, final ADNewModel.Api_ADROUTER_ThirdMonitor monitor, final boolean isClick) {
        if (monitor == null) {
            return;
        }
        if (context == null) {
            return;
        }
        // The work runs on eventExecutor and not on the caller's thread. The method returns before
        // the SDK call is made.
        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                // The flag is read and set only inside this task, on the single executor thread,
                // so the SDK is initialised at most once through this path.
                if (!admasterInited) {
                    initAdmaster((Application) context.getApplicationContext());
                    admasterInited = true;
                }

                if (isClick) {
                    if (TextUtils.isEmpty(monitor.clickUrl)) {
                        return;
                    }
                    AdmasterSdk.onClick(monitor.clickUrl);
                    ADUtils.adLog("ADMASTER clickUrl= " + monitor.clickUrl);
                } else {
                    if (TextUtils.isEmpty(monitor.impUrl)) {
                        return;
                    }
                    AdmasterSdk.onExpose(monitor.impUrl);
                    ADUtils.adLog("ADMASTER displayUrl= " + monitor.impUrl);
                }
            }
        }).subscribeOn(Schedulers.from(eventExecutor)).subscribe();
    }

    private static boolean admasterInited = false;

    public static void initAdmaster(Application appCtx) {
        AdmasterSdk.setLogState(true);
        AdmasterSdk.init(appCtx, "");
    }

    private static HashMap<String, Object> buildEventParams(ADNewModel.NewEventModel item) {
        HashMap<String, Object> eventParams = new HashMap<String, Object>();
        eventParams.put("tdtype", "adver");
        eventParams.put("adid", item.traceId);
        eventParams.put("p_frame", item.frameNo);
        // Position is zero-based but the frame is reported from 1: position 0 gives s_frame 1.
        eventParams.put("s_frame", item.position + 1);
        // Set to true for both shows and clicks.
        eventParams.put("isvalid_show", true);
        eventParams.put("boothcode", item.boothCode);
        eventParams.put("channel_id", item.dspId);
        eventParams.put("price", item.price);
        eventParams.put("keyword", item.keyword);
        eventParams.put("sellMode", item.sellMode);
        eventParams.put("query_keyword", item.queryKeyword);
        eventParams.put("spuId", item.spuId);
        eventParams.put("intelMatch", item.intelMatch);
        return eventParams;
    }

    public static String buildEventKey(String boothCode, boolean isClick) {
        String eventKey = null;
        if (!isClick) {
            eventKey = "Native_" + boothCode + "_show";
        } else {
            eventKey = "Native_" + boothCode + "_click";
        }
        return eventKey;
    }
}
