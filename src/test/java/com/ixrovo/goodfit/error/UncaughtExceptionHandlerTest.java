/*
 * Drives the app's uncaught-exception handler under Robolectric and checks both of its results:
 * exactly one crash log, containing the exception message, stored through the stub gateway, and a
 * started BugReportActivity whose exception info view is visible. The handler is run on a worker
 * thread while a temporary SecurityManager turns any exit into an exception. That manager is put
 * back in a finally block before the assertions read the gateway and follow the started intent
 * into the crash screen.
 */
package com.ixrovo.goodfit.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.ixrovo.iwear.R;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.ixrovo.stub.gateway.ShellMethods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class UncaughtExceptionHandlerTest {

    @Test
    public void aCrashIsReportedAndTheCrashScreenOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Gateway g = AppGateway.connect(app);
        // the handler ends the process when done: keep this test's JVM alive
        SecurityManager before = System.getSecurityManager();
        // Every other permission check passes, so only the exit check behaves differently while
        // this manager is installed.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                // The exit becomes an exception that unwinds the worker thread, so the JVM and the
                // assertions after the join keep running.
                throw new SecurityException("exit " + status);
            }
        });
        // The catch swallows only the exit exception, so the worker ends normally once the handler
        // has done its work.
        Thread worker = new Thread(() -> {
            try {
                new UncaughtExceptionHandler(app).uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
            } catch (SecurityException exited) {
                // the process would end here
            }
        });
        try {
            worker.start();
            // Waits at most 15 seconds; if the handler is still running then, the assertions see
            // only what it has finished.
            worker.join(15000);
        } finally {
            // Restored in finally, so a failed start or join never leaves later tests with a
            // manager that blocks every exit.
            System.setSecurityManager(before);
        }

        // Exactly one log is expected, so a handler that reported the crash twice fails here.
        assertEquals(1, ShellMethods.crashLogs(g).size());
        assertTrue(ShellMethods.crashLogs(g).get(0).contains("boom"));
        Intent crash = shadowOf(app).getNextStartedActivity();
        assertEquals(BugReportActivity.class.getName(), crash.getComponent().getClassName());
        BugReportActivity screen = Robolectric.buildActivity(BugReportActivity.class, crash).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.exception_info).getVisibility());
    }
}
