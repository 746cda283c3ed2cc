/*
 * Shows a shopping panel for a live room: it inflates its own layout, loads a paged goods list
 * with a coupon header from an ad service, and lets the user open goods, add them to the cart,
 * buy, exchange or claim coupons. show(parent) attaches the root view, starts a loading animation
 * and requests page 1. The reply goes through getAdGoodsList into getGoodsList, which fills the
 * list the adapter holds, and pull-to-refresh, load-more and the error text all re-enter
 * loadShoppingData. Actions record tracking events when an event listener is set, report an
 * interaction, and may open a link unless the floating-window permission check returns -2.
 * goodsRequestInfo, goodsResponse and pageNum carry paging state between calls, and the cart badge
 * is set from list replies or from a separate cart-count call.
 */
package com.ixrovo.video.goods.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovo.healthmodulebridge.service.NetworkService;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.video.bridge.utils.ExecuteSchemeUtilBridge;
import com.ixrovo.video.goods.R;
import com.ixrovo.video.goods.dependent.AdRouterApiSerevice;
import com.ixrovo.video.goods.dependent.HlinteractApiService;
import com.ixrovo.video.goods.dependent.PiggyApiService;
import com.ixrovo.video.goods.entities.Api_ADROUTER_AdGood;
import com.ixrovo.video.goods.entities.Api_ADROUTER_AdGoodsListRequest;
import com.ixrovo.video.goods.entities.Api_ADROUTER_AdGoodsResponse;
import com.ixrovo.video.goods.entities.Api_ADROUTER_AdReceiveCouponResponse;
import com.ixrovo.video.goods.entities.Api_ADROUTER_Coupon;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_BoolResp;
import com.ixrovo.video.goods.entities.Api_HLINTERACT_DoInteractResult;
import com.ixrovo.video.goods.entities.Api_PIGGY_CartNumDTO;
import com.ixrovo.video.goods.entities.ShowGoodsContent;
import com.ixrovo.video.goods.ui.commonrecycleview.AutoLoad.AutoLoadRecyclerView;
import com.ixrovo.video.goods.ui.commonrecycleview.AutoLoad.PillRefreshHeaderCreator;
import com.ixrovo.video.goods.ui.commonrecycleview.LayoutManager.PTLLinearLayoutManager;
import com.ixrovo.video.goods.ui.commonrecycleview.PullToLoad.OnLoadListener;
import com.ixrovo.video.goods.ui.commonrecycleview.PullToRefresh.OnRefreshListener;
import com.ixrovo.video.goods.utils.CouponsUtils;
import com.ixrovo.video.goods.utils.EventHelperListener;
import com.ixrovo.video.goods.utils.FloatViewUtil;
import com.ixrovo.video.goods.utils.LSToast;
import com.ixrovo.video.goods.utils.NoLeakHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 直播间购物界面
 */
public class LSShoppingView extends RelativeLayout implements View.OnClickListener, NoLeakHandler.HandlerCallback {

    private final static String TAG = "LSShoppingView";

    /**
     * Numeric server error codes compared with the errorCode or statusCode handed to network
     * callbacks; onAddToCartError groups the 503210xx codes into four toast messages and sends
     * every other code to a generic one.
     */
    private static final int SYSTEM_ERROR_50212000 = 50212000;
    private static final int INVALID_PARAMETER_50212001 = 50212001;
    private static final int BOOTH_DATA_ERROR_50212002 = 50212002;
    private static final int CART_ITEM_LIMIT_ERROR_50321003 = 50321003;
    private static final int CART_SELLER_LIMIT_ERROR_50321004 = 50321004;
    private static final int SYSTEM_ERROR_50321001 = 50321001;
    private static final int ILLEGAL_ARGUMENT_50321002 = 50321002;
    private static final int SELLERTYPE_NOT_SUPPORT_ERROR_50321006 = 50321006;
    private static final int ITEMTYPE_NOT_SUPPORT_ERROR_50321007 = 50321007;
    private static final int STORE_ITEM_NOT_MATCH_ERROR_50321008 = 50321008;

    /**
     * Set only by the four-argument constructor and used for strings, toasts and navigation.
     */
    private Context thatContext;

    /**
     * Inflating with attachToRoot true returns the root passed in, so this is the panel view
     * itself; show() moves it between parents and isShowing() reads its parent and visibility.
     */
    private View rootView;

    private View shoppingRootLayout;
    private View shoppingContentLayout;
    private ImageView mCloseBtn;
    private ImageView mShoppingCart;
    private Button mCartPoint;
    private TextView mErrorText;
    private TextView mAllProducts;
    private FrameLayout mLoadingLayout;
    private ImageView mLoadingImage;
    private LSShoppingAdapter mAdapter;
    private AutoLoadRecyclerView mRecyclerView;
    private ShowGoodsContent mShowGoodsContent = null;   // 必填的参数，进入页面的时候就设置上
    private LSShoppingListener mLSShoppingListener;
    /**
     * The same list instance is handed to LSShoppingAdapter, so it must be changed in place
     * (clear/addAll) and followed by notifyDataSetChanged rather than replaced.
     */
    private List<Api_ADROUTER_AdGood> mGoodsVoList;
    private long goodsCountInCart = 0; // 记录购物车中宝贝总数量

    /**
     * Request object reused across pages; null means the next loadShoppingData call builds a fresh
     * one at page 1 with page size 10.
     */
    private Api_ADROUTER_AdGoodsListRequest goodsRequestInfo;
    /**
     * Separate request used only by refreshGoodsCountInCart, so counting the cart never changes
     * the paging state held in goodsRequestInfo.
     */
    private Api_ADROUTER_AdGoodsListRequest cartRequestInfo;
    /**
     * Last successful list reply; load-more reads hasNext and pageNo from it and the cart click
     * reads shoppingCartUrl. It stays null until the first success.
     */
    private Api_ADROUTER_AdGoodsResponse goodsResponse;
    /**
     * Positions whose exposure was already reported, one array for coupons and one for goods.
     * Neither array is cleared anywhere, so each position reports at most once for the life of
     * this view.
     */
    private SparseBooleanArray isCouponEvent = new SparseBooleanArray();
    private SparseBooleanArray isListEvent = new SparseBooleanArray();

    private EventHelperListener mEventListener;
    /**
     * pageNo of the last successful reply; stopRefreshingAnimation falls back to it when
     * goodsRequestInfo is null.
     */
    private int pageNum = 0;

    private CouponsHandler mCouponsHandler = new CouponsHandler();
    /**
     * Refilled in place on each page-1 reply; CouponsAdapter and the single-coupon click handler
     * both read this same list.
     */
    List<Api_ADROUTER_Coupon> mCoupons;
    /**
     * Coupon header view added to the recycler; showCouponsBySize looks up the coupon widgets
     * inside it.
     */
    private View mListViewHeader;
    /**
     * Used only for postDelayed runnables that delay recycler state changes by 500 ms.
     */
    private NoLeakHandler mHandler;

    /**
     * The three framework constructors set none of the fields, so only the four-argument
     * constructor gives a working panel.
     */
    public LSShoppingView(Context context) {
        super(context);
    }

    public LSShoppingView(Context context, AttributeSet attrs) {
        super(context);
    }

    public LSShoppingView(Context context, AttributeSet attrs, int defStyle) {
        super(context);
    }

    /**
     * Fields are set before inflating because initView already sends an exposure event through
     * mEventListener, and initData needs the recycler that initView looks up. The one listener
     * serves both as the shopping listener and as the event listener.
     */
    public LSShoppingView(Context context, ShowGoodsContent showGoodsContent, LSShoppingListener listener) {
        this(context);
        thatContext = context;
        mLSShoppingListener = listener;
        mEventListener = listener;
        mShowGoodsContent = showGoodsContent;
        rootView = getInflateLayout(thatContext);
        mHandler = new NoLeakHandler(this);
        initView();
        initData();
    }

    /**
     * Nothing sends messages to mHandler, so there is nothing to handle here.
     */
    @Override
    public void handleMessage(Message msg) {

    }

    /**
     * Receives coupon clicks and exposures, both from the single-coupon view in the header and
     * from CouponsAdapter.
     */
    private class CouponsHandler implements CouponsAdapter.CouponsListener {
        @Override
        public void OnCouponClick(String couponId, int pos) {
            // Business key for claiming, built as outBizType + "_" + bizId; for example outBizType
            // "live" with bizId 42 gives "live_42". It stays empty when there is no content.
            String bizKey = "";
            if (mShowGoodsContent != null) {
                bizKey = mShowGoodsContent.outBizType + "_" + mShowGoodsContent.bizId;
            }
            if (mEventListener != null) {
                HashMap<String, Object> customDimens = new HashMap<String, Object>();
                customDimens.put("couponId", couponId);
                customDimens.put("adid", "LV012");
                // Positions are 0-based but the model id is 1-based: pos 0 gives suffix ".1".
                String modelId = "live_broadcast.studio.qiang_coupon." + (pos + 1);
                mEventListener.makeEvent("click_coupon", "点击-优惠券", customDimens, modelId);
            }
            AdRouterApiSerevice.receiveCoupon(getContext(), couponId, bizKey, new NetworkService.OnResponseListener<Api_ADROUTER_AdReceiveCouponResponse>() {
                @Override
                public void onComplete(boolean isSuccess, Api_ADROUTER_AdReceiveCouponResponse result, int errorCode, String message) {
                    // A null result shows nothing. A code equal to 0 shows the success toast; any
                    // other code shows the failure toast with the server's msg filled in.
                    if (null != result) {
                        if (Long.valueOf(result.code) == 0) {
                            LSToast.makeShortText(thatContext, thatContext.getString(R.string.ls_video_shopping_get_coupon_ok)).show();
                        } else {
                            LSToast.makeShortText(thatContext, thatContext.getString(R.string.ls_video_shopping_get_coupon_ko_msg, result.msg)).show();
                        }
                    }
                }

                @Override
                public void onInernError(int statusCode, String message) {
                    LSToast.makeShortText(thatContext, thatContext.getString(R.string.ls_video_shopping_network_error_get_coupon)).show();
                }
            });
        }

        /**
         * 曝光优惠券埋点只需要发送一次
         * @param couponId
         */
        @Override
        public void OnCouponExposure(String couponId, int pos) {
            // SparseBooleanArray.get returns false for unseen keys, so only the first call per
            // position sends. The single-coupon view reports pos 0, the same key as the first item
            // in the list adapter, so whichever reports first suppresses the other.
            if (!isCouponEvent.get(pos )) {
                isCouponEvent.append(pos, true);
                if (mEventListener != null) {
                    HashMap<String, Object> customDimens = new HashMap<String, Object>();
                    customDimens.put("couponId", String.valueOf(couponId));
                    customDimens.put("adid", "LV012");
                    String modelId = "live_broadcast.studio.qiang_coupon." + (pos + 1);
                    mEventListener.makeEventExposure("pajk_live5th_qiang_coupon_exposure", "曝光-优惠券", customDimens, modelId);
                }
            }
        }
    }

    /**
     * Inflates R.layout.ls_video_shopping into this view and returns this view. A subclass may
     * override it, but its layout must hold every id initView looks up.
     */
    protected View getInflateLayout(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.ls_video_shopping, this, true);
    }

    private void initView() {
        // Starts hidden; show() makes it visible, and isShowing() treats anything but VISIBLE as
        // not showing.
        rootView.setVisibility(INVISIBLE);
        shoppingRootLayout = rootView.findViewById(R.id.shopping_root_layout);
        shoppingContentLayout = rootView.findViewById(R.id.shopping_content_layout);
        mCloseBtn = (ImageView) rootView.findViewById(R.id.shopping_close);
        mShoppingCart = (ImageView) rootView.findViewById(R.id.shopping_cart);
        mErrorText = (TextView) rootView.findViewById(R.id.tv_net_error);
        mAllProducts = (TextView) rootView.findViewById(R.id.tv_all_products);
        mLoadingLayout = (FrameLayout) rootView.findViewById(R.id.fl_loading);
        mLoadingImage = (ImageView) rootView.findViewById(R.id.iv_loading);
        mCartPoint = (Button) rootView.findViewById(R.id.shopping_cart_point);

        mRecyclerView = (AutoLoadRecyclerView) rootView.findViewById(R.id.plist);
        // Both the backdrop and the content area get this listener. onClick closes only for the
        // backdrop, while the content area, being clickable, takes its own taps so they do not
        // fall through and close the panel.
        mCloseBtn.setOnClickListener(this);
        mShoppingCart.setOnClickListener(this);
        mErrorText.setOnClickListener(this);
        mCartPoint.setOnClickListener(this);
        shoppingRootLayout.setOnClickListener(this);
        shoppingContentLayout.setOnClickListener(this);
        // The cart-button exposure is sent once, at construction, not on every show().
        HashMap<String, Object> customDimens = new HashMap<String, Object>();
        customDimens.put("adid", "LV011");
        if (mEventListener != null) {
            mEventListener.makeEventExposure("pajk_live5th_procart_exposure", "曝光-顶部购物车按钮", customDimens, "live_broadcast.studio.qiang_cart.0");
        }
    }

    private void initData() {
        mCoupons = new ArrayList<>();
        mGoodsVoList = new ArrayList<>();
        // The adapter keeps a reference to mGoodsVoList; getGoodsList changes that list and
        // notifies the adapter.
        mAdapter = new LSShoppingAdapter(thatContext, mGoodsVoList);
        mAdapter.setListener(new LSShoppingAdapter.OnShoppingListener() {
            @Override
            public void onJoinCart(int pos, Api_ADROUTER_AdGood good) {
                HashMap<String, Object> customDimens = new HashMap<String, Object>();
                customDimens.put("spuid", good.spuId);
                customDimens.put("adid", "LV014");
                //  添加到购物车
                if (mEventListener != null) {
                    String modelId = "live_broadcast.studio.qiang_product-cart." + (pos + 1);
                    mEventListener.makeEvent("pajk_live5th_click_addcart", "点击-加入购物车", customDimens, modelId);
                }
                // Decision table: for subType 10, any positive stock opens the detail page and 0
                // or less does nothing. For other goods, itemCount 0 does nothing, 1 adds to the
                // cart, and any other value (5, or even -1) opens the detail page.
                int goodsStatus = 0; // 0：不处理 1：加入购物车 3：进入详情页
                if (good.subType == 10) {    // 卡券不支持加入购物车，直接跳到详情页
                    goodsStatus = (good.itemCount <= 0) ? 0 : 3;
                } else {                                            // 商品，则根据库存来判断是否可以下单
                    if (good.itemCount == 0) {
                        goodsStatus = 0;
                    } else if (good.itemCount == 1) {
                        goodsStatus = 1;
                    } else {
                        goodsStatus = 3;
                    }
                }
                if (goodsStatus == 1) {
                    // Reads mShowGoodsContent.outBizType directly, so this path needs the content
                    // that the constructor set.
                    updateCart(good.storeId, good.productId, mShowGoodsContent.outBizType);
                    // Interaction report sent after the action starts; its reply is ignored.
                    doMyInteract(HlinteractApiService.TYPE_ADD_TO_CART);
                } else if (goodsStatus == 3) {
                    checkFloatViewAndGotoLink(thatContext, good.goodsDetailUrl);
                    doMyInteract(HlinteractApiService.TYPE_DETAIL);
                }
            }

            @Override
            public void onBuyNow(int pos, Api_ADROUTER_AdGood good) {
                HashMap<String, Object> customDimens = new HashMap<String, Object>();
                customDimens.put("spuid", good.spuId);
                customDimens.put("adid", "LV015");

                //  立即购买
                if (mEventListener != null) {
                    String modelId = "live_broadcast.studio.qiang_product-buy." + (pos + 1);
                    mEventListener.makeEvent("pajk_live5th_click_buynow", "点击-立即购买", customDimens, modelId);
                }
                // Same stock table as onJoinCart, except that itemCount 1 opens the order link
                // instead of adding to the cart.
                int goodsStatus = 0; // 0：不处理 2：直接下单 3：进入详情页
                if (good.subType == 10) {    // 卡券不支持加入购物车，直接跳到详情页
                    goodsStatus = (good.itemCount <= 0) ? 0 : 3;
                } else {                                            // 商品，则根据库存来判断是否可以下单
                    if (good.itemCount == 0) {
                        goodsStatus = 0;
                    } else if (good.itemCount == 1) {
                        goodsStatus = 2;
                    } else {
                        goodsStatus = 3;
                    }
                }
                if (goodsStatus == 2) {
                    checkFloatViewAndGotoLink(thatContext, good.orderUrl);
                    doMyInteract(HlinteractApiService.TYPE_ORDER);
                } else if (goodsStatus == 3) {
                    checkFloatViewAndGotoLink(thatContext, good.goodsDetailUrl);
                    doMyInteract(HlinteractApiService.TYPE_DETAIL);
                }
            }

            // Exchange always opens the detail page whatever the stock. It sends two click events,
            // the first without a model id.
            @Override
            public void onExchangeNow(int pos, Api_ADROUTER_AdGood good) {

                HashMap<String, Object> customDimens = new HashMap<String, Object>();
                customDimens.put("spuid", good.spuId);
                customDimens.put("adid", "LV019");

                // 立即兑换按钮点击
                if (mEventListener != null) {
                    mEventListener.makeEvent("pajk_live5th_click_exchangenow", "点击-立即兑换", customDimens);
                    String modelId = "live_broadcast.studio.qiang_product-exchange." + (pos + 1);
                    mEventListener.makeEvent("pajk_live5th_click_exchange", "点击-立即兑换", customDimens, modelId);
                }
                // Opening the link and reporting the interaction do not depend on an event
                // listener being set.
                checkFloatViewAndGotoLink(thatContext, good.goodsDetailUrl);
                doMyInteract(HlinteractApiService.TYPE_DETAIL);
            }

            @Override
            public void onItemClick(int pos, Api_ADROUTER_AdGood good) {

                HashMap<String, Object> customDimens = new HashMap<String, Object>();
                customDimens.put("spuid", good.spuId);
                customDimens.put("adid", "LV013");

                //  1、从列表页跳转到商品详情页
                if (mEventListener != null) {
                    String modelId = "live_broadcast.studio.qiang_product." + (pos + 1);
                    mEventListener.makeEvent("pajk_live5th_click_superlist", "点击-商品列表", customDimens, modelId);
                }
                checkFloatViewAndGotoLink(thatContext, good.goodsDetailUrl);
                doMyInteract(HlinteractApiService.TYPE_DETAIL);
            }

            // The adapter supplies the dimension map and model id ready-made; this handler only
            // applies the once-per-position rule and forwards them.
            @Override
            public void onExposure(int pos, Api_ADROUTER_AdGood adGood, String productId, String spuId, HashMap<String, Object> customeMap, String modelId) {
                // 每个位置只曝光一次
                if (!isListEvent.get(pos)) {
                    isListEvent.append(pos, true);
                    if (mEventListener != null) {
                        mEventListener.makeEventExposure("pajk_live5th_click_superlist_exposure", "曝光-商品列表", customeMap, modelId);
                    }
                }
            }
        });
        // Pull-to-refresh header, then adapter, then the coupon header; addCouponsHeader needs
        // mRecyclerView already set up.
        mRecyclerView.setRefreshViewCreator(new PillRefreshHeaderCreator());
        mRecyclerView.setAdapter(mAdapter);
        addCouponsHeader();
        mRecyclerView.setFocusableInTouchMode(true);
        mRecyclerView.setLayoutManager(new PTLLinearLayoutManager(LinearLayoutManager.VERTICAL));
        //  取消动画效果
        mRecyclerView.setAnimation(null);

        // Load-more increments the cached reply's pageNo and requests that page: pageNo 2 becomes
        // 3 and page 3 is requested, so each trigger before a reply moves one page further. With
        // hasNext false it only ends the footer animation.
        mRecyclerView.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onStartLoading(int page) {
                page = pageNum;
                //  load more
                mRecyclerView.smoothScrollToPosition(mAdapter.getCount());
                if (goodsResponse.hasNext) {
                    loadShoppingData(++goodsResponse.pageNo);
                } else {
                    stopRefreshingAnimation();
                }
            }
        });
        // Refresh drops the request object so loadShoppingData rebuilds it at page 1.
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onStartRefreshing() {
                mRecyclerView.smoothScrollToPosition(0);
                goodsRequestInfo = null;
                loadShoppingData(0);
            }
        });
    }

    /**
     * After 500 ms, marks the list as having no more pages when hasNext is false and re-enables
     * loading when it is true.
     */
    public void onHasNext(final boolean hasNext) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.setNoMore(!hasNext);
            }
        }, 500);
    }

    private void stopRefreshingAnimation() {
        // Captured now, before the delay: the page of the pending request, or pageNum when no
        // request object exists. For example, a load-more for page 3 gives 3 and ends the footer,
        // not the header.
        final int lastPage = goodsRequestInfo != null ? goodsRequestInfo.pageNo : pageNum;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A lastPage of 1 means the last request was for the first page, so this ends a
                // pull-to-refresh. Any other value ends a load-more.
                if (lastPage == 1) {
                    mRecyclerView.completeRefresh();
                } else {
                    mRecyclerView.completeLoad(0);
                }
            }
        }, 500);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both the close button and the backdrop close the panel, after a close click event.
        if (id == R.id.shopping_close || id == R.id.shopping_root_layout) {
            if (mEventListener != null) {
                HashMap<String, Object> customDimens = new HashMap<String, Object>();
                mEventListener.makeEvent("pajk_play_click_return", "点击-关闭按钮", customDimens, "live_broadcast.studio.qiang_close.0");
            }
            dismiss();
        } else if (id == R.id.shopping_cart || id == R.id.shopping_cart_point) {
            //  购物车界面
            if (mEventListener != null) {
                HashMap<String, Object> customDimens = new HashMap<String, Object>();
                customDimens.put("adid", "LV011");
                mEventListener.makeEvent("pajk_live5th_click_procart", "点击-购物车", customDimens, "live_broadcast.studio.qiang_cart.0");
            }
            // The cart link is only known after a successful list reply; the interaction is
            // reported even when no link is opened.
            if (goodsResponse != null) {
                checkFloatViewAndGotoLink(thatContext, goodsResponse.shoppingCartUrl);
            }
            doMyInteract(HlinteractApiService.TYPE_CART);
        } else if (id == R.id.tv_net_error) {
            goodsRequestInfo = null;
            loadShoppingData(0);
        }
    }

    /**
     * Reports the interaction type for the current bizId without waiting for it; both callbacks
     * ignore the result, and nothing is sent without content.
     */
    public void doMyInteract(int type) {
        if (null != mShowGoodsContent) {
            HlinteractApiService.doMyInteract(
                    thatContext,
                    mShowGoodsContent.bizId,
                    HlinteractApiService.INFO_TYPE_LIVE,
                    HlinteractApiService.ACTION_ON,
                    type,
                    new NetworkService.OnResponseListener<Api_HLINTERACT_DoInteractResult>() {
                        @Override
                        public void onComplete(boolean isSuccess, Api_HLINTERACT_DoInteractResult result, int errCode, String errMsg) {
                        }

                        @Override
                        public void onInernError(int statusCode, String message) {
                        }
                    });
        }
    }

    /**
     * When bizType is 1 or outBizType equals "zbgw" ignoring case, the floating-window permission
     * check runs first, and a result of -2 stops navigation. In all other cases the link opens
     * directly.
     */
    private void checkFloatViewAndGotoLink(Context context, String url) {
        if (null != mShowGoodsContent) {
            if ((1 == mShowGoodsContent.bizType || "zbgw".equalsIgnoreCase(mShowGoodsContent.outBizType)) &&
                    FloatViewUtil.checkPermissionAndShowDialog(context) == -2) {
                return;
            }
        }
        ExecuteSchemeUtilBridge.gotoLink(context, url);
    }

    /**
     * Negative counts are ignored and the badge keeps its last value. Counts above 99 are stored
     * but shown as "..." (150 shows "...", 7 shows "7").
     */
    private void setShoppingCartData(long goodsNum) {

        if (goodsNum < 0) {
            return;
        }
        goodsCountInCart = goodsNum;
        if (goodsCountInCart > 99) {
            mCartPoint.setText("...");
            return;
        }
        mCartPoint.setText(String.valueOf(goodsCountInCart));
    }

    /**
     * 更新购物车数量
     */
    private void updateShoppingCartData() {
        // The cart-count call needs an outBizType; without one the badge is left unchanged.
        if (mShowGoodsContent == null || TextUtils.isEmpty(mShowGoodsContent.outBizType)) {
            return;
        }
        PiggyApiService.getBizCartNum(
                getContext(),
                mShowGoodsContent.outBizType,
                new NetworkService.OnResponseListener<Api_PIGGY_CartNumDTO>() {

                    @Override
                    public void onComplete(boolean ok, Api_PIGGY_CartNumDTO result, int errorCode, String message) {

                        // Only errorCode 0 updates the badge; failures and internal errors leave
                        // it as it was.
                        if (errorCode == 0) {
                            setShoppingCartData(result.bizCartNum);
                        }
                    }

                    @Override
                    public void onInernError(int statusCode, String message) {

                    }
                }
        );
    }

    /**
     * Needs content with bizId of 0 or more, otherwise it only logs. requestPage 0 keeps the
     * current pageNo (1 for a new request), and any other value replaces it. The biz fields are
     * copied again on every call.
     */
    private void loadShoppingData(int requestPage) {
        if (mShowGoodsContent != null && mShowGoodsContent.bizId >= 0) {
            if (goodsRequestInfo == null) {
                goodsRequestInfo = new Api_ADROUTER_AdGoodsListRequest();
                goodsRequestInfo.pageNo = 1;
                goodsRequestInfo.pageSize = 10;
            }
            goodsRequestInfo.bizType = mShowGoodsContent.bizType;
            goodsRequestInfo.bizId = mShowGoodsContent.bizId;
            goodsRequestInfo.outBizType = mShowGoodsContent.outBizType;
            if (requestPage != 0) {
                goodsRequestInfo.pageNo = requestPage;
            }
            // false marks this as a full list request, so the reply reaches getGoodsList.
            getAdGoodsList(goodsRequestInfo, false);
        } else {
            PajkLogger.debug(TAG, "ShowGoodsContent error" + mShowGoodsContent);
        }
    }


    /**
     * 处理直播购物车产品列表
     *
     * @param goodsResponse
     */
    protected void getGoodsList(Api_ADROUTER_AdGoodsResponse goodsResponse) {
        // A non-null reply means success; null comes from getAdGoodsList on an error code or
        // transport failure.
        if (null != goodsResponse) {    //  成功的情况
            this.goodsResponse = goodsResponse;
            // Page 1 replaces the list and later pages append to it. A later page with no goods
            // keeps the current items, but hasNext and pageNum are still updated.
            if (goodsResponse.pageNo == 1) {
                mGoodsVoList.clear();
                mAdapter.notifyDataSetChanged();
            }
            if (goodsResponse.adGoods != null && goodsResponse.adGoods.size() > 0){
                mGoodsVoList.addAll(goodsResponse.adGoods);
                mAdapter.notifyDataSetChanged();
                if (goodsResponse.pageNo == 1) {
                    mRecyclerView.smoothScrollToPosition(0);
                }
            }
            // Success hides the loading animation and the error text and shows the list, even when
            // the page came back empty.
            hideLoading();
            mErrorText.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            onHasNext(goodsResponse.hasNext);
            // Recorded last, so stopRefreshingAnimation can fall back to this page number.
            pageNum = goodsResponse.pageNo;
        } else {                        //  失败的情况
            // Failure shows the retry text and hides the list, but keeps the goods already loaded
            // for the next success.
            mErrorText.setVisibility(View.VISIBLE);
            hideLoading();
            mRecyclerView.setVisibility(View.GONE);
        }
        //  延时结束刷新动画
        stopRefreshingAnimation();
    }

    /**
     * The loading image's background must be an AnimationDrawable, or the cast throws.
     */
    private void showLoading() {
        mLoadingLayout.setVisibility(VISIBLE);
        ((AnimationDrawable)mLoadingImage.getBackground()).start();
    }

    private void hideLoading() {
        mLoadingLayout.setVisibility(GONE);
        ((AnimationDrawable)mLoadingImage.getBackground()).stop();
    }

    /**
     * 添加到购物车
     * @param storeId
     * @param productId
     * @param outBizType
     */
    private void updateCart(long storeId, long productId, String outBizType) {
        // Success needs errorCode 0, a non-null result and a true value. It then fetches the cart
        // count again, since the add reply carries no count.
        PiggyApiService.addToCart(getContext(), productId, storeId, outBizType, outBizType,
                new NetworkService.OnResponseListener<Api_BoolResp>() {
                    @Override
                    public void onComplete(boolean isSuccess, Api_BoolResp result, int errorCode, String message) {
                        if (errorCode == 0 && result != null && result.value) {
                            updateShoppingCartData();
                            LSToast.makeShortText(thatContext, thatContext.getString(R.string.ls_video_shopping_add_cart_ok)).show();
                        } else {
                            onAddToCartError(errorCode);
                        }
                    }

                    @Override
                    public void onInernError(int statusCode, String message) {
                        // The transport status code goes through the same mapping; a status that
                        // matches no case gets the generic add-to-cart message.
                        onAddToCartError(statusCode);
                    }
                }
        );
    }

    private void onAddToCartError(int errCode) {
        // Codes 50321001 and 50321002 share the retry-later text, and 50321003 and 50321004 share
        // the cart-limit text.
        switch (errCode) {
            case ILLEGAL_ARGUMENT_50321002:
            case SYSTEM_ERROR_50321001:
                LSToast.makeShortText(thatContext, thatContext.getString(R.string.ls_video_shopping_network_error_wait)).show();
                break;
            case CART_ITEM_LIMIT_ERROR_50321003:
            case CART_SELLER_LIMIT_ERROR_50321004:
                LSToast.makeShortText(thatContext, thatContext.getString(R.string.ls_video_shopping_max_cart_num_error)).show();
                break;
            case SELLERTYPE_NOT_SUPPORT_ERROR_50321006:
            case ITEMTYPE_NOT_SUPPORT_ERROR_50321007:
                LSToast.makeShortText(thatContext, thatContext.getString(R.string.ls_video_shopping_not_support_add_cart_error)).show();
                break;
            case STORE_ITEM_NOT_MATCH_ERROR_50321008:
                LSToast.makeShortText(thatContext, thatContext.getString(R.string.ls_video_shopping_goods_not_in_shop_error)).show();
                break;
            default:
                LSToast.makeShortText(thatContext, thatContext.getString(R.string.ls_video_shopping_add_cart_error)).show();
                break;
        }
    }

    /**
     * Showing means attached to a parent and VISIBLE. dismiss() only sets GONE, so a dismissed
     * panel counts as not showing and show() can attach it again.
     */
    private boolean isShowing() {
        ViewParent parent = rootView.getParent();
        if (parent == null) {
            return false;
        }
        return rootView.getVisibility() == VISIBLE;
    }

    public void show(ViewGroup parent) {
        // A second show() while visible does nothing, so no duplicate request is sent.
        if (isShowing() || parent == null) {
            return;
        }
        showLoading();
        mRecyclerView.setVisibility(View.GONE);
        mErrorText.setVisibility(View.GONE);
        // A view can have only one parent; adding it while still attached elsewhere would throw
        // IllegalStateException.
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        parent.addView(rootView);
        rootView.setVisibility(VISIBLE);
        // Each show reloads from page 1 and then notifies the listener.
        loadData();
        if (mLSShoppingListener != null) {
            mLSShoppingListener.onShow();
        }
    }

    /**
     * Dropping the request object resets paging to page 1 before loading.
     */
    private void loadData() {
        goodsRequestInfo = null;
        loadShoppingData(0);
    }

    /**
     * Notifies the listener first, then hides the view, which stays attached to its parent.
     */
    public void dismiss() {
        if (mLSShoppingListener != null) {
            mLSShoppingListener.onDismiss();
        }
        if (rootView != null) {
            rootView.setVisibility(GONE);
        }
    }

    /**
     * 更新shopping购物车数量
     */
    public void refreshGoodsCountInCart() {
        // Runs only while the panel is showing. It reuses cartRequestInfo at page 1 with page size
        // 10, and only shoppingCartCount is read from the reply.
        if (mShowGoodsContent == null) {
            return;
        }
        if (isShowing()) {
            if (cartRequestInfo == null) {
                cartRequestInfo = new Api_ADROUTER_AdGoodsListRequest();
            }
            cartRequestInfo.pageNo = 1;
            cartRequestInfo.pageSize = 10;
            cartRequestInfo.bizId = mShowGoodsContent.bizId;
            cartRequestInfo.bizType = mShowGoodsContent.bizType;
            cartRequestInfo.outBizType = mShowGoodsContent.outBizType;
            getAdGoodsList(cartRequestInfo, true);

        }
    }

    /**
     * Replaces the event listener used for later events; the cart exposure sent by initView has
     * already gone to the listener given to the constructor.
     */
    public void setEventListener(EventHelperListener eventListener) {
        mEventListener = eventListener;
    }

    /**
     * 设置商品的总数
     * @param total
     */
    private void setGoodsTotalNum(int total) {
        // A total of 0 or less shows the empty-state text instead of the formatted count.
        if (total > 0) {
            mAllProducts.setText(thatContext.getString(R.string.ls_video_shopping_total_goods, total));
        } else {
            mAllProducts.setText(thatContext.getString(R.string.ls_video_shopping_total_goods_empty));
        }
    }

    /**
     * Routes one list reply. Cart-only calls update only the badge. Full calls refresh coupons,
     * total and badge on page 1, then pass every page to getGoodsList.
     */
    private void getAdGoodsList(Api_ADROUTER_AdGoodsListRequest request, final boolean onlyForShoppingCartCount) {
        AdRouterApiSerevice.getAdGoodsList(getContext(), request, new NetworkService.OnResponseListener<Api_ADROUTER_AdGoodsResponse>() {
            @Override
            public void onComplete(boolean isSuccess, Api_ADROUTER_AdGoodsResponse result, int errorCode, String message) {
                if (errorCode == 0) {
                    if (onlyForShoppingCartCount) {
                        if (result != null) {
                            setShoppingCartData(result.shoppingCartCount);
                        }
                    } else {
                        // Header data (coupons, total, cart count) comes only with page 1, so
                        // later pages leave it as it is.
                        if (result.pageNo == 1) {
                            initCouponsView(result.coupons);
                            setGoodsTotalNum(result.total);
                            setShoppingCartData(result.shoppingCartCount);
                        }
                        getGoodsList(result);
                    }
                } else {
                    if (!onlyForShoppingCartCount) {
                        getGoodsList(null);
                    }
                }
            }

            @Override
            public void onInernError(int statusCode, String message) {
                if (!onlyForShoppingCartCount) {
                    getGoodsList(null);
                }
                // This network toast is shown for cart-only requests as well.
                LSToast.makeShortText(thatContext, thatContext.getString(R.string.ls_video_shopping_network_error)).show();
            }
        });
    }


    /**
     * 显示优惠券
     * @param coupons
     */
    private void initCouponsView(List<Api_ADROUTER_Coupon> coupons) {
        // A null coupon list, or no header, leaves the coupons shown before in place.
        if (coupons == null || mListViewHeader == null) {
            return;
        }
        mCoupons.clear();
        mCoupons.addAll(coupons);
        showCouponsBySize(mCoupons.size());
    }

    /**
     * Exactly one coupon fills the single-coupon layout, two or more fill a horizontal list, and
     * with zero coupons neither view is changed while the bottom line is hidden.
     */
    private void showCouponsBySize(int size1) {
        boolean needShowBottomLine = false;
        View oneCoupon = mListViewHeader.findViewById(R.id.one_coupon_layout);
        RecyclerView moreCoupons = (RecyclerView) mListViewHeader.findViewById(R.id.more_coupons_layout);
        if (size1 == 1) {
            oneCoupon.setVisibility(View.VISIBLE);
            moreCoupons.setVisibility(View.GONE);
            // 设置优惠券的面值
            ((TextView)oneCoupon.findViewById(R.id.tv_money)).setText(
                    CouponsUtils.getDiscountPrice(thatContext, mCoupons.get(0).discountPrice));
            // 设置有效日期
            ((TextView)oneCoupon.findViewById(R.id.tv_expire_time)).setText(mCoupons.get(0).expireTime);
            // 有详情信息时展示描述
            if (!TextUtils.isEmpty(mCoupons.get(0).detailInfo)) {
                ((TextView)oneCoupon.findViewById(R.id.tv_description)).setVisibility(View.VISIBLE);
                ((TextView)oneCoupon.findViewById(R.id.tv_description)).setText(mCoupons.get(0).description);
            } else {
                ((TextView)oneCoupon.findViewById(R.id.tv_description)).setVisibility(View.GONE);
            }
            // 设置优惠券使用的条件
            ((TextView)oneCoupon.findViewById(R.id.tv_conditions_of_use)).setText(
                    CouponsUtils.getThresholdPrice(thatContext, mCoupons.get(0).thresholdPrice));
            // 设置点击事件
            oneCoupon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads mCoupons when tapped, not when bound, so a later page-1 reply changes
                    // which coupon is claimed; the size check avoids get(0) on an empty list.
                    if (mCoupons.size() >= 1) {
                        mCouponsHandler.OnCouponClick(mCoupons.get(0).id, 0);
                    }
                }
            });
            // 发送一次曝光埋点
            mCouponsHandler.OnCouponExposure(mCoupons.get(0).id, 0);
            // Any shown coupon turns on the divider below the header.
            needShowBottomLine = true;
        } else if (size1 >= 2) {
            oneCoupon.setVisibility(View.GONE);
            moreCoupons.setVisibility(View.VISIBLE);
            // 取消动画效果
            moreCoupons.setAnimation(null);
            // 设置布局
            LinearLayoutManager manager = new LinearLayoutManager(getContext());
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            moreCoupons.setLayoutManager(manager);
            // A new adapter is built on each page-1 reply that has two or more coupons, all
            // sharing mCoupons and the one handler.
            moreCoupons.setAdapter(new CouponsAdapter(getContext(), mCoupons, mCouponsHandler));
            needShowBottomLine = true;
        }
        // 底部线条的显示与否，有优惠券显示，没有则不显示
        mListViewHeader.findViewById(R.id.bottom_line).setVisibility(needShowBottomLine ? View.VISIBLE : View.GONE);
    }

    /**
     * 添加优惠券
     */
    void addCouponsHeader() {
        // Inflated without a parent and added as the recycler's header; showCouponsBySize later
        // looks up its child views.
        mListViewHeader = LayoutInflater.from(thatContext).inflate(R.layout.ls_video_coupons_header, null);
        if (mListViewHeader != null) {
            mRecyclerView.addHeaderView(mListViewHeader);
        }
    }
}
