/*
 * Debug screen that reads a snapshot of TimelineMonitor's end times once in onCreate and shows
 * them as scrollable text, one line per step in recording order. It does not refresh while open.
 */
package com.ixrovo.hm.sdk.android.util.monitor;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * The start-up time line (debug screen): each step TimelineMonitor recorded, with when it ended.
 */
public class TimeLineActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(describe(TimelineMonitor.getInstance().ApiMonitor().getEndTimes()));
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }

    /**
     * Each line is the local clock time followed by the "name/key" entry, e.g. "09:15:02.347
     * login/done". A new formatter is made on each call because SimpleDateFormat is not
     * thread-safe.
     */
    static String describe(Map<String, Long> endTimes) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Long> e : endTimes.entrySet()) {
            sb.append(format.format(new Date(e.getValue()))).append("  ").append(e.getKey()).append('\n');
        }
        return sb.toString();
    }
}
