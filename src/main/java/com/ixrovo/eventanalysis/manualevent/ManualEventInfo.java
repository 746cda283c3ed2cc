/*
 * Describes one manual event: time, name, page, a parameter map and an optional spm string.
 * Builder starts from the private constructor, which stamps the current time. Its setters write
 * straight into that single instance, so build returns the same object each time and later builder
 * calls still change it. toJson gives the keyed JSON used by ManualEventHelper, and isValid
 * decides whether an event is sent at all.
 */
package com.ixrovo.eventanalysis.manualevent;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ManualEventInfo {

	protected long time;
	protected String eventName;
	protected HashMap<String, Object> params;
	protected String pageId;
	private String spm;

	private ManualEventInfo() {
		this.time = System.currentTimeMillis();
		this.eventName = null;
		this.params = null;
		this.pageId = null;
	}

	/**
	 * Leaves spm null, so an event built here is valid only with a non-empty event name.
	 */
	public ManualEventInfo(long time, String eventName, String pageId, HashMap<String, Object> params) {
		this.time = time;
		this.eventName = eventName;
		this.params = params;
		this.pageId = pageId;
	}

	/**
	 * With prefix "home" the result is "home." followed by the current millis and 7 random
	 * characters.
	 */
	public void buildSpm(String prefix) {
		spm = String.format("%s.%s", prefix, generateSpmSuffix());
	}

	public long getTime() {
		return time;
	}

	public String getEventName() {
		return eventName;
	}

	public HashMap<String, Object> getParams() {
		return params;
	}

	public String getPageId() {
		return pageId;
	}

	public String getSpm() {
		return spm;
	}

	public JSONObject toJson() {
		JSONObject root = new JSONObject();
		try {
			root.put("1", time);
			root.put("29", eventName);
			root.put("32", pageId);
			// Null params make mapToJsonObject return null, so key "30" is left out.
			root.put("30", ManualEventHelper.mapToJsonObject(params));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return root;
	}

	public static class Builder {
		/**
		 * A builder owns exactly one instance, shared by every build() call.
		 */
		private ManualEventInfo info = new ManualEventInfo();

		public ManualEventInfo build() {
			return info;
		}

		public Builder setEventName(String eventName) {
			info.eventName = eventName;
			return this;
		}

		public Builder putParam(String key, Object value) {
			if (info.params == null) {
				info.params = new HashMap<>();
			}
			info.params.put(key, value);
			return this;
		}

		/**
		 * A null map throws NullPointerException from putAll.
		 */
		public Builder putAllParams(HashMap<String, Object> params) {
			if (info.params == null) {
				info.params = new HashMap<>();
			}
			info.params.putAll(params);
			return this;
		}

		/** setEventName, setTime, putAllParams, setSpmPrefix under the info-flow pages' names */
		public Builder eventId(String eventName) {
			return setEventName(eventName);
		}

		public Builder time(long time) {
			return setTime(time);
		}

		/**
		 * The Map argument binds to the Map overload of putAllParams below.
		 */
		public Builder params(java.util.Map<String, Object> params) {
			return putAllParams(params);
		}

		public Builder spm(String spmPrefix) {
			return setSpmPrefix(spmPrefix);
		}

		/** putAllParams for any map (the floors build theirs as Map) */
		public Builder putAllParams(java.util.Map<String, Object> params) {
			// Copying into a HashMap makes the call resolve to the HashMap overload instead of
			// recursing. A null map throws NullPointerException.
			return putAllParams(new HashMap<String, Object>(params));
		}

		public Builder setTime(long time) {
			info.time = time;
			return this;
		}

		public Builder setCurrentPage(String pageId) {
			info.pageId = pageId;
			return this;
		}

		public Builder setSpmPrefix(String spmPrefix) {
			info.buildSpm(spmPrefix);
			return this;
		}
	}

	public boolean isValid() {
		// An event counts as valid if either its name or its spm is non-empty; the page and params
		// are not checked.
		return !TextUtils.isEmpty(eventName) || !TextUtils.isEmpty(spm);
	}

	/**
	 * Returns the current millis followed by 7 characters, each drawn at random from the 62 digits
	 * and letters in base.
	 */
	private String generateSpmSuffix() {
		StringBuilder sb = new StringBuilder();
		int len = 7; // number of random characters appended after the timestamp
		String base = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
		int size = base.length();
		int i = 0;
		for (; i < len; i++) {
			sb.append(base.charAt(new Random().nextInt(size)));
		}
		return String.format("%d%s", System.currentTimeMillis(), sb.toString());
	}
}
