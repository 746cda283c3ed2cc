/*
 * Opens several app screens and checks that each shows exactly one visible title view with the
 * expected text. Matches are counted by id across the whole decor view, so a duplicated or hidden
 * extra bar is caught. Most screens must have no support action bar, while the app settings and
 * web screens put their bar in the action bar's custom view. For some screens the bar's back
 * button must finish the activity. open builds each screen and advances the main looper before any
 * check.
 */
package com.pingan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrovo.goodfit.run.settingtarget.RunningSettingTargetActivity;
import com.ixrovo.goodfit.usercenter.settings.SettingsActivity;
import com.ixrovo.goodfit.webview.WebViewActivity;
import com.ixrovo.iwear.R;
import com.pingan.papd.ui.activities.ServeMessageActivity;
import com.pingan.papd.ui.activities.mine.AppSettingsActivity;
import com.pingan.papd.ui.activities.mine.ModifyNickNameActivity;
import com.pingan.papd.ui.activities.mine.PrivateSecurityActivity;
import com.pingan.papd.ui.activities.mine.feedback.FeedbackActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TitleBarsTest {

    @Test
    public void eachScreenShowsOneTitleBarTheOneItsCodeFills() {
        // An empty intent is enough for most screens; ModifyNickNameActivity needs the type and
        // value extras.
        AppCompatActivity feedback = open(FeedbackActivity.class, new Intent());
        assertOneTitle(feedback, R.id.title_bar_name, feedback.getString(R.string.about_feedback_title));
        AppCompatActivity nickName = open(ModifyNickNameActivity.class, new Intent().putExtra("type", 1).putExtra("value", "Runner"));
        assertOneTitle(nickName, R.id.title_bar_name, nickName.getString(R.string.my_info_name_title));
        AppCompatActivity target = open(RunningSettingTargetActivity.class, new Intent());
        // This screen's expected title is a literal string, not a resource.
        assertOneTitle(target, R.id.title_bar_name, "设定目标");
        AppCompatActivity settings = open(SettingsActivity.class, new Intent());
        // The settings screen's title view uses a different id, tv_title, which is why the id is
        // passed per screen.
        assertOneTitle(settings, R.id.tv_title, settings.getString(R.string.menses_settings));
        AppCompatActivity privacy = open(PrivateSecurityActivity.class, new Intent());
        assertOneTitle(privacy, R.id.title_bar_name, privacy.getString(R.string.app_setting_private_security));
        // Here the whole decor view is searched for the back button, since these screens keep
        // their bar in their own layout.
        assertBackCloses(privacy, privacy.getWindow().getDecorView());
        AppCompatActivity serve = open(ServeMessageActivity.class, new Intent());
        assertOneTitle(serve, R.id.title_bar_name, serve.getString(R.string.serve_title_in_msg));
        assertBackCloses(serve, serve.getWindow().getDecorView());

        // the app settings list fills the content: its title bar is the one in the action bar
        AppCompatActivity appSettings = open(AppSettingsActivity.class, new Intent());
        // This screen must show the action bar, and the only visible title_bar_name in the window
        // must be the one inside its custom view.
        assertTrue(appSettings.getSupportActionBar().isShowing());
        View bar = appSettings.getSupportActionBar().getCustomView();
        List<TextView> shown = shownTitles(appSettings.getWindow().getDecorView(), R.id.title_bar_name);
        assertEquals(1, shown.size());
        assertEquals(bar.findViewById(R.id.title_bar_name), shown.get(0));
        assertEquals(appSettings.getString(R.string.my_settings_title), shown.get(0).getText().toString());
        // The back button is looked up only inside the action bar's custom view.
        assertBackCloses(appSettings, bar);

        // a web page screen has its title bar in the action bar
        WebViewActivity web = (WebViewActivity) open(WebViewActivity.class, new Intent()
                .putExtra("web_url", "https://alpha.example/app/index.html").putExtra("title", "活动").putExtra("topbar_status", "show"));
        // The web screen is opened with a URL, a title and topbar_status show, and its title must
        // appear in the custom view's hybrid_title_text.
        assertTrue(web.getSupportActionBar().isShowing());
        assertEquals("活动", ((TextView) web.getSupportActionBar().getCustomView().findViewById(R.id.hybrid_title_text)).getText().toString());
        // Every opened screen is finished at the end so none is left open after the test.
        for (AppCompatActivity screen : new AppCompatActivity[]{feedback, nickName, target, settings, privacy, serve, appSettings, web}) {
            screen.finish();
        }
    }

    /**
     * Points the given intent at the screen class, then runs the activity through Robolectric's
     * setup.
     */
    private static AppCompatActivity open(Class<? extends AppCompatActivity> screen, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        AppCompatActivity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Idling for 300 ms also runs work the screen posts with a delay up to that long, before
        // any title is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return activity;
    }

    private static void assertOneTitle(AppCompatActivity screen, int titleId, String title) {
        // The class name is the failure message, so a failing screen is named. These screens must
        // have no support action bar.
        assertNull(screen.getClass().getSimpleName(), screen.getSupportActionBar());
        List<TextView> shown = shownTitles(screen.getWindow().getDecorView(), titleId);
        assertEquals(screen.getClass().getSimpleName(), 1, shown.size());
        assertEquals(title, shown.get(0).getText().toString());
    }

    private static void assertBackCloses(AppCompatActivity screen, View bar) {
        // bar may be the whole window or only the action bar's custom view. The back button must
        // be shown before it is clicked.
        View back = bar.findViewById(R.id.title_bar_iv_left);
        assertTrue(screen.getClass().getSimpleName(), back.isShown());
        back.performClick();
        assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
    }

    /**
     * Keeps only matches whose isShown is true, meaning the view and all its ancestors are visible
     * and it is attached to a window.
     */
    private static List<TextView> shownTitles(View root, int id) {
        List<TextView> shown = new ArrayList<>();
        for (TextView view : titles(root, id)) {
            if (view.isShown()) {
                shown.add(view);
            }
        }
        return shown;
    }

    /**
     * Depth-first search that collects every TextView with the id, root included, in layout order.
     * It does not stop at the first match, so duplicates are counted.
     */
    private static List<TextView> titles(View view, int id) {
        List<TextView> found = new ArrayList<>();
        if (view.getId() == id && view instanceof TextView) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(titles(((ViewGroup) view).getChildAt(i), id));
            }
        }
        return found;
    }
}
