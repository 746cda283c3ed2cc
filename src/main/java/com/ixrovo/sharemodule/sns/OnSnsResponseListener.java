/*
 * Abstract listener whose methods all have empty or forwarding defaults, so subclasses override
 * only the callbacks they need.
 */
package com.ixrovo.sharemodule.sns;

import android.content.Context;

import com.ixrovo.sharemodule.entity.ShareContent;
import com.ixrovo.sharemodule.entity.SnsActionCode;
import com.ixrovo.sharemodule.entity.SnsErrorCode;

/**
 * Hears how a share went and what the user did on the share panel; override what you need.
 */
public abstract class OnSnsResponseListener {

    /**
     * The share ended; resultResp is the share result as JSON.
     */
    public void response(Context context, int shareType, ShareContent shareContent, SnsErrorCode code,
                         String resultResp) {
        // By default the detailed callback forwards to the two-argument form, passing the result
        // JSON as the message. A subclass that overrides only the short form therefore still hears
        // every result.
        response(code, resultResp);
    }

    public void response(SnsErrorCode code, String message) {
    }

    /**
     * The user tapped something on the share panel.
     */
    public void doAction(Context context, SnsActionCode actionCode, int shareType, ShareContent shareContent) {
    }
}
