package com.pingan.plugin.consultim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.ixrovo.consult.im.ConsultImClient;
import com.ixrovo.goodfit.webview.WebViewActivity;
import com.ixrovo.stub.gateway.AppGateway;
import com.pingan.papd.PriDocApplication;
import com.pingan.papd.utils.ExecuteSchemeUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomServicePageManagerTest {

    @After
    public void clearTheFlag() {
        ConsultImClient.get().getConsultingStateConfig().setCustomServicePage(false);
    }

    @Test
    public void closingTheConsultWebPageClearsItsFlag() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppGateway.connect(app);
        ((PriDocApplication) app).initDeferred();

        ExecuteSchemeUtil.openConsultPage(app, "{\"url\":\"https://m.example.org/service\"}");
        assertTrue(ConsultImClient.get().getConsultingStateConfig().isCustomServicePage());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());

        Robolectric.buildActivity(WebViewActivity.class, started).setup().destroy();

        assertFalse(ConsultImClient.get().getConsultingStateConfig().isCustomServicePage());
    }
}
