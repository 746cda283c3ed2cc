// Stand-in for the app's controller of the Ximalaya audio player SDK (not available): no Ximalaya player runs in this build, so its volume is only kept.
package com.ixrovo.goodfit.run.xmly.util;

import android.content.Context;

public class XmlyController {
    private static float volume = 1f;

    public XmlyController(Context context) {
    }

    /** Sets the Ximalaya player's volume (0..1). */
    public void setVolume2(float volume) {
        XmlyController.volume = Math.max(0f, Math.min(1f, volume));
    }

    /** Prepares the Ximalaya player: there is none in this build, so nothing is set up. */
    public void initPlayer() {
    }
}
