/*
 * Shows a pager of feed tabs built from the "HEADLINE" booth, hidden until that booth supplies
 * showcases, and sizes itself to the scrolling list that contains it. setBoothData fills
 * HomeInfoFlowPagerAdapter and jumps to the first tab. When the view is attached,
 * onAttachedToWindow finds the nearest PtrCoreOutRecyclerView ancestor, passes its measured
 * heights to updateHeights, and registers the ViewPager as that list's special child. Page-change
 * callbacks drive tab exposure and tab click analytics. currentTabTitle, currentPosition and
 * suppressTabEvent are shared between setBoothData and the click report so that a reset to the
 * first tab is not logged as a click.
 */
package com.pingan.papd.health.homepage.widget.bottomInfoflow;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.kekstudio.dachshundtablayout.DachshundTabLayout;
import com.ixrovo.eventanalysis.manualevent.ManualEventHelper;
import com.ixrovo.eventanalysis.manualevent.ManualEventInfo;
import com.ixrovo.hm.sdk.android.entity.RCBooth;
import com.ixrovo.hm.sdk.android.entity.RCMainPageInfo;
import com.ixrovo.hm.sdk.android.entity.RCShowcase;
import com.ixrovo.iwear.R;
import com.pingan.common.EventHelper;
import com.pingan.papd.health.homepage.widget.HealthBaseWidgetInterface;
import com.pingan.papd.health.homepage.widget.HealthWidgetTitleInterface;
import com.pingan.papd.health.homepage.widget.PtrCoreOutRecyclerView;
import com.pingan.papd.health.homepage.widget.bottomInfoflow.adapter.HomeInfoFlowPagerAdapter;
import com.pingan.papd.health.homepage.widget.widgettitle.HealthWidgetBaseTitle;
import com.pingan.papd.health.homepage.widget.widgettitle.HealthWidgetBoldBaseTitle;
import com.pingan.papd.utils.AutoExposureUtil;
import com.pingan.papd.utils.SchemeUtil;
import com.pingan.papd.utils.bufferevent.BufferEventManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeBottomInfoFlowView extends RelativeLayout implements HealthBaseWidgetInterface,HealthWidgetTitleInterface {

    private Context context;
    private View rootView;

    private DachshundTabLayout tabLayout;
    private ViewPager viewPager;
    private View tabsLayout;
    private HealthWidgetBoldBaseTitle titleView;
    /**
     * Pixel offset from the recycler's top edge, set only by the two-argument constructor and 0
     * otherwise; it shifts the header height down and shrinks the tab area by the same amount.
     */
    private int offset;
    private PtrCoreOutRecyclerView recyclerView;
    /**
     * Header height handed to the pager adapter: the caller's header height plus the primary tab
     * strip height; it is 0 until updateHeights runs.
     */
    private int headerHeight;
    /**
     * Current height of the tabs container, cached so its layout params are replaced only when the
     * height really changes.
     */
    private int tabsHeight;
    /**
     * Title of the tab last reported as current, sent as "current_tab_nm" so each click event
     * carries both the previous tab and the new one.
     */
    private String currentTabTitle = "";
    /**
     * Index of the last selected page, read by updateSuppressFlag to predict whether
     * setCurrentItem(0) will fire a selection callback.
     */
    private int currentPosition = 0;
    private boolean enabled = true;
    /**
     * One-shot flag: when true, the next onPageSelected is swallowed and the flag resets.
     */
    private boolean suppressTabEvent = false;
    /**
     * Page indexes already reported as exposed; nothing in this class clears it, so each index is
     * reported at most once per view instance.
     */
    private ArrayList<Integer> reportedPositions = new ArrayList<>();
    /**
     * Set on the first title exposure so later exposure callbacks upload nothing more.
     */
    private boolean exposureSent = false;

    /**
     * offset is assigned before initViews because setupViewPager passes it to the pager adapter's
     * constructor.
     */
    public HomeBottomInfoFlowView(Context context, int offset) {
        super(context);
        this.context = context;
        this.offset = offset;
        initViews();
    }

    /**
     * Layout-inflated instances keep offset at 0, so the adapter and the height maths get no
     * shift.
     */
    public HomeBottomInfoFlowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public HomeBottomInfoFlowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    HomeInfoFlowPagerAdapter pagerAdapter;

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.fragment_health_home_bottom_info_flow_layout, this, true);
        rootView = findViewById(R.id.rl_info_flow_root_id);
        tabLayout = (DachshundTabLayout) findViewById(R.id.tab_indicator_id);
        viewPager = (ViewPager) findViewById(R.id.vp_info_flow_id);
        tabsLayout = findViewById(R.id.layout_tabs);
        titleView = (HealthWidgetBoldBaseTitle) findViewById(R.id.title_id);
        setupViewPager();
        // The widget starts hidden and becomes visible only when setBoothData finds usable
        // showcases.
        setVisibility(GONE);
    }

    private void setupViewPager() {
        // The adapter needs the activity's support FragmentManager, so any other context type
        // fails fast with IllegalArgumentException while the view is being constructed.
        if (context != null && (context instanceof FragmentActivity)) {
            pagerAdapter = new HomeInfoFlowPagerAdapter(((FragmentActivity)context).getSupportFragmentManager(), offset);
        } else {
            throw new IllegalArgumentException("context must be FragmentActivity");
        }
        // headerHeight is still 0 here; updateHeights pushes the real value once the view is
        // attached.
        pagerAdapter.setHeaderHeight(headerHeight);
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to four pages on each side of the current one alive, so switching tabs does not
        // rebuild their fragments.
        viewPager.setOffscreenPageLimit(4);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Fires on every scroll frame for the leftmost visible page; reportTabExposure
                // deduplicates by index.
                reportTabExposure(position);
            }

            @Override
            public void onPageSelected(int position) {
                // The click report runs before currentPosition changes, so updateSuppressFlag and
                // the report both still see the previous page.
                reportTabClick(position);
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setPadding(0, 0 , 0 , 0);
    }

    /**
     * Resizes the tabs area to height and stores headerHeight plus the primary tab height, telling
     * the adapter only when that sum changes. Example: headerHeight 200 with a 44 px primary tab
     * gives 244.
     */
    public void updateHeights(int headerHeight, int height) {
        if (height != tabsHeight) {
            tabsHeight = height;
            if (tabsLayout != null) {
                // The new LinearLayout params replace the container's existing ones, with full
                // width and the new height.
                tabsLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tabsHeight));
            }
        }
        int primaryHeight = getResources().getDimensionPixelSize(R.dimen.health_home_info_flow_primary_tab_height);
        int h = headerHeight + primaryHeight;
        if (this.headerHeight != h) {
            this.headerHeight = h;
            if (pagerAdapter != null) {
                pagerAdapter.setHeaderHeight(this.headerHeight);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Heights can only be measured once the view has parents, so the ancestor search and
        // sizing wait for attachment.
        updateRecyclerOffset();
        if (recyclerView != null) {
            // The ViewPager is registered as the list's special child only after
            // updateRecyclerOffset has found and cached the ancestor list.
            recyclerView.setSpecialChildView(viewPager);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters the ViewPager before the detach goes through, so the list keeps no reference
        // to a detached pager.
        if (recyclerView != null) {
            recyclerView.setSpecialChildView(null);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void startLoading(boolean isRefresh) {
    }

    @Override
    public void setBoothData(List<RCBooth> boothData, boolean force) {
        // Only the first HEADLINE booth whose showcases the adapter accepts is used; if none is
        // accepted, the method falls through to hide().
        if (boothData != null && boothData.size() > 0) {
            for (RCBooth booth : boothData) {
                if ("HEADLINE".equals(booth.code)) {
                    if (booth.showcases != null && booth.showcases.size() > 0) {
                        // setShowcases returns whether the adapter took the list; on false the
                        // loop moves on to the next booth.
                        if (pagerAdapter != null && pagerAdapter.setShowcases(booth.showcases, 0)) {
                            // The flag must be set before setCurrentItem(0), because that call can
                            // fire onPageSelected at once.
                            updateSuppressFlag();
                            viewPager.setCurrentItem(0);
                            // Records the first tab's title as current without sending a click
                            // event.
                            currentTabTitle = pagerAdapter.getShowcases().get(0).title;
                            setVisibility(VISIBLE);
                            return;
                        }
                    }
                }
            }
        }
        hide();
    }

    public void hide() {
        setVisibility(GONE);
        if (pagerAdapter != null) {
            // Hiding also empties the adapter, so stale tabs are not shown the next time the view
            // becomes visible.
            pagerAdapter.clear();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // The null check covers any call made before initViews has assigned rootView; the inner
        // root is hidden together with this view.
        if (rootView != null) {
            rootView.setVisibility(visibility);
        }
        super.setVisibility(visibility);
    }

    private void updateRecyclerOffset() {
        // The ancestor search runs only until a list is found; after that the cached reference is
        // reused on every attach.
        if (null == recyclerView) {
            ViewParent parent = getParent();
            while (parent != null) {
                if (parent instanceof PtrCoreOutRecyclerView) {
                    recyclerView = (PtrCoreOutRecyclerView) parent;
                    break;
                }
                parent = parent.getParent();
            }
        }

        if (null != recyclerView) {
            int recyclerHeight = recyclerView.getHeight();
            int[] location = {0, 0};
            recyclerView.getLocationOnScreen(location);
            // Header height is the list's top on screen plus offset, and the tab area is the list
            // height minus offset. Example: top 80, offset 120 and height 1600 give
            // updateHeights(200, 1480).
            updateHeights(location[1] + offset, recyclerHeight - offset);
        }
    }

    @Override
    public void updateTitle(RCMainPageInfo pageInfo) {
        if (titleView != null) {
            titleView.bindData(pageInfo, new HealthWidgetBaseTitle.TitleRouter() {
                @Override
                public void route(Context mContext, RCMainPageInfo pageInfo) {
                    // A title tap opens the scheme in operationContent, then uploads a manual
                    // event with an empty event name under the title SPM.
                    SchemeUtil.openScheme(HomeBottomInfoFlowView.this.context, null, pageInfo.operationContent);
                    reportManualEvent(pageInfo, "", "app.hthmain.hl_info-title.1");
                }
            });
            // Exposure is observed on every updateTitle call, but reportTitleExposure uploads only
            // once per view instance.
            AutoExposureUtil.observeExposure(titleView, () -> {
                reportTitleExposure(pageInfo, "app.hthmain.hl_info-title.1");
            });
        }
    }

    private void reportTabClick(int position) {
        // Consumes the suppression left by setBoothData, so exactly one selection event is
        // skipped.
        if (suppressTabEvent) {
            suppressTabEvent = false;
            return;
        }
        String title = "";
        HashMap<String,Object> params = new HashMap<>();
        // Out-of-range positions still send an event, with an empty title.
        if (position >= 0 && position < pagerAdapter.getCount()) {
            title = pagerAdapter.getShowcases().get(position).title;
        }
        params.put("ab_nm", title);
        // Index is 1-based, so page 0 is sent as 1 and goes into the SPM as
        // "app.hthmain.hl_info-tab.1".
        params.put("index", position + 1);
        params.put("current_tab_nm", currentTabTitle);
        EventHelper.onEvent(context, "pajk_healthy_revolve_hl_info_flow_tab_click", params);
        try {
            RCShowcase tab = null;
            if (position >= 0 && position < pagerAdapter.getCount()) {
                tab = pagerAdapter.getShowcases().get(position);
            }
            if (tab != null) {
                // code and specificUserId are put into params after EventHelper.onEvent has been
                // called, for the manual upload.
                params.put("code", tab.adCode);
                params.put("specificUserId", tab.specificUserId);
            }

            ManualEventInfo event = new ManualEventInfo.Builder().setTime(System.currentTimeMillis())
                    .setEventName("pajk_healthy_revolve_hl_info_flow_tab_click")
                    .setSpmPrefix("app.hthmain.hl_info-tab." + (position + 1))
                    .putAllParams(params)
                    .build();
            ManualEventHelper.uploadManualEvent(context, event);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The new title becomes "current_tab_nm" for the next click event.
        currentTabTitle = title;
    }

    private void reportTabExposure(int position) {
        try {
            // Scroll callbacks repeat many times per swipe; the list makes each page index report
            // once.
            if (reportedPositions.contains(position)) {
                return;
            }
            reportedPositions.add(position);
            HashMap<String,Object> params = new HashMap<>();
            String title = "";
            if (position >= 0 && position < pagerAdapter.getCount()) {
                title = pagerAdapter.getShowcases().get(position).title;
            }
            params.put("ab_nm", title);
            params.put("index", position + 1);
            params.put("current_tab_nm", currentTabTitle);
            RCShowcase tab = null;
            if (position >= 0 && position < pagerAdapter.getCount()) {
                tab = pagerAdapter.getShowcases().get(position);
            }
            if (tab != null) {
                params.put("code", tab.adCode);
                params.put("specificUserId", tab.specificUserId);
            }
            // The exposure goes through the buffered event manager with only the SPM set, not a
            // direct upload.
            BufferEventManager.getInstance().addEvent("", "", params, "app.hthmain.hl_info-tab." + (position + 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Skip the tab event triggered by resetting the pager to the first page
    private void updateSuppressFlag() {
        // setCurrentItem(0) fires onPageSelected only when the pager is not already on page 0, so
        // suppression is needed only then; when the adapter reports changed data, the flag is
        // cleared so the next selection is logged.
        if (currentPosition != 0 && pagerAdapter != null && !pagerAdapter.isDataChanged()) {
            suppressTabEvent = true;
        } else {
            suppressTabEvent = false;
        }
    }

    private void reportTitleExposure(RCMainPageInfo data, String spmPrefix) {
        try {
            // Guards against repeated exposure callbacks on the same view instance.
            if (exposureSent) {
                return;
            }
            exposureSent = true;
            Map<String, Object> params = new HashMap();
            if (data != null) {
                // An empty or missing adCode falls back to the fixed code "MP134", the same value
                // used when data is null.
                params.put("code", TextUtils.isEmpty(data.adCode) ? "MP134" : data.adCode);
                params.put("specificUserId",data.specificUserId);
            } else {
                params.put("code", "MP134");
            }
            BufferEventManager.getInstance().addEvent("", "", params, spmPrefix);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Direct, unbuffered upload used for title taps; it uses the same code fallback as
     * reportTitleExposure.
     */
    private void reportManualEvent(RCMainPageInfo data, String event, String spm) {
        try {
            Map<String, Object> params = new HashMap();
            if (data != null) {
                params.put("code", TextUtils.isEmpty(data.adCode) ? "MP134" : data.adCode);
                params.put("specificUserId",data.specificUserId);
            } else {
                params.put("code", "MP134");
            }
            ManualEventInfo manualEventInfo = new ManualEventInfo.Builder().setTime(System.currentTimeMillis())
                    .putAllParams(params)
                    .setSpmPrefix(spm)
                    .setEventName(event)
                    .build();
            ManualEventHelper.uploadManualEvent(context, manualEventInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
