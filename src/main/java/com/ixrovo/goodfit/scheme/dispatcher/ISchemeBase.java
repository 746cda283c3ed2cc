/*
 * Scheme handler contract: getScheme supplies the matched key; handle reports whether it acted.
 */
package com.ixrovo.goodfit.scheme.dispatcher;

import android.content.Context;

import com.ixrovo.goodfit.scheme.model.SchemeData;

public interface ISchemeBase {

	/**
	 * 处理逻辑
	 */
	boolean handle(Context context, SchemeData data);

	/**
	 * scheme key
	 */
	String getScheme();

}
