// Stand-in for the APM monitor's time line debug screen (a debug tool of the monitor SDK, not rebuilt): says that no time line is recorded.
package com.ixrovo.hm.sdk.android.util.monitor.tools;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class TimeLineDebugActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("No time line recorded");
        setContentView(text);
    }
}
