/*
 * Shows a home-page grid of up to sixteen showcase images, four per row, taken from the booth
 * whose code is "RECOMMEND_IN_HEARD". initViews inflates the layout, collects the slot views row
 * by row and sizes each row from the screen width. setBoothData picks the booth, shows or hides
 * the widget, and passes its showcases to setContent, which loads images, wires click tracking and
 * reveals only whole rows. Exposure is tracked twice: onViewVisible reports the whole widget once
 * per data bind, and reportItemExposure reports each slot once, reading the showcases stored by
 * the last bind.
 */
package com.pingan.papd.health.homepage.widget.healthpromoterecommend;

import android.content.Context;
import android.content.res.Resources;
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
import com.pingan.papd.health.common.OperationClickManager;
import com.pingan.papd.health.homepage.widget.HealthBaseWidgetInterface;
import com.pingan.papd.health.homepage.widget.HealthWidgetTitleInterface;
import com.pingan.papd.utils.AutoExposureUtil;
import com.pingan.papd.utils.EventUtils;
import com.pingan.papd.utils.bufferevent.BufferEventManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 健康推荐位
 */

public class PromoteRecommendView extends RelativeLayout implements HealthBaseWidgetInterface, HealthWidgetTitleInterface, EventUtils.EventUtilCallBack {

    private ImageView titleImage;
    /**
     * Inner root from the inflated layout; setVisibility mirrors every visibility change onto it.
     */
    private View rootLayout;
    private LinearLayout firstRow, secondRow, thirdRow, fourthRow;
    private RCMainPageInfo mainPageInfo;
    /**
     * Showcases from the last bind; reportItemExposure reads them to build per-slot event
     * parameters.
     */
    private List<RCShowcase> showcases;
    private final int itemsPerRow = 4;
    /**
     * 4 x 4 = 16, the cap on shown images and the number of slots the four rows hold.
     */
    private final int maxItems = itemsPerRow * itemsPerRow;
    /**
     * Columns per row, and also the minimum showcase count for the widget to be shown at all.
     */
    private final int rowColumns = 4;
    private String imageSizeText = "";
    /**
     * Set once the widget-level exposure is sent; cleared on each successful bind so new data is
     * reported again.
     */
    private boolean exposureReported = false;
    private int itemHeight = 0;

    /**
     * The shorter constructors delegate to the three-argument one, so initViews runs once per
     * instance.
     */
    public PromoteRecommendView(Context context) {
        this(context, null);
    }

    public PromoteRecommendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PromoteRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Slot views in grid order: index i is row i / 4, column i % 4, matching showcase i. The
     * initializer runs right after super(), so the list exists before initViews fills it.
     */
    private ArrayList<ImageView> imageViews = new ArrayList<>();

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_health_home_promote_recommend, this, true);
        rootLayout = findViewById(R.id.rl_root);
        titleImage = (ImageView) findViewById(R.id.iv_title_id);
        firstRow = (LinearLayout) findViewById(R.id.ll_1);
        secondRow = (LinearLayout) findViewById(R.id.ll_2);
        thirdRow = (LinearLayout) findViewById(R.id.ll_3);
        fourthRow = (LinearLayout) findViewById(R.id.ll_4);
        imageViews.addAll(findImageViews(firstRow));
        imageViews.addAll(findImageViews(secondRow));
        imageViews.addAll(findImageViews(thirdRow));
        imageViews.addAll(findImageViews(fourthRow));

        Resources resources = context.getResources();
        int screenWidth = DisplayUtil.getScreenWidth(context);
        int sidePadding = resources.getDimensionPixelSize(R.dimen.health_home_items_left_right_margins);
        int hSplitWidth = resources.getDimensionPixelSize(R.dimen.health_home_promotion_recommend_line_split_width);
        // Screen minus both side paddings and the three gaps, split four ways. E.g. screen 1080,
        // padding 30, gap 10: (1080 - 60 - 30) / 4 = 247.
        int width = (screenWidth - sidePadding * 2 - hSplitWidth * (rowColumns - 1)) / rowColumns;
        int imgWidth = resources.getDimensionPixelSize(R.dimen.health_home_promotion_recommend_image_width);
        int imgHeight = resources.getDimensionPixelSize(R.dimen.health_home_promotion_recommend_image_height);
        // Keeps the design aspect ratio; with width 247 and image dimens 160 x 200, 247 * 200 /
        // 160 = 308, so imageSizeText is "247x308".
        itemHeight = width * imgHeight / imgWidth;
        imageSizeText = width + "x" + itemHeight;
        // Must follow the itemHeight calculation, since each row takes that value as its height.
        setItemLayoutParams(firstRow);
        setItemLayoutParams(secondRow);
        setItemLayoutParams(thirdRow);
        setItemLayoutParams(fourthRow);

        for (int i = 0; i < imageViews.size(); i++) {
            final int index = i;
            // Each slot registers a callback reporting its own index; wired once here, while the
            // showcase behind an index changes with each bind.
            AutoExposureUtil.observe(imageViews.get(i), () -> reportItemExposure(index));
        }
    }

    /**
     * Forces full width and the computed item height; a null row or one without layout params is
     * left unchanged.
     */
    private void setItemLayoutParams(View layoutRow) {
        if (layoutRow == null) {
            return;
        }
        ViewGroup.LayoutParams lp = layoutRow.getLayoutParams();
        if (lp != null) {
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = itemHeight;
            layoutRow.setLayoutParams(lp);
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
     * Only the first non-null booth with the recommend code counts; the change flag is not used.
     */
    @Override
    public void setBoothData(List<RCBooth> boothData, boolean change) {
        if (boothData != null && boothData.size() > 0) {
            for (RCBooth booth : boothData) {
                if (booth == null) {
                    continue;
                }
                if ("RECOMMEND_IN_HEARD".equals(booth.code)) {
                    // Fewer than four showcases hides the widget instead of showing a partial row.
                    if (booth.showcases != null && booth.showcases.size() >= rowColumns) {
                        this.setVisibility(View.VISIBLE);
                        setContent(booth.showcases);
                        exposureReported = false;
                        return;
                    }
                    // A matching booth without enough showcases ends the search; later booths are
                    // not checked.
                    break;
                }
            }
        }
        // Reached for null or empty data, no matching booth, or too few showcases.
        this.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void startLoading(boolean show) {

    }

    /**
     * A null info or empty URL shows the bundled title drawable; otherwise the URL is requested as
     * a thumbnail with an empty size string.
     */
    @Override
    public void updateTitle(RCMainPageInfo mainPageInfo) {
        this.mainPageInfo = mainPageInfo;
        if (mainPageInfo == null || TextUtils.isEmpty(mainPageInfo.imgUrl)) {
            titleImage.setImageResource(R.drawable.promotion_recommend_title);
            return;
        }
        ImageLoaderUtil.loadImage(getContext(), titleImage, ImageUtils.getThumbnailFullPath(mainPageInfo.imgUrl, ""), R.drawable.promotion_recommend_title);
    }

    /**
     * Stores the list even when too short; the early return then leaves images and rows from the
     * previous bind as they were.
     */
    private void setContent(List<RCShowcase> showcases) {
        this.showcases = showcases;
        if (showcases == null || showcases.size() < rowColumns) {
            return;
        }

        // E.g. 7 showcases become 4, 10 become 8, 16 stay 16 and 20 are capped at 16.
        int count = showcases.size();
        // only whole rows are shown, at most maxItems
        count = count < maxItems ? (count / rowColumns) * rowColumns : maxItems;
        for (int index = 0; index < count; index++) {
            final RCShowcase showcase = showcases.get(index);
            final ImageView iv = imageViews.get(index);
            if (!TextUtils.isEmpty(showcase.imgUrl)) {
                ImageLoaderUtil.loadImage(getContext(), iv, ImageUtils.getThumbnailFullPath(showcase.imgUrl, imageSizeText), R.color
                        .health_home_page_default_color);
            } else {
                // The default colour replaces any image a reused slot held from an earlier bind.
                iv.setImageResource(R.color.health_home_page_default_color);
            }
            if (!TextUtils.isEmpty(showcase.operation)) {
                // One-based position for the SPM suffix: slot 0 becomes ".1", leaving ".0" for the
                // widget exposure.
                final int position = index + 1;
                iv.setOnClickListener(view -> {
                    OperationClickManager.handleFuncItemClick(getContext(), showcase);
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("code", TextUtils.isEmpty(showcase.adCode) ? "MP130" : showcase.adCode);
                    params.put("specificUserId", showcase.specificUserId);
                    ManualEventInfo event = new ManualEventInfo.Builder()
                        .setTime(System.currentTimeMillis())
                        .putAllParams(params)
                        .setSpmPrefix("app.hthmain.activity." + position)
                            .build();
                    ManualEventHelper.uploadManualEvent(getContext(), event);
                });

            } else {
                // Clearing the listener stops a slot from keeping a click action from an earlier
                // bind.
                iv.setOnClickListener(null);
            }
        }
        // count is a multiple of four from 4 to 16 here, so rowCount is 1 to 4 and one branch
        // always applies.
        int rowCount = count / rowColumns;
        switch (rowCount) {
            case 1:
                firstRow.setVisibility(View.VISIBLE);
                secondRow.setVisibility(View.GONE);
                thirdRow.setVisibility(View.GONE);
                fourthRow.setVisibility(View.GONE);
                break;
            case 2:
                firstRow.setVisibility(View.VISIBLE);
                secondRow.setVisibility(View.VISIBLE);
                thirdRow.setVisibility(View.GONE);
                fourthRow.setVisibility(View.GONE);
                break;
            case 3:
                firstRow.setVisibility(View.VISIBLE);
                secondRow.setVisibility(View.VISIBLE);
                thirdRow.setVisibility(View.VISIBLE);
                fourthRow.setVisibility(View.GONE);
                break;
            case 4:
                firstRow.setVisibility(View.VISIBLE);
                secondRow.setVisibility(View.VISIBLE);
                thirdRow.setVisibility(View.VISIBLE);
                fourthRow.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        if (rootLayout != null) {
            rootLayout.setVisibility(visibility);
        }
        super.setVisibility(visibility);
    }

    /**
     * Returns the row's iv_1 to iv_4 in order; a missing id adds null, and a view that is not an
     * ImageView throws, is logged and cuts that row's list short.
     */
    private ArrayList<ImageView> findImageViews(LinearLayout root) {
        ArrayList<ImageView> ivs = new ArrayList<>();
        if (root == null) {
            return ivs;
        }
        try {
            ivs.add((ImageView) root.findViewById(R.id.iv_1));
            ivs.add((ImageView) root.findViewById(R.id.iv_2));
            ivs.add((ImageView) root.findViewById(R.id.iv_3));
            ivs.add((ImageView) root.findViewById(R.id.iv_4));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ivs;
    }

    @Override
    public void onViewVisible() {
        if (exposureReported) return;
        exposureReported = true;
        // Suffix ".0" marks the whole widget, apart from slot positions 1 to 16.
        BufferEventManager.getInstance().addSpmEvent(null, null, null, "app.hthmain.activity.0");
    }

    @Override
    public boolean isPartialVisibleAllowed() {
        return true;
    }

    /**
     * Only appended to, never cleared here, so each slot index reports once per instance, even
     * across rebinds.
     */
    private ArrayList<Integer> exposedIndexes = new ArrayList<>();

    private void reportItemExposure(int index) {
        // Skips slots with no showcase in the current data and slots already reported.
        if (showcases == null || showcases.size() <= index || exposedIndexes.contains(index)) {
            return;
        }
        exposedIndexes.add(index);

        HashMap<String, Object> params = new HashMap<>();
        RCShowcase showcase = showcases.get(index);
        if (showcase != null) {
            params.put("code", TextUtils.isEmpty(showcase.adCode) ? "MP130" : showcase.adCode);
            params.put("specificUserId", showcase.specificUserId);
        } else {
            params.put("code", "MP130");
        }
        // Suffix index + 1 matches the click event's position for the same slot.
        BufferEventManager.getInstance().addSpmEvent(null, null, params, "app.hthmain.activity." + (index + 1));
    }
}
