/*
 * Runnable that writes one message to the log file via LogUtil2.writeLog, printing any throwable
 * instead of letting it escape the executor thread.
 */
package com.tendcloud.tenddata.events;

import android.content.Context;

final class LogTask2 implements Runnable {
	final Context context;
	final String message;

	LogTask2(Context context, String message) {
		this.context = context;
		this.message = message;
	}

	@Override
	public void run() {
		try {
			LogUtil2.writeLog(context, message);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
