/*
 * Declares the callbacks that receive a bracelet profile string or an error code with a message.
 */
package com.android.mltcode.blecorelib.listener;

import com.android.mltcode.blecorelib.mode.ErrorCode;

public interface OnBraceletProfileListener {

    void onResult(String braceletProfile);

    void onError(ErrorCode code, String msg);
}
