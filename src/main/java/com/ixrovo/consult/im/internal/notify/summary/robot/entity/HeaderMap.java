/*
 * Stores message header entries as a string-keyed map filled from JSON by Gson, with typed getters
 * that convert stored values. Absent keys give null for strings and objects, and zero or false
 * from the primitive getters.
 */
package com.ixrovo.consult.im.internal.notify.summary.robot.entity;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.HashMap;

public class HeaderMap extends HashMap<String, Object> implements ProtocolParser<HeaderMap>  {

	//模板id
	public static final String KEY_TEMPLATE_ID = "templateId";
	//业务类型 默认通信
	public static final String KEY_BIZ_TYPE = "bizType";
	//业务id
	public static final String KEY_BIZ_ID = "bizId";
	//延时时间
	public static final String KEY_DELAY_TIME = "delayTime";
	//是否只有通知栏
	public static final String KEY_NOTIFICATION = "notification";

	@Override
	public HeaderMap parse(String body) {
		// Empty text leaves the map unchanged; parsed entries are merged in, replacing values
		// under existing keys, and any parse error is only logged.
		if (!TextUtils.isEmpty(body)) {
			try {
				HeaderMap map = new Gson().fromJson(body, HeaderMap.class);
				this.putAll(map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return this;
	}

    /**
     * A new map with the same entries; the values themselves are shared, not copied.
     */
    public HeaderMap copyOf() {
        HeaderMap content = new HeaderMap();
        content.putAll(this);
        return content;
    }

	@Deprecated
	public String getValueByKey(String key) {
		return getStringVal(key);
	}

	public String getStringVal(String key) {
		Object objectVal = getObjectVal(key);
		return objectVal != null ? objectVal.toString() : null;
	}

	public Object getObjectVal(String key) {
		Object o = this.get(key);
		if (o != null) { return o; }
		else { return null; }
	}

	public int getIntVal(String key) {
		Object objectVal = getObjectVal(key);
		// Parses the value's text, so text that is not a plain integer, such as 3.0, throws
		// NumberFormatException.
		return objectVal != null ? Integer.valueOf(objectVal.toString()) : 0;
	}

	public long getLongVal(String key) {
		Object objectVal = getObjectVal(key);
		// Numeric values convert directly, so a stored 5.0 gives 5; other values are parsed from
		// their text.
		return objectVal instanceof Number ? ((Number) objectVal).longValue() : objectVal != null ? Long.valueOf(objectVal.toString()) : 0L;
	}

	public double getDoubleVal(String key) {
		Object objectVal = getObjectVal(key);
		return objectVal != null ? Double.valueOf(objectVal.toString()) : 0d;
	}

	public float getFloatVal(String key) {
		Object objectVal = getObjectVal(key);
		return objectVal != null ? Float.valueOf(objectVal.toString()) : 0F;
	}


	public boolean getBooleanVal(String key) {
		Object objectVal = getObjectVal(key);
		// Only text equal to true, ignoring case, gives true.
		return objectVal != null ? Boolean.valueOf(objectVal.toString()) : false;
	}
}
