/*
 * Renders a homepage slimming floor: a banner background, a title image, a summary, a button, and
 * either up to two links or one plain text line. On the initial load, data comes from a local JSON
 * cache. On every later load, including every onResume, a network fetch runs and saves results
 * that carry a button URL back to that cache. Both sources post a message to a NoLeakHandler, and
 * handleMessage passes the data to setData for rendering. setData hides the banner when there is
 * no data or no button URL. onViewVisible sends one exposure event per fetched result, once the
 * banner is visible.
 */
package com.pingan.papd.health.homepage.widget.happythin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.ImageLoaderUtil;
import com.ixrovo.hm.sdk.android.entity.RCBooth;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.hm.sdk.android.util.NoLeakHandler;
import com.ixrovo.iwear.R;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.util.DisplayUtil;
import com.pingan.api.exception.ResponseException;
import com.pingan.cache.LocalJsonCache;
import com.pingan.common.EventHelper;
import com.pingan.papd.health.homepage.model.HappyThinModel;
import com.pingan.papd.health.homepage.widget.HealthBaseWidgetInterface;
import com.pingan.papd.health.repository.HappyThinApiService;
import com.pingan.papd.utils.EventUtils;
import com.pingan.papd.utils.SchemeUtil;
import com.pingan.papd.utils.bufferevent.BufferEventManager;
import com.pingan.rxjava.RxApiResponseHelper;
import com.pingan.rxjava.RxSchedulersHelper;

import java.util.HashMap;
import java.util.List;

/**
 * description : Happy瘦楼层
 */

public class HappyThinView extends LinearLayout implements NoLeakHandler.HandlerCallback, HealthBaseWidgetInterface, EventUtils.EventUtilCallBack {
    private static final String TAG = "HappyThinView";
    /**
     * The cache key is the runtime class's simple name, used for both loading and saving.
     */
    private String className = getClass().getSimpleName();
    private Context context = null;
    /**
     * Handler message codes: cache results use TYPE_FROM_CACHE, network results use
     * TYPE_LOAD_DATA.
     */
    private static final int TYPE_LOAD_DATA = 2;
    private static final int TYPE_FROM_CACHE = 1;
    private NoLeakHandler handler;
    private View backgroundView;
    private ImageView titleImageView;
    private TextView titleTextView;
    private TextView btnView;
    private TextView linkOneView;
    private TextView linkTwoView;
    private TextView contentTextView;
    private View linkLayout;
    private LocalJsonCache<HappyThinModel.Api_APATE_SlimmingFloor> jsonCache;
    private String btnUrl;
    /**
     * Cleared after each successful fetch, so each new result can send one exposure event.
     */
    private boolean exposed = false;
    private int screenWidth;
    /**
     * Set once the banner's layout params have been resized; setData retries the resize while this
     * is false.
     */
    private boolean layoutAdjusted = false;
    /**
     * Thumbnail size strings for the image server, computed from the screen width in initViews.
     */
    private String bgImageSize = "";
    private String titleImageSize = "";

    public HappyThinView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initViews has to run first, because it sets the context field that initCache hands to
        // LocalJsonCache.
        initViews(context);
        initCache();
    }

    public HappyThinView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initCache() {
        jsonCache = new LocalJsonCache<>(context);
        jsonCache.setCallback(new LocalJsonCache.Callback<HappyThinModel.Api_APATE_SlimmingFloor>() {
            @Override
            public void onSuccess(String className, HappyThinModel.Api_APATE_SlimmingFloor data) {
                // Cache hits are forwarded through the handler; failures are ignored, so the floor
                // stays hidden until a network result arrives.
                handler.obtainMessage(TYPE_FROM_CACHE, data).sendToTarget();
            }

            @Override
            public void onFailure(String reason) {

            }
        });
    }

    private void initViews(Context context) {
        this.context = context;
        handler = new NoLeakHandler(this);

        LayoutInflater inflater = LayoutInflater.from(this.context);
        screenWidth = DisplayUtil.getScreenWidth(this.context);
        View view = inflater.inflate(R.layout.layout_home_page_happy_thin, this, true);
        backgroundView = view.findViewById(R.id.happy_iv_bg);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) backgroundView.getLayoutParams();
        if (null != linearParams) {
            linearParams.width = screenWidth;
            // The banner keeps a 3.125:1 ratio; on a 1080-pixel screen the height is 1080 / 3.125
            // = 345.6, truncated to 345.
            linearParams.height = (int) (screenWidth / 3.125);
            backgroundView.setLayoutParams(linearParams);
            layoutAdjusted = true;
        }
        // Hidden until setData receives data with a button URL.
        backgroundView.setVisibility(View.GONE);

        // On a 1080-pixel screen these sizes are "1080x345" for the background and "1080x140" for
        // the title (1080 / 7.714 ≈ 140.005, truncated).
        bgImageSize = screenWidth + "x" + (int) (screenWidth / 3.125);
        titleImageSize = screenWidth + "x" + (int) (screenWidth / 7.714);

        titleImageView = (ImageView) view.findViewById(R.id.happy_iv_title);
        titleTextView = (TextView) view.findViewById(R.id.happy_tv_title);
        btnView = (TextView) view.findViewById(R.id.happy_tv_btn);
        linkLayout = view.findViewById(R.id.happy_ll_link);
        contentTextView = (TextView) view.findViewById(R.id.happy_tv_text);
        linkOneView = (TextView) view.findViewById(R.id.happy_tv_link_one);
        linkTwoView = (TextView) view.findViewById(R.id.happy_tv_link_two);
    }

    private HashMap<String, Object> buildEventParams(String btnName, int status) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("name", btnName);
        param.put("status", status);
        return param;
    }

    @Override
    public void setBoothData(List<RCBooth> boothList, boolean isVisibleChanged) {
    }

    @Override
    public void startLoading(boolean isInitTriggered) {
        // Only the initial trigger reads the cache; every other call goes to the network.
        if (isInitTriggered) {
            if(jsonCache != null) {
                jsonCache.load(className, HappyThinModel.Api_APATE_SlimmingFloor.class);
            }
        } else {
            HappyThinApiService.getSlimmingFloor().compose(RxApiResponseHelper.handleResponse()).compose(RxSchedulersHelper.ioMain())
                .subscribe(api_agate_slimmingFloor -> {
                    // Only results with a button URL are cached, matching setData, which treats a
                    // missing btnUrl as nothing to show; a null result is still posted and hides
                    // the floor.
                    if (null != api_agate_slimmingFloor && !TextUtils.isEmpty(api_agate_slimmingFloor.btnUrl)) {
                        jsonCache.save(className, api_agate_slimmingFloor);
                    }
                    exposed = false;
                    handler.obtainMessage(TYPE_LOAD_DATA, api_agate_slimmingFloor).sendToTarget();
                }, throwable -> {
                    // Only this specific server error code clears the floor; any other failure
                    // leaves the current display as it is.
                    if (throwable instanceof ResponseException && 50316053 == ((ResponseException) throwable).getErrorCode()) {
                        setData(null);
                    }
                });
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
        // Each resume refetches from the network and resets the exposure flag on success.
        startLoading(false);
    }

    public void setData(HappyThinModel.Api_APATE_SlimmingFloor slimmingFloor) {

        // The early return hides only the banner; the title, button and link views keep whatever
        // an earlier call set.
        if (null == slimmingFloor || TextUtils.isEmpty(slimmingFloor.btnUrl)) {
            backgroundView.setVisibility(View.GONE);
            return;
        }

        if (!layoutAdjusted) {
            LinearLayout.LayoutParams agChildParams = (LinearLayout.LayoutParams) backgroundView.getLayoutParams();
            if (null != agChildParams) {
                agChildParams.width = screenWidth;
                agChildParams.height = (int) (screenWidth / 3.125);
                backgroundView.setLayoutParams(agChildParams);
                layoutAdjusted = true;
            }
        }

        backgroundView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(slimmingFloor.bgImg)) {
            // The background is applied as the view's background drawable rather than an image
            // source; failure or cancellation falls back to the bundled happy_running drawable.
            ImageLoaderUtil.loadImageListener(new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    backgroundView.setBackground(getResources().getDrawable(R.drawable.happy_running));
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    backgroundView.setBackground(new BitmapDrawable(context.getResources(), loadedImage));
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    backgroundView.setBackground(getResources().getDrawable(R.drawable.happy_running));
                }
            }, ImageUtils.getThumbnailFullPath(slimmingFloor.bgImg, bgImageSize), context);
        } else {
            backgroundView.setBackground(getResources().getDrawable(R.drawable.happy_running));
        }


        if (!TextUtils.isEmpty(slimmingFloor.titleImg)) {
            // happy_title is used as the placeholder while loading and as the background when no
            // title URL is given.
            ImageLoaderUtil.loadImage(context, titleImageView, ImageUtils.getThumbnailFullPath(slimmingFloor.titleImg, titleImageSize), R.drawable.happy_title);
        } else {
            titleImageView.setBackgroundResource(R.drawable.happy_title);
        }

        if (!TextUtils.isEmpty(slimmingFloor.summary)) {
            titleTextView.setText(slimmingFloor.summary);
        } else {
            titleTextView.setText(R.string.health_happy_thin_center);
            // Falls back to a string resource and logs the empty summary value.
            PajkLogger.warn(TAG, "标题无值 服务端返回值summary = " + slimmingFloor.summary);
        }

        if (!TextUtils.isEmpty(slimmingFloor.btnName)) {
            btnView.setText(slimmingFloor.btnName);
        } else {
            btnView.setText(R.string.health_happy_thin_plan);
            PajkLogger.warn(TAG, "左侧按钮无值 服务端返回值btnName = " + slimmingFloor.btnName);
        }

        // Kept in a field that the click listener reads at click time, so the URL from the latest
        // setData call is the one opened.
        btnUrl = slimmingFloor.btnUrl;
        btnView.setOnClickListener(v -> {
            // The tracked name is the button's current text, which may be the default string
            // rather than the server value.
            HashMap<String, Object> param = buildEventParams(btnView.getText().toString(), slimmingFloor.status);
            PajkLogger.debug(TAG, "按钮打点 = " + param.toString());
            EventHelper.trackWithMapLegacy(context, "pajk_happy_shou_consult_click",
                    "首页HAPPY瘦楼层左侧按钮打点", param);
            SchemeUtil.openScheme(context, null, btnUrl);
        });

        // Only the first two entries are read. A null first entry hides both the link row and the
        // text. A first entry with a value shows the link row. A first entry without a value shows
        // its key as plain text. For example, [{key "A", value "u"}, {key "B", value ""}] shows
        // link one "A" and hides link two.
        if (null != slimmingFloor.links && slimmingFloor.links.size() > 0) {
            HappyThinModel.Api_APATE_Emp emp = slimmingFloor.links.get(0);
            if (null == emp) {
                linkLayout.setVisibility(View.GONE);
                contentTextView.setVisibility(View.GONE);
                // Safe to return early, because the link section is the last step of rendering.
                return;
            }

            if (!TextUtils.isEmpty(emp.value)) {
                linkLayout.setVisibility(View.VISIBLE);
                contentTextView.setVisibility(View.GONE);
                linkOneView.setVisibility(View.VISIBLE);
                linkOneView.setText(emp.key);

                linkOneView.setOnClickListener(v -> {
                    HashMap<String, Object> param = buildEventParams(emp.key, slimmingFloor.status);
                    PajkLogger.debug(TAG, "第一个链接打点 = " + param.toString());
                    EventHelper.trackWithMapLegacy(context, "pajk_happy_shou_solution_click",
                            "首页HAPPY瘦第一个链接打点", param);
                    SchemeUtil.openScheme(null, context, emp.value);
                });

                // The second link is shown only when it exists, is non-null and has a non-empty
                // value; otherwise it is hidden so an earlier link does not remain.
                if (slimmingFloor.links.size() > 1) {
                    HappyThinModel.Api_APATE_Emp emp1 = slimmingFloor.links.get(1);
                    if (null != emp1 && !TextUtils.isEmpty(emp1.value)) {
                        linkTwoView.setVisibility(View.VISIBLE);
                        linkTwoView.setText(emp1.key);
                        linkTwoView.setOnClickListener(v -> {
                            HashMap<String, Object> param = buildEventParams(emp1.key, slimmingFloor.status);
                            PajkLogger.debug(TAG, "第二个链接打点 = " + param.toString());
                            EventHelper.trackWithMapLegacy(context, "pajk_happy_shou_course_click",
                                    "首页HAPPY瘦第二个链接打点", param);
                            SchemeUtil.openScheme(null, context, emp1.value);
                        });
                    } else {
                        linkTwoView.setVisibility(View.GONE);
                    }
                } else {
                    linkTwoView.setVisibility(View.GONE);
                }
            } else {
                linkLayout.setVisibility(View.GONE);
                contentTextView.setVisibility(View.VISIBLE);
                contentTextView.setText(emp.key);
            }
        } else {
            linkLayout.setVisibility(View.GONE);
            contentTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Dispatches both data sources to setData; a cache message with the wrong object type is
        // dropped.
        if (null == msg) {
            return;
        }
        switch (msg.what) {
            case TYPE_FROM_CACHE:
                if (msg.obj instanceof HappyThinModel.Api_APATE_SlimmingFloor) {
                    setData((HappyThinModel.Api_APATE_SlimmingFloor) msg.obj);
                }
                break;
            case TYPE_LOAD_DATA:
                // A null object can only come from a network result, and it hides the floor.
                if (null == msg.obj) {
                    setData(null);
                } else if (msg.obj instanceof HappyThinModel.Api_APATE_SlimmingFloor) {
                    setData((HappyThinModel.Api_APATE_SlimmingFloor) msg.obj);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with attachment so the callback is removed on detach.
        EventUtils.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventUtils.unregister(this);
    }

    @Override
    public boolean isPartialVisibleAllowed() {
        return true;
    }

    @Override
    public void onViewVisible() {
        // Stops repeat exposure events until the next successful fetch resets the flag.
        if (exposed) return;
        // Exposure counts only when the banner is shown, which means setData accepted data with a
        // button URL.
        if (null != backgroundView && backgroundView.getVisibility() == View.VISIBLE) {
            exposed = true;
            BufferEventManager.getInstance().addEvent("pajk_happy_shou_onload",
                    "首页happy瘦楼层曝光量");
        }
    }
}
