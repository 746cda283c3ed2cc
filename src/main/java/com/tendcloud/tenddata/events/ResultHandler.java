/*
 * Forwards messages to EventBus2 on the given looper, choosing by payload type and message code.
 * EventData is posted only with code 102, and ReportMessage only with code 103. Any other
 * combination, or a message with no obj, is dropped, and failures while posting are swallowed.
 */
package com.tendcloud.tenddata.events;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ResultHandler extends Handler {
	ResultHandler(Looper looper) {
		super(looper);
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.obj != null) {
			if (msg.obj instanceof EventCore.EventData) {
				EventCore.EventData eventData = (EventCore.EventData) msg.obj;
				((EventCore.EventFactory) null).getCounter(1).begin();

				try {
					if (msg.what == 102) {
						EventBus2.getInstance().post(eventData);
					}
				} catch (Throwable e) {
					;
				}

				((EventCore.EventFactory) null).getCounter(1).end();
			} else if (msg.obj instanceof ReportMessage) {
				try {
					if (msg.what == 103) {
						EventBus2.getInstance().post(msg.obj);
					}
				} catch (Throwable e) {
					;
				}

			}
		}
	}
}
