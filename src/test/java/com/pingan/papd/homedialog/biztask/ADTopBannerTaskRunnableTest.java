/*
 * Runs ADTopBannerTaskRunnable as a task in the home start-up queue and waits until it opens the
 * top banner screen for an ad placed on slot "SP005" in the gateway stub. The manager must have
 * its receiver registered and its queue started before tasks are added. The runnable is handed to
 * a separate executor, so the test polls and idles the main looper to collect the started
 * activity. The finally block closes the queue, unregisters the receiver and resets the slot,
 * because the manager is a singleton and the stub gateway is shared by later tests.
 */
package com.pingan.papd.homedialog.biztask;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.ixrovo.goodfit.home.appupdate.StartupTask;
import com.ixrovo.stub.gateway.AdshareMethods;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.pingan.papd.health.advertisement.TopBannerActivity;
import com.pingan.papd.homedialog.AppHomeStartupManage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class ADTopBannerTaskRunnableTest {

    @Test
    public void theStartupTaskAsksItsSlotForTheTopBannerAndOpensIt() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        Gateway gateway = AppGateway.connect(app);
        AdshareMethods.Ad ad = new AdshareMethods.Ad();
        ad.imageUrl = "http://127.0.0.1:1/top.png";
        ad.keyword = "医疗";
        AdshareMethods.placeAd(gateway, "SP005", ad);
        AdshareMethods.Booth booth = new AdshareMethods.Booth();
        // The booth style and the value passed to the runnable are both 16; the test relies on
        // them matching so the slot is served.
        booth.style = 16;
        AdshareMethods.setBooth(gateway, "SP005", booth);
        // A single background thread stands in for the work the start-up task hands off the main
        // thread.
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        AppHomeStartupManage manage = AppHomeStartupManage.getInstance();
        manage.registerReceiver(app);
        manage.startQueue();
        try {
            manage.addTask(new StartupTask() {
                @Override public void execute() {
                    executor.execute(new ADTopBannerTaskRunnable(ADTopBannerTask.getInstance(app), 16));
                }
                @Override public void release() { }
                @Override public String getTaskName() { return "ADTopBannerTask"; }
            });

            Intent banner = null;
            // Waits at most 500 rounds of 10 ms, about five seconds, idling the main looper each
            // time so the activity start posted from the background thread is carried out.
            for (int i = 0; i < 500 && banner == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                banner = shadowOf(app).getNextStartedActivity();
            }
            assertEquals(TopBannerActivity.class.getName(), banner.getComponent().getClassName());
            // The banner intent must carry the slot's code, so the screen knows which booth it was
            // opened for.
            assertEquals("SP005", banner.getStringExtra("boothCode"));
        } finally {
            // shutdownNow interrupts the runnable if it is still running, so it cannot start
            // activities in a later test.
            executor.shutdownNow();
            // The close broadcast makes the shared manager drop its queue; idling the looper
            // delivers it before the receiver is removed.
            LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("receiver_startup_action_close_manager"));
            shadowOf(Looper.getMainLooper()).idle();
            manage.unregisterReceiver();
            AdshareMethods.clearBooth(gateway, "SP005");
            // Clears the slot and then puts back an empty booth, so later tests find "SP005"
            // without this ad or style.
            AdshareMethods.setBooth(gateway, "SP005", new AdshareMethods.Booth());
        }
    }
}
