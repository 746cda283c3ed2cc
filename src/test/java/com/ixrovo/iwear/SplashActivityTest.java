/*
 * Tests the launcher path. launch grants the manifest's permissions, checks that the MAIN/LAUNCHER
 * intent resolves to SplashActivity, builds it and runs the main looper until it finishes. It then
 * drains the started intents into a list of class names. The two launch tests empty the gateway's
 * shell.releases list first and differ only in whether a user is logged in, which decides whether
 * the tabs screen or PrivacyActivity is among the opened screens. The third test feeds
 * SplashActivity an empty permission result directly.
 */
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
import com.ixrovo.stub.gateway.ShellMethods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** Starts the launcher and returns the screens it opened, once it has finished. */
    private List<String> launch(Application app) throws Exception {
        // Every requested permission is granted before SplashActivity is built.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        // found.get(0) throws if nothing resolves. The assertion ties these tests to
        // SplashActivity being the manifest's launcher.
        assertEquals(SplashActivity.class.getName(), found.get(0).activityInfo.name);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, main).setup().get();
        // Up to 300 rounds of 200 ms looper time plus 100 ms of sleep: at most 60 s of looper time
        // and 30 s of real waiting, ending as soon as the splash is finishing.
        for (int i = 0; i < 300 && !splash.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(100);
        }
        // On failure, the message shows the next started intent, if any; peek does not consume it.
        assertTrue("launcher still shown, opened: " + shadowOf(app).peekNextStartedActivity(), splash.isFinishing());
        List<String> opened = new ArrayList<>();
        // getNextStartedActivity consumes each intent, so the loop drains the queue. Intents
        // without an explicit component are left out of the list.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null) {
                opened.add(next.getComponent().getClassName());
            }
        }
        return opened;
    }

    @Test
    public void loggedInUserGoesFromTheLauncherToTheTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // no newer release out (another test may have published one): no upgrade offer
        AppGateway.connect(app).store("shell.releases", ArrayList<ShellMethods.Release>::new).clear();
        AppGateway.login(app, "13800000011");
        // The check only needs the tabs screen among the opened ones, whatever else was started.
        assertTrue(launch(app).contains(IWearActivity.class.getName()));
        // The tabs screen is then built on its own from createIntent, and its content view must be
        // shown.
        IWearActivity tabs = Robolectric.buildActivity(IWearActivity.class, IWearActivity.createIntent(app)).setup().get();
        assertTrue(tabs.findViewById(android.R.id.content).isShown());
    }

    @Test
    public void freshInstallAsksForConsentFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // no newer release out (another test may have published one): no upgrade offer
        AppGateway.connect(app).store("shell.releases", ArrayList<ShellMethods.Release>::new).clear();
        // With no login in this test, PrivacyActivity must be among the opened screens, and the
        // privacy flag must still be unset.
        assertTrue(launch(app).contains(PrivacyActivity.class.getName()));
        assertTrue(!LoginUtil.isUserPrivacyAgreed(app));
    }

    /** A permission prompt that ends without an answer grants nothing: the screen says what is missing. */
    @Test
    public void anUnansweredPermissionPromptIsNoGrant() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, main).setup().get();
        // onRequestPermissionsResult is called directly with empty permission and result arrays,
        // as when a prompt ends without an answer.
        splash.onRequestPermissionsResult(4097, new String[0], new int[0]);
        shadowOf(Looper.getMainLooper()).idle();

        // The result must be a shown dialog while the splash stays open. dismiss closes the dialog
        // before the last check.
        assertTrue(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(!splash.isFinishing());
    }
}
