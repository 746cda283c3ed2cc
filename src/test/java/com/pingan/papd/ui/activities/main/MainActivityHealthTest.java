/*
 * Drives the health home screen in two ways. The first test connects and logs in through
 * AppGateway, starts PhoneHost and a local MaamServer as the container's config server, and waits
 * until the container frame is the last child of the home content, its one banner has shown and
 * every plugin has a picture. It then taps a plugin that needs no login and checks the web page it
 * starts. The second test uses no server and checks the tab bar's style lock and its alpha fade.
 * The home controller, the server and the container's singletons are shared state, which tearDown
 * resets only when the first test has set them.
 */
package com.pingan.papd.ui.activities.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ixrovo.iwear.R;
import com.ixrovo.modulebasic.home.MainPageManager;
import com.ixrovo.stub.anydoor.MaamServer;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.host.PhoneHost;
import com.ixrovo.support.util.SharedPreferenceUtil;
import com.pingan.anydoor.anydoormain.PAAnydoor;
import com.pingan.anydoor.anydoorui.nativeui.AnydoorView;
import com.pingan.anydoor.anydoorui.nativeui.frame.plugin.PluginItemView;
import com.pingan.anydoor.anydoorui.nativeui.maskview.BannerView;
import com.pingan.anydoor.hybird.activity.CacheableWebViewActivity;
import com.pingan.anydoor.library.http.config.ServerAddress;
import com.pingan.anydoor.sdk.PAAnydoorLocationManager;
import com.pingan.anydoor.sdk.common.utils.ClickTimeSpanUtil;
import com.pingan.anydoor.sdk.module.plugin.ADPluginManager;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;
import com.pingan.anydoor.anydoorui.nativeui.AnydoorViewTest;
import com.pingan.papd.anydoor.PAJKAnydoor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The health home is the current home; its page sets the tab bar's style (kept until the page
 * unlocks it) and fades the tab bar while its pull-down header shows.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityHealthTest {
    /**
     * The config server started by the first test. It is stopped in tearDown.
     */
    private MaamServer maam;
    /**
     * Set only by the test that starts the container, so tearDown's cleanup runs only after that
     * test.
     */
    private ActivityController<MainActivityHealth> home;

    @After
    public void tearDown() {
        if (home != null) {
            // The screen is closed first. Then the container's login, location and activity state
            // and its server address are reset, so the next test starts from a fresh container.
            home.pause().stop().destroy();
            PAJKAnydoor.getInstance().logout(RuntimeEnvironment.getApplication());
            PAAnydoorLocationManager.getInstance().clear();
            PAAnydoor.getInstance().onActivityDestory();
            ServerAddress.setServer(null);
            maam.stop();
            // the plugin tap's time is kept against this test's clock, which the next test starts again
            ReflectionHelpers.setStaticField(ClickTimeSpanUtil.class, "lastClickTime", 0L);
        }
    }

    @Test
    public void homeShowsTheContainersFrameWithItsBannerAndPluginsAndAPluginOpensItsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppGateway.connect(app);
        AppGateway.login(app, "13800004421");
        PhoneHost.start(app);
        // the container is switched on; its config server has the app's banner and the plugins' pictures
        SharedPreferenceUtil.putBoolean(app, "others", "enable_rym_proxy", true);
        maam = MaamServer.start();
        // Points the container's requests at the local server instead of a real address.
        ServerAddress.setServer(maam.url());
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        MaamServer.Banner banner = new MaamServer.Banner();
        banner.bannerCode = "B1";
        banner.imgUrl = maam.putImage("b1.png", AnydoorViewTest.png());
        banner.linkUrl = "https://promo.example/b1.html";
        // The banner's window runs from one day (86,400,000 ms) before now to one day after, so it
        // is current whatever the clock reads. The times are written in the same "yyyy-MM-dd
        // HH:mm:ss" form.
        banner.startTime = f.format(new Date(System.currentTimeMillis() - 86400000L));
        banner.endTime = f.format(new Date(System.currentTimeMillis() + 86400000L));
        maam.placeBanner("YOUR_ANYDOOR_APP_ID", banner);
        // Each standard plugin's first background picture is served under the last segment of its
        // URL. For example, a URL ending in /icons/a.png is served as a.png, so every plugin
        // picture can load.
        for (PluginInfo plugin : ADPluginManager.getStandandPlugins()) {
            String picture = plugin.getBgImgs().get(0);
            maam.putImage(picture.substring(picture.lastIndexOf('/') + 1), AnydoorViewTest.png());
        }
        PAJKAnydoor.getInstance().init(app);
        PAJKAnydoor.registerHostListeners(app);

        // setup runs create, start and resume, which is when the home adds the container and it
        // begins loading.
        home = Robolectric.buildActivity(MainActivityHealth.class).setup();
        ViewGroup content = home.get().findViewById(R.id.main_home_content);
        List<BannerView> banners = new ArrayList<>();
        List<PluginItemView> plugins = new ArrayList<>();
        // the banner shows for its display time; the plugins' pictures load meanwhile
        boolean bannerShown = false;
        // Runs up to 600 rounds. Each round sleeps 10 ms of real time for loading threads and
        // advances the main looper by 50 ms. The loop stops early once a banner has been seen and
        // every plugin has a picture.
        for (int i = 0; i < 600 && !(bannerShown && picturesShown(plugins)); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Both lists are cleared each round, so they hold only what the current view tree
            // shows.
            banners.clear();
            plugins.clear();
            AnydoorViewTest.collect(content, banners, plugins);
            // The |= keeps the flag once it is set, because the banner leaves the screen after its
            // display time.
            bannerShown |= banners.size() == 1;
        }
        // The container frame must sit on top, as the last child of the home content.
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof AnydoorView);
        assertTrue(bannerShown);
        assertEquals(ADPluginManager.getStandandPlugins().size(), plugins.size());
        assertTrue(picturesShown(plugins));

        PluginItemView open = null;
        // If several plugins need no login, the last one found is used. The click below needs at
        // least one.
        for (PluginItemView p : plugins) {
            if ("N".equals(((PluginInfo) p.getTag()).getNeedLogin())) {
                open = p;
            }
        }
        open.performClick();
        // The click is expected to start the cacheable web page right away, with the plugin's uid
        // inside its "param" extra.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertNotNull(page);
        assertEquals(CacheableWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("param").contains(((PluginInfo) open.getTag()).getPluginUid()));
    }

    /**
     * True only when the list is not empty and every plugin's image view has a drawable. An empty
     * list gives false, so the wait loop does not stop before any plugins appear.
     */
    private static boolean picturesShown(List<PluginItemView> plugins) {
        for (PluginItemView p : plugins) {
            if (p.getImageView().getDrawable() == null) {
                return false;
            }
        }
        return !plugins.isEmpty();
    }


    @Test
    public void pageSetsAndFadesTheTabBar() {
        MainActivityHealth activity = Robolectric.buildActivity(MainActivityHealth.class).setup().get();
        // Creating the activity makes "hthmain" the current business.
        assertEquals("hthmain", MainPageManager.getInstance().getCurrentBiz());
        View tabBar = activity.findViewById(R.id.main_home_tab_bar);

        activity.setTabIndex(1);
        // a second style before the bar is refreshed is not taken
        activity.setTabIndex(0);
        // Only the first style asked for is kept until the unlock. So index 1 survives, the
        // request for 0 is dropped, and the bar's background is fully transparent.
        activity.unlockAndRefresh();
        assertEquals(1, activity.getTabStyleIndex());
        assertEquals(0x00000000, ((ColorDrawable) tabBar.getBackground()).getColor());

        // The offset becomes the tab bar's alpha directly: 0.25 gives alpha 0.25, and 1 gives a
        // fully opaque bar.
        activity.applyTabOffset(0.25f);
        assertEquals(0.25f, tabBar.getAlpha(), 0.001f);
        activity.applyTabOffset(1f);
        assertEquals(1f, tabBar.getAlpha(), 0.001f);
    }
}
