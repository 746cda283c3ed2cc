/*
 * Wraps the optional PAMinaSDK so the host can call it even when the SDK is absent. Entry points
 * check that the SDK class exists and that the config switch allows it. Every SDK call sits in a
 * catch of Throwable, so a failure is logged and becomes false, an empty string or no action.
 * openPAMina, hostAppLogOut, saveHostToken and saveAppLoginType go through canExec, so they do
 * nothing until initPAMina has succeeded once. The share methods skip that gate: they convert host
 * share types to SDK types, and adapt SDK share callbacks back into host listener calls.
 */
package com.pingan.anydoor.mina;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.AnydoorInfo;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.common.configure.InitialConfig;
import com.pingan.anydoor.sdk.common.talkingdata.TDManager;
import com.pingan.anydoor.sdk.common.utils.Tools;
import com.pingan.anydoor.sdk.extramodule.share.listener.IShareActByHostListener;
import com.pingan.anydoor.sdk.extramodule.share.listener.IShareByHostListener;
import com.pingan.anydoor.sdk.extramodule.share.shareDB.ShareEntity;
import com.pingan.anydoor.sdk.extramodule.share.shareDB.ShareItem;
import com.pingan.mini.PAMinaListener;
import com.pingan.mini.PAMinaSDK;
import com.pingan.mini.sdk.PAMiniConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <p>
 * PAMina proxy
 * </p>
 * 
 */

public class PAMinaProxy {

    private static final String TAG = "PAMinaProxy";

    /**
     * Set only after PAMinaSDK.initPAMina returns without throwing, and never reset, so later
     * initPAMina calls return early and canExec stays open from then on.
     */
    private static AtomicBoolean isInited = new AtomicBoolean(false);

    /**
     * Checks the cheapest condition first: class presence, so PAMinaSDK is never touched when it
     * is missing from the build. Then it checks the config switch, and last the SDK's own canUse.
     */
    public static boolean canUse() {
        if (!Tools.isClassExist("com.pingan.mini.PAMinaSDK")) {
            Logger.d(TAG, "PAMinaSDK is not existed.");
            return false;
        }

        // switch 18 set means mina is turned off
        if (InitialConfig.getInstance().getSwitch(18)) {
            Logger.d(TAG, "mina switch is closed.");
            return false;
        }
        Logger.d(TAG, "mina switch is opened.");

        // Any Throwable here, including linkage errors, counts as unavailable rather than crashing
        // the host.
        try {
            return PAMinaSDK.canUse();
        } catch (Throwable throwable) {
            Logger.e(TAG, "canUse error: " + throwable.getMessage());
            return false;
        }
    }

    /**
     * Needs a prior successful init and re-runs canUse on every call, so turning switch 18 on
     * later disables the gated calls even after init.
     */
    private static boolean canExec() {
        if (!isInited.get()) {
            Logger.d(TAG, "methods must be execed after inited.");
            return false;
        }
        return canUse();
    }

    /**
     * initPAMina
     * 
     * @param context
     * @param info
     */
    public static void initPAMina(Context context, AnydoorInfo info) {
        // No listener is passed, so no login-ticket callback is registered with the SDK.
        initPAMina(context, info, null);

    }

    /**
     * initPAMina with some obsevers
     * 
     * @param context
     * @param info
     * @param listener
     */
    public static void initPAMina(Context context, AnydoorInfo info, final PAMinaProxyListener listener) {
        // Returns silently, with nothing registered, if already initialised, if context or info is
        // null, or if the SDK is unavailable.
        if (isInited.get()) {
            return;
        }
        if (context == null) {
            return;
        }
        if (!canUse()) {
            return;
        }
        if (info == null) {
            return;
        }

        Logger.d(TAG, "initPAMina...");
        try {
            PAMiniConfig miniConfig = new PAMiniConfig();
            miniConfig.appId = info.appId;
            miniConfig.yztAppId = info.yztAppId;
            miniConfig.wxAppId = info.wxAppId;
            miniConfig.preInitProcess = info.preInitProcess;
            miniConfig.environment = info.environment;
            // True only when logState is exactly "open"; null or any other value turns SDK logging
            // off.
            miniConfig.openLog = "open".equals(info.logState);
            miniConfig.initPADConfig(info.appId, AnydoorInfoInternal.SDK_VERSION, true, TDManager.getGlobalKV());
            PAMinaSDK.initPAMina(context, miniConfig);
            // If init throws, the flag stays false and a later initPAMina call can retry.
            isInited.set(true);
        } catch (Throwable throwable) {
            Logger.e(TAG, "initPAMina error: " + throwable.getMessage());
        }

        // 获取miniSDK中的回调
        if (listener != null) {
            // This block runs after the catch, not inside the try, so the listener is registered
            // whether or not init succeeded.
            try {
                PAMinaSDK.setPAMinaListener(new PAMinaListener() {

                    @Override
                    public String getLoginTicket() {
                        if (listener != null) {
                            return listener.getLoginTicket();
                        }
                        return "";
                    }

                });
            } catch (Throwable throwable) {
                Logger.e(TAG, "setPAMinaListener error: " + throwable.getMessage());
            }
        }

    }

    /**
     * @param context
     * @param openid
     * @param token
     */
    public static boolean openPAMina(Context context, String openid, String token) {
        // Returns false without calling the SDK when it is not initialised or unavailable, or when
        // openid is null or empty; token is passed on unchecked.
        if (!canExec()) {
            return false;
        }
        if (TextUtils.isEmpty(openid)) {
            return false;
        }
        Logger.d(TAG, "openPAMina... " + openid);
        try {
            return PAMinaSDK.openPAMina(context, openid, token);
        } catch (Throwable throwable) {
            Logger.e(TAG, "openPAMina error: " + throwable.getMessage());
        }
        return false;
    }

    /**
     * 退出登陆时，要执行这个方法，退出token信息.
     */
    public static void hostAppLogOut() {
        // A logout made before initPAMina is dropped, not queued.
        if (!canExec()) {
            return;
        }
        Logger.d(TAG, "hostAppLogOut... ");
        try {
            PAMinaSDK.hostAppLogOut();
        } catch (Throwable throwable) {
            Logger.e(TAG, "hostAppLogOut error: " + throwable.getMessage());
        }
    }

    /**
     * Same gate as hostAppLogOut; the token itself is never logged.
     */
    public static void saveHostToken(String token) {
        if (!canExec()) {
            return;
        }
        Logger.d(TAG, "saveHostToken ...");
        try {
            PAMinaSDK.saveHostToken(token);
        } catch (Throwable throwable) {
            Logger.e(TAG, "saveHostToken error: " + throwable.getMessage());
        }
    }

    /**
     * Not gated, so it works before init; if the SDK is absent or throws, it returns an empty
     * string.
     */
    public static String getSDKVersion() {
        try {
            return PAMinaSDK.getSDKVersion();
        } catch (Throwable throwable) {
            Logger.e(TAG, "getSDKVersion error: " + throwable.getMessage());
        }
        return "";
    }

    public static void saveAppLoginType(int type) {
        if (!canExec()) {
            return;
        }
        Logger.d(TAG, "saveAppLoginType ..." + type);
        try {
            PAMinaSDK.saveAppLoginType(type);
        } catch (Throwable throwable) {
            Logger.e(TAG, "saveAppLoginType error: " + throwable.getMessage());
        }
    }

    /**
     * Not gated by init. Null or empty input gives null, and a list of only null items gives an
     * empty list; in both cases nothing is sent.
     */
    public static void setShareResData(List<ShareItem> shareList) {
        Logger.d(TAG, "setShareResData ...");
        try {
            List<com.pingan.mini.sdk.extramodule.share.shareDB.ShareItem> minaShareList = changeToMinaShareList(shareList);
            if (minaShareList != null && !minaShareList.isEmpty()) {
                PAMinaSDK.setShareResData(minaShareList);
            }
        } catch (Throwable throwable) {
            Logger.e(TAG, "setShareResData error: " + throwable.getMessage());
        }
    }

    /**
     * Keeps order and skips null entries, so [a, null, b] becomes a two-item list. Null or empty
     * input returns null, not an empty list.
     */
    private static List<com.pingan.mini.sdk.extramodule.share.shareDB.ShareItem> changeToMinaShareList(List<ShareItem> shareList) {
        if (shareList != null && !shareList.isEmpty()) {
            List<com.pingan.mini.sdk.extramodule.share.shareDB.ShareItem> minaShareList = new ArrayList<com.pingan.mini.sdk.extramodule.share.shareDB.ShareItem>();
            for (ShareItem shareItem : shareList) {
                com.pingan.mini.sdk.extramodule.share.shareDB.ShareItem minaShareItem = changeToMinaShareItem(shareItem);
                if (minaShareItem != null) {
                    minaShareList.add(minaShareItem);
                }
            }
            return minaShareList;
        }
        return null;
    }

    private static com.pingan.mini.sdk.extramodule.share.shareDB.ShareItem changeToMinaShareItem(ShareItem shareItem) {
        if (shareItem == null) {
            return null;
        }
        com.pingan.mini.sdk.extramodule.share.shareDB.ShareItem minaShareItem = new com.pingan.mini.sdk.extramodule.share.shareDB.ShareItem(shareItem.des,
                shareItem.shareId, shareItem.drawable);
        return minaShareItem;
    }

    /**
     * Maps from the SDK's ShareEntity to the host's. Title, description, url and image url go
     * through the constructor; the remaining fields are assigned after it. Bitmap and byte-array
     * fields are shared by reference, not copied.
     */
    private static ShareEntity changeToAnydoorShareEntity(com.pingan.mini.sdk.extramodule.share.shareDB.ShareEntity minaShareEntity) {
        if (minaShareEntity == null) {
            return null;
        }
        ShareEntity anydorShareEntity = new ShareEntity(minaShareEntity.mTitle, minaShareEntity.mDescription,
                minaShareEntity.mUrl, minaShareEntity.mImgUrl);

        anydorShareEntity.mBitmap = minaShareEntity.mBitmap;
        anydorShareEntity.mImageData = minaShareEntity.mImageData;
        anydorShareEntity.mLoadingImgUrl = minaShareEntity.mLoadingImgUrl;
        anydorShareEntity.mThumbImageData = minaShareEntity.mThumbImageData;
        anydorShareEntity.mMsgType = minaShareEntity.mMsgType;

        return anydorShareEntity;
    }

    /**
     * The adapter is registered even for a null listener, whose callbacks then do nothing. Errors
     * thrown by the host listener are caught and logged, so they never reach the SDK.
     */
    public static void setShareByHostListener(final IShareByHostListener listener) {
        Logger.d(TAG, "setShareByHostListener ...");
        try {
            PAMinaSDK.setShareByHostListener(new com.pingan.mini.sdk.extramodule.share.listener.IShareByHostListener() {

                @Override
                public void shareData(String shareId, com.pingan.mini.sdk.extramodule.share.shareDB.ShareEntity entity) {
                    if (listener != null) {
                        try {
                            Logger.d(TAG, "setShareByHostListener shareData..." + shareId);
                            ShareEntity anydorShareEntity = changeToAnydoorShareEntity(entity);
                            // A null entity from the SDK converts to null and is not forwarded.
                            if (anydorShareEntity != null) {
                                listener.shareData(shareId, anydorShareEntity);
                            }
                        } catch (Throwable throwable) {
                            Logger.e(TAG, "setShareByHostListener shareData error: " + throwable.getMessage());
                        }
                    }
                }
            });
        } catch (Throwable throwable) {
            Logger.e(TAG, "setShareByHostListener error: " + throwable.getMessage());
        }
    }

    /**
     * Same adapter as setShareByHostListener, but forwards the SDK's Activity instead of a
     * shareId.
     */
    public static void setShareActByHostListener(final IShareActByHostListener listener) {
        Logger.d(TAG, "setShareActByHostListener ...");
        try {
            PAMinaSDK.setShareActByHostListener(new com.pingan.mini.sdk.extramodule.share.listener.IShareActByHostListener() {

                @Override
                public void shareData(Activity activity, com.pingan.mini.sdk.extramodule.share.shareDB.ShareEntity entity) {
                    if (listener != null) {
                        try {
                            Logger.d(TAG, "setShareActByHostListener shareData...");
                            ShareEntity anydorShareEntity = changeToAnydoorShareEntity(entity);
                            if (anydorShareEntity != null) {
                                listener.shareData(activity, anydorShareEntity);
                            }
                        } catch (Throwable throwable) {
                            Logger.e(TAG, "setShareActByHostListener shareData  error: " + throwable.getMessage());
                        }
                    }
                }
            });
        } catch (Throwable throwable) {
            Logger.e(TAG, "setShareActByHostListener error: " + throwable.getMessage());
        }
    }
}
