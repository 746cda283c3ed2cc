package com.android.mltcode.blecorelib.manager;

import com.android.mltcode.blecorelib.listener.DeviceStausCallbacks;

/**
 * The callbacks a device's command handler reports to.
 */
public interface ICmdCallback extends DeviceStausCallbacks {
}
