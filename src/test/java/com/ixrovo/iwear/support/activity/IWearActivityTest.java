/*
 * Drives the home activity and the sports preference activity in Robolectric against a stub
 * gateway filled with sample data. It checks that the server's tab bar list, the sport page and
 * the preference choices reach the screen. The test connects the gateway, fills it and logs in,
 * then opens activities through open, which records each controller so tearDown can close it.
 * Asynchronous work is awaited by waitFor, which polls a condition while draining the main looper.
 * tearDown also releases the tab bar's static state and clears every store the sample fill wrote.
 */
package com.ixrovo.iwear.support.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrovo.goodfit.sport.SportFragment;
import com.ixrovo.goodfit.usercenter.login.afterlogin.SportsPreferActivity;
import com.ixrovo.iwear.R;
import com.ixrovo.iwear.support.activity.widget.TabBarDelegate;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.ixrovo.stub.gateway.GatewaySample;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The start's sample server content reaches the app's screens: the native tabs and the sport choices. */
@RunWith(RobolectricTestRunner.class)
public class IWearActivityTest {

    /**
     * Every controller opened by open, in order; tearDown closes whatever is still here, and the
     * test removes the first one itself when it restarts the home activity.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private Gateway gateway;
    /**
     * Names of the stores that GatewaySample.fill wrote; it starts empty, so tearDown has nothing
     * to clear if the test fails before filling.
     */
    private List<String> filled = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) {
            // Takes each still-open screen through the rest of its lifecycle so it does not linger
            // into the next test.
            screen.pause().stop().destroy();
        }
        // TabBarDelegate is used through static methods, so it is released here to keep one test's
        // bar from carrying into another.
        TabBarDelegate.release();
        for (String name : filled) {
            // Putting null clears each filled store; if connecting failed, gateway is null but
            // filled is still empty, so this loop does not run.
            gateway.putStore(name, null);
        }
    }

    @Test
    public void theSampleServerGivesTheTabsWithTheSportPageAndThePreferenceChoices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        gateway = AppGateway.connect(app);
        filled = GatewaySample.fill(gateway);
        AppGateway.login(app, "13800002201");

        // the first start keeps the server's bar list; the next start shows it, each tab titled
        open(IWearActivity.class, IWearActivity.createIntent(app));
        // Done once the bar list kept in the TabBarDelegate preferences under value names
        // SportFragment, which means the server's list has been saved for the next start.
        waitFor(() -> app.getSharedPreferences("TabBarDelegate", Context.MODE_PRIVATE).getString("value", "").contains("SportFragment"));
        // Closes the first home screen and drops its controller so tearDown does not close it a
        // second time.
        screens.remove(0).pause().stop().destroy();
        IWearActivity home = (IWearActivity) open(IWearActivity.class, IWearActivity.createIntent(app));
        List<String> titles = new ArrayList<>();
        ViewGroup bar = home.findViewById(R.id.layout_tab_bar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Each tab's texts become one bracketed list, so a tab holding only the title Home
            // reads as [Home].
            titles.add(texts(bar.getChildAt(i)).toString());
        }
        assertEquals("[[Home], [Sport], [Me]]", titles.toString());

        // a tap on the sport tab's title opens the sport page
        titleOf(bar.getChildAt(1)).performClick();
        // Done once the container holds a SportFragment and the meditation string appears
        // somewhere among its views' texts.
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.tab_ragment_container) instanceof SportFragment
                && texts(home.findViewById(R.id.tab_ragment_container)).contains(app.getString(R.string.meditation)));

        // the sports preference step lists the server's choices
        SportsPreferActivity prefer = (SportsPreferActivity) open(SportsPreferActivity.class,
                new Intent(app, SportsPreferActivity.class).putExtra("from", 0));
        RecyclerView list = prefer.findViewById(R.id.rc_prefer);
        // The list fills asynchronously, so the adapter may be null until the answer arrives; the
        // sample data gives three choices.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
    }

    /**
     * setup runs the activity through create, start and resume, and the controller is recorded so
     * tearDown can close it.
     */
    private android.app.Activity open(Class<? extends android.app.Activity> type, Intent intent) {
        ActivityController<? extends android.app.Activity> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /**
     * Returns the first direct TextView child of a tab; the tab must be a ViewGroup or the cast
     * fails, and a tab with no TextView fails the test.
     */
    private static TextView titleOf(View tab) {
        for (int i = 0; i < ((ViewGroup) tab).getChildCount(); i++) {
            if (((ViewGroup) tab).getChildAt(i) instanceof TextView) {
                return (TextView) ((ViewGroup) tab).getChildAt(i);
            }
        }
        throw new AssertionError("no title");
    }

    /**
     * Collects the text of every TextView under view, depth first in child order; leaf views that
     * are not TextViews add nothing.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Checks before each wait, then sleeps 10 ms and runs queued main-looper tasks, for at most
     * 1000 rounds, about ten seconds; the final assert fails the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
