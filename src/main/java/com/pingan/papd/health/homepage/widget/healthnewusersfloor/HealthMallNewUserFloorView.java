/*
 * Shows a home-page floor with a new-user coupon and up to two discounted commodities, and keeps
 * it hidden until usable data arrives. On construction it inflates its layout, hides itself and
 * registers a listener with the shared HealthCommodityDataManager. startLoading asks that manager
 * to fetch; the listener's onSuccess then fills the coupon amounts, button text and commodity
 * slots and shows the floor, or hides it when the data is missing. The userModuleInfo field, set
 * by that callback, is the state later read by both click paths: the coupon button either opens a
 * use link or claims the coupon, and a commodity tap opens its link and claims a coupon not yet
 * collected. Each path reports exposure or click events to the analysis service, and a claim that
 * changes specStatus updates the button text and the cached status in place.
 */
package com.pingan.papd.health.homepage.widget.healthnewusersfloor;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.utils.ImageLoaderUtil;
import com.ixrovo.healthmodulebridge.ServiceManager;
import com.ixrovo.hm.sdk.android.entity.RCBooth;
import com.ixrovo.hm.sdk.android.entity.RCMainPageInfo;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.iwear.R;
import com.ixrovo.support.ui.util.ToastUtil;
import com.ixrovo.support.ui.widget.RoundCornerImageView;
import com.pingan.papd.health.homepage.eventviews.EventTitleView;
import com.pingan.papd.health.homepage.model.FetchCouponResult;
import com.pingan.papd.health.homepage.model.UserModuleInfo;
import com.pingan.papd.health.homepage.widget.HealthBaseWidgetInterface;
import com.pingan.papd.health.homepage.widget.HealthWidgetTitleInterface;
import com.pingan.papd.utils.MiscUtil;
import com.pingan.papd.utils.SchemeUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also acts as the click listener for the coupon button, and implements the home-page widget
 * lifecycle and title-update interfaces.
 */
public class HealthMallNewUserFloorView extends LinearLayout implements View.OnClickListener, HealthBaseWidgetInterface, HealthWidgetTitleInterface {

    private Context context;
    protected View rootView;
    private RCMainPageInfo pageInfo;

    private View layout;
    private EventTitleView titleView;
    private TextView leadTextView;
    private RoundCornerImageView commodityPic;
    private RoundCornerImageView commodityPicSecond;
    private TextView commodityPrice;
    private TextView commodityPriceSecond;
    private TextView specAmountView;
    private TextView sillAmountView;
    private TextView getCouponButton;
    private View commodityLayout;
    private View commodityLayoutSecond;

    /**
     * Last result delivered to newUserDataListener, possibly null. Click handlers return or skip
     * work while it or its mallNewUserFloor is null, and they write a new specStatus back into it
     * after a claim, so later clicks take the matching branch.
     */
    private UserModuleInfo userModuleInfo;

    /**
     * Receives user-module results from the data manager. It is registered in loadNewUserData, and
     * it keeps the view hidden unless there is at least one commodity to show.
     */
    final HealthCommodityDataManager.INewUserDataResult newUserDataListener = new HealthCommodityDataManager.INewUserDataResult() {

        @Override
        public void onSuccess(UserModuleInfo userModuleInfo) {
            // Stored before any check, so click handlers see the newest result even when that
            // result hides the floor.
            HealthMallNewUserFloorView.this.userModuleInfo = userModuleInfo;
            if (userModuleInfo != null && userModuleInfo.mallNewUserFloor != null) {
                final UserModuleInfo.MallNewUserFloor mallNewUserFloor = userModuleInfo.mallNewUserFloor;
                // An empty or missing commodity list hides the floor. This is what guarantees that
                // bindSpuList receives a non-empty list, so its get(0) has an element to read.
                if (!MiscUtil.isListEmpty(mallNewUserFloor.spuInfoList)) {
                    List<UserModuleInfo.ReSpuInfo> spuInfoList = mallNewUserFloor.spuInfoList;
                    if (!TextUtils.isEmpty(mallNewUserFloor.leadText)) {
                        leadTextView.setText(mallNewUserFloor.leadText);
                    }
                    // specStatus 1 is treated as collected: the button shows the go-to-use text,
                    // falling back to a string resource, and the to_use exposure is sent. Any
                    // other value is treated as not collected.
                    if (1 == mallNewUserFloor.specStatus) {
                        if (!TextUtils.isEmpty(mallNewUserFloor.gotoButtonText)) {
                            getCouponButton.setText(mallNewUserFloor.gotoButtonText);
                        } else {
                            getCouponButton.setText(context.getResources().getString(R.string.health_main_commodity_coupon_received));
                        }
                        exposeCouponEvent(mallNewUserFloor.specId, "app.hthmain.mall_newuser_coupon-to_use.1");
                    } else {
                        if (!TextUtils.isEmpty(mallNewUserFloor.buttonText)) {
                            getCouponButton.setText(mallNewUserFloor.buttonText);
                        } else {
                            getCouponButton.setText(context.getResources().getString(R.string.health_main_commodity_coupon_uncollected));
                        }
                        exposeCouponEvent(mallNewUserFloor.specId, "app.hthmain.mall_newuser_coupon-now_collect.1");
                    }
                    getCouponButton.setOnClickListener(HealthMallNewUserFloorView.this);
                    // Both amounts are formatted by MiscUtil.formatFenAsYuan; the threshold is
                    // then inserted into a format string resource.
                    specAmountView.setText(MiscUtil.formatFenAsYuan(mallNewUserFloor.specAmount));
                    sillAmountView.setText(context.getString(R.string.health_main_commodity_coupon_sill_amount, MiscUtil.formatFenAsYuan(mallNewUserFloor.sillAmount)));
                    bindSpuList(spuInfoList);
                    // Made visible only after every field above is bound, so the floor never
                    // appears half-filled.
                    setVisibility(View.VISIBLE);
                } else {
                    setVisibility(View.GONE);
                }
            } else {
                setVisibility(View.GONE);
            }
        }

        @Override
        public void onFailure() {
            // A failed fetch hides the whole floor; nothing here retries the fetch.
            setVisibility(View.GONE);
        }
    };

    public HealthMallNewUserFloorView(Context context) {
        this(context, null);
    }

    public HealthMallNewUserFloorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors chain here, so initViews runs once whichever constructor is used.
     */
    public HealthMallNewUserFloorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        // Inflated without attaching to this view and added explicitly with addView below. Child
        // lookups after the first go through the inner layout.
        rootView = LayoutInflater.from(this.context).inflate(R.layout.layout_home_page_mall_new_user_view, this, false);
        rootView.setBackgroundColor(getBackgroundColor(context));
        layout = rootView.findViewById(R.id.mall_new_user_layout);
        leadTextView = (TextView) rootView.findViewById(R.id.mall_new_user_get_coupon);

        titleView = (EventTitleView) layout.findViewById(R.id.mall_new_user_title);
        leadTextView = (TextView) layout.findViewById(R.id.mall_new_user_get_coupon);
        commodityPic = (RoundCornerImageView) layout.findViewById(R.id.commodity_pic);
        commodityPicSecond = (RoundCornerImageView) layout.findViewById(R.id.commodity_pic_0);

        commodityPrice = (TextView) layout.findViewById(R.id.commodity_price);
        commodityPriceSecond = (TextView) layout.findViewById(R.id.commodity_price_0);

        specAmountView = (TextView) layout.findViewById(R.id.spec_amount);
        sillAmountView = (TextView) layout.findViewById(R.id.sill_amount);
        getCouponButton = (TextView) layout.findViewById(R.id.get_coupon);

        commodityLayout = layout.findViewById(R.id.commodity_layout);
        commodityLayoutSecond = layout.findViewById(R.id.commodity_layout_0);

        addView(rootView);
        // Starts hidden; only the data listener makes it visible. Because setVisibility is
        // overridden and layout is already assigned at this point, the inner layout is hidden as
        // well.
        setVisibility(GONE);

        // Registers for results at construction time. No fetch is started here; that is left to
        // startLoading.
        loadNewUserData();
    }

    private int getBackgroundColor(Context context) {
        // White is read from another module's R class and applied to the inflated root.
        return context.getResources().getColor(com.ixrovo.scan.R.color.white);
    }

    /**
     * Any exception from the manager is printed and swallowed, so construction does not fail.
     */
    void loadNewUserData() {
        try {
            HealthCommodityDataManager.getInstance().addListener(newUserDataListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the coupon exposure payload from the coupon id and the fixed code value. The spmId
     * records which button state was on screen.
     */
    private void exposeCouponEvent(long specId, String spmId) {
        HashMap<String, Object> dotMap = new HashMap<>();
        dotMap.put("couponId", specId);
        dotMap.put("code", "MP035");
        ServiceManager.get().getAnalysisService().onExposureBatchEvent("", "", dotMap, spmId);
    }

    /**
     * Requires a non-empty list, which onSuccess guarantees. With one entry, the second slot is
     * made INVISIBLE rather than GONE, so it keeps its space. With two or more entries, only the
     * first two are bound: a list of 3 binds indices 0 and 1 and reports exposures spu.1 and
     * spu.2.
     */
    void bindSpuList(List<UserModuleInfo.ReSpuInfo> spuInfoList) {
        if (spuInfoList.size() < 2) {
            commodityLayoutSecond.setVisibility(View.INVISIBLE);
            UserModuleInfo.ReSpuInfo spuInfo = spuInfoList.get(0);
            bindSpuItem(0, commodityLayout, commodityPic, commodityPrice, spuInfo);
            trackSpuExposure(0, spuInfo, false);
        } else {
            UserModuleInfo.ReSpuInfo spuInfo = spuInfoList.get(0);
            bindSpuItem(0, commodityLayout, commodityPic, commodityPrice, spuInfo);
            trackSpuExposure(0, spuInfo, false);
            UserModuleInfo.ReSpuInfo spuInfoSecond = spuInfoList.get(1);
            bindSpuItem(1, commodityLayoutSecond, commodityPicSecond, commodityPriceSecond, spuInfoSecond);
            trackSpuExposure(1, spuInfoSecond, false);
        }
    }

    /**
     * Shared by exposure and click reporting. isClick selects onEventMapSpm or
     * onExposureBatchEvent, and the spm suffix is the 1-based slot number, so index 0 reports
     * spu.1.
     */
    void trackSpuExposure(int spuIndex, UserModuleInfo.ReSpuInfo spuInfo, boolean isClick) {
        try {
            HashMap<String, Object> dotMap = new HashMap<>();
            // couponId is added only when every link down to newUserWelfareFloor.reSpInfo is
            // non-null; otherwise the key is left out.
            if (userModuleInfo != null && userModuleInfo.newUserWelfareFloor != null && userModuleInfo.newUserWelfareFloor.reSpInfo != null) {
                dotMap.put("couponId", userModuleInfo.newUserWelfareFloor.reSpInfo.specId);
            }
            // The commodity's dot string is parsed as a JSON object and its entries are merged
            // into the payload, so they can replace couponId. A malformed string is printed and
            // skipped, and the event is still sent.
            if (spuInfo != null && !TextUtils.isEmpty(spuInfo.dot)) {
                try {
                    @SuppressWarnings("unchecked")
                    HashMap<String, Object> dotExtTempMap = new Gson().fromJson(spuInfo.dot, HashMap.class);
                    if (dotExtTempMap != null) {
                        for (Object entry : dotExtTempMap.entrySet()) {
                            if (entry instanceof Map.Entry) {
                                Map.Entry<String, Object> entryConverted = (Map.Entry<String, Object>) entry;
                                dotMap.put(entryConverted.getKey().toString(), entryConverted.getValue());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Put after the merge, so a code key coming from the dot string cannot replace it.
            dotMap.put("code", "MP035");
            if (isClick) {
                ServiceManager.get().getAnalysisService().onEventMapSpm(context, "", "", dotMap, "app.hthmain.mall_newuser_coupon-spu." + (spuIndex + 1));
            } else {
                ServiceManager.get().getAnalysisService().onExposureBatchEvent("", "", dotMap, "app.hthmain.mall_newuser_coupon-spu." + (spuIndex + 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills one commodity slot. A null spuInfo leaves the slot untouched, including its
     * visibility. index is used only for the click report.
     */
    void bindSpuItem(int index, View topLayout, RoundCornerImageView imageView, TextView textView, UserModuleInfo.ReSpuInfo spuInfo) {
        if (spuInfo != null) {
            topLayout.setVisibility(VISIBLE);
            // A missing picture falls back to a placeholder drawable. Otherwise a small thumbnail
            // path is loaded with a transparent placeholder.
            if (!TextUtils.isEmpty(spuInfo.picture)) {
                ImageLoaderUtil.loadImage(getContext(), imageView, ImageUtils.getThumbnailFullPath(spuInfo.picture, ImageUtils.getSmallImageSize()), R.color.transparent);
            } else {
                imageView.setImageResource(R.drawable.ground_liebiaomoren);
            }
            // The price line appears only for a positive post-coupon price; zero or a negative
            // value hides it. The label defaults to a string resource when priceText is empty,
            // then the label and the formatted price fill the price format string.
            if (spuInfo.afterCouponPrice > 0) {
                textView.setVisibility(View.VISIBLE);
                String priceText = TextUtils.isEmpty(spuInfo.priceText) ? context.getResources().getString(R.string.health_main_commodity_coupon_price0) : spuInfo.priceText;
                textView.setText(context.getResources().getString(R.string.health_main_commodity_coupon_price, priceText, MiscUtil.formatFenAsYuan(spuInfo.afterCouponPrice)));
            } else {
                textView.setVisibility(View.GONE);
            }
            // Replaces any earlier listener on each bind and captures this spuInfo and index. A
            // tap does nothing when url is empty, not even a click report.
            topLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(spuInfo.url)) {
                        openUrl(spuInfo.url);
                        // Opening a commodity also claims the coupon if it has not been collected yet
                        if (userModuleInfo != null && userModuleInfo.mallNewUserFloor != null) {
                            // Only status 0 triggers the background claim; any other status just
                            // opens the link.
                            if (0 == userModuleInfo.mallNewUserFloor.specStatus) {
                                HealthCommodityDataManager.getInstance().fetchCoupon(userModuleInfo.mallNewUserFloor.specId, new HealthCommodityDataManager.IResponse<FetchCouponResult>() {

                                    @Override
                                    public void onSuccess(FetchCouponResult result) {
                                        // Acts only when the returned status differs from the
                                        // cached one, so an unchanged status causes no text change
                                        // and no repeated exposure.
                                        if (userModuleInfo.mallNewUserFloor.specStatus != result.specStatus) {
                                            if (1 == result.specStatus) {
                                                if (!TextUtils.isEmpty(userModuleInfo.mallNewUserFloor.gotoButtonText)) {
                                                    getCouponButton.setText(userModuleInfo.mallNewUserFloor.gotoButtonText);
                                                } else {
                                                    getCouponButton.setText(context.getResources().getString(R.string.health_main_commodity_coupon_received));
                                                }
                                                exposeCouponEvent(userModuleInfo.mallNewUserFloor.specId, "app.hthmain.mall_newuser_coupon-to_use.1");
                                            } else {
                                                if (!TextUtils.isEmpty(userModuleInfo.mallNewUserFloor.buttonText)) {
                                                    getCouponButton.setText(userModuleInfo.mallNewUserFloor.buttonText);
                                                } else {
                                                    getCouponButton.setText(context.getResources().getString(R.string.health_main_commodity_coupon_uncollected));
                                                }
                                                exposeCouponEvent(userModuleInfo.mallNewUserFloor.specId, "app.hthmain.mall_newuser_coupon-now_collect.1");
                                            }
                                            // Writing the new status back makes later commodity
                                            // taps and the coupon button follow the claimed state.
                                            userModuleInfo.mallNewUserFloor.specStatus = result.specStatus;
                                        }
                                    }

                                    // A failed background claim is ignored, since the commodity
                                    // link is already open.
                                    @Override
                                    public void onFailure() {
                                    }
                                });
                            }
                        }
                        // The click is reported right after the claim request is issued, without
                        // waiting for its response.
                        trackSpuExposure(index, spuInfo, true);
                    }
                }
            });
        }
    }

    /**
     * Booth data is not used; this floor's content comes only through the data manager listener.
     */
    @Override
    public void setBoothData(List<RCBooth> boothDataList, boolean isRefreshData) {

    }

    @Override
    public void startLoading(boolean force) {
        // Fetches when forced, or when nothing has been loaded yet.
        if (force || !HealthCommodityDataManager.getInstance().isLoaded()) {
            HealthCommodityDataManager.getInstance().fetchUserModule();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (layout != null) {
            layout.setVisibility(visibility);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void updateTitle(RCMainPageInfo pageInfo) {
        this.pageInfo = pageInfo;
        titleView.setTitleData(this.pageInfo);
    }

    @Override
    public void onClick(View view) {
        if (view == getCouponButton) {
            if (userModuleInfo == null || userModuleInfo.mallNewUserFloor == null) {
                return;
            }
            // Collected: opens gotoUrl when present, and reports the to_use click even when there
            // is no URL to open.
            if (1 == userModuleInfo.mallNewUserFloor.specStatus) {
                String gotoUrl = userModuleInfo.mallNewUserFloor.gotoUrl;
                if (!TextUtils.isEmpty(gotoUrl)) {
                    openUrl(gotoUrl);
                }

                HashMap<String, Object> params = new HashMap<>();
                params.put("couponId", userModuleInfo.mallNewUserFloor.specId);
                params.put("code", "MP035");
                ServiceManager.get().getAnalysisService().onEventMapSpm(context, "", "", params, "app.hthmain.mall_newuser_coupon-to_use.1");
            } else {
                // Not collected: reports the collect click first, then requests the claim.
                HashMap<String, Object> params = new HashMap<>();
                params.put("couponId", userModuleInfo.mallNewUserFloor.specId);
                params.put("code", "MP035");
                ServiceManager.get().getAnalysisService().onEventMapSpm(context, "", "", params, "app.hthmain.mall_newuser_coupon-now_collect.1");

                HealthCommodityDataManager.getInstance().fetchCoupon(userModuleInfo.mallNewUserFloor.specId,
                        new HealthCommodityDataManager.IResponse<FetchCouponResult>() {
                            @Override
                            public void onSuccess(FetchCouponResult response) {
                                // Toast order: a server error message wins, then the success flag,
                                // and otherwise a generic failure text. The status update below
                                // runs whichever toast was shown.
                                if (!TextUtils.isEmpty(response.errorMsg)) {
                                    ToastUtil.showToastWithDuration(context, response.errorMsg, Toast.LENGTH_SHORT);
                                } else if (response.success) {
                                    ToastUtil.showToastWithDuration(context, context.getResources().getString(R.string.health_main_commodity_get_coupon_success), Toast.LENGTH_SHORT);
                                } else {
                                    ToastUtil.showToastWithDuration(context, context.getResources().getString(R.string.health_main_commodity_get_coupon_failure), Toast.LENGTH_SHORT);
                                }
                                // As in the commodity-tap claim, the button text changes and the
                                // exposure is sent only when the returned status differs from the
                                // cached one.
                                if (userModuleInfo.mallNewUserFloor.specStatus != response.specStatus) {
                                    if (1 == response.specStatus) {
                                        if (!TextUtils.isEmpty(userModuleInfo.mallNewUserFloor.gotoButtonText)) {
                                            getCouponButton.setText(userModuleInfo.mallNewUserFloor.gotoButtonText);
                                        } else {
                                            getCouponButton.setText(context.getResources().getString(R.string.health_main_commodity_coupon_received));
                                        }
                                        exposeCouponEvent(userModuleInfo.mallNewUserFloor.specId, "app.hthmain.mall_newuser_coupon-to_use.1");
                                    } else {
                                        if (!TextUtils.isEmpty(userModuleInfo.mallNewUserFloor.buttonText)) {
                                            getCouponButton.setText(userModuleInfo.mallNewUserFloor.buttonText);
                                        } else {
                                            getCouponButton.setText(context.getResources().getString(R.string.health_main_commodity_coupon_uncollected));
                                        }
                                        exposeCouponEvent(userModuleInfo.mallNewUserFloor.specId, "app.hthmain.mall_newuser_coupon-now_collect.1");
                                    }
                                    userModuleInfo.mallNewUserFloor.specStatus = response.specStatus;
                                }
                            }

                            @Override
                            public void onFailure() {
                                // A failed request shows only the failure toast and leaves the
                                // cached status and the button text unchanged.
                                ToastUtil.showToastWithDuration(context, context.getResources().getString(R.string.health_main_commodity_get_coupon_failure), Toast.LENGTH_SHORT);
                            }
                        });
            }
        }
    }

    /**
     * Every navigation from this floor goes through here, so the page_source marker is joined to
     * the URL by MiscUtil.concatStrings before SchemeUtil opens it.
     */
    void openUrl(String url) {
        SchemeUtil.openScheme(context, null, MiscUtil.concatStrings(url, "page_source=hthmain_mall_newuser_coupon"));
    }
}
