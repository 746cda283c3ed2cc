/*
 * Tests the app-update check end to end through the stub gateway. publish leaves a single release
 * in the gateway's store, and checkNow calls UpdateChecker and runs the service intent it starts
 * in AppUpdateService. The tests then poll the main looper for the outcome. A release one version
 * code above the installed one must open AppUpdateActivity with UI type 1 and the release's
 * details. A release at the installed code must make the service stop itself without starting any
 * activity.
 */
package com.ixrovo.goodfit.home.appupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ixrovo.hm.sdk.android.entity.AppUpdateInfo;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.ixrovo.stub.gateway.ShellMethods;
import com.ixrovo.support.util.PackageInfoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

    /**
     * Robolectric's application for the current test, read when each test instance is created.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aNewerPackageOffersTheUpdateScreen() throws Exception {
        Gateway g = AppGateway.connect(app);
        // One above the installed code, for example 1 becoming 2, so the release is newer than the
        // running app.
        publish(g, PackageInfoUtil.getVersionCode(app) + 1, "2.0");

        checkNow();
        Intent offered = null;
        // Polls up to 300 rounds of 10 ms; if nothing starts, offered stays null and the next line
        // throws instead of failing an assertion.
        for (int i = 0; i < 300 && offered == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            offered = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(AppUpdateActivity.class.getName(), offered.getComponent().getClassName());
        // A default of 0 makes the check fail when the extra is absent.
        assertEquals(1, offered.getIntExtra(AppUpdateHelper.EXTRA_UPDATE_UI_TYPE, 0));
        AppUpdateInfo info = (AppUpdateInfo) offered.getSerializableExtra(AppUpdateHelper.EXTRA_UPDATE_INFO);
        assertEquals("2.0", info.versionName);
    }

    @Test
    public void theRunningVersionOffersNothing() throws Exception {
        Gateway g = AppGateway.connect(app);
        publish(g, PackageInfoUtil.getVersionCode(app), "1.0");

        AppUpdateService service = checkNow();
        // Same 300 × 10 ms polling, waiting this time for the service to stop itself.
        for (int i = 0; i < 300 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Checked after the service has stopped, so no activity start may have happened during the
        // check.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** UpdateChecker's request, as the system hands it to the service that the manifest names for it. */
    private AppUpdateService checkNow() {
        UpdateChecker.checkAppUpdate(app);
        Intent request = shadowOf(app).getNextStartedService();
        // Resolving through the package manager proves the manifest maps this intent to
        // AppUpdateService, not merely that some service was started.
        assertEquals(AppUpdateService.class.getName(),
                app.getPackageManager().resolveService(request, 0).serviceInfo.name);
        // Delivers the captured intent to a freshly created service as a single start with id 1.
        return Robolectric.buildService(AppUpdateService.class, request).create().startCommand(0, 1).get();
    }

    /** Puts out this package as the only one. */
    private static void publish(Gateway g, int versionCode, String versionName) {
        // The store list is created empty when absent and cleared otherwise, so a release from an
        // earlier publish never remains.
        g.store("shell.releases", ArrayList<ShellMethods.Release>::new).clear();
        ShellMethods.Release release = new ShellMethods.Release();
        release.versionCode = versionCode;
        release.versionName = versionName;
        release.desc = "更新说明";
        // Loopback port 1 is given as the download address; neither test asserts on a download.
        release.url = "http://127.0.0.1:1/app.apk";
        release.md5 = "0123456789abcdef0123456789abcdef";
        ShellMethods.publish(g, release);
    }
}
