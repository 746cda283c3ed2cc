/*
 * Reports each new DeviceStatus of the link, or a failed connect with its message.
 */
package com.android.mltcode.blecorelib.listener;

import com.android.mltcode.blecorelib.manager.IBleDevice;

public interface IConnectListener {

    void onConectListener(IBleDevice.DeviceStatus status);

    void onConnectFailure(String msg);
}
