/*
 * Polls a backend endpoint for a list of business entries, each pairing a key with an update
 * value, and hands each entry to the module that owns that data. requstMonitorNoticeTiem checks a
 * re-entry flag and the network, then updateMonitorInfo sends the request with the standard info
 * parameters. On success the raw body is stored URL-encoded on AnydoorInfoInternal, parsed into
 * MonMessage, and passed to saveMonitorInfo on a pool thread. The switch-string entry goes through
 * allFunctionSwitch, which saves the switches, starts the mina proxy and may flip ViewConfig
 * between H5 and native mode. That flag steers which keys the rest of the same loop handles.
 */
package com.pingan.anydoor.anydoorui.module.moninotice;

import android.app.Activity;
import android.os.Build;

import com.pingan.anydoor.anydoorui.UIModule;
import com.pingan.anydoor.anydoorui.UINetApi;
import com.pingan.anydoor.anydoorui.module.app.ADAppManager;
import com.pingan.anydoor.anydoorui.module.banner.ADBannerManager;
import com.pingan.anydoor.anydoorui.module.bubble.ADBubbleManager;
import com.pingan.anydoor.anydoorui.module.bulemsg.ADBlueOperationMsgManager;
import com.pingan.anydoor.anydoorui.module.buleswitch.ADBlueSwitchManager;
import com.pingan.anydoor.anydoorui.module.configure.AnyDoorToggle;
import com.pingan.anydoor.anydoorui.module.h5.Verify4H5util;
import com.pingan.anydoor.anydoorui.module.moninotice.model.BusinessUpdate;
import com.pingan.anydoor.anydoorui.module.moninotice.model.MonMessage;
import com.pingan.anydoor.anydoorui.module.pluginswitch.ADPSwitchManager;
import com.pingan.anydoor.anydoorui.module.rightscreencfg.ADRightScreenCfg;
import com.pingan.anydoor.anydoorui.nativeui.UIManager;
import com.pingan.anydoor.library.RymThreadPoolUtil;
import com.pingan.anydoor.library.event.EventBus;
import com.pingan.anydoor.library.event.eventbus.PluginBusEvent;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.http.INetCallback;
import com.pingan.anydoor.library.http.NetAPI;
import com.pingan.anydoor.library.http.converter.JsonUtil;
import com.pingan.anydoor.mina.PAMinaProxy;
import com.pingan.anydoor.mina.PAMinaProxyListener;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.configure.InitialConfig;
import com.pingan.anydoor.sdk.common.http.utils.HttpConstants;
import com.pingan.anydoor.sdk.common.preference.PreferencesUtils;
import com.pingan.anydoor.sdk.common.utils.NetworkUtil;
import com.pingan.anydoor.sdk.extramodule.shake.ADShakeManager;
import com.pingan.anydoor.sdk.module.hostmonitor.ADHostMonitorManager;
import com.pingan.anydoor.sdk.module.login.ADLoginManager;
import com.pingan.anydoor.sdk.module.plugin.ViewConfig;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * Single shared instance whose only mutable state is the isRequesting flag; everything else it
 * changes lives in other singletons such as ViewConfig, InitialConfig and AnydoorInfoInternal.
 */
public class ADMonitorNoticeTime {//和后台监控通知有关

    private static final String TAG = "ADMonitorNoticeTime";
    /**
     * Volatile because it is read on the caller's thread and cleared from network callbacks; while
     * true, new poll requests are dropped rather than queued.
     */
    private volatile boolean isRequesting = false;
    //后台服务器key
    private static final String TUCAO = "getBuoyList";   //吐槽
    private static final String SWITCHMSG = "getSdkSwitchMsg";   //功能开关
    private static final String TOTALSWITCHMSG = "totalSwitchMsg"; //新的功能开关信息
    private static final String OPEN = "isOpen";   //总开关
    private static final String BLUESWITCHMSG = "getBlueSwitchMsg";  //蓝屏开关
    private static final String YAOYIYAOCFG = "getYaoyiyaoServiceCfg"; // 摇一摇
    private static final String PLUGINLIST = "getPluginList"; // plugin列表
    private static final String GENERICCFG = "getGenericCfg"; // 总配置
    private static final String BUBBLECFGLIST = "getServicerBubbleCfgList"; // bubble
    private static final String BANNERLIST = "getBannerListByAppId"; // banner
    private static final String APPLIST = "getAppLoadingList"; // App
    private static final String BLUEOPERATION = "getBlueOperationMsg"; // 蓝屏运营消息
    private static final String OPERATEBANNER = "getSdkOperateBanner"; // banner运营
    private static final String RIGHTSCREENCFG = "getRightScreenCfg"; // rightscroller;
    private static final String GETBLACKLISTURL = "getBlackListUrl"; // blacklist
    private static final String VOICECOMMAND = "getVoiceCommandMapperList"; // 语音指令

    private ADMonitorNoticeTime () {}

    /**
     * Holder idiom: the instance is built on the first getInstance call, and JVM class
     * initialisation makes that creation happen once even with concurrent callers.
     */
    private static class SingletonHolder {
        private static final ADMonitorNoticeTime INSTANCE = new ADMonitorNoticeTime();
    }

    public static ADMonitorNoticeTime getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * Defaults to true, so the switch-string entry is processed.
     */
    public void requstMonitorNoticeTiem() {
        requstMonitorNoticeTiem(true);
    }

    /**
     * With isUpdateSwitch false, a totalSwitchMsg entry in the response is skipped; every other
     * key is handled the same way.
     */
    public void requstMonitorNoticeTiem(boolean isUpdateSwitch) {
        // Silent return; the skipped call is not retried once the running request finishes.
        if (isRequesting) {
            return;
        }

        Logger.i(TAG, "check  requstMonitorNoticeTiem");

        String netType = NetworkUtil.getNetWorkStr(PAAnydoorInternal.getInstance().getContext());

        // Only the exact value "INVALID" stops the poll; any other network string lets it proceed.
        if ("INVALID".equals(netType)) {
            Logger.d(TAG, "网络不可用－－");
            return;
        }

        updateMonitorInfo(isUpdateSwitch);
    }

    private void updateMonitorInfo(final boolean isUpdateSwitch) {
        Logger.d("rymOffline notice data for h5 start");
        //先判断后台参数是否全，如果参数全，执行后面代码

        if (!HttpConstants.hasRequiredAnydoorInfo()) {
            Logger.d(TAG, "参数是否为空" + !HttpConstants.hasRequiredAnydoorInfo());
            return;
        }
        // Parameters are read only after hasRequiredAnydoorInfo passes, so an incomplete setup
        // returns before isRequesting is set and leaves the flag false.
        Map<String, String> requestParams = HttpConstants.getAnydoorInfoRequestParams();

        // Set only after every early return above; each exit of the request (onSuccess, its catch,
        // onFailed) clears it again.
        isRequesting = true;
        Logger.d("hh-tag", "业务接口更新监控通知 ---- ");

        NetAPI.getInstance().sendRequest(NetAPI.getInstance().create(UINetApi.class)
                        .getMonitorNoticeTime(getURL(), requestParams),
                new INetCallback<String>() {

                    @Override
                    public void onSuccess(String data) {
                        Logger.i(TAG, "业务接口更新监控通知 成功请求:" + data);
                        Logger.d("rymOffline notice data for h5:" + data);
                        try {
                            // Encoding happens before parsing, so a body that fails to parse is
                            // still stored here, but the catch below then skips saveMonitorInfo.
                            AnydoorInfoInternal.getInstance().mMonitorNoticeTimeData = URLEncoder.encode(data, "UTF-8");

                            final MonMessage monMessage = JsonUtil.jsonToObjectByClass(data, MonMessage.class);
                            // The flag is cleared before the parse result is dispatched, so a new
                            // request may start while saveMonitorInfo is still running on the pool
                            // thread. If encoding or parsing throws first, the catch below clears
                            // isRequesting so a later call can try again.
                            isRequesting = false;
                            // Parsing runs on the callback thread, while the fan-out to the
                            // modules runs on the shared pool.
                            RymThreadPoolUtil.getThreadPool().execute(new Runnable() {
                                @Override
                                public void run() {
                                    saveMonitorInfo(monMessage, isUpdateSwitch);
                                }
                            });
                        } catch (Exception e) {
                            Logger.e(e.toString());
                            isRequesting = false;
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMessage) {
                        Logger.i(TAG, " 业务接口更新监控通知 request failed = "
                                + errorMessage);
                        isRequesting = false;
                    }
                });
    }

    /**
     * Returns without doing anything on a null message, a code other than "0", or a null or empty
     * body.
     */
    private void saveMonitorInfo(MonMessage monMessage, boolean isUpdateSwitch) {
        if (monMessage == null) {
            return;
        }

        if (!"0".equals(monMessage.getCode())) {
            return;
        }

        List<BusinessUpdate> body = monMessage.getBody();
        if (body == null || body.size() == 0) {
            return;
        }

        Logger.d(TAG, body.toString());
        // Each entry passes through two chains whose keys do not overlap, so no entry is handled
        // twice. The first chain's keys are handled in both view modes. The second runs only when
        // ViewConfig is not in H5 mode. Because allFunctionSwitch can change isH5View mid-loop,
        // entries after a totalSwitchMsg entry see the new mode.
        for (BusinessUpdate businessUpdate : body) {
            String business = businessUpdate.getBusiness();

            // Most branches require AnyDoorToggle.isToggle() to be true before calling their
            // module; the isOpen branch is not gated because it is the one that requests the
            // toggle information.
            if (YAOYIYAOCFG.equals(business)) {
                //摇一摇接口需要根据总开关抉择是否调用。
                if (AnyDoorToggle.getInstance(PAAnydoorInternal.getInstance().getContext()).isToggle()) {
                    ADShakeManager.getInstance().getShakeDate(businessUpdate.getUpdateTime());
                }
            } else if (isUpdateSwitch && TOTALSWITCHMSG.equals(business)) {
                Logger.d("开关请求结果:" + businessUpdate.getUpdateTime());
                allFunctionSwitch(businessUpdate.getUpdateTime());
            } else if (OPEN.equals(business)) {
                // call总开关接口获取总开关信息
                AnyDoorToggle.getInstance(PAAnydoorInternal.getInstance().getContext()).
                        requestAnyDoorToggleInfo(businessUpdate.getUpdateTime(), new AnyDoorToggle.CallbackResult() {
                            @Override
                            public void success(String result) {

                            }

                            @Override
                            public void fail() {

                            }
                        });
            } else if (GETBLACKLISTURL.equals(business)) {
                if (AnyDoorToggle.getInstance(PAAnydoorInternal.getInstance().getContext()).isToggle()) {
                    // Passes the update value so the host monitor can decide whether its host list
                    // must be refetched.
                    ADHostMonitorManager.getInstance().updateHostList(businessUpdate.getUpdateTime());
                }
            }


            // isH5View is read again on every iteration instead of being cached before the loop.
            if (ViewConfig.getInstance().isH5View) {
                //纯h5 方案接口只有开关接口 黑名单接口和服务开关相关的接口
                continue;
            }

            if (BLUESWITCHMSG.equals(business)) {
                if (AnyDoorToggle.getInstance(PAAnydoorInternal.getInstance().getContext()).isToggle()) {
                    ADBlueSwitchManager.getInstance().upDateBlueSwtichInit(businessUpdate.getUpdateTime());
                }

            }  else if (SWITCHMSG.equals(business)) {
                //功能开关
                if (AnyDoorToggle.getInstance(PAAnydoorInternal.getInstance().getContext()).isToggle()) {
                    ADPSwitchManager.getInstance().checkAndUpdatePSwitch(businessUpdate.getUpdateTime());
                }
            } else if (BUBBLECFGLIST.equals(business)) {
                if (AnyDoorToggle.getInstance(PAAnydoorInternal.getInstance().getContext()).isToggle()) {
                    ADBubbleManager.getInstance().checkAndUpdate(businessUpdate.getUpdateTime());
                }

            } else if (APPLIST.equals(business)) {
                if (AnyDoorToggle.getInstance(PAAnydoorInternal.getInstance().getContext()).isToggle()) {
                    ADAppManager.getInstance().checkAndUpdateAppList(businessUpdate.getUpdateTime());
                }
            } else if (BANNERLIST.equals(business)) {
                if (AnyDoorToggle.getInstance(PAAnydoorInternal.getInstance().getContext()).isToggle()) {
                    // Banner list updates are not sent to a manager; instead the update value is
                    // appended to a route URI, with no encoding, and posted through UIModule's
                    // route.
                    UIModule.getInstance().getRoute().postEvent("anydoorsdk://anydoor/h5Container/sendUpateBannerTime?param=" + businessUpdate.getUpdateTime(),
                            null, null);
                }
            } else if (TUCAO.equals(business)) {
                // This and the voice-command branch post through PAAnydoorInternal's route and are
                // skipped when that route is null.
                if (PAAnydoorInternal.getInstance().getRymRoute() != null) {
                    if (AnyDoorToggle.getInstance(PAAnydoorInternal.getInstance().getContext()).isToggle()) {
                        Logger.d(TAG, "getBuoyList,通知监控是否需要更新");
                        PAAnydoorInternal.getInstance().getRymRoute().postEvent("anydoorsdk://anydoor/h5Container/sendUpateTuCaoTime?param=" + businessUpdate.getUpdateTime(),
                                null, null);
                    }
                }
            } else if (BLUEOPERATION.equals(business)) {
                if (AnyDoorToggle.getInstance(PAAnydoorInternal.getInstance().getContext()).isToggle()) {
                    ADBlueOperationMsgManager.getInstance().upDateBlueOperationInit(businessUpdate.getUpdateTime());
                }

            } else if (!PLUGINLIST.equals(business) && !GENERICCFG.equals(business)) {
                if (OPERATEBANNER.equals(business)) {
                    if (AnyDoorToggle.getInstance(PAAnydoorInternal.getInstance().getContext()).isToggle()) {
                        ADBannerManager.getInstance().checkAndUpdateBannerInfo(businessUpdate.getUpdateTime());
                    }
                } else if (VOICECOMMAND.equals(business)) {
                    if (PAAnydoorInternal.getInstance().getRymRoute() != null) {
                        if (AnyDoorToggle.getInstance(PAAnydoorInternal.getInstance().getContext()).isToggle()) {
                            Logger.d(TAG, "getVoiceCommandMapperList,通知监控是否需要更新");
                            PAAnydoorInternal.getInstance().getRymRoute().postEvent("anydoorsdk://anydoor/smartvoice/sendUpateVoiceCommandTime?param=" + businessUpdate.getUpdateTime(),
                                    null, null);
                        }
                    }
                } else if (RIGHTSCREENCFG.equals(business)) {
                    if (AnyDoorToggle.getInstance(PAAnydoorInternal.getInstance().getContext()).isToggle()) {
                        ADRightScreenCfg.getInstance().checkAndUpdateRightScreenCfg(businessUpdate.getUpdateTime());
                    }
                }
            }
        }

    }

    /**
     * Starts the mina proxy with the app context and info. The listener supplies the current
     * access ticket from ADLoginManager each time the proxy asks for it.
     */
    private void dealActionWithSwiths(String monitorSwitchs) {
        PAMinaProxy.initPAMina(PAAnydoorInternal.getInstance().getContext(), PAAnydoorInternal.getInstance().getAnydoorInfo(), new PAMinaProxyListener() {
            @Override
            public String getLoginTicket() {
                return ADLoginManager.getInstance().getAccessTicket();
            }
        });

    }

    /**
     * Order matters: the switch string is saved before dealLeftScroller reads switch 19 from
     * InitialConfig. The view-mode logic runs only when that check posts nothing. Event 66 is
     * posted at the end on every path.
     */
    private void allFunctionSwitch(String monitorSwitchs) {

        //保存获取到的开关信息
        InitialConfig.getInstance().setSwitchsAndSave(monitorSwitchs);

        //初始化mina
        dealActionWithSwiths(monitorSwitchs);

        dealSwitchMessageServerRobot(monitorSwitchs);

        //左侧host开关变化处理：
        boolean isDeal = dealLeftScroller();
        // When dealLeftScroller has posted its event, the H5/native mode is left unchanged for
        // this update.
        if (!isDeal) {
            StringBuffer buffer = new StringBuffer(monitorSwitchs);
            // The mode switch is considered only when isReleaseH5 is not 1 and the master toggle
            // is on; otherwise is_h5_view is neither saved nor changed.
            if (ViewConfig.getInstance().isReleaseH5 != 1
                    && AnyDoorToggle.getInstance(PAAnydoorInternal.getInstance().getContext()).isToggle()) {

                //服务开关
                boolean isH5 = false;
                // Reads the first character as a digit, so the switch string must be non-empty.
                // For example, "10..." on API 21 gives isH5 true; the same string on API 18 gives
                // false, and a string starting with '0' gives false.
                if ((buffer.charAt(0) - '0') == 1) {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        isH5 = true;
                    } else {
                        isH5 = false;
                    }
                } else {
                    isH5 = false;
                }
                // Persisted on every pass through this block, even when the value equals the
                // current mode.
                PreferencesUtils.putBoolean(PAAnydoorInternal.getInstance().getContext(), "is_h5_view", isH5);

                // Later steps run only on an actual change: the UI model is rebuilt, and one of
                // two bus events is posted for the new mode.
                if (isH5 != ViewConfig.getInstance().isH5View) {
                    ViewConfig.getInstance().isH5View = isH5;

                    Logger.d("rym offline isH5模式：" + ViewConfig.getInstance().isH5View );
                    //服务开关-服务链接变化后，重新请求服务开关一级开关接口配置H5View
                    UIManager.getInstance().initModel(true, true);

                    if(!ViewConfig.getInstance().isH5View) {
                        EventBus.getDefault().post(new PluginBusEvent(46, null));
                    } else {
                        //进行H5资源验证
                        Verify4H5util.getInstance().verifyNet(PAAnydoorInternal.getInstance().getContext());
                        EventBus.getDefault().post(new PluginBusEvent(47, null));
                    }



                }
            }
        }

        //功能开关
        EventBus.getDefault().post(new PluginBusEvent(66, null));
    }

    public void initServerRobot(Activity activity){

    }

    public void dealSwitchMessageServerRobot(String monitorSwitchs){

    }


    /**
     * An environment exactly equal to "prd" selects the first address; any other value, including
     * null, selects the second.
     */
    private String getURL() {
        String url = "https://maam.prd.example/maam/monitornotice/getMonitorNoticeTime.do";
        if (!"prd".equals(AnydoorInfoInternal.getInstance().environment)) {
            url = "https://maam-dmzstg2.stg.example:9041/maam/monitornotice/getMonitorNoticeTime.do";
        }
        return url;

    }

    /**
     * Returns true only when isAccountManagerDecoupled is set and switch 19 differs from
     * needShowHostLeftView. It posts event 68 but does not update needShowHostLeftView itself, so
     * the two stay different until some other code syncs them.
     */
    private boolean dealLeftScroller() {
        if (!AnydoorInfoInternal.getInstance().isAccountManagerDecoupled) {
            Logger.d("dddd", "ADMonitorNoticeTime" + "  宿主开关=" +  AnydoorInfoInternal.getInstance().isAccountManagerDecoupled);
            return false;
        }

        boolean isSwtich = InitialConfig.getInstance().getSwitch(19);
        Logger.d("dddd", "ADMonitorNoticeTime" + "  开关变化isswitch=" +  isSwtich + "  之前开关:" + ViewConfig.getInstance().needShowHostLeftView);
        // A true result makes allFunctionSwitch skip the H5/native decision for this update.
        if (isSwtich != ViewConfig.getInstance().needShowHostLeftView) {
            //需要处理opensdk的相关逻辑
            //需要通知宿主展示或者隐藏开关
            EventBus.getDefault().post(new PluginBusEvent(68, null));
            return true;
        }

        return false;
    }
}
