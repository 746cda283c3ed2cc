package com.ixrovo.goodfit.scheme;

import android.content.Context;

import com.ixrovo.goodfit.scheme.model.SchemeData;

/**
 * Router over parsed scheme data; the Boolean result tells whether the scheme was handled.
 */
public abstract class BaseScheme implements IRouter<SchemeData, Boolean> {

	/** The scheme managers call and the schemes write the route under this name. */
	public abstract Boolean handle(Context context, SchemeData data);

	@Override
	public Boolean route(Context context, SchemeData data) {
		return handle(context, data);
	}
}
