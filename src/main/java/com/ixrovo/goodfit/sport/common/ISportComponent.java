/*
 * Abstract FrameLayout base for sport components. Subclasses must implement setState and may
 * override the empty onRefresh hook. Any component can log a parameter at error level under the
 * SPORT tag.
 */
package com.ixrovo.goodfit.sport.common;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.FrameLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class ISportComponent extends FrameLayout {

    public ISportComponent(Context context) {
        super(context);
    }

    public void logParam(@Nullable String str) {
        Log.e("SPORT", "param = " + str);
    }

    public void onRefresh() {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface STATE {
    }

    public abstract void setState(@STATE int state);

}
