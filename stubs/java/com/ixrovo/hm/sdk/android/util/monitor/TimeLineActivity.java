// Stand-in for the APM monitor's start-up time line screen (a debug tool of the monitor SDK, not rebuilt): says that no time line is recorded.
package com.ixrovo.hm.sdk.android.util.monitor;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class TimeLineActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("No time line recorded");
        setContentView(text);
    }
}
