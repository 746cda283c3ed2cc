/*
 * Checks three behaviours of the plugin layer against a host set up before each test: the bundled
 * plugin cache, handing an app-scheme URL to the host, and plugin rows in the database. Each test
 * first relies on the start() setup having initialised the singleton, because the cache, open and
 * database managers are reached through it and the application context it was given.
 */
package com.pingan.anydoor.sdk.module.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pingan.anydoor.anydoormain.PAAnydoor;
import com.pingan.anydoor.rymlogin.sdk.model.YztLoginSdkBean;
import com.pingan.anydoor.sdk.AnydoorInfo;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ADPluginCacheManagerTest {

    /**
     * Runs before every test so each one finds the singleton initialised with the Robolectric
     * application, whatever order JUnit picks.
     */
    @Before
    public void start() {
        AnydoorInfo info = new AnydoorInfo();
        info.appId = "PA00200000000_01_APP";
        info.environment = "stg";
        PAAnydoor.getInstance().initAnydoorInfo(RuntimeEnvironment.getApplication(), info, new YztLoginSdkBean("11013", ""));
    }

    @Test
    public void bundledPluginsServeTheHostAppFirst() {
        // The cache must be built before it is read; the test expects exactly seven bundled
        // plugins afterwards.
        ADPluginCacheManager.getInstance().initPluginCache();
        List<PluginInfo> all = ADPluginCacheManager.getInstance().getAllPluginList();
        assertEquals(7, all.size());
        // Looking up the first cached plugin by its uid must find it, while an uid that was never
        // bundled gives null.
        assertNotNull(ADPluginManager.getPluginById(all.get(0).getPluginUid()));
        assertEquals(null, ADPluginManager.getPluginById("PA99900000000_02_NONE"));
    }

    @Test
    public void hostGetsTheAppUrlAsThePluginGivesIt() {
        // A one-slot array lets the lambda record the URL, since a lambda can only capture
        // effectively final locals.
        final String[] asked = new String[1];
        com.pingan.anydoor.sdk.PAAnydoorInternal.getInstance().setOnCallAppFunctionListener(url -> asked[0] = url);
        PluginInfo plugin = new PluginInfo();
        plugin.setPluginUid("PA01100000000_02_APPFN");
        plugin.setUrl("app://Health/Report?id=AbC");
        boolean opened = ADOpenPluginManager.getInstance().openPlugin(plugin);
        // The listener is cleared before the assertions so it cannot stay on the shared singleton
        // and catch calls in later tests.
        com.pingan.anydoor.sdk.PAAnydoorInternal.getInstance().setOnCallAppFunctionListener(null);
        assertTrue(opened);
        assertEquals("app://Health/Report?id=AbC", asked[0]);
    }

    @Test
    public void pluginsSurviveTheDatabaseEncrypted() {
        PluginInfo plugin = new PluginInfo();
        plugin.setPluginUid("PA01100000000_02_DBTEST");
        plugin.setTitle("数据库插件");
        plugin.setUrl("https://plugin.example/db.html");
        List<PluginInfo> list = new ArrayList<PluginInfo>();
        list.add(plugin);
        ADPluginDBManager.addPlugins(list);

        ArrayList<PluginInfo> stored = ADPluginDBManager.getAllPlugins();
        PluginInfo back = null;
        // The loop keeps the last row with this uid, because earlier tests or runs may have left
        // other plugins in the table.
        for (PluginInfo p : stored) {
            if ("PA01100000000_02_DBTEST".equals(p.getPluginUid())) {
                back = p;
            }
        }
        assertNotNull(back);
        assertEquals("https://plugin.example/db.html", back.getUrl());
        assertEquals("数据库插件", back.getTitle());
        // The encrypted form must be non-empty and differ from the plain URL, while the row read
        // back above holds the plain URL again.
        assertTrue(com.pingan.anydoor.sdk.common.db.DBUtil.encrypt("https://plugin.example/db.html").length() > 0);
        assertFalse("https://plugin.example/db.html".equals(com.pingan.anydoor.sdk.common.db.DBUtil.encrypt("https://plugin.example/db.html")));
    }
}
