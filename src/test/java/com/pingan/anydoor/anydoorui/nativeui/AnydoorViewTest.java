/*
 * Tests the Anydoor SDK's floating frame against a local MaamServer stub. Before each test the
 * stub's URL is installed in ServerAddress. showFrame stores a banner on the stub, initialises the
 * PAAnydoor singleton for one app id and lets it add its view to a plain activity, keeping the
 * view in frame. The SDK fills the frame from the server over time, so the tests alternate idling
 * the main looper with walks of the view tree until the expected views appear. The tests check
 * banners and plugins, a plugin click, the left screen's apps, a swipe after the frame is
 * re-added, and the arc's drawing.
 */
package com.pingan.anydoor.anydoorui.nativeui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ixrovo.stub.anydoor.MaamServer;
import com.pingan.anydoor.anydoormain.PAAnydoor;
import com.pingan.anydoor.anydoorui.module.banner.ADBannerManager;
import com.pingan.anydoor.anydoorui.nativeui.frame.ADFrameView;
import com.pingan.anydoor.anydoorui.nativeui.frame.centerscreen.CenterPluginView;
import com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen.PCenterScreenView;
import com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen.app.AppItemView;
import com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen.app.AppView;
import com.pingan.anydoor.anydoorui.nativeui.frame.plugin.PluginItemView;
import com.pingan.anydoor.anydoorui.nativeui.maskview.ArcView;
import com.pingan.anydoor.anydoorui.nativeui.maskview.BannerView;
import com.pingan.anydoor.hybird.activity.CacheableWebViewActivity;
import com.pingan.anydoor.library.http.config.ServerAddress;
import com.pingan.anydoor.rymlogin.sdk.model.YztLoginSdkBean;
import com.pingan.anydoor.sdk.AnyDoorViewConfig;
import com.pingan.anydoor.sdk.AnydoorInfo;
import com.pingan.anydoor.sdk.module.plugin.ADPluginManager;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class AnydoorViewTest {
    /**
     * The stub stores banners and apps under this id, and showFrame initialises the SDK with the
     * same id, so the SDK's requests find them.
     */
    private static final String APP_ID = "PA00200000000_01_APP";
    private MaamServer maam;
    /**
     * Set by the create callback in showFrame. Each test runs on a new instance, so it starts out
     * null.
     */
    private View frame;

    @Before
    public void start() {
        maam = MaamServer.start();
        ServerAddress.setServer(maam.url());
    }

    @After
    public void stop() {
        // Tears down the SDK singleton first, then clears the server address, and only then stops
        // the stub, so each test starts from a fresh SDK.
        PAAnydoor.getInstance().onActivityDestory();
        ServerAddress.setServer(null);
        maam.stop();
    }

    @Test
    public void frameShowsTheServersBannerOverItsPluginsAndAPluginOpensItsPage() throws Exception {
        // The banner runs from one day ago to one day from now, so it is live during the test.
        Activity activity = showFrame(banner(-1, 1));

        List<BannerView> banners = new ArrayList<BannerView>();
        List<PluginItemView> plugins = new ArrayList<PluginItemView>();
        // Up to 200 passes of about 50 ms each. The lists are cleared every pass so views are not
        // counted twice, and the loop ends once both kinds have appeared.
        for (int i = 0; i < 200 && (banners.isEmpty() || plugins.isEmpty()); i++) {
            idle();
            banners.clear();
            plugins.clear();
            collect((ViewGroup) frame, banners, plugins);
        }
        assertEquals(1, banners.size());
        assertEquals(ADPluginManager.getStandandPlugins().size(), plugins.size());

        PluginItemView item = null;
        for (PluginItemView p : plugins) {
            // Each plugin view carries its PluginInfo as a tag. The last one whose needLogin is
            // "N" is kept. If none matches, item stays null and the getTag call below throws.
            if ("N".equals(((PluginInfo) p.getTag()).getNeedLogin())) {
                item = p;
            }
        }
        PluginInfo plugin = (PluginInfo) item.getTag();
        item.performClick();
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(CacheableWebViewActivity.class.getName(), opened.getComponent().getClassName());
        // The started page's param extra must carry the clicked plugin's uid.
        assertTrue(opened.getStringExtra("param").contains(plugin.getPluginUid()));
    }

    @Test
    public void leftScreenListsTheServersApps() throws Exception {
        List<MaamServer.App> apps = new ArrayList<MaamServer.App>();
        // Builds two apps, APP1 and APP2, with display indexes 1 and 2.
        for (int i = 1; i <= 2; i++) {
            MaamServer.App app = new MaamServer.App();
            app.appId = "APP" + i;
            app.appName = "应用" + i;
            app.androidPkg = "com.example.app" + i;
            app.frontDisplayIndex = String.valueOf(i);
            apps.add(app);
        }
        // Stored before showFrame so the SDK's first fetch already sees both apps.
        maam.placeApps(APP_ID, apps);
        showFrame(banner(-1, 1));

        AppView appView = null;
        // Keeps searching until an AppView exists and holds both items, since it may appear before
        // its children do.
        for (int i = 0; i < 200 && (appView == null || appView.getChildCount() < 2); i++) {
            idle();
            appView = find((ViewGroup) frame, AppView.class);
        }
        assertEquals(2, appView.getChildCount());
        assertEquals("应用2", ((AppItemView) appView.getChildAt(1)).getAppInfo().appName);
    }

    @Test
    public void framePutBackInItsLayoutStillTakesASwipe() throws Exception {
        // This banner's window ended two days ago, so no banner should cover the frame.
        showFrame(banner(-3, -2));
        List<PluginItemView> plugins = new ArrayList<PluginItemView>();
        for (int i = 0; i < 200 && plugins.isEmpty(); i++) {
            idle();
            collect((ViewGroup) frame, new ArrayList<BannerView>(), plugins);
        }
        // The host puts the frame in its layout again each time its home page has loaded.
        ViewGroup parent = (ViewGroup) frame.getParent();
        // Removing and re-adding the frame sends it through detach and attach again, as the host
        // does.
        parent.removeView(frame);
        parent.addView(frame);
        idle();

        // No banner covers the frame (a showing banner takes the gesture itself).
        ADBannerManager.getInstance().bannerHide();
        ADFrameView frameView = find((ViewGroup) frame, ADFrameView.class);
        CenterPluginView row = find(frameView, CenterPluginView.class);
        // The gesture starts mid-height in the plugin row at 80% of the frame's width and moves
        // 200 px left in two steps over 60 ms.
        float y = row.getTop() + row.getHeight() / 2f;
        float x = frameView.getWidth() * 0.8f;
        long t = SystemClock.uptimeMillis();
        frameView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        frameView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x - 100, y, 0));
        frameView.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x - 200, y, 0));
        frameView.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x - 200, y, 0));
        idle();

        // A positive scroll offset means the row followed the swipe to the left.
        assertTrue(row.getScrollX() > 0);
    }

    @Test
    public void arcRedDotGoesAwayWhenHidden() throws Exception {
        showFrame(banner(-1, 1));
        ArcView arc = find((ViewGroup) frame, ArcView.class);
        // The dot is shown and then hidden before drawing. The shadow canvas records draw calls,
        // so no recorded circle means the dot was not painted.
        arc.showRedDot();
        arc.hideRedDot();
        Canvas canvas = new Canvas();
        arc.draw(canvas);
        assertFalse(shadowOf(canvas).hasDrawnCircle());
    }

    @Test
    public void arcOfAFullyPulledLeftScreenIsAHalfCircleOfItsHeight() throws Exception {
        Activity activity = showFrame(banner(-1, 1));
        // A standalone left screen, measured exactly at 1080 by 1920, laid out, and then scrolled
        // by its full width to stand for a fully pulled screen.
        PCenterScreenView left = new PCenterScreenView(activity);
        left.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        left.layout(0, 0, 1080, 1920);
        left.scrollTo(1080, 0);
        ArcView arc = find(left, ArcView.class);
        Canvas canvas = new Canvas();
        arc.draw(canvas);
        // The first recorded arc's oval must be as wide as the arc view is tall, within 0.01.
        assertEquals(arc.getHeight(), shadowOf(canvas).getDrawnArc(0).oval.width(), 0.01f);
    }

    /**
     * Depth-first search in child order that returns the first match. It does not search inside a
     * matching view, and it returns null if nothing matches.
     */
    private static <T extends View> T find(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof ViewGroup) {
                T found = find((ViewGroup) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A banner shown from `fromDays` to `toDays` days from now. */
    private MaamServer.Banner banner(int fromDays, int toDays) throws Exception {
        MaamServer.Banner banner = new MaamServer.Banner();
        banner.bannerCode = "B1";
        // Stores a fresh PNG on the stub and uses the URL it returns as the banner image.
        banner.imgUrl = maam.putImage("b1.png", png());
        banner.linkUrl = "https://promo.example/b1.html";
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // 86400000 is the number of milliseconds in a day. The L keeps the multiplication in long,
        // so for example -3 yields 259200000 ms before now with no int overflow. Times are
        // formatted in the default time zone.
        banner.startTime = f.format(new Date(System.currentTimeMillis() + fromDays * 86400000L));
        banner.endTime = f.format(new Date(System.currentTimeMillis() + toDays * 86400000L));
        return banner;
    }

    /** The host starts the SDK on a device and shows the frame in its window. */
    private Activity showFrame(MaamServer.Banner banner) {
        maam.placeBanner(APP_ID, banner);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A fixed ANDROID_ID, so any read of it during initialisation gets the same value in every
        // run.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
        AnydoorInfo info = new AnydoorInfo();
        info.appId = APP_ID;
        info.environment = "stg";
        PAAnydoor.getInstance().initAnydoorInfo(activity.getApplication(), info, new YztLoginSdkBean("11013", ""));
        AnyDoorViewConfig config = new AnyDoorViewConfig();
        config.setVisible(true);
        // The frame is made visible and added into the activity's window, which puts it under a
        // parent that the re-add test can use.
        config.setAddInWindow(true);
        PAAnydoor.getInstance().createAnydoorView(activity, config, new ICreateAnydoorViewCallback() {
            @Override
            public void callback(View view) {
                frame = view;
            }
        });
        // Passes only if createAnydoorView calls back before returning. Otherwise frame is still
        // null here.
        assertTrue(frame instanceof AnydoorView);
        return activity;
    }

    private static void idle() throws InterruptedException {
        // Runs the queued main-thread tasks, then sleeps 50 ms so work on other threads, such as
        // calls to the stub, can advance before the next pass.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }

    /** Gathers the banner and plugin views under group. */
    public static void collect(ViewGroup group, List<BannerView> banners, List<PluginItemView> plugins) {
        // Unlike find, this gathers every match. It does not search inside banner or plugin views,
        // only other groups.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof BannerView) {
                banners.add((BannerView) child);
            } else if (child instanceof PluginItemView) {
                plugins.add((PluginItemView) child);
            } else if (child instanceof ViewGroup) {
                collect((ViewGroup) child, banners, plugins);
            }
        }
    }

    /** A small picture, as the config server stores one. */
    public static byte[] png() throws Exception {
        // An 8 by 4 RGB image, all black since new pixels are zero, encoded as PNG in memory.
        BufferedImage image = new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
