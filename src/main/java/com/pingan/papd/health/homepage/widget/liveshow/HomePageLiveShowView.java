/*
 * Shows a home-page floor of up to six showcases taken from a booth. The layout has three GIF
 * image cards, two icon-and-text modules and a notice strip inside the title's sub view. Both
 * setBoothData and requestData pass the showcase list to setContent, which binds views by list
 * index, shows or hides the modules by list size and clears the per-item exposure record. Exposure
 * callbacks from the event views buffer each item's exposure event at most once per binding.
 * Clicks open the item through OperationClickManager and upload a click event. onPause records a
 * time, and onResume refetches once five minutes have passed since then.
 */
package com.pingan.papd.health.homepage.widget.liveshow;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.ImageLoaderUtil;
import com.ixrovo.androidtools.NoDoubleClickListener;
import com.ixrovo.bricksandroid.framework.Components.BSBaseApplication;
import com.ixrovo.eventanalysis.manualevent.ManualEventHelper;
import com.ixrovo.eventanalysis.manualevent.ManualEventInfo;
import com.ixrovo.hm.sdk.android.entity.RCBooth;
import com.ixrovo.hm.sdk.android.entity.RCMainPageInfo;
import com.ixrovo.hm.sdk.android.entity.RCShowcase;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.iwear.R;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.util.DisplayUtil;
import com.pingan.gif.GifImageLoaderUtils;
import com.pingan.gif.GifImageLoadingListener;
import com.pingan.papd.health.common.OperationClickManager;
import com.pingan.papd.health.homepage.eventviews.EventCardView;
import com.pingan.papd.health.homepage.eventviews.EventLinearLayout;
import com.pingan.papd.health.homepage.eventviews.EventRelativeLayout;
import com.pingan.papd.health.homepage.eventviews.EventTitleView;
import com.pingan.papd.health.homepage.widget.BoothKeyType;
import com.pingan.papd.health.homepage.widget.HealthBaseWidgetInterface;
import com.pingan.papd.health.homepage.widget.HealthWidgetTitleInterface;
import com.pingan.papd.health.homepage.widget.mine.MineApiService;
import com.pingan.papd.health.homepage.widget.promoteatmosphere.PromoteAtmosphereManager;
import com.pingan.papd.health.homepage.widget.widgettitle.HealthWidgetBaseTitle;
import com.pingan.papd.utils.EventUtils;
import com.pingan.papd.utils.SchemeUtil;
import com.pingan.papd.utils.bufferevent.BufferEventManager;
import com.pingan.rxjava.RxApiResponseHelper;
import com.pingan.rxjava.RxSchedulersHelper;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * Besides acting as a home widget, the view registers with EventUtils while it is attached to a
 * window, so it can receive the onViewVisible floor callback.
 */
public class HomePageLiveShowView extends FrameLayout implements HealthBaseWidgetInterface, HealthWidgetTitleInterface,
        EventUtils.EventUtilCallBack {

    /**
     * Container for the notice strip. It is inflated separately and handed to the title view as
     * its sub view, so it sits in the title row, not in this view's own layout.
     */
    private EventLinearLayout subLayout;

    private ImageView subImage;

    private TextView subText;

    /**
     * The title data from the last updateTitle call. The title exposure listener reads it for the
     * code and user id, and falls back to the default code while it is still null.
     */
    private RCMainPageInfo mainPageInfo;
    private Context context;
    private View rootLayout;
    private View moduleRootLayout;
    private View promotionBg;
    private EventRelativeLayout leftModuleLayout;
    private EventRelativeLayout rightModuleLayout;
    private EventTitleView titleView;
    private LinearLayout imgsLayout;
    private GifImageView gifImage1;
    private GifImageView gifImage2;
    private GifImageView gifImage3;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private TextView leftContent;
    private TextView rightContent;
    /**
     * Height of the three-card row in normal style. It is a third of the screen width, after the
     * margin is taken off, times 0.75.
     */
    private int imgHeight;
    /**
     * Same formula as imgHeight but with the promotion margin. updatePromotionStyle swaps between
     * the two.
     */
    private int promotionImgHeight;
    private EventCardView card1;
    private EventCardView card2;
    private EventCardView card3;
    /**上次onPause的时间**/
    private long lastUpdateTime = System.currentTimeMillis();
    /**
     * Prefix for the card spm. A dot and the card index (1 to 3) are appended, for example
     * "app.hthmain.live-show_case.2".
     */
    private String showCaseSpm = "app.hthmain.live-show_case";
    /**
     * Prefix for the module spm. A dot and 1 or 2 are appended for the left or right module.
     */
    private String positionSpm = "app.hthmain.live-position";
    /**
     * Supplied only by the two-argument constructor. It receives message 259 when the floor is
     * hidden and when the first card image has finished loading or failed.
     */
    private Handler handler;
    /**
     * The list last bound by setContent. The exposure methods index into it, and they report
     * nothing while it is null or empty.
     */
    private  List<RCShowcase> showcases;
    /**
     * Exposure keys already reported for the current content: 1 to 3 for the cards, 4 and 5 for
     * the modules, 6 for the title and 7 for the notice. setContent clears it, so each new binding
     * reports again.
     */
    private ArrayList<Integer> exposedIndexes = new ArrayList<>();
    /**
     * Guards the floor exposure event so it fires once. It is reset whenever new showcases are
     * bound, so the next onViewVisible reports the floor again.
     */
    private boolean floorExposed = false;

    /**
     * Main constructor. It is the only one that stores a handler, which setBoothData and the first
     * card's image listener post to.
     */
    public HomePageLiveShowView(@NonNull Context context, Handler handler) {
        super(context);
        this.handler = handler;
        init(context);
    }

    public HomePageLiveShowView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomePageLiveShowView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Stores the context before initViews runs, because initViews and the listeners it sets up
     * read the field.
     */
    private void init(Context context) {
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Worked example: a 1080 px screen with a 60 px margin gives (1080 - 60) / 3 = 340, and
        // 340 × 0.75 = 255 px.
        imgHeight = (int) ((DisplayUtil.getScreenWidth(context) - context.getResources().getDimensionPixelOffset(R.dimen.home_page_live_show_imgs_margin)) / 3 * 0.75F);
        promotionImgHeight = (int) ((DisplayUtil.getScreenWidth(context) - context.getResources().getDimensionPixelOffset(R.dimen.home_page_live_show_imgs_margin_in_promotion)) / 3 * 0.75F);
        LayoutInflater.from(context).inflate(R.layout.layout_home_page_live_show_view, this, true);
        rootLayout = findViewById(R.id.ll_root);
        promotionBg = findViewById(R.id.view_promotion_bg_id);
        titleView = (EventTitleView) findViewById(R.id.live_title);
        imgsLayout = (LinearLayout) rootLayout.findViewById(R.id.ll_imgs);
        card1 = (EventCardView) imgsLayout.findViewById(R.id.ecv_img_1);
        card2 = (EventCardView) imgsLayout.findViewById(R.id.ecv_img_2);
        card3 = (EventCardView) imgsLayout.findViewById(R.id.ecv_img_3);
        gifImage1 = (GifImageView) imgsLayout.findViewById(R.id.iv_img_1);
        gifImage2 = (GifImageView) imgsLayout.findViewById(R.id.iv_img_2);
        gifImage3 = (GifImageView) imgsLayout.findViewById(R.id.iv_img_3);
        moduleRootLayout = rootLayout.findViewById(R.id.rl_live_module_root_layout);
        leftModuleLayout = (EventRelativeLayout) rootLayout.findViewById(R.id.rl_module_left);
        rightModuleLayout = (EventRelativeLayout) rootLayout.findViewById(R.id.rl_module_right);
        leftIcon = (ImageView) rootLayout.findViewById(R.id.iv_module_icon_left);
        rightIcon = (ImageView) rootLayout.findViewById(R.id.iv_module_icon_right);
        leftContent = (TextView) rootLayout.findViewById(R.id.tv_module_content_left);
        rightContent = (TextView) rootLayout.findViewById(R.id.tv_module_content_right);
        // Starts the image row at the normal height. updatePromotionStyle replaces these params
        // each time booth data is applied.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imgHeight);
        imgsLayout.setLayoutParams(params);
        // The sub view is inflated without a parent and attached through the title view, so its
        // children have to be looked up on subView, not on this view.
        View subView = LayoutInflater.from(context).inflate(R.layout.layout_home_page_live_show_title_sub_view, null);
        titleView.setSubView(subView);
        subLayout = (EventLinearLayout) subView.findViewById(R.id.ll_sub);
        subImage = (ImageView) subView.findViewById(R.id.iv_sub);
        subText = (TextView) subView.findViewById(R.id.tv_sub);
        initEventListeners();
    }

    /**
     * Connects every event view to its exposure reporter. The number passed is the exposure key
     * recorded in exposedIndexes, not the list index.
     */
    private void initEventListeners() {
        card1.setEventViewListener(new EventCardView.EventViewListener() {
            @Override
            public void onEventFired() {
                exposeShowcase(1);
            }
        });
        card2.setEventViewListener(new EventCardView.EventViewListener() {
            @Override
            public void onEventFired() {
                exposeShowcase(2);
            }
        });
        card3.setEventViewListener(new EventCardView.EventViewListener() {
            @Override
            public void onEventFired() {
                exposeShowcase(3);
            }
        });
        // Key 4 maps to list item 3 and key 5 to item 4 inside exposePosition.
        leftModuleLayout.setEventViewListener(new EventRelativeLayout.EventViewListener() {
            @Override
            public void onEventFired() {
                exposePosition(4);
            }
        });
        rightModuleLayout.setEventViewListener(new EventRelativeLayout.EventViewListener() {
            @Override
            public void onEventFired() {
                exposePosition(5);
            }
        });
        titleView.setEventViewListener(new EventTitleView.EventViewListener() {
            @Override
            public void onEventFired() {
                // The title exposure uses key 6 and a fixed spm ending in ".1", with index 0 in
                // the params. Any missing ad code falls back to "MP125".
                if (exposedIndexes.contains(6)) {
                    return;
                }
                exposedIndexes.add(6);
                HashMap<String ,Object> map = new HashMap<>();
                map.put("index",0);
                if (mainPageInfo != null) {
                    map.put("code", TextUtils.isEmpty(mainPageInfo.adCode) ? "MP125" : mainPageInfo.adCode);
                    map.put("specificUserId",mainPageInfo.specificUserId);
                } else {
                    map.put("code", "MP125");
                }
                BufferEventManager.getInstance().bufferEvent("pajk_healthy_revolve_livecate_showcase_exposure",null,map,"app.hthmain.live-more.1");
            }
        });
        subLayout.setEventViewListener(new EventLinearLayout.EventViewListener() {
            @Override
            public void onEventFired() {
                // The notice exposure needs at least six showcases, because the notice is item 5.
                // It uses key 7, and a null item still reports, with only the default code.
                if (showcases == null || showcases.size() < 6) {
                    return;
                }
                if (exposedIndexes.contains(7)) {
                    return;
                }
                exposedIndexes.add(7);
                RCShowcase showcase = showcases.get(5);
                HashMap<String,Object> map = new HashMap<>();
                if (showcase != null) {
                    map.put("code", TextUtils.isEmpty(showcase.adCode) ? "MP125" : showcase.adCode);
                    map.put("specificUserId", showcase.specificUserId);
                } else {
                    map.put("code", "MP125");
                }
                BufferEventManager.getInstance().bufferEvent("pajk_healthy_revolve_trail_notice_exposure",null,map,"app.hthmain.live-notice.1");
            }
        });
    }

    /**
     * Reports one card exposure. Key 1, 2 or 3 selects list item 0, 1 or 2. A missing or null item
     * returns before the key is recorded, so a later callback can still report it once data
     * exists.
     */
    private void exposeShowcase(int position) {
        // Item 0 is read without a size check, which the non-empty test here makes possible.
        if (showcases == null || showcases.size() <= 0) return;
        if (exposedIndexes.contains(position)) {
            return;
        }
        RCShowcase showcase = null;
        int index = -1;
        switch (position) {
            case 1:
                index = 1 ;
                showcase = showcases.get(0);
                break;
            case 2:
                index = 2;
                if (showcases.size() > 1) {
                    showcase = showcases.get(1);
                }
                break;
            case 3:
                index = 3;
                if (showcases.size() > 2) {
                    showcase = showcases.get(2);
                }
                break;
            default:
                break;
        }
        // A key outside 1 to 3 leaves index at -1 and nothing is reported.
        if (index == -1) {
            return;
        }
        if (showcase == null) {
            return;
        }
        // The key is recorded only once a non-null showcase has been found, so each card reports
        // at most once per setContent call.
        exposedIndexes.add(position);
        HashMap<String,Object> map = new HashMap<>();
        map.put("index",index);
        map.put("title",showcase.title);
        map.put("code", TextUtils.isEmpty(showcase.adCode) ? "MP125" : showcase.adCode);
        map.put("specificUserId",showcase.specificUserId);
        // The spm suffix is the 1-based card number, the same value put under "index".
        String spm = showCaseSpm + "." +index;
        Log.d("SPM","HomePageLiveShowView show pajk_healthy_revolve_livecate_showcase_exposure ,map:"+map.toString()+" ,spm:"+spm);
        BufferEventManager.getInstance().bufferEvent("pajk_healthy_revolve_livecate_showcase_exposure",null,map,spm);
    }

    /**
     * Works like exposeShowcase, but for the two modules. Key 4 maps to item 3 with index 1, and
     * key 5 maps to item 4 with index 2. Both use the module spm prefix, while the event name
     * stays the showcase exposure event.
     */
    private void exposePosition(int position) {
        if (showcases == null || showcases.size() <= 0) return;
        if (exposedIndexes.contains(position)) {
            return;
        }
        RCShowcase showcase = null;
        int index = -1 ;
        switch (position) {
            case 4:
                index = 1;
                if (showcases.size() > 3) {
                    showcase = showcases.get(3);
                }
                break;
            case 5:
                index = 2;
                if (showcases.size() > 4) {
                    showcase = showcases.get(4);
                }
                break;
            default:
                break;
        }
        if (index == -1) {
            return;
        }
        if (showcase == null) {
            return;
        }
        exposedIndexes.add(position);
        HashMap<String,Object> map = new HashMap<>();
        map.put("index",index);
        map.put("title",showcase.title);
        map.put("code", TextUtils.isEmpty(showcase.adCode) ? "MP125" : showcase.adCode);
        map.put("specificUserId",showcase.specificUserId);
        // For example, key 5 yields "app.hthmain.live-position.2".
        String spm = positionSpm + "." +index;
        Log.d("SPM","HomePageLiveShowView show "+positionSpm+" ,map:"+map.toString()+" ,spm:"+spm);
        BufferEventManager.getInstance().bufferEvent("pajk_healthy_revolve_livecate_showcase_exposure",null,map,spm);
    }

    /**
     * Takes the first non-null booth whose code is "HEALTHY_LIVE". If that booth has at least
     * three showcases, the floor is shown, bound and styled. Otherwise, or if no such booth
     * exists, the floor is hidden and message 259 is posted after 1500 ms.
     */
    @Override
    public void setBoothData(List<RCBooth> list, boolean isDefault) {
        boolean empty = true;
        if (list != null && list.size() > 0) {
            for (RCBooth booth : list) {
                if (booth == null) continue;
                // Booths with any other code are skipped without ending the loop.
                if (!"HEALTHY_LIVE".equals(booth.code)) {
                    continue;
                }
                // Fewer than three showcases leaves empty true, so a matching but short booth
                // hides the floor in the same way a missing booth does.
                if (booth.showcases != null && booth.showcases.size() >= 3) {
                    empty = false;
                    setVisibility(VISIBLE);
                    setContent(booth.showcases);
                    // Styling runs after setContent, so the image row height and margins match the
                    // current promotion state for the new data.
                    updatePromotionStyle();
                    floorExposed = false;
                }
                // The loop stops at the first matching booth whether or not it qualified, so later
                // booths with the same code are never examined.
                break;
            }
        }
        if (empty) {
            setVisibility(GONE);
            handler.sendEmptyMessageDelayed(259,1500);
        }
    }

    /**
     * Binds items 0 to 4 to the three cards and two modules, sets module visibility from the list
     * size, and binds item 5, if present, to the notice strip. Lists shorter than three are
     * ignored, so the previous content stays in place.
     */
    private void setContent(List<RCShowcase> showcases) {
        if (showcases == null || showcases.size() < 3) {
            return;
        }
        this.showcases = showcases;
        // Clearing here lets every card, module, title and notice report exposure again for the
        // newly bound list.
        exposedIndexes.clear();
        // Only the first five items go to the cards and modules. The sixth item is handled
        // separately as the notice.
        int count = Math.min(5,showcases.size());
        for (int i = 0; i < count; i++) {
            switch (i) {
                case 0:
                    bindGifCard(gifImage1,showcases.get(0),i);
                    break;
                case 1:
                    bindGifCard(gifImage2,showcases.get(1),i);
                    break;
                case 2:
                    bindGifCard(gifImage3,showcases.get(2),i);
                    break;
                case 3:
                    bindCard(leftModuleLayout,leftIcon,leftContent,showcases.get(i),i);
                    break;
                case 4:
                    bindCard(rightModuleLayout,rightIcon,rightContent,showcases.get(i),i);
                    break;
                default:
                    break;
            }
        }
        // Size 5 or more gives a delta of 0 or above and shows both modules. Size 4 gives -1 and
        // hides only the right module. Size 3 gives -2 and hides the whole module row.
        int deltaCount = showcases.size() - 5;
        if (deltaCount >= 0) { // five or more
            moduleRootLayout.setVisibility(VISIBLE);
            leftModuleLayout.setVisibility(VISIBLE);
            rightModuleLayout.setVisibility(VISIBLE);
        } else if (deltaCount == -1){
            moduleRootLayout.setVisibility(VISIBLE);
            leftModuleLayout.setVisibility(VISIBLE);
            rightModuleLayout.setVisibility(GONE);
        } else if (deltaCount == -2) {
            moduleRootLayout.setVisibility(GONE);
        }
        if (showcases.size() >= 6) {
            final RCShowcase noticeShowcase = showcases.get(5);
            if (noticeShowcase != null) {
                if (TextUtils.isEmpty(noticeShowcase.imgUrl)) {
                    subImage.setImageResource(R.color.health_home_page_default_color);
                } else {
                    // The notice thumbnail is requested at size "90x45". The default colour is
                    // shown until it loads.
                    ImageLoaderUtil.loadImage(context,subImage,ImageUtils.getThumbnailFullPath(noticeShowcase.imgUrl,"90x45"),
                            R.color.health_home_page_default_color);
                }
                subText.setText(noticeShowcase.title);
                // The click listener captures this notice item, so a later binding must replace
                // it. It does so whenever a sixth item exists, and otherwise the strip is hidden.
                subLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OperationClickManager.handleFuncItemClick(context, noticeShowcase);
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("code",TextUtils.isEmpty(noticeShowcase.adCode) ? "MP125" : noticeShowcase.adCode);
                        map.put("specificUserId",noticeShowcase.specificUserId);
                        ManualEventInfo eventInfo = new ManualEventInfo.Builder()
                                .setEventName("pajk_healthy_revolve_trail_notice_click")
                                .putAllParams(map)
                                .setTime(System.currentTimeMillis())
                                .setSpmPrefix("app.hthmain.live-notice.1")
                                .build();
                        ManualEventHelper.uploadManualEvent(getContext(), eventInfo);
                    }
                });
                subLayout.setVisibility(VISIBLE);
            } else {
                subLayout.setVisibility(GONE);
            }
        } else {
            subLayout.setVisibility(GONE);
        }
    }

    /**
     * Chooses the promotion or normal look for the HEALTHY_LIVE key. The choice sets the image row
     * height, the outer margins and whether the promotion background is visible. New layout params
     * are built each time, so calling this repeatedly is idempotent.
     */
    private void updatePromotionStyle() {
        if (PromoteAtmosphereManager.getInstance().isInPromotion(BoothKeyType.KEY_HEALTHY_LIVE)) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, promotionImgHeight);
            imgsLayout.setLayoutParams(params);
            // LayoutParams here refers to FrameLayout's nested class, the same type used by the
            // normal branch below.
            FrameLayout.LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params1.setMargins(getResources().getDimensionPixelOffset(R.dimen.home_page_live_show_margin_left_right_in_promotion),
                    getResources().getDimensionPixelSize(R.dimen.home_page_live_show_margin_top_in_promotion),
                    getResources().getDimensionPixelOffset(R.dimen.home_page_live_show_margin_left_right_in_promotion),
                    getResources().getDimensionPixelOffset(R.dimen.home_page_live_show_margin_bottom_in_promotion));
            rootLayout.setLayoutParams(params1);
            promotionBg.setVisibility(VISIBLE);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imgHeight);
            imgsLayout.setLayoutParams(params);
            LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params1.setMargins(getResources().getDimensionPixelOffset(R.dimen.health_home_items_left_right_margins),
                    getResources().getDimensionPixelSize(R.dimen.home_page_live_show_margin_top),
                    getResources().getDimensionPixelOffset(R.dimen.health_home_items_left_right_margins),
                    getResources().getDimensionPixelOffset(R.dimen.health_home_items_bottom_margins));
            rootLayout.setLayoutParams(params1);
            promotionBg.setVisibility(GONE);
        }
    }

    /**
     * Returning true allows the floor to count as visible when it is only partly on screen.
     */
    @Override
    public boolean isPartialVisibleAllowed() {
        return true;
    }

    /**
     * No loading state is shown. Content appears only once setContent runs.
     */
    @Override
    public void startLoading(boolean animate) {

    }

    /**
     * Loads a card's image, which may be a GIF, and sets its click handler. A null item shows the
     * default image and clears any earlier click listener. An item without an image URL shows the
     * default image but is still clickable.
     */
    private void bindGifCard(final GifImageView gifView, final RCShowcase showcase, final int position) {
        if (showcase == null) {
            gifView.setImageResource(R.drawable.default_img_live);
            gifView.setOnClickListener(null);
            return;
        }
        if (!TextUtils.isEmpty(showcase.imgUrl)) {
            GifImageLoaderUtils.getInstance(context).loadImage(ImageUtils.getThumbnailFullPath(showcase.imgUrl, ""), new GifImageLoadingListener() {
                @Override
                public void onLoadingFailed(String imageUri) {
                    gifView.setImageResource(R.drawable.default_img_live);
                    // Only the first card posts message 259, and it does so on both success and
                    // failure. The handler is therefore notified once the first image has settled,
                    // whatever the result.
                    if (position == 0) {
                        handler.sendEmptyMessage(259);
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, Drawable drawable) {
                    gifView.setImageDrawable(drawable);
                    if (position == 0) {
                        handler.sendEmptyMessage(259);
                    }
                }
            });
        } else {
            gifView.setImageResource(R.drawable.default_img_live);
        }
        gifView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                OperationClickManager.handleFuncItemClick(context, showcase);
                // The 0-based position becomes a 1-based card number, which is used both for the
                // spm suffix and for the reported index.
                int index = position + 1;
                String spm = showCaseSpm + "." +index;
                reportClick(showcase.title == null ? "" : showcase.title,position + 1,
                        showcase, spm);
            }
        });
    }


    /**
     * Binds a module's icon and text and sets its click handler. A null item shows the default
     * colour and clears the click listener, but leaves the text unchanged.
     */
    private void bindCard(View card, ImageView imageView, TextView textView,
                          final RCShowcase showcase,final int position) {
        if (showcase == null) {
            imageView.setImageResource(R.color.health_home_page_default_color);
            card.setOnClickListener(null);
            return;
        }
        if (!TextUtils.isEmpty(showcase.imgUrl)) {
            ImageLoaderUtil.loadImage(context,imageView, ImageUtils.getThumbnailFullPath(showcase.imgUrl, ""),
                    R.color.health_home_page_default_color);
        } else {
            imageView.setImageResource(R.color.health_home_page_default_color);
        }
        // An empty or null title is shown as empty text.
        textView.setText(TextUtils.isEmpty(showcase.title) ? "" : showcase.title);
        card.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                OperationClickManager.handleFuncItemClick(context, showcase);
                // Positions 3 and 4 give (3 + 1) % 3 = 1 and (4 + 1) % 3 = 2, matching the module
                // exposure spm. The reported "index" is still position + 1, so 4 or 5.
                int index = (position + 1) % 3;
                String spm = positionSpm + "." + index;
                reportClick(showcase.title == null ? "" : showcase.title,position + 1,
                        showcase,spm);
            }
        });
    }

    /**
     * Builds and uploads a click event at once, while exposures above are buffered. A null
     * showcase falls back to the default code and sends no user id.
     */
    private void reportClick(String title,int index,RCShowcase showcase,String spm) {
        HashMap<String,Object> map = new HashMap<>();
        map.put("index",index);
        map.put("title",title);
        map.put("source","healthMain");
        if (showcase != null) {
            map.put("code",TextUtils.isEmpty(showcase.adCode) ? "MP125" : showcase.adCode);
            map.put("specificUserId",showcase.specificUserId);
        } else {
            map.put("code","MP125");
        }
        ManualEventInfo eventInfo = new ManualEventInfo.Builder()
                .setEventName("pajk_healthy_revolve_livecate_click")
                .setTime(System.currentTimeMillis())
                .putAllParams(map)
                .setSpmPrefix(spm)
                .build();
        Log.d("SPM","HomePageLiveShowView click "+spm+" ,map:"+map.toString()+" ,spm:"+spm);
        ManualEventHelper.uploadManualEvent(getContext(), eventInfo);
    }

    /**
     * Refetches the booth only when enough time has passed since the last onPause.
     */
    @Override
    public void onResume() {
        if (needRequestNewData()) {
            requestData();
        }
    }

    @Override
    public void onPause() {
        lastUpdateTime = System.currentTimeMillis();
    }

    /**
     * Hides or shows the inner root layout as well as this view. On GONE it also hides the
     * promotion background, which is not restored on VISIBLE; updatePromotionStyle turns it back
     * on. The null checks cover calls made before initViews has assigned these fields.
     */
    @Override
    public void setVisibility(int visibility) {
        if (rootLayout != null) {
            rootLayout.setVisibility(visibility);
        }
        if (promotionBg != null && visibility == GONE) promotionBg.setVisibility(GONE);
        super.setVisibility(visibility);
    }

    /**
     * Registration is tied to window attachment and removed on detach, so the view only gets
     * callbacks while it is attached.
     */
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
     * Buffers the floor exposure event with no params. The floorExposed guard keeps it to one
     * event until new content resets the flag.
     */
    @Override
    public void onViewVisible() {
        // prevent fire twice
        if (floorExposed) return;
        floorExposed = true;
        BufferEventManager.getInstance().bufferEvent("pajk_healthy_revolve_livecate_floor_exposure",null,null,"app.hthmain.livecate_floor.0");
    }

    /**
     * Binds title data along with a router for title clicks, then stores the data for the title
     * exposure listener.
     */
    @Override
    public void updateTitle(RCMainPageInfo mainPageInfo) {
        if (titleView != null)
            titleView.bindData(mainPageInfo, new HealthWidgetBaseTitle.TitleRouter() {
                @Override
                public void route(Context context, RCMainPageInfo mainPageInfo) {
                    if (mainPageInfo == null) {
                        return;
                    }
                    // The scheme is opened with the view's own stored context rather than the
                    // context passed to route.
                    SchemeUtil.openScheme(HomePageLiveShowView.this.context, null, mainPageInfo.operationContent);
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("index",0);
                    map.put("code",TextUtils.isEmpty(mainPageInfo.adCode) ? "MP125" : mainPageInfo.adCode);
                    map.put("specificUserId",mainPageInfo.specificUserId);
                    ManualEventInfo eventInfo = new ManualEventInfo.Builder()
                            .setEventName("pajk_healthy_revolve_livecastmore_click")
                            .setTime(System.currentTimeMillis())
                            .putAllParams(map)
                            .setSpmPrefix("app.hthmain.live-more.1")
                            .build();
                    Log.d("SPM","HomePageLiveShowView click pajk_healthy_revolve_livecastmore_click"+" ,map:"+
                            map.toString()+" ,spm:"+"app.hthmain.live-more.1");
                    ManualEventHelper.uploadManualEvent(getContext(), eventInfo);
                }
            });
        this.mainPageInfo = mainPageInfo;
    }

    /**
     * 距上次onPause若超过5分钟，则需要重新拉取最新数据
     */
    private boolean needRequestNewData() {
        // Minutes are counted with integer division, so 4 minutes 59 seconds gives 4 and returns
        // false. lastUpdateTime starts at construction time, so a resume within five minutes of
        // creation also skips the fetch.
        long l = System.currentTimeMillis() - lastUpdateTime ;
        long minute = l / 60000;
        if (minute >= 5) {
            PajkLogger.log("Dev", "needRequestNewData:"+ minute);
            return true;
        }
        return false;

    }

    /**
     * Fetches the HEALTHY_LIVE booth, with the work done on an IO scheduler and the result
     * delivered on the main thread. Unlike setBoothData, it does not restyle for promotion or hide
     * the floor when the result is unusable.
     */
    private void requestData() {
        MineApiService.fetchBooth("HEALTHY_LIVE")
                .compose(RxApiResponseHelper.<RCBooth>handleResponse(BSBaseApplication.getContext()))
                .compose(RxSchedulersHelper.<RCBooth>ioToMain())
                .subscribe(new Consumer<RCBooth>() {
                    @Override
                    public void accept(RCBooth data) throws Exception {
                        // A null result or one with fewer than three showcases leaves the current
                        // content and visibility unchanged.
                        if (data == null || data.showcases == null || data.showcases.size() < 3) {
                            return;
                        }
                        // The floor flag is reset so the refreshed content reports a floor
                        // exposure again the next time it becomes visible.
                        floorExposed = false;
                        setVisibility(VISIBLE);
                        setContent(data.showcases);

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }
}
