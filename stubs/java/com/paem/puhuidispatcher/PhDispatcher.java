// Stand-in for the loan plugin SDK (not rebuilt): there is no loan plugin, so every request is refused.
package com.paem.puhuidispatcher;

import android.content.Context;

import com.iloan.pluginHelpler.SendInfoToH5Listener;

public class PhDispatcher {
    private static final PhDispatcher INSTANCE = new PhDispatcher();

    public static PhDispatcher getInstances() {
        return INSTANCE;
    }

    public void accept(Context context, String pluginId, SendInfoToH5Listener listener) {
        throw new UnsupportedOperationException("no loan plugin in this build");
    }
}
