// Stand-in for the dynamic-load plugin host (the video plugins' host program is not rebuilt): the proxy screen starts and names the plugin screen it would host.
package com.ryg.dynamicload;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DLProxyActivity extends Activity {

    public static final String EXTRA_PACKAGE = "extra.package";
    public static final String EXTRA_CLASS = "extra.class";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only shows the class extra and a close button; dynamic-load-apk's DLProxyActivity
        // instead loads that plugin class and runs it in this screen.
        setContentView(hostView(this));
    }

    /**
     * A plain screen naming the hosted plugin screen, with a button that closes it.
     */
    static View hostView(final Activity activity) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView text = new TextView(activity);
        text.setText(String.valueOf(activity.getIntent().getStringExtra(EXTRA_CLASS)));
        text.setTextColor(0xFF222222);
        layout.addView(text);
        Button close = new Button(activity);
        close.setText(android.R.string.cancel);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        layout.addView(close);
        layout.setBackgroundColor(0xFFFFFFFF);
        return layout;
    }
}
