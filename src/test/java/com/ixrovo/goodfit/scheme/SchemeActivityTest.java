/*
 * Checks that links built by SchemeItem.getIntent resolve to SchemeActivity, which starts the
 * matching screen and finishes itself. A known link opens its screen, an unknown one opens the
 * update prompt, and a banner https link opens the web view with its URL.
 */
package com.ixrovo.goodfit.scheme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ixrovo.goodfit.error.UpdateTipActivity;
import com.ixrovo.goodfit.scheme.model.SchemeItem;
import com.ixrovo.goodfit.usercenter.data.sports.UserCenterSportsRankActivity;
import com.ixrovo.goodfit.webview.WebViewActivityWithStandardLaunch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SchemeActivityTest {

    /**
     * The manifest must route the intent to SchemeActivity. The activity must already be finishing
     * after setup, and the class of the activity it started is returned.
     */
    private String open(String link) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = SchemeItem.getIntent(app, link, null);
        assertEquals(SchemeActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        SchemeActivity activity = Robolectric.buildActivity(SchemeActivity.class, intent).setup().get();
        assertEquals(true, activity.isFinishing());
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void linkOpensItsScreenAndUnknownLinkAsksForAnUpdate() {
        assertEquals(UserCenterSportsRankActivity.class.getName(), open("gofit://global_user_center/sports_rank"));
        // A link naming an unknown part falls back to UpdateTipActivity.
        assertEquals(UpdateTipActivity.class.getName(), open("gofit://no_such_part/page"));
    }

    @Test
    public void aBannerWithALinkOpensItsPage() {
        Application app = RuntimeEnvironment.getApplication();
        // The banner type is passed as getIntent's third argument. The URL reaches the web view
        // unchanged in the "web_url" extra.
        Robolectric.buildActivity(SchemeActivity.class, SchemeItem.getIntent(app, "https://h5.example/banner", "BANNER_CON_LINK")).setup();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivityWithStandardLaunch.class.getName(), web.getComponent().getClassName());
        assertEquals("https://h5.example/banner", web.getStringExtra("web_url"));
    }
}
