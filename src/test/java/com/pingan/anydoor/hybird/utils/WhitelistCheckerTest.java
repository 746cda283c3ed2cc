/*
 * Checks that WhitelistChecker.isWhitelisted depends on the host app id held by PAAnydoorInternal,
 * so the same page id is accepted under one host and refused under another.
 */
package com.pingan.anydoor.hybird.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pingan.anydoor.sdk.AnydoorInfo;
import com.pingan.anydoor.sdk.AnydoorRuntime;
import com.pingan.anydoor.sdk.PAAnydoorInternal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WhitelistCheckerTest {

    /**
     * Replaces the SDK parameters with a fresh runtime and an info that carries only the given app
     * id.
     */
    private static void host(String appId) {
        AnydoorInfo info = new AnydoorInfo();
        info.appId = appId;
        PAAnydoorInternal.getInstance().setParams(new AnydoorRuntime(RuntimeEnvironment.getApplication()), info);
    }

    @Test
    public void listedPageOnlyInTheListedHostApp() {
        host("PA00200000000_01_APP");
        assertTrue(WhitelistChecker.isWhitelisted("PA01100000000_02_ZED"));
        // An empty page id is refused even under the listed host.
        assertFalse(WhitelistChecker.isWhitelisted(""));

        host("PA09900000000_01_OTHER");
        assertFalse(WhitelistChecker.isWhitelisted("PA01100000000_02_ZED"));
    }
}
