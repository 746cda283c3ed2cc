/*
 * Delegates the sport scheme to the shared SportSchemeManager instance, which supplies both the
 * key and the handling.
 */
package com.ixrovo.goodfit.scheme.dispatcher;

import android.content.Context;

import com.ixrovo.goodfit.scheme.model.SchemeData;
import com.ixrovo.goodfit.scheme.sport.SportSchemeManager;

public class SportSchemeDispatcher implements ISchemeBase {

	@Override
	public String getScheme() {
		return SportSchemeManager.getInstance().getSchemeName();
	}

	@Override
	public boolean handle(Context context, SchemeData data) {
		// A case-sensitive check, stricter than the case-insensitive match in SchemeRegister.
		if (getScheme().equals(data.name)) {
			return SportSchemeManager.getInstance().handleScheme(context, data);
		}
		return false;
	}
}
