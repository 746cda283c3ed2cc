/*
 * Fetches the app-wide gray switches from the gateway and turns them into stored preferences and
 * live settings. requestGraySettings sends the GateWayMethod.snatchGetGatedLaunchInfo request. Its
 * lambda converts the JSON reply to Api_StringResp and hands it to GraySettingsCallback, which
 * calls applyGraySettings only on a zero task id and a non-null body. applyGraySettings parses the
 * reply's value as a fastjson object whose keys each hold a "status" boolean. It writes most of
 * them to the "log_status" or "others" preferences and applies several at once, among them APM,
 * HTTP DNS, token renewal and auto analytics. The is...Enabled methods and
 * initRenewOnStartupConfig read back the int indexes stored there, where 1 means on and 2 means
 * off.
 */
package com.pingan.papd.grayupgrade;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.ixrovo.android.apm.core.ApplicationLifeObserver;
import com.ixrovo.android.base.monitor.ApmAgent;
import com.ixrovo.android.base.monitor.ApmConfig;
import com.ixrovo.autoevent.AutoEventManager;
import com.ixrovo.bricksandroid.basicsupport.Config.GateWayMethod;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.ASyncApiRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkCallback;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkConfigManager;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkResponse;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_StringResp;
import com.ixrovo.bricksandroid.basicsupport.monitor.IApmMonitor;
import com.ixrovo.pedometer.coremodule.newdata.NewPrefUtil;
import com.ixrovo.pedometer.coremodule.stepcore.NewPedometer;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.util.GsonUtil;
import com.ixrovo.support.util.SharedPreferenceUtil;
import com.ixrovo.usercenter.sdk.android.util.SwitchStatus;
import com.ixrovo.usercenter.utils.H5SafeBrowseSetting;
import com.pingan.papd.callback.XmppHttpDNS;
import com.pingan.papd.health.other.GlideSwitchManger;
import com.pingan.papd.monitor.MobileApiApmInfoInterface;
import com.pingan.papd.monitor.MobileApiApmMonitor;

import java.io.File;

/**
 * 灰度升级管理类，集中化管理所有灰度的开关逻辑与过程。
 *
 */
public class PAJKGrayUpgrade {

    /**
     * 单例引用
     */
    private static PAJKGrayUpgrade instance = null;
    /**
     * 开关缓存
     */
    private boolean autoAnalyticsEnabled = false;


    private PAJKGrayUpgrade() { }

    /**
     * 获取对象
     * @return 对象引用
     */
    public static synchronized PAJKGrayUpgrade getInstance() {
        // Creation is lazy and the method is synchronized on the class, so concurrent first calls
        // still share one instance and its autoAnalyticsEnabled cache.
        if (null == instance) {
            instance = new PAJKGrayUpgrade();
        }
        return instance;
    }

    /**
     * 初始化app打开时，是否重新刷新storage的配置
     *
     *                 index state
     *                 0   - renew
     *                 1   - renew
     *                 2   - non-renew
     */
    public void initRenewOnStartupConfig(Context context) {
        // Only index 2, stored when "renew-token-at-startup" arrives false, disables retry. 0, 1
        // and any other value enable it.
        int globalIndex = SharedPreferenceUtil.getInt(context, "log_status", "renew_on_startup_index");
        boolean conf = (globalIndex == 0 || globalIndex == 1) ? true : (globalIndex == 2 ? false : true);
        PajkLogger.d("initRenewOnStartupConfig: " + globalIndex);
        JkConfigManager.getInstance().setRetryEnabled(conf);
    }

    /**
     * 获取是否启用自定义的JKAPMAgent
     */
    public boolean isJkApmAgentEnabled(Context context) {
        // Index 0 counts as enabled just like 1. Index 2, stored when "jkapm-agent-enable" is
        // false, and any other value give false.
        int index = SharedPreferenceUtil.getInt(context, "log_status", "jkapm_agent_enable_index_new");
        boolean conf = false;
        if (index == 0) {
            conf = true;
        } else if (index == 1) {
            conf = true;
        }
        return conf;
    }

    /**
     * 获取是否启用自定义的HttpDns 开关
     */
    public boolean isHttpsDnsEnabled(Context context) {
        // Here only index 1 gives true, so 0 reads as off, unlike the APM and du-client switches.
        // 1 and 2 are written from "new-httpdns-enable".
        int index = SharedPreferenceUtil.getInt(context, "log_status", "https_dns_index_new");
        if (index == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取是否启用自定义的du-client 开关
     */
    public boolean isDuClientEnabled(Context context) {

        // Same mapping as isJkApmAgentEnabled: 0 or 1 is on, while 2 (stored from a false
        // "du-client-enable") or any other value is off.
        int index = SharedPreferenceUtil.getInt(context, "log_status", "duclient_enable_index_new");
        boolean conf = false;
        if (index == 0) {
            conf = true;
        } else if (index == 1) {
            conf = true;
        }
        return conf;
    }

    /**
     * Asks the gateway for the gray settings (snatch.getGatedLaunchInfo): the answer's value is the
     * switches' JSON text, which GraySettingsCallback hands to applyGraySettings.
     */
    public void requestGraySettings(Context context) {
        // The callback gets the application context and this instance before the request goes out.
        // The request receives the lambda, not the callback object, and the lambda turns a null
        // reply into a null body, which handleResponse ignores.
        final GraySettingsCallback callback = new GraySettingsCallback();
        callback.context = context.getApplicationContext();
        callback.grayUpgrade = this;
        JkRequest request = new JkRequest.Builder().setApiName(GateWayMethod.snatchGetGatedLaunchInfo).build();
        ASyncApiRequest.send(request, (JkCallback<org.json.JSONObject>) (code, data) ->
                callback.onComplete(code, data == null ? null : GsonUtil.fromJson(data, Api_StringResp.class)));
    }

    /**
     * 应用配置到灰度升级功能
     */
    final void applyGraySettings(Context context, Api_StringResp response) {
        // The caller must pass a non-null response; GraySettingsCallback checks this before calling.
        String value = response.value;
        PajkLogger.d("GrayUpgrade: " + value);
        // A null parse result leaves every setting unchanged.
        JSONObject jo = JSON.parseObject(value);
        if (jo == null) {
            return;
        }

        // 语音助手注册指南
        if (jo.containsKey("voice-register-guide")) {
            // Each switch below is read as jo[key].status, and the cast assumes the key holds an
            // object. A null status leaves the stored value as it is; here true stores index 1 and
            // false index 2.
            JSONObject jsonObject = (JSONObject) jo.get("voice-register-guide");
            if (jsonObject.getBoolean("status") != null) {
                SharedPreferenceUtil.putInt(context,
                        "log_status",
                        "voice-register-guide-index",
                        jsonObject.getBoolean("status") ? 1 : 2);
            }
        }


        if (jo.containsKey("enable-rym-proxy")) {
            JSONObject jsonObject = (JSONObject) jo.get("enable-rym-proxy");
            // Stored in the "others" preferences rather than "log_status"; the log line runs even
            // when status is null.
            Boolean enableRymProxy = jsonObject.getBoolean("status");
            if (enableRymProxy != null) {
                SharedPreferenceUtil.putBoolean(context, "others", "enable_rym_proxy", enableRymProxy);
            }
            Log.i("PAJKGrayUpgrade", "requestGraySettings: enableRymProxy = " + enableRymProxy);
        }

        if (jo.containsKey("enable-keji-tcagent")) {
            JSONObject jsonObject = (JSONObject) jo.get("enable-keji-tcagent");
            Boolean enableKejiTcAgent = jsonObject.getBoolean("status");
            if (enableKejiTcAgent != null) {
                // The stored SwitchStatus keeps a local and a gray state, and only grayStatus is
                // replaced, so a saved localStatus survives. Stored {localStatus:true,
                // grayStatus:false} with status true becomes {localStatus:true, grayStatus:true}.
                // When nothing is stored yet, localStatus starts false.
                String switchStatusString = SharedPreferenceUtil.getString(context, "others", "enable_keji_tcagent");
                Gson gson = new Gson();
                SwitchStatus switchStatus;
                if (!TextUtils.isEmpty(switchStatusString)) {
                    switchStatus = gson.fromJson(switchStatusString, SwitchStatus.class);
                } else {
                    switchStatus = new SwitchStatus();
                    switchStatus.localStatus = false;
                }
                switchStatus.grayStatus = enableKejiTcAgent;
                SharedPreferenceUtil.putString(context, "others", "enable_keji_tcagent", gson.toJson(switchStatus));
            }
            Log.i("PAJKGrayUpgrade", "requestGraySettings: enableKejiTCAgent = " + enableKejiTcAgent);
        }

        // 自动分析
        if (jo.containsKey("enable-auto-analytics")
                && ((JSONObject) jo.get("enable-auto-analytics")).getBoolean("status") != null) {
            JSONObject jsonObject = (JSONObject) jo.get("enable-auto-analytics");
            boolean conf = jsonObject.getBoolean("status");
            // The stored flag is written on every response, since autoAnalyticsEnabled starts
            // false in each process. AutoEventManager is set on every response, whether or not
            // the value changed.
            if (conf != autoAnalyticsEnabled) {
                autoAnalyticsEnabled = conf;
            }
            SharedPreferenceUtil.putBoolean(context, "log_status", "enable-auto-analytics", conf);
            //同步修改既存的配置
            AutoEventManager.setEnabled(conf);
            Log.i("PAJKGrayUpgrade", "requestGraySettings: enableAutoAnalytics = " + conf);
        }

        // 启动/得到storage的RenewOnStartup配置
        if (jo.containsKey("renew-token-at-startup")
                && ((JSONObject) jo.get("renew-token-at-startup")).getBoolean("status") != null) {
            JSONObject jsonObject = (JSONObject) jo.get("renew-token-at-startup");
            boolean conf = jsonObject.getBoolean("status");
            // Writes the index initRenewOnStartupConfig reads at the next start, and sets retry
            // now so the running process already matches it.
            SharedPreferenceUtil.putInt(context,
                    "log_status",
                    "renew_on_startup_index",
                    conf ? 1 : 2);
            //全局开关存储在storage中，实时保存最新的开关状态信息
            JkConfigManager.getInstance().setRetryEnabled(conf);
            Log.i("PAJKGrayUpgrade", "requestGraySettings: RenewOnStartupIndex = " + conf);
        }

        // 1000步同步
        if (jo.containsKey("enable-pedometer-syncperthousand")) {
            JSONObject json = (JSONObject) jo.get("enable-pedometer-syncperthousand");
            Boolean conf = json.getBoolean("status");
            // Written only when status differs from the pedometer's current setting. Unlike the
            // other switches, a missing key turns this setting off (below), while a null status
            // changes nothing.
            if (conf != null && conf != NewPedometer.getInstance().isSyncPerThousandEnabled(context)) {
                NewPedometer.getInstance().setSyncPerThousandEnabled(context, conf);
            }
            Log.i("PAJKGrayUpgrade", "requestGraySettings: enable-pedometer-syncperthousand = " + conf);
        } else {
            // 如果灰度开关不存在，而本地配置为true，则设置为false
            if (NewPedometer.getInstance().isSyncPerThousandEnabled(context) == true) {
                NewPedometer.getInstance().setSyncPerThousandEnabled(context, false);
            }
        }

        //安全域名开关
        if (jo.containsKey("enable-safe-browse")
                && ((JSONObject) jo.get("enable-safe-browse")).getBoolean("status") != null) {
            JSONObject jsonObject = (JSONObject) jo.get("enable-safe-browse");
            boolean conf = jsonObject.getBoolean("status");
            // This switch is passed straight to H5SafeBrowseSetting.setEnabled and is not written
            // to "log_status" in this method.
            H5SafeBrowseSetting.setEnabled(context, conf);
        }

        // 开启性能统计(行为和性能)开关，关闭情况下，不主动注册任何Application life监听器和做任何其它初始化操作
        if (jo.containsKey("jkapm-agent-enable")
                && ((JSONObject) jo.get("jkapm-agent-enable")).getBoolean("status") != null) {
            JSONObject jsonObject = (JSONObject) jo.get("jkapm-agent-enable");
            boolean conf = jsonObject.getBoolean("status");
            // Stores the index isJkApmAgentEnabled reads on later starts; the branch below also
            // switches APM for the running process.
            SharedPreferenceUtil.putInt(context,
                    "log_status",
                    "jkapm_agent_enable_index_new",
                    conf ? 1 : 2);
            Log.i("PAJKGrayUpgrade", "requestGraySettings: jkapm-agent-enable = " + conf);
            if (!conf) {
                // 关闭后，动态注销掉apm的监听器及回调
                ApmAgent.getApmAgent().enable(false);
                JkConfigManager.getInstance().setApmMonitor((IApmMonitor) null);
            } else {
                JkConfigManager.getInstance().setApmMonitor(MobileApiApmMonitor.getInstance(context));
                // The log path is the app's external files directory, or "" when that is null or
                // the lookup throws. Any Throwable is swallowed, so APM setup continues either
                // way.
                String performanceLogPath = "";
                try {
                    File extFilesDir = context.getExternalFilesDir(null);
                    String extFilesDirPath = extFilesDir != null ? extFilesDir.getAbsolutePath() : "";
                    performanceLogPath = extFilesDirPath;
                } catch (Throwable e) {
                }
                TextUtils.isEmpty(performanceLogPath);
                ApmConfig apmConfig = new ApmConfig.Builder()
                        .setEnableDebug(false)
                        .setEnableTracer(false)
                        .setPathPath(performanceLogPath)
                        .setUrl("https://tracking.example/applogs/a.gif")
                        .setSplashScreenName("com.ixrovo.goodfit.startup.JKLogoActivity")
                        .build();
                // 注册完毕后，再做apm初始化
                ApmAgent.getApmAgent().setApmInfoInterface(new MobileApiApmInfoInterface()).enable(true);
                // Both casts assume getApplicationContext() returns an Application; any other
                // Context type throws ClassCastException here.
                ApplicationLifeObserver.init((Application) context.getApplicationContext());
                ApmAgent.getApmAgent().init(((Application) context.getApplicationContext()), apmConfig);
            }
        }

        // HTTPS DNS
        if (jo.containsKey("new-httpdns-enable")
                && ((JSONObject) jo.get("new-httpdns-enable")).getBoolean("status") != null) {
            JSONObject jsonObject = (JSONObject) jo.get("new-httpdns-enable");
            boolean conf = jsonObject.getBoolean("status");
            SharedPreferenceUtil.putInt(context, "log_status", "https_dns_index_new", conf ? 1 : 2);
            Log.i("PAJKGrayUpgrade", "requestGraySettings: enable-httpdns-lookup = " + conf);
            // HTTP DNS is enabled on JkConfigManager and XmppHttpDNS is preloaded whether status
            // is true or false. The status itself reaches JkConfigManager only through
            // applyHttpDnsSwitch below.
            JkConfigManager.getInstance().setHttpDnsEnabled(true);
            XmppHttpDNS.preload();

            // configHttpDnsLookupParams is fixed at "1", so HttpDnsLookup is always true and
            // applyHttpDnsSwitch always receives conf.
            String configHttpDnsLookupParams = "1";
            boolean HttpDnsLookup = false;
            if (!TextUtils.isEmpty(configHttpDnsLookupParams)) {
                if (configHttpDnsLookupParams.compareTo("1") == 0) {
                    HttpDnsLookup = true;
                }
            }
            if (HttpDnsLookup) {
                if (conf) {
                    JkConfigManager.getInstance().applyHttpDnsSwitch(true);
                } else {
                    JkConfigManager.getInstance().applyHttpDnsSwitch(false);
                }
            }
        }

        // du-client
        if (jo.containsKey("du-client-enable")
                && ((JSONObject) jo.get("du-client-enable")).getBoolean("status") != null) {
            JSONObject jsonObject = (JSONObject) jo.get("du-client-enable");
            boolean conf = jsonObject.getBoolean("status");
            // Only the index is stored; isDuClientEnabled reads it back.
            SharedPreferenceUtil.putInt(context, "log_status", "duclient_enable_index_new", conf ? 1 : 2);
            Log.i("PAJKGrayUpgrade", "requestGraySettings: du-client-enable = " + conf);

        }

        // webview-http 过滤
        if (jo.containsKey("webview-http-filter")
                && ((JSONObject) jo.get("webview-http-filter")).getBoolean("status") != null) {
            JSONObject jsonObject = (JSONObject) jo.get("webview-http-filter");
            boolean conf = jsonObject.getBoolean("status");
            // This switch and those down to "android_traffic_data" are only written to
            // "log_status"; this method does nothing else with them.
            SharedPreferenceUtil.putBoolean(context,
                    "log_status", "webview-http-filter",
                    conf);
            Log.i("PAJKGrayUpgrade", "requestGraySettings: webview_http_filter = " + conf);
        }

        // 智能手表入口
        if (jo.containsKey("enable-smartwatch-entrance")
                && ((JSONObject) jo.get("enable-smartwatch-entrance")).getBoolean("status") != null) {
            JSONObject jsonObject = (JSONObject) jo.get("enable-smartwatch-entrance");
            boolean conf = jsonObject.getBoolean("status");
            SharedPreferenceUtil.putBoolean(context,
                    "log_status",
                    "enable-smartwatch-entrance",
                    conf);
            Log.i("PAJKGrayUpgrade", "requestGraySettings: enable-smartwatch-entrance = " + conf);
        }

        // 声纹反欺诈
        if (jo.containsKey("voice-print-liveness-detect")
                && ((JSONObject) jo.get("voice-print-liveness-detect")).getBoolean("status") != null) {
            JSONObject jsonObject = (JSONObject) jo.get("voice-print-liveness-detect");
            boolean conf = jsonObject.getBoolean("status");
            SharedPreferenceUtil.putBoolean(context,
                    "log_status",
                    "voice-print-liveness-detect",
                    conf);
            Log.i("PAJKGrayUpgrade", "requestGraySettings: voice-print-liveness-detect = " + conf);
        }

        //health apm
        if (jo.containsKey("enable-health-apm")
                && ((JSONObject) jo.get("enable-health-apm")).getBoolean("status") != null) {
            JSONObject jsonObject = (JSONObject) jo.get("enable-health-apm");
            boolean conf = jsonObject.getBoolean("status");
            SharedPreferenceUtil.putBoolean(context,
                    "log_status",
                    "enable-health-apm",
                    conf);
            // Written to two stores under the same key: the "log_status" preference and
            // NewPrefUtil's "new_log_status".
            NewPrefUtil.putBoolean("new_log_status",
                    context,
                    "enable-health-apm", conf);
            Log.i("PAJKGrayUpgrade", "requestGraySettings: enable-health-apm = " + conf);
        }

        if (jo.containsKey("enable-yzt-upgrade-notify")
                && ((JSONObject) jo.get("enable-yzt-upgrade-notify")).getBoolean("status") != null) {
            JSONObject json = (JSONObject) jo.get("enable-yzt-upgrade-notify");
            boolean conf = json.getBoolean("status");
            SharedPreferenceUtil.putBoolean(context, "log_status",
                    "enable-yzt-upgrade-notify", conf);
        }

        if (jo.containsKey("android_traffic_data")
                && ((JSONObject) jo.get("android_traffic_data")).getBoolean("status") != null) {
            JSONObject json = (JSONObject) jo.get("android_traffic_data");
            boolean conf = json.getBoolean("status");
            SharedPreferenceUtil.putBoolean(context, "log_status",
                    "android_traffic_data", conf);
        }

        //glide图片加载是否使用Android实现的switch开关
        if (jo.containsKey("glide_implement_switch")
                && ((JSONObject) jo.get("glide_implement_switch")).getBoolean("status") != null) {
            JSONObject jsonObject = (JSONObject) jo.get("glide_implement_switch");
            boolean conf = jsonObject.getBoolean("status");
            boolean originConf = GlideSwitchManger.isEnabled();
            // GlideSwitchManger and the stored flag are both updated only when status differs from
            // GlideSwitchManger.isEnabled(), so a matching in-memory value leaves the preference
            // unwritten.
            if (conf != originConf) {
                GlideSwitchManger.setEnabled(conf);
                SharedPreferenceUtil.putBoolean(context,
                        "log_status", "glide_implement_switch",
                        conf);
            }
            Log.i("PAJKGrayUpgrade", "requestGraySettings: KEY_GLIDE_IMPLEMENT_SWITCH = " + conf);
        }

        //隐藏我的页面推荐入口的开关
        if (jo.containsKey("key-mine-hide-recommend-switch")
                && ((JSONObject) jo.get("key-mine-hide-recommend-switch")).getBoolean("status") != null) {
            JSONObject jsonObject = (JSONObject) jo.get("key-mine-hide-recommend-switch");
            boolean conf = jsonObject.getBoolean("status");
            SharedPreferenceUtil.putBoolean(context, "log_status", "key-mine-hide-recommend-switch",
                    conf);
            Log.i("PAJKGrayUpgrade", "requestGraySettings: KEY_MINE_HIDE_RECOMMEND_SWITCH = " + conf);
        }

        //用户标签开关
        if (jo.containsKey("guidelabel")) {
            JSONObject jsonObject = (JSONObject) jo.get("guidelabel");
            if (jsonObject.getBoolean("status") != null) {
                // Stored under "key-user-guidelable", a different name from the incoming
                // "guidelabel" key, so readers must use the stored name.
                SharedPreferenceUtil.putBoolean(context,
                        "log_status",
                        "key-user-guidelable",
                        jsonObject.getBoolean("status"));
            }
        }
    }

    /**
     * Receives the converted reply from the lambda in requestGraySettings. handleResponse uses
     * both context and grayUpgrade, so both are set before the request is sent.
     */
    static class GraySettingsCallback implements JkCallback {

        Context context;

        PAJKGrayUpgrade grayUpgrade;

        @Override
        public void onComplete(int taskId, Object object) {
            handleResponse(taskId, (Api_StringResp) object);
        }

        public void handleResponse(int taskId, Api_StringResp body) {
            // A non-zero taskId or a null body is dropped silently, so every stored switch keeps
            // its last value.
            if (taskId != 0 || body == null) {
                return;
            }
            grayUpgrade.applyGraySettings(context, body);
        }

        @Override
        public boolean onRawResponse(JkResponse response) {
            return false;
        }
    }
}
