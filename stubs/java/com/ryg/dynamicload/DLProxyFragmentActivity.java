// Stand-in for the dynamic-load plugin host's fragment proxy (host program not rebuilt): starts and names the plugin screen.
package com.ryg.dynamicload;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class DLProxyFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(DLProxyActivity.hostView(this));
    }
}
