/*
 * Tests SoftwareManager's version parsing and comparison on instances built through its private
 * constructor, so the shared singleton is left alone.
 */
package com.android.mltcode.blecorelib.ota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;

@RunWith(RobolectricTestRunner.class)
public class SoftwareManagerTest {

    private static SoftwareManager manager() throws Exception {
        Constructor<SoftwareManager> c = SoftwareManager.class.getDeclaredConstructor();
        c.setAccessible(true);
        return c.newInstance();
    }

    @Test
    public void firmwareUpdateIsOfferedOnlyForANewerVersion() throws Exception {
        SoftwareManager m = manager();
        // With neither device nor latest info set, no update is offered.
        assertFalse(m.isUpdateAvailable());
        m.setDeviceInfo(SoftwareManager.parse("1.2.10"));
        m.setLatestInfo(SoftwareManager.parse("2.1.3.0"));
        assertTrue(m.isUpdateAvailable());
        assertEquals(2, m.getLatestInfo().getPrefix());
        assertEquals("1130", m.getLatestInfo().getVersionCode());
        // 1.2.9 is not newer than 1.2.10 and 1.2.11 is, so the last part is compared as a number:
        // compared as text, "9" would beat "10".
        m.setLatestInfo(SoftwareManager.parse("1.2.9"));
        assertFalse(m.isUpdateAvailable());
        m.setLatestInfo(SoftwareManager.parse("1.2.11"));
        assertTrue(m.isUpdateAvailable());
    }

    @Test
    public void unreadableVersionsKeepTheirText() {
        // Text that can't be parsed as a version is kept as the version code.
        assertEquals("v1.x", SoftwareManager.parse("v1.x").getVersionCode());
        // parseWithTag keeps its second argument as the tag; the same call in BleDeviceTest passes
        // a download address there.
        SoftwareManager.SoftwareInfo tagged = SoftwareManager.parseWithTag("2345", "band");
        assertEquals(3, tagged.getMajor());
        assertEquals("band", tagged.getTag());
    }
}
