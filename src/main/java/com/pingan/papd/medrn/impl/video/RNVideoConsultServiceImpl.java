/*
 * Process-wide RNVideoConsultService reached through getInstance, whose double-checked lock
 * creates the single instance on the first call. createView returns a plain empty View and sets
 * videoCreated, which isActive reports; no method of this class resets it. The session id and
 * duration calls return fixed values, stop does nothing and start only logs.
 */
package com.pingan.papd.medrn.impl.video;

import android.content.Context;
import android.view.View;

import com.ixrovo.reactnative.consult.kit.plugin.video.RNVideoConsultService;
import com.ixrovo.support.logger.PajkLogger;

public class RNVideoConsultServiceImpl implements RNVideoConsultService {

    final String tag = getClass().getSimpleName();
    private RNVideoConsultServiceImpl() {
    }

    private static RNVideoConsultService instance = null;

    public static RNVideoConsultService getInstance() {
        if (instance == null) {
            synchronized(RNVideoConsultServiceImpl.class) {
                if (instance == null) {
                    instance = new RNVideoConsultServiceImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean isActive() {
        return videoCreated;
    }

    @Override
    public String getSessionId(Context context) {
        return "";
    }

    @Override
    public long getDuration(Context context) {
        return 0;
    }

    @Override
    public void stop() {

    }

    /**
     * Set only by createView and read only by isActive.
     */
    private boolean videoCreated;

    @Override
    public void start(Context context) {
        PajkLogger.log(tag, "videoLogin---> ");
    }

    @Override
    public View createView(Context reactContext, VideoCloseCallback callback) {
        PajkLogger.log("RNVideoConsult", "createVideoView---->");
        videoCreated = true;
        return new View(reactContext);
    }


}
