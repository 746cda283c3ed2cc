/*
 * Supplies the healthmodulebridge layer with this app's implementation of each bridge interface it
 * declares, by overriding the BridgeProvider factory methods. Every getter constructs a new object
 * on each call and keeps no reference to it, so a caller that needs a single instance must hold on
 * to it itself. Shared state lives inside the implementations where it exists, as in the static
 * callback of FloatVideoViewBridgeImp, which every one of its instances sees. The advert config is
 * built through a public helper that the interface getter calls.
 */
package com.ixrovo.goodfit.run.moduleservice;

import com.ixrovo.goodfit.run.moduleservice.bridgeimp.ActivityUtilsBridgeImp;
import com.ixrovo.goodfit.run.moduleservice.bridgeimp.ContextHelperBridgeImp;
import com.ixrovo.goodfit.run.moduleservice.bridgeimp.EventHelperBridgeImp;
import com.ixrovo.goodfit.run.moduleservice.bridgeimp.ExecuteSchemeUtilBridgeImp;
import com.ixrovo.goodfit.run.moduleservice.bridgeimp.FloatVideoViewBridgeImp;
import com.ixrovo.goodfit.run.moduleservice.bridgeimp.IMediaSchemeRegisterBridgeImp;
import com.ixrovo.goodfit.run.moduleservice.bridgeimp.MessageSettingBridgeImp;
import com.ixrovo.goodfit.run.moduleservice.bridgeimp.OperationClickBridgeImp;
import com.ixrovo.goodfit.run.moduleservice.bridgeimp.SchemeNativeCallBackImp;
import com.ixrovo.goodfit.run.moduleservice.bridgeimp.SchemeUtilBridgeImp;
import com.ixrovo.goodfit.run.moduleservice.bridgeimp.VideoPluginAdvertConfigImp;
import com.ixrovo.healthmodulebridge.BridgeProvider;
import com.ixrovo.healthmodulebridge.SchemeNativeCallBack;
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

public class BridgeProviderImp extends BridgeProvider {

    /**
     * Returns the helper's result, so the interface caller and code calling
     * getVideoPluginAdvertConfig directly both get a new VideoPluginAdvertConfigImp on each call.
     */
    @Override
    public IAdvertConfig getAdvertConfig() {
       return  getVideoPluginAdvertConfig();
    }

    @Override
    public IOperationClickBridge getOperationClickBridge() {
        return new OperationClickBridgeImp();
    }

    @Override
    public IMessageSettingBridge getMessageSettingBridge() {
        return  new MessageSettingBridgeImp();
    }

    @Override
    public IActivityUtilsBridge getActivityUtilsBridge(){

        return new ActivityUtilsBridgeImp();
    }

    @Override
    public IContextHelperBridge getContextHelperBridge() {
        return new ContextHelperBridgeImp();
    }

    /**
     * A fresh instance here still reaches any callback set through an earlier instance, because
     * that field is static.
     */
    @Override
    public FloatVideoViewBridge getFloatVideoViewBridge() {
        return new FloatVideoViewBridgeImp();
    }


    /**
     * Hands out SchemeNativeCallBackImp, whose callback method has an empty body, so messages
     * routed through it lead to no action.
     */
    @Override
    public SchemeNativeCallBack getSchemeNativeCallBack(){
        return new SchemeNativeCallBackImp();
    }

    @Override
    public ExecuteSchemeUtilBridge getExecuteSchemeUtilBridge() {
        return new ExecuteSchemeUtilBridgeImp();
    }

    @Override
    public EventHelperBridge getEventHelperBridge() {
        return new EventHelperBridgeImp();
    }

    @Override
    public SchemeUtilBridge getSchemeUtilBridge() {
        return new SchemeUtilBridgeImp();
    }

    /**
     * Public and typed to the concrete class, so code in this app can reach
     * VideoPluginAdvertConfigImp without casting from IAdvertConfig.
     */
    public VideoPluginAdvertConfigImp getVideoPluginAdvertConfig() {
        return new VideoPluginAdvertConfigImp();
    }

    @Override
    public IMediaSchemeRegisterBridge getIMediaSchemeRegisterBridge(){
        return new IMediaSchemeRegisterBridgeImp();
    }



}
