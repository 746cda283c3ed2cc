/*
 * Logs a user in through AppGateway, calls StartupManager.gotoMain from a blank activity, and
 * builds MainActivityHealth from the intent that call started. It then polls the main looper and
 * the application's started services or activities. One test checks that the home start sends
 * MsgCenterService both of its actions and stores the service message queued on the gateway. The
 * other checks that a booth with a placed ad and style 16 makes the start open TopBannerActivity
 * for that booth.
 */
package com.pingan.papd.ui.activities.main.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig;
import com.ixrovo.goodfit.startup.StartupManager;
import com.ixrovo.modulemessage.message.db.MessageDatabase;
import com.ixrovo.modulemessage.message.model.UserMessage;
import com.ixrovo.stub.gateway.AdshareMethods;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.ixrovo.stub.gateway.PapduiMethods;
import com.pingan.papd.health.advertisement.TopBannerActivity;
import com.pingan.papd.msgcenter.MsgCenterService;
import com.pingan.papd.ui.activities.main.MainActivityHealth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeInitManagerTest {

    @Test
    public void theHomeOpenedAtStartRunsTheStartUpAndFetchesTheServiceMessages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Gateway gateway = AppGateway.connect(app);
        AppGateway.login(app, "13800138063");
        // Queues one service message for the logged-in user before the home opens, so the start-up
        // fetch has exactly one message to store.
        PapduiMethods.notify(gateway.user(MobileApiConfig.GetInstant().getUserId()), 1002, 501,
                "体检报告已出", "请查看", 1, "https://h5.example/report");

        Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
        StartupManager.gotoMain(splash);
        // The home is built from the intent gotoMain started, so it gets whatever extras the
        // start-up path sets.
        Robolectric.buildActivity(MainActivityHealth.class, shadowOf(splash).getNextStartedActivity()).setup();

        List<String> services = new ArrayList<>();
        List<UserMessage> messages = new ArrayList<>();
        // Up to 500 rounds of 10 ms. The loop stops once both service actions could be present and
        // at least one message is stored.
        for (int i = 0; i < 500 && (services.size() < 2 || messages.isEmpty()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            // Drains every queued service start each round, and keeps only the actions sent to
            // MsgCenterService.
            for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
                if (MsgCenterService.class.getName().equals(s.getComponent().getClassName())) {
                    services.add(s.getAction());
                }
            }
            // Re-queries the first 10 messages from offset 0 every round, replacing the previous
            // list.
            messages = MessageDatabase.getInstance().userMessageDao().queryMessages(10, 0);
        }
        assertTrue(services.contains("action_start_msg_service_every_time"));
        assertTrue(services.contains("action_start_msg_service_prepare_load_data"));
        assertEquals(1, messages.size());
        assertEquals("体检报告已出", messages.get(0).title);
    }

    @Test
    public void theHomeStartOpensTheTopBannerTheAdBoothAnswersWith() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Gateway gateway = AppGateway.connect(app);
        AppGateway.login(app, "13800138064");
        AdshareMethods.Ad ad = new AdshareMethods.Ad();
        ad.title = "春季体检";
        ad.imageUrl = "http://127.0.0.1:1/top.png";
        AdshareMethods.placeAd(gateway, "SP001", ad);
        AdshareMethods.Booth booth = new AdshareMethods.Booth();
        // This booth style, together with the ad placed above, is the setup the test expects to
        // open the top banner.
        booth.style = 16;
        AdshareMethods.setBooth(gateway, "SP001", booth);
        try {
            Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
            StartupManager.gotoMain(splash);
            Robolectric.buildActivity(MainActivityHealth.class, shadowOf(splash).getNextStartedActivity()).setup();

            Intent banner = null;
            for (int i = 0; i < 500 && banner == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                // Only a TopBannerActivity start counts. Other activities the home starts are
                // drained and skipped, and intents with no component are passed over.
                for (Intent a; banner == null && (a = shadowOf(app).getNextStartedActivity()) != null; ) {
                    if (a.getComponent() != null && TopBannerActivity.class.getName().equals(a.getComponent().getClassName())) {
                        banner = a;
                    }
                }
            }
            // If no banner opened within the rounds, banner is still null and this line fails.
            assertEquals("SP001", banner.getStringExtra("boothCode"));
        } finally {
            // The booth is cleared and reset to an empty one even when the test fails, so later
            // tests on the same gateway do not see this ad.
            AdshareMethods.clearBooth(gateway, "SP001");
            AdshareMethods.setBooth(gateway, "SP001", new AdshareMethods.Booth());
        }
    }
}
