/*
 * An empty Activity whose onCreate only calls the superclass, setting no layout or views.
 */
package rn.pajk.com.basemodules;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

public class BaseModuleTestActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
