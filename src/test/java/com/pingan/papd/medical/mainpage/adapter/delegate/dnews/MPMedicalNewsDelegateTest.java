/*
 * Drives the doctor-headline floor of the medical page: the gateway is seeded with one headline
 * booth and several headlines, the screen is opened, and the helpers wait for the recommend or
 * follow list to show a row and then collect the visible texts of one view id across that list's
 * view tree. The first test checks which row layout each headline lands in, the floor title, the
 * watcher count, and that tapping the video picture starts a scheme intent that resolves on to the
 * player activity. The second checks that the follow tab lists only the followed account's
 * headline and hides the recommend list.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.dnews;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrovo.goodfit.scheme.SchemeActivity;
import com.ixrovo.goodfit.scheme.model.SchemeItem;
import com.ixrovo.iwear.R;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.ixrovo.stub.gateway.MedicalMethods;
import com.ixrovo.stub.gateway.SportMethods;
import com.ixrovo.video.launcher.activity.ScrollShowProxyActivity;
import com.pingan.papd.medical.mainpage.MedicalPageScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MPMedicalNewsDelegateTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MedicalPageScreen screen;
    /**
     * Set at the start of each test; placeFloor reads it, so it must be connected before
     * placeFloor is called.
     */
    private Gateway g;

    @After
    public void closeScreen() {
        if (screen != null) {
            screen.close();
        }
    }

    @Test
    public void theFloorShowsTheRecommendedHeadlinesInTheirRowsAndAVideoTapOpensItsPlayer() throws Exception {
        g = AppGateway.connect(app);
        AppGateway.login(app, "13800007251");
        placeFloor();
        MedicalMethods.placeHeadline(g, new MedicalMethods.Headline("", 1, 2, 1, Gateway.map("id", 7,
                "title", "Knee pain explained", "headlineType", "VIDEO", "images", Arrays.asList("v.png"),
                "videoInfo", Gateway.map("id", 70, "viewedNum", 12, "period", 95))));
        MedicalMethods.placeHeadline(g, new MedicalMethods.Headline("", 1, 1, 2, Gateway.map("id", 8,
                "title", "Three foods for sleep", "images", Arrays.asList("a.png", "b.png", "c.png"))));
        MedicalMethods.placeHeadline(g, new MedicalMethods.Headline("", 1, 1, 3, Gateway.map("id", 9,
                "title", "Morning paper", "headlineType", "MORNING_PAPER", "images", Arrays.asList("a.png", "b.png", "c.png"))));
        MedicalMethods.placeHeadline(g, new MedicalMethods.Headline("Dr_SVideoHome_SVideoFeed", 1, 11, 4,
                Gateway.map("id", 10, "summary", "Stretch in a minute", "images", Arrays.asList("s.png"),
                        "videoInfo", Gateway.map("id", 100))));

        screen = MedicalPageScreen.open();
        // Holds the test until the recommend list is visible with the short-video row's title
        // shown.
        View floor = waitFor(R.id.rv_dn_recommend, R.id.video_title);
        // The floor title sits outside the list, so it is looked up from the root view.
        assertEquals("Doctors say", ((TextView) floor.getRootView().findViewById(R.id.mmp_title_text)).getText().toString());
        // the video and the morning paper (three images or not) in one-image rows, the other in a three-image row
        assertEquals(Arrays.asList("Knee pain explained", "Morning paper"), texts(floor, R.id.tv_postTitle));
        assertEquals(Arrays.asList("Three foods for sleep"), texts(floor, R.id.tv_news_title));
        assertEquals(Arrays.asList("Stretch in a minute"), texts(floor, R.id.video_title));
        // The video headline's viewedNum of 12 is what shows as "12 watched".
        assertEquals(Arrays.asList("12 watched"), texts(floor, R.id.tv_watchers));

        // The first image_pic in the floor belongs to the video headline, whose id 7 reappears as
        // infoId in the scheme below.
        floor.findViewById(R.id.image_pic).performClick();
        Intent opened = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals("pajk://headline/cycleVideo?content={\"infoId\":7,\"inType\":1}",
                ((SchemeItem) opened.getSerializableExtra(SchemeItem.EXTRA)).content);
        // Running SchemeActivity with the captured intent checks that the scheme resolves onward
        // to the player activity, started on the application.
        Robolectric.buildActivity(SchemeActivity.class, opened).setup();
        assertEquals(ScrollShowProxyActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFollowTabShowsTheHeadlinesOfTheFollowedDoctors() throws Exception {
        g = AppGateway.connect(app);
        AppGateway.login(app, "13800007252");
        placeFloor();
        MedicalMethods.placeHeadline(g, new MedicalMethods.Headline("", 1, 1, 1, Gateway.map("id", 8,
                "title", "Flu season notes", "images", Arrays.asList("f.png"))));
        MedicalMethods.placeHeadline(g, new MedicalMethods.Headline(null, 5, 1, 2, Gateway.map("id", 20,
                "title", "From my doctor", "images", Arrays.asList("m.png"))));
        MedicalMethods.placeHeadline(g, new MedicalMethods.Headline(null, 6, 1, 3, Gateway.map("id", 21,
                "title", "From another doctor", "images", Arrays.asList("o.png"))));
        // The followed id 5 matches the second argument of the "From my doctor" headline, the only
        // one expected in the follow list.
        MedicalMethods.followAccount(g.userByMobile("13800007252"), 5);

        screen = MedicalPageScreen.open();
        View floor = waitFor(R.id.rv_dn_recommend, R.id.tv_postTitle);
        // The tab sits outside the recommend list, so it is found from the root view.
        floor.getRootView().findViewById(R.id.layoutTab2).performClick();
        View follow = waitFor(R.id.rv_dn_follow, R.id.tv_postTitle);
        assertEquals(Arrays.asList("From my doctor"), texts(follow, R.id.tv_postTitle));
        // The recommend list found earlier is still attached but GONE once the follow tab is
        // chosen.
        assertEquals(View.GONE, floor.getVisibility());
    }

    /**
     * Resets the page and the headline store and places a single doctor-headline booth titled
     * "Doctors say"; each test then adds its own headlines.
     */
    private void placeFloor() {
        SportMethods.clearPage(g, "phys-consult-pd");
        MedicalMethods.clearHeadlines(g);
        SportMethods.placeBooth(g, "phys-consult-pd", "dn", "{\"widgetClassType\":\"widgetclass-doctorheadline\","
                + "\"contentClassType\":\"contentclass-doctorheadline\",\"widgetContent\":{\"title\":\"Doctors say\"}}");
    }

    /** the floor's list (recommend or follow) once it is shown with a row holding the given view */
    private View waitFor(int listId, int rowViewId) throws InterruptedException {
        // The poll and the lookup after it both go through shown, and a null after settling is
        // turned into an assertion that names what was missing.
        screen.settle(() -> shown(listId, rowViewId) != null);
        View floor = shown(listId, rowViewId);
        if (floor == null) {
            throw new AssertionError("no row with the view in the floor's list");
        }
        return floor;
    }

    private View shown(int listId, int rowViewId) {
        // Returns the list only when it exists, is VISIBLE and holds at least one visible view
        // with the row id; otherwise null.
        View floor = screen.find(listId);
        return floor != null && floor.getVisibility() == View.VISIBLE && !texts(floor, rowViewId).isEmpty() ? floor : null;
    }

    /**
     * Walks the tree depth-first, parent before children, so texts come back in layout order.
     */
    private static List<String> texts(View v, int id) {
        List<String> found = new ArrayList<>();
        // Only the view's own visibility is checked, not its parents'; a matching view is cast to
        // TextView, so the id must belong to one.
        if (v.getId() == id && v.getVisibility() == View.VISIBLE) {
            found.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) v).getChildAt(i), id));
            }
        }
        return found;
    }
}
