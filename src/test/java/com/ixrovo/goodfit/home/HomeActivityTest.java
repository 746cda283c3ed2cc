package com.ixrovo.goodfit.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.ixrovo.goodfit.scheme.utils.JkSchemeUtil;
import com.ixrovo.goodfit.sport.SportFragment;
import com.ixrovo.goodfit.usercenter.UsercenterFragment;
import com.ixrovo.iwear.R;
import com.ixrovo.stub.gateway.AppGateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void aRunningLinkOpensTheSportTabAndATapOpensAnother() {
        Application app = RuntimeEnvironment.getApplication();
        AppGateway.connect(app);
        AppGateway.login(app, "13800000031");
        // a running link (from a page or a push) opens home on its sport tab
        JkSchemeUtil.resolveScheme(app, null, "gofit://sport/running");
        Intent open = shadowOf(app).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = home.findViewById(R.id.vp_home);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        home.findViewById(R.id.layoutTab5).performClick();
        assertEquals(4, pager.getCurrentItem());
        StringBuilder pages = new StringBuilder();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            pages.append(f.getClass().getSimpleName()).append(' ');
        }
        assertEquals(true, pages.toString().contains(SportFragment.class.getSimpleName()));
        assertEquals(true, pages.toString().contains(UsercenterFragment.class.getSimpleName()));
    }
}
