/*
 * Opens AgreementActivity with the name extra "agreement". It checks the title text and that the
 * body contains a given phrase, then that the title bar's back button finishes the activity.
 */
package com.ixrovo.iwear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AgreementActivityTest {

    @Test
    public void showsTheAgreementAndCloses() {
        // The expected title and body text belong to the document named by this extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AgreementActivity.class).putExtra("name", "agreement");
        AgreementActivity activity = Robolectric.buildActivity(AgreementActivity.class, intent).setup().get();
        assertEquals("软件许可及服务协议", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.tv_content)).getText().toString().contains("隐私保护政策"));
        activity.findViewById(R.id.ic_title_bar_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
