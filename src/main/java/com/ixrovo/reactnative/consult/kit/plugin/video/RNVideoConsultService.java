/*
 * Contract for a video consultation session: an active check, duration, session id, a view built
 * with a close callback, and start and stop.
 */
package com.ixrovo.reactnative.consult.kit.plugin.video;

import android.content.Context;
import android.view.View;

public interface RNVideoConsultService {

    boolean isActive();

    long getDuration(Context context);

    String getSessionId(Context context);

    View createView(Context context, VideoCloseCallback videoCloseCallback);

    void start(Context context);

    void stop();

    interface VideoCloseCallback {

    }
}
