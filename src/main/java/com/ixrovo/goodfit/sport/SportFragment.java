/*
 * Hosts a tabbed sports screen: a ViewPager whose pages are ISportComponent views built from
 * SportTabManager.buildPages, with a DachshundTabLayout that follows it. It remembers the current
 * page and calls setState(1) on it while the fragment is visible. It calls setState(0) when the
 * fragment is hidden or paused, or the user leaves the page. It also consumes tab-switch events
 * from SportTabManager's queue. The observer jumps to the named tab and hands over params at once
 * if that page's component exists. Otherwise the event waits in pendingEvent until instantiateItem
 * creates the matching page.
 */
package com.ixrovo.goodfit.sport;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.kekstudio.dachshundtablayout.DachshundTabLayout;
import com.kekstudio.dachshundtablayout.designwidget.PajkTabLayout;
import com.ixrovo.goodfit.run.xmly.util.XmlyController;
import com.ixrovo.goodfit.sport.Model.EventModel;
import com.ixrovo.goodfit.sport.common.ISportComponent;
import com.ixrovo.goodfit.sport.common.SportComponentProvider;
import com.ixrovo.iwear.R;
import com.ixrovo.iwear.support.activity.IWearActivity;
import com.ixrovo.iwear.support.framework.activity.BaseFragment;
import com.ixrovo.iwear.support.framework.util.Utils;
import com.ixrovo.iwear.support.framework.web.NetErrorFragment;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class SportFragment
        extends BaseFragment
        implements ViewPager.OnPageChangeListener
        , PajkTabLayout.OnTabSelectedListener
        , NetErrorFragment.NetErrorRefreshListener {

    private DachshundTabLayout tabLayout;
    private ViewPager viewPager;
    private SportAdapter adapter;

    /**
     * -1 means no page has been recorded yet; otherwise it holds the index that last received
     * setState(1).
     */
    int currentPosition = -1;

    public static SportFragment newInstance(String param1) {
        SportFragment sportFragment = new SportFragment();
        // The bundle stays empty, so onStart finds no "path" for fragments created here and posts
        // an event with a null tab.
        Bundle args = new Bundle();
        sportFragment.setArguments(args);
        return sportFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(com.ixrovo.iwear.R.layout.activity_sport, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout = (DachshundTabLayout) getView().findViewById(com.ixrovo.scan.R.id.dachshund);
        viewPager = (ViewPager) getView().findViewById(com.ixrovo.iwear.R.id.viewpager);
        tabLayout.setTabMode(0);
        adapter = new SportAdapter();
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);
        // Gives the first tab the selected background up front; later changes are made by
        // onTabSelected and onTabUnselected.
        LinearLayout linearLayout = tabLayout.getTabAt(0).getView();
        if (linearLayout != null) {
            linearLayout.setBackgroundResource(R.drawable.sport_tab_item);
        }
        viewPager.addOnPageChangeListener(this);

        //初始化喜马拉雅
        new XmlyController(getContext()).initPlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity fa = getActivity();
        if (fa != null) {
            // When offline, shows NetErrorFragment instead of refreshing; its refresh callback,
            // onRefresh, runs the visibility refresh later.
            if (!Utils.isNetworkAvailable(fa)) {
                NetErrorFragment.show(fa, this);
            } else {
                refreshSportVisibility();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passing true forces visible to false, so the current component gets setState(0) while
        // paused.
        refreshComponentVisibility(true);
    }

    private void refreshComponentVisibility(boolean pause) {
        // Visible only if the user-visible hint and isVisible are true and the fragment is not
        // pausing; with non-short-circuit & all three are evaluated.
        boolean visible = getUserVisibleHint() & isVisible() & !pause;
        // Before onViewCreated has built the adapter and pager, calls such as an early
        // setUserVisibleHint do nothing.
        if (adapter == null || adapter.getCount() <= 0 || viewPager == null) {
            return;
        }
        // If nothing has been shown yet, a hide has nothing to deactivate and the position stays
        // -1.
        if (currentPosition == -1 && !visible) {
            return;
        }
        int currentItem = viewPager.getCurrentItem();
        // The component may not exist yet; then no state is set, but the position is still
        // recorded below.
        ISportComponent currentCom = adapter.componentCache.get(currentItem);
        if (currentCom != null) {
            currentCom.setState(visible ? 1 : 0);
        }
        // The first recorded call has no previous page to deactivate.
        if (currentPosition < 0) {
            currentPosition = currentItem;
            return;
        }

        // Example: currentPosition 0, user swipes to 1. onPageSelected gives component 1
        // setState(1), component 0 setState(0), and currentPosition becomes 1.
        if (currentPosition != currentItem) {
            ISportComponent lastCom = adapter.componentCache.get(currentPosition);
            if (lastCom != null) {
                lastCom.setState(0);
            }
        }
        currentPosition = currentItem;
    }

    private void refreshSportVisibility() {
        refreshComponentVisibility(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        refreshSportVisibility();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        refreshSportVisibility();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onRefresh() {
        refreshSportVisibility();
    }

    @Override
    public void onTabSelected(PajkTabLayout.Tab tab) {
        tab.getView().setBackgroundResource(R.drawable.sport_tab_item);
    }

    @Override
    public void onTabUnselected(PajkTabLayout.Tab tab) {
        tab.getView().setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onTabReselected(PajkTabLayout.Tab tab) {
    }

    class SportAdapter extends PagerAdapter {
        /**
         * Title and provider for each page in tab order; the title is both the tab label and the
         * value events are matched against.
         */
        List<Pair<String, SportComponentProvider>> pageEntries = new LinkedList<>();
        // KEY是位置
        Map<Integer, ISportComponent> componentCache = new HashMap<>();

        public SportAdapter() {
            this.pageEntries = SportTabManager.getInstance().buildPages();
        }

        @Override
        public int getCount() {
            return pageEntries.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the component view itself.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only removes the view; the component stays in componentCache, so the same instance
            // and its state are added back later.
            container.removeView((View) object);
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return pageEntries.get(position).first;
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Components are cached by position and created once per position from that page's
            // provider.
            ISportComponent com = this.componentCache.get(position);
            if (com == null) {
                com = pageEntries.get(position).second.createComponent(container.getContext());
                this.componentCache.put(position, com);
            }
            // Match-parent params are added only when the component has none, so params it sets
            // itself are kept.
            if (com.getLayoutParams() == null) {
                FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                p.width = ViewGroup.LayoutParams.MATCH_PARENT;
                p.height = ViewGroup.LayoutParams.MATCH_PARENT;
                com.setLayoutParams(p);
            }
            container.addView(com);
            CharSequence title = getPageTitle(position);
            // May consume the pending event if it names this page's tab.
            String params = resolveParams(title);
            if (params != null) {
                com.logParam(params);
            }

            //主动刷新第一个Component的显示状态
            if (position == 0) {
                // Earlier refresh calls, for example from onResume, can run before component 0
                // exists and then skip setState. This call covers that gap.
                refreshSportVisibility();
            }
            return com;
        }

        /**
         * Resolves the event's tab as a string resource name and compares its text with the page
         * title. Example: tab "running" resolves to R.string.running, which matches page 0. An
         * unknown name makes getString(0) throw, which is caught and gives null. A non-matching
         * event stays pending for the next page created.
         */
        private String resolveParams(CharSequence title) {
            //取出待处理事件中属于该页的参数
            if (pendingEvent == null) {
                // Polling takes the event out of the shared queue, so only this fragment's
                // pendingEvent holds it afterwards.
                pendingEvent = SportTabManager.getInstance().pollEvent();
            }
            if (pendingEvent == null) {
                return null;
            }
            try {
                Resources resources = getContext().getResources();
                int identifier = resources.getIdentifier(pendingEvent.tab, "string", getContext().getPackageName());
                if (title.equals(getString(identifier))) {
                    String t = pendingEvent.params;
                    pendingEvent = null;
                    return t;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Shared by the observer and the adapter; both touch it on the main thread because the
     * observer posts its work to the main looper.
     */
    EventModel pendingEvent = null;
    Observer tabObserver = new Observer() {
        // update runs on whichever thread called postEvent, so all handling, including view
        // changes, is posted to the main looper.
        @Override
        public void update(Observable o, Object arg) {
            //在这里去处理事件
            new Handler(Looper.getMainLooper()).post(() -> {
                // Replaces any earlier pendingEvent that was never delivered.
                pendingEvent = SportTabManager.getInstance().pollEvent();
                if (pendingEvent == null) {
                    return;
                }
                if (adapter == null) {
                    return;
                }
                int pos = findPageIndex(pendingEvent.tab);
                //如果位置有效，则进行页面的切换
                if (pos < 0) {
                    // An event for a tab with no page is dropped.
                    pendingEvent = null;
                    return;
                }

                // Jumps without animation; a real page change fires onPageSelected, which
                // refreshes component visibility.
                viewPager.setCurrentItem(pos, false);
                tabLayout.setScrollPosition(pos, 0, true);

                // If the target component already exists the params go to it now; otherwise the
                // event stays pending until instantiateItem calls resolveParams.
                ISportComponent event = adapter.componentCache.get(pos);
                if (event != null) {
                    //该事件已经被处理
                    event.logParam(pendingEvent.params);
                    pendingEvent = null;
                }
            });
        }


    };

    @Override
    public void onStart() {
        super.onStart();
        // The observer is registered before posting, so this fragment sees its own start event.
        SportTabManager.getInstance().addEventObserver(tabObserver);
        Bundle argument = getArguments();
        if (argument != null) {
            String path = argument.getString("path");
            // Params are always the empty string; the tab is whatever "path" holds, possibly null.
            SportTabManager.getInstance().postEvent(SportTabManager.getInstance().createEvent(path, ""));
        }
    }

    /**
     * Uses the same resource-name lookup as resolveParams; returns -1 when the name is unknown or
     * no title matches.
     */
    private int findPageIndex(String title) {
        try {
            Resources resources = getContext().getResources();
            int identifier = resources.getIdentifier(title, "string", getContext().getPackageName());
            String realTitle = getString(identifier);
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                CharSequence t = adapter.getPageTitle(i);
                if (realTitle.equals(t)) {
                    return i;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return -1;
    }

    @Override
    public boolean onKeyBack(@Nullable KeyEvent e) {
        // Back always opens IWearActivity and closes this page; returning true consumes the key.
        Intent intent = IWearActivity.createIntent(getActivity());
        startActivity(intent);
        closePage();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the observer so the singleton's observable no longer holds this fragment.
        SportTabManager.getInstance().removeEventObserver(tabObserver);
        for (ISportComponent co : adapter.componentCache.values()) {
            co.onRefresh();
        }
    }
}
