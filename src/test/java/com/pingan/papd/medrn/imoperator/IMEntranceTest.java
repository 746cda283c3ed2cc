/*
 * Checks that the chat entry opens the consult chat screen with the doctor's details from a stub
 * gateway, and opens nothing for an unknown doctor or a choose key that is not a number. Entries
 * are made through the scheme wrapper with JSON parameters. Started activities are read from the
 * shadow application, and the main looper is idled while waiting.
 */
package com.pingan.papd.medrn.imoperator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.ixrovo.reactnative.model.RnSchemeModel;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.ixrovo.stub.gateway.ImMethods;
import com.pingan.plugin.rn.router.MedicalSchemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class IMEntranceTest {

    /**
     * The same application for all tests, so each started intent is read from its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aChatEntryOpensTheConsultChatWithTheGatewaysDoctor() throws Exception {
        Gateway g = AppGateway.connect(app);
        // Registers doctor 2002 with a name and avatar that the chat screen's parameters must
        // carry.
        ImMethods.addDoctor(g, 2002, "Dr Li", "https://img.example/li.png");

        MedicalSchemeWrapper.openIMEntrance(app, "{\"doctorId\":2002,\"requestId\":\"r1\"}");
        // The doctor is looked up before the screen starts, so the test waits for the start rather
        // than checking at once.
        Intent started = waitForStart();
        // The screen is started with a serialized model that names the chat plugin, its component
        // and the doctor's parameters.
        RnSchemeModel model = (RnSchemeModel) started.getSerializableExtra("rn_scheme_model");
        assertEquals("RN_Common_Medical_ConsultIM", model.pluginid);
        assertEquals("ConsultIM", model.componentname);
        Bundle params = model.params;
        // String.valueOf compares the id whether it is stored as a number or as a string.
        assertEquals("2002", String.valueOf(params.get("doctorId")));
        assertEquals("Dr Li", params.getString("doctorName"));
        assertEquals("https://img.example/li.png", params.getString("doctorAvatar"));

        // a doctor the gateway does not know opens nothing
        MedicalSchemeWrapper.openIMEntrance(app, "{\"doctorId\":3003}");
        // There is no event to wait for when nothing opens, so a fixed 1 s pause and one idle of
        // the looper stand in before checking that no start was queued.
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aChooseKeyThatIsNoNumberOpensNothing() throws Exception {
        AppGateway.connect(app);

        // "dept-12" does not parse as a number, and nothing may start.
        MedicalSchemeWrapper.openIMEntrance(app, "{\"chooseKey\":\"dept-12\"}");
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Waits up to 15 s for a started activity, idling the main looper between checks, and fails
     * with "timed out" when the limit passes; it takes the intent off the queue.
     */
    private Intent waitForStart() throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return started;
    }
}
