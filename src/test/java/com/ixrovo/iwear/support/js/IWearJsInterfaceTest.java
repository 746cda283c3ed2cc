/*
 * Checks IWearJsInterface.handleUpgrade, which reads the answer to the start's upgrade query and
 * decides whether to offer an upgrade in a popup. Each test asks the stub gateway the same appData
 * question the launcher asks, with version code 1, and hands the answer's data to handleUpgrade on
 * an AgreementActivity. With nothing newer published there is no offer. A published release gives
 * a popup whose cancel runs the given listener. A forced release downloads the package from a
 * local file server and starts the installer once installs are allowed. Text that is not upgrade
 * data gives no offer.
 */
package com.ixrovo.iwear.support.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixrovo.bricksandroid.basicsupport.MobileApi.ASyncApiRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkRequest;
import com.ixrovo.iwear.AgreementActivity;
import com.ixrovo.iwear.R;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.ixrovo.stub.gateway.ShellMethods;

import org.json.JSONObject;

import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class IWearJsInterfaceTest {

    /**
     * The shared Robolectric application; the gateway and every screen are built on it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** What the launcher asks at start (SplashActivity.checkUpgrade): the app's versionCode is 1. */
    private AppGateway.Answer<JSONObject> askForUpgrade() throws Exception {
        // The query payload is appInit with version code 1 and platform 1, so a release with code
        // 2 or 3 counts as newer.
        JSONObject self = new JSONObject().put("_mt", "appInit").put("appVersion", 1).put("platform", "1");
        JkRequest request = new JkRequest.Builder().setApiName("iotgateway.appData")
                .putParam("extraParams", self.toString()).build();
        // Waits on the stub gateway for the callback's answer, which carries a result code and
        // JSON data.
        return AppGateway.await(cb -> ASyncApiRequest.send(request, cb));
    }

    private AgreementActivity screen() {
        // Started with the user name extra; the tests use it only as a window in which the popup
        // can show.
        Intent intent = new Intent(context, AgreementActivity.class).putExtra("name", "user");
        return Robolectric.buildActivity(AgreementActivity.class, intent).setup().get();
    }

    @Test
    public void aNewerPackageIsOfferedAndOnlyThen() throws Exception {
        Gateway g = AppGateway.connect(context);
        g.store("shell.releases", ArrayList<ShellMethods.Release>::new).clear(); // another test's releases
        AgreementActivity activity = screen();
        View.OnClickListener none = v -> { };
        // nothing newer out yet: no offer
        assertFalse(IWearJsInterface.handleUpgrade(activity, askForUpgrade().data.toString(), none));

        ShellMethods.Release release = new ShellMethods.Release();
        release.versionCode = 2;
        release.versionName = "2.0";
        release.desc = "faster start";
        release.url = "http://127.0.0.1:1/app-2.apk";
        ShellMethods.publish(g, release);
        AppGateway.Answer<JSONObject> answer = askForUpgrade();
        // Code 0 means the query succeeded.
        assertEquals(0, answer.code);
        // A one-element array lets the lambda record the click, since the locals a lambda captures
        // must be effectively final.
        final boolean[] chosen = {false};
        assertTrue(IWearJsInterface.handleUpgrade(activity, answer.data.toString(), v -> chosen[0] = true));
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        // The popup shows the release's version name and the layout for a release that is not
        // forced.
        assertEquals("2.0", ((TextView) content.findViewById(R.id.text_app_info)).getText().toString());
        assertEquals(View.VISIBLE, content.findViewById(R.id.layout_recommend).getVisibility());
        content.findViewById(R.id.btn_cancel).performClick();
        // Cancel runs the listener given to handleUpgrade and also closes the popup.
        assertTrue(chosen[0]);
        assertFalse(popup.isShowing());
    }

    @Test
    public void aForcedUpgradeDownloadsThePackageAndOpensTheInstaller() throws Exception {
        Gateway g = AppGateway.connect(context);
        com.ixrovo.stub.media.FileServer files = com.ixrovo.stub.media.FileServer.start();
        try {
            byte[] apk = new byte[300_000];
            // A fixed seed gives the same bytes on every run, so the kept file can be compared
            // with them byte for byte.
            new java.util.Random(7).nextBytes(apk);
            files.put("/app-3.apk", apk);
            ShellMethods.Release release = new ShellMethods.Release();
            release.versionCode = 3;
            release.versionName = "3.0";
            release.desc = "must update";
            release.url = files.url("/app-3.apk");
            // force makes the popup show the forced layout, whose ok2 button starts the download.
            release.force = true;
            ShellMethods.publish(g, release);
            AgreementActivity activity = screen();
            assertTrue(IWearJsInterface.handleUpgrade(activity, askForUpgrade().data.toString(), v -> { }));
            View content = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            assertEquals(View.VISIBLE, content.findViewById(R.id.layout_force).getVisibility());

            // not yet allowed to install packages: the settings page opens, nothing downloads
            content.findViewById(R.id.btn_ok2).performClick();
            Intent settings = Shadows.shadowOf(activity).getNextStartedActivity();
            assertEquals(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
            // Without the install permission the button stays enabled, so it can be tapped again
            // after the permission is granted.
            assertTrue(content.findViewById(R.id.btn_ok2).isEnabled());

            // Once installs are allowed, the next tap starts the download and disables the button
            // while it runs.
            Shadows.shadowOf(context.getPackageManager()).setCanRequestPackageInstalls(true);
            content.findViewById(R.id.btn_ok2).performClick();
            assertFalse(content.findViewById(R.id.btn_ok2).isEnabled());
            Intent install = null;
            // Polls for up to 250 rounds of 20 ms for the installer intent, which is started only
            // after the download has ended.
            for (int i = 0; i < 250 && install == null; i++) {
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
                Thread.sleep(20);
                install = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            assertEquals("application/vnd.android.package-archive", install.getType());
            // After the download the button reads Install.
            assertEquals("Install", ((TextView) content.findViewById(R.id.btn_ok2)).getText().toString());
            // The package is kept in the files directory under a name built from the version name,
            // here 3.0.
            java.io.File kept = new java.io.File(context.getFilesDir(), "upgrade_3.0.apk");
            assertTrue(java.util.Arrays.equals(apk, java.nio.file.Files.readAllBytes(kept.toPath())));
        } finally {
            // Stopped even when an assert fails, so the server does not outlive the test.
            files.stop();
        }
    }

    @Test
    public void anAnswerThatIsNoUpgradeDataOffersNothing() {
        AgreementActivity activity = screen();
        // Text that is not JSON gives no offer.
        assertFalse(IWearJsInterface.handleUpgrade(activity, "not json", v -> { }));
        // An upgrade flag without the release details gives no offer either.
        assertFalse(IWearJsInterface.handleUpgrade(activity, "{\"upgrade\":true}", v -> { }));
    }
}
