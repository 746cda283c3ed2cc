/*
 * Shows health-plan categories as swipeable pages, with a tab strip and a grid panel for picking a
 * category. onCreate registers a plan-change callback with HealthPlanController, builds the views,
 * starts the category query and clears the "has new plan" flag. The query result reaches
 * DataHandler on the main thread as message 1 (data) or 2 (error), and message 1 rebuilds the
 * pager through setupPager. The pager, the tab indicator and the grid panel are kept on the same
 * index through currentPosition. When the controller reports a plan change, the callback stores a
 * target page in pendingPosition and reloads, and setupPager then moves to that page.
 */
package com.pingan.papd.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixrovo.hm.sdk.android.entity.ActGroup;
import com.ixrovo.hm.sdk.android.entity.ActGroupCategoryList;
import com.ixrovo.hm.sdk.android.entity.GroupCategory;
import com.ixrovo.hm.sdk.android.util.LocalUtils;
import com.ixrovo.iwear.R;
import com.ixrovo.mobileapi.netcode.ApiErrorMessage;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.util.SharedPreferenceUtil;
import com.ixrovo.widgetutil.viewpager.ParentViewPager;
import com.ixrovo.widgetutil.viewpagerindicator.TabPageIndicator;
import com.pingan.activity.BaseActivity;
import com.pingan.api.exception.ResponseException;
import com.pingan.common.EventHelper;
import com.pingan.papd.adapter.HealthPlanGroupAdapter;
import com.pingan.papd.archives.lisenter.IHealthPlanCallBack;
import com.pingan.papd.controller.HealthPlanController;
import com.pingan.papd.health.repository.ActCenterApiService;
import com.pingan.papd.ui.fragments.healthplan.HealthPlanFragment;
import com.pingan.papd.utils.TranslateUtil;
import com.pingan.rxjava.RxApiResponseHelper;
import com.pingan.rxjava.RxSchedulersHelper;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HealthPlanActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private static final String TAG = "HealthPlanActivity";

    /**
     * Panel holding the category grid; hidden until the down arrow opens it, and closed by the up
     * arrow, the mask or a grid pick, each with the out animation.
     */
    private RelativeLayout tabPanelLayout;
    //select the tab's mask view
    private View clickMaskView;
    private GridView planGrid;
    private HealthPlanGroupAdapter groupAdapter;

    /**
     * Categories currently shown; null until the first successful load, and the same list object
     * is handed to the pager adapter.
     */
    private List<GroupCategory> groupCategories;
    /**
     * Created in onCreate, so it handles messages on the main thread; the network callbacks post
     * to it instead of touching views directly.
     */
    private DataHandler dataHandler;
    private ParentViewPager contentPager;
    private ImageView arrowDownIcon;
    private ImageView arrowUpIcon;

    private TabPageIndicator tabIndicator;

    /**
     * Page to select after the next pager rebuild; -1 means none, and it is set only by the
     * plan-change callback.
     */
    private int pendingPosition = -1;
    /**
     * Index of the selected page, updated by the tab indicator's listener and used to mark the
     * selected cell when the grid panel opens.
     */
    private int currentPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.health_plan_layout);
        // Registered here and removed in onDestroy, so plan changes trigger reloads for as long as
        // this activity exists.
        try {
            HealthPlanController.addCallback(planCallBack);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        showBackView();
        setTitle(getString(R.string.health_plan));
        dataHandler = new DataHandler();
        initViews();
        loadGroupCategories();
        clearNewPlanFlag();
    }

    /**
     * Writes false for the new-plan key in the "log_status" preferences and broadcasts an action
     * so other screens can react to the flag change.
     */
    private void clearNewPlanFlag() {
        SharedPreferenceUtil.saveBoolean(this,
                "log_status",
                "health_plan_has_new_plan", false);
        sendBroadcast(new Intent("event_health_plan_new_plan"));
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            HealthPlanController.removeCallback(planCallBack);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    private void initViews() {
        tabPanelLayout = (RelativeLayout) findViewById(R.id.layout_change_tab);
        tabPanelLayout.setVisibility(View.GONE);

        clickMaskView = findViewById(R.id.view_click);
        clickMaskView.setVisibility(View.GONE);
        arrowDownIcon = (ImageView) findViewById(R.id.iv_icon_arrow);
        arrowUpIcon = (ImageView) findViewById(R.id.iv_icon_arrow_up);
        planGrid = (GridView) findViewById(R.id.gl_health_plan);
        // Starts with an empty list; showTabPanel hands it the real categories each time the panel
        // opens.
        groupAdapter = new HealthPlanGroupAdapter(this, new ArrayList<GroupCategory>(), null);
        planGrid.setAdapter(groupAdapter);
        planGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Map<String, Object> action = new HashMap<String, Object>();
                // The grid cell index i is used directly as the page index, so the grid must list
                // categories in pager order.
                action.put("点击计划的分类tabcontrol", groupCategories.get(i).title);

                EventHelper.onEvent(mContext, "health_plan_tab_control_change", action);
                clickMaskView.setVisibility(View.GONE);
                tabPanelLayout.setVisibility(View.GONE);
                tabPanelLayout.startAnimation(AnimationUtils.loadAnimation(HealthPlanActivity.this, R.anim.health_plan_tabs_out_animation));
                //执行tab切换逻辑
                contentPager.setCurrentItem(i);
                // Both the pager and the indicator are moved, keeping the tab strip on the same
                // page as the content.
                tabIndicator.setCurrentItem(i);
            }
        });
        arrowDownIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, Object> action = new HashMap<String, Object>();
                action.put("动作", "展开");

                EventHelper.onEvent(mContext, "health_plan_tab_control_action", action);

                // Passes the current page so the panel opens with that category marked.
                showTabPanel(currentPosition);
            }
        });
        arrowUpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, Object> action = new HashMap<String, Object>();
                action.put("动作", "收起");

                EventHelper.onEvent(mContext, "health_plan_tab_control_action", action);
                clickMaskView.setVisibility(View.GONE);
                tabPanelLayout.setVisibility(View.GONE);
                tabPanelLayout.startAnimation(AnimationUtils.loadAnimation(HealthPlanActivity.this, R.anim.health_plan_tabs_out_animation));
            }
        });
        clickMaskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickMaskView.setVisibility(View.GONE);
                tabPanelLayout.setVisibility(View.GONE);
                tabPanelLayout.startAnimation(AnimationUtils.loadAnimation(HealthPlanActivity.this, R.anim.health_plan_tabs_out_animation));
            }
        });
        contentPager = (ParentViewPager) findViewById(R.id.pager);

        tabIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
        tabIndicator.setVisibility(View.GONE);

        // The indicator owns the pager's page-change listener after setViewPager, so selection
        // tracking and the tab-change event live here.
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                // Recorded before the event so the grid panel opens on this page even if the event
                // is skipped.
                currentPosition = position;
                //埋点=点击计划的分类tab
                if (groupCategories != null && groupCategories.get(position) != null) {
                    Map<String, Object> action = new HashMap<String, Object>();
                    action.put("点击计划的分类tab", groupCategories.get(position).title);

                    PajkLogger.log(TAG, "点击计划的分类tab :" + groupCategories.get(position).title);
                    EventHelper.onEvent(mContext, "health_plan_tab_change", action);
                }
            }
        });
    }

    /**
     * The parameter shadows the field; the adapter gets the full list and the index to mark before
     * the mask and panel become visible.
     */
    private void showTabPanel(int currentPosition) {
        if (groupAdapter != null) {
            groupAdapter.setData(groupCategories, currentPosition);
            clickMaskView.setVisibility(View.VISIBLE);
            tabPanelLayout.setVisibility(View.VISIBLE);
            tabPanelLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.health_plan_tabs_in_animation));

        }
    }

    private void loadGroupCategories() {
        // The dialog is hidden by DataHandler on every outcome: data, empty list or error.
        showLoadingDialog("");
        // The response passes through the API-response and scheduler transformers before either
        // consumer sees it; both consumers only post to dataHandler.
        ActCenterApiService.queryGroupCategories()
                .compose(RxApiResponseHelper.handleApiResponse(this))
                .compose(RxSchedulersHelper.applySchedulers())
                .subscribe(new Consumer<ActGroupCategoryList>() {
                    @Override
                    public void accept(ActGroupCategoryList actGroupCategoryList) throws Exception {
                        onGroupCategoriesLoaded(actGroupCategoryList);
                    }

                    private void onGroupCategoriesLoaded(ActGroupCategoryList actGroupCategoryList) throws Exception {
                        // Message 1 carries the category list in obj; DataHandler treats a null or
                        // empty list as "no data".
                        Message.obtain(dataHandler, 1, actGroupCategoryList).sendToTarget();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onGroupCategoriesError(throwable);
                    }

                    private void onGroupCategoriesError(Throwable throwable) throws Exception {
                        // A ResponseException supplies its error code in arg1 and a display text
                        // from ApiErrorMessage in obj; any other failure posts message 2 with arg1
                        // 0 and obj null.
                        if (throwable instanceof ResponseException) {
                            final ResponseException rException = ((ResponseException) throwable);
                            final int errorCode = rException.getErrorCode();
                            final String errorMsg = rException.getMessage();
                            final int what = 2;
                            Message.obtain(dataHandler, what, errorCode, 0,
                                    ApiErrorMessage.getErrorMessage(HealthPlanActivity.this, errorCode)).sendToTarget();
                        } else {
                            Message.obtain(dataHandler, 2).sendToTarget();
                        }
                    }
                });
    }

    private void setupPager() {
        // With no categories there is nothing to page, so the pager and indicator keep their
        // previous state.
        if (TranslateUtil.isEmpty(groupCategories)) {
            return;
        }

        // A new adapter is built on each load so the pager reflects the replaced list.
        StatisticsPagerAdapter pagerAdapter = new StatisticsPagerAdapter(getSupportFragmentManager(), groupCategories);
        contentPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current one alive.
        contentPager.setOffscreenPageLimit(1);
        tabIndicator.setViewPager(contentPager);
        tabIndicator.setVisibility(View.VISIBLE);
        // Only the plan-change callback sets pendingPosition; after a plain load the pager starts
        // at its default page.
        if (pendingPosition != -1) {
            contentPager.setCurrentItem(pendingPosition);
            tabIndicator.setCurrentItem(pendingPosition);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {
        // Keeps the indicator on the same page as this listener's position.
        currentPosition = i;
        tabIndicator.setCurrentItem(currentPosition);
    }


    /**
     * Runs on the main thread and is the only place the category list is replaced: what 1 installs
     * new data, what 2 shows the error page with a retry.
     */
    public class DataHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // The old list is emptied and the current adapter notified first; the adapter
                    // holds this same list, so it sees zero pages before the new list replaces it.
                    if (groupCategories != null && groupCategories.size() > 0) {
                        groupCategories.clear();
                        if (contentPager.getAdapter() != null) {
                            contentPager.getAdapter().notifyDataSetChanged();
                        }
                    }
                    // On an empty or missing list the null page is shown and setupPager is
                    // skipped, so the pager keeps no pages.
                    ActGroupCategoryList categoryList = (ActGroupCategoryList) msg.obj;
                    if (categoryList != null && !TranslateUtil.isEmpty(categoryList.list)) {
                        groupCategories = categoryList.list;
                        setupPager();
                        hideLoadingDialog();
                    } else {
                        hideLoadingDialog();
                        showNullPage();
                        return;
                    }
                    break;

                }

                case 2: {

                    // Only a non-empty text from the error path is toasted; the
                    // non-ResponseException case leaves obj null and shows no toast.
                    String msgText = (String) msg.obj;
                    if (msgText != null && !"".equals(msgText)) {
                        LocalUtils.showToast(HealthPlanActivity.this, msgText);
                    }
                    final int errorCode = msg.arg1;
                    // The retry listener hides the error page for the same code and starts a fresh
                    // load, which again reports through this handler.
                    showErrorPage(errorCode, "", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideErrorPage(errorCode);
                            loadGroupCategories();
                        }
                    });
                    hideLoadingDialog();
                }
                break;
                default:
                    break;
            }

        }
    }


    /**
     * One HealthPlanFragment per category; FragmentStatePagerAdapter saves and rebuilds fragment
     * state as pages leave and return.
     */
    class StatisticsPagerAdapter extends FragmentStatePagerAdapter
    {

        /**
         * The activity's own list object, so clearing groupCategories also empties this adapter.
         */
        private List<GroupCategory> categories;

        public StatisticsPagerAdapter(FragmentManager fm , List<GroupCategory> categories)
        {
            super(fm);
            this.categories = categories;
        }

        @Override
        public Fragment getItem(int position)
        {
            // Each fragment gets its category as a Serializable argument and its page index, e.g.
            // page 2 receives the third category and position 2.
            HealthPlanFragment fragment = new HealthPlanFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("health_plan_item_extras", categories.get(position));
            bundle.putInt("health_plan_item_position", position);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return categories.get(position).title;
        }


        @Override
        public int getCount()
        {
            return categories.size();
        }

        /**
         * Marks the fragment for removal in a new transaction that is never committed; the
         * superclass then removes it and keeps its saved-state bookkeeping.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Fragment f = (Fragment) object;
            FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
            if (fm != null && object != null) {
                fm.remove(f);
            }
            super.destroyItem(container, position, object);
        }
    }

    /**
     * Called by HealthPlanController while registered (onCreate to onDestroy); each call triggers
     * a full reload.
     */
    private IHealthPlanCallBack planCallBack = new IHealthPlanCallBack() {

        @Override
        public void onPlanChanged(int result, ActGroup group, int afterPlanId, int op) {
            // The result value is stored as the page index to show once the reload finishes.
            pendingPosition = result;
            loadGroupCategories();
        }

    };
}
