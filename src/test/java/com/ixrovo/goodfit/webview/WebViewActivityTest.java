package com.ixrovo.goodfit.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.ixrovo.goodfit.scheme.utils.JkSchemeUtil;
import com.ixrovo.iwear.R;
import com.ixrovo.stub.gateway.AppGateway;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void aWebLinkOpensThePageAndItsJsCallIsAnswered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppGateway.connect(app);
        AppGateway.login(app, "13800000061");
        // Robolectric's WebView fetches nothing: the page's address only has to be one the app trusts
        String page = "https://alpha.example/app/index.html";
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        JkSchemeUtil.resolveScheme(from, null, page);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivityWithStandardLaunch.class.getName(), open.getComponent().getClassName());

        WebViewActivity web = Robolectric.buildActivity(WebViewActivityWithStandardLaunch.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        WebView view = web.findViewById(R.id.hybrid_web_view);
        assertEquals(page, shadowOf(view).getLastLoadedUrl());

        // the page's script asks for the app's version through the hybrid link
        String call = "gofit://hybrid?content=" + URLEncoder.encode("{\"action\":8,\"type\":4,\"callBackId\":\"cb1\"}", "UTF-8");
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, call));
        shadowOf(Looper.getMainLooper()).idle();
        String answer = shadowOf(view).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:pajkCallBackMessage(cb1,{"));
        JSONObject version = new JSONObject(answer.substring(answer.indexOf('{'), answer.lastIndexOf('}') + 1));
        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode, version.getInt("versionCode"));
    }
}
