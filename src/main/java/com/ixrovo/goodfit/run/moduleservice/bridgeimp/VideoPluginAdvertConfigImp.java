/*
 * Always reports the advert module as unused, writing a debug log line under the debugLogs tag on
 * each call.
 */
package com.ixrovo.goodfit.run.moduleservice.bridgeimp;

import android.util.Log;

import com.ixrovo.healthmodulebridge.businessbridge.IAdvertConfig;

public class VideoPluginAdvertConfigImp implements IAdvertConfig {
    @Override
    public boolean userAdvertModule() {
        Log.d("debugLogs","VideoPluginAdvertConfigImp userAdvertModule");
        return false;
    }
}
