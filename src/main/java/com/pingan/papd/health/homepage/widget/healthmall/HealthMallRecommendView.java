/*
 * Abstract home-page widget that shows four recommendation sections of two products each, loading
 * them either from the network or from a local JSON cache. Both sources end in bindRecommendation:
 * network results arrive through the Rx subscription in startLoading, and cached results go from
 * the LocalJsonCache callback through the NoLeakHandler into handleMessage. bindRecommendation
 * rejects data without four sections of at least two products each, saves network data to the
 * cache, builds each section's views on first use and fills them through bindModule. Section
 * exposures and product clicks are reported as tracking events, using the statically shared
 * mainPageInfo from updateTitle. The widget stays hidden until a valid response has been bound.
 */
package com.pingan.papd.health.homepage.widget.healthmall;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixrovo.eventanalysis.manualevent.ManualEventHelper;
import com.ixrovo.eventanalysis.manualevent.ManualEventInfo;
import com.ixrovo.hm.sdk.android.entity.RCBooth;
import com.ixrovo.hm.sdk.android.entity.RCMainPageInfo;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.hm.sdk.android.util.NoLeakHandler;
import com.ixrovo.iwear.R;
import com.ixrovo.moduleglide.GlideUtil;
import com.pingan.api.request.Request;
import com.pingan.api.response.ApiResponse;
import com.pingan.cache.LocalJsonCache;
import com.pingan.papd.health.homepage.HealthHomeManager;
import com.pingan.papd.health.homepage.model.Api_GUMIHO_HomePageSpusDTO;
import com.pingan.papd.health.homepage.model.Api_GUMIHO_HomePageSpusDTO_ArrayResp;
import com.pingan.papd.health.homepage.widget.HealthBaseWidgetInterface;
import com.pingan.papd.health.homepage.widget.HealthWidgetTitleInterface;
import com.pingan.papd.utils.AutoExposureUtil;
import com.pingan.papd.utils.SchemeUtil;
import com.pingan.papd.utils.bufferevent.BufferEventManager;
import com.pingan.repository.JKSyncRequest;
import com.pingan.rxjava.RxApiResponseHelper;
import com.pingan.rxjava.RxSchedulersHelper;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses only have to supply getWidgetLoadStatuModel; the NoLeakHandler callback interface is
 * how cached data reaches handleMessage.
 */
public abstract class HealthMallRecommendView extends FrameLayout implements NoLeakHandler.HandlerCallback, HealthBaseWidgetInterface, HealthWidgetTitleInterface {

    /**
     * The inflated ll_root container; the overridden setVisibility keeps its visibility in step
     * with this widget's.
     */
    private LinearLayout rootLayout;
    /**
     * Each llModuleN also serves as the "already built" flag for its initModuleN, which does
     * nothing once the field is non-null.
     */
    private LinearLayout llModule1;
    private LinearLayout llModule2;
    private LinearLayout llModule3;
    private LinearLayout llModule4;

    /**
     * Screen metrics captured once in initView; the scale factors below size every module view, so
     * a configuration change is not picked up by an existing instance.
     */
    float density;
    int widthPixels;
    float dpScale;
    float pxScale;

    /**
     * Holds the last network response under the key "gumiho_get_health_home_recommendation", which
     * both startLoading and bindRecommendation use; the two must match for the cache to be found.
     */
    private LocalJsonCache<Api_GUMIHO_HomePageSpusDTO_ArrayResp> jsonCache;

    /**
     * Receives cached responses posted from the cache callback so they are bound in handleMessage.
     */
    private final NoLeakHandler handler = new NoLeakHandler(this);

    /**
     * Last response accepted by bindRecommendation; reportExposure reads it later when an exposure
     * listener fires, so it must be set before modules are built.
     */
    private Api_GUMIHO_HomePageSpusDTO_ArrayResp recommendation;

    /**
     * Message code used both when posting cached data and when filtering in handleMessage.
     */
    private static final int HANDLER_LOAD_CACHE = 0x1;

    /**
     * Static, so every instance and the static reportClick share whichever page info updateTitle
     * stored last; null until then, in which case events omit specificUserId.
     */
    private static RCMainPageInfo mainPageInfo;

    /**
     * Everything is set up in initView, so the widget starts hidden, with only the root layout
     * resolved and module views built lazily.
     */
    public HealthMallRecommendView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Inflates with attachToRoot true, so the layout's root becomes a child of this
        // FrameLayout and findViewById below can locate ll_root.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_health_mall_recommend_view, this, true);


        density = getResources().getDisplayMetrics().density;
        widthPixels = getResources().getDisplayMetrics().widthPixels;
        // Scales against the screen width in dp minus 24: for density 3 and 1080 px, 1080/3 = 360
        // dp, (360 - 24)/341 ≈ 0.985.
        dpScale = (widthPixels/density - 24f)/341f;
        // Pixel factor for layout params; with the example above 0.985 × 3 ≈ 2.956, so a 77-unit
        // tile becomes (int)(77 × 2.956) = 227 px.
        pxScale =dpScale*density;

        rootLayout = (LinearLayout)findViewById(R.id.ll_root);
        jsonCache = new LocalJsonCache<Api_GUMIHO_HomePageSpusDTO_ArrayResp>(getContext());
        // The cache reports results only through this callback, so load in startLoading returns
        // nothing and binding happens asynchronously.
        jsonCache.setCallback(new LocalJsonCache.Callback<Api_GUMIHO_HomePageSpusDTO_ArrayResp>() {
            @Override
            public void onLoadFailed(String key) {

            }

            @Override
            public void onLoadSuccess(String s, Api_GUMIHO_HomePageSpusDTO_ArrayResp s1) {
                // A null result is dropped and the widget stays in whatever state it already had.
                if(s1 != null) {
                    // Posting to the handler moves binding out of the cache callback into
                    // handleMessage, which binds with isNetWork false.
                    handler.obtainMessage(HANDLER_LOAD_CACHE, s1).sendToTarget();
                }
            }
        });

        // Hidden until bindRecommendation accepts data; rootLayout is already assigned here, so
        // the override hides it as well.
        setVisibility(GONE);
    }

    /**
     * View references for section 1; they stay null until initModule1 runs on the first successful
     * bind.
     */
    private RelativeLayout rlModule1;
    private ImageView ivBg1;
    private TextView tvModule1Title;
    private ImageView ivModule1TitlePic;
    private FrameLayout flModule11;
    private FrameLayout flModule12;
    private ImageView srivModule11;
    private ImageView srivModule12;
    private TextView tvModule11;
    private ImageView ivModule11;
    private ImageView ivModule12;
    private ImageView ivShortTitle11BlowPic;
    private TextView tvShortTitle11Blow;

    /**
     * Builds section 1 once, resolving its views and sizing them from pxScale (pixels) and dpScale
     * (text sizes), and registers its exposure listener for position 0.
     */
    private void initModule1() {
        if(llModule1 == null) {

            rlModule1 = (RelativeLayout) rootLayout.findViewById(R.id.rl_module_1);
            // Sections 1 and 2 use height 132 and no bottom padding; sections 3 and 4 use 142 plus
            // a bottom padding of 10.
            rlModule1.getLayoutParams().height = (int) (132*pxScale);

            llModule1 = (LinearLayout) rootLayout.findViewById(R.id.ll_module_1);
            llModule1.setPadding((int) (10 * pxScale), 0, (int) (10 * pxScale), 0);

            ivBg1 = (ImageView) rootLayout.findViewById(R.id.iv_bg_1);

            // Exposure is reported for position 0; reportExposure ignores repeats until the next
            // bind clears exposedIndexes.
            AutoExposureUtil.setOnExposureListener(llModule1, () -> reportExposure(0));


            tvModule1Title = (TextView) llModule1.findViewById(R.id.tv_module_1_title);
            // setTextSize(float) takes sp, which the system already multiplies by density, so only
            // dpScale is applied here, unlike the pixel layout params.
            tvModule1Title.setTextSize(16 * dpScale);
            tvModule1Title.setMaxWidth((int) (103 * pxScale));

            ivModule1TitlePic = (ImageView) llModule1.findViewById(R.id.iv_module_1_title_pic);
            ivModule1TitlePic.getLayoutParams().width = (int) (44*pxScale);
            ivModule1TitlePic.getLayoutParams().height = (int) (13*pxScale);
            ((LinearLayout.LayoutParams)ivModule1TitlePic.getLayoutParams()).leftMargin = (int) (8*pxScale);

            // Each section has two product tiles of 77 × 96 scaled units; the second is offset by
            // a 5-unit left margin.
            flModule11 = (FrameLayout) llModule1.findViewById(R.id.fl_module_1_1);
            flModule11.getLayoutParams().width = (int) (77 * pxScale);
            flModule11.getLayoutParams().height = (int) (96 * pxScale);
            flModule12 = (FrameLayout) llModule1.findViewById(R.id.fl_module_1_2);
            flModule12.getLayoutParams().width = (int) (77 * pxScale);
            flModule12.getLayoutParams().height = (int) (96 * pxScale);
            ((LinearLayout.LayoutParams)flModule12.getLayoutParams()).leftMargin = (int) (5 * pxScale);

            // This image receives the section's bgPic in bindModule; its partner in tile 2 is only
            // ever cleared to transparent.
            srivModule11 = (ImageView) flModule11.findViewById(R.id.sriv_module_1_1);
            srivModule11.getLayoutParams().width = (int) (77 * pxScale);
            srivModule12 = (ImageView) flModule12.findViewById(R.id.sriv_module_1_2);
            srivModule12.getLayoutParams().width = (int) (77 * pxScale);

            // Promotion note text overlaid near the top-left corner of the first tile, shown only
            // when the note is short enough.
            tvModule11 = (TextView)flModule11.findViewById(R.id.tv_module_1_1);
            ((FrameLayout.LayoutParams)tvModule11.getLayoutParams()).topMargin = (int) (4 * pxScale);
            ((FrameLayout.LayoutParams)tvModule11.getLayoutParams()).leftMargin = (int) (5 * pxScale);
            tvModule11.setTextSize(12*dpScale);

            // Square 77 × 77 views for the product pictures of each tile.
            ivModule11 = (ImageView)flModule11.findViewById(R.id.iv_module_1_1);
            ivModule11.getLayoutParams().width = (int) (77 * pxScale);
            ivModule11.getLayoutParams().height = (int) (77 * pxScale);

            ivModule12 = (ImageView)flModule12.findViewById(R.id.iv_module_1_2);
            ivModule12.getLayoutParams().width = (int) (77 * pxScale);
            ivModule12.getLayoutParams().height = (int) (77 * pxScale);

            // Background strip and text for the first product's short title, shown only when a
            // short title of at most six characters exists.
            ivShortTitle11BlowPic = (ImageView) flModule11.findViewById(R.id.iv_short_title_1_1_blow_pic);
            ivShortTitle11BlowPic.getLayoutParams().width = (int) (77 * pxScale);
            ivShortTitle11BlowPic.getLayoutParams().height = (int) (17 * pxScale);
            tvShortTitle11Blow = (TextView) flModule11.findViewById(R.id.tv_short_title_1_1_blow);
        }
    }

    private RelativeLayout rlModule2;
    private ImageView ivBg2;
    private TextView tvModule2Title;
    private ImageView ivModule2TitlePic;
    private FrameLayout flModule21;
    private FrameLayout flModule22;
    private ImageView srivModule21;
    private ImageView srivModule22;
    private TextView tvModule21;
    private ImageView ivModule21;
    private ImageView ivModule22;
    private ImageView ivShortTitle21BlowPic;
    private TextView tvShortTitle21Blow;

    /**
     * Same construction as initModule1 for section 2, reporting exposure as position 1.
     */
    private void initModule2() {
        if(llModule2 == null) {

            rlModule2 = (RelativeLayout) rootLayout.findViewById(R.id.rl_module_2);
            rlModule2.getLayoutParams().height = (int) (132*pxScale);

            llModule2 = (LinearLayout) rootLayout.findViewById(R.id.ll_module_2);
            llModule2.setPadding((int) (10 * pxScale), 0, (int) (10 * pxScale), 0);
            ivBg2 = (ImageView) rootLayout.findViewById(R.id.iv_bg_2);

            AutoExposureUtil.setOnExposureListener(llModule2, () -> reportExposure(1));


            tvModule2Title = (TextView) llModule2.findViewById(R.id.tv_module_2_title);
            tvModule2Title.setTextSize(16 * dpScale);
            tvModule2Title.setMaxWidth((int) (103 * pxScale));

            ivModule2TitlePic = (ImageView) llModule2.findViewById(R.id.iv_module_2_title_pic);
            ivModule2TitlePic.getLayoutParams().width = (int) (44*pxScale);
            ivModule2TitlePic.getLayoutParams().height = (int) (13*pxScale);
            ((LinearLayout.LayoutParams)ivModule2TitlePic.getLayoutParams()).leftMargin = (int) (8*pxScale);

            flModule21 = (FrameLayout) llModule2.findViewById(R.id.fl_module_2_1);
            flModule21.getLayoutParams().width = (int) (77 * pxScale);
            flModule21.getLayoutParams().height = (int) (96 * pxScale);
            flModule22 = (FrameLayout) llModule2.findViewById(R.id.fl_module_2_2);
            flModule22.getLayoutParams().width = (int) (77 * pxScale);
            flModule22.getLayoutParams().height = (int) (96 * pxScale);
            ((LinearLayout.LayoutParams)flModule22.getLayoutParams()).leftMargin = (int) (5 * pxScale);

            srivModule21 = (ImageView) flModule21.findViewById(R.id.sriv_module_2_1);
            srivModule21.getLayoutParams().width = (int) (77 * pxScale);
            srivModule22 = (ImageView) flModule22.findViewById(R.id.sriv_module_2_2);
            srivModule22.getLayoutParams().width = (int) (77 * pxScale);

            tvModule21 = (TextView)flModule21.findViewById(R.id.tv_module_2_1);
            ((FrameLayout.LayoutParams)tvModule21.getLayoutParams()).topMargin = (int) (4 * pxScale);
            ((FrameLayout.LayoutParams)tvModule21.getLayoutParams()).leftMargin = (int) (5 * pxScale);
            tvModule21.setTextSize(12*dpScale);

            ivModule21 = (ImageView)flModule21.findViewById(R.id.iv_module_2_1);
            ivModule21.getLayoutParams().width = (int) (77 * pxScale);
            ivModule21.getLayoutParams().height = (int) (77 * pxScale);

            ivModule22 = (ImageView)flModule22.findViewById(R.id.iv_module_2_2);
            ivModule22.getLayoutParams().width = (int) (77 * pxScale);
            ivModule22.getLayoutParams().height = (int) (77 * pxScale);

            ivShortTitle21BlowPic = (ImageView) flModule21.findViewById(R.id.iv_short_title_2_1_blow_pic);
            ivShortTitle21BlowPic.getLayoutParams().width = (int) (77 * pxScale);
            ivShortTitle21BlowPic.getLayoutParams().height = (int) (17 * pxScale);
            tvShortTitle21Blow = (TextView) flModule21.findViewById(R.id.tv_short_title_2_1_blow);

        }
    }

    private RelativeLayout rlModule3;
    private ImageView ivBg3;
    private TextView tvModule3Title;
    private ImageView ivModule3TitlePic;
    private FrameLayout flModule31;
    private FrameLayout flModule32;
    private ImageView srivModule31;
    private ImageView srivModule32;
    private TextView tvModule31;
    private ImageView ivModule31;
    private ImageView ivModule32;
    private ImageView ivShortTitle31BlowPic;
    private TextView tvShortTitle31Blow;

    /**
     * Same construction as initModule1 for section 3, reporting exposure as position 2, but 142
     * units tall with a bottom padding.
     */
    private void initModule3() {
        if(llModule3 == null) {

            rlModule3 = (RelativeLayout) rootLayout.findViewById(R.id.rl_module_3);
            rlModule3.getLayoutParams().height = (int) (142*pxScale);

            llModule3 = (LinearLayout) rootLayout.findViewById(R.id.ll_module_3);
            llModule3.setPadding((int) (10 * pxScale), 0, (int) (10 * pxScale), (int) (10 * pxScale));
            ivBg3 = (ImageView) rootLayout.findViewById(R.id.iv_bg_3);

            AutoExposureUtil.setOnExposureListener(llModule3, () -> reportExposure(2));

            tvModule3Title = (TextView) llModule3.findViewById(R.id.tv_module_3_title);
            tvModule3Title.setTextSize(16 * dpScale);
            tvModule3Title.setMaxWidth((int) (103 * pxScale));

            ivModule3TitlePic = (ImageView) llModule3.findViewById(R.id.iv_module_3_title_pic);
            ivModule3TitlePic.getLayoutParams().width = (int) (44*pxScale);
            ivModule3TitlePic.getLayoutParams().height = (int) (13*pxScale);
            ((LinearLayout.LayoutParams)ivModule3TitlePic.getLayoutParams()).leftMargin = (int) (8*pxScale);

            flModule31 = (FrameLayout) llModule3.findViewById(R.id.fl_module_3_1);
            flModule31.getLayoutParams().width = (int) (77 * pxScale);
            flModule31.getLayoutParams().height = (int) (96 * pxScale);
            flModule32 = (FrameLayout) llModule3.findViewById(R.id.fl_module_3_2);
            flModule32.getLayoutParams().width = (int) (77 * pxScale);
            flModule32.getLayoutParams().height = (int) (96 * pxScale);
            ((LinearLayout.LayoutParams)flModule32.getLayoutParams()).leftMargin = (int) (5 * pxScale);

            srivModule31 = (ImageView) flModule31.findViewById(R.id.sriv_module_3_1);
            srivModule31.getLayoutParams().width = (int) (77 * pxScale);
            srivModule32 = (ImageView) flModule32.findViewById(R.id.sriv_module_3_2);
            srivModule32.getLayoutParams().width = (int) (77 * pxScale);

            tvModule31 = (TextView)flModule31.findViewById(R.id.tv_module_3_1);
            ((FrameLayout.LayoutParams)tvModule31.getLayoutParams()).topMargin = (int) (4 * pxScale);
            ((FrameLayout.LayoutParams)tvModule31.getLayoutParams()).leftMargin = (int) (5 * pxScale);
            tvModule31.setTextSize(12*dpScale);

            ivModule31 = (ImageView)flModule31.findViewById(R.id.iv_module_3_1);
            ivModule31.getLayoutParams().width = (int) (77 * pxScale);
            ivModule31.getLayoutParams().height = (int) (77 * pxScale);

            ivModule32 = (ImageView)flModule32.findViewById(R.id.iv_module_3_2);
            ivModule32.getLayoutParams().width = (int) (77 * pxScale);
            ivModule32.getLayoutParams().height = (int) (77 * pxScale);

            ivShortTitle31BlowPic = (ImageView) flModule31.findViewById(R.id.iv_short_title_3_1_blow_pic);
            ivShortTitle31BlowPic.getLayoutParams().width = (int) (77 * pxScale);
            ivShortTitle31BlowPic.getLayoutParams().height = (int) (17 * pxScale);
            tvShortTitle31Blow = (TextView) flModule31.findViewById(R.id.tv_short_title_3_1_blow);

        }
    }

    private RelativeLayout rlModule4;
    private ImageView ivBg4;
    private TextView tvModule4Title;
    private ImageView ivModule4TitlePic;
    private FrameLayout flModule41;
    private FrameLayout flModule42;
    private ImageView srivModule41;
    private ImageView srivModule42;
    private TextView tvModule41;
    private ImageView ivModule41;
    private ImageView ivModule42;
    private ImageView ivShortTitle41BlowPic;
    private TextView tvShortTitle41Blow;

    /**
     * Same construction as initModule3 for section 4, reporting exposure as position 3.
     */
    private void initModule4() {
        if(llModule4 == null) {

            rlModule4 = (RelativeLayout) rootLayout.findViewById(R.id.rl_module_4);
            rlModule4.getLayoutParams().height = (int) (142*pxScale);

            llModule4 = (LinearLayout) rootLayout.findViewById(R.id.ll_module_4);
            llModule4.setPadding((int) (10 * pxScale), 0, (int) (10 * pxScale), (int) (10 * pxScale));

            AutoExposureUtil.setOnExposureListener(llModule4, () -> reportExposure(3));

            ivBg4 = (ImageView) rootLayout.findViewById(R.id.iv_bg_4);
            tvModule4Title = (TextView) llModule4.findViewById(R.id.tv_module_4_title);
            tvModule4Title.setTextSize(16 * dpScale);
            tvModule4Title.setMaxWidth((int) (103 * pxScale));

            ivModule4TitlePic = (ImageView) llModule4.findViewById(R.id.iv_module_4_title_pic);
            ivModule4TitlePic.getLayoutParams().width = (int) (44*pxScale);
            ivModule4TitlePic.getLayoutParams().height = (int) (13*pxScale);
            ((LinearLayout.LayoutParams)ivModule4TitlePic.getLayoutParams()).leftMargin = (int) (8*pxScale);

            flModule41 = (FrameLayout) llModule4.findViewById(R.id.fl_module_4_1);
            flModule41.getLayoutParams().width = (int) (77 * pxScale);
            flModule41.getLayoutParams().height = (int) (96 * pxScale);
            flModule42 = (FrameLayout) llModule4.findViewById(R.id.fl_module_4_2);
            flModule42.getLayoutParams().width = (int) (77 * pxScale);
            flModule42.getLayoutParams().height = (int) (96 * pxScale);
            ((LinearLayout.LayoutParams)flModule42.getLayoutParams()).leftMargin = (int) (5 * pxScale);

            srivModule41 = (ImageView) flModule41.findViewById(R.id.sriv_module_4_1);
            srivModule41.getLayoutParams().width = (int) (77 * pxScale);
            srivModule42 = (ImageView) flModule42.findViewById(R.id.sriv_module_4_2);
            srivModule42.getLayoutParams().width = (int) (77 * pxScale);

            tvModule41 = (TextView)flModule41.findViewById(R.id.tv_module_4_1);
            ((FrameLayout.LayoutParams)tvModule41.getLayoutParams()).topMargin = (int) (4 * pxScale);
            ((FrameLayout.LayoutParams)tvModule41.getLayoutParams()).leftMargin = (int) (5 * pxScale);
            tvModule41.setTextSize(12*dpScale);

            ivModule41 = (ImageView)flModule41.findViewById(R.id.iv_module_4_1);
            ivModule41.getLayoutParams().width = (int) (77 * pxScale);
            ivModule41.getLayoutParams().height = (int) (77 * pxScale);

            ivModule42 = (ImageView)flModule42.findViewById(R.id.iv_module_4_2);
            ivModule42.getLayoutParams().width = (int) (77 * pxScale);
            ivModule42.getLayoutParams().height = (int) (77 * pxScale);

            ivShortTitle41BlowPic = (ImageView) flModule41.findViewById(R.id.iv_short_title_4_1_blow_pic);
            ivShortTitle41BlowPic.getLayoutParams().width = (int) (77 * pxScale);
            ivShortTitle41BlowPic.getLayoutParams().height = (int) (17 * pxScale);
            tvShortTitle41Blow = (TextView) flModule41.findViewById(R.id.tv_short_title_4_1_blow);

        }
    }


    @Override
    public void handleMessage(Message msg) {
        // Binds with isNetWork false so data that came from the cache is not written back to it;
        // other message codes or payload types are ignored.
        if(msg.what == HANDLER_LOAD_CACHE && msg.obj instanceof Api_GUMIHO_HomePageSpusDTO_ArrayResp) {
            bindRecommendation((Api_GUMIHO_HomePageSpusDTO_ArrayResp)msg.obj, false);
        }
    }

    /**
     * Section positions already reported since the last bind, so each section's exposure is sent
     * at most once per bound response.
     */
    private ArrayList<Integer> exposedIndexes = new ArrayList<>();
    /**
     *
     * @param fromCache 来自本地缓存还是网络
     */
    @Override
    public void startLoading(boolean fromCache) {
        // fromCache false fetches fresh data; true only triggers a cache load whose result arrives
        // through the callback set in initView.
        if(!fromCache) {
            // The response is unwrapped and passed through ioToMain before bindRecommendation
            // touches any views.
            getHealthHomeRecommendation()
                    .compose(RxApiResponseHelper.unwrapResponse())
                    .compose(RxSchedulersHelper.ioToMain())
                    .subscribe(new Consumer<Api_GUMIHO_HomePageSpusDTO_ArrayResp>() {
                        @Override
                        public void accept(Api_GUMIHO_HomePageSpusDTO_ArrayResp resp) throws Exception {
                            // isNetWork true makes bindRecommendation store this response for the
                            // next cache load.
                            bindRecommendation(resp, true);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // A failed request only logs, leaving the widget in its current state
                            // (hidden on first load, or showing earlier data).
                            throwable.printStackTrace();
                        }
                    });


        } else {
            if(jsonCache != null) {
                // Uses the same key as the save in bindRecommendation.
                jsonCache.load("gumiho_get_health_home_recommendation", Api_GUMIHO_HomePageSpusDTO_ArrayResp.class);
            }
        }
    }

    /**
     * Validates a response, optionally caches it, and binds each of the four sections to its
     * module views, showing the widget only when all of that succeeds.
     */
    private void bindRecommendation(Api_GUMIHO_HomePageSpusDTO_ArrayResp resp, boolean isNetWork) {
        // All four sections and at least two products in each are required; for example, a
        // response with three sections, or one whose second section has a single product, hides
        // the whole widget rather than showing part of it.
        if(resp == null || resp.value == null || resp.value.size() < 4 ||
                resp.value.get(0).spus == null || resp.value.get(0).spus.size() < 2 ||
                resp.value.get(1).spus == null || resp.value.get(1).spus.size() < 2 ||
                resp.value.get(2).spus == null || resp.value.get(2).spus.size() < 2 ||
                resp.value.get(3).spus == null || resp.value.get(3).spus.size() < 2) {
            setVisibility(GONE);
        } else {

            if(isNetWork) {
                // Only validated network data is saved, so the cache never holds a response that
                // would be rejected here.
                jsonCache.save("gumiho_get_health_home_recommendation", resp);
            }

            // Clearing lets exposures be reported again for the new data, and recommendation is
            // replaced before any listener can read it.
            exposedIndexes.clear();
            recommendation = resp;
            // The switch maps each index to its own module fields; initModuleN must run first
            // because bindModule dereferences the views it resolves.
            for(int i = 0; i < 4; i++) {
                switch (i) {
                    case 0:
                        initModule1();
                        bindModule(rlModule1, ivBg1, tvModule1Title, ivModule1TitlePic,
                                flModule11, flModule12, srivModule11, srivModule12,
                                tvModule11, ivModule11, ivModule12, resp.value.get(i), i,
                                ivShortTitle11BlowPic, tvShortTitle11Blow);
                        break;
                    case 1:
                        initModule2();
                        bindModule(rlModule2, ivBg2, tvModule2Title, ivModule2TitlePic,
                                flModule21, flModule22, srivModule21, srivModule22,
                                tvModule21, ivModule21, ivModule22, resp.value.get(i), i,
                                ivShortTitle21BlowPic, tvShortTitle21Blow);
                        break;
                    case 2:
                        initModule3();
                        bindModule(rlModule3, ivBg3, tvModule3Title, ivModule3TitlePic,
                                flModule31, flModule32, srivModule31, srivModule32,
                                tvModule31, ivModule31, ivModule32, resp.value.get(i), i,
                                ivShortTitle31BlowPic, tvShortTitle31Blow);
                        break;
                    case 3:
                        initModule4();
                        bindModule(rlModule4, ivBg4, tvModule4Title, ivModule4TitlePic,
                                flModule41, flModule42, srivModule41, srivModule42,
                                tvModule41, ivModule41, ivModule42, resp.value.get(i), i,
                                ivShortTitle41BlowPic, tvShortTitle41Blow);
                        break;
                }
            }

            // Shown only after all four sections are bound, so a partly filled widget is never
            // visible.
            setVisibility(VISIBLE);
        }
    }

    /**
     * Fills one section: view is the section container, type is its position 0 to 3 used in click
     * events, and the remaining views belong to the section's two product tiles.
     */
    private void bindModule(View view, ImageView bgView, TextView titleText, ImageView titleIcon,
                            FrameLayout module1Container, FrameLayout module2Container,
                            ImageView module1Image, ImageView module2Image,
                            TextView module1Text, ImageView module1TextBgImage, ImageView module2TextBgImage,
                            final Api_GUMIHO_HomePageSpusDTO dto, final int type,
                            ImageView shortTitleBg, TextView shortTitle) {
        // A null section only hides its container and leaves listeners and images from any earlier
        // bind in place.
        if(dto == null) {
            view.setVisibility(INVISIBLE);
            return;
        }

        // First pass sets section-level content: title, icon, text color and background pictures.
        if(dto != null && dto.spus != null && dto.spus.size() >= 2) {
            // An empty section name removes the title so the icon moves up to its place.
            if(TextUtils.isEmpty(dto.sectionName)) {
                titleText.setVisibility(GONE);
            } else {
                titleText.setText(dto.sectionName);
                titleText.setVisibility(VISIBLE);
            }

            // The icon is only made visible here and never hidden in this branch, so a visibility
            // set by an earlier bind carries over when the new data has no icon.
            if(!TextUtils.isEmpty(dto.icon)) {
                GlideUtil.loadImage(getContext(), titleIcon, ImageUtils.getThumbnailFullPath(dto.icon, "120x120"), R.color.transparent);
                titleIcon.setVisibility(VISIBLE);
            }

            // Color.parseColor throws IllegalArgumentException on an unknown format; the catch
            // keeps the previous color instead of failing the bind.
            if(!TextUtils.isEmpty(dto.textColor)) {
                try {
                    module1Text.setTextColor(Color.parseColor(dto.textColor));
                } catch (Exception e) {

                }
            }
            
            // The section's background picture goes into the first tile's image view, requested as
            // a 225x270 thumbnail.
            if(!isBgPicEmpty(dto)) {
                GlideUtil.loadImage(getContext(), module1Image, ImageUtils.getThumbnailFullPath(dto.bgPic, "225x270"), R.color.transparent);
            }

            if (!TextUtils.isEmpty(dto.textBgPic)) {
                // White is used both as placeholder and as error image for the short-title strip.
                GlideUtil.loadImageWithError(getContext(), shortTitleBg, ImageUtils.getThumbnailFullPath(dto.textBgPic, "500x500"), com.ixrovo.scan.R.color.white, com.ixrovo.scan.R.color.white);
            }
        } else {
            // Without two products the title is hidden and the background reset to white.
            titleText.setVisibility(GONE);
            titleIcon.setVisibility(INVISIBLE);

            bgView.setImageResource(com.ixrovo.scan.R.color.white);
        }

        // Resets overlays before the second pass so content from an earlier bind does not survive
        // when the new data lacks it.
        module1Text.setVisibility(INVISIBLE);
        module1TextBgImage.setVisibility(INVISIBLE);
        module2TextBgImage.setVisibility(INVISIBLE);
        module2Image.setImageResource(R.color.transparent);

        if(dto != null && dto.spus != null && dto.spus.size() >= 2) {

            // Listeners capture dto, so each click opens the url of the product bound at that time
            // and reports the section position with product index 0 or 1.
            module1Container.setOnClickListener(view1 -> {
                SchemeUtil.openUrl(view1.getContext(), null, dto.spus.get(0).url);
                reportClick(getContext(), dto, type, 0);
            });

            module2Container.setOnClickListener(view2 -> {
                SchemeUtil.openUrl(view2.getContext(), null, dto.spus.get(1).url);
                reportClick(getContext(), dto, type, 1);
            });


            // Product pictures are shown only when present; otherwise the views stay invisible
            // from the reset above.
            if(!TextUtils.isEmpty(dto.spus.get(0).picture)) {
                GlideUtil.loadImageWithError(getContext(), module1TextBgImage, ImageUtils.getThumbnailFullPath(dto.spus.get(0).picture, "500x500"), R.color.transparent, R.color.transparent);
                module1TextBgImage.setVisibility(VISIBLE);
            }

            if(!TextUtils.isEmpty(dto.spus.get(1).picture)) {
                GlideUtil.loadImageWithError(getContext(), module2TextBgImage, ImageUtils.getThumbnailFullPath(dto.spus.get(1).picture, "500x500"), R.color.transparent, R.color.transparent);
                module2TextBgImage.setVisibility(VISIBLE);
            }

            // A short title is shown only when non-empty and at most six characters, for example a
            // six-character title shows, a seven-character one hides both text and strip.
            if(!TextUtils.isEmpty(dto.spus.get(0).shortTitle) && dto.spus.get(0).shortTitle.length() <= 6) {
                shortTitle.setText(dto.spus.get(0).shortTitle);
                shortTitle.setVisibility(VISIBLE);
                shortTitleBg.setVisibility(VISIBLE);
            } else {
                shortTitle.setVisibility(GONE);
                shortTitleBg.setVisibility(GONE);
            }

            // The promotion note has a five-character limit; a longer or empty note removes the
            // text with GONE.
            if(!TextUtils.isEmpty(dto.spus.get(0).promNote) && dto.spus.get(0).promNote.length() <= 5) {
                module1Text.setText(dto.spus.get(0).promNote);
                module1Text.setVisibility(VISIBLE);
            } else {
                module1Text.setVisibility(GONE);
            }
            
        } else {
            // Sections without two products get blank images and no click handling.
            module1Image.setImageResource(R.color.transparent);
            module2Image.setImageResource(R.color.transparent);
            module1Container.setOnClickListener(null);
            module2Container.setOnClickListener(null);

        }

        // Any non-null section ends visible, including one left blank by the branch above.
        view.setVisibility(VISIBLE);
    }

    /**
     * Subclass hook supplying the widget's load-status model; getConfigId reads its info.summary.
     */
    public abstract HealthHomeManager.WidgetLoadStatuModel getWidgetLoadStatuModel();

    /**
     * Parses info.summary as a long; a missing model or info, or an unparsable summary, yields 0
     * (for example "123" gives 123, "abc" gives 0 after logging).
     */
    private long getConfigId() {
        HealthHomeManager.WidgetLoadStatuModel widgetLoadStatuModel = getWidgetLoadStatuModel();
        long configId = 0;
        if(widgetLoadStatuModel != null && widgetLoadStatuModel.info != null) {
            try {
                configId = Long.parseLong(widgetLoadStatuModel.info.summary);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return configId;
    }

    /**
     * Applies the same visibility to rootLayout so hiding the widget also hides its content; the
     * null check covers calls made before initView assigns rootLayout.
     */
    @Override
    public void setVisibility(int visibility) {
        if(rootLayout != null) {
            rootLayout.setVisibility(visibility);
        }

        super.setVisibility(visibility);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    /**
     * Stores the page info in the static field, so the value is shared with every other instance
     * and with reportClick.
     */
    @Override
    public void updateTitle(RCMainPageInfo pageInfo) {
        mainPageInfo = pageInfo;
    }


    /**
     * 获取数据
     */
    public static Observable<ApiResponse<Api_GUMIHO_HomePageSpusDTO_ArrayResp>> getHealthHomeRecommendation() {
        // Request for the recommendation api with fixed sceneCode and outBizType parameters; the
        // caller chooses schedulers and unwraps the response.
        return  JKSyncRequest.request(new Request.Builder()
                        .setApiName("gumiho.getHealthHomeRecommendation")
                        .addParam("sceneCode", "App_HealthHome_ThShowCase")
                        .addParam("outBizType", "PAJK")
                        .build(),
                Api_GUMIHO_HomePageSpusDTO_ArrayResp.class
        );
    }

    /**
     * Checks only for null, so a non-null but blank bgPic still counts as present and a load is
     * attempted.
     */
    public static boolean isBgPicEmpty(Api_GUMIHO_HomePageSpusDTO dto) {
        if (dto != null && dto.bgPic != null) {
            return false;
        }
        return true;
    }

    /**
     * Builds and uploads the click event for product index (0 or 1) of the section at position (0
     * to 3); returns without reporting when dto or context is null.
     */
    public static void reportClick(Context context, Api_GUMIHO_HomePageSpusDTO dto, int position, int index) {
        if (dto == null || context == null) return;
        Map<String, Object> trackParams = new HashMap<>();
        //specificUserId
        if (mainPageInfo != null) {
            trackParams.put("specificUserId", mainPageInfo.specificUserId);
        }

        // The url is added only when the section has both products and the clicked product's url
        // is non-empty.
        if (dto != null && dto.spus != null && dto.spus.size() >= 2) {

            if (!TextUtils.isEmpty(dto.spus.get(index).url)) {
                trackParams.put("url", dto.spus.get(index).url);
            }

        }

        // spmContent is parsed as a JSON object and each entry copied in, so its keys can replace
        // specificUserId or url; Gson turns untyped numbers into Double, and invalid JSON is
        // silently skipped.
        if (dto != null && !TextUtils.isEmpty(dto.spmContent)) {
            try {
                HashMap map = new Gson().fromJson(dto.spmContent, HashMap.class);
                if (map != null) {
                    for (Object entry : ((Map<?, ?>) map).entrySet()) {
                        if (entry instanceof Map.Entry) {
                            trackParams.put(((Map.Entry) entry).getKey().toString(), ((Map.Entry) entry).getValue());
                        }
                    }
                }
            } catch (Exception e) {

            }
        }

        // Positions 0 to 3 map to codes MP036 to MP039; any other position sends no code, while
        // code and posIndex below are put last and so override any spmContent keys of the same
        // name.
        switch (position) {
            case 0:
                trackParams.put("code", "MP036");
                break;
            case 1:
                trackParams.put("code", "MP037");
                break;
            case 2:
                trackParams.put("code", "MP038");
                break;
            case 3:
                trackParams.put("code", "MP039");
                break;
        }

        // One-based product index, so index 1 is reported as "2".
        trackParams.put("posIndex", "" + (index + 1));

        // The SPM prefix is also one-based by section: position 2 gives
        // "app.hthmain.algorithmSpu.3", code MP038.
        ManualEventInfo mei = new ManualEventInfo.Builder()
                .setEventName("pajk_healthy_revolve_spu_category_click")
                .setTime(System.currentTimeMillis())//点击时间
                .putAllParams(trackParams)//自定义 key-value
                .setSpmPrefix("app.hthmain.algorithmSpu." + (position + 1))//SPM前缀
                .build();
        // Clicks are uploaded immediately, while exposures go through BufferEventManager.
        ManualEventHelper.uploadManualEvent(context, mei);
    }

    /**
     * Reports one exposure event per product for the section at position, using the last bound
     * recommendation; called from the listeners set up in initModuleN.
     */
    private void reportExposure(int position) {
        // Skips when nothing is bound or the section was already reported since the last
        // bindRecommendation.
        if (recommendation == null || exposedIndexes.contains(position)) return;

        // Recorded before building the events, so later calls for the same section return early.
        exposedIndexes.add(position);
        Map<String, Object> trackParams = new HashMap<>();
        //specificUserId
        if (mainPageInfo != null) {
            trackParams.put("specificUserId", mainPageInfo.specificUserId);
        }

        //url
        if(recommendation != null && recommendation.value != null && recommendation.value.size() > position
                && recommendation.value.get(position) != null && recommendation.value.get(position).spus != null
                && recommendation.value.get(position).spus.size() >= 2) {
            if (!TextUtils.isEmpty(recommendation.value.get(position).spus.get(0).url)) {
                trackParams.put("url", recommendation.value.get(position).spus.get(0).url);
            }
        }

        // Same spmContent merge as reportClick, but read from the stored recommendation instead of
        // a passed section.
        if (recommendation != null && !TextUtils.isEmpty(recommendation.value.get(position).spmContent)) {
            try {
                HashMap map = new Gson().fromJson(recommendation.value.get(position).spmContent, HashMap.class);
                if (map != null) {
                    for (Object entry : ((Map<?, ?>) map).entrySet()) {
                        if (entry instanceof Map.Entry) {
                            trackParams.put(((Map.Entry) entry).getKey().toString(), ((Map.Entry) entry).getValue());
                        }
                    }
                }
            } catch (Exception e) {

            }
        }


        // One-based SPM prefix shared by both product events; codes follow the same position
        // mapping as reportClick.
        String spmPrefix = "app.hthmain.algorithmSpu." + (position + 1);
        switch (position) {
            case 0:
                trackParams.put("code", "MP036");
                break;
            case 1:
                trackParams.put("code", "MP037");
                break;
            case 2:
                trackParams.put("code", "MP038");
                break;
            case 3:
                trackParams.put("code", "MP039");
                break;
        }

        // The first event describes the first product, with posIndex "1" and its url.
        trackParams.put("posIndex", "1");

        // Queued with BufferEventManager rather than uploaded at once.
        BufferEventManager.getInstance().addEvent("pajk_healthy_revolve_spu_category_exposure", null, trackParams, spmPrefix);

        // The second event copies all parameters of the first, then overrides url and posIndex for
        // the second product.
        HashMap trackParams2 = new HashMap();
        trackParams2.putAll(trackParams);
        //url
        if(recommendation != null && recommendation.value != null && recommendation.value.size() > position
                && recommendation.value.get(position) != null && recommendation.value.get(position).spus != null
                && recommendation.value.get(position).spus.size() >= 2) {
            if (!TextUtils.isEmpty(recommendation.value.get(position).spus.get(1).url)) {
                trackParams2.put("url", recommendation.value.get(position).spus.get(1).url);
            }
        }
        // Marks the event as the section's second product.
        trackParams2.put("posIndex", "2");

        BufferEventManager.getInstance().addEvent("pajk_healthy_revolve_spu_category_exposure", null, trackParams2, spmPrefix);
    }

    @Override
    public void setBoothData(List<RCBooth> list, boolean isFresh) {

    }

}
