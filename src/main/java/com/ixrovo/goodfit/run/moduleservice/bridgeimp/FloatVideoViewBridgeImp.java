/*
 * Holds one floating-video callback in a static field, so every instance shares it; visibility
 * checks report false and hide does nothing until a callback is set.
 */
package com.ixrovo.goodfit.run.moduleservice.bridgeimp;

import com.ixrovo.healthmodulebridge.businessbridge.floatviewutil.FloatVideoViewBridge;
import com.ixrovo.healthmodulebridge.businessbridge.floatviewutil.FloatViewCallBack;

public class FloatVideoViewBridgeImp implements FloatVideoViewBridge {

    private static FloatViewCallBack callBack;

    @Override
    public void setCallBack(FloatViewCallBack callBack1) {
        callBack = callBack1;
    }

    @Override
    public boolean isVisibility() {

       return callBack != null && callBack.isVisibility();
    }

    @Override
    public void hide() {
        if(callBack!= null){
            callBack.hide();
        }

    }
}
