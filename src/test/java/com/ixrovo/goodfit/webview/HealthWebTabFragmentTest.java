package com.ixrovo.goodfit.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.ixrovo.reactnative.model.RnSchemeModel;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.ImMethods;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HealthWebTabFragmentTest {

    @Test
    public void theShopTabsPageGetsItsJsCallAnswered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppGateway.connect(app);
        AppGateway.login(app, "13800000091");
        WebView view = shopTabPage();
        // Robolectric's WebView only records the URL, so this shows the tab loaded the address it
        // was made with.
        assertEquals("https://alpha.example/shop/", view.getUrl());

        String call = "pajk://hybrid?content=" + URLEncoder.encode("{\"action\":8,\"type\":4,\"callBackId\":\"cb2\"}", "UTF-8");
        // A true return means the client handled the link itself instead of letting the view load
        // it.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, call));
        shadowOf(Looper.getMainLooper()).idle();
        // The reply is loaded as a javascript: URL calling pajkCallBackMessage with the callback
        // id and a JSON object.
        String answer = shadowOf(view).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:pajkCallBackMessage(cb2,{"));
        // Cuts from the first { to the last }, so the whole JSON object is parsed without the call
        // wrapped around it.
        JSONObject version = new JSONObject(answer.substring(answer.indexOf('{'), answer.lastIndexOf('}') + 1));
        // The versionCode in the reply must equal the installed package's.
        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode, version.getInt("versionCode"));
    }

    @Test
    public void theTabsPageClearsTheWebCache() throws Exception {
        WebView view = shopTabPage();

        String clear = "pajk://hybrid?content=" + URLEncoder.encode("{\"action\":8,\"type\":5,\"callBackId\":\"cb3\"}", "UTF-8");
        // This call is expected to clear the view's cache, which the shadow records.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, clear));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(view).wasClearCacheCalled());
    }

    @Test
    public void theTabsPageOpensADoctorsDetail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Doctor 2002 is placed on the gateway before the call that names it.
        ImMethods.addDoctor(AppGateway.connect(app), 2002, "Dr Li", "https://img.example/li.png");
        WebView view = shopTabPage();

        String detail = "pajk://hybrid?content=" + URLEncoder.encode("{\"action\":3,\"type\":6,\"callBackId\":\"cb4\",\"data\":{\"doctorId\":2002,\"scene\":1}}", "UTF-8");
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, detail));
        // The detail opens after background work, so this polls for up to 15 s, 50 ms at a time,
        // draining the looper until an activity starts.
        long end = System.currentTimeMillis() + 15000;
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The started screen carries an RnSchemeModel naming DoctorDetail; the doctor id is
        // compared through String.valueOf, so a number or a string both match "2002".
        RnSchemeModel model = (RnSchemeModel) started.getSerializableExtra("rn_scheme_model");
        assertEquals("DoctorDetail", model.componentname);
        assertEquals("2002", String.valueOf(model.params.get("doctorId")));
    }

    /**
     * The shop tab as HomeActivity makes it; Robolectric's WebView fetches nothing. The home pager
     * adds it off screen: a preloading tab loads its page then.
     */
    private static WebView shopTabPage() {
        HealthWebTabFragment shop = HealthWebTabFragment.newInstance("https://alpha.example/shop/", "商城", 0, true, null, "pharmacy_tab");
        shop.setPreload(true);
        shop.setUserVisibleHint(false);
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, shop).commitNow();
        // Half a second of looper time lets the preloading tab load its page before the view is
        // returned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return shop.webView;
    }
}
