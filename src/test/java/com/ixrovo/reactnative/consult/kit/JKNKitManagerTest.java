/*
 * Checks that, once JKNKitManager.enter has the host's facts, ReactModulesPackage builds its
 * native modules and view managers on an RnHost context. Modules are indexed by getName. The
 * user-info module's constants must carry the id and name from Enter's RNUserInfo, and the kit
 * version module must report its own version code rather than the host's 52100.
 */
package com.ixrovo.reactnative.consult.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ViewManager;
import com.ixrovo.reactnative.RnHost;
import com.ixrovo.reactnative.base.ReactModulesPackage;
import com.ixrovo.reactnative.consult.kit.plugin.user.RNUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JKNKitManagerTest {

    @Test
    public void theKitHandsItsModulesToReactAndTellsJsTheUser() {
        // Called first, so the modules built below are created after the host's facts and user are
        // handed in.
        JKNKitManager.enter(new Enter());
        RnHost host = new RnHost();
        List<NativeModule> modules = new ReactModulesPackage().createNativeModules(host.context);
        Map<String, NativeModule> byName = new HashMap<>();
        for (NativeModule module : modules) {
            // A duplicate name would keep only the last module with it.
            byName.put(module.getName(), module);
        }
        assertTrue(byName.containsKey("JKNDownloadModule"));
        assertTrue(byName.containsKey("RNShareMessage"));
        for (ViewManager manager : new ReactModulesPackage().createViewManagers(host.context)) {
            // Only that each view manager has a name is checked.
            assertNotNull(manager.getName());
        }

        // Read through BaseJavaModule's getConstants; a missing name would give null here and fail
        // with NullPointerException.
        Map<String, Object> constants = ((BaseJavaModule) byName.get("JKNUserInfoManager")).getConstants();
        assertEquals("1001", constants.get("userIdConst"));
        assertEquals("Lin", constants.get("userNameConst"));
        // 303 is the kit's own version code, distinct from Enter's getVersionCode of 52100.
        assertEquals(303, ((BaseJavaModule) byName.get("JKNConsultKitVersion")).getConstants().get("versionCode"));
    }

    /** The host's facts, as RNMedicalManager hands them in. */
    private static class Enter implements RNKitEnter {
        public String getDeviceToken() { return "dtk"; }
        public String getAppCode() { return "43"; }
        public String getAppName() { return "iWear"; }
        public String getChannelId() { return "test"; }
        public WritableMap createWritableMap() { return Arguments.createMap(); }
        public String getVersionName() { return "5.21.0"; }
        public int getVersionCode() { return 52100; }
        public String getFileUploadUrl() { return ""; }
        public int getClientType() { return 4; }
        public String getCdnUrl() { return ""; }
        public String getImBaseUrl() { return ""; }
        public String getImApiUrl() { return ""; }
        public String getImFileUploadUrl() { return ""; }
        public RNUserInfo getUserInfo() { return new RNUserInfo("1001", "Lin", "head.png", "tk"); }
    }
}
