/*
 * Resolves a configuration value for a module by passing the key straight to
 * EnvWrapper.getConfigContent and returning its result.
 */
package com.ixrovo.goodfit.run.moduleservice.bridgeimp;

import com.ixrovo.healthmodulebridge.businessbridge.IContextHelperBridge;
import com.ixrovo.pajkenvirenment.EnvWrapper;

/**
 * Function：module基础信息的获取
 */

public class ContextHelperBridgeImp implements IContextHelperBridge {
    @Override
    public String getConfigContentByKey(String key) {
        return EnvWrapper.getConfigContent(key);
    }
}
