/*
 * Checks that the anydoor view is shown only after init succeeds against a local stub server with
 * the stored enable_rym_proxy flag set, and that setVisible hides it again. The callback field
 * stores whatever view showAnydoorView hands back in shown, so each assertion reads the view from
 * there. destroy runs after every test to reset the singleton, clear the server address and stop
 * the stub, so each test starts from a clean state.
 */
package com.pingan.papd.anydoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.ixrovo.stub.anydoor.MaamServer;
import com.ixrovo.support.util.SharedPreferenceUtil;
import com.pingan.anydoor.anydoorui.nativeui.ICreateAnydoorViewCallback;
import com.pingan.anydoor.library.http.config.ServerAddress;
import com.pingan.anydoor.sdk.module.plugin.ViewConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PAJKAnydoorTest {
    private View shown;

    private final ICreateAnydoorViewCallback callback = new ICreateAnydoorViewCallback() {
        @Override
        public void callback(View view) {
            shown = view;
        }
    };

    /**
     * JUnit creates a fresh instance for each test method, so every test gets its own stub server,
     * and destroy stops it.
     */
    private final MaamServer maam = MaamServer.start();

    @After
    public void destroy() {
        PAJKAnydoor.getInstance().destroy();
        ServerAddress.setServer(null);
        maam.stop();
    }

    @Test
    public void grayOnShowsTheFrameAboveTheTabBarAndHidesItOnRequest() {
        ServerAddress.setServer(maam.url());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SharedPreferenceUtil.putBoolean(activity, "others", "enable_rym_proxy", true);
        // A return of 1 from init is what this test treats as success. The flag is written before
        // init is called.
        assertEquals(1, PAJKAnydoor.getInstance().init(activity.getApplication()));

        PAJKAnydoor.showAnydoorView(activity, callback);
        assertEquals(View.VISIBLE, shown.getVisibility());
        float density = activity.getResources().getDisplayMetrics().density;
        // The bottom padding is 48 dp converted to pixels and rounded half up. At density 1.0 this
        // is (int) 48.5 = 48, and at 1.5 it is (int) 72.5 = 72.
        assertEquals((int) (48 * density + 0.5), ViewConfig.getInstance().getAnyDoorViewConfig().getmBottomPadding());

        PAJKAnydoor.setVisible(activity, false);
        assertEquals(View.INVISIBLE, shown.getVisibility());
        assertTrue(!ViewConfig.getInstance().getAnyDoorViewConfig().isVisible());
    }

    @Test
    public void grayOffShowsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PAJKAnydoor.showAnydoorView(activity, callback);
        // Without init and the flag, the callback is never invoked, so shown keeps its initial
        // null.
        assertNull(shown);
    }
}
