/*
 * Checks that the terms screen titles itself by the type passed in the intent and loads a page
 * whose address comes from the "fitPrivacy" config entry. The config is set through EnvWrapper
 * before the screen is built, and is cleared after every test.
 */
package com.ixrovo.goodfit.usercenter.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixrovo.iwear.R;
import com.ixrovo.pajkenvirenment.EnvWrapper;
import com.ixrovo.pajkenvirenment.parseconfig.entity.ConfigEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrivacyContentActivityTest {

    /**
     * Runs after every test and puts a null "fitPrivacy" entry back, so the address set here does
     * not leak into later tests in the same run.
     */
    @After
    public void forgetTheAddress() {
        config(null);
    }

    @Test
    public void aTermsTypeShowsItsTitleAndLoadsItsPage() {
        // The address ends in "type=", and the screen appends the type: with type 3 the loaded
        // page is "...terms?type=3".
        config("https://h5.service.example/terms?type=");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivacyContentActivity.class)
                .putExtra(PrivacyContentActivity.PRIVACY_TYPE_KEY, 3);
        PrivacyContentActivity screen = Robolectric.buildActivity(PrivacyContentActivity.class, intent).setup().get();

        assertEquals(screen.getString(R.string.community_rule), ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        WebView page = screen.findViewById(R.id.wb_privacy);
        assertEquals("https://h5.service.example/terms?type=3", shadowOf(page).getLastLoadedUrl());
    }

    /**
     * Builds a config entry under the key "fitPrivacy" with the given content and hands it to
     * EnvWrapper.
     */
    private static void config(String content) {
        ConfigEntity entry = new ConfigEntity();
        entry.configKey = "fitPrivacy";
        entry.content = content;
        EnvWrapper.putConfig(entry);
    }
}
