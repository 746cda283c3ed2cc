/*
 * Checks that the page's revisit floor is filled from the gateway's data and that the loader later
 * serves the same result from its cache when the gateway gives no answer. A stub gateway is given
 * a logged-in user, a revisit record and a revisit-reminder booth on the page. The view model is
 * then refreshed and observed until the revisit shows. After that the app's address is pointed at
 * a stopped gateway.
 */
package com.pingan.papd.medical.mainpage.repo.dynapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkConfigManager;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.ixrovo.stub.gateway.MedicalMethods;
import com.ixrovo.stub.gateway.SportMethods;
import com.pingan.papd.hmp.entity.ConsultRevisitResult;
import com.pingan.papd.medical.mainpage.api.MPApiServiceImpl;
import com.pingan.papd.medical.mainpage.entity.MPRequest;
import com.pingan.papd.medical.mainpage.mapper.EntiyMapper;
import com.pingan.papd.medical.mainpage.ventity.VConsultRevisitResult;
import com.pingan.papd.medical.mainpage.ventity.MainPageData;
import com.pingan.papd.medical.mainpage.vm.MPViewModel;
import com.pingan.papd.medical.mainpage.vm.MPViewModuleImpl;
import com.pingan.papd.medical.mainpage.vm.PdViewModelFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class FurtherConsultLoaderTest {

    @Test
    public void thePageLoadsTheRevisitFloorsDataFromTheGatewayAndFallsBackToItsCache() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Connects the app to the stub gateway; the user, page booth and revisit are all seeded
        // through this handle.
        Gateway g = AppGateway.connect(app);
        AppGateway.login(app, "13800007131");
        // Clears the page's booths first, because the gateway may hold booths left by other tests.
        SportMethods.clearPage(g, "phys-consult-pd");
        MedicalMethods.addRevisit(g.userByMobile("13800007131"),
                new MedicalMethods.Revisit("Dermatology 13", "Friday 10:00", "pajk://revisit/detail?id=13"));
        // A booth whose widget class is the revisit reminder, so that the page asks for revisit
        // data.
        SportMethods.placeBooth(g, "phys-consult-pd", "revisit", "{\"widgetClassType\":\"widgetclass-revisitreminder\"}");

        // The view model comes from the app's own factory, so it is wired the way the page wires
        // it.
        MPViewModel vm = new PdViewModelFactory(app).create(MPViewModuleImpl.class);
        AtomicReference<MainPageData> shown = new AtomicReference<>();
        // observeForever needs no lifecycle owner, and each emitted page replaces the last one in
        // the reference.
        vm.getMainPageData().observeForever(shown::set);
        vm.refresh();
        // Waits until the shown page carries a revisit with the seeded department name; an earlier
        // page without one does not satisfy the check.
        assertTrue(waitFor(() -> shown.get() != null && shown.get().consultRevisitResult != null
                && "Dermatology 13".equals(shown.get().consultRevisitResult.getDeptName())));

        // the gateway's address now answers nothing: the loader gives what it cached
        Gateway down = Gateway.start();
        // Starting and at once stopping a gateway yields an address with nothing listening on it.
        down.stop();
        // Repoints the app's gateway address, so the next load cannot reach the gateway.
        JkConfigManager.getInstance().setAppId(down.url());
        try {
            // blockingFirst takes the loader's first emitted result on this thread; with no
            // gateway, that result can only come from what the first load cached.
            ConsultRevisitResult cached = FurtherConsultLoader.load(new MPApiServiceImpl(), MPRequest.newOne()).blockingFirst();
            assertEquals("Dermatology 13", EntiyMapper.map(cached, VConsultRevisitResult.class).getDeptName());
        } finally {
            // Restores the live gateway's address even when the assertion fails, since the setting
            // outlives this test.
            JkConfigManager.getInstance().setAppId(g.url());
        }
    }

    /**
     * Same polling as in the other page tests, with a fixed 10 s limit; it idles the main looper
     * so that LiveData updates posted to it are delivered.
     */
    private static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }
}
