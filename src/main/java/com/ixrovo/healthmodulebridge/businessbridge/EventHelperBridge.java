/*
 * Interface for page and event tracking. Pages report resume and pause, optionally with a page
 * name. Events are sent with an id plus a label, key-value strings, Pair varargs or a map. DEFAULT
 * implements every method as an empty body, so tracking calls made through it have no effect.
 */
package com.ixrovo.healthmodulebridge.businessbridge;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;

import java.util.HashMap;
import java.util.Map;

public interface EventHelperBridge {
    /**
     * Because none of its methods keeps state, onResume and onPause calls made against it need not
     * be paired.
     */
    EventHelperBridge DEFAULT = new EventHelperBridge() {
        @Override
        public void onResume(Activity activity) {

        }

        @Override
        public void onResume(Activity activity, String pageName) {

        }

        @Override
        public void onPause(Activity activity) {

        }

        @Override
        public void onPause(Activity activity, String pageName) {

        }

        @Override
        public void onEventKV(Context context, String eventId, String... keyValues) {

        }

        @Override
        public void onEvent(Context context, String eventId) {

        }

        @Override
        public void onEvent(Context context, String eventId, String label) {

        }

        @Override
        public void onEvent(Context context, String eventId, String label, Pair<String, Object>... keyValues) {

        }

        @Override
        public void onEventMap(Context context, String eventId, Map<String, Object> map) {

        }

        @Override
        public void onEventMapJson(Context context, String tag, String eventid, Map<String, Object> endMap) {

        }

        @Override
        public void onEventMap(Context context, String eventId, HashMap<String, Object> beginMap, String param) {

        }

        @Override
        public void onEventMap(Context context, String tag, String eventid, Map<String, Object> beginMap) {

        }
    };

    void onResume(Activity activity);


    void onResume(Activity activity, String pageName);


    void onPause(Activity activity);


    void onPause(Activity activity, String pageName);

    /**
     * 同onEvent()功能
     *
     * @param eventId  事件ID
     * @param keyValue kv地址值
     */
    void onEventKV(Context context, String eventId, String... keyValue);

    void onEvent(Context context, String eventId);

    void onEvent(Context context, String eventId, String label);

    /**
     * A call with only eventId and label binds to the three-argument onEvent, because Java tries
     * fixed-arity overloads before varargs ones. The generic Pair varargs also give callers an
     * unchecked generic array warning.
     */
    void onEvent(Context context, String eventId, String label, Pair<String, Object>... keyValues);

    void onEventMap(Context context, String eventId, Map<String, Object> map);

    void onEventMap(Context context, String tag, String eventid, Map<String, Object> beginMap);

    void onEventMapJson(Context context, String tag, String eventid, Map<String, Object> endMap);

    /**
     * Both four-argument onEventMap overloads start with Context and String, so onEventMap(ctx,
     * "id", null, null) is ambiguous and does not compile. Cast the nulls to String or HashMap to
     * pick one.
     */
    void onEventMap(Context context, String eventId, HashMap<String, Object> beginMap, String param);
}
