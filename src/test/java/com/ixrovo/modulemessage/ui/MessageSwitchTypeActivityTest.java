/*
 * Drives the switch list screen under Robolectric against the gateway stub. The test connects and
 * logs in, injects a network service provider, and adds one group holding one switch to the
 * gateway's switch groups. It then opens the screen and waits until the list shows the group's row
 * and the switch's row. Clicking the switch's checkbox must end in a "Saved" toast, with both the
 * switch code and its action reading off in MessageSettingManager. The group field is shared with
 * the @After method, so the exact object added here is the one removed.
 */
package com.ixrovo.modulemessage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.ixrovo.goodfit.run.moduleservice.serviceimp.NetworkServiceImp;
import com.ixrovo.healthmodulebridge.ServiceManager;
import com.ixrovo.healthmodulebridge.ServiceProvider;
import com.ixrovo.healthmodulebridge.service.NetworkService;
import com.ixrovo.modulemessage.R;
import com.ixrovo.modulemessage.message.setting.MessageSettingManager;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.ixrovo.stub.gateway.ImMethods;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * The switches screen lists the user's push switches under their group, and ticking one off turns
 * it off on the gateway and on the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageSwitchTypeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built once per test instance and held in a field, because removeGroup removes it by this
     * reference.
     */
    private final ImMethods.SwitchGroup group = new ImMethods.SwitchGroup();
    /**
     * Set only inside the test; removeGroup reads it afterwards.
     */
    private Gateway g;

    /** The gateway serves the whole run: the group goes, so the next test's list is its own. */
    @After
    public void removeGroup() {
        ImMethods.switchGroups(g).remove(group);
    }

    @Test
    public void tickingASwitchOffSavesIt() throws Exception {
        g = AppGateway.connect(app);
        AppGateway.login(app, "13900000066");
        // Injected before the screen opens, so the screen's network calls go through
        // NetworkServiceImp.
        ServiceManager.get().injectServiceProvider(new ServiceProvider() {
            @Override
            public NetworkService getNetworkService() {
                return new NetworkServiceImp();
            }
        });
        group.groupID = 3;
        group.groupCode = "consult";
        group.groupName = "Doctor chats";
        ImMethods.SwitchItem item = new ImMethods.SwitchItem();
        item.code = "doctor_reply";
        item.name = "Doctor replies";
        // The action value that queryActionStatus is asked about at the end.
        item.actions = "1";
        group.items.add(item);
        ImMethods.switchGroups(g).add(group);

        MessageSwitchTypeActivity screen = Robolectric.buildActivity(MessageSwitchTypeActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_switch);
        // One group with one switch gives two adapter rows: the group's row at position 0 and the
        // switch at position 1.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // RecyclerView creates view holders only during layout, so without measure and layout
        // findViewHolderForAdapterPosition finds nothing.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        CheckBox box = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.itemSwitch);
        // The switch starts on, so the click below turns it off.
        assertTrue(box.isChecked());

        box.performClick();
        // The save answers asynchronously, and its toast marks when it is done.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertFalse(MessageSettingManager.querySwitchStatus("doctor_reply"));
        assertFalse(MessageSettingManager.queryActionStatus("1"));
    }

    /**
     * Polls every 50 ms and idles the main looper so posted callbacks run; fails with "timed out"
     * once 15 s have passed without the condition holding.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }
}
