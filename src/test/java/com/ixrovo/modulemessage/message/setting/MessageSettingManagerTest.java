/*
 * Checks MessageSettingManager against the stub gateway's push switches. A group with one switch
 * covering two push actions is added, the settings are queried, the switch is turned off and the
 * query is repeated. The manager's network calls go through the NetworkServiceImp injected into
 * ServiceManager. Each callback's result lands in a shared answers list, which waitFor watches
 * while draining the main looper. A switch code the gateway lacks ends in onFailed with the
 * gateway's unknown-switch code.
 */
package com.ixrovo.modulemessage.message.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixrovo.goodfit.run.moduleservice.serviceimp.NetworkServiceImp;
import com.ixrovo.healthmodulebridge.ServiceManager;
import com.ixrovo.healthmodulebridge.ServiceProvider;
import com.ixrovo.healthmodulebridge.service.NetworkService;
import com.ixrovo.modulemessage.message.IRequestResult;
import com.ixrovo.modulemessage.message.entity.ApiARCHERYNotificationConfig;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.ixrovo.stub.gateway.ImMethods;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Turning a push switch off reaches the gateway and the phone: the switch and the push actions it
 * covers read off, and a switch the gateway does not have fails.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageSettingManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One group per test, added to the gateway's list during the test and removed after it.
     */
    private final ImMethods.SwitchGroup group = new ImMethods.SwitchGroup();
    private Gateway g;

    /** The gateway serves the whole run: the group goes, so the next test's switches are its own. */
    @After
    public void removeGroup() {
        ImMethods.switchGroups(g).remove(group);
    }

    @Test
    public void switchOffReachesGatewayAndPhone() throws Exception {
        g = AppGateway.connect(app);
        AppGateway.login(app, "13900000077");
        // The manager reaches the network through the service provider, so a provider giving the
        // app's network service must be in place before the first query.
        ServiceManager.get().injectServiceProvider(new ServiceProvider() {
            @Override
            public NetworkService getNetworkService() {
                return new NetworkServiceImp();
            }
        });
        group.groupID = 1;
        group.groupName = "Health plan";
        ImMethods.SwitchItem item = new ImMethods.SwitchItem();
        item.code = "plan_remind";
        item.name = "Plan reminders";
        // The switch covers actions 9997 and 9998, written as one comma-separated string.
        item.actions = "9997,9998";
        group.items.add(item);
        ImMethods.switchGroups(g).add(group);

        List<Object> answers = new ArrayList<>();
        MessageSettingManager.queryNotificationSetting(result(answers));
        waitFor(() -> answers.size() == 1);
        // Before any change the switch reads on.
        assertTrue(MessageSettingManager.querySwitchStatus("plan_remind"));

        MessageSettingManager.setPushConfig("plan_remind", false, result(answers));
        waitFor(() -> answers.size() == 2);
        // A successful change answers TRUE.
        assertEquals(Boolean.TRUE, answers.get(1));
        MessageSettingManager.queryNotificationSetting(result(answers));
        waitFor(() -> answers.size() == 3);
        // With the switch off, both of its actions are refused, split out of the comma list.
        assertEquals(java.util.Arrays.asList("9997", "9998"), ((ApiARCHERYNotificationConfig) answers.get(2)).actionsRefused);
        assertFalse(MessageSettingManager.querySwitchStatus("plan_remind"));
        assertFalse(MessageSettingManager.queryActionStatus("9998"));
        // An action that no switch covers still reads allowed.
        assertTrue(MessageSettingManager.queryActionStatus("9999"));

        MessageSettingManager.setPushConfig("no_such_switch", false, result(answers));
        waitFor(() -> answers.size() == 4);
        // An unknown code reaches onFailed, and its error code is recorded after the failed
        // prefix.
        assertEquals("failed:" + ImMethods.UNKNOWN_SWITCH, answers.get(3));
    }

    private static IRequestResult result(List<Object> answers) {
        // Callbacks may run on another thread, so they add through a synchronized view of the same
        // list that waitFor reads.
        List<Object> sync = Collections.synchronizedList(answers);
        return new IRequestResult() {
            public void onSuccess(Object result) {
                sync.add(result);
            }

            public void onFailed(int errorCode) {
                sync.add("failed:" + errorCode);
            }
        };
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after fifteen seconds, polling every 50 ms and running queued main-looper tasks
        // between checks.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }
}
