/*
 * Process-wide registry that hands out business bridge implementations supplied by the host
 * through one injected BridgeProvider. The single instance is created when the class loads and is
 * reached through get(), and injectBridgeProvider stores the provider. Every getter reads the
 * provider at call time. While the provider is null, the getter returns that bridge's DEFAULT;
 * otherwise it returns whatever the provider's method returns. Nothing is cached, so a bridge
 * fetched before injection stays the DEFAULT for the caller that holds it.
 */
package com.ixrovo.healthmodulebridge;

import com.ixrovo.healthmodulebridge.businessbridge.EventHelperBridge;
import com.ixrovo.healthmodulebridge.businessbridge.ExecuteSchemeUtilBridge;
import com.ixrovo.healthmodulebridge.businessbridge.IActivityUtilsBridge;
import com.ixrovo.healthmodulebridge.businessbridge.IAdvertConfig;
import com.ixrovo.healthmodulebridge.businessbridge.IContextHelperBridge;
import com.ixrovo.healthmodulebridge.businessbridge.IMediaSchemeRegisterBridge;
import com.ixrovo.healthmodulebridge.businessbridge.IOperationClickBridge;
import com.ixrovo.healthmodulebridge.businessbridge.SchemeUtilBridge;
import com.ixrovo.healthmodulebridge.businessbridge.floatviewutil.FloatVideoViewBridge;
import com.ixrovo.healthmodulebridge.businessbridge.messageutil.IMessageSettingBridge;

public class BridgeManager {
    /**
     * Built eagerly in the static initializer, so get() never returns null, whether or not a
     * provider was injected.
     */
    private static final BridgeManager INSTANCE = new BridgeManager();
    BridgeProvider mBridgeProvider;

    private BridgeManager() {
    }

    public static BridgeManager get() {
        return INSTANCE;
    }

    /**
     * A second call replaces the first provider rather than merging with it, and passing null
     * sends every getter back to the DEFAULT objects.
     */
    public void injectBridgeProvider(BridgeProvider mBridgeProvider) {
        this.mBridgeProvider = mBridgeProvider;
    }

    public IOperationClickBridge getOperationClickBridge() {
        // The provider's result is returned as is, so an override that returns null gives callers
        // null; only a missing provider leads to the DEFAULT.
        return mBridgeProvider == null ? IOperationClickBridge.DEFAULT : mBridgeProvider.getOperationClickBridge();
    }

    public IMessageSettingBridge getMessageSettingBridge() {
        return mBridgeProvider == null ? IMessageSettingBridge.DEFAULT : mBridgeProvider.getMessageSettingBridge();
    }

    public IActivityUtilsBridge getActivityUtilsBridge() {
        return mBridgeProvider == null ? IActivityUtilsBridge.DEFAULT : mBridgeProvider.getActivityUtilsBridge();
    }

    public IContextHelperBridge getContextHelperBridge() {
        return mBridgeProvider == null ? IContextHelperBridge.DEFAULT : mBridgeProvider.getContextHelperBridge();
    }

    public FloatVideoViewBridge getFloatVideoViewBridge() {
        return mBridgeProvider == null ? FloatVideoViewBridge.DEFAULT : mBridgeProvider.getFloatVideoViewBridge();
    }

    public SchemeNativeCallBack getSchemeNativeCallBack() {
        return mBridgeProvider == null ? SchemeNativeCallBack.DEFAULT : mBridgeProvider.getSchemeNativeCallBack();
    }

    public ExecuteSchemeUtilBridge getExecuteSchemeUtilBridge() {
        return mBridgeProvider == null ? ExecuteSchemeUtilBridge.DEFAULT : mBridgeProvider.getExecuteSchemeUtilBridge();
    }

    public EventHelperBridge getEventHelperBridge() {
        return mBridgeProvider == null ? EventHelperBridge.DEFAULT : mBridgeProvider.getEventHelperBridge();
    }

    public SchemeUtilBridge getSchemeUtilBridge() {
        return mBridgeProvider == null ? SchemeUtilBridge.DEFAULT : mBridgeProvider.getSchemeUtilBridge();
    }

    public IAdvertConfig getAdvertConfig() {
        return mBridgeProvider == null ? IAdvertConfig.DEFAULT : mBridgeProvider.getAdvertConfig();
    }

    public IMediaSchemeRegisterBridge getIMediaSchemeRegisterBridge() {
        return mBridgeProvider == null ? IMediaSchemeRegisterBridge.DEFAULT : mBridgeProvider.getIMediaSchemeRegisterBridge();
    }
}
