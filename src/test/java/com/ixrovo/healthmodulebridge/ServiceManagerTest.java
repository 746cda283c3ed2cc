package com.ixrovo.healthmodulebridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.util.Pair;

import com.ixrovo.healthmodulebridge.service.LocationService;
import com.ixrovo.healthmodulebridge.service.NetworkService;
import com.ixrovo.healthmodulebridge.service.SchemeService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ServiceManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        ServiceManager.get().injectServiceProvider(null);
    }

    @Test
    public void aRegisteredProviderHandsOutItsServicesAndTheRestStayDefault() {
        LocationService here = c -> Pair.create(121.5, 31.2);
        ServiceManager.get().injectServiceProvider(new ServiceProvider() {
            @Override
            public LocationService getLocationService() {
                return here;
            }
        });
        assertEquals(Double.valueOf(31.2), ServiceManager.get().getLocationService().getGlobalPosition(context).second);
        assertSame(SchemeService.DEFAULT, ServiceManager.get().getSchemeService());
    }

    @Test
    public void withoutAProviderACallFailsToItsListener() {
        assertSame(NetworkService.DEFAULT, ServiceManager.get().getNetworkService());
        AtomicReference<Boolean> success = new AtomicReference<>();
        ServiceManager.get().getNetworkService().sendRequest(context, "x.y", new HashMap<>(), 0, String.class,
                (ok, data, code, msg) -> success.set(ok));
        assertFalse(success.get());
        assertNull(ServiceManager.get().getLocationService().getGlobalPosition(context));
    }
}
