/*
 * Checks how TabBarDelegate builds the bottom tab bar. Before any list is kept it shows two
 * default tabs, and the bar list it fetches from the gateway is saved to preferences and used at
 * the next install. install gives the delegate a container holding a bar and a listener that
 * records each selected tab as its name and url. The stub gateway is preloaded with three bars,
 * one of them a native tab naming a class the build lacks, so the second install shows only two.
 */
package com.ixrovo.iwear.support.activity.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ixrovo.iwear.R;
import com.ixrovo.iwear.support.config.ApiManager;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.ixrovo.stub.gateway.ShellMethods;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TabBarDelegateTest {

    /**
     * Each selection the delegate reports, as name, a space and url, in the order reported.
     */
    private final List<String> selected = new ArrayList<>();

    private LinearLayout install(Activity activity) {
        FrameLayout container = new FrameLayout(activity);
        LinearLayout bar = new LinearLayout(activity);
        // Given the app's tab bar id, so the delegate finds a bar here as it would in the real
        // layout.
        bar.setId(R.id.layout_tab_bar);
        container.addView(bar);
        activity.setContentView(container);
        TabBarDelegate.install(container, (name, url) -> selected.add(name + " " + url));
        return bar;
    }

    private static ShellMethods.Bar bar(String name, String url) {
        ShellMethods.Bar b = new ShellMethods.Bar();
        b.name = name;
        b.url = url;
        // img1 and img2 are filled only so each bar is complete; the test checks neither.
        b.img1 = name + "_n";
        b.img2 = name + "_s";
        return b;
    }

    @After
    public void release() {
        TabBarDelegate.release();
    }

    @Test
    public void theServersBarsReplaceTheDefaultOnesAtTheNextStart() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Gateway g = AppGateway.connect(activity);
        // Initialised before install, because the default tabs take their pages from ApiManager.
        ApiManager.getInstance().init(activity);
        ShellMethods.setBars(g, Arrays.asList(bar("home", "/gdfit-foods/#/home"),
                bar("sport", "native://com.ixrovo.no.SuchFragment"), bar("mall", "/mall/#/index")));

        // nothing kept yet: home and my, with the pages that meta_apis names
        LinearLayout tabs = install(activity);
        assertEquals(2, tabs.getChildCount());
        TabBarDelegate.selectTab("my");
        // Selecting my reports the ucenter api's address as its url.
        assertEquals("my " + ApiManager.getInstance().getApi("ucenter"), selected.get(0));
        assertEquals("my", TabBarDelegate.getSelectedName());
        // containsUrl matches a page of the default tabs and rejects an unrelated page on the same
        // host.
        assertTrue(TabBarDelegate.containsUrl("https://h5.service.example/health-center/#/profile"));
        assertFalse(TabBarDelegate.containsUrl("https://h5.service.example/other"));

        String kept = "";
        // Polls for up to 250 rounds of 20 ms until the kept bar list mentions mall, which shows
        // the fetched list has been saved.
        for (int i = 0; i < 250 && !kept.contains("mall"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            kept = activity.getSharedPreferences("TabBarDelegate", Context.MODE_PRIVATE).getString("value", "");
        }
        // The kept list came from the gateway's bar query, not from anything the test wrote to
        // preferences.
        assertTrue(g.calls().contains("iotgateway.queryAppBarList"));
        // a native tab whose class this build lacks is left out
        TabBarDelegate.release();
        LinearLayout next = install(Robolectric.buildActivity(Activity.class).setup().get());
        // Three bars were kept, and only two of them are shown.
        assertEquals(2, next.getChildCount());
        TabBarDelegate.selectTab("mall");
        // Index 1, because the first selection was recorded earlier; the relative url is passed on
        // as it was kept.
        assertEquals("mall /mall/#/index", selected.get(1));
    }
}
