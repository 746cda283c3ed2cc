/*
 * Tests CardDescriptionDetailActivity: it loads the page URL passed in the intent into its
 * WebView, and its buy button opens the card shop address read from the environment config. shop
 * writes that address under the CardShop key, and the After hook writes null so later tests see no
 * shop.
 */
package com.pingan.papd.health.other;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.ixrovo.goodfit.scheme.model.SchemeItem;
import com.ixrovo.iwear.R;
import com.ixrovo.pajkenvirenment.EnvWrapper;
import com.ixrovo.pajkenvirenment.parseconfig.entity.ConfigEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CardDescriptionDetailActivityTest {

    @After
    public void forgetTheShop() {
        shop(null);
    }

    /** The card's page is loaded over https; "buy" opens the configured card shop. */
    @Test
    public void showsTheCardPageAndBuyOpensTheShop() {
        shop("https://h5.service.example/cardshop");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardDescriptionDetailActivity.class)
                .putExtra("key_data_url", "http://cards.example/plan.html");
        CardDescriptionDetailActivity screen = Robolectric.buildActivity(CardDescriptionDetailActivity.class, intent).setup().get();
        // Lets 300 ms of main-looper tasks run before the WebView is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        assertEquals("https://cards.example/plan.html", shadowOf((WebView) screen.findViewById(R.id.smcd_detail_view)).getLastLoadedUrl());
        screen.findViewById(R.id.smcd_aciotn_buy).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        // The started intent carries a SchemeItem whose content is the configured shop address.
        assertEquals("https://h5.service.example/cardshop", ((SchemeItem) opened.getSerializableExtra(SchemeItem.EXTRA)).content);
    }

    private static void shop(String address) {
        ConfigEntity entry = new ConfigEntity();
        entry.configKey = "CardShop";
        entry.content = address;
        EnvWrapper.putConfig(entry);
    }
}
