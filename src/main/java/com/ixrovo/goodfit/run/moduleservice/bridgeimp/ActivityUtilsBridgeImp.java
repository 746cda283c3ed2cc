/*
 * Answers the bridge's request for the foreground activity by returning whatever
 * ActivityListManager reports as the top activity.
 */
package com.ixrovo.goodfit.run.moduleservice.bridgeimp;

import android.app.Activity;

import com.ixrovo.healthmodulebridge.businessbridge.IActivityUtilsBridge;
import com.ixrovo.modulebasic.util.ActivityListManager;

public class ActivityUtilsBridgeImp implements IActivityUtilsBridge {
    @Override
    public Activity getTopActivity() {
        return ActivityListManager.getTopActivity();
    }
}
