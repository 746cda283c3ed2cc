/*
 * Keeps one in-memory plugin list and its split into left-screen and standard lists, filled from a
 * network result, a saved preference string, the t_plugin table or built-in cache data.
 * memoryCacheSource records which source filled the list, and a lower value wins: a network list
 * always replaces the current one, while stored lists only fill in when nothing better is held.
 * After every replacement, sortMemoryCache rebuilds both sublists and tracks the plugin whose uid
 * equals ZHGJID. initPluginCache also works out whether the next plugin request counts as a first
 * request, and cacheNetworkPlugins writes network results to the table on a pool thread.
 */
package com.pingan.anydoor.sdk.module.plugin;

import android.text.TextUtils;

import com.pingan.anydoor.library.RymThreadPoolUtil;
import com.pingan.anydoor.library.event.EventBus;
import com.pingan.anydoor.library.event.eventbus.PluginBusEvent;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.http.converter.JsonUtil;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.preference.PreferencesUtils;
import com.pingan.anydoor.sdk.common.talkingdata.TalkingDataLogic;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;
import com.pingan.anydoor.sdk.module.plugin.model.PluginJsonConstruct;
import com.pingan.anydoor.sdk.module.plugin.model.PluginJsonResult;
import com.pingan.anydoor.sdk.module.plugin.model.PluginParseResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 插件本地数据管理类
 * 内存缓存的来源分为：网络、数据库、本地XML，来源值越小优先级越高
 */
public class ADPluginCacheManager {
    
    public static final String ZHGJID = "PA06800000000_02_ZHGJDL";
    
    private static final String TAG = "ADPluginCacheManager";
    /**
     * The full list from whichever source last won. The getters fill it lazily from built-in cache
     * data when it is null or empty.
     */
    private List<PluginInfo> mAllPluginList;
    private List<PluginInfo> personalPluginList = new ArrayList<PluginInfo>();
    private List<PluginInfo> standandPluginList = new ArrayList<PluginInfo>();
    /**
     * Holds the last matching plugin seen by sortMemoryCache. It is not cleared when a later list
     * lacks that uid.
     */
    private PluginInfo mZHGJPlugin = null;//ZHGJID 对应的插件
    /**
     * Only sortMemoryCache sets this to true. It goes back to false only through
     * setWebViewUrlUpdate.
     */
    private boolean isWebViewUrlUpdate = false;//ＷＥＢ插件的url是否更新了
    
    //当前内存缓存来源，默认为4，表示无缓存
    public int memoryCacheSource = 4;

    /**
     * Ranks the sources against the default 4 (nothing cached). Network always replaces the list,
     * DB only when the current value is above 1, and XML only when it is above 2. Example: with
     * source 2 held, XML data (needs above 2) is ignored, but another DB load (needs above 1)
     * replaces it.
     */
    public class MemoryCacheType {

        /**
         * 网络
         */
        public static final int TYPE_NETWORK = 0x01;
        /**
         * 数据库
         */
        public static final int TYPE_DB = 0x02;
        /**
         * 本地XML
         */
        public static final int TYPE_XML = 0x03;
    }

    private ADPluginCacheManager() {
    }

    /**
     * Creates the instance once, through class initialization, the first time getInstance runs.
     */
    private static class SingletonHolder {
        private static final ADPluginCacheManager INSTANCE = new ADPluginCacheManager();
    }

    public static ADPluginCacheManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 初始化插件缓存，从SharedPreferences和数据库中加载到内存中
     */
    public void initPluginCache() {
        // 先从SharedPreferences读取插件缓存
        String pluginInfo = PreferencesUtils.getString(PAAnydoorInternal.getInstance().getContext(), "pluginInfo");
        if (!TextUtils.isEmpty(pluginInfo)) {
            PluginParseResult parseResult = PluginJsonConstruct.parsePluginBody(pluginInfo, true);
            if (parseResult != null && parseResult.data != null && parseResult.data.size() > 0) {
                // The preference list goes through the DB path, so it takes source 2. The
                // loadDBCache call below can then replace it (2 > 1), and neither one replaces a
                // network list.
                cacheDBPluginsToMemory(parseResult.data);
            }
        }
        // 再从数据库读取所有插件，更新到缓存list。
        if (loadDBCache()) {
            //数据库加载成功说明之前已经请求成功过插件列表了
            ADPluginUpdateManager.getInstance().setFirstReqFlag(false);
        } else {
            //数据库加载失败可能是第一次加载，也有可能是之前插件为空的情况，再去判断下v2接口缓存的插件列表是否为空
            if (!ViewConfig.getInstance().isH5View) {
                //原生页面，直接设为第一次请求
                ADPluginUpdateManager.getInstance().setFirstReqFlag(true);
            } else {
                //H5页面，这里判断下缓存，如果为空，就是第一次请求了，否则不是
                boolean isPluginListEmpty = isH5PluginListEmpty();
                // In the H5 case the flag is true unless a saved V2 response parses into a
                // non-empty plugin list.
                ADPluginUpdateManager.getInstance().setFirstReqFlag(isPluginListEmpty);
            }
        }
    }

    /**
     * H5页面判断是否是第一次请求
     */
    private boolean isH5PluginListEmpty() {
        //判断H5插件是否为空
        try {
            String lastPlugins = PreferencesUtils.getShareData(PAAnydoorInternal.getInstance().getContext(), "getPluginListV2");
            if (TextUtils.isEmpty(lastPlugins)) {
                return true;
            } else {
                // A parse exception, or a null result, body or data, falls through to the final
                // true.
                PluginJsonResult lastResult = JsonUtil.jsonToObjectByClass(lastPlugins, PluginJsonResult.class);
                if (lastResult != null && lastResult.body != null && lastResult.body.data != null) {
                    if (lastResult.body.data.isEmpty()) {
                        //插件为空
                        return true;
                    } else {
                        //插件不为空
                        return false;
                    }
                }
            }
        } catch (Exception e) {
        }
        //无数据的情况
        return true;
    }

    /**
     * 获取所有插件
     */
    public synchronized List<PluginInfo> getAllPluginList() {
        // An empty network list keeps source 1. loadXmlCache then changes nothing, because XML
        // applies only while the source is 3 or 4.
        if (mAllPluginList == null || mAllPluginList.size() == 0) {
            // 加载xml缓存
            loadXmlCache();
        }
        return mAllPluginList;
    }

    public synchronized List<PluginInfo> getPersonalPluginList() {
        if (personalPluginList == null || personalPluginList.size() == 0) {
            // 加载xml缓存
            loadXmlCache();
        }
        // Returns the live list, which sortMemoryCache clears and refills in place. A caller
        // holding it sees each re-sort.
        return personalPluginList;
    }

    public synchronized List<PluginInfo> getStandandPluginList() {
        if (standandPluginList == null || standandPluginList.size() == 0) {
            // 加载xml缓存
            loadXmlCache();
        }
        return standandPluginList;
    }

    /**
     * 缓存网络加载下来的Plugin列表
     */
    public void cacheNetworkPlugins(final List<PluginInfo> pluginInfos) {
        // A null or empty list leaves the first-request flag as it is, but it still replaces the
        // memory list and sets the source to network.
        if (pluginInfos != null && !pluginInfos.isEmpty()) {
            //保存的时候置为false，说明请求成功了
            ADPluginUpdateManager.getInstance().setFirstReqFlag(false);
        }
        cacheNetworkPluginsToMemory(pluginInfos);
        // Memory is updated first, on the caller's thread. Readers therefore see the new list
        // before the table write finishes.
        RymThreadPoolUtil.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // 把从网络加载到的list更新到数据库中
                ADPluginDBManager.addPlugins(pluginInfos);
            }
        });
    }

    /**
     * 插件加载到内存
     */
    private void cacheNetworkPluginsToMemory(List<PluginInfo> infos) {
        synchronized (ADPluginCacheManager.this) {
            // Stores the caller's list object itself. Later changes made by the caller show up
            // here.
            mAllPluginList = infos;
            // 记录内存缓存来源： 1.Network
            memoryCacheSource = MemoryCacheType.TYPE_NETWORK;
            sortMemoryCache();
            // Posted after sorting, so subscribers read sublists that already match the new list.
            PluginBusEvent pluginEvent = new PluginBusEvent(2, null);
            EventBus.getDefault().post(pluginEvent);
        }
    }

    /**
     * H5加载插件列表后缓存到内存
     */
    public void cacheH5PluginsToMemory(List<PluginInfo> infos) {
        // Same memory update as the network path, but it posts no event and writes nothing to the
        // table.
        synchronized (ADPluginCacheManager.this) {
            mAllPluginList = infos;
            // 记录内存缓存来源： 1.Network
            memoryCacheSource = MemoryCacheType.TYPE_NETWORK;
            sortMemoryCache();
        }
    }

    /**
     * 本地持久化的插件加载到内存，网络来源的缓存不会被覆盖
     */
    private void cacheDBPluginsToMemory(List<PluginInfo> infos) {
        synchronized (ADPluginCacheManager.this) {
            // Replaces XML data, the no-cache state, and earlier DB or preference loads. It never
            // replaces a network list.
            if (memoryCacheSource > MemoryCacheType.TYPE_NETWORK) {
                mAllPluginList = infos;
                // 记录内存缓存来源： 2.DB
                memoryCacheSource = MemoryCacheType.TYPE_DB;
                sortMemoryCache();
                PluginBusEvent pluginEvent = new PluginBusEvent(2, null);
                EventBus.getDefault().post(pluginEvent);
            }
        }
    }

    /***
     * XML插件加载到内存，仅在没有网络或数据库缓存时生效
     */
    private void cacheXmlPluginsToMemory(List<PluginInfo> infos) {
        synchronized (ADPluginCacheManager.this) {
            // Example: from the default 4 the first apply sets 3. Since 3 > 2, a later XML entry
            // in the same scan can still replace it.
            if (memoryCacheSource > MemoryCacheType.TYPE_DB) {
                mAllPluginList = infos;
                // 记录内存缓存来源： 3.XML
                memoryCacheSource = MemoryCacheType.TYPE_XML;
                sortMemoryCache();
                Logger.d(TAG, "LOAD XML CACHE SUCCESS SIZE=" + infos.size());
            }
        }
    }

    /**
     * 按页面存储插件
     */
    private synchronized void sortMemoryCache() {
        // Both sublists are cleared first, so repeated sorts never duplicate entries.
        personalPluginList.clear();
        standandPluginList.clear();
        boolean hasZHGJPlugin = false;
        if (mAllPluginList != null) {
            for (PluginInfo info : mAllPluginList) {
                // Scenario "U" goes to neither sublist. "P" (any case) goes to the personal list
                // only when isHide is exactly "N". Anything else, including a null scenario, goes
                // to the standard list.
                if (!"U".equals(info.getDisplayScenarios())) {
                    if("P".equalsIgnoreCase(info.getDisplayScenarios())){
                        if ("N".equals(info.getIsHide())) {
                            Logger.i(TAG, " -----左屏显示的插件 －－－ " + info.getName());
                            personalPluginList.add(info);
                        }
                    }else {
                        standandPluginList.add(info);
                    }
                }

                // This uid check runs for every entry, whatever its scenario. A "U" plugin can
                // still become mZHGJPlugin.
                if ("PA06800000000_02_ZHGJDL".equals(info.getPluginUid())) {
                    // Flags a URL change only when a plugin was already held and its URL string
                    // differs from the new one.
                    if (mZHGJPlugin != null && !info.getUrl().equals(mZHGJPlugin.getUrl())) {
                        isWebViewUrlUpdate = true;
                    }
                    mZHGJPlugin = info;
                    hasZHGJPlugin = true;
                }
            }
            // Skipped when the list is null. A list without the uid sets this to false.
            PAAnydoorInternal.getInstance().setLeftViewIsWeb(hasZHGJPlugin);
        }
    }

    private void setInitTd(List<PluginInfo> personalPluginList) {
        if (personalPluginList == null) {
            return;
        }
        Logger.i(TAG, "init pluign 曝光埋点数据－－－－－ " + personalPluginList.size());
        ArrayList<PluginInfo> pin = new ArrayList<>();
        // Takes at most the first four entries. Example: six plugins give indexes 0 to 3; three
        // plugins are copied whole.
        if (personalPluginList.size() <= 4) {
            pin.addAll(personalPluginList);
        } else {
            for (int i = 0; i < 4; i++) {
                pin.add(personalPluginList.get(i));
            }
        }
        // td
        TalkingDataLogic.setPluginInfoTD(pin, "主页面");
    }

    /**
     * @Title: loadDBCache
     * @Description: 从database读取缓存
     */
    private boolean loadDBCache() {
        List<PluginInfo> dbPlugins = ADPluginDBManager.getAllPlugins();
        // An empty table returns false, which initPluginCache treats as a possible first request.
        if (dbPlugins != null && dbPlugins.size() > 0) {
            cacheDBPluginsToMemory(dbPlugins);
            Logger.d(TAG, "loadDBCache success size=" + dbPlugins.size());
            return true;
        }
        return false;
    }

    /**
     * 加载XmlCache
     */
    private boolean loadXmlCache() {
        try {
            String cacheString = PluginCacheData.cacheData;
            // Malformed text throws here, and the catch below returns false.
            JSONArray xmlPlugins = new JSONArray(cacheString);
            if (xmlPlugins == null || xmlPlugins.length() == 0) {
                return false;
            }

            String currentAppID = AnydoorInfoInternal.getInstance().appId;
            // Each array element is itself a JSON string. An entry for the current appId is
            // applied and ends the scan, while entries with the fallback appId are applied as they
            // come. Example: [fallback, current] applies the fallback first and then the current
            // entry wins. [current, fallback] applies only the current entry.
            for (int i = 0; i < xmlPlugins.length(); i++) {
                PluginParseResult parseResult = PluginJsonConstruct.parsePluginBody(xmlPlugins.getString(i), true);
                if (currentAppID.equals(parseResult.appId)) {
                    cacheXmlPluginsToMemory(parseResult.data);
                    break;
                } else if ("PA01100000000_01_OTHER".equals(parseResult.appId)) {
                    cacheXmlPluginsToMemory(parseResult.data);
                }
            }
            // Returns true once the array is non-empty, even when no entry matched either appId.
            return true;
        } catch (Exception e) {
            Logger.e(TAG, e);
            return false;
        }
    }

    public PluginInfo getZHGJIDPlugin() {
        return mZHGJPlugin;
    }

    /**
     * Callers clear the flag through this after reacting to a URL change.
     */
    public void setWebViewUrlUpdate(boolean webViewUrlUpdate) {
        isWebViewUrlUpdate = webViewUrlUpdate;
    }

    public boolean isWebViewUrlUpdate() {
        return isWebViewUrlUpdate;
    }
}
