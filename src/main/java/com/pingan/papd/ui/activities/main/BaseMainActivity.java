/*
 * Base home screen with four tabs. onCreate sets the home state, wires the four tab labels,
 * creates the FootBarIconManager, fills titles and icons, then selects the tab the intent asks
 * for. On first creation, an action starting with "action_main_" schedules the home start-up work
 * on a pool thread. selectTab keeps one fragment per tab, tagged main_tab_i, creating it lazily
 * and hiding the others. currentTab holds the shown index, and the icon refresh uses it to mark
 * the selected tab.
 */
package com.pingan.papd.ui.activities.main;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrovo.iwear.R;
import com.ixrovo.modulebasic.home.MainPageManager;
import com.pingan.papd.ui.activities.JKBaseFragmentActivity;
import com.pingan.papd.utils.SchemeUtil;

/**
 * A home screen: the pages of its business in tabs over a bottom tab bar, and a promotion bar.
 * Subclasses give the home type (1 health, 16 medical), the tab titles and the tab pages.
 */
public abstract class BaseMainActivity extends JKBaseFragmentActivity {

    /**
     * The bottom tab bar container passed to the icon manager.
     */
    protected View tabBar;
    protected TextView[] tabViews;
    protected TextView promotionBar;
    /**
     * Set to -1 so that the first selectTab, even for tab 0, passes the already-selected check,
     * and so that no tab is marked before that call.
     */
    protected int currentTab = -1;
    /**
     * Created in onCreate before the first title or icon refresh, which both call it; it is
     * released in onDestroy.
     */
    protected FootBarIconManager footBarIconManager;

    /** 1 = health home, 16 = medical home. */
    public abstract int getActivityType();

    /** The string ids of the four tab titles. */
    protected abstract int[] getTabTitleIds();

    /** A new page for a tab, or null when the tab has none. */
    protected abstract Fragment createTabFragment(int index);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_home);
        MainPageManager.getInstance().setHomeState(getActivityType());
        tabBar = findViewById(R.id.main_home_tab_bar);
        promotionBar = (TextView) findViewById(R.id.main_home_promotion_bar);
        // Exactly four views, matching the four title ids subclasses are expected to return.
        tabViews = new TextView[] {
                (TextView) findViewById(R.id.main_home_tab_0), (TextView) findViewById(R.id.main_home_tab_1),
                (TextView) findViewById(R.id.main_home_tab_2), (TextView) findViewById(R.id.main_home_tab_3)};
        for (int i = 0; i < tabViews.length; i++) {
            // Copied to a final local so that each listener captures its own index.
            final int index = i;
            tabViews[i].setOnClickListener(v -> selectTab(index));
        }
        footBarIconManager = new FootBarIconManager(this);
        refreshTabBarTitles();
        refreshTabBarIcons();
        selectTab(tabOf(getIntent()));
        // the start-up opens the home with its home-init action (StartupManager.gotoMain: action_main_launch)
        final String action = getIntent().getAction();
        // savedInstanceState is null only on a fresh start, so a recreated activity, for example
        // after rotation, does not schedule the start-up work twice.
        if (savedInstanceState == null && action != null && action.startsWith("action_main_")) {
            com.ixrovo.support.util.JKThreadPool.getInstance().execute(
                    () -> HomeManager.scheduleHomeInit(getApplicationContext(), action, false));
        }
    }

    @Override
    protected void onDestroy() {
        // The icon manager is released before the activity's own teardown.
        footBarIconManager.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new intent instead of the one that first
        // started the activity.
        setIntent(intent);
        MainPageManager.getInstance().setHomeState(getActivityType());
        selectTab(tabOf(intent));
    }

    /** The tab an intent asks for: its tab extra (an index) or extra_main_page_index; else the first. */
    private int tabOf(Intent intent) {
        if (intent == null) {
            return 0;
        }
        String tab = intent.getStringExtra("extra_home_tab");
        // A digits-only string such as "2" wins over the int extra. Text such as "a" or an empty
        // string falls back to extra_main_page_index. A digit string beyond int range makes
        // parseInt throw NumberFormatException.
        if (!TextUtils.isEmpty(tab) && TextUtils.isDigitsOnly(tab)) {
            return Integer.parseInt(tab);
        }
        return intent.getIntExtra("extra_main_page_index", 0);
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /** Shows the page of a tab; a tab without a page, or out of range, keeps the page shown. */
    public void selectTab(int index) {
        // Reselecting the shown tab is ignored, so it neither rebuilds nor refreshes. Indices
        // outside 0..3 leave everything unchanged.
        if (index < 0 || index >= tabViews.length || index == currentTab) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        // The tag lets a page kept by the fragment manager, for example after recreation, be
        // reused instead of added twice.
        Fragment page = fm.findFragmentByTag("main_tab_" + index);
        FragmentTransaction ft = fm.beginTransaction();
        if (page == null) {
            page = createTabFragment(index);
            if (page == null) {
                // Returning here drops the transaction uncommitted, so the current page and
                // currentTab stay as they were.
                return;
            }
            ft.add(R.id.main_home_content, page, "main_tab_" + index);
        } else {
            ft.show(page);
        }
        // Every other existing tab page is hidden and told it is no longer visible. Pages never
        // created are simply not found by their tag.
        for (int i = 0; i < tabViews.length; i++) {
            Fragment old = i == index ? null : fm.findFragmentByTag("main_tab_" + i);
            if (old != null) {
                ft.hide(old);
                old.setUserVisibleHint(false);
            }
        }
        // commitNow applies the change before the next line runs, and the state-loss variant does
        // not throw if the activity state has already been saved.
        ft.commitNowAllowingStateLoss();
        // The visibility hint is set only after the commit, once the page is attached and shown.
        page.setUserVisibleHint(true);
        currentTab = index;
        // The icons are refreshed after currentTab changes, because the refresh uses currentTab to
        // choose the selected tab.
        refreshTabBarIcons();
    }

    /** Shows the promotion bar; a tap opens its link (a scheme or a web address). */
    public void showPromotionBar(String title, String subTitle, final String url) {
        // An empty or null title hides the bar and leaves its old click handler in place.
        if (TextUtils.isEmpty(title)) {
            promotionBar.setVisibility(View.GONE);
            return;
        }
        // For example, title "A" with subtitle "B" shows "A  B", and a missing subtitle shows "A"
        // alone.
        promotionBar.setText(TextUtils.isEmpty(subTitle) ? title : title + "  " + subTitle);
        promotionBar.setVisibility(View.VISIBLE);
        promotionBar.setOnClickListener(v -> {
            // Scheme links are tried first; any other non-empty url opens as a web link, and an
            // empty url makes the tap do nothing.
            if (SchemeUtil.isScheme(url)) {
                SchemeUtil.openScheme(this, null, url);
            } else if (!TextUtils.isEmpty(url)) {
                SchemeUtil.openLink(this, url);
            }
        });
    }

    /** The tab titles: the home's own, or those the tab bar booth gives (FootBarIconManager). */
    public void refreshTabBarTitles() {
        int[] ids = getTabTitleIds();
        // The loop stops at the shorter of the two arrays, so a subclass returning fewer than four
        // ids leaves the remaining labels unchanged.
        for (int i = 0; i < tabViews.length && i < ids.length; i++) {
            tabViews[i].setText(ids[i]);
        }
        // Runs after the home's own titles are set, so whatever it applies takes their place.
        footBarIconManager.updateTabBarTitles(this, tabViews);
    }

    /** The tab icons and colours of the home type (FootBarIconManager), with the tab shown marked. */
    public void refreshTabBarIcons() {
        // Type 16 uses the medical colour selector, and any other type uses the health one.
        ColorStateList colors = getResources().getColorStateList(getActivityType() == 16
                ? R.color.main_tab_medical_selector : R.color.main_tab_health_selector);
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setTextColor(colors);
            // Selected state drives the colour selector; with currentTab at -1, no tab is marked.
            tabViews[i].setSelected(i == currentTab);
        }
        footBarIconManager.applyTabBarIcons(this, tabBar, tabViews, (ImageView) findViewById(R.id.main_home_tab_bkg));
    }
}
