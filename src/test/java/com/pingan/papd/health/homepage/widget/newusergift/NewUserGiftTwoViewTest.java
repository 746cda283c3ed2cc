/*
 * Binds a welcome booth with two showcases to NewUserGiftTwoView and taps the second image. The
 * test then reads the next activity start recorded by the host activity's shadow and expects the
 * web view screen. The view has to be built on a real, set-up activity, because its click handler
 * starts activities through that context, and setData must run before the click so the showcase
 * operations are bound.
 */
package com.pingan.papd.health.homepage.widget.newusergift;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ixrovo.goodfit.webview.WebViewActivity;
import com.ixrovo.iwear.R;
import com.pingan.papd.health.homepage.model.NewUserGuide;
import com.pingan.papd.health.homepage.model.WelcomeBooth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NewUserGiftTwoViewTest {

    /** Both showcases of a welcome booth are bound; tapping the second runs its operation. */
    @Test
    public void tappingTheSecondShowcaseRunsItsOperation() {
        // setup() takes the activity to resumed, so the shadow records any activity the view
        // starts from it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NewUserGiftTwoView view = new NewUserGiftTwoView(activity, null);
        WelcomeBooth booth = new WelcomeBooth();
        booth.userType = "new";
        booth.showCases = new ArrayList<>();
        NewUserGuide first = new NewUserGuide();
        // The two showcases get different operations, so the started screen shows the second
        // showcase's operation was used and not the first's.
        first.operation = "PHARMACY";
        NewUserGuide second = new NewUserGuide();
        second.operation = "EVALUATION";
        booth.showCases.add(first);
        booth.showCases.add(second);

        view.setData(booth);
        view.findViewById(R.id.iv_new_user_gift_second).performClick();

        // Only the first activity start after the click is read; the test expects the web view
        // screen.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
    }
}
