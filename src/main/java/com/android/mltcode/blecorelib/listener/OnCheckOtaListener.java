/*
 * Gets the outcome of a firmware version check (forced flag as an int, version, name, description,
 * package size) or an ErrorCode.
 */
package com.android.mltcode.blecorelib.listener;

import com.android.mltcode.blecorelib.mode.ErrorCode;
import com.android.mltcode.blecorelib.mode.OtaState;

public interface OnCheckOtaListener {

    void onResult(OtaState state, int isForced, String version, String versionName, String description, long packageSize);

    void onError(ErrorCode code, String msg);
}
