/*
 * Unpacks a React Native bridge call map after from has wrapped it. parseFields must run before
 * the fields are read: it reads the method name from "_mt", the parameter map from "_params", a
 * string HashMap built from those parameters, and the status from "_st". Each read has its own try
 * block, so a missing or mistyped key leaves only that field at its default. hasMethod then
 * reports whether a non-empty method name was found.
 */
package com.pingan.papd.health.reactnative.bridgeImpl.base.model;

import android.text.TextUtils;

import com.facebook.react.bridge.ReadableMap;
import com.ixrovo.reactnative.utils.ReactUtils;

import java.util.HashMap;

public class ParamParser {
	public ReadableMap map;
	public String method = null;
	public ReadableMap params = null;
	public HashMap<String, String> paramMap = null;
	public int status = 0;
	
	/**
	 * Package-private, so code in other packages creates instances through from.
	 */
	ParamParser(ReadableMap map) {
		this.map = map;
	}
	
	public static ParamParser from(ReadableMap map) {
		return new ParamParser(map);
	}
	
	public ParamParser parseFields() {
		try {
			method = map.getString("_mt");
		} catch (Exception e) {
		}
		
		try {
			params = map.getMap("_params");
		} catch (Exception e) {
		}

		try {
			paramMap = ReactUtils.toStringHashMap(params);
		} catch (Exception e) {
		}
		
		try {
			status = map.getInt("_st");
		} catch (Exception e) {
		}

		return this;
	}

	public boolean hasMethod() {
		return !TextUtils.isEmpty(method);
	}
}
