/*
 * Shows a bottom share panel built from the ShareContent in the launching Intent, and sends a
 * tapped item to the matching channel controller. onCreate fills empty items from the shared
 * content, binds the views, starts downloading images that are not cached locally, then sets up
 * the SDK controllers and reports a page-load event. A tap that arrives while images are
 * downloading is parked in pendingShare/pendingItem and replayed from the download callback.
 * Results come back through the Weibo callback, a listener or a broadcast on
 * ShareUtils.ACTION_SHARE_RESULT; success and cancel close the activity, failure keeps it open.
 * With action 2 the panel stays hidden and shareContent.content is shared on its own after a short
 * delay.
 */
package com.ixrovo.sharemodule.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrovo.healthmodulebridge.ServiceManager;
import com.ixrovo.sharemodule.R;
import com.ixrovo.sharemodule.common.NoLeakHandler;
import com.ixrovo.sharemodule.entity.BannerImage;
import com.ixrovo.sharemodule.entity.BaseShareItem;
import com.ixrovo.sharemodule.entity.SHARE_MEDIA;
import com.ixrovo.sharemodule.entity.ShareContent;
import com.ixrovo.sharemodule.entity.ShareItem;
import com.ixrovo.sharemodule.entity.ShareResultResp;
import com.ixrovo.sharemodule.entity.ShareTitle;
import com.ixrovo.sharemodule.entity.SnsActionCode;
import com.ixrovo.sharemodule.entity.SnsErrorCode;
import com.ixrovo.sharemodule.sns.OnSnsResponseListener;
import com.ixrovo.sharemodule.sns.SNSController;
import com.ixrovo.sharemodule.sns.ShareConfig;
import com.ixrovo.sharemodule.sns.ShareRespManager;
import com.ixrovo.sharemodule.sns.ShareUtils;
import com.ixrovo.sharemodule.sns.view.BaseBusinessShareView;
import com.ixrovo.sharemodule.sns.weibo.WeiBoController;
import com.ixrovo.sharemodule.sns.weixin.WeiXinController;
import com.ixrovo.sharemodule.ui.OnShareIconClickListener;
import com.ixrovo.sharemodule.ui.view.LoadingDialog;
import com.ixrovo.sharemodule.ui.view.ShareItemContainerView;
import com.ixrovo.sharemodule.utils.BitmapHelper;
import com.ixrovo.sharemodule.utils.DialogUtil;
import com.ixrovo.sharemodule.utils.ImageUtil;
import com.ixrovo.sharemodule.utils.PajkStatusBar;
import com.ixrovo.sharemodule.utils.ScreenSize;
import com.ixrovo.sharemodule.utils.TimeUtil;
import com.ixrovo.support.logger.PajkLogger;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements NoLeakHandler.HandlerCallback so that handler messages arrive at onMessage, and
 * IWeiboHandler.Response so that Weibo SDK results arrive at onResponse.
 */
public class ShareCustomizeViewActivity2 extends Activity implements NoLeakHandler.HandlerCallback, IWeiboHandler.Response {

    private String logTag = "share_module";
    /**
     * Created in onCreate before initViews, because initViews may already post the delayed
     * auto-share message; it also posts the toasts that onMessage shows.
     */
    private NoLeakHandler handler;

    /**
     * Null when the "share_content" extra is absent, and several setup steps check for null and
     * then do nothing.
     */
    private ShareContent shareContent = null;

    //分享icon列表
    private RelativeLayout rootLayout;
    private LinearLayout shareViewLayout;
    private LinearLayout titleLayout;
    private TextView titleView;
    private ShareItemContainerView itemContainer;
    private Button cancelButton;
    private RelativeLayout topCustomizeLayout;
    private RelativeLayout bottomCustomizeLayout;

    private int screenWidth;
    /**
     * Banner height as a fraction of screen width: on a 1080-pixel-wide screen a banner is 1080 *
     * 0.240 = 259.2, truncated to 259 pixels.
     */
    private float bannerHeightRatio = 0.240f;

    private SNSController snsController;
    private LoadingDialog loadingDialog;
    private WeiBoController weiBoController;
    private BroadcastReceiver shareResultReceiver;//分享结果广播

    /**
     * Set only in inflateCustomizeViews when ext data and a view factory exist; every later use
     * checks for null.
     */
    private BaseBusinessShareView shareView;

    //图片预加载期间点击的分享先记下，加载结束后再执行
    private boolean isLoadingImages = false;
    /**
     * pendingShare is true only while a tap waits for preloading; pendingItem holds the most
     * recent tapped item, which the download callback replays.
     */
    private boolean pendingShare = false;
    private ShareItem pendingItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read first because every later setup step in onCreate branches on this object.
        shareContent = (ShareContent) getIntent().getSerializableExtra("share_content");
        setContentView(R.layout.sns_share_customize_dialog2);
        handler = new NoLeakHandler(this);
        // Runs before initViews and preloadImages, because both read item fields such as imageUrl
        // that this merge may fill in.
        mergeContentIntoItems();
        initViews();
        // Runs in the same call as initViews, so isLoadingImages is already set before the 500 ms
        // auto-share message for action 2 can arrive, and that share then waits for the download.
        preloadImages();
        initSdks();
        reportPageLoad();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initWeiboHandler();
        reportPageLoad();
    }

    private void initViews() {
        screenWidth = ScreenSize.getScreenWidth(this);
        rootLayout = (RelativeLayout)findViewById(R.id.share_root_layout_id);
        shareViewLayout = (LinearLayout)findViewById(R.id.share_view_layout_id);
        titleLayout = (LinearLayout)findViewById(R.id.ll_share_title);
        titleView = (TextView)findViewById(R.id.tv_main_title);
        itemContainer = (ShareItemContainerView)findViewById(R.id.share_container_id);
        cancelButton = (Button)findViewById(R.id.share_dlg_btn_cancel);
        topCustomizeLayout = (RelativeLayout)findViewById(R.id.share_top_customize_layout_id);
        bottomCustomizeLayout = (RelativeLayout)findViewById(R.id.share_bottom_customize_layout_id);

        // Items are copied into a List<BaseShareItem> because a List<ShareItem> cannot be passed
        // where the container expects the base type.
        if (shareContent != null && shareContent.itemList != null) {
            List<BaseShareItem> items = new ArrayList<BaseShareItem>();
            items.addAll(shareContent.itemList);
            itemContainer.setData(items);
        }

        itemContainer.setOnClickListener(new OnShareIconClickListener<BaseShareItem>() {
            @Override
            public void onShareIconClick(BaseShareItem data) {
                // Ignores taps that TimeUtil treats as too close together, so one gesture cannot
                // start two shares.
                if (TimeUtil.isRapidClick())
                    return;
                // The cast holds because the container's data came only from itemList, whose
                // elements are ShareItem.
                ShareCustomizeViewActivity2.this.onClick((ShareItem) data);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel reports CLICK_CANCEL with share type -1, clears the ShareConfig data and
                // finishes the activity.
                dispatchSnsAction(SnsActionCode.CLICK_CANCEL, -1, null, true, true);
            }
        });

        if (shareContent != null) {
            // Action 2 hides the panel, shows a loading dialog and shares content automatically
            // after 500 ms; action 1 shows the panel with its customisations; any other value
            // leaves the layout as inflated.
            if (shareContent.action == 2) {
                shareViewLayout.setVisibility(View.GONE);
                showLoading("");
                if (shareContent.content != null) {
                    // onMessage only acts on this payload if it is a ShareItem.
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_SHOW_DEFAULT_DIALOG, shareContent.content), 500);
                }
            } else if (shareContent.action == 1) {
                shareViewLayout.setVisibility(View.VISIBLE);
                setupCustomizeView();
            }
        }
    }

    /**
     * Only for action 1 with a non-empty list and non-null content: an item whose title, content,
     * imageUrl and pageUrl are all empty takes all four from content. An item with any one of them
     * set keeps its own values, so an item with only a title keeps an empty imageUrl.
     */
    private void mergeContentIntoItems() {
        if (shareContent != null &&
            shareContent.action == 1 &&
            shareContent.itemList != null &&
            shareContent.itemList.size() > 0) {
            List<ShareItem> items = shareContent.itemList;
            if (shareContent.content == null)
                return;
            // Items are changed in place, so the icon list and preloading see the filled-in
            // values.
            for (ShareItem item : items) {
                if (TextUtils.isEmpty(item.content) &&
                    TextUtils.isEmpty(item.imageUrl) &&
                    TextUtils.isEmpty(item.pageUrl) &&
                    TextUtils.isEmpty(item.title)) {
                    item.title = shareContent.content.title;
                    item.content = shareContent.content.content;
                    item.imageUrl = shareContent.content.imageUrl;
                    item.pageUrl = shareContent.content.pageUrl;
                }
            }
        }
    }

    private void initSdks() {
        // The controller is fetched and initialised here, before any tap can call sendText on it.
        snsController = SNSController.getInstance(this);
        snsController.initAll();
        initWeiboHandler();
        // Registered here and unregistered in onDestroy, so the receiver lives for the whole
        // activity.
        registerResultReceiver();
    }

    /**
     * 注册微博处理句柄
     */
    private void initWeiboHandler() {
        // Created lazily and reused when onNewIntent calls this again.
        if (weiBoController == null)
            weiBoController = WeiBoController.getInstance(this);
        // Exceptions from Weibo setup are printed and ignored, so a failure there does not stop
        // the panel from showing.
        try {
            weiBoController.init(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置定制化视图
     */
    private void setupCustomizeView() {
        //添加定制化view
        inflateCustomizeViews();
        // Runs after inflation because showBannerImage clears its layout first, so a style banner
        // replaces any customised view in the same top or bottom area.
        applyStyle();
    }

    private void inflateCustomizeViews() {
        // A customised view is built only when ext data is present and a factory is configured;
        // otherwise shareView stays null.
        if (shareContent != null && shareContent.ext != null && shareContent.ext.data != null && ShareConfig.getInstance().getShareViewFactory() != null) {
            shareView = ShareConfig.getInstance().getShareViewFactory().createCustomizeShareView(this, shareContent.ext);
        }
        if (shareView != null) {
            shareView.setBackground(rootLayout);
            shareView.setTitle(titleView);
            View topCustomizeView = shareView.getShareTopCustomizeView();
            if (topCustomizeView != null) {
                // A view can have only one parent, so it is detached first; addView would throw
                // IllegalStateException otherwise.
                if (topCustomizeView.getParent() != null)
                    ((ViewGroup)topCustomizeView.getParent()).removeView(topCustomizeView);
                topCustomizeLayout.addView(topCustomizeView);
            }
            View bottomCustomizeView = shareView.getShareBottomCustomizeView();
            if (bottomCustomizeView != null) {
                if (bottomCustomizeView.getParent() != null)
                    ((ViewGroup)bottomCustomizeView.getParent()).removeView(bottomCustomizeView);
                bottomCustomizeLayout.addView(bottomCustomizeView);
            }
            // Both areas are made visible even when only one customised view exists.
            topCustomizeLayout.setVisibility(View.VISIBLE);
            bottomCustomizeLayout.setVisibility(View.VISIBLE);
        }
    }

    private void applyStyle() {
        // Called only from the action 1 path, where shareContent is known to be non-null.
        if (shareContent.style == null) {
            return;
        }
        if (shareContent.style.title != null) {
            applyTitleStyle();
        }
        // hideCancel 0 shows the cancel button; any other value hides it.
        cancelButton.setVisibility(shareContent.style.hideCancel == 0 ? View.VISIBLE : View.GONE);
        boolean showTopbanner = showBannerImage(shareContent.style.topImage, topCustomizeLayout);
        boolean showBottombanner = showBannerImage(shareContent.style.bottomImage, bottomCustomizeLayout);
        //如果有定制图，调整title spacing
        if (showBottombanner && titleLayout.getVisibility() == View.VISIBLE) {
            LinearLayout.LayoutParams lp =  (LinearLayout.LayoutParams)titleLayout.getLayoutParams();
            lp.setMargins(
                    getResources().getDimensionPixelSize(R.dimen.share_title_left_right_margins),
                    getResources().getDimensionPixelSize(showTopbanner? R.dimen.share_title_top_bottom_margins_with_two_banners : R.dimen.share_title_top_margins_without_banner_2),
                    getResources().getDimensionPixelSize(R.dimen.share_title_left_right_margins),
                    getResources().getDimensionPixelSize(R.dimen.share_title_top_bottom_margins_with_two_banners));
            titleLayout.setLayoutParams(lp);
        }
    }

    private void applyTitleStyle() {
        if (shareContent.style == null || shareContent.style.title == null) {
            return;
        }
        ShareTitle title = shareContent.style.title;
        // hide 0 shows the title row; any other value hides it.
        titleLayout.setVisibility(title.hide == 0 ? View.VISIBLE : View.GONE);
        // With no text given, the layout's current text is stored back into title.text so the
        // highlight range below is measured against what is displayed.
        if (title.text == null) {
            title.text = titleView.getText().toString();
        }else {
            titleView.setText(title.text);
        }
        // A colour is used only if it starts with '#'; Color.parseColor can still reject it, and
        // that case is logged.
        boolean hasColor = !TextUtils.isEmpty(title.color) && title.color.startsWith("#");
        boolean hasHColor = !TextUtils.isEmpty(title.hColor) && title.hColor.startsWith("#");
        // With neither colour usable, the title keeps the layout's colour and gets no highlight.
        if (!hasColor && !hasHColor)
            return;
        if (hasColor) {
            try {
                titleView.setTextColor(Color.parseColor(title.color));
            } catch (Exception e) {
                PajkLogger.log(logTag, "invaild title color:" + title.color);
            }
        }
        // The range is clamped to the text: for "Share now" (length 9), hStart 6 and hLength 10
        // give start 6 and end 9, so "now" is coloured; hStart -2 and hLength 3 give start 0 and
        // end 3.
        if (title.hLength > 0 && title.hStart < title.text.length() && hasHColor) {
            SpannableStringBuilder stylelabel = new SpannableStringBuilder(title.text);
            int start = title.hStart >= 0 ? title.hStart : 0;
            int end = title.hLength <= (title.text.length() - start) ? (start + title.hLength) : title.text.length();
            try {
                // If hColor fails to parse, no span is set, but the builder is still assigned
                // below as plain text.
                stylelabel.setSpan(new ForegroundColorSpan(Color.parseColor(title.hColor)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                PajkLogger.log(logTag, "invaild title hcolor:" + title.hColor);
            }
            titleView.setText(stylelabel);
        }
    }

    /**
     * Returns true whenever the banner has an image URL or a scheme URL, and replaces the layout's
     * content with an image view of height screenWidth * bannerHeightRatio, first showing a
     * loading placeholder.
     */
    private boolean showBannerImage(final BannerImage banner, RelativeLayout bannerLayout) {
        if (banner == null || bannerLayout == null || (TextUtils.isEmpty(banner.imageUrl) && TextUtils.isEmpty(banner.schemeUrl))) {
            return false;
        }
        bannerLayout.removeAllViews();
        float height = screenWidth * bannerHeightRatio;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)height);
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageResource(R.drawable.banner_loading);
        bannerLayout.addView(imageView, lp);
        bannerLayout.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(banner.imageUrl)) {
            // The size hint is "widthxheight", for example "1080x259" on a 1080-pixel-wide screen.
            ServiceManager.get().getImageService().displayImage(this, imageView, banner.imageUrl, screenWidth + "x" + String.valueOf((int)height), R.drawable.banner_loading);
        }
        // Only banners with a scheme are clickable; a tap logs an analytics event with the page id
        // (empty when source is empty), opens the scheme, then reports CLICK_BANNER, clears data
        // and finishes.
        if (!TextUtils.isEmpty(banner.schemeUrl)) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, Object> keyMap = new HashMap<>();
                    keyMap.put("pageid", TextUtils.isEmpty(shareContent.source) ? "" : shareContent.source);
                    ServiceManager.get().getAnalysisService().onEventMap(getApplicationContext(), "pajk_app_share_module_banner_click", "banner\u70b9\u51fb", keyMap);
                    ServiceManager.get().getSchemeService().operateScheme(ShareCustomizeViewActivity2.this, banner.schemeUrl);
                    dispatchSnsAction(SnsActionCode.CLICK_BANNER, -1, null, true, true);
                }
            });
        }
        return true;
    }

    /**
     * Reuses an existing dialog; does nothing once the activity is finishing, and errors from
     * showing are printed and ignored.
     */
    public void showLoading(String message) {
        try {
            if (isFinishing()) {
                return;
            }
            if (loadingDialog != null) {
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }else {
                loadingDialog = DialogUtil.createLoadingDialog(this, message, true);
                loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the reference after dismissing, so the next showLoading creates a new dialog; does
     * nothing once the activity is finishing.
     */
    public void hideLoading() {
        try {
            if (isFinishing()) {
                return;
            }
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                loadingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessage(Message msg) {
        // MSG_SHOW_TOAST carries a String to show; MSG_SHOW_DEFAULT_DIALOG carries the item to
        // share automatically.
        switch (msg.what) {
            case MSG_SHOW_TOAST:
                Toast.makeText(this, (String)msg.obj, Toast.LENGTH_SHORT).show();
                break;
            case MSG_SHOW_DEFAULT_DIALOG:
                if (msg.obj != null && msg.obj instanceof ShareItem) {
                    onClick((ShareItem) msg.obj);
                }
                break;
        }
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        // errCode 0, 1 and 2 map to SUCCESS, CANCEL and FAILED; each result is broadcast and shown
        // as a toast, success and cancel finish the activity, and failure keeps it open. Other
        // codes are only logged.
        PajkLogger.log(logTag, "ShareCustomizeViewActivity-onResponse:" + baseResponse.errCode + ";" + baseResponse.errMsg);
        switch (baseResponse.errCode) {
            case 0:
                broadcastShareResult(SnsErrorCode.SUCCESS.ordinal(), null);
                // The toast is posted through the handler rather than shown directly.
                Message.obtain(handler, MSG_SHOW_TOAST, getString(R.string.toast_share_success)).sendToTarget();
                finish();
                break;
            case 1:
                broadcastShareResult(SnsErrorCode.CANCEL.ordinal(), null);
                Message.obtain(handler, MSG_SHOW_TOAST, getString(R.string.toast_share_cancel)).sendToTarget();
                finish();
                break;
            case 2:
                broadcastShareResult(SnsErrorCode.FAILED.ordinal(), baseResponse.errMsg);
                Message.obtain(handler, MSG_SHOW_TOAST, getString(R.string.toast_share_fail)).sendToTarget();
                break;
            default:
                break;
        }
    }

    /**
     * The code is the SnsErrorCode ordinal and the message may be null; this activity's own
     * receiver also gets this broadcast.
     */
    private void broadcastShareResult(int code, String message) {
        Intent intent = new Intent(ShareUtils.ACTION_SHARE_RESULT);
        intent.putExtra(ShareUtils.EXTRA_CODE, code);
        intent.putExtra(ShareUtils.EXTRA_MESSAGE, message);
        sendBroadcast(intent);
    }

    private void registerResultReceiver() {
        // The receiver is created once and reused if registration runs again.
        if (shareResultReceiver == null) {
            shareResultReceiver = new BroadcastReceiver() {
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if(ShareUtils.ACTION_SHARE_RESULT.endsWith(action)) {
                        // A missing code defaults to -1, which matches no ordinal, so it is
                        // ignored.
                        int code = intent.getIntExtra(ShareUtils.EXTRA_CODE, -1);
                        String message = intent.getStringExtra(ShareUtils.EXTRA_MESSAGE);
                        // Success and cancel close the activity; the failure branch does nothing,
                        // so the panel stays open. A second finish here is absorbed by the
                        // isFinishing guard in finish.
                        if (code == SnsErrorCode.SUCCESS.ordinal()) {
                            finish();
                        }else if (code == SnsErrorCode.FAILED.ordinal()) {

                        }else if (code == SnsErrorCode.CANCEL.ordinal()) {
                            finish();
                        }
                    }
                }
            };
        }
        registerReceiver(shareResultReceiver, new IntentFilter(ShareUtils.ACTION_SHARE_RESULT));
    }

    private void unregisterResultReceiver() {
        // Only unregisters when a receiver was created, which initSdks does on every onCreate.
        if (shareResultReceiver != null) {
            unregisterReceiver(shareResultReceiver);
        }
    }

    /**
     * 点击分享icon分享
     */
    private void onClick(ShareItem shareItem) {
        // A null item or a negative share type is ignored and shows no loading dialog.
        if (shareItem == null || shareItem.shareType < 0)
            return;
        showLoading("");
        // Stored before the loading check so the download callback can replay this tap; a later
        // tap replaces an earlier one.
        pendingItem = shareItem;
        if (isLoadingImages) {
            pendingShare = true;
            return;
        }
        pendingShare = false;

        // ShareRespManager records the current type and content before the channel is called, for
        // use when the result arrives.
        ShareRespManager.get().setCurrentShareType(shareItem.shareType);
        ShareRespManager.get().setCurrentShareContent(shareContent);
        ShareResultResp resp = null;
        // Points the item at the locally cached copy of its full image URL, which preloading tries
        // to have ready.
        if (!TextUtils.isEmpty(shareItem.imageUrl)) {
            shareItem.localImageUrl = BitmapHelper.getLocalImagePath(ImageUtil.getFullImageUrl(shareItem.imageUrl));
        }
        // Types 1 and 2 (WeiXin), 3 (Weibo), 4 (SMS) and 7 (password) are handled; any other type
        // shares nothing but is still reported below. Types 1, 2 and 4 finish at once, 3 waits for
        // its listener or onResponse, and 7 stays open unless action is 2.
        switch (shareItem.shareType) {
            case 1:   //微信好友分享
                // When WeiXin is not supported, a toast is shown instead of sharing, and the
                // activity still finishes.
                if (!WeiXinController.getInstance(this).isSupported()) {
                    Toast.makeText(this, R.string.weixin_not_installed, Toast.LENGTH_SHORT).show();
                }else {
                    snsController.sendText(shareItem, SHARE_MEDIA.WEIXIN, null);
                    notifyShareAction(shareItem.shareType);
                }
                finish();
                break;
            case 2:    //微信朋友圈分享
                try {
                    if (!WeiXinController.getInstance(this).isSupported()) {
                        Toast.makeText(this, R.string.weixin_not_installed, Toast.LENGTH_SHORT).show();
                    }else {
                        snsController.sendText(shareItem, SHARE_MEDIA.WEIXIN_CIRCLE, null);
                        notifyShareAction(shareItem.shareType);
                    }
                }catch (Exception e) {}
                finish();
                break;
            case 3:    //微博分享
                weiBoController.sendTextMessage(shareItem, new OnSnsResponseListener() {
                    @Override
                    public void response(SnsErrorCode code, String message) {
                        // The Weibo listener result is turned into a toast, and success or cancel
                        // closes the activity.
                        handleShareResult(code, message);
                    }
                });
                notifyShareAction(shareItem.shareType);
                break;
            case 4:       //短信分享
                snsController.sendText(shareItem, SHARE_MEDIA.SMS, null);
                finish();
                break;
            case 7:     //口令分享
                resp = snsController.sendShopPassword(shareItem);
                ShareRespManager.get().onResponse(getApplicationContext(), resp, true);
                break;
        }
        // Reports every tap as ClICK_SHARE_ICON, without clearing data or finishing, even after
        // finish() was already called above.
        dispatchSnsAction(SnsActionCode.ClICK_SHARE_ICON, shareItem.shareType, shareContent, false, false);
        reportShareClick(shareItem);
        // After finish() this returns early, because finish already hid the dialog.
        hideLoading();
        // With action 2 the panel was never shown, so the activity closes after any share attempt.
        if (shareContent.action == 2) {
            finish();
        }
    }

    /**
     * 显示分享结果
     */
    private void handleShareResult(SnsErrorCode resultCode, String message) {
        // SUCCESS toasts and finishes, FAILED shows the given message and stays open, and any
        // other code is treated as cancel and finishes.
        PajkLogger.log(logTag, "SnsShareActivity-responseShare:" + resultCode + ";" + message);
        if (SnsErrorCode.SUCCESS == resultCode) {
            Message.obtain(handler, MSG_SHOW_TOAST, getString(R.string.toast_share_success)).sendToTarget();
            finish();
        }else if (SnsErrorCode.FAILED == resultCode) {
            Message.obtain(handler, MSG_SHOW_TOAST, message).sendToTarget();
        }else {
            Message.obtain(handler, MSG_SHOW_TOAST, getString(R.string.toast_share_cancel)).sendToTarget();
            finish();
        }
    }

    /**
     * Message codes handled in onMessage.
     */
    private static final int MSG_SHOW_TOAST = 0x001;
    private static final int MSG_SHOW_DEFAULT_DIALOG = 0x003;


    /**
     * Lets the customised view react to a share; called only for supported WeiXin shares and for
     * Weibo.
     */
    private void notifyShareAction(int shareType) {
        if (shareView != null) {
            shareView.doActionWhenShare(shareType);
        }
    }

    @Override
    public void finish() {
        // Several result paths, such as onResponse together with the broadcast receiver, may call
        // finish; this guard makes the later calls do nothing.
        if (isFinishing())
            return;
        // Called before super.finish(), because hideLoading does nothing once isFinishing() is
        // true.
        hideLoading();
        super.finish();
        // Applies the exit animation from the share module's resources.
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in initSdks before the activity is destroyed.
        unregisterResultReceiver();
        super.onDestroy();
    }

    /**
     * Collects the full URLs of images that are not yet cached, skipping contentType 1, from the
     * items for action 1 or from content for action 2. With nothing to fetch the flag stays false
     * and taps share at once.
     */
    private void preloadImages() {
        List<String> imageList = new ArrayList<String>();
        if (shareContent != null) {
            if (shareContent.action == 1 && shareContent.itemList != null && shareContent.itemList.size() > 0) {
                for (ShareItem item : shareContent.itemList) {
                    if (item.contentType != 1) {
                        if (!TextUtils.isEmpty(item.imageUrl) && !BitmapHelper.hasLocalFile(ImageUtil.getFullImageUrl(item.imageUrl))) {
                            imageList.add(ImageUtil.getFullImageUrl(item.imageUrl));
                        }
                    }
                }
            }else if (shareContent.action == 2 && shareContent.content != null) {
                if (shareContent.content.contentType != 1) {
                    if (!TextUtils.isEmpty(shareContent.content.imageUrl) &&
                            !BitmapHelper.hasLocalFile(ImageUtil.getFullImageUrl(shareContent.content.imageUrl))) {
                        imageList.add(ImageUtil.getFullImageUrl(shareContent.content.imageUrl));
                    }
                }
            }
        }
        if (imageList.size() > 0) {
            // Set before the download starts so that taps in the meantime are queued.
            isLoadingImages = true;
            ImageUtil.downloadImages(imageList, new ImageUtil.OnResponseListener() {
                @Override
                public void onResult(boolean b, List<String> list) {
                    isLoadingImages = false;
                    // Replays the queued tap; onClick then clears pendingShare because
                    // isLoadingImages is now false.
                    if (pendingShare) {
                        ShareCustomizeViewActivity2.this.onClick(pendingItem);
                    }
                }

                @Override
                public void onError(int i, String s) {
                    // On error the queued tap is still replayed, so the share goes ahead without a
                    // cached image.
                    isLoadingImages = false;
                    if (pendingShare) {
                        ShareCustomizeViewActivity2.this.onClick(pendingItem);
                    }
                }
            });
        }else {
            isLoadingImages = false;
        }
    }

    /**
     * Tells the configured default listener about the action, then optionally clears ShareConfig
     * data and finishes; cancel and banner clicks pass true for both, icon taps pass false for
     * both.
     */
    private void dispatchSnsAction(SnsActionCode actionCode, int shareType, ShareContent shareContent, boolean needClearData, boolean needCallFinish) {
        if (ShareConfig.getInstance().getDefaultSnsRespondListener() != null) {
            ShareConfig.getInstance().getDefaultSnsRespondListener().doAction(getApplicationContext(), actionCode, shareType, shareContent);
        }
        if (needClearData) {
            ShareConfig.getInstance().clearData();
        }
        if (needCallFinish) {
            finish();
        }
    }

    /**
     * Keys are merged in order: the item's own map, then eventParams, then the customised view's
     * params; a later putAll overwrites an earlier value under the same key.
     */
    public void reportShareClick(ShareItem shareItem) {
        Map<String, Object> keyMap = ShareItem.getKeyMap(shareItem, shareContent != null ? shareContent.source : null);
        if (keyMap == null) {
            keyMap = new HashMap<>();
        }
        if (shareContent != null && shareContent.eventParams != null && !shareContent.eventParams.isEmpty()) {
            keyMap.putAll(shareContent.eventParams);
        }
        if (shareView != null) {
            Map<String, Object> customizeParams = shareView.getEventKeyCustomizeParams();
            if (customizeParams != null) {
                keyMap.putAll(customizeParams);
            }
        }
        ServiceManager.get().getAnalysisService().onEventMap(this, "pajk_newshare_content_button", "", keyMap);
    }

    /**
     * Sends a page-load event with pageid set to source, or "" when it is empty.
     */
    private void reportPageLoad() {
        //上报统计
        String pageName = "\u5206\u4eab\u63a7\u4ef6\u5c55\u793a";
        String pageId = (shareContent != null && !TextUtils.isEmpty(shareContent.source)
                ? shareContent.source : "");
        HashMap<String, Object> keyMap = new HashMap<>();
        keyMap.put("pageid", pageId);
        ServiceManager.get().getAnalysisService().onEventMap(getApplicationContext(), "pajk_app_share_module_onload", pageName, keyMap);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The status bar is applied again on every resume.
        applyDefaultStatusBar();
    }

    /**
     * From Lollipop on, lays content out behind the status bar and sets its colour; the dark style
     * also adds SYSTEM_UI_FLAG_LIGHT_STATUS_BAR. Earlier versions are left unchanged.
     */
    public void applyStatusBarStyle(boolean isDarkStyle, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (isDarkStyle) {
                this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            PajkStatusBar.setStatusBarColor(this.getWindow(), color);
        }
    }

    public void applyDefaultStatusBar() {
        // 0x00000000 has alpha 0, so the status bar is fully transparent.
        applyStatusBarStyle(true, 0x00000000);
    }
}
