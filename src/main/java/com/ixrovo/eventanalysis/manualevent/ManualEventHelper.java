/*
 * Entry points for manual analytics events. Single events and lists of ManualEventInfo become
 * AutoEventInfo objects tagged as manual Android events and go to AutoEventUploader. Exposure
 * lists become ExposureEventInfo objects on EventThreadPool and go through ExposureEventUploader.
 * The map helpers turn event parameters into JSON for both paths.
 */
package com.ixrovo.eventanalysis.manualevent;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ixrovo.eventanalysis.autoevent.AutoEventInfo;
import com.ixrovo.eventanalysis.autoevent.core.AutoEventUploader;
import com.ixrovo.eventanalysis.common.EventThreadPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主动接口调用类.
 */
public class ManualEventHelper {

	/**
	 * Copies each entry into a JSON object, skipping any entry that put rejects. Returns null for
	 * a null map and "{}" for an empty one.
	 */
	public static String mapToJsonString(Map<String, Object> paramsMap) {
		if (paramsMap == null) {
			return null;
		}
		JSONObject root = new JSONObject();
		for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
			try {
				root.put(entry.getKey(), entry.getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return root.toString();
	}

	public static JSONObject mapToJsonObject(Map<String, Object> paramsMap) {
		if (paramsMap == null) {
			return null;
		}
		JSONObject root = new JSONObject();
		for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
			try {
				root.put(entry.getKey(), entry.getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return root;
	}

	/**
	 * Mutates the caller's object by adding key "1" with the current time; the same value is
	 * stored as the AutoEventInfo timestamp.
	 */
	public static void sendAutoEvent(Context context, JSONObject eventInfo) {
		if (eventInfo != null) {
			long timestamp = System.currentTimeMillis();
			try {
				eventInfo.put("1", timestamp);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			AutoEventInfo autoEventInfo = new AutoEventInfo();
			autoEventInfo.timestamp = timestamp;
			autoEventInfo.collectType = "manual";
			autoEventInfo.frameType = "Android";
			autoEventInfo.ext = eventInfo;
			AutoEventUploader.postEvents(context, Collections.singletonList(autoEventInfo));
		}
	}

	/**
	 * The list is raw and cast per element. A non-ManualEventInfo element throws
	 * ClassCastException, which the outer catch swallows, so the whole batch is dropped, including
	 * items already converted.
	 */
	static final void uploadManualEventList(List list, Context context) {
		try {
			List<AutoEventInfo> eventList = new ArrayList<>();
			for (ManualEventInfo item: (List<ManualEventInfo>)list) {
				if (!item.isValid()) {
					continue;
				}
				JSONObject obj = item.toJson();
				if (obj == null) {
					continue;
				}
				AutoEventInfo autoEventInfo = new AutoEventInfo();
				autoEventInfo.collectType = "manual";
				autoEventInfo.frameType = "Android";
				autoEventInfo.timestamp = item.getTime();
				// ext is set only when the event has a name. Events valid only through their spm
				// are sent without ext.
				if (!TextUtils.isEmpty(item.getEventName())) {
					autoEventInfo.ext = obj;
				}
				autoEventInfo.spmEvent = item.getSpm();
				try {
					// Key "30" exists only when params were non-null, because toJson's put drops a
					// null value.
					if (obj.has("30")) {
						autoEventInfo.spmParam = obj.getJSONObject("30");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				eventList.add(autoEventInfo);
			}
			// Nothing is posted when every item was invalid or failed to convert.
			if (!eventList.isEmpty()) {
				AutoEventUploader.postEvents(context, eventList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void postExposureEvents(final Context context, final List<ManualEventInfo> manualEventInfoList) {

		if (manualEventInfoList == null || manualEventInfoList.isEmpty()) {
			return;
		}
		// snapshot of the list for the worker thread
		final List<ManualEventInfo> events = new ArrayList<>(manualEventInfoList);

		// Conversion and upload run on a pool thread, so this method returns at once and reports
		// no result; exceptions are only printed.
		EventThreadPool.execute(() -> {
			try {
				List<ExposureEventInfo> eventList = new ArrayList<>();
				for (ManualEventInfo item: events) {
					if (!item.isValid()) {
						continue;
					}
					ExposureEventInfo eventInfo = new ExposureEventInfo();
					eventInfo.logTime = item.getTime();
					eventInfo.event = item.getEventName();
					eventInfo.pageId = item.getPageId();
					// Null params give a null eventDesc, which ExposureEventInfo.toJson then
					// omits.
					eventInfo.eventDesc = mapToJsonObject(item.getParams());
					eventInfo.spmEvent = item.getSpm();
					eventList.add(eventInfo);
				}
				ExposureEventUploader.upload(context, eventList);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
	}

	/** uploadManualEvent under the info-flow pages' name */
	public static void onEvent(@NonNull Context context, @NonNull ManualEventInfo eventInfo) {
		uploadManualEvent(context, eventInfo);
	}

	public static void uploadManualEvent(@NonNull Context context, @NonNull ManualEventInfo eventInfo) {
		// The null check stays despite @NonNull, because the annotation is not enforced at
		// runtime.
		if (eventInfo == null || !eventInfo.isValid()) {
			return;
		}
		JSONObject obj = eventInfo.toJson();
		if (obj == null) {
			return;
		}
		AutoEventInfo autoEventInfo = new AutoEventInfo();
		autoEventInfo.timestamp = eventInfo.getTime();
		autoEventInfo.collectType = "manual";
		autoEventInfo.frameType = "Android";
		if (!TextUtils.isEmpty(eventInfo.getEventName())) {
			autoEventInfo.ext = obj;
		}
		autoEventInfo.spmEvent = eventInfo.getSpm();
		try {
			if (obj.has("30")) {
				autoEventInfo.spmParam = obj.getJSONObject("30");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Sends one event through postSingleEvent rather than the list-based postEvents used by
		// the other paths.
		AutoEventUploader.postSingleEvent(context, autoEventInfo);
	}

}
