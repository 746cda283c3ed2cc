/*
 * Calls a no-argument method, by reflection, on an object obtained from a named class's static
 * no-argument accessor, using one lazily created shared instance.
 */
package com.pingan.anydoor.sdk.common.utils;

import com.pingan.anydoor.library.hflog.Logger;

import java.lang.reflect.Method;

public class OpenReflectionJava {

	private static final String TAG = "OpenReflectionJava";

	private static volatile OpenReflectionJava mInstance = null;

	public static OpenReflectionJava getInstance() {
		if (mInstance == null) {
			synchronized (OpenReflectionJava.class) {
				if (mInstance == null) {
					mInstance = new OpenReflectionJava();
				}
			}
		}
		return mInstance;
	}

	public boolean openNativeByVo(String clz, String method, String obj2ndClass) {
		boolean ret = false;
		try {
			Class<?> class1 = Class.forName(clz);
			Method method1 = class1.getMethod(obj2ndClass);
			// The Class object is passed as the receiver, so this works for a static accessor
			// whose result becomes the target of method2. Any failure returns false.
			Object ins1 = method1.invoke(class1);
			Method method2 = class1.getMethod(method);
			method2.invoke(ins1);
			ret = true;
		} catch (Exception e) {
			Logger.e(TAG, e.getMessage());
		}
		return ret;
	}
}
