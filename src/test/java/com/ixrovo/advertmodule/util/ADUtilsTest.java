/*
 * Tests ADUtils click handling with a scheme service that records every URL it is asked to open.
 * For the executor overload, that service also answers with a chosen code. With a deep link
 * present, executeClickAction first opens a wrapped global_open_app scheme, and opens the landing
 * page only when the answer code is not "0". getSchemeUrl returns the landing page, fills touch
 * placeholders only for DSP vendor 20002, and gives null for an empty page.
 */
package com.ixrovo.advertmodule.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixrovo.advertmodule.newData.model.ADNewModel;
import com.ixrovo.healthmodulebridge.ServiceManager;
import com.ixrovo.healthmodulebridge.ServiceProvider;
import com.ixrovo.healthmodulebridge.pajkinterface.SchemeExecutor;
import com.ixrovo.healthmodulebridge.service.SchemeService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ADUtilsTest {

    @After
    public void tearDown() {
        ServiceManager.get().injectServiceProvider(null);
    }

    /** Opens what a scheme link names; the app answers whether it could (code "0" is yes). */
    private static List<String> installSchemes(String answerCode) {
        List<String> opened = new ArrayList<>();
        ServiceManager.get().injectServiceProvider(new ServiceProvider() {
            @Override
            public SchemeService getSchemeService() {
                return new SchemeService() {
                    public void operateScheme(Context c, String url) {
                        opened.add(url);
                    }

                    public void operateScheme(Context c, SchemeExecutor executor, String url) {
                        opened.add(url);
                        try {
                            // The answer is sent back inside operateScheme itself, so the fallback
                            // is decided before executeClickAction returns and the tests need no
                            // waiting.
                            executor.pajkCallBackMessage(url, new JSONObject().put("code", answerCode), 0);
                        } catch (Exception e) {
                            // A JSON failure becomes an AssertionError, so it fails the test
                            // instead of vanishing.
                            throw new AssertionError(e);
                        }
                    }
                };
            }
        });
        return opened;
    }

    private static ADNewModel.NewEventModel click(String deeplink) {
        ADNewModel.NewEventModel model = new ADNewModel.NewEventModel(RuntimeEnvironment.getApplication(), "MP001");
        // The landing page carries the dx placeholder, so the tests can see whether touch points
        // were filled in.
        model.landingPage = "https://shop.example/p?dx=_PAJKDX_";
        model.deeplink = deeplink;
        // A downX of 12 becomes dx=12.0 once substitution applies.
        model.downX = 12;
        return model;
    }

    @Test
    public void deepLinkThatCannotOpenFallsBackToTheLandingPage() {
        List<String> opened = installSchemes("1");
        // Answer "1" means the link did not open, so two URLs are opened in order: the wrapped
        // deep link, then the unchanged landing page.
        ADUtils.executeClickAction(click("taobao://item?id=9"));
        assertEquals(2, opened.size());
        assertTrue(opened.get(0), opened.get(0).startsWith("pajk://global_open_app?content="));
        assertEquals("https://shop.example/p?dx=_PAJKDX_", opened.get(1));
    }

    @Test
    public void deepLinkThatOpensDoesNotOpenTheLandingPage() {
        List<String> opened = installSchemes("0");
        ADUtils.executeClickAction(click("taobao://item?id=9"));
        // Answer "0" means the link opened, so only the deep-link scheme is opened.
        assertEquals(1, opened.size());
    }

    @Test
    public void touchPointsFillTheLandingPageOfVendor20002Only() {
        ADNewModel.NewEventModel model = click(null);
        // Without a dspMonitor the placeholder is left as it is.
        assertEquals("https://shop.example/p?dx=_PAJKDX_", ADUtils.getSchemeUrl(model));
        model.dspMonitor = new ADNewModel.Api_ADROUTER_DSPMonitor();
        model.dspMonitor.vendor = 20002;
        // With vendor 20002 the placeholder becomes downX as a float, so 12 gives 12.0.
        assertEquals("https://shop.example/p?dx=12.0", ADUtils.getSchemeUrl(model));
        model.landingPage = "";
        // An empty landing page gives null, not an empty string.
        assertNull(ADUtils.getSchemeUrl(model));
    }
}
