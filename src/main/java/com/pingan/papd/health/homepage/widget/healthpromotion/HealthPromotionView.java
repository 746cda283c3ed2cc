/*
 * Shows a promotion block made of a background banner and four showcase images, all sized from the
 * screen width. updateTitle loads the banner from the page info and alone decides whether the
 * block is visible. setBoothData finds the booth coded "HEALTHINDEX_AACTIVITY_LAYER", ignoring
 * case, and passes its showcases to setData, which fills and wires the four images. Tracking
 * numbers banner and images as one sequence: the banner is position 1 and the images 2 to 5, in
 * both click and exposure events. onViewVisible reports the block once per data bind, while
 * reportItemExposure reports each observed view once.
 */
package com.pingan.papd.health.homepage.widget.healthpromotion;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.utils.ImageLoaderUtil;
import com.ixrovo.eventanalysis.manualevent.ManualEventHelper;
import com.ixrovo.eventanalysis.manualevent.ManualEventInfo;
import com.ixrovo.hm.sdk.android.entity.RCBooth;
import com.ixrovo.hm.sdk.android.entity.RCMainPageInfo;
import com.ixrovo.hm.sdk.android.entity.RCShowcase;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.iwear.R;
import com.ixrovo.support.util.DisplayUtil;
import com.pingan.common.EventHelper;
import com.pingan.papd.health.common.OperationClickManager;
import com.pingan.papd.health.homepage.widget.HealthBaseWidgetInterface;
import com.pingan.papd.health.homepage.widget.HealthWidgetTitleInterface;
import com.pingan.papd.utils.AutoExposureUtil;
import com.pingan.papd.utils.EventUtils;
import com.pingan.papd.utils.SchemeUtil;
import com.pingan.papd.utils.bufferevent.BufferEventManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 大促销活动容器
 */

public class HealthPromotionView extends RelativeLayout implements HealthBaseWidgetInterface, HealthWidgetTitleInterface, EventUtils.EventUtilCallBack  {

    private List<ImageView> imageViews;
    /**
     * Image ids in slot order; this order fixes each image's tracking position, the first id being
     * position 2.
     */
    public static final int[] imageIds = {R.id.iv_health_promotion_first, R.id.iv_health_promotion_second, R.id.iv_health_promotion_third
            ,R.id.iv_health_promotion_fourth};

    private ImageView bgImage;
    private View contentView;
    /**
     * Edge length in pixels for the square thumbnails, set in initViews; at 0, setData falls back
     * to "300x300".
     */
    private int imageHeight;

    private RCMainPageInfo mainPageInfo;
    private List<RCShowcase> showcases;
    /**
     * Exposure keys already sent: 0 for the banner, 1 to 4 for the images. Only appended to here,
     * so each key is sent once per instance.
     */
    private ArrayList<Integer> exposedIndexes = new ArrayList<>();
    //曝光标记
    private boolean exposureReported = false;

    public HealthPromotionView(Context context) {
        super(context);
        initViews(context);
    }

    public HealthPromotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public HealthPromotionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Each constructor calls this directly, so it runs once per instance.
     */
    private void initViews(Context context){
        float w = DisplayUtil.getScreenWidth(context);
        // Block height is 72% of screen width, truncated; a 1080 screen gives 777.
        int height = (int) (w * 0.72f);
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated without attaching so children are looked up on contentView; addView at the end
        // attaches it as this view's child.
        contentView = layoutInflater.inflate(R.layout.widget_health_promotion_view, this, false);
        bgImage = (ImageView) contentView.findViewById(R.id.iv_health_promotion_bg);
        // The banner's exposure key is 0, so its event suffix is ".1".
        AutoExposureUtil.observe(bgImage, ()-> reportItemExposure(0));
        imageViews = new ArrayList<>();
        for (int index = 0; index < imageIds.length; index++) {
            ImageView imageView = (ImageView) contentView.findViewById(imageIds[index]);
            imageViews.add(imageView);
            // Images use keys 1 to 4, one above their list index, so their exposure suffixes run
            // ".2" to ".5".
            final int position = index + 1;
            AutoExposureUtil.observe(imageView, ()-> reportItemExposure(position));
        }
        LinearLayout rlBottom = (LinearLayout) contentView.findViewById(R.id.rl_health_promotion_bottom);
        ViewGroup.LayoutParams layoutParams = rlBottom.getLayoutParams();
        // Bottom strip height is about 18.67% of screen width; a 1080 screen gives 201.
        int bottomHeight = (int) (w * 0.18666667F);
        layoutParams.height = bottomHeight;
        // Images are 88/70 of the strip height: 201 * 88 / 70 = 252, so thumbnails request
        // "252x252".
        imageHeight = bottomHeight * 88 / 70;
        rlBottom.setLayoutParams(layoutParams);
        addView(contentView);
    }

    @Override
    public void startLoading(boolean show) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    /**
     * Only the first non-null booth whose code matches counts; the change flag is unused and
     * visibility is left to updateTitle.
     */
    @Override
    public void setBoothData(List<RCBooth> boothData, boolean change) {
        // Every path through this method clears the exposure flag, so the next onViewVisible
        // reports again.
        if (boothData == null || boothData.size() <= 0) {
            exposureReported = false;
            return;
        }
        for(RCBooth booth : boothData) {
            if(booth!=null) {
                if (booth != null && "HEALTHINDEX_AACTIVITY_LAYER".equalsIgnoreCase(booth.code)) {
                    setData(booth.showcases);
                    exposureReported = false;
                    return;
                }
            }
        }
        exposureReported = false;
    }

    private void setData(List<RCShowcase> showcases) {
        this.showcases = showcases;
        // A null or empty list returns early, leaving images and listeners from the previous bind.
        if (showcases == null || showcases.size() == 0) {
            return;
        }

        // Walks all four slots rather than the showcase count, so slots past the end of the list
        // are hidden too.
        for (int index = 0; index < imageViews.size(); index++) {
            // An exception in one slot is swallowed and the loop goes on with the next slot.
            try {
                RCShowcase shocase = null;
                if (index < showcases.size()) {
                    shocase = showcases.get(index);
                }

                if (shocase != null && !TextUtils.isEmpty(shocase.imgUrl)) {
                    if (index < imageViews.size()) {
                        String fungSize = null;
                        if (imageHeight > 0) {
                            fungSize =  imageHeight + "x" + imageHeight;
                        }

                        // The same placeholder is passed for both loading and failure.
                        ImageLoaderUtil.loadImage(getContext(), imageViews.get(index), ImageUtils.getThumbnailFullPath(shocase.imgUrl,
                                fungSize != null ? fungSize : "300x300"), R.drawable.icon_load_default_bg,
                                R.drawable.icon_load_default_bg);
                        imageViews.get(index).setVisibility(View.VISIBLE);
                    }
                } else {
                    // A missing showcase or empty URL makes the slot INVISIBLE, so it keeps its
                    // space in the row.
                    imageViews.get(index).setVisibility(View.INVISIBLE);
                }

                // Clickable only when the showcase has an operation or operation content;
                // otherwise no listener is set here.
                if (shocase != null && (!TextUtils.isEmpty(showcases.get(index).operationContent)
                        || !TextUtils.isEmpty(shocase.operation))) {
                    if (index < imageViews.size()) {
                        final RCShowcase currentShowcase = shocase;
                        // Zero-based slot; events add 2, making the first image position 2, after
                        // the banner.
                        final int position = index;
                        imageViews.get(index).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                OperationClickManager.handleFuncItemClick(getContext(), currentShowcase);
                                // One map goes to EventHelper with index and title, then gains
                                // code and specificUserId, so the manual event carries all four.
                                HashMap<String, Object> params = new HashMap<>();
                                params.put("index", position + 2);
                                params.put("title", currentShowcase.title);
                                EventHelper.onEvent(getContext(), "pajk_healthy_revolve_big_promotion_banner_click", params);
                                if (currentShowcase != null) {
                                    params.put("code", TextUtils.isEmpty(currentShowcase.adCode) ? "MP131" : currentShowcase.adCode);
                                    params.put("specificUserId", currentShowcase.specificUserId);
                                } else {
                                    params.put("code", "MP131");
                                }
                                ManualEventInfo event = new ManualEventInfo.Builder()
                                        .setTime(System.currentTimeMillis())
                                        .putAllParams(params)
                                        .setSpmPrefix("app.hthmain.big_promotion_banner." + (position + 2))
                                        .setEventName("pajk_healthy_revolve_big_promotion_banner_click")
                                        .build();
                                ManualEventHelper.uploadManualEvent(getContext(), event);
                            }
                        });
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * A null info is ignored, keeping the previous banner, listener and visibility.
     */
    @Override
    public void updateTitle(final RCMainPageInfo mainPageInfo) {
        if (mainPageInfo == null) {
            return;
        }
        this.mainPageInfo = mainPageInfo;
        // The banner URL is the visibility switch: present shows the whole block, empty hides it.
        if (!TextUtils.isEmpty(mainPageInfo.imgUrl)) {
            ImageLoaderUtil.loadImage(getContext(), bgImage, ImageUtils.getImageFullUrl(mainPageInfo.imgUrl),
                    R.drawable.icon_load_default_bg, R.drawable.icon_load_default_bg);
            bgImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mainPageInfo == null) {
                        return;
                    }
                    // Opens the page info's operation content as a scheme, then logs position 1
                    // with fallback code "MP131".
                    SchemeUtil.openScheme(null, getContext(), mainPageInfo.operationContent);
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("index", 1);
                    params.put("title", mainPageInfo.title);
                    EventHelper.onEvent(getContext(), "pajk_healthy_revolve_big_promotion_banner_click", params);
                    params.put("code", TextUtils.isEmpty(mainPageInfo.adCode) ? "MP131" : mainPageInfo.adCode);
                    params.put("specificUserId", mainPageInfo.specificUserId);
                    BufferEventManager.getInstance().addSpmEvent("pajk_healthy_revolve_big_promotion_banner_click", "", params, "app.hthmain.big_promotion_banner.1");
                }
            });
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventUtils.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventUtils.unregister(this);
    }

    /**
     * Sends one block exposure per bind, coded by the page info's ad code or "MP131"; exceptions
     * are only logged.
     */
    @Override
    public void onViewVisible() {
        try {
            if (exposureReported) return;
            exposureReported = true;
            HashMap<String, Object> params = new HashMap<>();
            if (mainPageInfo != null) {
                params.put("code", TextUtils.isEmpty(mainPageInfo.adCode) ? "MP131" : mainPageInfo.adCode);
                params.put("specificUserId", mainPageInfo.specificUserId);
            } else {
                params.put("code", "MP131");
            }
            BufferEventManager.getInstance().addEvent("pajk_healthy_revolve_big_promotion_banner_exposure", null, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the page info's code, and the title of the showcase at this key when the list has one;
     * the suffix is key + 1.
     */
    private void reportItemExposure(int index) {
        try {
            if (exposedIndexes.contains(index)) {
                return;
            }
            // Recorded before the event is built, so a repeated callback for the same key is
            // dropped.
            exposedIndexes.add(index);
            HashMap<String, Object> params = new HashMap<>();
            if (mainPageInfo != null) {
                params.put("code", TextUtils.isEmpty(mainPageInfo.adCode) ? "MP131" : mainPageInfo.adCode);
                params.put("specificUserId", mainPageInfo.specificUserId);
            } else {
                params.put("code", "MP131");
            }

            if (showcases != null && showcases.size() > index) {
                RCShowcase showcase = showcases.get(index);
                if (showcase != null) {
                    params.put("title", showcase.title);
                }
            }

            String spm = "app.hthmain.big_promotion_banner." + (index + 1);
            BufferEventManager.getInstance().addSpmEvent("", "", params, spm);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isPartialVisibleAllowed() {
        return true;
    }
}
