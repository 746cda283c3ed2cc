/*
 * Sends statistics events and keeps the shared state that links them. initTalkingData picks a
 * StatisticsService implementation, initialises it with a channel and app key, and registers
 * global key-value pairs. The event methods run only while isTurnOnPad is set and a context
 * exists. They merge login and personal-centre identifiers into the caller's map through getMap,
 * optionally tag the event with the SDK or plugin link id and step counter, and pass it to
 * AnyDoorStatistics.onEvent. saveLogToFile then appends the same data to a text file, but only
 * when logging is "open" and the environment is not "prd". The rymID, pluginLinkId, no and
 * pluginStep fields are static and shared by every caller.
 */
package com.pingan.anydoor.sdk.common.talkingdata;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.pingan.anydoor.common.configure.AnydoorConfigKeys;
import com.pingan.anydoor.library.RymThreadPoolUtil;
import com.pingan.anydoor.library.hfendecrypt.MD5Coder;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.hfutils.HFAppUtils;
import com.pingan.anydoor.library.hfutils.HFDeviceUtils;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.PAAnydoorPlugin;
import com.pingan.anydoor.sdk.common.talkingdata.api.EventRecorder;
import com.pingan.anydoor.sdk.common.talkingdata.api.StatisticsService;
import com.pingan.anydoor.sdk.common.talkingdata.statistics.AnyDoorStatistics;
import com.pingan.anydoor.sdk.common.talkingdata.statistics.RymTDStatisticsImpl;
import com.pingan.anydoor.sdk.common.utils.TelephonyBean;
import com.pingan.anydoor.sdk.common.utils.TelephonyUtil;
import com.pingan.anydoor.sdk.module.login.ADLoginManager;
import com.pingan.anydoor.sdk.module.login.model.LoginInfo;
import com.pingan.anydoor.sdk.module.pcenter.ADPersonalCenterManager;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * [Talking data 工具类]
 */
public class TDManager {
    private static final String TAG = "ADTDataManager";
    /**
     * Event log path, resolved against the public external storage root below API 29 or against
     * the app's external Documents directory from API 29 on.
     */
    private static final String FILE = "/AnyDoor_Log/TalkingData_Log.txt";
    /**
     * Separate log file used only by the two record methods, so plugin-record events are kept
     * apart from statistics events.
     */
    private static final String TDFILE6 = "/AnyDoor_Log/TData_Log6.txt";
    /**
     * Directory created before either log file is touched, so createNewFile has an existing
     * parent.
     */
    private static final String DIR = "/AnyDoor_Log/";
    private static final String NOSDCARD = "没有找到sd卡";
    /**
     * Compared case-insensitively with logState; any other value, or an empty one, turns file
     * logging off.
     */
    private static final String OPEN = "open";

    /**
     * Read only by addReordData, which does nothing while this is null.
     */
    private static EventRecorder mAddRecord;

    private static StatisticsService mStatistics;

    /**
     * sdk模式 talkingdata 打点统计从 一个打点开始到另一个打点 步骤的累加器
     */
    public static int no = 1;
    /**
     * plugin模式 talkingdata 打点统计从 一个打点开始到另一个打点 步骤的累加器
     */
    public static int pluginStep = 0;
    /**
     * sdk模式 talkingdata 打点统计从 一个打点开始到另一个打点 步骤  value值
     */
    public static String rymID = null;
    /**
     * plugin模式 talkingdata 打点统计从 一个打点开始到另一个打点 步骤  value值
     */
    public static String pluginLinkId = null;

    /**
     * [init talkingdata]
     */
    public static void initTalkingData(Context context, String appId, String version, String channelKey,
            boolean isDebug) {
        // Nothing is set up unless appId is non-empty, a context is given and isTurnOnPad is true;
        // later event calls then go to whatever AnyDoorStatistics already holds.
        if (TextUtils.isEmpty(appId) ||
                context == null || !AnydoorInfoInternal.getInstance().isTurnOnPad) {
            return;
        }
        // Uses the bundled implementation when isRymTDLibExist is set; otherwise it tries to load
        // the shared-library implementation by name at runtime.
        if (AnydoorInfoInternal.getInstance().isRymTDLibExist) {
            AnyDoorStatistics.setStatisticsInstance(new RymTDStatisticsImpl());
        } else {
            try {
                Class<?> statisticsImpl = Class
                        .forName("com.pingan.anydoor.sdk.common.talkingdata.statistics.TDStatisticsImpl");
                Method getStatistics = statisticsImpl.getMethod("getInstance");
                Logger.d("td-tag", "执行埋点共用包模式");
                // The Method object itself is passed as the receiver, which works only because
                // getInstance is invoked as a static method. If loading or invoking fails, the
                // exception is only logged and no instance is set here.
                AnyDoorStatistics.setStatisticsInstance((StatisticsService) getStatistics.invoke(getStatistics));

            } catch (Exception e) {
                Logger.d("td-tag", "e = " + e.toString());
            }
        }
        String configchannelId = AnydoorConfigKeys.getValue(channelKey);

        // The app key is the last "_"-separated segment, e.g. "abc_12_KEY" gives "KEY". An appId
        // made only of underscores splits into zero elements, which is why length is checked.
        String[] array = appId.split("_");
        int length = array.length;

        String appKey = "";
        // With no channel configured for channelKey, init is skipped, but version and global
        // values are still set below.
        if (configchannelId != null && length > 0) {
            appKey = array[length - 1];
            AnyDoorStatistics.init(context, configchannelId, appKey);
        }

        // Log and test switches are set only for the shared-library implementation.
        if (!AnydoorInfoInternal.getInstance().isRymTDLibExist) {
            AnyDoorStatistics.setLogOn(true);
            AnyDoorStatistics.setTestOn(false);
        }

        // An empty or null version is sent as "" rather than skipped, so the "RYM-Version" entry
        // is always set.
        if (!TextUtils.isEmpty(version)) {
            AnyDoorStatistics.setVersion(version, "RYM-Version");
        } else {
            AnyDoorStatistics.setVersion("", "RYM-Version");
        }
        AnyDoorStatistics.setReportUncaughtExceptions(false);

        //设置全局默认属性
        initGloblaMap(context, appId);
    }

    public static Map<String, String> getGlobalKV() {
        return AnyDoorStatistics.getGlobarKV();
    }

    /**
     * TD获取deviceId
     *
     * @return deviceId
     */
    public static String getDeviceId(Context context) {
        // Falls back to the IMEI helper whenever the statistics path is unavailable, either
        // because the context is null or because the pad is off.
        if (context!=null&&AnydoorInfoInternal.getInstance().isTurnOnPad) {
            return AnyDoorStatistics.getDeviceId(context);
        }else {
            return  HFDeviceUtils.getIMEI(context);
        }


    }

    /**
     * regenerate pLuginLinkId [reset]
     */
    public static void resetPLuginLinkId(String actionName) {
        if (!AnydoorInfoInternal.getInstance().isTurnOnPad) {
            return;
        }
        AnydoorInfoInternal appInfo = AnydoorInfoInternal.getInstance();
        // The seed mixes app id, SDK version, app version, current time, a random number and the
        // action name, so every reset yields a new MD5 link id.
        String text = appInfo.appId + AnydoorInfoInternal.SDK_VERSION + appInfo.appVersion + System
                .currentTimeMillis() + Math.random() + actionName;

        pluginLinkId = MD5Coder.encodeToString(text);

        // The next plugin event reports step 1. Before the first reset the counter starts at 0 and
        // pluginLinkId is null.
        pluginStep = 1;
    }

    /**
     * talkingData plugin 模式记录用户 rymPluginId number
     */
    public static synchronized void setPluginLinkTalkingData(final String event_id, final String label,
            final Map<String, String> extra) {
        if (!AnydoorInfoInternal.getInstance().isTurnOnPad) {
            return;
        }
        final Context context = PAAnydoorInternal.getInstance().getContext();
        if (context == null) {
            return;
        }
        // Merging, sending and logging all happen on a pool thread, so the caller returns at once
        // and the lock held by this method covers only the scheduling.
        RymThreadPoolUtil.getThreadPool().execute(new Runnable() {
            @Override public void run() {
                Map<String, String> map = getMap(extra);
                map.put("RYMPluginId", pluginLinkId);
                // The counter is read and incremented inside the task, so step numbers follow the
                // order the tasks run, not the order of the calls.
                map.put("PluginStep", "" + pluginStep++);

                AnyDoorStatistics.onEvent(context, event_id, label, map);
                PAAnydoorPlugin.removeLeftWebView();
                saveLogToFile(event_id, label, map, FILE);
            }
        });
    }

    /**
     * talkingData plugin 模式记录用户 rymPluginId number
     */
    public static synchronized void setSDKPluginLinkTalkData(String event_id, String label,
            Map<String, String> extra) {
        if (!AnydoorInfoInternal.getInstance().isTurnOnPad) {
            return;
        }
        Context context = PAAnydoorInternal.getInstance().getContext();
        if (context == null) {
            return;
        }

        // Unlike the plugin-only and plain variants, this runs on the caller's thread under the
        // class lock and advances both the SDK and the plugin counters.
        Map<String, String> map = getMap(extra);

        // getRymId creates the SDK link id on first use and reuses it afterwards, so all
        // SDK-linked events share one id while "SDKStep" keeps rising from 1.
        map.put("RYMSDKId", getRymId());
        map.put("SDKStep", "" + no++);

        map.put("RYMPluginId", pluginLinkId);
        map.put("PluginStep", "" + pluginStep++);
        AnyDoorStatistics.onEvent(context, event_id, label, map);
        PAAnydoorPlugin.removeLeftWebView();
        saveLogToFile(event_id, label, map, FILE);
    }

    public static synchronized void setSDKLinkTalkData(String event_id, String label, Map<String, String> extra) {
        if (!AnydoorInfoInternal.getInstance().isTurnOnPad) {
            return;
        }
        Context context = PAAnydoorInternal.getInstance().getContext();
        if (context == null) {
            return;
        }
        Map<String, String> map = getMap(extra);

        map.put("RYMSDKId", getRymId());
        map.put("SDKStep", "" + no++);

        AnyDoorStatistics.onEvent(context, event_id, label, map);
        PAAnydoorPlugin.removeLeftWebView();
        saveLogToFile(event_id, label, map, FILE);
    }

    /**
     * 整合map，添加全局性的 参数
     */
    private static Map<String, String> getMap(Map<String, String> extra) {
        // A non-null extra map is filled in place, so the caller's map ends up holding the added
        // keys.
        Map<String, String> map = extra;
        if (map == null) {
            map = new HashMap<String, String>();
        }
        String mamcId = "";
        LoginInfo loginInfo = ADLoginManager.getInstance().getLoginInfo();
        if (loginInfo != null) {
            mamcId = loginInfo.mamcID;
        }

        // UserType is taken from characters 1 and 2 of the MAMC id, e.g. "A12345" gives "12". Ids
        // of three characters or fewer send both fields as "".
        if (!TextUtils.isEmpty(mamcId) && mamcId.length() > 3) {
            map.put("UserType", mamcId.substring(1, 3));
            map.put("MAMCId", mamcId);
        } else {
            map.put("UserType", "");
            map.put("MAMCId", "");
        }

        // A ClientNo the caller already put in the map is kept; only a missing or empty one is
        // looked up, and it is sent as "" if the lookup is empty too.
        String strColumn = map.get("ClientNo");
        if (TextUtils.isEmpty(strColumn)) {
            String clientNo = ADPersonalCenterManager.getInstance().getClientNo();
            if (!TextUtils.isEmpty(clientNo)) {
                map.put("ClientNo", clientNo);
            } else {
                map.put("ClientNo", "");
            }
        }

        // Same rule as ClientNo: a caller-supplied PartyNo wins over the personal-centre value.
        strColumn = map.get("PartyNo");
        if (TextUtils.isEmpty(strColumn)) {
            String partyNo = ADPersonalCenterManager.getInstance().getPartyNo();
            if (!TextUtils.isEmpty(partyNo)) {
                map.put("PartyNo", partyNo);
            } else {
                map.put("PartyNo", "");
            }
        }

        return map;
    }

    public static synchronized void setTalkingData(final String event_id, final String label,
            final Map<String, String> extra) {
        if (!AnydoorInfoInternal.getInstance().isTurnOnPad) {
            return;
        }
        final Context context = PAAnydoorInternal.getInstance().getContext();
        if (context == null) {
            return;
        }
        // Plain event without link ids or step counters, sent asynchronously like the plugin-link
        // variant.
        RymThreadPoolUtil.getThreadPool().execute(new Runnable() {
            @Override public void run() {
                Map<String, String> map = getMap(extra);
                AnyDoorStatistics.onEvent(context, event_id, label, map);
                PAAnydoorPlugin.removeLeftWebView();
                saveLogToFile(event_id, label, map, FILE);
            }
        });
    }

    public static void addRecordData(PluginInfo info) {
        if (!AnydoorInfoInternal.getInstance().isTurnOnPad) {
            return;
        }
        if (info == null) {
            return;
        }
        // The plugin name reaches only the log file; the record callback receives just the plugin
        // uid.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("pluginName", info.getName());
        addRecordData(info.getPluginUid(), map);
    }

    private static void addRecordData(String pluginuid, HashMap<String, String> map) {
        if (!AnydoorInfoInternal.getInstance().isTurnOnPad) {
            return;
        }
        // Goes through the host-supplied AddRecord callback. When none is registered, the event is
        // neither recorded nor logged.
        PAAnydoorInternal.AddRecord addRecord = PAAnydoorInternal.getInstance().getAddRecord();
        if (addRecord != null) {
            // Only the plugin uid is passed, in the second position, with null for the other two
            // arguments.
            addRecord.trackEvent(null, pluginuid, null);
            saveLogToFile(null, pluginuid, map, TDFILE6);
        }
    }

    public static void addReordData(String tag, String screen, HashMap<String, String> dataMap) {
        if (!AnydoorInfoInternal.getInstance().isTurnOnPad) {
            return;
        }
        if (mAddRecord != null) {
            mAddRecord.trackEvent(screen, tag, dataMap);
            // The log call puts screen in the event column and tag in the label column, matching
            // the order used by trackEvent.
            saveLogToFile(screen, tag, dataMap, TDFILE6);
        }
    }

    /**
     * [打印TD log日志]
     *
     * @param event_id
     * @param label
     * @param map
     */
    private static void saveLogToFile(final String event_id, final String label,
            final Map<String, String> map, final String fileName) {
        // File logging needs logState equal to "open" and any environment other than "prd";
        // otherwise nothing is built or written.
        String logState = AnydoorInfoInternal.getInstance().logState;
        if (TextUtils.isEmpty(logState) || !logState.equalsIgnoreCase(OPEN)) {
            return;
        }
        if ("prd".equalsIgnoreCase(AnydoorInfoInternal.getInstance().environment)) {
            return;
        }
        RymThreadPoolUtil.getThreadPool().execute(new Runnable() {
            @Override public void run() {
                // Writes run on pool threads, so locking the class keeps one log line from
                // interleaving with another. This is the same monitor used by the synchronized
                // static methods.
                synchronized (TDManager.class) {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日HH时mm分", Locale.getDefault());
                    String timeFormat = formatter.format(new Date());
                    File file = null;
                    StringBuilder str = new StringBuilder();
                    // Each line looks like "[event][label]  [time]" followed by "[key][value]" for
                    // every global entry and then every event entry, ending in a newline. A null
                    // event or label prints as "null".
                    str.append("[").append(event_id).append("]").append("[").append(label).append("]")
                            .append("  ").append("[")
                            .append(timeFormat)
                            .append("]");

                    Map<String, String> globarKV = getGlobalKV();
                    if (globarKV != null) {
                        for (Map.Entry<String, String> entry : globarKV.entrySet()) {
                            str.append("[").append(entry.getKey()).append("]").append("[").append(entry.getValue())
                                    .append("]");
                        }
                    }

                    if (map != null) {
                        for (Map.Entry<String, String> entry : map.entrySet()) {
                            str.append("[").append(entry.getKey()).append("]").append("[").append(entry.getValue())
                                    .append("]");
                        }
                    }

                    str.append("\n");
                    // API 9 to 28 write to public external storage, below API 9 a toast is shown
                    // and nothing is written, and API 29 and later use the app-specific Documents
                    // directory.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD &&
                            Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        final File dir = Environment.getExternalStoragePublicDirectory(DIR);
                        // A false result from mkdirs also covers a directory that already exists,
                        // so it is only logged.
                        if (!dir.mkdirs()) {
                            Logger.d(TAG, "创建失败或者不需要创建已经存在");
                        }
                        file = Environment.getExternalStoragePublicDirectory(fileName);
                        if (!file.exists()) {
                            try {
                                // If createNewFile returns false the task ends with nothing
                                // written. An IOException is only logged, and the exists check at
                                // the end then skips the write.
                                boolean newFile = file.createNewFile();
                                if (!newFile) {
                                    Logger.d(TAG, "文件创建失败");
                                    return;
                                }
                            } catch (IOException e) {
                                Logger.e(TAG, e.toString());
                            }
                        }
                    } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        // Below API 9 the toast needs a context; without one the task returns
                        // silently.
                        if (PAAnydoorInternal.getInstance().getContext() == null) {
                            return;
                        }
                        Toast.makeText(PAAnydoorInternal.getInstance().getContext(), NOSDCARD, Toast.LENGTH_SHORT)
                                .show();
                        return;
                    } else {
                        File files =
                                PAAnydoorInternal.getInstance().getContext()
                                        .getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);

                        // A null or non-directory result leaves file null, so nothing is written
                        // for this event.
                        if (files != null && files.isDirectory()) {
                            String rootPath = files.getAbsolutePath();
                            File fileAppAndDir = new File(rootPath + DIR);
                            if (!fileAppAndDir.mkdirs()) {
                                Logger.d(TAG, "创建失败或者不需要创建已经存在");
                            }
                            // The file name already starts with "/", so it is joined straight onto
                            // the Documents path.
                            file = new File(rootPath + fileName);
                            if (!file.exists()) {
                                try {
                                    boolean newFile = file.createNewFile();
                                    if (!newFile) {
                                        Logger.d(TAG, "Android Q 文件创建失败");
                                        return;
                                    } else {
                                        Logger.d(TAG, "Android Q 文件创建成功");
                                    }

                                } catch (IOException e) {
                                    Logger.e(TAG, e.toString());
                                }
                            }
                        }
                    }

                    // Only a file that exists at this point is appended to, which covers every
                    // failed creation path above.
                    if (file != null && file.exists()) {
                        appendMethodFile(file.toString(), str.toString());
                    }
                }
            }
        });
    }

    public static void appendMethodFile(String fileName, String content) {
        FileWriter writer = null;
        try {
            // 打开一个写文件器，构造函数中的第二个参数true表示以追加形式写文件
            writer = new FileWriter(fileName, true);
            writer.write(content);
        } catch (IOException e) {
            Logger.e("Tools", e.toString());
        } finally {
            // The writer is closed in finally so the handle is released even when write throws; a
            // failing close is only logged.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    Logger.e(TAG, e);
                }
            }
        }
    }

    /**
     * [initGlobal Map]
     */
    private static void initGloblaMap(Context context, String appId) {
        // Each global key is set even when its source is empty, using "", so every logged and
        // reported event carries the same set of keys.
        String sdkVersion = AnydoorInfoInternal.SDK_VERSION;
        String appVersion = HFAppUtils.getVersionName(context);
        // The full appId is stored here, not the app key split off in initTalkingData.
        if (!TextUtils.isEmpty(appId)) {
            AnyDoorStatistics.setGlobalKV("AppId", appId);
        } else {
            AnyDoorStatistics.setGlobalKV("AppId", "");
        }

        //SDK版本号
        if (!TextUtils.isEmpty(sdkVersion)) {
            AnyDoorStatistics.setGlobalKV("Version", sdkVersion);
        } else {
            AnyDoorStatistics.setGlobalKV("Version", "");
        }

        //APP自身版本号
        if (!TextUtils.isEmpty(appVersion)) {
            AnyDoorStatistics.setGlobalKV("AppVersion", appVersion);
        } else {
            AnyDoorStatistics.setGlobalKV("AppVersion", "");
        }

        // The OS type is fixed to "Android" for every event.
        AnyDoorStatistics.setGlobalKV("RYMOSType", "Android");

        //获取设备deviceId
        String deviceId = AnyDoorStatistics.getDeviceId(context);
        // This uses the statistics service's device id, not the IMEI fallback chosen in
        // getDeviceId.
        if (!TextUtils.isEmpty(deviceId)) {
            AnyDoorStatistics.setGlobalKV("DeviceId", deviceId);
        } else {
            AnyDoorStatistics.setGlobalKV("DeviceId", "");
        }

        TelephonyBean telephoneData = TelephonyUtil.getInstance().getTelephoneData(context);
        // IMEI1 and IMEI2 are set only when telephony data is available; otherwise those keys are
        // left unset.
        if (telephoneData != null) {
            String deviceId1 = telephoneData.getDeviceId1();
            if (!TextUtils.isEmpty(deviceId1)) {
                AnyDoorStatistics.setGlobalKV("IMEI1", deviceId1);
            } else {
                AnyDoorStatistics.setGlobalKV("IMEI1", "");
            }

            String deviceId2 = telephoneData.getDeviceId2();
            if (!TextUtils.isEmpty(deviceId2)) {
                AnyDoorStatistics.setGlobalKV("IMEI2", deviceId2);
            } else {
                AnyDoorStatistics.setGlobalKV("IMEI2", "");
            }
        }
    }

    /**
     * 获取TD打点共享的RYMId
     */
    private static String getRymId() {
        // The id is created once, from the same app data as the plugin id plus time and a random
        // number, and stays until rymID is reassigned from outside this method.
        if (rymID == null) {
            AnydoorInfoInternal appInfo = AnydoorInfoInternal.getInstance();
            String text = appInfo.appId + AnydoorInfoInternal.SDK_VERSION + appInfo.appVersion + System
                    .currentTimeMillis() + Math.random();
            rymID = MD5Coder.encodeToString(text);
        }
        return rymID;
    }
}
