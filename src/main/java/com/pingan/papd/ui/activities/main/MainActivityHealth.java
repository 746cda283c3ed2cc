/*
 * Fills BaseMainActivity's four tabs with health titles and builds only tab 0 here, loading the
 * home page fragment by class name. The home page drives the tab bar through three calls:
 * setTabIndex records a style once, unlockAndRefresh applies it and reopens the lock, and
 * applyTabOffset fades the bar as its header moves. The anydoor frame is attached into
 * main_home_content, and its lifecycle calls are forwarded from onResume, onStop and onDestroy.
 */
package com.pingan.papd.ui.activities.main;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixrovo.iwear.R;
import com.ixrovo.support.logger.PajkLogger;
import com.pingan.papd.anydoor.PAJKAnydoor;

/**
 * The health home: its first tab is the health home page (HealthHomeFragment, which sets the tab
 * bar's style and fades it while its pull-down header shows); headlines, mall and me follow.
 */
public class MainActivityHealth extends BaseMainActivity {

    static final String HEALTH_HOME_PAGE = "com.pingan.papd.health.homepage.HealthHomeFragment";

    /** 0: the default tab bar; 1: the home page's own top-bar colours are shown. */
    private int tabStyleIndex;
    /**
     * Set by setTabIndex and cleared only by unlockAndRefresh, so the first style chosen in each
     * cycle wins.
     */
    private boolean tabStyleLocked;

    @Override
    public int getActivityType() {
        // 1 is the health type number that HomeManager.getHomeType reports.
        return 1;
    }

    @Override
    protected int[] getTabTitleIds() {
        return new int[] {R.string.main_health_center, R.string.main_health_headline,
                R.string.main_health_mall, R.string.main_mine};
    }

    @Override
    protected Fragment createTabFragment(int index) {
        if (index != 0) {
            return null;
        }
        try {
            // Loaded reflectively, so this module needs no compile-time reference to the health
            // home page; a missing or uninstantiable class gives null after logging.
            return Fragment.instantiate(this, HEALTH_HOME_PAGE);
        } catch (Fragment.InstantiationException e) {
            PajkLogger.error("MainActivityHealth", "no health home page", e);
            return null;
        }
    }

    /** Sets the tab bar's style (0 default, 1 the page's colours); it shows at the next refresh. */
    public void setTabIndex(int styleIndex) {
        // Example: setTabIndex(1) then setTabIndex(0) keeps style 1 until unlockAndRefresh runs.
        if (!tabStyleLocked) {
            tabStyleIndex = styleIndex;
            tabStyleLocked = true;
        }
    }

    public int getTabStyleIndex() {
        return tabStyleIndex;
    }

    /** Lets the style be set again and shows the style now set. */
    public void unlockAndRefresh() {
        tabStyleLocked = false;
        // Style 1 gives a fully transparent bar so the page's colours show through; any other
        // value uses the opaque default colour.
        tabBar.setBackgroundColor(tabStyleIndex == 1 ? 0x00000000 : 0xFFF7F7F7);
        refreshTabBarIcons();
    }

    /** Fades the tab bar: 1 fully shown, 0 hidden (while the page's pull-down header shows). */
    public void applyTabOffset(float offset) {
        // Offsets are clamped to 0..1, e.g. 1.4 gives 1 and -0.3 gives 0; at 0 the hidden bar also
        // stops taking clicks.
        float alpha = Math.max(0f, Math.min(1f, offset));
        tabBar.setAlpha(alpha);
        tabBar.setClickable(alpha > 0f);
    }

    /** Shows the anydoor container's frame over the home's page, above the tab bar. */
    public void showAnydoorView() {
        // The callback receives the frame view and adds it filling main_home_content; added last,
        // it draws above the children already there.
        PAJKAnydoor.showAnydoorView(this, view -> ((ViewGroup) findViewById(R.id.main_home_content)).addView(view,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)));
    }

    /** The anydoor frame follows the home's lifecycle (each call is skipped with the gray switch off). */
    @Override
    protected void onResume() {
        super.onResume();
        PAJKAnydoor.getInstance().onResume(this);
    }

    @Override
    protected void onStop() {
        PAJKAnydoor.getInstance().onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        PAJKAnydoor.getInstance().onFinish(this);
        super.onDestroy();
    }
}
