/*
 * Drives periodic location polling on the location thread. Message 1 requests updates if they are
 * enabled or the first attempt is still pending. It then schedules another message 1 in 120 s and
 * a message 2 in 30 s. Message 2 removes the listener, so each two-minute cycle listens for at
 * most 30 seconds.
 */
package com.tendcloud.tenddata.events;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class LocationHandler extends Handler {
	LocationHandler(Looper looper) {
		super(looper);
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg == null) {
			return;
		}
		
		if (msg.what == 1) {
			try {
				if (SdkConfig.locationUpdatesEnabled || LocationTracker.firstLocate) {
					Logger2.infoAll("开始获取位置信息...");
					LocationTracker.start(SdkConfig.appContext);
					if (LocationTracker.firstLocate) {
						LocationTracker.firstLocate = false;
					}
				}
				
				LocationTracker.getInstance().handler.sendEmptyMessageDelayed(1, 120 * 1000);
				LocationTracker.getInstance().handler.sendEmptyMessageDelayed(2, 30 * 1000);
			} catch (Exception e) {
			}
		} else if (msg.what == 2) {
			try {
				if (LocationTracker.locationManager != null) {
					LocationTracker.locationManager.removeUpdates(LocationTracker.getInstance());
				}
			} catch (Exception e) {
			}
		}
	}
}
