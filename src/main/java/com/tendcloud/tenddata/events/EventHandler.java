/*
 * Turns raw bus events into recorded statistics events through one shared listener instance. The
 * static initializer registers that instance with EventBus2 when the class loads. Each event then
 * goes onEvent → processEvent → dispatchEvent → track → recorder.record. processEvent keeps only
 * apiType 4 calls, initializes Doc from a Context in the params if needed, and merges
 * SdkConfig.extras with the caller's "map" into a key-sorted TreeMap that replaces the original
 * "map".
 */
package com.tendcloud.tenddata.events;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

class EventHandler extends BaseEventListener<Doc.EventData> {

    // 对外统计SDK唯一实例
    private static volatile EventHandler instance = null;

    // 事件记录
    private EventRecorder recorder = ((Doc.EventFactory) null).create(1);

    static {
        /*
         * 统计SDK需要监听
         */
        try {
            // Any Throwable is swallowed, so if registration fails at class load the handler
            // receives no events and reports nothing.
            EventBus2.getInstance().register(EventHandler.getInstance());
        } catch (Throwable e) {
        }
    }

    // 私有化构造函数
    private EventHandler() {
    }

    // 获取唯一实例getInstance
    public static EventHandler getInstance() {
        // Double-checked locking: the volatile field lets other threads see a fully built instance
        // without always taking the lock.
        if (null == instance) {
            synchronized (EventHandler.class) {
                if (null == instance)
                    instance = new EventHandler();
            }
        }
        return instance;
    }

    /**
     * 基于原始事件数据，构建事件数据结构
     *
     * @param event 原始事件数据
     */
    private final void processEvent(Doc.EventData event) {
        // Events without a params map are dropped before any parsing.
        if (null == event || null == event.params)
            return;

        /*
         * 只处理统计接口（apiType为4）的调用
         */
        if (Integer.parseInt(String.valueOf(event.params.get("apiType"))) != 4)
            return;

        /*
         * 核心协议SDK未初始化，则触发核心协议SDK初始化
         */
        if (!Doc.initialized) {
            Object o = event.params.get("context");
            // Without a Context, Doc cannot be initialized, so the event is discarded.
            if (null == o || !(o instanceof Context))
                return;
            Doc.init((Context) o, null, null);
        }

        /*
         * 构建事件参数
         */
        final Map<String, Object> context = new TreeMap<String, Object>();

        /*
         * 事件id不以"__"开头时，合并全局属性配置
         */
        String eventId = String.valueOf(event.params.get("eventId"));
        // String.valueOf never yields null, so a missing eventId becomes "null" and still gets
        // global extras; only ids starting with "__" skip them.
        if (SdkConfig.extras.size() > 0 && null != eventId && !eventId.startsWith("__")) {
            for (Map.Entry<String, Object> entry : SdkConfig.extras.entrySet()) {
                final String key = entry.getKey();
                Object value = entry.getValue();
                // Null or empty keys are skipped and null values become "", so the TreeMap never
                // holds null.
                if (null == key || "".equals(key))
                    continue;
                if (null == value)
                    value = "";
                context.put(key, value);
            }
        }

        /*
         * 合并调用方传入的事件参数
         */
        Object o = event.params.get("map");
        // Caller entries are merged after global extras and overwrite them: extras {a:1} plus map
        // {a:2} gives a=2.
        if (null != o && o instanceof Map) {
            final Map<?, ?> extras = (Map<?, ?>) o;
            for (Map.Entry<?, ?> entry : extras.entrySet()) {
                final String key = (String) entry.getKey();
                Object value = entry.getValue();
                if (null == key || "".equals(key))
                    continue;
                if (null == value)
                    value = "";
                context.put(key, value);
            }
        }

        // The original params map is mutated, so other holders of event.params see "controller"
        // and the merged "map".
        event.params.put("controller", EventHandler.getInstance());

        /*
         * 把合并后的参数放入事件Map结构
         */
        event.params.put("map", context);

        this.dispatchEvent(event.params);
    }

    /**
     * @param id       事件id
     * @param label    事件标签
     * @param time     发生时间
     * @param eventMap 事件参数
     */
    private final void track(String id, String label, String time, Map<String, Object> eventMap) {
        // The fixed fallback id stands in when IdProvider gives null or an empty id.
        String aid = IdProvider.getId();
        if (null == aid || aid.isEmpty())
            aid = "Id123456789";

        if (LogConfig.enabled) {
            // The log message is built only when logging is enabled.
            String message = LogUtil2.formatTime(time) + " event # eventId: " + id + ", eventLabel: " + label + ", eventMap: " + (null == eventMap ? "null" : eventMap.toString());
            LogUtil2.logDebug(SdkConfig.logTag, message);
        }

        // 保存记录内容
        recorder.record(aid, id, label, Long.valueOf(time), eventMap);
    }

    /**
     * 配置属性结构，派遣给EventRecorder
     *
     * @param context 事件参数
     */
    void dispatchEvent(HashMap<String, Object> context) {
        // If "map" is missing or not a Map, track records a null eventMap; a non-numeric
        // occurTime, such as "null", makes Long.valueOf in track throw NumberFormatException.
        if (context.containsKey("map") && context.get("map") instanceof Map)
            track(String.valueOf(context.get("eventId")), String.valueOf(context.get("eventLabel")),
                    String.valueOf(context.get("occurTime")), (Map<String, Object>) context.get("map"));
        else
            track(String.valueOf(context.get("eventId")), String.valueOf(context.get("eventLabel")),
                    String.valueOf(context.get("occurTime")), null);
    }

    @Override
    public void onEvent(Doc.EventData event) {
        this.processEvent(event);
    }

}
