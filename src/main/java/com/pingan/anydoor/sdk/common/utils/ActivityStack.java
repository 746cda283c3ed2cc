/*
 * Answers the top activity by asking PAAnydoorInternal, at each call, for the activity the host
 * last handed over.
 */
package com.pingan.anydoor.sdk.common.utils;

import android.app.Activity;

import com.pingan.anydoor.sdk.PAAnydoorInternal;

/**
 * The activity on top: the one the host last handed the SDK.
 */
public class ActivityStack {
    public static Activity gettopActivity() {
        return PAAnydoorInternal.getInstance().getActivity();
    }
}
