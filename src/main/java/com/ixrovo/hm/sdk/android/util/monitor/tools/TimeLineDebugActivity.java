/*
 * Debug screen that walks TimelineMonitor's snapshot once, in recording order, and shows each
 * step's gap from the step before.
 */
package com.ixrovo.hm.sdk.android.util.monitor.tools;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixrovo.hm.sdk.android.util.monitor.TimelineMonitor;

import java.util.Map;

/**
 * The start-up time line for debugging: each recorded step with the time since the step before it.
 */
public class TimeLineDebugActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder sb = new StringBuilder();
        long previous = 0;
        for (Map.Entry<String, Long> e : TimelineMonitor.getInstance().ApiMonitor().getEndTimes().entrySet()) {
            // previous is 0 only before the first entry, which therefore shows +0; end times 1000,
            // 1250 and 1900 show +0, +250 and +650 ms.
            sb.append(e.getKey()).append("  +").append(previous == 0 ? 0 : e.getValue() - previous).append(" ms\n");
            previous = e.getValue();
        }
        TextView text = new TextView(this);
        text.setText(sb.toString());
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }
}
