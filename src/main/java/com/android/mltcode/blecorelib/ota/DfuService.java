/*
 * Nordic DFU service whose only customisation points its progress notification at
 * NotificationActivity.
 */
package com.android.mltcode.blecorelib.ota;

import android.app.Activity;

import no.nordicsemi.android.dfu.DfuBaseService;

public class DfuService extends DfuBaseService {

    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return NotificationActivity.class;
    }
}
