/*
 * Checks that the about screen shows its title string and the text "iWear 1.0" as the app name and
 * version.
 */
package com.ixrovo.goodfit.usercenter.settings;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.ixrovo.iwear.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsTheAppNameAndItsVersion() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class)).setup().get();
        assertEquals(about.getString(R.string.about_title), ((TextView) about.findViewById(R.id.tv_title)).getText().toString());
        // The expected version text is fixed, so this fails whenever the shown name or version
        // changes.
        assertEquals("iWear 1.0", ((TextView) about.findViewById(R.id.txt_version)).getText().toString());
    }
}
