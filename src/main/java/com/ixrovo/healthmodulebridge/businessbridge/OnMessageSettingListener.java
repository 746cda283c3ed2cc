/*
 * Single-method callback given a MessageResult on success; @NonNull is a support-library hint, not
 * a runtime check.
 */
package com.ixrovo.healthmodulebridge.businessbridge;

import android.support.annotation.NonNull;

import com.ixrovo.healthmodulebridge.businessbridge.messageutil.MessageResult;

public interface OnMessageSettingListener {


    void onSuccess(@NonNull MessageResult result);
}
