/*
 * Handles a function-item click by wrapping the url in an RCShowcase as its operation, other
 * fields left at their defaults, and passing it to OperationClickManager.
 */
package com.ixrovo.goodfit.run.moduleservice.bridgeimp;

import android.content.Context;

import com.ixrovo.healthmodulebridge.businessbridge.IOperationClickBridge;
import com.ixrovo.hm.sdk.android.entity.RCShowcase;
import com.pingan.papd.health.common.OperationClickManager;

public class OperationClickBridgeImp implements IOperationClickBridge {

    @Override
    public void handlerFuncItemClick(Context context,String url) {
            RCShowcase showcase = new RCShowcase();
            showcase.operation = url;
            OperationClickManager.handleFuncItemClick(context,showcase);
    }
}
