/*
 * Checks ServiceManager's service lookup. With the app's gateway connected, getNetworkService
 * returns an implementation other than NetworkService.DEFAULT. An injected ServiceProvider
 * replaces only the services it overrides, the rest stay at their DEFAULT instances, and injecting
 * null restores the defaults. The network test sends two requests and waits for both callbacks,
 * matching them by code because they may answer in either order.
 */
package com.ixrovo.healthmodulebridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.util.Pair;

import com.ixrovo.healthmodulebridge.service.LocationService;
import com.ixrovo.healthmodulebridge.service.NetworkService;
import com.ixrovo.healthmodulebridge.service.SchemeService;
import com.ixrovo.pajkenvirenment.parseconfig.entity.SystemConfigInfoArrayResp;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.CoreMethods;
import com.ixrovo.stub.gateway.Gateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServiceManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theAppsNetworkServiceCallsTheGatewayForAModule() throws Exception {
        Gateway g = AppGateway.connect(context);
        // A moduleSwitch config entry is stored in the gateway under domain "7". The request below
        // asks for that domain, so the first configKey in its answer must be moduleSwitch.
        CoreMethods.putConfig(g, "7", "moduleSwitch", "ON", "1");
        NetworkService network = ServiceManager.get().getNetworkService();
        assertNotSame(NetworkService.DEFAULT, network);

        List<Object[]> answers = new ArrayList<>();
        // Each callback records ok, data and code into answers; msg is not kept.
        network.sendRequest(context, "sims.getNewSystemConfig", Collections.singletonMap("domain", "7"), 0,
                SystemConfigInfoArrayResp.class, (ok, data, code, msg) -> answers.add(new Object[]{ok, data, code}));
        network.sendRequest(context, "no.suchMethod", null, 0, SystemConfigInfoArrayResp.class,
                (ok, data, code, msg) -> answers.add(new Object[]{ok, data, code}));
        // Polls up to 250 times, 20 ms apart (about 5 s in all), and runs the main looper each
        // round so callbacks posted there can run. The loop stops as soon as both answers are in.
        for (int i = 0; i < 250 && answers.size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, answers.size());
        // The answers are told apart by code, not by order. The one with code 0 is the config
        // answer; the other belongs to the unknown method and must fail with -120.
        Object[] config = answers.get(0)[2].equals(0) ? answers.get(0) : answers.get(1);
        Object[] unknown = config == answers.get(0) ? answers.get(1) : answers.get(0);
        assertTrue((Boolean) config[0]);
        assertEquals("moduleSwitch", ((SystemConfigInfoArrayResp) config[1]).value.get(0).configKey);
        assertFalse((Boolean) unknown[0]);
        assertEquals(-120, unknown[2]);
    }

    @Test
    public void aProviderServesWhatItOverridesAndTheRestStayDefault() {
        // The provider's location service returns a fixed pair. Reading 31.2 back through
        // ServiceManager shows that the lookup reached it.
        LocationService here = c -> Pair.create(121.5, 31.2);
        ServiceManager.get().injectServiceProvider(new ServiceProvider() {
            @Override
            public LocationService getLocationService() {
                return here;
            }
        });
        assertEquals(Double.valueOf(31.2), ServiceManager.get().getLocationService().getGlobalPosition(context).second);
        // The anonymous provider does not override getSchemeService, so the default instance is
        // still returned.
        assertSame(SchemeService.DEFAULT, ServiceManager.get().getSchemeService());
        // Passing null removes the injected provider, after which the network service comes back
        // as NetworkService.DEFAULT.
        ServiceManager.get().injectServiceProvider(null);
        assertSame(NetworkService.DEFAULT, ServiceManager.get().getNetworkService());
    }
}
