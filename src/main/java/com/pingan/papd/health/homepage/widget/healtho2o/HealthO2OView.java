/*
 * Shows a home-page entry for the user's city, filled from two sources: a local JSON cache and an
 * API request made after getting the device location. Cache and API results come back through
 * callbacks that post Messages to a NoLeakHandler, and handleMessage routes them to
 * handleCacheData or handleApiData, which share mData, isCacheLoaded and isApiLoaded to decide
 * what is shown or hidden. An API result replaces any cached data, while cached data fills in only
 * when nothing is shown yet. API requests are limited to one per hour, using a timestamp in
 * SharedPreferences that is written only on success. Exposure events are reported once per data
 * object and click events on every tap; updateTitle restyles colours and icons from page data.
 */
package com.pingan.papd.health.homepage.widget.healtho2o;

import android.content.Context;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.ImageLoaderUtil;
import com.ixrovo.eventanalysis.manualevent.ManualEventHelper;
import com.ixrovo.eventanalysis.manualevent.ManualEventInfo;
import com.ixrovo.hm.sdk.android.entity.LocationInfo;
import com.ixrovo.hm.sdk.android.entity.RCBooth;
import com.ixrovo.hm.sdk.android.entity.RCMainPageInfo;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.hm.sdk.android.util.NoLeakHandler;
import com.ixrovo.iwear.R;
import com.ixrovo.support.util.SharedPreferenceUtil;
import com.pingan.cache.LocalJsonCache;
import com.pingan.common.EventHelper;
import com.pingan.papd.health.homepage.HealthUtil;
import com.pingan.papd.health.homepage.model.CityInfoGW;
import com.pingan.papd.health.homepage.widget.HealthBaseWidgetInterface;
import com.pingan.papd.health.homepage.widget.HealthWidgetTitleInterface;
import com.pingan.papd.ui.views.hmp.MainPageO2OCityGuideView;
import com.pingan.papd.utils.SchemeUtil;
import com.pingan.papd.utils.bufferevent.BufferEventManager;
import com.pingan.utils.LocationUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Gets cache and API results as handler messages, and takes part in the home page's widget
 * lifecycle and title styling through the two widget interfaces.
 */
public class HealthO2OView extends LinearLayout implements NoLeakHandler.HandlerCallback,
        HealthBaseWidgetInterface, HealthWidgetTitleInterface {
    /**
     * The inflated layout root and this view's only child; setVisibility applies each visibility
     * change to it as well, so both hide together.
     */
    protected View inflateView;
    protected TextView tvCity, tvContent, tv_right_desc;
    protected ImageView iv_left_icon,iv_right_icon;
    protected View view_split;


    /**
     * The data currently on screen, null until the cache or the API delivers a CityInfoGW;
     * loadCache, handleCacheData and both event methods check it.
     */
    protected CityInfoGW mData = null;
    /**
     * 本地json缓存工具类
     */
    protected LocalJsonCache<CityInfoGW> localJsonCache;
    protected LocationUtil locationUtil;
    protected View rootView;

    /**
     * Success and failure share one path in handleMessage, because handleApiData decides by the
     * type of msg.obj: a CityInfoGW on success, a Throwable on error.
     */
    protected static final int MESSAGE_CACHE = 3;
    protected static final int MESSAGE_API_SUCCESS = 1;
    protected static final int MESSAGE_API_FAIL = 2;

    /**
     * Key under which localJsonCache saves API results in handleApiData and reads them back in
     * loadCache.
     */
    protected static final String CACHE_KEY = "HealthO2OViewCityInfoGW";

    /**
     * Set false when a cache load starts and true once handleCacheData runs, so a failed API
     * result can tell whether the cache has reported yet.
     */
    protected boolean isCacheLoaded;

    /**
     * @Fields STATUS_NEVER_REQUEST : 未请求过
     * @Fields STATUS_REQUEST_START : 请求接口开始
     * @Fields STATUS_REQUEST_END : 请求接口结束
     */
    protected static final int STATUS_NEVER_REQUEST = 10;
    protected static final int STATUS_REQUEST_START = 11;
    protected static final int STATUS_REQUEST_END = 12;
    /**
     * Starts at never-requested; sendRequest moves it to START and handleApiData moves it to END.
     */
    protected int isApiLoaded = STATUS_NEVER_REQUEST;
    protected NoLeakHandler handler;

    /**
     * the time between api request datas
     * 一小时
     */
    protected static final int ONE_HOUR = 60 * 60 * 1000;
    protected static final String TAG = "HealthO2OView";

    /**
     * Ad code reported with events when pageInfo is null or its adCode is empty.
     */
    private static final String DEFAULT_AD_CODE = "MP121";
    private static final String SPM_INFO = "app.hthmain.o2o.1";
    //保存服务的返回值，用于事件埋点
    private RCMainPageInfo pageInfo;

    public HealthO2OView(Context context) {
        this(context, null);
    }

    public HealthO2OView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so initView runs exactly once per instance.
     */
    public HealthO2OView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflated with attachToRoot false and then added with addView; the widget starts GONE so
     * nothing appears until valid data arrives.
     */
    private void initView(Context context) {
        inflateView = LayoutInflater.from(context).inflate(R.layout.health_o2o_layout,this, false);
        inflateView.setBackgroundColor(getBackgroundColor());

        rootView = inflateView.findViewById(R.id.ll_root_id);
        tvCity = (TextView) inflateView.findViewById(R.id.tv_o2o_city);
        tvContent = (TextView) inflateView.findViewById(R.id.tv_o2o_content);
        tv_right_desc = (TextView) inflateView.findViewById(R.id.tv_right_desc);
        iv_left_icon = (ImageView) inflateView.findViewById(R.id.iv_left_icon_id);
        iv_right_icon = (ImageView) inflateView.findViewById(R.id.iv_right_icon_id);
        view_split = inflateView.findViewById(R.id.view_split_id);
        Spanned spanned = Html.fromHtml(getContext().getResources().getString(R.string.health_home_o2o_content));
        tvContent.setText(spanned);
        addView(inflateView);
        // Both the cache callback and the API listener post to this handler field when they fire,
        // so it must be set before any load or request starts.
        handler = new NoLeakHandler(this);
        localJsonCache = new LocalJsonCache<>(context);
        localJsonCache.setCallback(callback);
        locationUtil = new LocationUtil(context);
        // At this point mListener has not been set by any caller yet, so only this view and
        // inflateView are hidden.
        setVisibility(GONE);
    }

    /**
     * Called from initView during construction, so an override runs before the subclass's own
     * field initializers.
     */
    protected int getBackgroundColor() {
        return  getContext().getResources().getColor(R.color.health_home_o2o_bg);
    }

    /**
     * 加载缓存或按间隔发送接口请求
     *
     * @param foceLoadCache true=加载本地缓存、false=距上次请求超过一小时时发送接口请求
     */
    @Override
    public void startLoading(boolean foceLoadCache) {
        // For example, with a stored time t, a call at t+30 min only ends the request state, while
        // a call at t+61 min sends a request.
        if (foceLoadCache) {
            loadCache();
        } else {
            // The code treats -1 as "never stored"; the key is written only in handleApiData when
            // a CityInfoGW arrives.
            long currentTime = SharedPreferenceUtil.getLong(getContext(),
                    "log_status", "key_health_home_o2o_time");
            // 未请求过
            if (currentTime == -1) {
                sendRequest();
            } else {
                // 上次请求时间与本次之间大于1小时
                if (System.currentTimeMillis() - currentTime > ONE_HOUR) {
                    sendRequest();
                } else {
                    log("sendRequest fail by ONE_HOUR");
                    // Marks the request as finished, so a later call after the hour has passed is
                    // not blocked by sendRequest's in-flight check.
                    isApiLoaded = STATUS_REQUEST_END;
                    // 显示cache数据
                    if (isCacheLoaded) {
                        // Re-applying the current visibility sends onVisible or onInvisible to
                        // mListener again and reapplies it to inflateView for the cached content.
                        setVisibility(getVisibility());
                    }
                }

            }

        }
    }


    /**
     * 加载本地缓存
     */
    private void loadCache() {
        // The cache is skipped once data is shown, since that data may already come from the API;
        // isCacheLoaded is reset so an API failure waits for this load.
        if (mData == null) {
            isCacheLoaded = false;
            localJsonCache.load(CACHE_KEY, CityInfoGW.class);
        } else {
            log("loadCache fail mData=" + mData);
        }
    }

    /**
     * 获取本地的经纬度并发送请求到服务端
     */
    private void sendRequest() {
        log("loza -- sendRequest ");
        // Only one request may be in flight. STATUS_REQUEST_START blocks a second request until
        // handleApiData, or a location result that is null or has zero latitude, moves the state
        // to STATUS_REQUEST_END.
        if (isApiLoaded == STATUS_NEVER_REQUEST || isApiLoaded == STATUS_REQUEST_END) {
            isApiLoaded = STATUS_REQUEST_START;
            try {
                if (locationUtil == null) {
                    locationUtil = new LocationUtil(getContext());
                }
                // With a usable location, HealthO2OApiManager reports back through listener, which
                // turns the result into a handler message.
                locationUtil.requestLocation(getContext(), new LocationUtil.LocationCall() {
                    @Override
                    public void onLocation(LocationInfo locationInfo) {
                        // When the location result is null, the request ends here so that a
                        // later sendRequest can try again.
                        if (locationInfo != null) {
                            if (locationInfo.latitude != 0
                                    && locationInfo.latitude != 0) {
                                // 请求接口
                                HealthO2OApiManager.requestCityInfo(locationInfo, listener);
                            } else {
                                isApiLoaded = STATUS_REQUEST_END;
                            }
                        } else {
                            isApiLoaded = STATUS_REQUEST_END;
                        }
                    }
                });
            } catch (Exception e) {
                // 定位异常时忽略
            }

        } else {
            log("sendRequest fail by request too close");
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
        // Exposure is reported again on each resume, but eventShow stops early once the current
        // mData has been marked as reported.
        eventShow();
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg == null) {
            return;
        }
        switch (msg.what) {
            case MESSAGE_API_SUCCESS:
            case MESSAGE_API_FAIL:
                handleApiData(msg.obj);
                break;
            case MESSAGE_CACHE:
                handleCacheData(msg.obj);
                break;
            default:
                break;
        }
    }

    /**
     * The request is marked finished first, so a later request is allowed whatever the outcome. On
     * success the timestamp starts a new one-hour window, the data is cached and it replaces
     * anything shown. On failure the view is hidden only if the cache has already reported and
     * nothing is shown; if the cache is still pending, its result decides.
     */
    private void handleApiData(Object obj) {
        isApiLoaded = STATUS_REQUEST_END;
        if (obj instanceof CityInfoGW) {
            CityInfoGW list = (CityInfoGW) obj;
            SharedPreferenceUtil.saveLong(getContext(), "log_status",
                    "key_health_home_o2o_time", System.currentTimeMillis());
            localJsonCache.save(CACHE_KEY, list);
            updateData(list);
            log("handleApiData success " + list.toString());
        } else {
            if (isCacheLoaded) {
                if (mData == null) {
                    log("handleApiData fail and cache null");
                    setVisibility(GONE);
                } else {
                    log("handleApiData fail and load cache");
                }
            } else {
                log("handleApiData fail wait for cache");
            }

        }
    }

    /**
     * Cached data fills the view only when no API result is shown. When the cache yields no
     * CityInfoGW, for example null, the view is hidden only if the API has finished and nothing is
     * shown.
     */
    private void handleCacheData(Object obj) {
        isCacheLoaded = true;
        if (obj instanceof CityInfoGW) {
            CityInfoGW list = (CityInfoGW) obj;
            if (mData == null) {
                updateData(list);
                log("handleCacheData success " + list.toString());
            } else {
                log("handleCacheData success but api loaded " + list.toString());
            }
        } else {
            if (isApiLoaded == STATUS_REQUEST_END) {
                if (mData == null) {
                    setVisibility(GONE);
                    log("handleCacheData fail and api null");
                } else {
                    log("handleCacheData fail and load api");
                }

            } else {
                log("handleCacheData fail wait for api");
            }
        }


    }

    private void log(String msg) {
        Log.i(TAG, msg);
    }

    /**
     * A null argument hides the view. Otherwise the view becomes visible only when o2o is true and
     * both name and businessUrl are non-empty.
     */
    private void updateData(CityInfoGW data) {
        mData = data;
        if (mData == null) {
            setVisibility(GONE);
            log("updateData null");
        } else {
            boolean isO2o = data.o2o;
            String o2oName = data.name;
            // 跳转链接
            String halfPageJumpUrl = data.businessUrl;
            // o2o为true并且name和businessUrl有值才显示
            if (isO2o && !TextUtils.isEmpty(o2oName) && !TextUtils.isEmpty(halfPageJumpUrl)) {
                tvCity.setText(handleNameMoreThanFive(data.name));
                inflateView.setOnClickListener(null);
                // The click reports an event and then opens the businessUrl read from mData at
                // click time, so a later updateData changes the target without a new listener.
                inflateView.setOnClickListener(v -> {
                    eventClick();
                    SchemeUtil.openScheme(null, getContext(), mData.businessUrl);
                });
                setVisibility(VISIBLE);
            } else {
                inflateView.setOnClickListener(null);
                setVisibility(GONE);
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == VISIBLE) {
            if (mListener != null) {
                mListener.onVisible();
            }
            if (getLayoutParams() instanceof RecyclerView.LayoutParams) {
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) getLayoutParams();
                if (lp.width != LinearLayout.LayoutParams.MATCH_PARENT) {
                    lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    setLayoutParams(lp);
                }
            }
        } else {
            if (mListener != null) {
                mListener.onInvisible();
            }
        }
        // Guards calls made before initView has assigned inflateView.
        if (inflateView != null) {
            inflateView.setVisibility(visibility);
        }
        super.setVisibility(visibility);
    }

    /**
     * Names longer than five characters keep four and add an ellipsis: "ABCDEF" (6) becomes
     * "ABCD...", while a five-character name stays whole.
     */
    private static String handleNameMoreThanFive(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        } else if (name.length() > 5) {
            return name.substring(0, 4) + "...";
        } else {
            return name;
        }
    }

    /**
     * 上报曝光事件
     */
    private void eventShow() {
        if (getVisibility() == GONE) {
            return;
        }
        if (mData == null) {
            return;
        }
        String o2oName = mData.name;
        // 跳转链接
        String halfPageJumpUrl = mData.businessUrl;
        // name和businessUrl有值才上报
        if (TextUtils.isEmpty(o2oName) || TextUtils.isEmpty(halfPageJumpUrl)) {
            return;
        }
        //已上报直接返回,防止刷新上报导致log不准确
        if (mData.isEvent) {
            return;
        }
        // EventHelper is given source, city and jumpurl; the code and specificUserId entries are
        // added only after that call.
        HashMap<String, Object> event = new HashMap<>();
        event.put("source", getSource());
        event.put("city", mData.name);
        event.put("jumpurl", mData.businessUrl);
        EventHelper.onEvent(getContext(),"pajk_public_revolve_medo2o_guide_show", null, event);

        if (pageInfo != null) {
            event.put("code", TextUtils.isEmpty(pageInfo.adCode) ? DEFAULT_AD_CODE : pageInfo.adCode);
            event.put("specificUserId", pageInfo.specificUserId);
        } else {
            event.put("code", DEFAULT_AD_CODE);
        }
        BufferEventManager.getInstance().addEvent("pajk_public_revolve_medo2o_guide_show", null,
                event, SPM_INFO);
        mData.isEvent = true;
        log("eventShow: " + mData.toString());
    }

    // 上报点击事件
    private void eventClick() {
        if (getVisibility() == GONE) {
            return;
        }
        if (mData == null) {
            return;
        }
        String o2oName = mData.name;
        // 跳转链接
        String halfPageJumpUrl = mData.businessUrl;
        // name和businessUrl有值才上报
        if (TextUtils.isEmpty(o2oName) || TextUtils.isEmpty(halfPageJumpUrl)) {
            return;
        }

        HashMap<String, Object> event = new HashMap<>();
        event.put("source", getSource());
        event.put("city", mData.name);
        event.put("jumpurl", mData.businessUrl);
        EventHelper.onEvent(getContext(),"pajk_public_revolve_medo2o_guide_click", null, event);

        if (pageInfo != null) {
            event.put("code", TextUtils.isEmpty(pageInfo.adCode) ? DEFAULT_AD_CODE : pageInfo.adCode);
            event.put("specificUserId", pageInfo.specificUserId);
        } else {
            event.put("code", DEFAULT_AD_CODE);
        }

        ManualEventInfo click =  new ManualEventInfo.Builder().setEventName("pajk_public_revolve_medo2o_guide_click")
                .setTime(System.currentTimeMillis())
                .putAllParams(event).setSpmPrefix(SPM_INFO)
                .build();
        ManualEventHelper.uploadManualEvent(getContext(), click);

        log("eventClick: " + mData.toString());
    }

    /**
     * 来源
     */
    protected String getSource() {
        return "healthMain";
    }

    /**
     * 本地缓存加载成功后进行处理展示的回调
     */
    LocalJsonCache.Callback callback = new LocalJsonCache.Callback<CityInfoGW>() {

        @Override
        public void onLoadFailed(String key) {
        }

        @Override
        public void onLoaded(String key, CityInfoGW list) {
            Message.obtain(handler, MESSAGE_CACHE, list).sendToTarget();
        }

    };

    /**
     * API请求回调
     */
    HealthO2OApiManager.MyO2OListener listener = new HealthO2OApiManager.MyO2OListener() {
        @Override
        public void onSuccess(CityInfoGW o2o) {
            Message.obtain(handler, MESSAGE_API_SUCCESS, o2o).sendToTarget();
        }

        @Override
        public void onError(Throwable e) {
            Message.obtain(handler, MESSAGE_API_FAIL, e).sendToTarget();
        }
    };

    /**
     * Informed of every visibility change made through setVisibility.
     */
    protected O2OWidgetListener mListener;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        eventShow();
    }

    public void setListener(O2OWidgetListener listener) {
        this.mListener = listener;
    }

    public interface O2OWidgetListener {
        void onVisible();

        void onInvisible();
    }

    @Override
    public void updateTitle(RCMainPageInfo data) {
        customizeUI(data);

        this.pageInfo = data;
    }

    @Override
    public void setBoothData(List<RCBooth> data ,boolean isCache) {

    }

    /**
     * Subclasses of MainPageO2OCityGuideView keep their own look. The first colour parsed from
     * boothContent sets the background. The first colour parsed from summary sets the text and
     * divider colours and switches tvContent to plain tip text; otherwise the default colours and
     * the HTML content string are restored. Icon sizes become "WxH" strings, for example 40 and 40
     * pixels give "40x40".
     */
    private void customizeUI(RCMainPageInfo data) {
        // MainPageO2OCityGuideView不跟随首页主视觉
        if (this instanceof MainPageO2OCityGuideView) return;
        final ArrayList<Integer> summaryColor = data== null ? null : HealthUtil.parseColors(data.boothContent);
        if (summaryColor != null && summaryColor.size() > 0) {
            rootView.setBackgroundColor(summaryColor.get(0));
        } else {
            rootView.setBackgroundResource(R.color.health_home_o2o_bg);
        }

        if (data != null && !TextUtils.isEmpty(data.imgUrl)) {
            final String resolution = getResources().getDimensionPixelSize(R.dimen.home_page_o2o_left_icon_width)
                    + "x" + getResources().getDimensionPixelSize(R.dimen.home_page_o2o_left_icon_height);
            ImageLoaderUtil.loadImage(getContext(), iv_left_icon, ImageUtils.getThumbnailFullPath(data.imgUrl, resolution),
                    R.drawable.health_home_o2o_location);
        } else {
            iv_left_icon.setImageResource(R.drawable.health_home_o2o_location);
        }
        if (data != null && !TextUtils.isEmpty(data.subImgUrl)) {
            final String resolution = getResources().getDimensionPixelSize(R.dimen.home_page_o2o_right_arrow_icon_width)
                    + "x" + getResources().getDimensionPixelSize(R.dimen.home_page_o2o_right_arrow_icon_height);
            ImageLoaderUtil.loadImage(getContext(), iv_right_icon, ImageUtils.getThumbnailFullPath(data.subImgUrl, resolution),
                    R.drawable.health_home_o2o_arrow);
        } else {
            iv_right_icon.setImageResource(R.drawable.health_home_o2o_arrow);
        }

        final ArrayList<Integer> titleColor = data == null ? null : HealthUtil.parseColors(data.summary);
        if (titleColor != null && titleColor.size() > 0) {
            tvCity.setTextColor(titleColor.get(0));
            view_split.setBackgroundColor(titleColor.get(0));
            tvContent.setText(R.string.app_tips_o2o_drug);
            tvContent.setTextColor(titleColor.get(0));
            tv_right_desc.setTextColor(titleColor.get(0));
        } else {
            tvCity.setTextColor(getResources().getColor(R.color.health_home_page_o2o_city_text_color));
            view_split.setBackgroundResource(R.color.health_home_page_o2o_split_color);
            Spanned spanned = Html.fromHtml(getContext().getResources().getString(R.string.health_home_o2o_content));
            tvContent.setText(spanned);
            tv_right_desc.setTextColor(getResources().getColor(R.color.health_home_page_o2o_text_color));
        }
    }
}
