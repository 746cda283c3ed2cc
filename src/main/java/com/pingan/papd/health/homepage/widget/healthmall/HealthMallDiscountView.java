/*
 * Shows a home-page card with a flash-sale title, a countdown and four product slots, filled
 * either from a local JSON cache or from a network request keyed by a config id. startLoading
 * either reads the cache, whose result is posted through the handler and applied without being
 * saved again, or fetches fresh data that is applied and saved. applyFlashSale is the single entry
 * point that binds the title, background and four slots and starts the countdown; the same handler
 * then drives the countdown by re-posting a message every second while the host is resumed.
 * Exposure and click events all share the page info set by updateTitle.
 */
package com.pingan.papd.health.homepage.widget.healthmall;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.utils.ImageLoaderUtil;
import com.ixrovo.eventanalysis.manualevent.ManualEventHelper;
import com.ixrovo.eventanalysis.manualevent.ManualEventInfo;
import com.ixrovo.hm.sdk.android.entity.RCBooth;
import com.ixrovo.hm.sdk.android.entity.RCMainPageInfo;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.hm.sdk.android.util.NoLeakHandler;
import com.ixrovo.iwear.R;
import com.pingan.api.request.Request;
import com.pingan.api.response.ApiResponse;
import com.pingan.cache.LocalJsonCache;
import com.pingan.papd.health.homepage.HealthHomeManager;
import com.pingan.papd.health.homepage.model.Api_GUMIHO_FlashSaleDTO;
import com.pingan.papd.health.homepage.model.Api_GUMIHO_FlashSaleDTO_Prop;
import com.pingan.papd.health.homepage.model.Api_GUMIHO_SkuInfoDTO;
import com.pingan.papd.health.homepage.model.Api_GUMIHO_SkuInfoDTO_SaleInfo;
import com.pingan.papd.health.homepage.model.Api_GUMIHO_SkuInfoDTO_SaleInfo_ExtProp;
import com.pingan.papd.health.homepage.widget.BoothKeyType;
import com.pingan.papd.health.homepage.widget.HealthBaseWidgetInterface;
import com.pingan.papd.health.homepage.widget.HealthWidgetTitleInterface;
import com.pingan.papd.health.homepage.widget.promoteatmosphere.PromoteAtmosphereManager;
import com.pingan.papd.ui.views.SimpleRoundImageView;
import com.pingan.papd.utils.AutoExposureUtil;
import com.pingan.papd.utils.SchemeUtil;
import com.pingan.papd.utils.bufferevent.BufferEventManager;
import com.pingan.repository.JKSyncRequest;
import com.pingan.rxjava.RxApiResponseHelper;
import com.pingan.rxjava.RxSchedulersHelper;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses only need to supply the widget load model, whose summary carries the numeric config
 * id used for the request.
 */
public abstract class HealthMallDiscountView extends FrameLayout implements NoLeakHandler.HandlerCallback, HealthBaseWidgetInterface, HealthWidgetTitleInterface
{
    /**
     * A fixed key, so every instance of this widget reads and overwrites the same cached
     * flash-sale entry.
     */
    private static final String CACHE_KEY = "GUMIHO_FLASHSALEDTO_HealthMallDiscountView";
    /**
     * Handler message that triggers one countdown tick, which re-posts itself while conditions
     * allow.
     */
    private static final int MSG_COUNTDOWN = 0x1;
    /**
     * Handler message carrying a cached DTO in obj; it is applied without saving so the cache is
     * not rewritten with its own contents.
     */
    private static final int MSG_CACHE_UPDATE_UI = 0x2;
    /**
     * Routes both countdown ticks and cache results back into handleMessage on this view.
     */
    private final NoLeakHandler handler = new NoLeakHandler(this);

    /**
     * Created in initViews; its load callback only forwards non-null results to the handler.
     */
    private LocalJsonCache<Api_GUMIHO_FlashSaleDTO> jsonCache;
    private RelativeLayout rootView;
    private SimpleRoundImageView bgImage;
    private LinearLayout titleLayout;
    private TextView titleView;
    private TextView clockView;
    private TextView timeView;
    private LinearLayout item1Layout;
    private ImageView image1;
    private TextView tag1;
    private TextView priceNow1;
    private TextView priceUnit1;
    private TextView priceOrigin1;
    private LinearLayout item2Layout;
    private ImageView image2;
    private TextView tag2;
    private TextView priceNow2;
    private TextView priceUnit2;
    private TextView priceOrigin2;
    private LinearLayout item3Layout;
    private ImageView image3;
    private TextView tag3;
    private TextView priceNow3;
    private TextView priceUnit3;
    private TextView priceOrigin3;
    private LinearLayout item4Layout;
    private ImageView image4;
    private TextView tag4;
    private TextView priceNow4;
    private TextView priceUnit4;
    private TextView priceOrigin4;

    private Api_GUMIHO_FlashSaleDTO flashSaleDto;
    /**
     * Zero-based slot indexes already reported as exposed for the current data set; applyFlashSale
     * clears it so a new data set can report each slot once again.
     */
    private ArrayList<Integer> exposedIndexes = new ArrayList<>();
    private RCMainPageInfo pageInfo;

    /**
     * Set by the first exposure of the "more" label and never cleared here, so that event is
     * buffered at most once per view instance.
     */
    private boolean moreClicked = false;
    /**
     * Starts true so the first countdown started before any onResume still schedules ticks;
     * onPause turns it off to stop rescheduling.
     */
    private boolean resumed = true;

    private long startTime;
    private long endTime;
    /**
     * Stays false until startCountdown runs, so onResume before any data arrives does nothing.
     */
    private boolean countdownEnabled = false;
    /**
     * The three builders are reused on every tick by deleting their two characters and appending
     * the new zero-padded value.
     */
    private StringBuilder hourText;
    private StringBuilder minuteText;
    private StringBuilder secondText;

    public HealthMallDiscountView(Context context)
    {
        super(context);
        initViews();
    }

    /**
     * Inflates the layout into this view, then sizes every child from one scale factor so the card
     * keeps its proportions on any screen width, registers exposure callbacks and creates the
     * cache.
     */
    private void initViews()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_health_mall_discount_view, this, true);
        // Dividing pixels by density turns the screen width into dp before the 24 dp side
        // allowance is removed.
        float density = getResources().getDisplayMetrics().density;
        // Scale is the usable width in dp over a 350 dp design width; for a 1080 px screen at
        // density 3 that is (360 - 24) / 350 = 0.96, and every size below is density * scale *
        // designValue.
        float scale = (getResources().getDisplayMetrics().widthPixels / density - 24f) / 350f;
        int margin;
        int padding;

        rootView = (RelativeLayout) findViewById(R.id.ll_root);
        // With density 3 and scale 0.96 the card height becomes (int)(3 * 0.96 * 150) = 432 px.
        rootView.getLayoutParams().height = (int) (density * scale * 150);
        bgImage = (SimpleRoundImageView) rootView.findViewById(R.id.iv_bg);

        titleLayout = (LinearLayout) rootView.findViewById(R.id.ll_title);
        titleLayout.getLayoutParams().height = (int) (density * scale * 35);
        // The inline assignment keeps this horizontal padding for reuse on the items row further
        // down.
        titleLayout.setPadding((padding = (int) (density * scale * 10)), 0, padding, 0);
        titleView = (TextView) rootView.findViewById(com.ixrovo.scan.R.id.tv_title);
        ((LinearLayout.LayoutParams)titleView.getLayoutParams()).rightMargin = (int) (density * scale * 8);
        titleView.setTextSize(scale * 16);
        clockView = (TextView) rootView.findViewById(R.id.tv_title_clock);
        clockView.getLayoutParams().width = (int) (density * scale * 40);
        clockView.getLayoutParams().height = (int) (density * scale * 17);
        ((LinearLayout.LayoutParams)clockView.getLayoutParams()).rightMargin = (int) (density * scale * -1);
        clockView.setTextSize(scale * 11);
        timeView = (TextView) rootView.findViewById(R.id.tv_title_time);
        timeView.getLayoutParams().width = (int) (density * scale * 53);
        timeView.getLayoutParams().height = (int) (density * scale * 17);
        timeView.setTextSize(scale * 11);
        TextView tv = (TextView) rootView.findViewById(R.id.tv_title_more);
        tv.setTextSize(scale * 13);
        ((LinearLayout.LayoutParams)tv.getLayoutParams()).rightMargin = (margin = (int) (density * scale * 6));
        // Fires when the "more" label is exposed; the whole body is wrapped so a failure in event
        // building cannot escape into the exposure utility.
        AutoExposureUtil.setExposureCallback(tv, () ->
        {
            try
            {
                // Guards against repeat exposures: only the first one builds and buffers an event.
                if(moreClicked)
                {
                    return;
                }
                moreClicked = true;

                Map<String, Object> eventParams = new HashMap<>();
                if(pageInfo != null)
                {
                    // Falls back to the fixed code MP126 when the page has no ad code; the same
                    // fallback is used by every event built in this class.
                    eventParams.put("code", (TextUtils.isEmpty(pageInfo.adCode)? "MP126" : pageInfo.adCode));
                    eventParams.put("specificUserId", pageInfo.specificUserId);
                } else
                {
                    eventParams.put("code", "MP126");
                }

                final String spm = "app.hthmain.super_spike-more.1";
                // Buffers the event with the spm string rather than sending it at once.
                BufferEventManager.getInstance().addEvent("", "", eventParams, spm);
            } catch(Exception e)
            {
                e.printStackTrace();
            }
        });
        View iv = rootView.findViewById(R.id.iv_title_more);
        // The arrow's width reuses the margin value computed for the "more" text above.
        iv.getLayoutParams().width = margin;
        iv.getLayoutParams().height = (int) (density * scale * 12);

        // Gives the items row the same horizontal padding as the title bar so the two stay
        // aligned.
        rootView.findViewById(R.id.ll_items).setPadding(padding, 0, padding, 0);
        item1Layout = (LinearLayout) rootView.findViewById(R.id.ll_item_1);
        item1Layout.getLayoutParams().width = (int) (density * scale * 75);
        CardView cv = (CardView) item1Layout.findViewById(R.id.cv_item_1);
        cv.getLayoutParams().width = (int) (density * scale * 75);
        cv.getLayoutParams().height = (int) (density * scale * 75);
        cv.setRadius(density * scale * 4f);
        image1 = (ImageView) item1Layout.findViewById(R.id.iv_item_1);
        tag1 = (TextView) item1Layout.findViewById(R.id.tv_item_tag_1);
        tag1.getLayoutParams().width = (int) (density * scale * 50);
        tag1.getLayoutParams().height = (int) (density * scale * 16);
        tag1.setTextSize(scale * 9);
        View llPrice1 = item1Layout.findViewById(R.id.ll_item_price_1);
        ((LinearLayout.LayoutParams)llPrice1.getLayoutParams()).topMargin = (int) (density * scale * 0.5);
        llPrice1.getLayoutParams().height = (int) (density * scale * 16);
        priceUnit1 = (TextView) item1Layout.findViewById(R.id.tv_item_price_unit_1);
        priceUnit1.setTextSize(scale * 10);
        // The currency unit starts hidden and is shown by bindItem only when a sku with a price is
        // bound.
        priceUnit1.setVisibility(View.INVISIBLE);
        priceNow1 = (TextView) item1Layout.findViewById(R.id.tv_item_price_now_1);
        priceNow1.setTextSize(scale * 14);
        priceOrigin1 = (TextView) item1Layout.findViewById(R.id.tv_item_price_origin_1);
        ((LinearLayout.LayoutParams)priceOrigin1.getLayoutParams()).topMargin = (int) (density * scale * 0.5);
        priceOrigin1.setTextSize(scale * 11);

        item2Layout = (LinearLayout) rootView.findViewById(R.id.ll_item_2);
        item2Layout.getLayoutParams().width = (int) (density * scale * 75);
        cv = (CardView) item2Layout.findViewById(R.id.cv_item_2);
        cv.getLayoutParams().width = (int) (density * scale * 75);
        cv.getLayoutParams().height = (int) (density * scale * 75);
        cv.setRadius(density * scale * 4f);
        image2 = (ImageView) item2Layout.findViewById(R.id.iv_item_2);
        tag2 = (TextView) item2Layout.findViewById(R.id.tv_item_tag_2);
        tag2.getLayoutParams().width = (int) (density * scale * 50);
        tag2.getLayoutParams().height = (int) (density * scale * 16);
        tag2.setTextSize(scale * 9);
        View llPrice2 = item2Layout.findViewById(R.id.ll_item_price_2);
        ((LinearLayout.LayoutParams)llPrice2.getLayoutParams()).topMargin = (int) (density * scale * 0.5);
        llPrice2.getLayoutParams().height = (int) (density * scale * 16);
        priceUnit2 = (TextView) item2Layout.findViewById(R.id.tv_item_price_unit_2);
        priceUnit2.setTextSize(scale * 10);
        priceUnit2.setVisibility(View.INVISIBLE);
        priceNow2 = (TextView) item2Layout.findViewById(R.id.tv_item_price_now_2);
        priceNow2.setTextSize(scale * 14);
        priceOrigin2 = (TextView) item2Layout.findViewById(R.id.tv_item_price_origin_2);
        ((LinearLayout.LayoutParams)priceOrigin2.getLayoutParams()).topMargin = (int) (density * scale * 0.5);
        priceOrigin2.setTextSize(scale * 11);

        item3Layout = (LinearLayout) rootView.findViewById(R.id.ll_item_3);
        item3Layout.getLayoutParams().width = (int) (density * scale * 75);
        cv = (CardView) item3Layout.findViewById(R.id.cv_item_3);
        cv.getLayoutParams().width = (int) (density * scale * 75);
        cv.getLayoutParams().height = (int) (density * scale * 75);
        cv.setRadius(density * scale * 4f);
        image3 = (ImageView) item3Layout.findViewById(R.id.iv_item_3);
        tag3 = (TextView) item3Layout.findViewById(R.id.tv_item_tag_3);
        tag3.getLayoutParams().width = (int) (density * scale * 50);
        tag3.getLayoutParams().height = (int) (density * scale * 16);
        tag3.setTextSize(scale * 9);
        View llPrice3 = item3Layout.findViewById(R.id.ll_item_price_3);
        ((LinearLayout.LayoutParams)llPrice3.getLayoutParams()).topMargin = (int) (density * scale * 0.5);
        llPrice3.getLayoutParams().height = (int) (density * scale * 16);
        priceUnit3 = (TextView) item3Layout.findViewById(R.id.tv_item_price_unit_3);
        priceUnit3.setTextSize(scale * 10);
        priceUnit3.setVisibility(View.INVISIBLE);
        priceNow3 = (TextView) item3Layout.findViewById(R.id.tv_item_price_now_3);
        priceNow3.setTextSize(scale * 14);
        priceOrigin3 = (TextView) item3Layout.findViewById(R.id.tv_item_price_origin_3);
        ((LinearLayout.LayoutParams)priceOrigin3.getLayoutParams()).topMargin = (int) (density * scale * 0.5);
        priceOrigin3.setTextSize(scale * 11);

        item4Layout = (LinearLayout) rootView.findViewById(R.id.ll_item_4);
        item4Layout.getLayoutParams().width = (int) (density * scale * 75);
        cv = (CardView) item4Layout.findViewById(R.id.cv_item_4);
        cv.getLayoutParams().width = (int) (density * scale * 75);
        cv.getLayoutParams().height = (int) (density * scale * 75);
        cv.setRadius(density * scale * 4f);
        image4 = (ImageView) item4Layout.findViewById(R.id.iv_item_4);
        tag4 = (TextView) item4Layout.findViewById(R.id.tv_item_tag_4);
        tag4.getLayoutParams().width = (int) (density * scale * 50);
        tag4.getLayoutParams().height = (int) (density * scale * 16);
        tag4.setTextSize(scale * 9);
        View llPrice4 = item4Layout.findViewById(R.id.ll_item_price_4);
        ((LinearLayout.LayoutParams)llPrice4.getLayoutParams()).topMargin = (int) (density * scale * 0.5);
        llPrice4.getLayoutParams().height = (int) (density * scale * 16);
        priceUnit4 = (TextView) item4Layout.findViewById(R.id.tv_item_price_unit_4);
        priceUnit4.setTextSize(scale * 10);
        priceUnit4.setVisibility(View.INVISIBLE);
        priceNow4 = (TextView) item4Layout.findViewById(R.id.tv_item_price_now_4);
        priceNow4.setTextSize(scale * 14);
        priceOrigin4 = (TextView) item4Layout.findViewById(R.id.tv_item_price_origin_4);
        ((LinearLayout.LayoutParams)priceOrigin4.getLayoutParams()).topMargin = (int) (density * scale * 0.5);
        priceOrigin4.setTextSize(scale * 11);

        // ORing the strike-through flag into the existing paint flags keeps whatever flags the
        // layout already set on the original-price views.
        priceOrigin1.setPaintFlags(priceOrigin1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        priceOrigin2.setPaintFlags(priceOrigin2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        priceOrigin3.setPaintFlags(priceOrigin3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        priceOrigin4.setPaintFlags(priceOrigin4.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // Each slot reports its zero-based index; trackSpuExposure adds one when building the spm.
        AutoExposureUtil.setExposureCallback(item1Layout, () -> trackSpuExposure(0));
        AutoExposureUtil.setExposureCallback(item2Layout, () -> trackSpuExposure(1));
        AutoExposureUtil.setExposureCallback(item3Layout, () -> trackSpuExposure(2));
        AutoExposureUtil.setExposureCallback(item4Layout, () -> trackSpuExposure(3));

        // The cache callback may return on a thread other than the UI one, so results are handed
        // to the handler instead of touching views directly.
        jsonCache = new LocalJsonCache<>(getContext());
        jsonCache.setCallback(new LocalJsonCache.Callback<Api_GUMIHO_FlashSaleDTO>()
        {
            @Override
            public void onLoaded(String key, Api_GUMIHO_FlashSaleDTO cachedInfo)
            {
                // A null result, like a failed load, leaves the widget unchanged.
                if(cachedInfo != null)
                {
                    handler.obtainMessage(MSG_CACHE_UPDATE_UI, cachedInfo).sendToTarget();
                }
            }

            @Override
            public void onLoadFailed(String key)
            {

            }
        });
    }

    /**
     * Buffers one exposure event per slot per data set; nothing is reported until data has been
     * applied, and repeat exposures of the same slot are ignored.
     */
    private void trackSpuExposure(int index)
    {
        // Exposures that happen before any data is bound are dropped rather than queued.
        if(flashSaleDto == null)
        {
            return;
        }
        if(exposedIndexes.contains(index))
        {
            return;
        }
        exposedIndexes.add(index);

        // For index 0 the spm ends in ".1", matching the 1-based index that bindItem uses for
        // click events.
        final String spm = "app.hthmain.super_spike-spu." + (index + 1);
        Map<String, Object> eventParams = new HashMap<>();
        if(pageInfo != null)
        {
            eventParams.put("code", (TextUtils.isEmpty(pageInfo.adCode)? "MP126" : pageInfo.adCode));
            eventParams.put("specificUserId", pageInfo.specificUserId);
        } else
        {
            eventParams.put("code", "MP126");
        }
        String eventId = "pajk_healthy_revolve_super_spike_exposure";
        BufferEventManager.getInstance().addEvent(eventId, null, eventParams, spm);
    }

    /**
     * Reads the config id from the widget load model's summary text; returns 0 when the model, its
     * info or a parsable number is missing.
     */
    private long getConfigId()
    {
        HealthHomeManager.WidgetLoadStatuModel wls = getWidgetLoadStatuModel();
        if(wls != null && wls.info != null)
        {
            try
            {
                // A non-numeric summary throws NumberFormatException, which is caught and turned
                // into the 0 fallback below.
                return Long.parseLong(wls.info.summary);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // Zero is treated by startLoading as "no config", so no request is made.
        return 0;
    }

    //初始化加载
    @Override
    public void startLoading(boolean useCache)
    {
        // The network path runs only when the cache is not requested and a positive config id
        // exists; otherwise the method returns without changing the view.
        if(!useCache)
        {
            long configId = getConfigId();
            // Ids of 0 or below, including the parse-failure fallback, skip the request entirely.
            if(configId <= 0)
            {
                return;
            }

            // The response is unwrapped to its DTO and passed through the project's scheduler
            // helper before the subscriber touches views; errors are only printed, so a failed
            // request leaves whatever was shown before.
            requestFlashSale(configId)
                    .compose(RxApiResponseHelper.unwrapResponse())
                    .compose(RxSchedulersHelper.ioToMain())
                    .subscribe(new Consumer<Api_GUMIHO_FlashSaleDTO>()
                    {
                        @Override
                        public void accept(Api_GUMIHO_FlashSaleDTO api_gumiho_flashSaleDTO) throws Exception
                        {
                            // Fresh data is saved to the cache so the next cache-based start can
                            // show it immediately.
                            applyFlashSale(api_gumiho_flashSaleDTO, true);
                        }
                    }, new Consumer<Throwable>()
                    {
                        @Override
                        public void accept(Throwable throwable) throws Exception
                        {
                            throwable.printStackTrace();
                        }
                    });
        } else
        {
            //从本地加载
            if(jsonCache != null)
            {
                // Loading is asynchronous; the result arrives through the callback set in
                // initViews and then the handler.
                jsonCache.load(CACHE_KEY, Api_GUMIHO_FlashSaleDTO.class);
            }
        }
    }

    /**
     * Binds a full data set or hides the widget; binding needs at least four skus because each of
     * the four fixed slots reads one by index.
     */
    private void applyFlashSale(Api_GUMIHO_FlashSaleDTO dto, boolean saveCache)
    {
        // Fewer than four skus, a null list or a null DTO all hide the whole widget, and nothing
        // is cached or stored.
        if(dto != null && dto.skuInfoDTOS != null && dto.skuInfoDTOS.size() >= 4)
        {
            // Only fresh network data is saved; data replayed from the cache passes false.
            if(saveCache)
            {
                jsonCache.save(CACHE_KEY, dto);
            }
            this.flashSaleDto = dto;
            // Clearing here lets each slot report exposure again for the newly bound items.
            exposedIndexes.clear();
            // The clock label shows the hour of the start time in the device's default time zone;
            // a start at 20:00 local time gives "20" plus the suffix string.
            Calendar c = Calendar.getInstance();
            c.setTime(new Date(dto.startTime));
            int hour = c.get(Calendar.HOUR_OF_DAY);
            this.clockView.setText(hour + getResources().getString(R.string.health_mall_discount_title_clock));
            // Restarts the countdown with this data set's times, replacing any earlier values.
            startCountdown(dto.startTime, dto.endTime);

            Api_GUMIHO_FlashSaleDTO_Prop prop;
            // The prop field is itself a JSON string; a malformed value is treated like a missing
            // one.
            try
            {
                prop = new Gson().fromJson(dto.prop, Api_GUMIHO_FlashSaleDTO_Prop.class);
            } catch (Exception e)
            {
                e.printStackTrace();
                prop = null;
            }

            if(prop != null)
            {
                if(TextUtils.isEmpty(prop.title))
                {
                    this.titleView.setVisibility(GONE);
                } else
                {
                    this.titleView.setText(prop.title);
                    try
                    {
                        // An invalid or missing color string is ignored and the title keeps its
                        // previous color.
                        this.titleView.setTextColor(Color.parseColor(prop.titleColor));
                    } catch (Exception e)
                    {

                    }
                    this.titleView.setVisibility(VISIBLE);
                }
                // The lambda needs a final copy because prop is reassigned inside the catch above.
                final Api_GUMIHO_FlashSaleDTO_Prop clickProp = prop;
                this.titleLayout.setOnClickListener(view ->
                {
                    // Opens the prop's jump URL, then uploads a click event immediately rather
                    // than buffering it.
                    SchemeUtil.openScheme(view.getContext(), null, clickProp.jumpUrl);
                    Map<String, Object> eventParams = new HashMap<>();
                    if(pageInfo != null)
                    {
                        eventParams.put("code", (TextUtils.isEmpty(pageInfo.adCode)? "MP126" : pageInfo.adCode));
                        eventParams.put("specificUserId", pageInfo.specificUserId);
                    } else
                    {
                        eventParams.put("code", "MP126");
                    }
                    // Built with the current time and the shared code parameters, under the same
                    // spm prefix as the "more" exposure.
                    ManualEventInfo eventInfo = (new ManualEventInfo.Builder())
                            .setEventName("pajk_healthy_revolve_super_spike_more_click")
                            .setTime(System.currentTimeMillis())
                            .putAllParams(eventParams)
                            .setSpmPrefix("app.hthmain.super_spike-more.1")
                            .build();
                    ManualEventHelper.uploadManualEvent(getContext(), eventInfo);
                });
            } else
            {
                // Without a prop both the title and its click handling are removed, so a previous
                // data set's link cannot linger.
                this.titleView.setVisibility(GONE);
                this.titleLayout.setOnClickListener(null);
            }

            //促销氛围生效时顶部不做圆角
            boolean hasLimitedBooth = PromoteAtmosphereManager.getInstance().hasAtmosphere(BoothKeyType.KEY_HEALTHY_SECKILL);
            // One radius value is used for all rounded corners.
            int dp4 = getResources().getDimensionPixelSize(R.dimen.health_home_mall_discount_radius);
            if(hasLimitedBooth)
            {
                this.bgImage.setRound(0, 0, dp4, dp4);
            } else
            {
                this.bgImage.setRound(dp4, dp4, dp4, dp4);
            }

            // A background picture is requested as a 1000x1000 thumbnail; with no prop or picture,
            // white is shown instead.
            if(prop != null && !TextUtils.isEmpty(prop.backgroundPic))
            {
                String url = ImageUtils.getThumbnailFullPath(prop.backgroundPic, "1000x1000");
                ImageLoaderUtil.loadImage(getContext(), bgImage, url, com.ixrovo.scan.R.color.white, com.ixrovo.scan.R.color.white);
            } else
            {
                this.bgImage.setImageResource(com.ixrovo.scan.R.color.white);
            }

            // The loop and switch map sku indexes 0 to 3 onto the four fixed slot views; only the
            // first four skus are ever shown.
            for(int i = 0; i < 4; i++)
            {
                switch (i)
                {
                    case 0:
                        // The last argument is the 1-based slot number used in the click event
                        // spm.
                        bindItem(item1Layout, image1, tag1, priceNow1, priceUnit1, priceOrigin1, dto.skuInfoDTOS.get(i), prop, i+1);
                        break;
                    case 1:
                        bindItem(item2Layout, image2, tag2, priceNow2, priceUnit2, priceOrigin2, dto.skuInfoDTOS.get(i), prop, i+1);
                        break;
                    case 2:
                        bindItem(item3Layout, image3, tag3, priceNow3, priceUnit3, priceOrigin3, dto.skuInfoDTOS.get(i), prop, i+1);
                        break;
                    case 3:
                        bindItem(item4Layout, image4, tag4, priceNow4, priceUnit4, priceOrigin4, dto.skuInfoDTOS.get(i), prop, i+1);
                        break;
                    default:
                        break;
                }
            }
            // Goes through the override below so the inner root view is shown as well.
            setVisibility(VISIBLE);
        } else
        {
            // Hides both this view and its root view, since setVisibility is overridden.
            setVisibility(GONE);
        }
    }

    /**
     * Binds one slot: click handling from the shared prop, then tag, image and prices from the sku
     * and its nested JSON extension info. Hidden parts use INVISIBLE so the slot keeps its size.
     */
    private void bindItem(LinearLayout item, ImageView image, TextView tag, TextView priceNow,
                                 TextView priceUnit, TextView priceOrigin, Api_GUMIHO_SkuInfoDTO sku,
                                 Api_GUMIHO_FlashSaleDTO_Prop prop, int index)
    {
        // All slots share the prop's jump URL; without one, any earlier click listener on this
        // slot is cleared.
        if(prop == null || TextUtils.isEmpty(prop.jumpUrl))
        {
            item.setOnClickListener(null);
        } else
        {
            item.setOnClickListener(view ->
            {
                // Reads prop directly; it is effectively final here because it is a method
                // parameter that is never reassigned.
                SchemeUtil.openScheme(view.getContext(), null, prop.jumpUrl);
                Map<String, Object> eventParams = new HashMap<>();
                if(pageInfo != null)
                {
                    eventParams.put("code", (TextUtils.isEmpty(pageInfo.adCode)? "MP126" : pageInfo.adCode));
                    eventParams.put("specificUserId", pageInfo.specificUserId);
                } else
                {
                    eventParams.put("code", "MP126");
                }
                // Uploaded immediately, with the slot number appended to the spm prefix.
                ManualEventInfo eventInfo = (new ManualEventInfo.Builder())
                        .setEventName("pajk_healthy_revolve_super_spike_click")
                        .setTime(System.currentTimeMillis())
                        .putAllParams(eventParams)
                        .setSpmPrefix("app.hthmain.super_spike-spu." + index)
                        .build();
                ManualEventHelper.uploadManualEvent(getContext(), eventInfo);
            });
        }

        //扩展信息
        Api_GUMIHO_SkuInfoDTO_SaleInfo_ExtProp extProp;
        // The extension info is nested JSON inside JSON: sku.saleInfo is parsed first, then its
        // extProp string; a missing layer or any parse failure leaves extProp null.
        try
        {
            if(sku == null || TextUtils.isEmpty(sku.saleInfo))
            {
                extProp = null;
            } else
            {
                // A fresh Gson instance is used for each parse.
                Api_GUMIHO_SkuInfoDTO_SaleInfo saleInfo = new Gson().fromJson(sku.saleInfo, Api_GUMIHO_SkuInfoDTO_SaleInfo.class);
                if(saleInfo == null || TextUtils.isEmpty(saleInfo.extProp))
                {
                    extProp = null;
                } else
                {
                    extProp = new Gson().fromJson(saleInfo.extProp, Api_GUMIHO_SkuInfoDTO_SaleInfo_ExtProp.class);
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            extProp = null;
        }

        //标签
        if(extProp == null || TextUtils.isEmpty(extProp.hot))
        {
            // INVISIBLE rather than GONE keeps the slot's layout from shifting when there is no
            // tag.
            tag.setVisibility(INVISIBLE);
        } else
        {
            tag.setText(extProp.hot);
            tag.setVisibility(VISIBLE);
        }

        //图片
        String imgUrl = (extProp == null? null : extProp.image);
        // The extension image is preferred and the sku picture is the fallback; if both are empty
        // the default color is shown.
        if(TextUtils.isEmpty(imgUrl))
        {
            imgUrl = sku == null? null : sku.picture;
        }

        // Non-empty URLs are requested as 200x200 thumbnails, with the default color as the
        // placeholder.
        if(TextUtils.isEmpty(imgUrl))
        {
            image.setImageResource(R.color.health_home_page_default_color);
        } else
        {
            String url = ImageUtils.getThumbnailFullPath(imgUrl, "200x200");
            ImageLoaderUtil.loadImage(getContext(), image, url, R.color.health_home_page_default_color);
        }

        //价格
        if(sku == null)
        {
            priceNow.setVisibility(INVISIBLE);
            priceUnit.setVisibility(INVISIBLE);
        } else
        {
            // Prices are divided by 100 as doubles before formatting; a price of 1990 becomes
            // "19.9" before HealthMallNewUser.formatPrice is applied.
            priceNow.setText(HealthMallNewUser.formatPrice(String.valueOf(((double)sku.price/100))));
            priceNow.setVisibility(VISIBLE);
            priceUnit.setVisibility(VISIBLE);
        }

        if(sku == null)
        {
            priceOrigin.setVisibility(INVISIBLE);
        } else
        {
            // The original price gets the currency sign added here, while the current price relies
            // on the separate unit view.
            priceOrigin.setText("¥" + HealthMallNewUser.formatPrice(String.valueOf(((double) sku.origPrice / 100))));
            priceOrigin.setVisibility(VISIBLE);
        }
    }

    /**
     * Stores the window, resets the three text builders to "00" and draws the first tick at once;
     * later ticks come from the handler.
     */
    private void startCountdown(long startTime, long endTime)
    {
        this.startTime = startTime;
        this.endTime = endTime;
        // New builders are created on each start, so a restart never inherits text from an earlier
        // window.
        hourText = new StringBuilder("00");
        minuteText = new StringBuilder("00");
        secondText = new StringBuilder("00");
        // Enabling after the fields are set ensures updateCountdown never reads a half-initialised
        // window.
        countdownEnabled = true;
        updateCountdown();
    }

    /**
     * Draws one tick and schedules the next: before the start it shows the not-started text,
     * otherwise the time left to the end as HH:MM:SS, clamped at zero once the end has passed.
     */
    private void updateCountdown()
    {
        // Ticks arriving before any data set has been applied are ignored.
        if(!countdownEnabled)
        {
            return;
        }
        long m = System.currentTimeMillis();
        // Before the start the label shows the not-started text, but ticks keep coming, so the
        // display switches to the countdown once the start passes.
        if(this.startTime > m)
        {
            this.timeView.setText(R.string.health_mall_discount_unstart);
        } else
        {
            // Clamping to zero makes an expired sale show 00:00:00 instead of negative values.
            long v = Math.max(0, this.endTime - m);
            // Worked example: 3,725,000 ms left gives 1 hour, leaving 125,000 ms, then 2 minutes,
            // leaving 5,000 ms, then 5 seconds, shown as "01:02:05".
            long hour = v / DateUtils.HOUR_IN_MILLIS;
            v -= DateUtils.HOUR_IN_MILLIS * hour;
            long minute = v / DateUtils.MINUTE_IN_MILLIS;
            v -= DateUtils.MINUTE_IN_MILLIS * minute;
            long second = v / 1000;
            // Each builder holds exactly two characters from the previous tick, which are removed
            // before the new value is appended.
            hourText.delete(0, 2);
            minuteText.delete(0, 2);
            secondText.delete(0, 2);
            // Values below ten get a leading zero so each field is two digits.
            if(hour < 10)
            {
                hourText.append(0).append(hour);
            } else
            {
                hourText.append(hour);
            }
            if(minute < 10)
            {
                minuteText.append(0).append(minute);
            } else
            {
                minuteText.append(minute);
            }
            if(second < 10)
            {
                secondText.append(0).append(second);
            } else
            {
                secondText.append(second);
            }
            this.timeView.setText(hourText.toString() + ":" + minuteText.toString() + ":" + secondText.toString());
        }
        // Reschedules only while resumed and before the end time; after onPause a tick already
        // queued still runs once but does not queue another.
        if(resumed && this.endTime >= System.currentTimeMillis())
        {
            // Removing any pending tick first keeps only one tick queued, so calls from onResume
            // and from the handler do not stack up.
            this.handler.removeMessages(MSG_COUNTDOWN);
            this.handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
        }
    }

    /**
     * Marks the host as resumed and redraws immediately, which also restarts the tick chain that
     * onPause stopped.
     */
    @Override
    public void onResume()
    {
        resumed = true;
        updateCountdown();
    }

    /**
     * Only clears the flag; the queued tick is left in place and simply stops rescheduling.
     */
    @Override
    public void onPause()
    {
        resumed = false;
    }

    /**
     * Runs the countdown tick or applies a cached DTO; the type check ignores any other payload.
     */
    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case MSG_COUNTDOWN:
                updateCountdown();
                break;
            case MSG_CACHE_UPDATE_UI:
                // Cached data is applied with saveCache false, so it is not written back to the
                // cache.
                if(msg.obj instanceof Api_GUMIHO_FlashSaleDTO)
                {
                    applyFlashSale((Api_GUMIHO_FlashSaleDTO) msg.obj, false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the inflated root view's visibility in step with this view's; rootView is null until
     * initViews has inflated the layout, so earlier calls reach only the superclass.
     */
    @Override
    public void setVisibility(int visibility)
    {
        if(rootView != null)
        {
            rootView.setVisibility(visibility);
        }
        super.setVisibility(visibility);
    }

    @Override
    public void setBoothData(List<RCBooth> boothList, boolean floor)
    {

    }

    /**
     * Supplies the model whose info.summary getConfigId parses; a null model or info makes the
     * config id 0.
     */
    public abstract HealthHomeManager.WidgetLoadStatuModel getWidgetLoadStatuModel();

    /**
     * Builds the flash-sale request for a config id and a page size of 4, which matches the four
     * slots applyFlashSale requires.
     */
    public static Observable<ApiResponse<Api_GUMIHO_FlashSaleDTO>> requestFlashSale(long configId)
    {
        Request request = new Request.Builder()
                .setApiName("gumiho.getAppFlashSaleItems")
                .addParam("configId", String.valueOf(configId))
                .addParam("size", "4")
                .addParam("outBizType", "PAJK")
                .build();
        return JKSyncRequest.requestObservable(request, Api_GUMIHO_FlashSaleDTO.class);
    }

    /**
     * Stores the page info that every exposure and click event reads for its code and user
     * parameters; until it is set, those events use the MP126 fallback code.
     */
    @Override
    public void updateTitle(RCMainPageInfo pageInfo)
    {
        this.pageInfo = pageInfo;
    }
}
