/*
 * Handles the iwear scheme; only the watch label is acted on, starting IWearSDK, and any other
 * label returns false.
 */
package com.ixrovo.goodfit.scheme.dispatcher;

import android.content.Context;
import android.net.Uri;

import com.ixrovo.goodfit.scheme.model.SchemeData;
import com.ixrovo.iwear.support.IWearSDK;

public class IWearSchemeDispatcher implements ISchemeBase {
	@Override
	public boolean handle(Context context, SchemeData data) {
		Uri uri = Uri.parse(data.description);
		String content = uri.getQueryParameter("content");
		boolean res = true;

		switch (data.label) {
			case "watch":
				IWearSDK.startup(context);
				break;
			default:
				res = false;
				break;
		}
		return res;
	}

	@Override
	public String getScheme() {
		return "iwear";
	}
}
