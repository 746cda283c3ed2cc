/*
 * Drives the startup queue of the AppHomeStartupManage singleton and logs each task's run and
 * release. Tasks run only after startQueue, and one at a time: the next starts after the running
 * one calls finishTask and the main looper is idled. Broadcasts with a "taskName" extra ask for
 * the next task or close the manager. setUp sends the close first because the singleton keeps its
 * queue across tests.
 */
package com.pingan.papd.homedialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.ixrovo.goodfit.home.appupdate.StartupTask;
import com.pingan.papd.homedialog.biztask.NewUserStartupTask;
import com.pingan.papd.homedialog.biztask.NewWelfareInfoTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppHomeStartupManageTest {
    private final List<String> log = new ArrayList<>();
    private Context context;
    private AppHomeStartupManage manage;

    /**
     * The queue uses getTaskName to refuse a name that already waits and to match next-task
     * broadcasts, so names must differ within a test.
     */
    private StartupTask task(final String name) {
        return new StartupTask() {
            @Override public void execute() { log.add("run " + name); }
            @Override public void release() { log.add("release " + name); }
            @Override public String getTaskName() { return name; }
        };
    }

    /**
     * After sending, the main looper is idled so the receiver has acted before the caller asserts.
     */
    private void send(String action, String taskName) {
        Intent intent = new Intent(action);
        intent.putExtra("taskName", taskName);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        manage = AppHomeStartupManage.getInstance();
        manage.registerReceiver(context);
        // Closing leaves each test with a closed, empty queue, whatever the last test left.
        send("receiver_startup_action_close_manager", null);
    }

    @Test
    public void tasksRunOneAfterAnotherAsEachFinishes() {
        manage.startQueue();
        assertTrue(manage.addTask(task("NewUserStartupTask")));
        assertTrue(manage.addTask(task("NewWelfareInfoTask")));
        // Only the first task has run; the second waits its turn.
        assertEquals("[run NewUserStartupTask]", log.toString());

        // Finishing the first task lets the second start once the looper is idled.
        NewUserStartupTask.getInstance(context).finishTask(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[run NewUserStartupTask, run NewWelfareInfoTask]", log.toString());

        NewWelfareInfoTask.getInstance(context).finishTask(false);
        shadowOf(Looper.getMainLooper()).idle();
        // the queue is empty again: a new task starts at once
        assertTrue(manage.addTask(task("C")));
        // Index 2 is the third entry, after the two earlier runs, so C ran at once.
        assertEquals("run C", log.get(2));
    }

    @Test
    public void queueRefusesWhatItsRulesDoNotAllow() {
        // Before startQueue every add is refused.
        assertFalse("closed queue", manage.addTask(task("A")));
        manage.startQueue();
        assertFalse(manage.addTask(null));
        assertTrue(manage.addTask(task("A")));
        assertTrue(manage.addTask(task("B")));
        // A second task with a waiting task's name is refused.
        assertFalse("B already waits", manage.addTask(task("B")));

        send("receiver_startup_action_exe_next", "B");   // not the running task
        // B stays queued, since only a match with the running task moves the queue on.
        assertEquals("[run A]", log.toString());

        NewUserStartupTask.getInstance(context).finishTask(true);   // asks to clear the queue
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing releases the waiting B without running it; A gets no release entry.
        assertEquals("[run A, release B]", log.toString());

        send("receiver_startup_action_close_manager", null);
        assertFalse(manage.addTask(task("D")));
        // D is refused once the manager is closed and logs nothing, so the log keeps its two
        // entries.
        assertEquals(2, log.size());
    }
}
