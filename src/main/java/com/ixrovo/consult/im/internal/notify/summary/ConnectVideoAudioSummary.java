/*
 * Summarizes a call message by reading the numeric "type" from the JSON message text: 1 gives the
 * video summary string and 2 the audio one. Any other type, a missing key or unparseable text
 * returns null.
 */
package com.ixrovo.consult.im.internal.notify.summary;

import com.ixrovo.consult.im.R;
import com.ixrovo.consult.im.internal.utils.ResourceManager;
import com.ixrovo.consult.im.notify.ISummary;
import com.ixrovo.consult.im.notify.NotifyMessageContext;

import org.json.JSONObject;

public class ConnectVideoAudioSummary implements ISummary<NotifyMessageContext> {

	@Override
	public String summary(NotifyMessageContext data) {
		try {
			JSONObject json = new JSONObject(data.getImMessage().msgText);
			Double msgSubType = json.getDouble("type");
			// The Double is unboxed for the comparison, so a JSON value of 1.0 also matches.
			if (msgSubType == 1) {
				return ResourceManager.getStringWithDefaultVal(R.string.ci_sdk_summary_video);
			} else if (msgSubType == 2) {
				return ResourceManager.getStringWithDefaultVal(R.string.ci_sdk_summary_audio);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

}
