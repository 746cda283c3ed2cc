/*
 * Shows a booth's matched ads as a horizontally scrolling strip of icon-and-title items laid out
 * in one or two rows. Ad data comes from a local JSON cache or a network request, and both
 * callbacks post to a handler so binding happens in handleMessage. Network data wins: once it has
 * been handled, later cache results are ignored, and a network result that binds is saved back to
 * the cache. bindCreatives chooses the row count and item width from the number of creatives and
 * builds the columns. updateScroll drives a progress line and triggers exposure checks when
 * scrolling stops. updateTitle sets the row count and text color, so it must run before binding
 * for them to apply.
 */
package com.pingan.papd.health.homepage.widget.healthseedoctor;

import android.content.Context;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.ImageLoaderUtil;
import com.ixrovo.advertmodule.newData.image.AdsImageView;
import com.ixrovo.advertmodule.newData.model.ADNewModel.Api_ADROUTER_AdMatched;
import com.ixrovo.advertmodule.newData.model.ADNewModel.Api_ADROUTER_Creative;
import com.ixrovo.advertmodule.newData.model.ADNewModel.Api_ADROUTER_Material;
import com.ixrovo.advertmodule.util.ADUtils;
import com.ixrovo.healthmodulebridge.ExposureInterface.AutoExposureListener;
import com.ixrovo.hm.sdk.android.entity.RCBooth;
import com.ixrovo.hm.sdk.android.entity.RCMainPageInfo;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.hm.sdk.android.util.NoLeakHandler;
import com.ixrovo.iwear.R;
import com.ixrovo.support.logger.PajkLogger;
import com.pingan.cache.LocalJsonCache;
import com.pingan.papd.health.advertisement.HealthHomeAdRequests;
import com.pingan.papd.health.homepage.HealthHorizontalScrollView;
import com.pingan.papd.health.homepage.HealthUtil;
import com.pingan.papd.health.homepage.widget.HealthBaseWidgetInterface;
import com.pingan.papd.health.homepage.widget.HealthWidgetTitleInterface;
import com.pingan.papd.utils.AutoExposureUtil;
import com.pingan.papd.utils.EventUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页看病点⭕️点Item
 */
public class JigSeeDoctor extends LinearLayout implements NoLeakHandler.HandlerCallback,
        HealthBaseWidgetInterface, HealthWidgetTitleInterface {
    private Context context;
    /**
     * Created during field initialization, before any constructor runs initView, so the cache
     * callback always has a target.
     */
    private NoLeakHandler handler = new NoLeakHandler(this);
    private LocalJsonCache<Api_ADROUTER_AdMatched> jsonCache;
    private HealthHorizontalScrollView scrollView;
    private LinearLayout itemContainer;
    /**
     * Non-null creatives from the last bound data; item and exposure indexes refer to positions in
     * this filtered list.
     */
    private List<Api_ADROUTER_Creative> creatives = new ArrayList<>();
    /**
     * Screen width minus 36 dp, divided into 4 or 5 columns. For example, 1080 px at density 3
     * gives 972, so a column is 243 or 194 px wide.
     */
    private int contentWidth;
    private int itemWidth, itemHeight;
    private int textColor;
    /**
     * Set once network data is handled, even if it fails to bind, so late cache data cannot
     * replace it.
     */
    private boolean matchedHandled = false;
    /**
     * Number of columns added to the container, not the number of creatives.
     */
    private int adCount;
    /**
     * 1 or 2 rows. updateTitle sets it, and bindCreatives may lower it to 1.
     */
    private int lineCount = 2;
    private RecyclerView recyclerView;
    private HealthHomeAdRequests adRequests;
    private RoundScrollLineView scrollLine;
    private View rootView;

    public JigSeeDoctor(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public JigSeeDoctor(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        matchedHandled = false;
        this.context = context;
        // Inflated without attaching and added explicitly at the end of this method.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_jig_see_doctor, this, false);
        scrollView = (HealthHorizontalScrollView) rootView.findViewById(R.id.hsv_jig_see_doctor);
        itemContainer = (LinearLayout) rootView.findViewById(R.id.ll_jig_see_doctor);
        scrollLine = (RoundScrollLineView) rootView.findViewById(R.id.rsv_jig_see_doctor);
        textColor = context.getResources().getColor(R.color.health_home_page_see_doctor_text_color);
        itemWidth = getResources().getDimensionPixelOffset(R.dimen.health_home_guide_ball_img_width);
        itemHeight = getResources().getDimensionPixelOffset(R.dimen.health_home_guide_ball_img_height);
        contentWidth = (int) (this.context.getResources().getDisplayMetrics().widthPixels
                - this.context.getResources().getDisplayMetrics().density * 36);
        addView(rootView);
        initCache();
    }

    public JigSeeDoctor(Context context, HealthHomeAdRequests adRequests) {
        super(context);
        initView(context);
        // Assigned after initView; without it a network load returns early.
        this.adRequests = adRequests;
    }

    @Override
    public void startLoading(boolean fromCache) {
        try {
            // Cache results arrive as message 1 and network results as message 2, both handled in
            // handleMessage.
            if (fromCache) {
                loadCachedAd();
            } else {
                if (adRequests == null)
                    return;
                adRequests.loadBoothAd(getBoothCode(), new HealthHomeAdRequests.OnHealthHomeAdResultCallback() {
                    @Override
                    public void onAdMatched(Api_ADROUTER_AdMatched adMatched) {
                        // 2: 网络数据
                        Message.obtain(handler, 2, adMatched).sendToTarget();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initCache() {
        try {
            jsonCache = new LocalJsonCache<>(context);
            jsonCache.setCallback(new LocalJsonCache.Callback<Api_ADROUTER_AdMatched>() {
                @Override
                public void onLoaded(String todo, Api_ADROUTER_AdMatched result) {
                    // 1: 缓存数据
                    Message.obtain(handler, 1, result).sendToTarget();
                }

                @Override
                public void onLoadFailed(String s) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadCachedAd() {
        if (jsonCache != null) {
            // Same key that handleMessage uses when saving a bound network result.
            jsonCache.load("JigSeeDoctorCache", Api_ADROUTER_AdMatched.class);
        }
    }

    @Override
    public void setBoothData(List<RCBooth> boothList, boolean needAppend) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    private String getImageUrl(Api_ADROUTER_Creative creative) {
        if (creative == null)
            return null;
        // Takes the URL of the first material only; null when there are no materials or that URL
        // is empty.
        List<Api_ADROUTER_Material> materials = creative.materials;
        if (materials == null || materials.size() <= 0) {
            return null;
        }
        Api_ADROUTER_Material material = materials.get(0);
        String url = null;
        if (material != null && !TextUtils.isEmpty(material.url)) {
            url = material.url;
        }

        return url;
    }

    /**
     * 创建Item,添加到滚动Container
     */
    private boolean bindCreatives(Api_ADROUTER_AdMatched matched) {
        // A false result makes handleMessage hide the whole widget.
        if (matched == null)
            return false;
        List<Api_ADROUTER_Creative> creativeList = matched.creatives;
        if (creativeList == null || creativeList.size() <= 0) {
            return false;
        }
        // Null creatives are dropped before counting, so all indexes below refer to the filtered
        // list.
        creatives.clear();
        for (int i = 0; i < creativeList.size(); i++) {
            Api_ADROUTER_Creative api_creative = creativeList.get(i);
            if (api_creative != null) {
                creatives.add(api_creative);
            }
        }

        adCount = 0;
        int contentMargin = 0;
        int materialSiz = creatives.size();
        // One row needs at least 4 creatives and shows all of them. Exactly 4 fill the width;
        // otherwise each column is a fifth of the width and the rest scroll, so 7 creatives give 7
        // columns of contentWidth/5.
        if (lineCount == 1) {
            if (materialSiz < 4) {
                return false;
            }
            adCount = materialSiz;
            if (materialSiz == 4) {
                contentMargin = contentWidth / 4;
            } else {
                contentMargin = contentWidth / 5;
            }
        } else {

            // Two rows use half the count, rounded down, as columns: 8 or 9 creatives give 4
            // quarter-width columns, 10 or 11 give 5, and 12 give 6 fifth-width columns that
            // scroll.
            int rightSize = materialSiz / 2;
            if (rightSize == 4) {
                contentMargin = contentWidth / 4;
            } else if (rightSize == 5) {
                contentMargin = contentWidth / 5;
            } else if (rightSize > 5) {
                contentMargin = contentWidth / 5;
            }
            adCount = rightSize;

            // 双排数量不足时降级为单排
            if (materialSiz == 4) {
                adCount = 4;
                contentMargin = contentWidth / 4;
                lineCount = 1;
            } else if (materialSiz >= 5 && materialSiz < 8) {
                adCount = 5;
                contentMargin = contentWidth / 5;
                lineCount = 1;
            }
        }
        // Reached with 1 to 3 creatives, where no layout applies.
        if (contentMargin == 0) {
            PajkLogger.info("JigSeeDoctor", "data error materials size:" + materialSiz
                    + " ,lines:" + lineCount);

            return false;
        }
        updateScroll(adCount, contentMargin);
        itemContainer.removeAllViews();
        for (int i = 0; i < adCount; i++) {
            View child;
            if (lineCount == 1) {
                child = createItemView(i, matched, contentMargin);
                itemContainer.addView(child);
            } else {
                LinearLayout additionLayout = new LinearLayout(context);
                additionLayout.setOrientation(LinearLayout.VERTICAL);
                // Four columns pair creative i with i + 4, so with 8 creatives column 2 holds 2
                // and 6.
                if (adCount == 4) {
                    View resultFirst = createItemView(i, matched, contentMargin);
                    View resultLast = createItemView(i + 4, matched, contentMargin);
                    additionLayout.addView(resultFirst);
                    additionLayout.addView(resultLast);
                } else {

                    // Up to five columns hold creatives 0 to 4 on top and 5 to 9 below; column 5
                    // and later take 2i and 2i + 1. With 12 creatives, columns 0 to 4 hold (0,5)
                    // to (4,9) and column 5 holds (10,11).
                    int index1 = i;
                    int index2 = i + 5;
                    if (i >= 5) {
                        index1 = 2 * i;
                        index2 = index1 + 1;
                    }
                    child = createItemView(index1, matched, contentMargin);
                    View result = createItemView(index2, matched, contentMargin);
                    additionLayout.addView(child);
                    additionLayout.addView(result);
                }
                itemContainer.addView(additionLayout);
            }
        }

        return true;
    }

    /**
     * @param index        当前position
     * @param matched      广告数据
     * @param contentMeigh Item宽度
     * @return
     */
    private View createItemView(final int index, Api_ADROUTER_AdMatched matched, int contentMeigh) {
        // The index may pass the end of creatives; the lookup exception is swallowed and the item
        // shows an empty title and the default image.
        View v = LayoutInflater.from(context).inflate(R.layout.layout_jig_see_doctor_item_ad, this, false);
        ImageView iv = (ImageView) v.findViewById(R.id.iv);
        TextView tv = (TextView) v.findViewById(R.id.tv);
        Api_ADROUTER_Creative creative = null;
        tv.setTextColor(textColor);

        String url = null;
        try {
            creative = creatives.get(index);
            url = getImageUrl(creative);
        } catch (Exception ignored) {
        }
        tv.setText(creative == null ? "" : creative.title);
        if (!TextUtils.isEmpty(url)) {
            // Thumbnail size is requested as "widthxheight" from the ball image dimensions.
            String sizeUrl = itemWidth + "x" + itemHeight;
            String finalUrlPath = ImageUtils.getThumbnailFullPath(url, sizeUrl);
            ImageLoaderUtil.loadImage(context, iv, finalUrlPath, R.drawable.default_square_img);
        } else {
            iv.setImageResource(R.drawable.default_square_img);
        }
        // The ad wrapper is returned in place of the inflated item, which is why checkExposure
        // expects AdsImageView children.
        final AdsImageView adView = ADUtils.getImageView(context, getBoothCode());

        adView.setADData(matched, true, v,
                new RelativeLayout.LayoutParams(contentMeigh, ViewGroup.LayoutParams.WRAP_CONTENT), index);
        adView.setSPMKeyPartA("app");
        adView.setSPMKeyPartB("hthmain");
        AutoExposureUtil.setExposureListener(adView, new AutoExposureListener() {
            @Override
            public void event() {
                adView.imageShowEvent();
            }
        });
        return adView;
    }

    /**
     * 滚动条处理
     *
     * @param itemNum  item数量
     * @param itemMarg 滚动Item宽度
     */
    private void updateScroll(final int itemNum, final int itemMarg) {
        // Five columns or fewer fit on screen, so the line is hidden and the listener removed.
        if (scrollView == null || scrollLine == null) {
            return;
        }
        if (itemNum <= 5) {
            scrollLine.setVisibility(GONE);
            scrollView.setListener(null);
        } else {
            scrollLine.setVisibility(VISIBLE);
            scrollView.setListener(null);
            scrollView.setListener(new HealthHorizontalScrollView.OnHorizontalScrollStatusListener() {
                @Override
                public void onScrollChanged(int l, int t, int oldL, int oldT) {
                    // Progress is the scroll offset over the maximum scroll, (columns - 5) ×
                    // column width. For 7 columns of 194 px that is 388 px.
                    int moveDistance = (itemNum - 5) * itemMarg;
                    scrollLine.setProgress(l, moveDistance);
                }

                @Override
                public void onScrollStateChanged(int scrollState) {
                    // Exposure is rechecked only when scrolling stops.
                    if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                        updateExposure();
                    }
                }
            });
        }
    }

    protected void updateExposure() {
        if (creatives == null) {
            return;
        }

        int childCount;
        View childs;
        if (itemContainer == null) {
            return;
        }

        if (creatives.size() <= 0) {
            return;
        }

        if (adCount <= 0) {
            return;
        }

        // 检查每个Item是否满足曝光条件
        for (int i = 0; i < adCount; i++) {
            if (i <= itemContainer.getChildCount() - 1) {
                childs = itemContainer.getChildAt(i);
                if (childs == null) {
                    continue;
                }

                if (lineCount == 1) {
                    checkExposure(childs, i);
                } else {
                    ViewGroup group = null;
                    if (childs instanceof ViewGroup) {
                        group = (ViewGroup) childs;
                    }

                    if (group == null || group.getChildCount() <= 0) {
                        continue;
                    }

                    int index1, index2;
                    // Four columns pair i with i + 4; otherwise i with i + 5 up to column 4, then
                    // 2i and 2i + 1.
                    if (i <= 4) {
                        index1 = i;
                        if (adCount == 4) {
                            index2 = i + 4;
                        } else {
                            index2 = i + 5;
                        }
                    } else {
                        index1 = 2 * i;
                        index2 = index1 + 1;
                    }
                    childCount = group.getChildCount();
                    if (index1 > creatives.size() - 1) {
                        index1 = creatives.size() - 1;
                    }
                    View child1 = group.getChildAt(0);

                    checkExposure(child1, index1);
                    if (childCount >= 2) {
                        View child2 = group.getChildAt(1);
                        // The lower child is checked only when it is visible.
                        if (child2 != null && child2.getVisibility() == VISIBLE) {

                            if (index2 > creatives.size() - 1) {
                                index2 = creatives.size() - 1;
                            }
                            checkExposure(child2, index2);
                        }
                    }
                }
            }
        }
    }

    private void checkExposure(View child, int creativeIdnex) {
        if (child == null) {
            return;
        }

        if (!(child instanceof AdsImageView)) {
            return;
        }

        AdsImageView adsImageView = (AdsImageView) child;
        // A show event fires only for an ad view whose index is within creatives and which lies
        // inside the visible area of the enclosing RecyclerView.
        if (creativeIdnex > creatives.size() - 1) {
            return;
        }

        if (EventUtils.isViewInArea(adsImageView, getRecyclerParent(), true)) {
            adsImageView.imageShowEvent();
        }
    }

    private RecyclerView getRecyclerParent() {
        if (recyclerView == null) {
            // Looked up once and then cached; it stays null when no RecyclerView encloses this
            // view.
            recyclerView = EventUtils.findRecyclerViewParent(this);
        }
        return recyclerView;
    }

    @Override
    public void updateTitle(RCMainPageInfo mainPageInfo) {
        // Summary "1" selects one row and anything else two. Only data bound afterwards uses the
        // new value.
        if (mainPageInfo != null && "1".equals(mainPageInfo.summary)) {
            lineCount = 1;
        } else {
            lineCount = 2;
        }
        updateTextColor(mainPageInfo);
    }

    private void updateTextColor(RCMainPageInfo mainPageInfo) {
        ArrayList<Integer> list = null;
        if (mainPageInfo == null) {
            list = null;
        } else {
            list = HealthUtil.parseColors(mainPageInfo.boothContent);
        }
        // The first color parsed from the booth content is used for item text, otherwise the
        // resource default. It applies only to items created after this call.
        if (list != null && list.size() > 0) {
            textColor = list.get(0);
        } else {
            textColor = getContext().getResources().getColor(
                    R.color.health_home_page_see_doctor_text_color);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        if (rootView != null) {
            // The inflated root is toggled too, so it follows this view's visibility.
            rootView.setVisibility(visibility);
        }
        super.setVisibility(visibility);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg == null)
            return;
        try {
            Api_ADROUTER_AdMatched adMatched;
            boolean bindSuccess;
            switch (msg.what) {
                // 网络数据
                case 2:
                    // Network data always binds and decides visibility, and it is cached only when
                    // binding succeeds, so the cache holds only data that produced a layout.
                    if (msg.obj != null && msg.obj instanceof Api_ADROUTER_AdMatched) {
                        Api_ADROUTER_AdMatched adMatched2 = (Api_ADROUTER_AdMatched) msg.obj;
                        bindSuccess = bindCreatives(adMatched2);
                        setVisibility(bindSuccess ? VISIBLE : GONE);
                        this.matchedHandled = true;
                        if (bindSuccess) {
                            jsonCache.save("JigSeeDoctorCache", adMatched2);
                        }
                    }
                    break;
                // 缓存数据
                case 1:
                    // Cache data is used only before network data has been handled, and its
                    // creatives are marked as shown before binding.
                    if (msg.obj != null && msg.obj instanceof Api_ADROUTER_AdMatched & !this.matchedHandled) {
                        adMatched = (Api_ADROUTER_AdMatched) msg.obj;
                        adMatched = markShowed(adMatched);
                        bindSuccess = bindCreatives(adMatched);
                        setVisibility(bindSuccess ? VISIBLE : GONE);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Api_ADROUTER_AdMatched markShowed(Api_ADROUTER_AdMatched model) {
        // Changes the creatives in place and returns the same model.
        if (model != null && model.creatives != null && model.creatives.size() > 0) {
            for (Api_ADROUTER_Creative creative : model.creatives) {
                creative.isShowed = true;
            }
        }

        return model;
    }


    private String getBoothCode() {
        // The same booth code is used for the network request and for every ad view.
        return "MP028";
    }
}
