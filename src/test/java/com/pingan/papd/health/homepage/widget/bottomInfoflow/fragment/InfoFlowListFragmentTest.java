/*
 * Checks the evaluations floor of InfoFlowListFragment against stub gateway data: tags for each
 * tag list, and evaluations for each tag id. showEvaluations adds the fragment to a plain
 * FragmentActivity and then marks it user-visible. Pages hold ten items, so twelve items give a
 * first page of ten and a second of two. Switching tab replaces the list with the new tag's items.
 */
package com.pingan.papd.health.homepage.widget.bottomInfoflow.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.ixrovo.hm.sdk.android.entity.RCShowcase;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.ixrovo.stub.gateway.HealthMethods;
import com.ixrovo.widgetutil.pulltorefresh.PullToRefreshBase;
import com.pingan.papd.health.homepage.widget.bottomInfoflow.entity.HeadTabItemBaseInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InfoFlowListFragmentTest {

    /**
     * Polls up to 500 rounds of 10 ms for the adapter to reach the count. It never fails by
     * itself; the assertEquals after each call does.
     */
    private static void waitForCount(InfoFlowListFragment f, int count) throws InterruptedException {
        for (int i = 0; i < 500 && f.adapter.getInfoCount() != count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void evaluationPageListsTheFirstTagsEvaluationsThenAnotherTagsOnSwitch() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        Gateway g = AppGateway.connect(c);
        // Tag list EV1 holds ids 7 and 8. Evaluations are stored under the tag id as a string.
        HealthMethods.evalTags(g).put("EV1", Arrays.asList(Gateway.map("id", 7, "name", "Sleep"), Gateway.map("id", 8, "name", "Diet")));
        List<java.util.Map<String, Object>> sleep = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            sleep.add(Gateway.map("id", 100 + i, "popularity", i, "photo_url", "", "link_url", "pajk://ev/" + i));
        }
        HealthMethods.evaluations(g).put("7", sleep);
        HealthMethods.evaluations(g).put("8", Arrays.asList(Gateway.map("id", 200, "popularity", 5)));

        InfoFlowListFragment f = showEvaluations("EV1");

        // the first page of the first tag, then the next page on pull-up
        waitForCount(f, 10);
        assertEquals("7", f.adapter.getSelectedTab().code);
        assertEquals(10, f.adapter.getInfoCount());
        // loadData fetches the next page and appends its 2 items, taking the count from 10 to 12.
        f.loadData();
        waitForCount(f, 12);
        assertEquals(12, f.adapter.getInfoCount());

        HeadTabItemBaseInfo diet = new HeadTabItemBaseInfo("8", "Diet", null);
        // Switching tab replaces rather than appends: the count drops from 12 to the single item
        // stored under tag 8.
        f.onTabSelected(1, diet);
        waitForCount(f, 1);
        assertEquals(1, f.adapter.getInfoCount());
        assertEquals("8", f.adapter.getSelectedTab().code);
    }

    /** A first page of ten leaves the pull-up for the next page on. */
    @Test
    public void aFullFirstPageLetsTheUserPullUpForMore() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        Gateway g = AppGateway.connect(c);
        HealthMethods.evalTags(g).put("EV2", Arrays.asList(Gateway.map("id", 9, "name", "Sport")));
        List<java.util.Map<String, Object>> sport = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            sport.add(Gateway.map("id", 300 + i, "popularity", i, "photo_url", "", "link_url", "pajk://ev/" + i));
        }
        HealthMethods.evaluations(g).put("9", sport);

        InfoFlowListFragment f = showEvaluations("EV2");

        waitForCount(f, 10);
        assertEquals(10, f.adapter.getInfoCount());
        // After a full first page of ten, the pull mode stays PULL_FROM_END so the user can load
        // more.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, f.pullToRefresh.getMode());
    }

    /** Shows the evaluations floor of the given tag list, as the health home does, in view. */
    private static InfoFlowListFragment showEvaluations(String tags) {
        RCShowcase showcase = new RCShowcase();
        showcase.title = "Evaluations";
        // bizCode selects the evaluations behaviour, and operationContent carries the tag list
        // code the fragment asks the gateway for.
        showcase.bizCode = InfoFlowListFragment.BIZ_EVALUATE;
        showcase.operationContent = tags;
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        InfoFlowListFragment f = InfoFlowListFragment.newInstance(showcase, 0);
        // commitNow attaches the fragment synchronously, so its views exist before the method
        // returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        // The fragment is marked visible only after it has been attached.
        f.setUserVisibleHint(true);
        return f;
    }
}
