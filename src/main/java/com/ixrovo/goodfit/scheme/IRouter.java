/*
 * Generic routing contract: takes a context and input of type T, returns R.
 */
package com.ixrovo.goodfit.scheme;

import android.content.Context;

public interface IRouter<T, R> {

	/**
	 * 路由
	 */
	R route(Context context, T data);
}
