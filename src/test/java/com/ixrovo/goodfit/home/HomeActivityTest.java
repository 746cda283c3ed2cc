/*
 * Exercises HomeActivity under Robolectric against the stub gateway, phone host and a local plugin
 * server. openTheHomeAtAFreshStart logs a user in, publishes the "keep-rn" plugin, points the
 * RNPacketUpdateServer config at the server and resets DLPluginManagement. It then builds the home
 * and follows it into RnPluginProgressActivity until that screen finishes. It keeps the controller
 * and server in fields, so tearDown can destroy the activity, stop the server and clear the
 * config. The tests check the store tab's loaded URL, that the React root view returns after
 * switching tabs, and that a running link opens the sport page of the five-page pager.
 */
package com.ixrovo.goodfit.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.react.ReactRootView;
import com.ixrovo.goodfit.reactnative.RnPluginProgressActivity;
import com.ixrovo.goodfit.scheme.utils.JkSchemeUtil;
import com.ixrovo.goodfit.sport.SportFragment;
import com.ixrovo.goodfit.usercenter.UsercenterFragment;
import com.ixrovo.iwear.R;
import com.ixrovo.pajkenvirenment.EnvWrapper;
import com.ixrovo.pajkenvirenment.parseconfig.entity.ConfigEntity;
import com.ixrovo.reactnative.download.DLPluginManagement;
import com.ixrovo.reactnative.utils.ReactUtils;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.host.PhoneHost;
import com.ixrovo.stub.rnplugin.PluginServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Set only by openTheHomeAtAFreshStart; it stays null in the sport-link test, which tearDown
     * allows for.
     */
    private PluginServer plugins;
    /**
     * Controller of the home built by openTheHomeAtAFreshStart, kept so tearDown can finish its
     * lifecycle; the sport-link test uses a local activity and leaves this null.
     */
    private ActivityController<HomeActivity> home;

    @After
    public void tearDown() {
        if (home != null) {
            // Runs the remaining lifecycle steps in order, so the activity is fully destroyed
            // before the next test.
            home.pause().stop().destroy();
        }
        if (plugins != null) {
            plugins.stop();
            // Resets the config entry that still holds the stopped server's address.
            setConfig("RNPacketUpdateServer", null);
        }
    }

    /**
     * Writes one config entry with the given key and content into EnvWrapper; a null content is
     * used to reset a key.
     */
    private static void setConfig(String key, String content) {
        ConfigEntity entity = new ConfigEntity();
        entity.configKey = key;
        entity.content = content;
        EnvWrapper.putConfig(entity);
    }

    /**
     * Opens the home for a logged-in user as at a fresh start, the plugin server publishing the home's
     * plugin with its bundle file; returns the download screen that the home opens, once it ends.
     */
    private RnPluginProgressActivity openTheHomeAtAFreshStart(Application app, String user, String bundle) throws Exception {
        AppGateway.connect(app);
        AppGateway.login(app, user);
        // the phone is past its start-up cool-down; the plugin server publishes the home's plugin
        PhoneHost.start(app);
        plugins = PluginServer.start();
        // The bundle file name is the caller's: index.android.bundle in the download test,
        // index.jsbundle in the tab test.
        plugins.publish("keep-rn", "1", bundle, "var home = 1;");
        setConfig("RNPacketUpdateServer", plugins.url() + "/plugins");
        // as at a fresh start, the home's init has not set the plugin folder and update server yet
        DLPluginManagement.getInstance().init(app, null, null);

        home = Robolectric.buildActivity(HomeActivity.class).setup();
        // The first started activity must be the download screen; anything else started first
        // fails here.
        Intent progress = shadowOf(app).getNextStartedActivity();
        assertEquals(RnPluginProgressActivity.class.getName(), progress.getComponent().getClassName());
        RnPluginProgressActivity screen = Robolectric.buildActivity(RnPluginProgressActivity.class, progress).setup().get();
        // Polls up to 300 rounds of 10 ms, about 3 s, idling the main looper each round so posted
        // callbacks run; it ends silently on timeout, so callers check isFinishing themselves.
        for (int i = 0; i < 300 && !screen.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return screen;
    }

    @Test
    public void firstOpenDownloadsTheHomePluginAndTheStoreTabLoadsTheStore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RnPluginProgressActivity screen = openTheHomeAtAFreshStart(app, "13800000032", "index.android.bundle");
        assertTrue(screen.isFinishing());
        assertTrue(ReactUtils.isPluginDownloaded(app, "keep-rn"));

        // the store tab, with no store address in the settings, loads the app's store page
        home.get().findViewById(R.id.layoutTab4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment's WebView may sit deep in its layout, so findWebView walks the view tree.
        WebView store = findWebView(home.get().shopTabFragment.getView());
        assertEquals("https://shop.example/shop/?app=GOFIT&from=tab#/", shadowOf(store).getLastLoadedUrl());
    }

    @Test
    public void theHomePageShowsAgainAfterAnotherTab() throws Exception {
        // the bundle of the home's module ("index") that the page loads
        openTheHomeAtAFreshStart(RuntimeEnvironment.getApplication(), "13800000033", "index.jsbundle");
        // the home page, let go while the next tab shows, comes back each time its tab shows again
        for (int round = 0; round < 2; round++) {
            home.get().findViewById(R.id.layoutTab2).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            home.get().findViewById(R.id.layoutTab1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Each round expects a ReactRootView as the first child of the rn_content container,
            // so the page must be rebuilt every time tab 1 returns.
            ViewGroup content = home.get().rnFragment.getView().findViewById(com.ixrovo.reactnative.R.id.rn_content);
            assertTrue(content.getChildAt(0) instanceof ReactRootView);
        }
    }

    /**
     * Depth-first search that returns the view itself if it is a WebView, else the first match
     * among its descendants, else null; a null view also gives null.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aRunningLinkOpensTheSportTabAndATapOpensAnother() {
        Application app = RuntimeEnvironment.getApplication();
        AppGateway.connect(app);
        AppGateway.login(app, "13800000031");
        // a running link (from a page or a push) opens home on its sport tab
        JkSchemeUtil.resolveScheme(app, null, "gofit://sport/running");
        Intent open = shadowOf(app).getNextStartedActivity();
        // The intent produced by resolveScheme is handed to the home, so it starts on the page
        // that the link selects.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = home.findViewById(R.id.vp_home);
        // Five pages, with sport at index 2; tapping layoutTab5 moves to index 4, the last page.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        home.findViewById(R.id.layoutTab5).performClick();
        assertEquals(4, pager.getCurrentItem());
        StringBuilder pages = new StringBuilder();
        // Gathers the simple class names of every fragment the manager holds, so both the sport
        // and user-center fragments must have been created by now.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            pages.append(f.getClass().getSimpleName()).append(' ');
        }
        assertEquals(true, pages.toString().contains(SportFragment.class.getSimpleName()));
        assertEquals(true, pages.toString().contains(UsercenterFragment.class.getSimpleName()));
    }
}
