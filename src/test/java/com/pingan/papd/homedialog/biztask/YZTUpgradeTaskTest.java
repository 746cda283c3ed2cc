/*
 * Checks that a YZTUpgradeTask whose upgrade query returns a not-yet-upgraded account opens
 * YZTUpgradeMainActivity and clears the start-up queue. Two tasks are queued on the singleton
 * AppHomeStartupManage: the upgrade task, which routes the query result through
 * YZTUpgradeTaskResultCallback, and a logging task behind it. The log shows the later task was
 * released without running. As in the banner test, the queue is started before tasks are added and
 * closed in finally.
 */
package com.pingan.papd.homedialog.biztask;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.ixrovo.goodfit.home.appupdate.StartupTask;
import com.pingan.papd.homedialog.AppHomeStartupManage;
import com.pingan.papd.ui.activities.login.yzt.YZTUpgradeMainActivity;
import com.pingan.papd.ui.activities.login.yzt.YZTUpgradeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YZTUpgradeTaskTest {

    @Test
    public void anAccountNotYetUpgradedOpensTheMergeScreenAndClearsTheStartupQueue() {
        final Application app = RuntimeEnvironment.getApplication();
        // Records which tasks ran or were released, in order, so one string comparison shows what
        // the queue did.
        final List<String> log = new ArrayList<>();
        AppHomeStartupManage manage = AppHomeStartupManage.getInstance();
        manage.registerReceiver(app);
        manage.startQueue();
        try {
            manage.addTask(new StartupTask() {
                @Override public void execute() {
                    YZTUpgradeManager.queryUpgradeResult(app,
                            new YZTUpgradeTaskResultCallback(new YZTUpgradeTask(app))::onResult);
                }
                // Logs release, so the test can tell whether the upgrade task itself was released
                // or only the tasks behind it.
                @Override public void release() { log.add("release YZTUpgradeTask"); }
                @Override public String getTaskName() { return "YZTUpgradeTask"; }
            });
            manage.addTask(new StartupTask() {
                @Override public void execute() { log.add("run Next"); }
                @Override public void release() { log.add("release Next"); }
                @Override public String getTaskName() { return "Next"; }
            });
            // Runs everything posted to the main looper, which covers the queue, the query result
            // and the callback.
            shadowOf(Looper.getMainLooper()).idle();

            // Only "release Next" is expected. The task behind the upgrade task never ran and was
            // released when the queue was cleared, and the upgrade task itself was not released.
            assertEquals("[release Next]", log.toString());
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(YZTUpgradeMainActivity.class.getName(), started.getComponent().getClassName());
        } finally {
            // Closes the shared manager's queue and unregisters its receiver, even if an assertion
            // failed, so later tests start with an empty queue.
            LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("receiver_startup_action_close_manager"));
            shadowOf(Looper.getMainLooper()).idle();
            manage.unregisterReceiver();
        }
    }
}
