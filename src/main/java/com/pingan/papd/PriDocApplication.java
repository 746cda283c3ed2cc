package com.pingan.papd;

import com.pingan.BaseApplication;

/**
 * The health app's Application: what has to wait for the storage permission runs in initDeferred.
 */
public class PriDocApplication extends BaseApplication {

    private boolean deferredInitDone;

    /**
     * Runs once, after the launcher has the storage permission (or the user went on without it).
     */
    public void initDeferred() {
        if (deferredInitDone) {
            return;
        }
        deferredInitDone = true;
        com.pingan.kdownload.KDownloadManager.getInstance().init(this);
        // im: the consult chat logs in as the signed-in user
        com.ixrovo.consult.im.ConsultImClient.get().init(this, new com.ixrovo.consult.im.ConsultImClient.UserInfoProvider() {
            public long userId() {
                return com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig.GetInstant().getUserId();
            }

            public String token() {
                return com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig.GetInstant().getUserToken();
            }
        });
        com.ixrovo.consult.im.ConsultImClient.get().connect();
    }
}
