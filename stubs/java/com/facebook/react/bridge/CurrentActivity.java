// Stand-in: the public getCurrentActivity of later React Native, for the served 0.20.1 where ReactContext keeps it package-private.
package com.facebook.react.bridge;

import android.app.Activity;

public final class CurrentActivity {

    public static Activity of(ReactContext context) {
        return context.getCurrentActivity();
    }
}
