/*
 * Shows a home-page widget with a banner and four discounted goods slots, and reports exposure and
 * click events for them. Two inputs feed it separately: updateTitle stores the page info and binds
 * the banner and labels, while startLoading fetches the goods item from the subclass and posts it
 * to the handler, whose handleMessage stores it and binds the goods. Visibility comes from
 * getDataState, which combines both inputs, so either call can be the one that shows or hides the
 * widget. Exposure events are reported once per slot through exposedIndexes, which setBoothData
 * clears. The floor event is reported once per updateTitle.
 */
package com.pingan.papd.health.homepage.widget.healthmall;

import android.content.Context;
import android.graphics.Paint;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.ImageLoaderUtil;
import com.ixrovo.eventanalysis.manualevent.ManualEventHelper;
import com.ixrovo.eventanalysis.manualevent.ManualEventInfo;
import com.ixrovo.hm.sdk.android.entity.RCBooth;
import com.ixrovo.hm.sdk.android.entity.RCMainPageInfo;
import com.ixrovo.hm.sdk.android.util.DateUtil;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.hm.sdk.android.util.NoLeakHandler;
import com.ixrovo.iwear.R;
import com.ixrovo.pajkenvirenment.EnvWrapper;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.util.SharedPreferenceUtil;
import com.pingan.papd.health.homepage.eventviews.EventImageView;
import com.pingan.papd.health.homepage.eventviews.EventSimpleRoundImageView;
import com.pingan.papd.health.homepage.model.Api_GUMIHO_CmsSpuDTO;
import com.pingan.papd.health.homepage.model.Api_GUMIHO_PoolBizItemDTO;
import com.pingan.papd.health.homepage.widget.HealthBaseWidgetInterface;
import com.pingan.papd.health.homepage.widget.HealthWidgetTitleInterface;
import com.pingan.papd.utils.EventUtils;
import com.pingan.papd.utils.SchemeUtil;
import com.pingan.papd.utils.bufferevent.BufferEventManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Subclasses supply the goods data through getPoolBizItems; everything else, from binding to
 * tracking, lives here.
 */
public abstract class HealthMallNewUser extends RelativeLayout implements
        NoLeakHandler.HandlerCallback,
        HealthBaseWidgetInterface, HealthWidgetTitleInterface,
        EventUtils.EventUtilCallBack {
    
    private static final String TAG = "HealthMallNewUser";
    private Context context;
    private View rootView;
    private EventSimpleRoundImageView bannerView;
    private EventImageView goodsIconOne;
    private EventImageView goodsIconTwo;
    private EventImageView goodsIconThree;
    private EventImageView goodsIconFour;
    private List<ImageView> goodsIcons;
    
    private List<ImageView> labelViews;
    private List<TextView> nowPriceViews;
    private List<TextView> oldPriceViews;
    /**
     * Created with this widget as callback, so messages posted to it come back through
     * handleMessage.
     */
    private NoLeakHandler handler;
    
    private String detailBaseUrl;
    private RCMainPageInfo pageInfo;
    private Api_GUMIHO_PoolBizItemDTO poolBizItem;
    /**
     * Holds the goods list only after setContent has bound all four slots; trackSpuExposure reads
     * it and reports nothing while it is null or empty.
     */
    public List<Api_GUMIHO_CmsSpuDTO> spuList;
    /**
     * Makes onViewVisible report the floor once; updateTitle resets it so each new page info can
     * report again.
     */
    private boolean floorExposed = false;
    private String spmBase = "app.hthmain.mall_new_user";
    /**
     * Width-by-height strings such as "1020x267", passed to ImageUtils.getThumbnailFullPath when
     * each image is requested.
     */
    String bannerSize, labelSize, goodsSize;
    /**
     * Slot numbers already reported as exposed: 1 is the banner and 2 to 5 are the four goods
     * icons.
     */
    private ArrayList<Integer> exposedIndexes = new ArrayList<>();
    
    public HealthMallNewUser(Context context) {
        super(context);
        initViews(context);
        initDetailBaseUrl();
    }
    
    public HealthMallNewUser(Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        initDetailBaseUrl();
    }
    
    public HealthMallNewUser(Context context, @NonNull AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        initDetailBaseUrl();
    }
    
    private void initViews(Context context) {
        this.context = context;
        handler = new NoLeakHandler(this);
        // The layout is inflated with attach set to true, so its views become children of this
        // widget and findViewById on this finds the root.
        LayoutInflater.from(this.context).inflate(R.layout.health_home_page_mall_new_user,
                this, true);
        rootView = findViewById(R.id.ry_root_view);
        bannerView = (EventSimpleRoundImageView) rootView.findViewById(R.id.iv_banner);

        goodsIconOne = (EventImageView) rootView.findViewById(R.id.iv_goods_icon_one);
        ImageView labelOne = (ImageView) rootView.findViewById(R.id.iv_goods_label_one);
        TextView nowPriceOne = (TextView) rootView.findViewById(R.id.tv_now_price_one);
        TextView oldPriceOne = (TextView) rootView.findViewById(R.id.tv_old_price_one);
        // Strike-through marks the original price as crossed out; the same flag is set on each of
        // the four old-price views.
        oldPriceOne.setPaintFlags(oldPriceOne.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        goodsIconTwo = (EventImageView) rootView.findViewById(R.id.iv_goods_icon_two);
        ImageView labelTwo = (ImageView) rootView.findViewById(R.id.iv_goods_label_two);
        TextView nowPriceTwo = (TextView) rootView.findViewById(R.id.tv_now_price_two);
        TextView oldPriceTwo = (TextView) rootView.findViewById(R.id.tv_old_price_two);
        oldPriceTwo.setPaintFlags(oldPriceTwo.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        goodsIconThree = (EventImageView) rootView.findViewById(R.id.iv_goods_icon_three);
        ImageView labelThree = (ImageView) rootView.findViewById(R.id.iv_goods_label_three);
        TextView nowPriceThree = (TextView) rootView.findViewById(R.id.tv_now_price_three);
        TextView oldPriceThree = (TextView) rootView.findViewById(R.id.tv_old_price_three);
        oldPriceThree.setPaintFlags(oldPriceThree.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        goodsIconFour = (EventImageView) rootView.findViewById(R.id.iv_goods_icon_four);
        ImageView labelFour = (ImageView) rootView.findViewById(R.id.iv_goods_label_four);
        TextView nowPriceFour = (TextView) rootView.findViewById(R.id.tv_now_price_four);
        TextView oldPriceFour = (TextView) rootView.findViewById(R.id.tv_old_price_four);
        oldPriceFour.setPaintFlags(oldPriceFour.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        
        // All four lists are filled in slot order one to four, so list position i in setContent
        // always refers to the same icon, label and price views.
        goodsIcons = new ArrayList<>();
        goodsIcons.add(goodsIconOne);
        goodsIcons.add(goodsIconTwo);
        goodsIcons.add(goodsIconThree);
        goodsIcons.add(goodsIconFour);
        labelViews = new ArrayList<>();
        labelViews.add(labelOne);
        labelViews.add(labelTwo);
        labelViews.add(labelThree);
        labelViews.add(labelFour);
        nowPriceViews = new ArrayList<>();
        nowPriceViews.add(nowPriceOne);
        nowPriceViews.add(nowPriceTwo);
        nowPriceViews.add(nowPriceThree);
        nowPriceViews.add(nowPriceFour);
        oldPriceViews = new ArrayList<>();
        oldPriceViews.add(oldPriceOne);
        oldPriceViews.add(oldPriceTwo);
        oldPriceViews.add(oldPriceThree);
        oldPriceViews.add(oldPriceFour);
        
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int maxBannerHeight = getResources().getDimensionPixelSize(R.dimen.health_home_page_mall_newuser_banner_height);
        // The banner spans the screen minus the side margin on both sides; with a 1080 px screen
        // and a 30 px margin the width is 1020, giving bannerSize "1020x" plus the dimen height.
        int bannerWidth = width - 2 * getResources().getDimensionPixelSize(R.dimen.health_home_items_left_right_margins);
        int goodHeightWidth = getResources().getDimensionPixelOffset(R.dimen.health_home_page_mall_newuser_goods_width_height);

        bannerSize = bannerWidth + "x" + maxBannerHeight;
        labelSize = getResources().getDimensionPixelSize(R.dimen.health_home_page_mall_newuser_goods_lable_width) + "x" + getResources().getDimensionPixelSize(R.dimen.health_home_page_mall_newuser_goods_lable_height);
        goodsSize = goodHeightWidth + "x" + goodHeightWidth;
        bindEventListeners();
    }
    
    private void bindEventListeners() {
        bannerView.setEventViewListener(new EventSimpleRoundImageView.EventViewListener() {
            @Override
            public void onEventFired() {
                // Index 1 is the banner's slot in exposedIndexes, so the banner exposure is
                // reported at most once until setBoothData clears the list.
                if (exposedIndexes.contains(1))
                    return;
                exposedIndexes.add(1);
                HashMap<String, Object> map = new HashMap<>();
                map.put("index",1);
                if (pageInfo != null) {
                    // An empty ad code falls back to "MP129", and the same fallback is used by
                    // every exposure and click event in this class.
                    map.put("code", TextUtils.isEmpty(pageInfo.adCode) ? "MP129" : pageInfo.adCode);
                    map.put("specificUserId", pageInfo.specificUserId);
                } else {
                    map.put("code", "MP129");
                }
                final String spm =spmBase + "-banner.1";
                Log.d("SPM", "HealthMallNewUser show pajk_healthy_revolve_shop_newuser_banner_exposure ,map:"+map.toString()+" ,spm:"+spm);
                BufferEventManager.getInstance().addEvent("pajk_healthy_revolve_shop_newuser_banner_exposure", null, map, spm);
            }
        });
        goodsIconOne.setEventViewListener(new EventImageView.EventViewListener() {
            @Override
            public void onEventFired() {
                // Goods slots are numbered 2 to 5 because 1 is taken by the banner;
                // trackSpuExposure maps them back to positions 1 to 4.
                trackSpuExposure(2);
            }
        });
        goodsIconTwo.setEventViewListener(new EventImageView.EventViewListener() {
            @Override
            public void onEventFired() {
                trackSpuExposure(3);
            }
        });
        goodsIconThree.setEventViewListener(new EventImageView.EventViewListener() {
            @Override
            public void onEventFired() {
                trackSpuExposure(4);
            }
        });
        goodsIconFour.setEventViewListener(new EventImageView.EventViewListener() {
            @Override
            public void onEventFired() {
                trackSpuExposure(5);
            }
        });
    }
    
    /**
     * Maps a slot number to its goods item. For example, slot 4 gives spuIndex 3 and
     * spuList.get(2), and the event is sent with spm "app.hthmain.mall_new_user-spu.3". Slot 2
     * reads position 0 without a size check, which the earlier non-empty check covers.
     */
    private void trackSpuExposure(final int index) {
        if (spuList == null || spuList.size() <= 0)
            return;
        if (exposedIndexes.contains(index))
            return;
        int spuIndex = -1;
        Api_GUMIHO_CmsSpuDTO cmsSpuDTO = null;
        switch (index) {
            case 2: {
                spuIndex = 1;
                cmsSpuDTO = spuList.get(0);
                break;
            }
            case 3: {
                spuIndex = 2;
                cmsSpuDTO = spuList.size() > 1 ? spuList.get(1) : null;
                break;
            }
            case 4: {
                spuIndex = 3;
                cmsSpuDTO = spuList.size() > 2 ?  spuList.get(2) : null;
                break;
            }
            case 5: {
                spuIndex = 4;
                cmsSpuDTO = spuList.size() > 3 ?  spuList.get(3) : null;
                break;
            }
            default:
                return;
        }
        if (spuIndex == -1)
            return;
        if(cmsSpuDTO == null)
            return;
        // The slot is marked only after an item has been found, so an exposure that fires before
        // the goods arrive can still be reported by a later fire.
        exposedIndexes.add(index);
        HashMap<String, Object> map = new HashMap<>();
        map.put("index", spuIndex);
        map.put("sku_id", cmsSpuDTO.skuId);
        if (pageInfo != null) {
            map.put("code", TextUtils.isEmpty(pageInfo.adCode) ? "MP129" : pageInfo.adCode);
            map.put("specificUserId", pageInfo.specificUserId);
        } else {
            map.put("code", "MP129");
        }
        final String spm = spmBase + "-spu." + spuIndex;
        Log.d("SPM", "HealthMallNewUser show pajk_healthy_revolve_shop_newuser_picture_exposure ,map:"+map.toString()+" ,spm:"+spm);
        BufferEventManager.getInstance().addEvent("pajk_healthy_revolve_shop_newuser_picture_exposure", null, map, spm);
    }

    private void initDetailBaseUrl() {
        // The base URL for goods details is read from the environment; bindGoodsItem appends the
        // goods id to it and enables clicks only when it is non-empty.
        this.detailBaseUrl = EnvWrapper.getValue("GoodDetail");
    }
    
    @Override
    public void setVisibility(int visibility) {
        // The inflated root view is hidden or shown as well as the widget itself, so both always
        // end up with the same visibility.
        if (rootView != null) {
            rootView.setVisibility(visibility);
        }
        super.setVisibility(visibility);
    }
    
    @Override
    public void setBoothData(List<RCBooth> rcBooths, boolean cacheFlag) {
        if(exposedIndexes != null)
            exposedIndexes.clear();
    }
    
    @Override
    public void startLoading(boolean mHasLoadedData) {
        // When data has already been loaded, nothing happens. Otherwise the item is posted as
        // message 2 instead of bound directly, so setContent runs from handleMessage. The new-user
        // flag is also stored, and shouldRequestNewUser reads that stored flag.
        if(!mHasLoadedData) {
            Api_GUMIHO_PoolBizItemDTO itemDTO = getPoolBizItems();
            if (itemDTO != null) {
                handler.obtainMessage(2, itemDTO).sendToTarget();
                SharedPreferenceUtil.putBoolean(context, "log_status", "key_is_health_mall_newuser", itemDTO.newUserFlag);
            }
        }
    }
    
    @Override
    public void updateTitle(RCMainPageInfo mRcMainPageInfo) {
        pageInfo = mRcMainPageInfo;
        floorExposed = false;
        // Here -1 returns early. It can occur only when the argument is null, which leaves
        // pageInfo null, so the method returns before imgUrl is read. A -2 hides the widget but
        // still binds the banner, so the banner is ready if setContent later shows it.
        int dataState = getDataState();
        if (dataState >= 0) {
            setVisibility(VISIBLE);
        } else if (dataState == -1) {
            setVisibility(GONE);
            return;
        } else if (dataState == -2) {
            setVisibility(GONE);
        }
        // A missing image URL shows the default banner drawable. Otherwise that drawable is the
        // placeholder while the thumbnail at bannerSize loads.
        if(!TextUtils.isEmpty(mRcMainPageInfo.imgUrl)) {
            ImageLoaderUtil.loadImage(context, bannerView, ImageUtils
                    .getThumbnailFullPath(mRcMainPageInfo.imgUrl,
                            bannerSize),
                    R.drawable.ad_default_scale_375_89);
        }else{
            bannerView.setImageResource(R.drawable.ad_default_scale_375_89);
        }
        if(!TextUtils.isEmpty(mRcMainPageInfo.operationContent)){
            // Clicking opens the scheme in operationContent and uploads a click event with the
            // same index, code and spm as the banner exposure event.
            bannerView.setOnClickListener(v -> {
                SchemeUtil.openScheme(context, null, mRcMainPageInfo.operationContent);
                HashMap<String, Object> map = new HashMap<>();
                map.put("index", 1);
                if (pageInfo != null) {
                    map.put("code", TextUtils.isEmpty(pageInfo.adCode) ? "MP129"
                            : pageInfo.adCode);
                    map.put("specificUserId", pageInfo.specificUserId);
                } else {
                    map.put("code", "MP129");
                }
                final String spm = spmBase + "-banner.1";
                PajkLogger.info("SPM", "HealthMallNewUser click pajk_healthy_revolve_shop_newuser_banner_click ,map:"+map.toString()+" ,spm:"+spm);
                ManualEventInfo eventInfo = new ManualEventInfo.Builder()
                        .setEventName("pajk_healthy_revolve_shop_newuser_banner_click")
                        .setTime(System.currentTimeMillis()).putAllParams(map).setSpmPrefix(spm).build();
                ManualEventHelper.uploadManualEvent(getContext(), eventInfo);
            });
        }else{
            bannerView.setOnClickListener(null);
        }
        // The summary value serves as one label image URL, and it is loaded into all four labels;
        // without it every label is hidden.
        if(!TextUtils.isEmpty(mRcMainPageInfo.summary)){
            for (ImageView view : labelViews) {
                view.setVisibility(VISIBLE);
                String url = mRcMainPageInfo.summary;
                ImageLoaderUtil.loadImage(context, view, ImageUtils
                        .getThumbnailFullPath(url,
                                labelSize), R.color.health_home_page_default_color);
            }
        }else{
            for (ImageView view : labelViews) {
                view.setVisibility(GONE);
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Both message codes are handled the same way; startLoading posts code 2. An object of
        // another type is ignored and leaves poolBizItem unchanged.
        switch (msg.what) {
            case 1: {
                if(msg.obj instanceof Api_GUMIHO_PoolBizItemDTO){
                    poolBizItem = (Api_GUMIHO_PoolBizItemDTO) msg.obj;
                    setContent((Api_GUMIHO_PoolBizItemDTO)msg.obj);
                    PajkLogger.error("newuser","[handlemessge]what:"+msg.what+"; newUser:"+poolBizItem.newUserFlag);
                }
                break;
            }
            case 2: {
                if(msg.obj instanceof Api_GUMIHO_PoolBizItemDTO){
                    poolBizItem = (Api_GUMIHO_PoolBizItemDTO) msg.obj;
                    setContent((Api_GUMIHO_PoolBizItemDTO)msg.obj);
                    PajkLogger.error("newuser","[handlemessge]what:"+msg.what+"; newUser:"+poolBizItem.newUserFlag);
                }
                break;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with unregistration on detach, so the EventUtils callbacks reach
        // only widgets that are attached to a window.
        EventUtils.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventUtils.unregister(this);
    }

    private void setContent(Api_GUMIHO_PoolBizItemDTO poolBizItem) {
        // This is the reverse of updateTitle. Here -1 only means page info has not arrived yet, so
        // the goods are still bound and ready when updateTitle shows the widget. A -2 (for
        // example, newUserFlag false or fewer than four goods) hides the widget and stops.
        int dataState = getDataState();
        if (dataState >= 0) {
            setVisibility(VISIBLE);
        } else if (dataState == -1) {
            setVisibility(GONE);
        } else if (dataState == -2) {
            setVisibility(GONE);
            return;
        }
        // the page info may not be set yet, so the goods list is not checked by getDataState()
        if (poolBizItem.cmsSpuDTOs == null || poolBizItem.cmsSpuDTOs.size() < 4) {
            return;
        }
        // Exactly the first four goods are bound; any items after the fourth are never shown.
        for (int i = 0; i < 4; i++) {
            Api_GUMIHO_CmsSpuDTO spuDTO = poolBizItem.cmsSpuDTOs.get(i);
            bindGoodsItem(i, goodsIcons.get(i), nowPriceViews.get(i), oldPriceViews.get(i), spuDTO);
        }
        // The list is assigned after binding, so exposure tracking sees data only once all four
        // slots are filled.
        spuList = poolBizItem.cmsSpuDTOs;
    }

    /**
     * The parameter i is the zero-based slot; event indexes, the spm suffix and the page_source
     * value all use i + 1.
     */
    private void bindGoodsItem(final int i, ImageView icon, TextView nowPriceView, TextView oldPriceView, Api_GUMIHO_CmsSpuDTO spuDTO) {
        if (spuDTO == null) {
            return;
        }
        if (!TextUtils.isEmpty(spuDTO.picture)) {
            ImageLoaderUtil.loadImage(context, icon, ImageUtils.getThumbnailFullPath(spuDTO.picture, goodsSize), R.drawable.default_square_img);
        } else {
            // A missing picture sets the default image as the background rather than as the image
            // content.
            icon.setBackgroundResource(R.drawable.default_square_img);
        }
        // Clicks are enabled only with a base URL and a non-zero id; otherwise any earlier
        // listener is removed. For slot i = 0 and id 123, the URL is the base URL plus
        // "123?page_source=healthhome_newuser_1".
        if (!TextUtils.isEmpty(detailBaseUrl) && spuDTO.id != 0) {
            icon.setOnClickListener(v -> {
                String detailUrl = detailBaseUrl + spuDTO.id + "?page_source=healthhome_newuser_" + (i + 1);
                SchemeUtil.openScheme(context, null, detailUrl);
                HashMap<String, Object> map = new HashMap<>();
                // The click event sends index and sku_id as strings, while the exposure event for
                // the same slot sends the raw values.
                map.put("index", String.valueOf(i + 1));
                map.put("sku_id", String.valueOf(spuDTO.skuId));
                if (pageInfo != null) {
                    map.put("code", TextUtils.isEmpty(pageInfo.adCode) ? "MP129"
                            : pageInfo.adCode);
                    map.put("specificUserId", pageInfo.specificUserId);
                } else {
                    map.put("code", "MP129");
                }
                final String spm = spmBase + "-spu." + (i + 1);
                ManualEventInfo eventInfo = new ManualEventInfo.Builder()
                        .setEventName("pajk_healthy_revolve_shop_newuser_picture_click")
                        .setTime(System.currentTimeMillis()).putAllParams(map).setSpmPrefix(spm).build();
                PajkLogger.info("SPM", "HealthMallNewUser click pajk_healthy_revolve_shop_newuser_picture_click ,map:"+map.toString()+" ,spm:"+spm);
                ManualEventHelper.uploadManualEvent(getContext(), eventInfo);
            });
        } else {
            icon.setOnClickListener(null);
        }

        // Prices are divided by 100.0 and then trimmed, so 1990 becomes "19.9" and shows as
        // "¥19.9", and 2000 becomes "20.0", then "20", and shows as "¥20".
        nowPriceView.setText(String.format("¥%s", (formatPrice(String.valueOf(spuDTO.price/100.0)))));
        oldPriceView.setText(String.format("¥%s", (formatPrice(String.valueOf(spuDTO.origPrice/100.0)))));
    }

    private int getDataState() {
        // Returns 0 when page info is set and the item has the new-user flag and at least four
        // goods. It returns -1 whenever page info is null, whatever the item holds, and -2 in
        // every other case.
        if (pageInfo != null && poolBizItem != null && poolBizItem.newUserFlag
                && poolBizItem.cmsSpuDTOs != null && poolBizItem.cmsSpuDTOs.size() >= 4) {
            return 0; //show data
        } else if (pageInfo == null) {
            return -1; //hide this module
        } else {
            return -2; // just hide this module.
        }
    }

    @Override
    public void onViewVisible() {
        // Reported once per page info: updateTitle clears floorExposed, so a repeated visibility
        // callback before the next update sends nothing.
        if(floorExposed)
            return;
        floorExposed = true;
        BufferEventManager.getInstance().addEvent("pajk_healthy_revolve_shop_newuser_floor_exposure");
    }
    
    public static String formatPrice(String priceStr){
        // Zeros are stripped only when a dot appears after the first character. This keeps whole
        // numbers such as "100" unchanged, while "19.90" becomes "19.9" and "20.00" becomes "20."
        // and then "20".
        if(priceStr.indexOf(".")>0){
            priceStr = priceStr.replaceAll("0+?$", "");
            priceStr = priceStr.replaceAll("[.]$", "");
        }
        return priceStr;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public boolean isPartialVisibleAllowed() {
        return true;
    }

    /**
     * Returning null means startLoading posts nothing and the goods slots stay unbound.
     */
    protected abstract Api_GUMIHO_PoolBizItemDTO getPoolBizItems();

    public boolean shouldRequestNewUser() {
        // The stored flag defaults to true, so before any value has been saved this always asks
        // for a request. When the flag is false, a timestamp from today gives false and any other
        // day gives true.
        if (SharedPreferenceUtil.getBoolean(context, "log_status", "key_is_health_mall_newuser", true)) {
            return true;
        }
        long lastTimestamp = SharedPreferenceUtil.getLong(context, "log_status", "key_health_mall_newuser_api_last_timestamp");
        if (DateUtil.isToday(lastTimestamp)) {
            return false;
        }
        return true;
    }
}
