/*
 * Checks the sport ranking screen. The row pinned under each tab's list must show the user's own
 * total and place. A tab picked after the activity is recreated must still load its ranking.
 * Totals are seeded in the gateway's sportResults store, keyed by user id and then by the tab's
 * type string. Each test polls with 50 ms sleeps and 100 ms looper advances until the value
 * appears.
 */
package com.ixrovo.goodfit.usercenter.data.sports;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ixrovo.iwear.R;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UserCenterSportsRankActivityTest {

    @Test
    public void showsMyPlaceAmongTheUsersByMinutesOfSport() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Gateway g = AppGateway.connect(app);
        // A second user with a higher total is what makes the logged-in user rank second.
        long friend = g.newUser("13800000072").id;
        long me = AppGateway.login(app, "13800000071").uid;
        Map<Long, Map<String, Long>> results = g.store("fituser.sportResults", HashMap::new);
        // Key 0 belongs to the first tab's ranking, where the friend's 3000 beats the user's 1200.
        results.computeIfAbsent(friend, k -> new HashMap<>()).put("0", 3000L);
        results.computeIfAbsent(me, k -> new HashMap<>()).put("0", 1200L);

        UserCenterSportsRankActivity rank = Robolectric.buildActivity(UserCenterSportsRankActivity.class).setup().get();
        // the pinned row under the list is the user's own
        View mine = rank.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.ll_my_view);
        TextView value = mine.findViewById(R.id.value);
        for (int i = 0; i < 50 && value.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // 1200 is expected to show as 20, that is divided by 60. Second place is shown by the
        // second-place badge drawable.
        assertEquals("20", value.getText().toString());
        assertEquals(R.drawable.ic_rank_2nd, shadowOf(mine.findViewById(R.id.tv_position).getBackground()).getCreatedFromResId());
    }

    @Test
    public void aTabChosenAfterTheScreenIsRecreatedShowsItsRanking() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Gateway g = AppGateway.connect(app);
        long me = AppGateway.login(app, "13800000073").uid;
        Map<Long, Map<String, Long>> results = g.store("fituser.sportResults", HashMap::new);
        // Only the user has a total under key 2, so that tab's ranking has a single entry.
        results.computeIfAbsent(me, k -> new HashMap<>()).put("2", 4567L);

        ActivityController<UserCenterSportsRankActivity> controller =
                Robolectric.buildActivity(UserCenterSportsRankActivity.class).setup();
        // Recreating destroys the activity and builds a new one with restored fragments, and those
        // new instances must still load once their tab is selected.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        UserCenterSportsRankActivity rank = controller.get();
        ((ViewPager) rank.findViewById(R.id.viewpager)).setCurrentItem(2);
        Fragment running = null;
        // The fragment is matched by its type argument rather than by its position in the fragment
        // list.
        for (Fragment f : rank.getSupportFragmentManager().getFragments()) {
            if ("2".equals(f.getArguments().getString("type"))) {
                running = f;
            }
        }
        TextView value = running.getView().findViewById(R.id.ll_my_view).findViewById(R.id.value);
        for (int i = 0; i < 50 && value.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // 4567 is expected to show as 4.57, that is divided by 1000 with two decimals.
        assertEquals("4.57", value.getText().toString());
    }
}
