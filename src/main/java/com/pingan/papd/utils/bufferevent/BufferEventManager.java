/*
 * Every addEvent variant leads into one four-argument path. That path either sends the event to
 * EventHelper at once or, while the scroll flag is set, queues it under the instance lock.
 * endScrollBatch clears the flag, takes the queue and sends each distinct event once, in
 * first-seen order. Events count as the same when their label and merged attributes match. Sending
 * is never done while holding the lock.
 */
package com.pingan.papd.utils.bufferevent;

import android.content.Context;
import android.text.TextUtils;

import com.pingan.BaseApplication;
import com.pingan.common.EventHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Exposure events of the home page's floors. While a list scrolls they are held back, so that a floor
 * passing by several times is counted once; when the list comes to rest (EventUtils) the batch is
 * sent. Outside a scroll they are sent at once. Each event carries its value and spm (position id)
 * among its attributes.
 */
public class BufferEventManager {

    private static final BufferEventManager INSTANCE = new BufferEventManager();

    /**
     * Filled only while scrolling is true and emptied only by endScrollBatch. Returning to idle
     * through dispatchScrollState alone leaves held events waiting.
     */
    private final List<Event> pending = new ArrayList<Event>();
    private boolean scrolling;

    public static BufferEventManager getInstance() {
        return INSTANCE;
    }

    /** addEvent(label, null) */
    public void addEvent(String label) {
        addEvent(label, null);
    }

    /** A list's scroll state (RecyclerView.SCROLL_STATE_*): anything but idle (0) holds events back. */
    public synchronized void dispatchScrollState(int state) {
        scrolling = state != 0;
    }

    /** Sends the events held back during the scroll, each distinct one once. */
    public void endScrollBatch() {
        Set<Event> batch;
        synchronized (this) {
            scrolling = false;
            // The set drops duplicates by Event.equals but keeps arrival order. For example, the
            // same floor exposed three times with equal attributes is sent once.
            batch = new LinkedHashSet<Event>(pending);
            pending.clear();
        }
        for (Event event : batch) {
            send(event);
        }
    }

    public void addEvent(String label, String value) {
        addEvent(label, value, null, null);
    }

    public void addEvent(String label, String value, Map<String, Object> attrs) {
        addEvent(label, value, attrs, null);
    }

    public void addEvent(String label, String value, Map<String, Object> attrs, String spm) {
        Event event = new Event(label, value, attrs, spm);
        // The check and the add share the lock with endScrollBatch. An event is therefore either
        // queued before the batch is taken or sent directly, never left behind in between.
        synchronized (this) {
            if (scrolling) {
                pending.add(event);
                return;
            }
        }
        send(event);
    }

    public void addSpmEvent(String label, String value, Map<String, Object> attrs, String spm) {
        addEvent(label, value, attrs, spm);
    }

    public void addEventWithSpm(String label, String value, Map<String, Object> attrs, String spm) {
        addEvent(label, value, attrs, spm);
    }

    public void bufferEvent(String label, String value, Map<String, Object> attrs, String spm) {
        addEvent(label, value, attrs, spm);
    }

    private void send(Event event) {
        Context context = BaseApplication.getAppContext();
        // Without an application context the event is dropped, not retried.
        if (context == null) {
            return;
        }
        EventHelper.trackWithMap(context, event.label, event.attributes());
    }

    private static final class Event {
        final String label;
        final String value;
        final Map<String, Object> attrs;
        final String spm;

        Event(String label, String value, Map<String, Object> attrs, String spm) {
            // A null label becomes empty, so equals and hashCode never meet a null label.
            this.label = label == null ? "" : label;
            this.value = value;
            // The attributes are copied into a new HashMap, so later changes to the caller's map
            // do not alter a queued event.
            this.attrs = attrs == null ? null : new HashMap<String, Object>(attrs);
            this.spm = spm;
        }

        Map<String, Object> attributes() {
            Map<String, Object> map = new HashMap<String, Object>();
            if (attrs != null) {
                map.putAll(attrs);
            }
            // value and spm are put after the caller's attributes, so they replace same-named
            // keys. Empty or null ones are left out.
            if (!TextUtils.isEmpty(value)) {
                map.put("value", value);
            }
            if (!TextUtils.isEmpty(spm)) {
                map.put("spm", spm);
            }
            return map;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Event)) {
                return false;
            }
            Event e = (Event) o;
            // Equality compares the merged map. An event whose value came as an argument therefore
            // equals one carrying the same value key inside attrs, and hashCode uses the same map.
            return label.equals(e.label) && attributes().equals(e.attributes());
        }

        @Override
        public int hashCode() {
            return label.hashCode() * 31 + attributes().hashCode();
        }
    }
}
