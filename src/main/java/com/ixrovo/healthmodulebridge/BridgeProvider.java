/*
 * Base class the host app extends to supply real bridge implementations to BridgeManager. It
 * declares no abstract methods, so a subclass overrides only the bridges it provides. Every getter
 * left alone returns the matching interface's DEFAULT. BridgeManager calls these getters on each
 * request, so an override may hand out a different object per call.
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

/**
 * Being abstract, it cannot be instantiated directly, and an empty subclass yields exactly the
 * DEFAULT objects, the same result as injecting no provider.
 */
abstract public class BridgeProvider {
    public IOperationClickBridge getOperationClickBridge() {
        return IOperationClickBridge.DEFAULT;
    }

    public IMessageSettingBridge getMessageSettingBridge() {
        return IMessageSettingBridge.DEFAULT;
    }

    public IActivityUtilsBridge getActivityUtilsBridge() {
        return IActivityUtilsBridge.DEFAULT;
    }

    public IContextHelperBridge getContextHelperBridge() {
        return IContextHelperBridge.DEFAULT;
    }


    public FloatVideoViewBridge getFloatVideoViewBridge() {
        return FloatVideoViewBridge.DEFAULT;
    }

    public SchemeNativeCallBack getSchemeNativeCallBack() {
        return SchemeNativeCallBack.DEFAULT;
    }

    public ExecuteSchemeUtilBridge getExecuteSchemeUtilBridge() {
        return ExecuteSchemeUtilBridge.DEFAULT;
    }

    public EventHelperBridge getEventHelperBridge() {
        return EventHelperBridge.DEFAULT;
    }

    public SchemeUtilBridge getSchemeUtilBridge() {
        return SchemeUtilBridge.DEFAULT;
    }

    public IAdvertConfig getAdvertConfig() {
        return IAdvertConfig.DEFAULT;
    }

    public IMediaSchemeRegisterBridge getIMediaSchemeRegisterBridge() {
        return IMediaSchemeRegisterBridge.DEFAULT;
    }
}
