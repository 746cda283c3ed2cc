/*
 * Builds and keeps the health home page's floor layout. applyMainPageList turns a server list of
 * floor infos into an ordered list of booth keys and a per-type load-status map, and getWidget
 * creates and caches one widget per booth type for the adapter to render. Layout data comes from
 * requestMainPage, either from a local JSON cache or the network, and reaches the owner as handler
 * messages rather than as return values. Floor content (booths) is fetched by the nested
 * prefetcher in two parallel requests whose merged result is cached, copied into shownBooths and
 * announced by a handler message. The active key list, status map and widget map are shared
 * mutable state exposed through getters, and hasBoothKey and removeBoothKey also consult the
 * promote-atmosphere manager's own key set.
 */
package com.pingan.papd.health.homepage;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ixrovo.androidtools.BaseLogicController;
import com.ixrovo.hm.sdk.android.entity.RCBooth;
import com.ixrovo.hm.sdk.android.entity.RCBoothList;
import com.ixrovo.hm.sdk.android.entity.RCMainPageInfo;
import com.ixrovo.hm.sdk.android.entity.RCMainPageInfoList;
import com.pingan.cache.LocalJsonCache;
import com.pingan.papd.health.advertisement.HealthHomeAdRequests;
import com.pingan.papd.health.advertisement.HomePageMidMarketView;
import com.pingan.papd.health.advertisement.JigMiddleBannerView;
import com.pingan.papd.health.advertisement.JigTopBannerView;
import com.pingan.papd.health.homepage.widget.BoothKeyType;
import com.pingan.papd.health.homepage.widget.HealthBaseWidgetInterface;
import com.pingan.papd.health.homepage.widget.bottomInfoflow.HomeBottomInfoFlowView;
import com.pingan.papd.health.homepage.widget.cosmetology.HealthCosmetologyNoticeView;
import com.pingan.papd.health.homepage.widget.cosmetology.HealthCosmetologyView;
import com.pingan.papd.health.homepage.widget.doctorlive.HomePageDoctorLiveView;
import com.pingan.papd.health.homepage.widget.evaluation.EvaluationView;
import com.pingan.papd.health.homepage.widget.excellentcolumn.ExcellentColumnView;
import com.pingan.papd.health.homepage.widget.happythin.SlimCenterView;
import com.pingan.papd.health.homepage.widget.headlinenotice.HomePageHeadlineNotice;
import com.pingan.papd.health.homepage.widget.healthcenter.HealthCenterView;
import com.pingan.papd.health.homepage.widget.healthcommunity.HealthCommunityView;
import com.pingan.papd.health.homepage.widget.healthlifecard.HealthLifeCardView;
import com.pingan.papd.health.homepage.widget.healthmall.HealthMallDiscountView;
import com.pingan.papd.health.homepage.widget.healthmall.HealthMallRecommendView;
import com.pingan.papd.health.homepage.widget.healthmall.HealthMallSaleView;
import com.pingan.papd.health.homepage.widget.healthmallnewusertask.HealthMallNewUserTaskCombinedView;
import com.pingan.papd.health.homepage.widget.healthmanager.HealthManagerView;
import com.pingan.papd.health.homepage.widget.healthnewusersfloor.HealthCommodityDataManager;
import com.pingan.papd.health.homepage.widget.healthnewusersfloor.HealthMallNewUserFloorView;
import com.pingan.papd.health.homepage.widget.healthnewusersfloor.HealthNewUserWelfareFloorView;
import com.pingan.papd.health.homepage.widget.healtho2o.HealthO2OView;
import com.pingan.papd.health.homepage.widget.healthplan.HealthPlanView;
import com.pingan.papd.health.homepage.widget.healthpromoterecommend.PromoteRecommendView;
import com.pingan.papd.health.homepage.widget.healthpromotiontopbanner.HealthCombineView;
import com.pingan.papd.health.homepage.widget.healthseedoctor.JigSeeDoctor;
import com.pingan.papd.health.homepage.widget.healthtitlecontainer.HealthTitleContainerView;
import com.pingan.papd.health.homepage.widget.liveshow.HomePageLiveShowView;
import com.pingan.papd.health.homepage.widget.promoteatmosphere.PromoteAtmosphereManager;
import com.pingan.papd.health.homepage.widget.promoteatmosphere.PromoteAtmosphereView;
import com.pingan.papd.health.homepage.widget.seneschal.HealthSeneschalView;
import com.pingan.papd.health.homepage.widget.videoclips.VideoClipsView;
import com.pingan.papd.health.homepage.widget.watetfall.HomeBottomWaterFallFlowView;
import com.pingan.papd.health.repository.ResourceCenterApiService;
import com.pingan.papd.timepicker.utils.CollectionUtil;
import com.pingan.rxjava.RxApiResponseHelper;
import com.pingan.rxjava.RxSchedulersHelper;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HealthHomeManager extends BaseLogicController {
    /**
     * Holds every code from the latest layout, including the dropdown floor and codes with no
     * booth key. It is cleared and refilled in place, so the same list instance handed to
     * HealthCosmetologyView sees each new layout.
     */
    private List<String> floorCodes = new ArrayList<>();// 主页的所有楼层的code
    /**
     * Render order of the floors. After a successful applyMainPageList the title container key is
     * first, and the headline and guess-like keys are moved to the end.
     */
    private List<BoothKeyType> activeBoothKeys = new ArrayList<>();// 主页当前显示的楼层集合
    /**
     * key:版块类型
     * value:楼层数据和加载状态
     */
    private Map<Integer, WidgetLoadStatuModel> loadStatuModels = new HashMap<>();
    /**
     * key:版块类型
     * value:楼层
     */
    private Map<Integer, HealthBaseWidgetInterface> widgetMap = new HashMap<>();
    /**
     * Filled only from fresh network booth data in requestBooths. applyMainPageList empties it.
     */
    private List<RCBooth> shownBooths = new ArrayList<>();
    /**
     * Filled from the disk cache hit and cleared when non-empty fresh booth data arrives, so stale
     * cached booths are not kept next to fresh ones.
     */
    private List<RCBooth> cachedBooths = new ArrayList<>();
    /**
     * Status model taken out of loadStatuModels under type 1 when the top banner is folded into
     * the combine floor. Only the type 27 widget reads it.
     */
    private WidgetLoadStatuModel combineModel;
    /**
     * Last dropdown floor in the layout. It is reset to null on each apply with a non-null list,
     * so it stays null when the layout has no dropdown floor.
     */
    private RCMainPageInfo dropdownInfo;
    public HealthTitleContainerView titleContainerView;
    private HealthHomeRvAdapter adapter;
    private HealthHomeAdRequests adRequests;
    /**
     * Read only when the type 4 and type 42 widgets are created, so changing it later does not
     * reach widgets already cached in widgetMap.
     */
    private int pageIndex;
    private LocalJsonCache<RCMainPageInfoList> mainPageCache;// 缓存
    private LocalJsonCache<RCBoothList> boothCache;// 缓存
    private final WidgetDataPreRequest preRequest;// 楼层数据预取

    /**
     * The caches are set up before the ad requester and prefetcher, so a requestMainPage or
     * requestBooths call right after construction finds both caches ready.
     */
    public HealthHomeManager(Context context, Handler handler) {
        super(context, handler);
        initCaches();
        adRequests = new HealthHomeAdRequests(context);
        preRequest = new WidgetDataPreRequest();
    }

    /**
     * Both caches only react to hits. A miss posts nothing, so a caller that loads from cache gets
     * no message at all when the cache is empty.
     */
    private void initCaches() {
        mainPageCache = new LocalJsonCache<>(context);
        mainPageCache.setCallback(new LocalJsonCache.Callback<RCMainPageInfoList>() {
            @Override
            public void onCacheMiss(String cacheKey) {
            }

            @Override
            public void onCacheHit(String cacheKey, RCMainPageInfoList data) {
                if (null != data) {
                    // Cache hits post message 256 with arguments 16 and 0. The network path posts
                    // the same message with 0 first, so the handler can tell the two sources
                    // apart.
                    HealthHomeManager.this.sendMessageWithArgs(256, 16, 0, data);
                }
            }
        });
        boothCache = new LocalJsonCache<>(context);
        boothCache.setCallback(new LocalJsonCache.Callback<RCBoothList>() {
            @Override
            public void onCacheMiss(String cacheKey) {
            }

            @Override
            public void onCacheHit(String cacheKey, RCBoothList data) {
                // 从缓存中读取楼层数据
                if (null != data && !CollectionUtil.isEmpty(data.value)) {
                    // The cached booths replace the previous set rather than being appended.
                    cachedBooths.clear();
                    cachedBooths.addAll(data.value);
                    // 发送楼层数据可用通知
                    HealthHomeManager.this.handler.sendEmptyMessageDelayed(260, 500L);
                }
            }
        });
    }

    public List<BoothKeyType> getBoothKeys() {
        return activeBoothKeys;
    }

    /**
     * True if the key is among the active floors or among the atmosphere manager's keys. A null
     * key is always false.
     */
    public boolean hasBoothKey(BoothKeyType  keyType) {
        if (null == keyType) {
            return false;
        }

        return (activeBoothKeys != null && activeBoothKeys.contains(keyType))
                || PromoteAtmosphereManager.getInstance().containsAtmosphereKey(keyType);
    }

    public boolean removeBoothKey(BoothKeyType keyType) {
        if (null == keyType) {
            return false;
        }
        // The check short-circuits: when the key is removed from the active list, the atmosphere
        // manager is not asked to remove it.
        return (activeBoothKeys != null && activeBoothKeys.remove(keyType))
                || PromoteAtmosphereManager.getInstance().removeAtmosphereKey(keyType);
    }

    public Map<Integer, WidgetLoadStatuModel> getLoadStatuModels() {
        return loadStatuModels;
    }

    public Map<Integer, HealthBaseWidgetInterface> getWidgetMap() {
        return widgetMap;
    }

    public List<RCBooth> getShownBooths() {
        return shownBooths;
    }

    public List<RCBooth> getCachedBooths() {
        return cachedBooths;
    }

    public void setAdapter(HealthHomeRvAdapter adapter) {
        this.adapter = adapter;
    }

    public RCMainPageInfo getDropdownInfo() {
        return dropdownInfo;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageIndex() {
        return this.pageIndex;
    }

    /**
     * 更新主页数据
     *
     * @param info
     * @param update 为true时沿用已有楼层的加载状态
     * @return 是否是第一次加载
     */
    boolean applyMainPageList(RCMainPageInfoList info, boolean update) {
        // Works on fresh local collections and copies them into the fields only near the end. With
        // update true, the surviving status objects are reused. The catch below turns any
        // exception into a false return, which can leave some fields already replaced.
        try {
            // This removes one of the headline and guess-like entries from info.value itself,
            // before the loop reads it.
            removeHeadlineDuplicate(info);

            List<String> floorCodes = new ArrayList<>();
            List<BoothKeyType> currentBoothKeys = new ArrayList<>();
            Map<Integer, WidgetLoadStatuModel> modelMap = new HashMap<>();

            // bit marks that an activity layer floor was seen, and layer is its count parsed from
            // summary. For example, summary "3" gives bit 1 and layer 3, which enables the combine
            // floor below; "abc" or a missing summary gives layer 0, which does not.
            int bit = 0;
            int layer = 0;
            boolean hasTopBanner = false;

            // The atmosphere manager gets the full raw list before filtering. A null info throws
            // here at info.value and ends in the catch, returning false.
            PromoteAtmosphereManager.getInstance().updateAtmosphereKeys(info.value);
            PromoteAtmosphereManager.getInstance().bindHomeManager(this);

            // The title container is always the first key, with an empty status model. A copy of
            // its code coming from the server is then skipped as a duplicate.
            currentBoothKeys.add(BoothKeyType.KEY_HEALTH_TITLE_CONTAINER_FLOOR);
            BoothKeyType boothKey = toBoothKeyType("HEALTH_TITLE_CONTAINER_FLOOR");
            modelMap.put(boothKey.getBoothType(), new WidgetLoadStatuModel());

            if (info != null && info.value != null) {
                // Cleared only when a list is present, so a later dropdown entry overwrites an
                // earlier one and the last one wins.
                dropdownInfo = null;
                for (RCMainPageInfo infoFloor : info.value) {
                    if (infoFloor == null) {
                        continue;
                    }

                    String code = infoFloor.code;
                    floorCodes.add(code);// 记录所有楼层code

                    // The dropdown code is still recorded in floorCodes above, but it gets no key
                    // or status model.
                    if (TextUtils.equals("HEALTHINDEX_DROPDOWN_FLOOR", code)) {// 处理下拉楼层，下拉楼层不会添加到楼层列表中
                        dropdownInfo = infoFloor;
                        continue;
                    }

                    boothKey = toBoothKeyType(code);
                    // The first occurrence of a key wins. Codes that toBoothKeyType does not know
                    // are recorded in floorCodes but never displayed.
                    if (boothKey == null || currentBoothKeys.contains(boothKey)) {// 未知或重复的楼层跳过
                        continue;
                    }
                    // 活动楼层：记录其数量；顶部banner：记录其存在
                    try {
                        if (infoFloor.code.equalsIgnoreCase("HEALTHINDEX_AACTIVITY_LAYER")) {
                            bit = 1;
                            try {
                                // Integer.valueOf accepts only a plain integer string, and
                                // anything else falls back to 0 through the catch.
                                layer = Integer.valueOf(infoFloor.summary);
                            } catch (Exception e) {
                                layer = 0;
                            }
                        } else if (infoFloor.code.equalsIgnoreCase("HEALTH_MAINPAGE_TOP_BANNER")) {
                            hasTopBanner = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Each accepted floor gets a fresh status model that carries its info. The
                    // model is keyed by booth type, which matches the key list one to one because
                    // duplicates were skipped.
                    currentBoothKeys.add(boothKey);
                    WidgetLoadStatuModel model = new WidgetLoadStatuModel();
                    model.info = infoFloor;
                    modelMap.put(boothKey.getBoothType(), model);
                }
            }

            // 底部电商楼层不显示
            boolean containsBottomMall = currentBoothKeys.contains(BoothKeyType.KEY_APP_HOME_BOTTOM_HEALTH_MALL);
            // Only the key is dropped. Its status model stays in modelMap and so ends up in
            // loadStatuModels.
            if (containsBottomMall) {
                currentBoothKeys.remove(BoothKeyType.KEY_APP_HOME_BOTTOM_HEALTH_MALL);
            }

            //沉底的楼层必须在最后
            if (currentBoothKeys.contains(BoothKeyType.KEY_HEADLINE) && !BoothKeyType.KEY_HEADLINE.equals(currentBoothKeys.get(currentBoothKeys.size()-1))) {
                currentBoothKeys.remove(BoothKeyType.KEY_HEADLINE);
                currentBoothKeys.add(BoothKeyType.KEY_HEADLINE);
            }
            // This runs after the headline move, so if both keys are present the guess-like floor
            // ends up last and the headline second to last.
            if (currentBoothKeys.contains(BoothKeyType.KEY_HEALTH_MAINPAGE_GUESS_LIKE) && !BoothKeyType.KEY_HEALTH_MAINPAGE_GUESS_LIKE.equals(currentBoothKeys.get(currentBoothKeys.size()-1))) {
                currentBoothKeys.remove(BoothKeyType.KEY_HEALTH_MAINPAGE_GUESS_LIKE);
                currentBoothKeys.add(BoothKeyType.KEY_HEALTH_MAINPAGE_GUESS_LIKE);
            }

            // 所有的楼层code记录
            this.floorCodes.clear();
            this.floorCodes.addAll(floorCodes);

            // 之前没有楼层即为第一次加载
            boolean first = activeBoothKeys.size() == 0;
            // 当前主页需要显示的楼层keys
            activeBoothKeys.clear();
            // Because the title container key is always added, the list is never empty after one
            // successful apply, so only the first successful call returns true.
            activeBoothKeys.addAll(currentBoothKeys);

            // Without update, every floor starts with a brand new model, so ready and loading go
            // back to their defaults. With update, keys that are new to this layout also get fresh
            // models, because oldModel is null for them.
            if (update) {
                // 沿用已有楼层的状态
                WidgetLoadStatuModel oldModel;
                WidgetLoadStatuModel nowModel;
                for (BoothKeyType key : currentBoothKeys) {
                    oldModel = loadStatuModels.get(key.getBoothType());
                    nowModel = modelMap.get(key.getBoothType());

                    if (null == oldModel) {
                        continue;
                    }
                    // 重置刷新状态
                    oldModel.refreshing = false;

                    //有新数据则替换楼层数据
                    if (nowModel != null) {
                        oldModel.info = nowModel.info;
                    }
                    // The old instance is put back so its ready and loading flags survive. Only
                    // its info and the refreshing flag change.
                    modelMap.put(key.getBoothType(), oldModel);
                }
            }
            // 清空旧的楼层状态
            loadStatuModels.clear();
            // Status models of floors that left the layout are dropped here.
            loadStatuModels.putAll(modelMap);

            // 当前显示的楼层数据
            shownBooths.clear();

            // 提前创建沉底楼层的控件
            if (activeBoothKeys.contains(BoothKeyType.KEY_HEADLINE)) {
                // getWidget creates and caches the widget, so these bottom floors exist in
                // widgetMap before the adapter asks for them.
                getWidget(BoothKeyType.KEY_HEADLINE.getBoothType());
            }
            if (activeBoothKeys.contains(BoothKeyType.KEY_HEALTH_MAINPAGE_GUESS_LIKE)) {
                getWidget(BoothKeyType.KEY_HEALTH_MAINPAGE_GUESS_LIKE.getBoothType());
            }

            // Example: an activity layer with summary "2" and a top banner in the layout drops the
            // top banner key from the render list, moves the model stored under type 1 into
            // combineModel, and creates the type 27 widget before updateCombineView configures it.
            if ((bit == 1) && (layer > 0)) {// 活动楼层数量大于0时，将顶部banner并入组合楼层
                try {
                    if (hasTopBanner) {
                        activeBoothKeys.remove(BoothKeyType.KEY_HEALTH_MAINPAGE_TOP_BANNER);
                        combineModel = loadStatuModels.get(1);
                        loadStatuModels.remove(1);
                        // The widget must exist first, because updateCombineView only acts on a
                        // type 27 widget already in widgetMap. Without a top banner, the update
                        // does nothing unless that widget was created earlier.
                        getWidget(27);
                    }
                    updateCombineView(27, hasTopBanner);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            // The atmosphere manager is told the final render order, after the bottom floors have
            // been moved and the top banner taken out.
            PromoteAtmosphereManager.getInstance().updateShownKeys(activeBoothKeys);

            return first;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Only the last index of each code is kept, because later matches overwrite earlier ones.
     * Example: [A, HEADLINE, B, HEALTH_MAINPAGE_GUESS_LIKE] records 1 and 3, and removes index 3,
     * the later one. Null entries and lists without both codes are left unchanged.
     */
    private void removeHeadlineDuplicate(RCMainPageInfoList data) {
        if (data != null && data.value != null
                && data.value.size() > 0) {
            List<RCMainPageInfo> now = data.value;
            int idxHeadline = -1;
            int idxGuessLike = -1;
            RCMainPageInfo temp;

            for (int i = 0; i < now.size(); i++) {
                temp = now.get(i);
                if (temp == null) {
                    continue;
                }
                if ("HEADLINE".equalsIgnoreCase(temp.code)) {
                    // 头条楼层
                    idxHeadline = i;
                } else if ("HEALTH_MAINPAGE_GUESS_LIKE".equalsIgnoreCase(temp.code)) {
                    // 猜你喜欢楼层
                    idxGuessLike = i;
                }
            }
            // 两者同时存在时，删除位置靠后的那个
            if (idxHeadline != -1 && idxGuessLike != -1) {
                now.remove(idxHeadline <= idxGuessLike ? idxGuessLike : idxHeadline);
            }
        }
    }

    /**
     * 按楼层类型获取楼层控件，不存在时创建并缓存
     */
    public HealthBaseWidgetInterface getWidget(int boothType) {
        // A widget is created at most once per type and then reused on every later call. Types
        // with no case return null and are not cached, so they are looked up again on each call.
        HealthBaseWidgetInterface hbwi = widgetMap.get(boothType);
        if (hbwi == null) {
            switch (boothType) {
                case 1:
                        hbwi = new JigTopBannerView(context, adRequests);
                    break;
                case 2:
                        hbwi = new JigSeeDoctor(context, adRequests);
                    break;
                case 3:
                    hbwi = new HealthCenterView(context, adRequests);
                    break;
                case 4:
                    // The page index is fixed into the widget when it is created.
                    hbwi = new HomeBottomInfoFlowView(context, getPageIndex());
                    break;
                case 5://中部banner
                    hbwi = new JigMiddleBannerView(context, adRequests);
                    break;
                case 6:
                    hbwi = new HealthLifeCardView(context);
                    break;
                case 7:
                    hbwi = new HealthMallSaleView(context);
                    break;
                case 8:
                    hbwi = new HomePageLiveShowView(context, handler);
                    break;
                case 11:
                    hbwi = new HealthPlanView(context);
                    break;
                case 12:
                    hbwi = new EvaluationView(context);
                    break;
                case 14:
                    hbwi = new HomePageHeadlineNotice(context);
                    break;
                case 15:
                    hbwi = new HomePageMidMarketView(context, adRequests);
                    break;
                case 16:
                    hbwi = new HomePageDoctorLiveView(context);
                    break;
                case 17:
                    // The live floorCodes list is passed rather than a snapshot.
                    hbwi = new HealthCosmetologyView(context, floorCodes);
                    break;
                case 18:
                    hbwi = new HealthCosmetologyNoticeView(context);
                    break;
                case 19://健康管家
                    hbwi = new HealthSeneschalView(context);
                    break;
                case 20://精选专栏
                    hbwi = new ExcellentColumnView(context);
                    break;
                case 22://视频资讯
                    hbwi = new VideoClipsView(context);
                    break;
                case 24://美体塑形
                    hbwi = new SlimCenterView(context);
                    break;
                case 25://O2O健康
                    hbwi = new HealthO2OView(context);
                    break;
                case 26://健康社区
                    hbwi = new HealthCommunityView(context);
                    break;
                case 27: // 组合楼层
                    // The combine floor is virtual: its status comes from combineModel, not from
                    // loadStatuModels.
                    hbwi = new HealthCombineView(context, boothType) {
                        @Override
                        public WidgetLoadStatuModel getWidgetLoadStatuModel() {
                            //虚拟楼层，不放在loadStatuModels中
                            return HealthHomeManager.this.combineModel;
                        }
                    };
                    break;
                case 30:
                    hbwi = new HealthMallNewUserTaskCombinedView(context);
                    break;

                case 32:
                    // Types 32 and 33 look up their model on every call, so a model replaced by
                    // applyMainPageList is picked up without creating the widget again.
                    hbwi = new HealthMallDiscountView(context) {
                        @Override
                        public WidgetLoadStatuModel getWidgetLoadStatuModel() {
                            return HealthHomeManager.this.loadStatuModels.get(32);
                        }
                    };
                    break;
                case 33:
                    hbwi = new HealthMallRecommendView(context) {
                        @Override
                        public WidgetLoadStatuModel getWidgetLoadStatuModel() {
                            return HealthHomeManager.this.loadStatuModels.get(33);
                        }
                    };
                    break;
                case 34:
                    hbwi = new HealthManagerView(context);
                    break;
                case 36:
                    // Types 36 and 37 share one widget class. The type passed in tells the two
                    // instances apart, and each gets this manager.
                    hbwi = new PromoteAtmosphereView(context, this, boothType);
                    break;
                case 37:
                    hbwi = new PromoteAtmosphereView(context, this, boothType);
                    break;
                case 39:
                    hbwi = new PromoteRecommendView(context);
                    break;
                case 41:
                    // 标题容器由外部设置，不在此创建
                    if (titleContainerView != null) {
                        hbwi = titleContainerView;
                    }
                    break;
                case 42://猜你喜欢
                    hbwi =  new HomeBottomWaterFallFlowView(context, getPageIndex());
                    break;
                case 43:
                    hbwi = new HealthNewUserWelfareFloorView(context);
                  break;
                case 44:
                    hbwi = new HealthMallNewUserFloorView(context);
                  break;
            }
            if (hbwi != null) {
                widgetMap.put(boothType, hbwi);
            }
        }
        return hbwi;
    }

    public void setTitleContainer(HealthTitleContainerView titleContainerView) {
        this.titleContainerView = titleContainerView;
    }

    //根据code获取楼层类型
    public static BoothKeyType toBoothKeyType(String code) {
        // Matching is exact and case sensitive, unlike the equalsIgnoreCase checks in
        // applyMainPageList. A null code throws NullPointerException from the string switch, and
        // any unknown code returns null.
        switch (code) {
            case "HEALTH_TITLE_CONTAINER_FLOOR"://健康顶部管家栏
                return BoothKeyType.KEY_HEALTH_TITLE_CONTAINER_FLOOR;
            case "HEALTH_MAINPAGE_TOP_BANNER"://健康页首页顶部banner
                return BoothKeyType.KEY_HEALTH_MAINPAGE_TOP_BANNER;
            case "HEALTH_BALL"://健康云球
                return BoothKeyType.KEY_HEALTH_BALL;
            case "HEALTH_MAINPAGE_HEALTH_CENTER"://健康中心
                return BoothKeyType.KEY_HEALTH_MAINPAGE_HEALTH_CENTER;
            case "HEADLINE"://头条
                return BoothKeyType.KEY_HEADLINE;
            case "APP_HOME_MIDDLE"://首页中部广告位
                return BoothKeyType.KEY_APP_HOME_MIDDLE;
            case "HEALTH_MAINPAGE_LIFE_CARD"://健康生命卡
                return BoothKeyType.KEY_HEALTH_MAINPAGE_LIFE_CARD;
            case "HEALTH_MALL"://电商楼层
                return BoothKeyType.KEY_APP_HOME_SALE;
            case "HEALTHY_LIVE"://医疗直播
                return BoothKeyType.KEY_HEALTHY_LIVE;
            case "APP_MENSTRUATION"://姨妈日历
                return BoothKeyType.KEY_APP_MENSTRUATION;
            case "HEALTH_PLAN"://健康计划
                return BoothKeyType.KEY_HEALTH_PLAN;
            case "EVALUATION"://体质评测
                return BoothKeyType.KEY_EVALUATION;
            case "APP_HOME_BOTTOM_HEALTH_MALL":
                return BoothKeyType.KEY_APP_HOME_BOTTOM_HEALTH_MALL;
            case "HEALTH_HEADLINE_NOTICE":
                return BoothKeyType.KEY_HEALTH_HEADLINE_NOTICE;
            case "HEALTH_MIDDLE_MARKETING"://营销中部
                return BoothKeyType.KEY_HEALTH_MIDDLE_MARKETING;
            case "HEALTH_DOCTOR_LIVE"://名医直播
                return BoothKeyType.KEY_HEALTH_DOCTOR_LIVE;
            case "HEALTH_MAINPAGE_MEDICAL_BEAUTY":
                return BoothKeyType.KEY_HEALTH_MAINPAGE_MEDICAL_BEAUTY;
            case "HEALTH_MAINPAGE_MEDICAL_BEAUTY_BROAD":
                return BoothKeyType.KEY_HEALTH_MAINPAGE_MEDICAL_BEAUTY_BROAD;
            case "HEALTH_MAINPAGE_HEALTHY_HOUSEKEEPER"://健康管家
                return BoothKeyType.KEY_HEALTH_MAINPAGE_HEALTHY_HOUSEKEEPER;
            case "APP_HOME_HEADLINE_EXCELLENT"://精选专栏
                return BoothKeyType.KEY_HEALTH_MAINPAGE_HEADLINE_EXCELLENT;
            case "HEALTH_INDEX_VIDEO_CLIPS"://视频资讯
                return BoothKeyType.KEY_HEALTH_INDEX_VIDEO_CLIPS;
            case "PA_HAPPY_SLIMMING"://美体塑形
                return BoothKeyType.KEY_HAPPY;
            case "HEALTH_O2O_CITY_GUIDE"://O2O
                return BoothKeyType.KEY_HEALTH_O2O_CITY_GUIDE;
            case "PAJK_HEALTHY_REVOLVE_HEADLINE_CIRCLE":
                return BoothKeyType.KEY_HEALTH_COMMUNITY;
            case "HEALTHINDEX_AACTIVITY_LAYER":
                return BoothKeyType.KEY_HEALTH_AACTIVITY_LAYER;
            case "HEALTH_MALL_NEWUSER":
                return BoothKeyType.KEY_HEALTH_MALL_NEWUSER;
            case "HEALTHY_SECKILL":// 限时秒杀
                return BoothKeyType.KEY_HEALTHY_SECKILL;
            case "HEALTHY_SHOPACCCATEGARY":
                return BoothKeyType.KEY_HEALTHY_SHOPACCCATEGARY;
            case "HEALTHINDEX_DROPDOWN_FLOOR"://主页下拉楼层
                return BoothKeyType.KEY_HEALTH_INDEX_DROPDOWN_FLOOR;
            case "HEALTH_MANAGE_CENTER":
                return BoothKeyType.KEY_HEALTH_MANAGE_CENTER;
            case "PROMOTE_ATMOSPHERE_A":
                return BoothKeyType.KEY_PROMOTE_ATMOSPHERE_A;
            case "PROMOTE_ATMOSPHERE_B":
                return BoothKeyType.KEY_PROMOTE_ATMOSPHERE_B;
            case "RECOMMEND_IN_HEARD":
                return BoothKeyType.KEY_PROMOTE_RECOMMEND;
            case "HEALTH_MAINPAGE_GUESS_LIKE"://猜你喜欢
                return BoothKeyType.KEY_HEALTH_MAINPAGE_GUESS_LIKE;

            case "NEWUSER_COUPON":
                return BoothKeyType.KEY_HEALTH_MAIN_PAGE_NEWUSER_COUPON;
            case "MALL_NEWUSER_COUPON":
                return BoothKeyType.KEY_HEALTH_MAIN_PAGE_MALL_NEWUSER_COUPON;
        }
        return null;
    }

    void onResumeWidgets() {
        // Only widgets of active floors that already exist are resumed. Cached widgets whose keys
        // left the layout are skipped, and so is the combine widget, because its key is never in
        // the list.
        for (BoothKeyType type : activeBoothKeys) {
            HealthBaseWidgetInterface hbwi = widgetMap.get(type.getBoothType());
            if (hbwi != null) {
                hbwi.onResume();
            }
        }
    }

    void onPauseWidgets() {
        for (BoothKeyType type : activeBoothKeys) {
            HealthBaseWidgetInterface hbwi = widgetMap.get(type.getBoothType());
            if (hbwi != null) {
                hbwi.onPause();
            }
        }
    }

    void onDetach() {
    }

    /**
     * Calls resumeAutoHide on the combine widget. Other widget types and a missing widget are
     * ignored.
     */
    void resetCombineView(int boothType) {
        try {
            HealthBaseWidgetInterface hbwi = this.widgetMap.get(boothType);
            if (hbwi != null && hbwi instanceof HealthCombineView) {
                ((HealthCombineView) hbwi).resumeAutoHide();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls pauseAutoHide on the combine widget, which is the reverse of resetCombineView.
     */
    void startCombineView(int boothType) {
        try {
            HealthBaseWidgetInterface hbwi = this.widgetMap.get(boothType);
            if (hbwi != null && hbwi instanceof HealthCombineView) {
                ((HealthCombineView) hbwi).pauseAutoHide();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new top banner view is built on each call with true, so repeated calls hand the combine
     * widget a new instance each time. False clears the banner.
     */
    void updateCombineView(int boothType, boolean requestTopBanner) {
        try {
            HealthBaseWidgetInterface hbwi = this.widgetMap.get(boothType);
            if (hbwi != null && hbwi instanceof HealthCombineView) {
                HealthCombineView healthCombineView = ((HealthCombineView) hbwi);
                if (requestTopBanner) {
                    JigTopBannerView jigTopBannerView = new JigTopBannerView(context);
                    healthCombineView.setTopBanner(jigTopBannerView, true, adRequests);
                } else {
                    healthCombineView.setTopBanner(null, false, adRequests);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求主页楼层编排
     *
     * @param useCache 是否获取缓存中的数据
     */
    public void requestMainPage(boolean useCache, final boolean requestAd) {
        // Neither path returns data. The cache path answers through the cache callback, and the
        // network path answers with messages 256 or 257.
        if (useCache) {
            if (mainPageCache != null) {
                mainPageCache.load("resourcecenter.getMainPageModule", RCMainPageInfoList.class);
            }
        } else {
            ResourceCenterApiService.getMainPageModule("APP_MAINPAGE_MODULE")// 主页定制的code
                    .compose(RxApiResponseHelper.handleResponse(context))
                    .compose(RxSchedulersHelper.ioToMain())
                    .subscribe(new Consumer<RCMainPageInfoList>() {
                                   @Override
                                   public void accept(RCMainPageInfoList rcMainPageInfoList) throws Exception {
                                       // A null result is not cached but is still posted, so the
                                       // handler must accept a null payload.
                                       if (rcMainPageInfoList != null) {
                                           mainPageCache.save("resourcecenter.getMainPageModule", rcMainPageInfoList);
                                       }
                                       // The second argument is 16 only when requestAd is true.
                                       // That is the only effect of the flag.
                                       HealthHomeManager.this.sendMessageWithArgs(256, 0, requestAd ? 16 : 0, rcMainPageInfoList);

                                   }
                               },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // Failures post message 257 with no payload, and nothing is
                                    // read from the cache as a fallback.
                                    HealthHomeManager.this.sendEmptyMessage(257);
                                }
                            });
        }
    }

    /**
     * The network branch does not start a request. It registers for the prefetcher's result, so
     * preloadWidgetData must have been called. If the prefetch has already finished, the callback
     * runs at once inside this call.
     */
    public void requestBooths(boolean useCache) {
        if (useCache) {
            if (boothCache != null) {
                boothCache.load("resourcecenter.getMultiBooths", RCBoothList.class);
            }
        } else {
            preRequest.setCallBack(new WidgetDataPreRequest.DataCallBack() {
                @Override
                public void onData(List<RCBooth> result) {
                    // With an empty or null result nothing is cached and shownBooths keeps its
                    // contents, but the adapter is still refreshed and the messages are still
                    // posted.
                    if (!CollectionUtil.isEmpty(result)) {
                        RCBoothList boothList = new RCBoothList();
                        boothList.value = result;
                        boothCache.save("resourcecenter.getMultiBooths", boothList);//放入缓存
                        cachedBooths.clear();
                        shownBooths.clear();
                        shownBooths.addAll(result);
                    }
                    // Without an adapter, no refresh and no messages happen, even though the data
                    // was stored.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                        // Message 259 is posted after 1.5 s only when no healthy-live floor is
                        // active or held by the atmosphere manager.
                        if(!hasBoothKey(BoothKeyType.KEY_HEALTHY_LIVE)) {
                            HealthHomeManager.this.handler.sendEmptyMessageDelayed(259, 1500L);
                        }
                        // 发送楼层数据可用通知
                        HealthHomeManager.this.handler.sendEmptyMessage(260);
                    }
                }
            });
        }
    }

    public void startAds() {
        adRequests.requestAds();
    }

    public void stopAds() {
        adRequests.reset();
    }

    /**
     * Starting only clears the commodity manager's listeners, and stopping only resets its loaded
     * state.
     */
    public void startCommodityData() {
        HealthCommodityDataManager.getInstance().clearListeners();
    }

    public void stopCommodityData() {
        HealthCommodityDataManager.getInstance().resetLoaded();
    }

    public HealthHomeAdRequests getAdRequests() {
        return adRequests;
    }

    public void preloadWidgetData(Context context) {
        preRequest.preload(context);
    }

    public void resetWidgetData() {
        preRequest.reset();
    }

    /**
     * Per-floor state kept by type. In the code shown, applyMainPageList sets info and resets
     * refreshing, and the ready and loading flags keep their defaults until code outside this
     * class changes them.
     */
    public static class WidgetLoadStatuModel {

        public RCMainPageInfo info;

        public boolean ready;

        public boolean loading;

        public boolean refreshing;

    }

    /**
     * 楼层数据预取
     */
    private static class WidgetDataPreRequest {
        /**
         * Booth codes split into two batches, each sent as one getMultiBooths request by preload.
         */
        List<String> topCodes = new ArrayList<>();
        List<String> mallCodes = new ArrayList<>();

        Map<String,String> topParams = new HashMap<>();
        Map<String,String> mallParams = new HashMap<>();

        interface DataCallBack {
            void onData(List<RCBooth> result);
        }

        /**
         * Both lists are filled once here and reused by every preload call.
         */
        WidgetDataPreRequest() {
            topCodes.add("HEALTH_MAINPAGE_TOP_BANNER");
            topCodes.add("HEALTH_HEADLINE_NOTICE");
            topCodes.add("APP_HOME_MIDDLE");
            topCodes.add("HEALTH_MAINPAGE_LIFE_CARD");
            topCodes.add("HEALTH_MIDDLE_MARKETING");
            topCodes.add("HEALTH_MAINPAGE_MEDICAL_BEAUTY");
            topCodes.add("HEALTH_MAINPAGE_HEALTHY_HOUSEKEEPER");
            topCodes.add("HEALTH_INDEX_VIDEO_CLIPS");
            topCodes.add("HEALTHINDEX_AACTIVITY_LAYER");

            topParams.put("boothCodes", JSON.toJSONString(topCodes));

            mallCodes.add("HEALTH_MALL");
            mallCodes.add("HEALTHY_LIVE");
            mallCodes.add("APP_MENSTRUATION");
            mallCodes.add("HEALTH_PLAN");
            mallCodes.add("EVALUATION");
            mallCodes.add("HEADLINE");
            mallCodes.add("HEALTH_DOCTOR_LIVE");
            mallCodes.add("HEALTH_MAINPAGE_MEDICAL_BEAUTY_BROAD");
            mallCodes.add("APP_HOME_HEADLINE_EXCELLENT");
            mallCodes.add("HEALTH_INDEX_COMMUNITY_FAST_TAB");
            mallCodes.add("PAJK_HEALTHY_REVOLVE_HEADLINE_CIRCLE");
            mallCodes.add("RECOMMEND_IN_HEARD");

            mallParams.put("boothCodes", JSON.toJSONString(mallCodes));
        }

        private static class OnResponse {
            Consumer<RCBoothList> boothListConsumer;
            Consumer<Throwable> errorConsumer;
        }


        DataCallBack callBack;
        List<RCBooth> result;

        /**
         * reset first drops any previous result and callback, so a callback registered before this
         * call will not receive the new data.
         */
        void preload(Context context) {
            reset();

            // 分两个请求获取，两个请求都返回后才通知回调
            OnResponse response = new OnResponse() {
                // Shared by both subscriptions. Example: the first reply moves it from 0 to 1 and
                // only stores items, and the second reply, success or error, moves it to 2 and
                // triggers the callback.
                private int responseCount = 0;

                private List<RCBooth> collected = new ArrayList<>();
                {
                    boothListConsumer = new Consumer<RCBoothList>() {
                        @Override
                        public void accept(RCBoothList rcBoothList) throws Exception {
                            // A null list or null value adds nothing but still counts as a reply.
                            if (rcBoothList != null && rcBoothList.value != null) {
                                collected.addAll(rcBoothList.value);
                            }
                            // Notifies on the second reply with whatever was collected. If the top
                            // request fails and the mall request succeeds, only mall booths are
                            // delivered.
                            if (2 <= ++responseCount) {
                                notifyCallBack(collected);
                            }
                        }
                    };
                    errorConsumer = new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // An error counts as a reply, so two failures still notify, with an
                            // empty list.
                            if (2 <= ++responseCount) {
                                notifyCallBack(collected);
                            }
                        }


                    };
                }
            };

            // Both requests go out at once, and the order in which booths are collected follows
            // the order in which the replies arrive, not the order of the code lists.
            ResourceCenterApiService.getMultiBooths(topCodes)
                    .compose(RxApiResponseHelper.handleResponse(context.getApplicationContext()))
                    .compose(RxSchedulersHelper.ioToMain())
                    .subscribe(response.boothListConsumer, response.errorConsumer);

            ResourceCenterApiService.getMultiBooths(mallCodes)
                    .compose(RxApiResponseHelper.handleResponse(context.getApplicationContext()))
                    .compose(RxSchedulersHelper.ioToMain())
                    .subscribe(response.boothListConsumer, response.errorConsumer);
        }

        /**
         * The result is stored even when no callback is set, so setCallBack can replay it later.
         */
        private void notifyCallBack(List<RCBooth> collected) {
            this.result = collected;
            if (callBack != null) {
                callBack.onData(collected);
            }
        }

        /**
         * A null callback is ignored. If a result is already present, it is delivered at once and
         * the callback is not kept, so it will not hear about later preloads.
         */
        void setCallBack(DataCallBack callBack) {
            if (callBack == null) {
                return;
            }
            if (this.result != null) {
                callBack.onData(this.result);
            } else {
                this.callBack = callBack;
            }
        }

        /**
         * Clears both the result and the pending callback, so a requestBooths registration made
         * before this call is dropped.
         */
        void reset() {
            callBack = null;
            result = null;
        }

    }

}
