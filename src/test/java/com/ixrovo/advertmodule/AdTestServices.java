/*
 * A ServiceProvider for the ad tests. install() creates one and injects it into the ServiceManager
 * singleton, after which ad code reaches a real NetworkServiceImp and two recording stubs.
 * Analysis callbacks append event ids (or "spm:" plus the spm) to events, and both scheme
 * overloads append the URL to schemes. Tests read these lists after await has pumped the main
 * looper, and must inject null in tearDown to drop the provider.
 */
package com.ixrovo.advertmodule;

import android.content.Context;
import android.os.Looper;

import com.ixrovo.goodfit.run.moduleservice.serviceimp.NetworkServiceImp;
import com.ixrovo.healthmodulebridge.ServiceManager;
import com.ixrovo.healthmodulebridge.ServiceProvider;
import com.ixrovo.healthmodulebridge.pajkinterface.SchemeExecutor;
import com.ixrovo.healthmodulebridge.service.AnalysisService;
import com.ixrovo.healthmodulebridge.service.NetworkService;
import com.ixrovo.healthmodulebridge.service.SchemeService;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The module services as the ad tests see them: the app's own network service to the gateway, and
 * analysis and scheme services that note what the ad code reports and opens.
 */
public final class AdTestServices extends ServiceProvider {
    /**
     * Copy-on-write lists let the test thread read or stream them while callbacks append, without
     * a ConcurrentModificationException; entries keep call order.
     */
    public final List<String> events = new CopyOnWriteArrayList<>();
    public final List<String> schemes = new CopyOnWriteArrayList<>();

    public static AdTestServices install() {
        AdTestServices services = new AdTestServices();
        // Each install replaces whichever provider was injected before, and a new instance means
        // empty lists for every test.
        ServiceManager.get().injectServiceProvider(services);
        return services;
    }

    @Override
    public NetworkService getNetworkService() {
        return new NetworkServiceImp();
    }

    @Override
    public AnalysisService getAnalysisService() {
        // A new anonymous service is built per call, but all of them share this instance's events
        // list; page resume and pause are not recorded.
        return new AnalysisService() {
            public void onEventMap(Context c, String id, String label, Map<String, Object> p) {
                events.add(id);
            }

            public void onEventMapSpm(Context c, String id, String label, Map<String, Object> p, String spm) {
                // Spm events carry an "spm:" prefix, so tests that keep only ids starting with
                // Native_ do not count them.
                events.add("spm:" + spm);
            }

            public void onExposureBatchEvent(String id, String label, Map<String, Object> p, String spm) {
                events.add("spm:" + spm);
            }

            public void onRealTimeEventMap(Context c, String id, Map<String, Object> p) {
                events.add(id);
            }

            public void onPageResume(Context c, String pageId) {
            }

            public void onPagePause(Context c, String pageId) {
            }
        };
    }

    @Override
    public SchemeService getSchemeService() {
        return new SchemeService() {
            public void operateScheme(Context c, String url) {
                schemes.add(url);
            }

            // The executor is never called back, so code waiting on a scheme answer gets none from
            // this stub.
            public void operateScheme(Context c, SchemeExecutor executor, String url) {
                schemes.add(url);
            }
        };
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // The deadline is 10000 ms of wall time. Each pass idles the main looper so posted
        // callbacks run, then sleeps 20 ms before checking again.
        long end = System.currentTimeMillis() + 10000;
        // If the deadline passes first, await simply returns, and the caller's next assertion
        // reports the failure.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A final idle runs any callbacks posted by the work that just satisfied the condition.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
