/*
 * Shows a horizontally scrolling floor of new-user welfare products on the health home page and
 * reports exposures and clicks for it. Construction inflates the layout, builds the adapter, hides
 * the view and registers a result listener with HealthCommodityDataManager. startLoading asks that
 * manager to fetch, and the listener's result decides whether the floor is shown and what the
 * adapter holds. The last module received is kept in moduleInfo, and the item event handlers read
 * their coupon id from it. updateTitle binds the title, its tap routing and an optional coloured
 * segment marked by dollar signs.
 */
package com.pingan.papd.health.homepage.widget.healthnewusersfloor;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.ixrovo.healthmodulebridge.ServiceManager;
import com.ixrovo.hm.sdk.android.entity.RCBooth;
import com.ixrovo.hm.sdk.android.entity.RCMainPageInfo;
import com.ixrovo.iwear.R;
import com.pingan.papd.health.homepage.eventviews.EventTitleView;
import com.pingan.papd.health.homepage.model.UserModuleInfo;
import com.pingan.papd.health.homepage.widget.HealthBaseWidgetInterface;
import com.pingan.papd.health.homepage.widget.HealthWidgetTitleInterface;
import com.pingan.papd.health.homepage.widget.widgettitle.HealthWidgetBaseTitle;
import com.pingan.papd.utils.MiscUtil;
import com.pingan.papd.utils.SchemeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 新人有礼
 */

public class HealthNewUserWelfareFloorView extends LinearLayout implements HealthBaseWidgetInterface,
        HealthWidgetTitleInterface {
    /**
     * Inflated layout added to this view in initView; its background is the white colour from the
     * scan module's resources.
     */
    protected View container;
    private RCMainPageInfo pageInfo;
    private RecyclerView recyclerView;
    private HealthCommodityAdapter adapter;
    private Context context;
    private View rootView;
    private EventTitleView titleView;
    /**
     * Last result from the data manager, stored even when null; the event handlers read its coupon
     * id, so events fired before any result carry no couponId.
     */
    private UserModuleInfo moduleInfo;
    /**
     * Shows the floor only when the module, its welfare floor and a non-empty spuInfoList are all
     * present, and hides it otherwise. It calls adapter, so setupRecyclerView must run before
     * loadData registers this listener.
     */
    final HealthCommodityDataManager.INewUserDataResult userDataListener = new HealthCommodityDataManager.INewUserDataResult() {
        @Override
        public void onSuccess(UserModuleInfo userModuleInfo) {
            moduleInfo = userModuleInfo;
            if (userModuleInfo != null && userModuleInfo.newUserWelfareFloor != null) {
                UserModuleInfo.NewUserWelfareFloor floor = userModuleInfo.newUserWelfareFloor;
                if (!MiscUtil.isListEmpty(floor.spuInfoList)) {
                    adapter.setItems(floor.spuInfoList);
                    setVisibility(View.VISIBLE);
                    // Runs for every result that has items, so each such result reports the "more"
                    // exposure again.
                    reportMoreExposure(userModuleInfo.newUserWelfareFloor);
                } else {
                    setVisibility(View.GONE);
                }
            } else {
                setVisibility(View.GONE);
            }
        }

        @Override
        public void onFailure() {
            // A failed load hides the floor but leaves moduleInfo at its previous value.
            setVisibility(View.GONE);
        }
    };


    public HealthNewUserWelfareFloorView(Context context) {
        this(context, null);
    }

    public HealthNewUserWelfareFloorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HealthNewUserWelfareFloorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        // Inflated without attaching so its background can be set first; addView below then
        // attaches it.
        container = LayoutInflater.from(context).inflate(R.layout.layout_home_page_coupon_new_users_view, this, false);
        container.setBackgroundColor(getBackgroundColor(this.context));
        rootView = container.findViewById(R.id.layout_coupon_new_user_root);

        //recyclerView
        recyclerView = (RecyclerView) container.findViewById(R.id.new_user_recycler);
        setupRecyclerView();

        //title
        titleView = (EventTitleView) rootView.findViewById(R.id.new_user_title);

        addView(container);

        //如果没有数据时隐藏
        setVisibility(GONE);

        //load data
        loadData();
    }

    void setupRecyclerView() {
        //适配器
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, 0));
        // Starts with an empty list; items arrive through setItems in the data listener. Item
        // width and height come from dimension resources.
        adapter = new HealthCommodityAdapter(context, new ArrayList<>(),
                getResources().getDimensionPixelSize(R.dimen.health_main_page_coupon_new_user_item_width),
                getResources().getDimensionPixelSize(R.dimen.health_main_page_coupon_new_user_item_height), 2, eventListener);
        recyclerView.setAdapter(adapter);
        // Clears any view animation set on the RecyclerView itself.
        recyclerView.setAnimation(null);
        recyclerView.setNestedScrollingEnabled(true);
    }

    private int getBackgroundColor(Context context) {
        return context.getResources().getColor(com.ixrovo.scan.R.color.white);
    }

    void loadData() {
        // Exceptions from getting the manager or registering are printed and swallowed; the floor
        // then stays hidden unless a result reaches the listener.
        try {
            HealthCommodityDataManager.getInstance().addListener(userDataListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one batch exposure for the floor's "more" entry. Without reSpInfo the label map stays
     * empty and the event is still sent, with neither couponId nor code.
     */
    private void reportMoreExposure(UserModuleInfo.NewUserWelfareFloor floor) {
        HashMap<String, Object> label = new HashMap<>();
        if (floor != null && floor.reSpInfo != null) {
            label.put("couponId", floor.reSpInfo.specId);
            label.put("code", "MP034");
        }
        ServiceManager.get().getAnalysisService().onExposureBatchEvent("", "", label, "app.hthmain.newuser_coupon-more.1");
    }

    @Override
    public void startLoading(boolean force) {
        // A fetch is triggered when forced, or when the manager has not loaded yet.
        if (force || !HealthCommodityDataManager.getInstance().isLoaded()) {
            HealthCommodityDataManager.getInstance().fetchUserModule();
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void setBoothData(List<RCBooth> lists, boolean isWarmData) {

    }

    /**
     * Mirrors visibility onto the inner root layout; the null check covers any call that arrives
     * before initView has assigned rootView.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (rootView != null) {
            rootView.setVisibility(visibility);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void updateTitle(RCMainPageInfo pageInfo) {
        this.pageInfo = pageInfo;
        // The router opens operationContent joined with the page_source parameter by
        // MiscUtil.concatStrings, and does nothing when operationContent is empty.
        titleView.bindData(this.pageInfo, new HealthWidgetBaseTitle.TitleRouter() {
            @Override
            public void route(Context context, RCMainPageInfo pageInfo) {
                if (pageInfo != null && !TextUtils.isEmpty(pageInfo.operationContent)) {
                    String url = MiscUtil.concatStrings(pageInfo.operationContent, "page_source=hthmain_newuser_coupon");
                    SchemeUtil.openScheme(context, null, url);
                }
            }
        });
        if (pageInfo != null) {
            try {
                if (!TextUtils.isEmpty(pageInfo.title)) {
                    String str = pageInfo.title;
                    // Only the text between the first two dollar signs is coloured.
                    if (str.contains("$")) {
                        int startIndex = str.indexOf("$");
                        int endIndex = str.indexOf("$", startIndex + 1);
                        // With a single dollar sign the method returns here, leaving the title as
                        // bindData set it.
                        if (-1 == endIndex) {
                            return;
                        }
                        // replace removes every dollar sign, including any after the second, so
                        // only the first pair positions the span.
                        str = str.replace("$", "");
                        SpannableStringBuilder builder = new SpannableStringBuilder(str);
                        // The end works out to endIndex - 1, because dropping the opening sign
                        // shifts the closing one left by one. For "Get $50$ off", startIndex is 4
                        // and endIndex is 7. The text becomes "Get 50 off", and the span covers
                        // indices 4 to 6, which is "50".
                        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.ls_followed_text_color)), startIndex, endIndex - startIndex - 1 + startIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        titleView.titleView.setText(builder);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 商品曝光与点击监听
     */
    private ICommodityEventListener eventListener = new ICommodityEventListener() {
        @Override
        public void onSpuExposure(int position, UserModuleInfo.ReSpuInfo information) {
            try {
                // Params are filled in order: couponId from the last module, then every key from
                // the item's dot JSON, then code. Later puts win, so a couponId in dot replaces
                // the module's, and code is always MP034.
                HashMap<String, Object> params = new HashMap<>();
                if (moduleInfo != null && moduleInfo.newUserWelfareFloor != null) {
                    if (moduleInfo.newUserWelfareFloor.reSpInfo != null) {
                        params.put("couponId", moduleInfo.newUserWelfareFloor.reSpInfo.specId);
                    }
                }
                if (information != null && !TextUtils.isEmpty(information.dot)) {
                    try {
                        Gson gson = new Gson();
                        // Gson parses dot into a plain map. A malformed string is caught here, so
                        // the event is still sent with couponId and code only.
                        HashMap<String, Object> map = gson.fromJson(information.dot, HashMap.class);
                        if (map != null) {
                            for (Object entry : map.entrySet()) {
                                if (entry instanceof HashMap.Entry) {
                                    HashMap.Entry<String, Object> mapEntry = (HashMap.Entry<String, Object>) entry;
                                    params.put(mapEntry.getKey().toString(), mapEntry.getValue());
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                params.put("code", "MP034");
                // Positions are zero-based, so the first item reports the suffix .1.
                ServiceManager.get().getAnalysisService().onExposureBatchEvent("", "", params, "app.hthmain.newuser_coupon-spu." + (position + 1));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSpuClick(int position, UserModuleInfo.ReSpuInfo information) {
            try {
                // Builds the same params as onSpuExposure, but sends them as a click through
                // onEventMapSpm with the view's context.
                HashMap params = new HashMap<>();
                if (moduleInfo != null && moduleInfo.newUserWelfareFloor != null) {
                    if (moduleInfo.newUserWelfareFloor.reSpInfo != null) {
                        params.put("couponId", moduleInfo.newUserWelfareFloor.reSpInfo.specId);
                    }
                }
                if (information != null && !TextUtils.isEmpty(information.dot)) {
                    try {
                        Gson gson = new Gson();
                        HashMap<String, Object> map = gson.fromJson(information.dot, HashMap.class);
                        if (map != null) {
                            for (Object entry : map.entrySet()) {
                                if (entry instanceof HashMap.Entry) {
                                    HashMap.Entry<String, Object> mapEntry = (HashMap.Entry<String, Object>) entry;
                                    params.put(mapEntry.getKey().toString(), mapEntry.getValue());
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                params.put("code", "MP034");
                ServiceManager.get().getAnalysisService().onEventMapSpm(context, "", "", params, "app.hthmain.newuser_coupon-spu." + (position + 1));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
