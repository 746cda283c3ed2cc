/*
 * Checks the assess settings screen against a remote config entry. The test stores a config under
 * "fitPrivacy" through EnvWrapper and then builds AssessActivity. Clicking each terms row must
 * start an activity whose SchemeItem carries the configured address with a row-specific number
 * appended. The entry has to be stored before the activity is built, because the expected links
 * are derived from it.
 */
package com.ixrovo.goodfit.usercenter.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.ixrovo.goodfit.scheme.model.SchemeItem;
import com.ixrovo.iwear.R;
import com.ixrovo.pajkenvirenment.EnvWrapper;
import com.ixrovo.pajkenvirenment.parseconfig.entity.ConfigEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AssessActivityTest {

    @Test
    public void eachTermsRowOpensItsPageOfTheConfiguredAddress() {
        ConfigEntity entry = new ConfigEntity();
        entry.configKey = "fitPrivacy";
        entry.content = "https://h5.service.example/terms?type=";
        EnvWrapper.putConfig(entry);
        AssessActivity assess = Robolectric.buildActivity(AssessActivity.class).setup().get();
        assertEquals(assess.getString(R.string.assess_privacy),
                ((TextView) assess.findViewById(R.id.im_privacy_agreement).findViewById(R.id.text_title)).getText().toString());

        assess.findViewById(R.id.im_privacy_agreement).performClick();
        // The configured content ends in "type=". The privacy row appends 1, and the community
        // rule row below appends 3, so the two links differ only in their last character.
        assertEquals("https://h5.service.example/terms?type=1", link(shadowOf(assess).getNextStartedActivity()));

        assess.findViewById(R.id.im_community_rule).performClick();
        assertEquals("https://h5.service.example/terms?type=3", link(shadowOf(assess).getNextStartedActivity()));
    }

    /**
     * Reads the SchemeItem stored under SchemeItem.EXTRA on the started intent. If no activity was
     * started, or the extra is absent, a NullPointerException fails the test.
     */
    private static String link(Intent intent) {
        return ((SchemeItem) intent.getSerializableExtra(SchemeItem.EXTRA)).content;
    }
}
