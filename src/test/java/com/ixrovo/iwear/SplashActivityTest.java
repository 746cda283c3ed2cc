package com.ixrovo.iwear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.ixrovo.goodfit.usercenter.login.PrivacyActivity;
import com.ixrovo.goodfit.usercenter.utils.LoginUtil;
import com.ixrovo.iwear.support.activity.IWearActivity;
import com.ixrovo.stub.gateway.AppGateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private Intent launch(Application app) throws Exception {
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        assertEquals(SplashActivity.class.getName(), found.get(0).activityInfo.name);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, main).setup().get();
        ShadowApplication shadowApp = shadowOf(app);
        for (int i = 0; i < 50 && shadowApp.peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
        assertTrue(splash.isFinishing());
        return shadowApp.getNextStartedActivity();
    }

    @Test
    public void loggedInUserGoesFromTheLauncherToTheTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppGateway.connect(app);
        AppGateway.login(app, "13800000011");
        Intent next = launch(app);
        assertEquals(IWearActivity.class.getName(), next.getComponent().getClassName());
        IWearActivity tabs = Robolectric.buildActivity(IWearActivity.class, next).setup().get();
        assertTrue(tabs.findViewById(android.R.id.content).isShown());
    }

    @Test
    public void freshInstallAsksForConsentFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppGateway.connect(app);
        Intent next = launch(app);
        assertEquals(PrivacyActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(!LoginUtil.isUserPrivacyAgreed(app));
    }
}
