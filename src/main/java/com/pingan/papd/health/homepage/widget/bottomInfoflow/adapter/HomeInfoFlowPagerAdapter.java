/*
 * setShowcases filters the given list through InfoFlowListFragment.accepts, replaces the pages and
 * records whether any tab's title or biz code changed. getItemPosition returns POSITION_NONE, so
 * every notifyDataSetChanged rebuilds all pages. The header height is applied as the sticky offset
 * when a fragment is created and again each time one is instantiated, so a new height takes effect
 * on the next instantiation.
 */
package com.pingan.papd.health.homepage.widget.bottomInfoflow.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ixrovo.hm.sdk.android.entity.RCShowcase;
import com.pingan.papd.health.homepage.widget.bottomInfoflow.BaseInfoFlowTabInterface;
import com.pingan.papd.health.homepage.widget.bottomInfoflow.fragment.InfoFlowListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The bottom info flow's pages: one InfoFlowListFragment per showcase it can show, titled by the
 * showcase. The header height is where the pages' lists stick.
 */
public class HomeInfoFlowPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Passed to every fragment this adapter creates.
     */
    private final int mainTopBarSize;
    /**
     * Holds only accepted showcases. It is cleared and refilled in place, so the list returned by
     * getShowcases changes along with it.
     */
    private final List<RCShowcase> showcases = new ArrayList<>();
    private int headerHeight;
    /**
     * Set by each successful setShowcases; a call that finds nothing to show leaves it unchanged.
     */
    private boolean dataChanged;

    public HomeInfoFlowPagerAdapter(FragmentManager fm, int mainTopBarSize) {
        super(fm);
        this.mainTopBarSize = mainTopBarSize;
    }

    public void setHeaderHeight(int headerHeight) {
        this.headerHeight = headerHeight;
    }

    /** Keeps the showcases from index start on that a page can show; false if none. */
    public boolean setShowcases(List<RCShowcase> list, int start) {
        List<RCShowcase> accepted = new ArrayList<>();
        // A negative start counts as 0, and a null list yields nothing. For example, start 1 with
        // [A, B, C] and B rejected keeps [C].
        for (int i = Math.max(0, start); list != null && i < list.size(); i++) {
            if (InfoFlowListFragment.accepts(list.get(i))) {
                accepted.add(list.get(i));
            }
        }
        if (accepted.isEmpty()) {
            // Returns before touching the pages, so the previous tabs stay.
            return false;
        }
        // Compared before the list is replaced, so the old tabs are still available to compare
        // against.
        dataChanged = !sameTabs(accepted);
        showcases.clear();
        showcases.addAll(accepted);
        notifyDataSetChanged();
        return true;
    }

    private boolean sameTabs(List<RCShowcase> other) {
        if (other.size() != showcases.size()) {
            return false;
        }
        for (int i = 0; i < other.size(); i++) {
            // String.valueOf turns null into "null", so two null titles or codes count as equal.
            if (!String.valueOf(other.get(i).title).equals(String.valueOf(showcases.get(i).title))
                    || !String.valueOf(other.get(i).bizCode).equals(String.valueOf(showcases.get(i).bizCode))) {
                return false;
            }
        }
        return true;
    }

    /** Whether the last setShowcases changed the tabs. */
    public boolean isDataChanged() {
        return dataChanged;
    }

    public List<RCShowcase> getShowcases() {
        return showcases;
    }

    public void clear() {
        showcases.clear();
        // Leaves dataChanged as it was.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        InfoFlowListFragment fragment = InfoFlowListFragment.newInstance(showcases.get(position), mainTopBarSize);
        fragment.setStickyOffset(headerHeight);
        return fragment;
    }

    @Override
    public Object instantiateItem(android.view.ViewGroup container, int position) {
        // The parent may hand back a fragment made earlier, so the current header height is
        // applied to it again here.
        Object item = super.instantiateItem(container, position);
        if (item instanceof BaseInfoFlowTabInterface) {
            ((BaseInfoFlowTabInterface) item).setStickyOffset(headerHeight);
        }
        return item;
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces every page to be recreated on each change, even when the tabs are the same.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return showcases.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return showcases.get(position).title;
    }
}
