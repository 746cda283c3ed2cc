/*
 * Checks SchemeUtil's link building, opening, and parameter reading. An opened link starts the
 * scheme screen inside this app with a SchemeItem carrying the link. Empty links start nothing,
 * and missing or bare parameters read as null or as an empty string.
 */
package com.pingan.papd.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.ixrovo.goodfit.scheme.model.SchemeItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class SchemeUtilTest {

    @Test
    public void aLinkGoesToTheSchemeScreenWithItsContent() {
        Application app = RuntimeEnvironment.getApplication();
        // The content holds ? and & of its own; the assertions below expect getContent to return
        // it exactly as given.
        String link = SchemeUtil.buildScheme("gofit://global_rn_opennewpage?", "{\"url\":\"rank?a=1&b=2\"}");

        // A null second argument is accepted.
        assertTrue(SchemeUtil.openScheme(app, null, link));

        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(SchemeItem.ACITVITY_ACTION, started.getAction());
        // The started intent is limited to this app's own package.
        assertEquals(app.getPackageName(), started.getPackage());
        SchemeItem item = (SchemeItem) started.getSerializableExtra(SchemeItem.EXTRA);
        assertEquals(link, item.content);
        assertEquals("{\"url\":\"rank?a=1&b=2\"}", SchemeUtil.getContent(item.content));
        assertTrue(SchemeUtil.matchScheme(item.content, "gofit://global_rn_opennewpage?"));
    }

    @Test
    public void emptyLinksAndMissingParametersOpenAndReadNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // An empty link returns false and starts no activity.
        assertFalse(SchemeUtil.openScheme(app, null, ""));
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());

        // A link with no content parameter reads as null.
        assertNull(SchemeUtil.getContent("pajk://share?title=x"));
        // A parameter with no = reads as an empty string, not null.
        assertEquals("", SchemeUtil.getParam("pajk://share?flag&x=1", "flag"));
        // An https address is not a scheme link, even when it carries a content parameter.
        assertFalse(SchemeUtil.isScheme("https://example.org/?content=1"));
        assertFalse(SchemeUtil.matchScheme(null, "pajk://dialog?"));
        // The key is everything before the ?.
        assertEquals("pajk://updatecount", SchemeUtil.getSchemeKey("pajk://updatecount?content=3"));
    }
}
