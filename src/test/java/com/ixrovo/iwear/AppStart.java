/*
 * Runs the whole app under Robolectric with native graphics and the PhoneHost shadow. start brings
 * up PhoneHost and then a local server for each remote the app calls, logs a user in, grants
 * permissions and hands off to launch. launch follows started intents screen by screen, with
 * settle, resolve and collectTexts serving it. The last screen's decor view is measured and drawn
 * at 1080×1920 into a PNG. The servers must be up before the login and the launch, since the login
 * goes through the gateway.
 */
package com.ixrovo.iwear;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrovo.goodfit.scheme.model.SchemeItem;
import com.ixrovo.goodfit.usercenter.utils.LoginUtil;
import com.ixrovo.im.core.xmpp.XmppClientManager;
import com.ixrovo.pajkenvirenment.EnvWrapper;
import com.ixrovo.pajkenvirenment.parseconfig.entity.ConfigEntity;
import com.ixrovo.stub.anydoor.MaamServer;
import com.ixrovo.stub.events.EventCollector;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.ixrovo.stub.gateway.GatewaySample;
import com.ixrovo.stub.gateway.RunMethods;
import com.ixrovo.stub.media.FileServer;
import com.ixrovo.stub.media.TCEventServer;
import com.ixrovo.stub.rnplugin.PluginServer;
import com.ixrovo.stub.xmpp.XmppServer;
import com.pingan.anydoor.library.http.config.ServerAddress;
import com.tendcloud.tenddata.events.SdkConfig;
import com.ixrovo.stub.host.PhoneHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: boots the app as a phone would (the manifest's Application, then the activity
 * that its MAIN/LAUNCHER filter names, or, given -Dlink=..., the app's scheme screen with that link),
 * follows each screen that opens the next one, prints what each shows and saves the last as
 * target/start.png. The server stand-ins are started first, the gateway with its sample content. A
 * user (-Duser=mobile, default 13800000001; -Duser= for a fresh install) is
 * logged in first through the app's own SMS login against the gateway stand-in; the phone's
 * permission prompts are answered "allow".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PhoneHost.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + application.getClass().getName());
        PhoneHost.start(application);
        startServers(application);
        String user = System.getProperty("user", "13800000001");
        // An empty user property skips both the login and the privacy flag, so the app starts
        // without a user and without recorded consent. With a user, setPrivacyAgreed marks consent
        // as given before the launcher runs.
        if (!user.isEmpty()) {
            AppGateway.login(application, user);
            LoginUtil.setPrivacyAgreed(application);
            System.out.println("Logged in: " + user);
        }
        grantRequestedPermissions(application);
        // At most 8 screens are followed. A null result means no activity answered the first
        // intent, and then nothing is drawn.
        Activity shown = launch(application, System.getProperty("link", ""), 8);
        if (shown == null) {
            return;
        }
        View root = shown.getWindow().getDecorView();
        // Measuring and laying out the decor view at exactly 1080×1920 fixes the size that is
        // drawn, and the bitmap has the same size so the whole view lands in the PNG.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the JVM's working directory; mkdirs creates target
        // when it is missing.
        File png = new File("target/start.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * The servers that the app talks to can't be had: the stand-ins in stubs/server take their place,
     * each pointed at as the tests do; the gateway holds the sample of GatewaySample.FILE, the plugin
     * server and the container's config server the samples beside them.
     */
    private static void startServers(Application application) throws Exception {
        Gateway gateway = AppGateway.connect(application);
        // The gateway is filled first: the chat server takes its accounts from it, and the music
        // loop below reads its store.
        GatewaySample.fill(gateway);
        System.out.println("API gateway (stand-in): " + gateway.url());
        // the chat on the port that the app's settings name; its users log in with their gateway tokens
        XmppServer chat = XmppServer.start("localhost",
                application.getResources().getInteger(com.ixrovo.consult.im.R.integer.ci_sdk_xmpp_port));
        chat.useAccounts(gateway);
        XmppClientManager.setServer("127.0.0.1", chat.port(), "localhost");
        FileServer media = FileServer.media();
        // the sample's run music: a short file at each song's path on the media host
        for (Map<String, RunMethods.MusicAlbum> scene : gateway.<Map<String, Map<String, RunMethods.MusicAlbum>>>store(
                "run.music", HashMap::new).values()) {
            for (RunMethods.MusicAlbum album : scene.values()) {
                for (Map<String, Object> song : album.songs) {
                    // Every song in every album of every scene gets a 1024-byte file on the media
                    // server at "/image/" plus its fileUrl. For example, a fileUrl of a.mp3 is
                    // served at /image/a.mp3.
                    media.put("/image/" + song.get("fileUrl"), new byte[1024]);
                }
            }
        }
        // SdkConfig.reportUrl is pointed at the local event server's URL.
        SdkConfig.reportUrl = TCEventServer.start().url();
        // the event collector on the port that the app's settings name (the app points itself there at start)
        EventCollector.start(Uri.parse(application.getString(R.string.event_upload_url)).getPort());
        PluginServer pluginServer = PluginServer.start();
        pluginServer.fill("stubs/server/com/ixrovo/stub/rnplugin/sample.json");
        ConfigEntity plugins = new ConfigEntity();
        plugins.configKey = "RNPacketUpdateServer";
        // The plugin server's URL plus "/plugins" is stored under RNPacketUpdateServer through
        // EnvWrapper, the same way the tests put a remote config entry.
        plugins.content = pluginServer.url() + "/plugins";
        EnvWrapper.putConfig(plugins);
        MaamServer maam = MaamServer.start();
        maam.fill("stubs/server/com/ixrovo/stub/anydoor/sample.json");
        // ServerAddress is set only after the maam server has been filled with its sample.
        ServerAddress.setServer(maam.url());
    }

    /**
     * Starts the launcher (or the scheme screen with link) and then each activity that the shown one
     * starts, up to maxScreens; returns the last one started, or null when no activity answers.
     */
    static Activity launch(Application application, String link, int maxScreens) throws Exception {
        Intent intent;
        if (!link.isEmpty()) {
            // With a link, SchemeItem.getIntent builds the intent; without one, a MAIN/LAUNCHER
            // intent is used.
            intent = SchemeItem.getIntent(application, link, null);
        } else {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        }
        // Setting the package limits resolution to this app's own activities.
        intent.setPackage(application.getPackageName());
        ShadowApplication shadowApp = shadowOf(application);
        // Clearing earlier started intents means getNextStartedActivity only returns ones started
        // by the screens built here.
        shadowApp.clearNextStartedActivities();
        Activity shown = null;
        // Each round builds the activity for the current intent, waits, records its texts and
        // takes the next intent the app started. The loop ends when none was started, when
        // maxScreens is reached, or when nothing resolves. For example, if screen A opens screen B
        // and B opens nothing, two rounds run and B is returned.
        for (int screen = 0; intent != null && screen < maxScreens; screen++) {
            String name = resolve(application, intent);
            if (name == null) {
                System.out.println("No activity answers " + intent + (shown == null ? " yet: the Application alone was started." : ""));
                break;
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
            shown = Robolectric.buildActivity(type, intent).setup().get();
            settle(shadowApp);
            List<String> texts = new ArrayList<>();
            collectTexts(shown.getWindow().getDecorView(), texts);
            // A screen that finished itself during setup is marked "(finished)" but is still the
            // one returned if nothing follows it.
            System.out.println((screen == 0 ? "Started: " : "  which opened: ") + name
                    + (shown.isFinishing() ? " (finished)" : "") + "\n    shows: " + texts);
            intent = shadowApp.getNextStartedActivity();
        }
        return shown;
    }

    /** Runs the main looper (and its delayed posts) while background work answers. */
    private static void settle(ShadowApplication shadowApp) throws InterruptedException {
        // Runs up to 30 rounds, each with 500 ms of main-looper time and 100 ms of real sleep for
        // background threads, stopping early once some activity has been started. That is at most
        // 15 s of looper time and 3 s of sleep.
        for (int i = 0; i < 30 && shadowApp.peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(100);
        }
        // A last idle runs whatever is due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String resolve(Application application, Intent intent) {
        // An explicit component is used as it stands. Otherwise the first activity the package
        // manager resolves is used, and null means none did.
        if (intent.getComponent() != null) {
            return intent.getComponent().getClassName();
        }
        List<ResolveInfo> found = application.getPackageManager().queryIntentActivities(intent, 0);
        return found.isEmpty() ? null : found.get(0).activityInfo.name;
    }

    private static void grantRequestedPermissions(Application application) throws Exception {
        PackageInfo info = application.getPackageManager()
                .getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS);
        // requestedPermissions is null when the manifest requests none, hence the check.
        if (info.requestedPermissions != null) {
            shadowOf(application).grantPermissions(info.requestedPermissions);
        }
    }

    static void collectTexts(View view, List<String> texts) {
        // A view that is not shown is skipped along with all its children.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Texts are trimmed and blank ones dropped. The order is depth-first, with each parent
            // before its children.
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
