/*
 * Places two suits in the stub gateway, reloads a RecommendTaskView set as an activity's content,
 * and waits until its RecyclerView shows both. It checks the second row's title, then taps that
 * row. The tap must start an activity whose SchemeItem link names SuitDetailPage and the suit's
 * template id tpl8.
 */
package com.ixrovo.goodfit.plan.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixrovo.goodfit.scheme.model.SchemeItem;
import com.ixrovo.iwear.R;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.ixrovo.stub.gateway.SportMethods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecommendTaskViewTest {

    @Test
    public void reloadShowsThePublishedSuitsAndATapOpensTheSuitsPage() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Gateway gateway = AppGateway.connect(host);
        AppGateway.login(host, "13800000031");
        SportMethods.placeSuit(gateway, Gateway.map("id", 7, "name", "Core", "desc", "4 weeks",
                "picture", "http://127.0.0.1:1/p7.png", "keepSuitTemplateId", "tpl7", "suitTags", new java.util.ArrayList<>()));
        SportMethods.placeSuit(gateway, Gateway.map("id", 8, "name", "Legs", "desc", "2 weeks",
                "picture", "http://127.0.0.1:1/p8.png", "keepSuitTemplateId", "tpl8", "suitTags", new java.util.ArrayList<>()));

        RecommendTaskView view = new RecommendTaskView(host);
        host.setContentView(view);
        view.reload();
        RecyclerView list = view.findViewById(R.id.recommend_task_recycleview);
        // A RecyclerView creates rows only on layout, so each round idles the looper and then
        // measures and lays the list out at 1080×600; up to 500 rounds of 10 ms.
        for (int i = 0; i < 500 && (list.getAdapter() == null || list.getChildCount() < 2); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(0, 0);
            list.layout(0, 0, 1080, 600);
        }
        assertEquals(2, list.getAdapter().getItemCount());
        // Rows follow placement order, so child 1 is the second suit, "Legs".
        TextView title = list.getChildAt(1).findViewById(R.id.recommend_task_info_title);
        assertEquals("Legs", title.getText().toString());

        // Runs a second of main-looper time before the tap, so anything the list posted with a
        // delay has run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        list.getChildAt(1).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        // The started intent carries a SchemeItem under SchemeItem.EXTRA; its content is the link,
        // and it is passed as the assertion message so a failure shows it.
        String link = ((SchemeItem) opened.getSerializableExtra(SchemeItem.EXTRA)).content;
        assertTrue(link, link.contains("SuitDetailPage") && link.contains("tpl8"));
    }
}
