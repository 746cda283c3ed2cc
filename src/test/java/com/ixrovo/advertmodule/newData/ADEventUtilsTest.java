/*
 * Checks the impression and click monitor URLs of an MP029 image ad end to end. A local HttpServer
 * records each request path, and the ad is placed on the gateway with monitor URLs pointing at
 * that server. AdsImageView is then loaded, shown and touched. setUp starts the server and
 * tearDown stops it and clears the injected service provider.
 */
package com.ixrovo.advertmodule.newData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.ixrovo.advertmodule.AdTestServices;
import com.ixrovo.advertmodule.R;
import com.ixrovo.advertmodule.newData.image.AdsImageView;
import com.ixrovo.advertmodule.util.ADUtils;
import com.ixrovo.healthmodulebridge.ServiceManager;
import com.ixrovo.stub.gateway.AdshareMethods;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ADEventUtilsTest {

    private HttpServer monitor;
    private final List<String> hits = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which the test reads back from getAddress().
        monitor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        monitor.createContext("/", exchange -> {
            hits.add(exchange.getRequestURI().toString());
            // Status 204 with length -1 sends no body, and close() ends the exchange so the
            // request completes.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        monitor.start();
    }

    @After
    public void tearDown() {
        monitor.stop(0);
        ServiceManager.get().injectServiceProvider(null);
    }

    /** The ad buyer's monitors get the show and the click, with the touch point filled in and no touch sent as -999. */
    @Test
    public void dspMonitorsGetShowAndClickWithTouchPoints() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Gateway gateway = AppGateway.connect(activity);
        AdTestServices.install();
        String base = "http://127.0.0.1:" + monitor.getAddress().getPort();
        AdshareMethods.clearBooth(gateway, "MP029");
        AdshareMethods.Ad ad = new AdshareMethods.Ad();
        ad.title = "monitored";
        ad.imageUrl = "https://img.example/m.png";
        ad.landingPage = "pajk://global_h5?url=m";
        ad.dspVendor = 20003;
        // Both placeholders sit in the monitor URLs so the assertions can see what the ad code
        // substitutes for them.
        ad.impUrls = Collections.singletonList(base + "/imp?dx=_PAJKDX_");
        ad.clickUrls = Collections.singletonList(base + "/clk?dx=_PAJKDX_&uy=_PAJKUY_");
        AdshareMethods.placeAd(gateway, "MP029", ad);

        AdsImageView view = ADUtils.getImageView(activity, "MP029");
        activity.setContentView(view);
        view.startLoading();
        // The show is only triggered once getItemFrame() is non-null, that is, once the creative
        // has arrived.
        AdTestServices.await(() -> view.getItemFrame() != null);
        view.imageShowEvent();
        AdTestServices.await(() -> hits.size() == 1);
        // No touch has happened yet, so the dx placeholder becomes -999.
        assertEquals("/imp?dx=-999", hits.get(0));

        long t = SystemClock.uptimeMillis();
        // Down is at (10,20) and up at (12,24) 50 ms later. The click URL takes x from the down
        // event and y from the up event, giving dx=10.0 and uy=24.0.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 12, 24, 0));
        // The touch events supply the points; the click itself is fired on ads_image_rl.
        view.findViewById(R.id.ads_image_rl).performClick();
        AdTestServices.await(() -> hits.size() == 2);
        assertEquals(2, hits.size());
        // Only the start of the path is fixed, and anything after the uy value is not checked.
        assertTrue(hits.get(1), hits.get(1).startsWith("/clk?dx=10.0&uy=24.0"));
    }
}
