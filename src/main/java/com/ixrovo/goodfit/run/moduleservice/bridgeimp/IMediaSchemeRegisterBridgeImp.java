/*
 * Passes named JSON messages from the bridge to IMediaSchemeRegister.cbMessage, keeping the
 * deleteOnSend flag and returning that call's boolean result unchanged.
 */
package com.ixrovo.goodfit.run.moduleservice.bridgeimp;

import com.ixrovo.healthmodulebridge.businessbridge.IMediaSchemeRegisterBridge;
import com.ixrovo.video.launcher.scheme.IMediaSchemeRegister;

import org.json.JSONObject;

public class IMediaSchemeRegisterBridgeImp implements IMediaSchemeRegisterBridge{
    @Override
    public boolean cbMessage(String name, JSONObject messageObj, boolean deleteOnSend) {
        return IMediaSchemeRegister.cbMessage(name, messageObj, deleteOnSend);
    }

}
