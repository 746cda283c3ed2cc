/*
 * Checks that a WEBCAST_COLUMN_TAB click opens WebViewActivity on the live page URL from the
 * server config. A second stub gateway is filled with sample data, and its core.config store is
 * copied into the app's gateway. HomeInitManager.updateConfigFromServer then runs, and the test
 * polls until EnvWrapper holds LiveShowHomeURL. The finally block clears the copied store and
 * stops the sample gateway even when an assertion fails.
 */
package com.pingan.papd.health.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.ixrovo.goodfit.webview.WebViewActivity;
import com.ixrovo.hm.sdk.android.entity.RCShowcase;
import com.ixrovo.iwear.R;
import com.ixrovo.pajkenvirenment.EnvWrapper;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.ixrovo.stub.gateway.GatewaySample;
import com.pingan.papd.ui.activities.main.init.HomeInitManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.LinkedHashMap;

@RunWith(RobolectricTestRunner.class)
public class OperationClickManagerTest {

    @Test
    public void theLiveTabOpensTheLivePageOfTheConfig() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Gateway gateway = AppGateway.connect(app);
        // the configuration of the start's sample
        Gateway sample = Gateway.start();
        GatewaySample.fill(sample);
        // From here on, the app's gateway answers config requests with the sample's core.config
        // entries.
        gateway.putStore("core.config", sample.store("core.config", LinkedHashMap::new));
        try {
            // the home's start syncs the configuration
            HomeInitManager.updateConfigFromServer(app);
            // Waits up to 300 rounds of 10 ms. If the value never arrives, the loop just ends and
            // the URL assertion below fails.
            for (int i = 0; i < 300 && EnvWrapper.getValue("LiveShowHomeURL") == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            Activity home = Robolectric.buildActivity(Activity.class).setup().get();
            RCShowcase tab = new RCShowcase();
            tab.operation = "WEBCAST_COLUMN_TAB";
            OperationClickManager.handleFuncItemClick(home, tab);

            Intent page = shadowOf(home).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            ActivityController<WebViewActivity> web = Robolectric.buildActivity(WebViewActivity.class, page).setup();
            // Advances looper time by 300 ms so that delayed loading work in the web activity runs
            // before the URL is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            WebView view = web.get().findViewById(R.id.hybrid_web_view);
            assertEquals("https://alpha.example/live/index.html", shadowOf(view).getLastLoadedUrl());
            // The web activity is destroyed here, and only after the URL has been read.
            web.destroy();
        } finally {
            gateway.putStore("core.config", null);
            sample.stop();
        }
    }
}
