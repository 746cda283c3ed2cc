/*
 * Shows a share panel built from the ShareContent passed in the launching Intent under
 * "share_content", and sends a tapped channel item to the WEIXIN, WEIXIN_CIRCLE, SMS, Weibo or
 * shop-password senders. onCreate fills blank items from the shared content, builds the views,
 * starts downloading uncached images, then sets up the SNS controllers and a result broadcast
 * receiver. A tap that arrives while images are still downloading waits behind a loading dialog,
 * and the download callback replays the saved pendingShareItem. Results come in through
 * onResponse, the Weibo listener or the broadcast, and are shown through NoLeakHandler messages (1
 * for a toast, 3 to start a share). Each of these paths can end in finish(), which ignores repeat
 * calls. With action 2 the panel is hidden and the single content item is shared automatically
 * after a delay.
 */
package com.ixrovo.sharemodule.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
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
import com.ixrovo.sharemodule.ui.view.LoadingDialog;
import com.ixrovo.sharemodule.ui.view.ShareItemsView;
import com.ixrovo.sharemodule.utils.BitmapHelper;
import com.ixrovo.sharemodule.utils.DialogUtil;
import com.ixrovo.sharemodule.utils.ImageUtil;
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
 * Also serves as the NoLeakHandler callback target through onMessage and as the Weibo SDK response
 * receiver through onResponse.
 */
public class ShareCustomizeViewActivity extends Activity implements NoLeakHandler.HandlerCallback, IWeiboHandler.Response {
    private String logTag = "share_module";
    /**
     * Banner height as a fraction of screen width: on a 1080 px wide screen, 1080 * 0.24 = 259.2,
     * truncated to 259 px.
     */
    private float bannerHeightRatio = 0.24f;

    private ShareContent shareContent = null;
    private WeiBoController weiboController;
    private SNSController snsController;
    private BroadcastReceiver shareResultReceiver;
    private NoLeakHandler handler;
    private LoadingDialog loadingDialog;
    /**
     * True while a preloadImages download is in flight; set back to false by either download
     * callback.
     */
    private boolean imageLoading = false;
    /**
     * Set when a tap arrives during the download, so that the download callback calls onClick
     * again with pendingShareItem.
     */
    private boolean pendingClick = false;
    private ShareItem pendingShareItem;
    /**
     * Set in initViews and used by setupBanner to size banners and to build the requested image
     * size.
     */
    private int screenWidth;

    // 内容容器
    private RelativeLayout rootLayout;
    private LinearLayout shareViewLayout;
    private LinearLayout titleLayout;
    private TextView mainTitle;
    private ShareItemsView shareItemsView;
    private Button cancelButton;
    private RelativeLayout topCustomizeLayout;
    private RelativeLayout bottomCustomizeLayout;

    // 自定义分享视图
    private BaseBusinessShareView customizeShareView;


    /**
     * 点击分享渠道图标，启动分享
     */
    private void onClick(ShareItem item) {
        // Null items and negative share types are ignored before any dialog is shown.
        if (item == null || item.shareType < 0)
            return;

        // 分享图片加载中，需要等加载完成后再分享
        showLoading("");
        // Saved before the loading check so the download callback can replay this exact item; a
        // later tap overwrites it, so only the last tap is replayed.
        pendingShareItem = item;
        if (imageLoading) {
            // The loading dialog stays up, and the replayed onClick dismisses it when it
            // completes.
            pendingClick = true;
            return;
        }
        // Cleared so a flag left by an earlier deferred tap cannot trigger another replay.
        pendingClick = false;

        // 保存当前分享信息
        ShareRespManager.get().setCurrentShareType(item.shareType);
        ShareRespManager.get().setCurrentShareContent(shareContent);

        // Maps the full image URL to a local file path, using the same full-URL form that
        // preloadImages downloads; items without imageUrl keep their existing localImageUrl.
        if (!TextUtils.isEmpty(item.imageUrl)) {
            String fullUrl = ImageUtil.getFullImageUrl(item.imageUrl);
            item.localImageUrl = BitmapHelper.getLocalImagePath(fullUrl);
        }

        // Type 1 goes to WEIXIN, 2 to WEIXIN_CIRCLE, 4 to SMS, 3 to Weibo and 7 to
        // sendShopPassword; any other type sends nothing but is still reported below.
        switch (item.shareType) {
            case 1:
                if (!WeiXinController.getInstance(this).isSupported()) {
                    Toast.makeText(this, R.string.weixin_not_installed, Toast.LENGTH_SHORT).show();
                } else {
                    snsController.sendText(item, SHARE_MEDIA.WEIXIN, null);
                    notifyShareAction(item.shareType);
                }
                // The panel closes whether or not the app check passed; a failed check only leaves
                // the toast behind.
                finish();
                break;
            case 2:
                // An exception from the support check or from the send is swallowed, and the panel
                // still closes below.
                try {
                    if (!WeiXinController.getInstance(this).isSupported()) {
                        Toast.makeText(this, R.string.weixin_not_installed, Toast.LENGTH_SHORT).show();
                    } else {
                        snsController.sendText(item, SHARE_MEDIA.WEIXIN_CIRCLE, null);
                        notifyShareAction(item.shareType);
                    }
                } catch (Exception ignore) {

                }
                finish();
                break;
            case 4:

                // SMS skips notifyShareAction, so a custom share view gets no callback for this
                // type.
                snsController.sendText(item, SHARE_MEDIA.SMS, null);
                finish();
                break;
            case 3:
                // Weibo keeps the panel open; the listener sends the outcome to onSnsResult, which
                // closes the panel on success or cancel.
                weiboController.sendTextMessage(item, new OnSnsResponseListener() {
                    @Override
                    public void response(SnsErrorCode code, String msg) {
                        onSnsResult(code, msg);
                    }
                });
                notifyShareAction(item.shareType);
                break;
            case 7:
                // The shop-password result goes straight to ShareRespManager; the panel is not
                // closed here unless action is 2.
                ShareResultResp shareResultResp = snsController.sendShopPassword(item);
                ShareRespManager.get().onResponse(getApplicationContext(), shareResultResp, true);
                break;
            default:
                break;
        }
        //通知分享图标点击
        performAction(SnsActionCode.ClICK_SHARE_ICON, item.shareType, shareContent, false, false);
        // 统计分享渠道点击数
        reportShareEvent(item);

        // Also reached after branches that already called finish(); by then isFinishing() is true
        // and this returns early, but finish() has already closed the dialog before
        // super.finish().
        dismissLoading();

        // With action 2 the panel was never shown, so it closes after the automatic share whatever
        // channel was used.
        if (shareContent.action == 2) {
            finish();
        }

    }

    /**
     * 第三方回调函数
     */
    @Override
    public void onResponse(BaseResponse baseResponse) {
        // Called by the Weibo SDK through the handler set in initWeibo. Error codes 0, 1 and 2 are
        // handled as success, cancel and failure, and any other code does nothing.
        PajkLogger.log(logTag, "ShareCustomizeViewActivity-onResponse:" + baseResponse.errCode + ";" + baseResponse.errMsg);
        switch (baseResponse.errCode) {
            case 0:
                // This broadcast also reaches the activity's own receiver, which calls finish()
                // again; the isFinishing() guard makes that second call a no-op.
                broadcastResult(SnsErrorCode.SUCCESS.ordinal(), null);
                Message.obtain(handler, 1, getString(R.string.toast_share_success)).sendToTarget();
                finish();
                break;
            case 1:
                broadcastResult(SnsErrorCode.CANCEL.ordinal(), null);
                Message.obtain(handler, 1, getString(R.string.toast_share_cancel)).sendToTarget();
                finish();
                break;
            case 2:
                // Failure leaves the panel open and includes the SDK message in the broadcast.
                broadcastResult(SnsErrorCode.FAILED.ordinal(), baseResponse.errMsg);
                Message.obtain(handler, 1, getString(R.string.toast_share_fail)).sendToTarget();
                break;
        }
    }

    /**
     * 发送分享结果广播
     */
    private void broadcastResult(int statusCode, String message) {
        // Status codes are SnsErrorCode ordinals, and the receiver compares them against the same
        // ordinals; message may be null.
        Intent intent = new Intent(ShareUtils.ACTION_SHARE_RESULT);
        intent.putExtra(ShareUtils.EXTRA_CODE, statusCode);
        intent.putExtra(ShareUtils.EXTRA_MESSAGE, message);
        sendBroadcast(intent);
    }

    /**
     * 注册回调广播
     */
    private void registerResultReceiver() {
        // The receiver is created once and reused, but registerReceiver runs on every call; only
        // initSns calls this, during onCreate.
        if (shareResultReceiver == null) {
            shareResultReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (ShareUtils.ACTION_SHARE_RESULT.endsWith(action)) {
                        // A missing code reads as -1, which matches no ordinal branch, so the
                        // panel stays open.
                        int statusCode = intent.getIntExtra(ShareUtils.EXTRA_CODE, -1);
                        String message = intent.getStringExtra(ShareUtils.EXTRA_MESSAGE);
                        if (statusCode == SnsErrorCode.SUCCESS.ordinal()) {
                            ShareCustomizeViewActivity.this.finish();
                        } else if (statusCode == SnsErrorCode.FAILED.ordinal()) {
                            // 分享失败时保留分享面板
                        } else if (statusCode == SnsErrorCode.CANCEL.ordinal()) {
                            ShareCustomizeViewActivity.this.finish();
                        }
                    }
                }
            };
        }
        registerReceiver(shareResultReceiver, new IntentFilter(ShareUtils.ACTION_SHARE_RESULT));
    }

    /**
     * 取消注册回调广播
     */
    private void unregisterResultReceiver() {
        // The null check keeps onDestroy harmless if onCreate never reached registration.
        if (shareResultReceiver != null)
            unregisterReceiver(shareResultReceiver);
    }

    /**
     * 处理第三方回调结果
     */
    private void onSnsResult(SnsErrorCode respCode, String msg) {
        PajkLogger.log(logTag, "SnsShareActivity-responseShare:" + respCode + ";" + msg);
        // Same outcome handling as onResponse but without a broadcast. On failure the toast shows
        // the raw msg and the panel stays open; any other code, null included, is treated as
        // cancel.
        if (SnsErrorCode.SUCCESS == respCode) {
            Message.obtain(handler, 1, getString(R.string.toast_share_success)).sendToTarget();
            finish();
        } else if (SnsErrorCode.FAILED == respCode) {
            Message.obtain(handler, 1, msg).sendToTarget();
        } else {
            Message.obtain(handler, 1, getString(R.string.toast_share_cancel)).sendToTarget();
            finish();
        }
    }

    /**
     * 显示加载中对话框
     */
    public void showLoading(String message) {
        try {
            // Once the activity is finishing, no dialog is attached to the closing window.
            if (isFinishing())
                return;

            // Reuses an existing dialog and shows it again if hidden; the message argument only
            // takes effect when a new dialog is created.
            if (loadingDialog != null) {
                if (!loadingDialog.isShowing()) loadingDialog.show();

                return;
            }

            loadingDialog = DialogUtil.createLoadingDialog(this, message, true);
            loadingDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 关闭加载中对话框
     */
    public void dismissLoading() {
        try {
            // Skipped while finishing; finish() calls this before super.finish(), so the dialog is
            // still closed on every exit through finish().
            if (isFinishing())
                return;

            if (loadingDialog != null) {
                if (loadingDialog.isShowing())
                    loadingDialog.dismiss();

                // Dropping the reference makes the next showLoading build a fresh dialog.
                loadingDialog = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 小分享入口
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Null when the extra is absent; the setup steps below check for null before reading
        // fields.
        shareContent = (ShareContent) getIntent().getSerializableExtra("share_content");

        setContentView(R.layout.sns_share_customize_dialog);

        // Created before initViews because action 2 posts a delayed message to it there.
        handler = new NoLeakHandler(this);

        // Runs before initViews so the items handed to ShareItemsView already carry the filled-in
        // fields.
        fillItemsFromContent();

        initViews();

        // Started during onCreate, before any tap can arrive, so imageLoading is already set when
        // onClick first checks it.
        preloadImages();

        initSns();

        reportPageLoad();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //响应微博sdk回调
        initWeibo();
        // Each new intent is also reported as another page load.
        reportPageLoad();
    }

    /**
     * 初始化第三方sdk回调
     */
    private void initSns() {
        snsController = SNSController.getInstance(this);
        snsController.initAll();
        initWeibo();
        registerResultReceiver();
    }

    private void initWeibo() {
        // The controller is fetched once and kept, while init runs on every call with getIntent()
        // and this activity as handler; its exceptions are only printed.
        if (weiboController == null) {
            weiboController = WeiBoController.getInstance(this);
        }
        // 用当前 Intent 接收微博客户端返回的数据
        try {
            weiboController.init(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        screenWidth = ScreenSize.getScreenWidth(ShareCustomizeViewActivity.this);
        rootLayout = (RelativeLayout) findViewById(R.id.share_root_layout_id);
        shareViewLayout = (LinearLayout) findViewById(R.id.share_view_layout_id);
        titleLayout = (LinearLayout) findViewById(R.id.ll_share_title);
        mainTitle = (TextView) findViewById(R.id.tv_main_title);
        shareItemsView = (ShareItemsView) findViewById(R.id.sns_share_view);
        cancelButton = (Button) findViewById(R.id.share_dlg_btn_cancel);
        topCustomizeLayout = (RelativeLayout) findViewById(R.id.share_top_customize_layout_id);
        bottomCustomizeLayout = (RelativeLayout) findViewById(R.id.share_bottom_customize_layout_id);

        // Items are copied into a List<BaseShareItem> because setData takes the base type; the
        // ShareItem objects themselves are not copied.
        if (shareContent != null) {
            if (shareContent.itemList != null) {
                List<BaseShareItem> items = new ArrayList<>();
                items.addAll(shareContent.itemList);
                shareItemsView.setData(items);
            }
        }

        shareItemsView.setOnViewClickListener(new ShareItemsView.OnViewClickListener<ShareItem>() {
            @Override
            public void onItemClick(ShareItem shareItem) {
                // 防抖处理
                if (TimeUtil.isRapidClick()) return;
                onClick(shareItem);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports CLICK_CANCEL with type -1 and no content, clears the ShareConfig data
                // and closes the panel.
                performAction(SnsActionCode.CLICK_CANCEL, -1, null, true, true);
            }
        });

        // 自定义分享内容
        if (shareContent != null) {
            // Action 2 hides the channel list and posts handler message 3 with
            // shareContent.content after 500 ms, which runs onClick on it.
            if (shareContent.action == 2) {
                shareViewLayout.setVisibility(View.GONE);
                showLoading("");
                if (shareContent.content != null) {
                    handler.sendMessageDelayed(handler.obtainMessage(3, shareContent.content), 500);
                }
            } else if (shareContent.action == 1) {
                // Only action 1 shows the panel and applies custom views and style; other action
                // values keep the layout defaults.
                shareViewLayout.setVisibility(View.VISIBLE);
                setupCustomizeView();
            }
        }
    }

    /**
     * 将统一内容填充到分享渠道列表中
     */
    private void fillItemsFromContent() {
        // An item gets all four shared values only when its title, content, imageUrl and pageUrl
        // are all empty. An item with any one of them set, say only a title, is left as it is,
        // with empty content.
        if (shareContent != null && shareContent.action == 1) {
            if (shareContent.itemList != null && shareContent.itemList.size() > 0) {
                List<ShareItem> items = shareContent.itemList;
                // Items are left untouched when there is no shared content to copy from.
                if (shareContent.content == null) return;

                for (ShareItem item : items) {
                    if (TextUtils.isEmpty(item.content) && TextUtils.isEmpty(item.imageUrl)
                            && TextUtils.isEmpty(item.pageUrl) && TextUtils.isEmpty(item.title)) {
                        item.title = shareContent.content.title;
                        item.content = shareContent.content.content;
                        item.imageUrl = shareContent.content.imageUrl;
                        item.pageUrl = shareContent.content.pageUrl;
                    }
                }
            }
        }
    }

    /**
     * 级联设置自定义视图
     */
    private void setupCustomizeView() {
        addCustomizeViews();

        setupStyle();
    }

    /**
     * 添加自定义的分享视图
     */
    private void addCustomizeViews() {
        // A custom view is built only when ext.data is present and ShareConfig has a factory;
        // otherwise customizeShareView stays null and both containers keep their layout
        // visibility.
        if (shareContent != null && shareContent.ext != null && shareContent.ext.data != null) {
            if (ShareConfig.getInstance().getShareViewFactory() != null) {
                customizeShareView = ShareConfig.getInstance().getShareViewFactory().createCustomizeShareView(ShareCustomizeViewActivity.this, shareContent.ext);
            }
        }

        if (customizeShareView != null) {
            customizeShareView.setBackground(rootLayout);

            customizeShareView.setTitle(mainTitle);

            View topView = customizeShareView.getShareTopCustomizeView();
            if (topView != null) {
                // A view is detached from any previous parent first, since ViewGroup.addView
                // throws if the child already has a parent.
                if (topView.getParent() != null) {
                    ((ViewGroup) topView.getParent()).removeView(topView);
                }
                topCustomizeLayout.addView(topView);
            }

            View bottomView = customizeShareView.getShareBottomCustomizeView();
            if (bottomView != null) {
                if (bottomView.getParent() != null) {
                    ((ViewGroup) bottomView.getParent()).removeView(bottomView);
                }
                bottomCustomizeLayout.addView(bottomView);
            }

            // Both containers are shown whenever a custom view exists, even if it supplied neither
            // view.
            topCustomizeLayout.setVisibility(View.VISIBLE);
            bottomCustomizeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置样式
     */
    private void setupStyle() {
        // Without a style, the title, cancel button and banners keep their layout defaults.
        if (shareContent.style == null) return;
        // 标题
        if (shareContent.style.title != null) {
            setupTitle();
        }

        // 取消按钮
        cancelButton.setVisibility(shareContent.style.hideCancel == 0 ? View.VISIBLE : View.GONE);

        // 设置banner区域
        boolean hasTopBanner = setupBanner(shareContent.style.topImage, topCustomizeLayout);
        // setupBanner clears its container, so a banner replaces any custom top or bottom view
        // that addCustomizeViews added earlier.
        boolean hasBottomBanner = setupBanner(shareContent.style.bottomImage, bottomCustomizeLayout);

        // 有底部banner时调整标题间距，上边距取决于是否有顶部banner
        if (hasBottomBanner) {
            // Skipped when setupTitle hid the title. The side margins use the left-right
            // dimension, and the bottom margin always uses the two-banner dimension.
            if (titleLayout.getVisibility() == View.VISIBLE) {
                LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
                titleParams.setMargins(
                        getResources().getDimensionPixelSize(R.dimen.share_title_left_right_margins),
                        getResources().getDimensionPixelSize(hasTopBanner
                                ? R.dimen.share_title_top_bottom_margins_with_two_banners
                                : R.dimen.share_title_top_margins_without_banner),
                        getResources().getDimensionPixelSize(R.dimen.share_title_left_right_margins),
                        getResources().getDimensionPixelSize(R.dimen.share_title_top_bottom_margins_with_two_banners)
                );
                // Setting the params back triggers a layout pass with the new margins.
                titleLayout.setLayoutParams(titleParams);
            }
        }
    }

    /**
     * 设置标题
     */
    private void setupTitle() {
        if (shareContent.style == null || shareContent.style.title == null) return;
        ShareTitle titleStyle = shareContent.style.title;

        // A hide value of 0 shows the title and any other value hides it; text and colors are
        // still applied either way.
        titleLayout.setVisibility(titleStyle.hide == 0 ? View.VISIBLE : View.GONE);

        // A null text is filled from the current title so the highlight range below has text to
        // measure; this writes into the ShareContent style object.
        if (titleStyle.text == null) {
            titleStyle.text = mainTitle.getText().toString();
        } else {
            mainTitle.setText(titleStyle.text);
        }

        // A color is tried only if it starts with '#'; Color.parseColor can still reject it, and
        // that failure is only logged.
        boolean hasSetColor = !TextUtils.isEmpty(titleStyle.color) && titleStyle.color.startsWith("#");
        boolean hasSetHColor = !TextUtils.isEmpty(titleStyle.hColor) && titleStyle.hColor.startsWith("#");

        // 均未设置颜色
        if (!hasSetColor && !hasSetHColor) return;

        // 设置颜色
        if (hasSetColor) {
            try {
                mainTitle.setTextColor(Color.parseColor(titleStyle.color));
            } catch (Exception ex) {
                PajkLogger.log(logTag, "invaild title color:" + titleStyle.color);
            }
        }

        // 设置高亮颜色
        if (titleStyle.hLength <= 0 || titleStyle.hStart >= titleStyle.text.length()
                || !hasSetHColor) return;

        SpannableStringBuilder spn = new SpannableStringBuilder(titleStyle.text);
        // A negative hStart becomes 0, and the end is clipped to the text length. For "Share now"
        // (9 chars) with hStart 6 and hLength 10: 10 > 9 - 6, so end is 9 and characters 6 to 8
        // are colored.
        int start = titleStyle.hStart >= 0 ? titleStyle.hStart : 0;
        int end = titleStyle.hLength <= titleStyle.text.length() - start ? start + titleStyle.hLength : titleStyle.text.length();
        // If hColor fails to parse, no span is added, but the text is still set again as a plain
        // spannable.
        try {
            spn.setSpan(new ForegroundColorSpan(Color.parseColor(titleStyle.hColor)),
                    start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            PajkLogger.log(logTag, "invaild title hcolor:" + titleStyle.hColor);
        }

        mainTitle.setText(spn);
    }

    /**
     * 设置Banner
     */
    private boolean setupBanner(final BannerImage imgParams, RelativeLayout imgLayout) {
        // Returns false without touching the container when neither URL is given. A banner with
        // only schemeUrl still shows the placeholder and is clickable.
        if (imgParams == null || imgLayout == null || (TextUtils.isEmpty(imgParams.imageUrl) && TextUtils.isEmpty(imgParams.schemeUrl)))
            return false;

        imgLayout.removeAllViews();

        // 创建图片
        float bannerHeight = screenWidth * bannerHeightRatio;
        // Width fills the container and height is screenWidth * 0.24 truncated, e.g. 259 px on a
        // 1080 px screen; the same pair is requested from the image service as "1080x259".
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) bannerHeight);
        final ImageView image = new ImageView(ShareCustomizeViewActivity.this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageResource(R.drawable.banner_loading);
        imgLayout.addView(image, params);
        imgLayout.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(imgParams.imageUrl)) {
            ServiceManager.get().getImageService().displayImage(ShareCustomizeViewActivity.this, image, imgParams.imageUrl,
                    screenWidth + "x" + (int) bannerHeight, R.drawable.banner_loading);
        }

        if (!TextUtils.isEmpty(imgParams.schemeUrl)) {
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 上报点击事件
                    Map<String, Object> map = new HashMap<String, Object>();
                    // A missing source is reported as an empty pageid.
                    map.put("pageid", TextUtils.isEmpty(shareContent.source) ? "" : shareContent.source);
                    ServiceManager.get().getAnalysisService().onEventMap(getApplicationContext(), "pajk_app_share_module_banner_click", "banner点击", map);

                    // 点击跳转
                    ServiceManager.get().getSchemeService().operateScheme(ShareCustomizeViewActivity.this, imgParams.schemeUrl);
                    // 关闭分享
                    performAction(SnsActionCode.CLICK_BANNER, -1, null, true, true);
                }
            });
        }

        return true;
    }

    @Override
    public void onMessage(Message msg) {
        // A message with what 1 shows msg.obj as a short toast, and 3 starts a share with msg.obj
        // when it is a ShareItem; other codes are ignored.
        switch (msg.what) {
            case 1:
                Toast.makeText(ShareCustomizeViewActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                break;
            case 3:
                if (msg.obj != null && msg.obj instanceof ShareItem) {
                    onClick((ShareItem) msg.obj);
                }
                break;
        }
    }

    @Override
    public void finish() {
        // Repeat calls do nothing, since onResponse, the result receiver, onSnsResult and onClick
        // can each call finish for the same share.
        if (isFinishing()) return;

        // 关闭加载中对话框
        dismissLoading();

        // overridePendingTransition is called right after super.finish(), which is when the exit
        // animation takes effect.
        super.finish();

        // 退场动画，将Activity从上向下退出
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, pairing with the registration made in onCreate.
        unregisterResultReceiver();
        super.onDestroy();
    }

    /**
     * 预加载图片
     */
    private void preloadImages() {
        // Collects full image URLs that are not cached yet: from every item for action 1, or from
        // the single content for action 2. Entries with contentType 1 are skipped.
        List<String> imageUrls = new ArrayList<String>();
        if (shareContent != null) {
            if (shareContent.action == 1) {
                if (shareContent.itemList != null && shareContent.itemList.size() > 0) {
                    List<ShareItem> items = shareContent.itemList;
                    for (ShareItem item : items) {
                        int itemType = item.contentType;
                        if (itemType != 1 && !TextUtils.isEmpty(item.imageUrl) && !BitmapHelper.hasCachedNetFile(ImageUtil.getFullImageUrl(item.imageUrl))) {
                            imageUrls.add(ImageUtil.getFullImageUrl(item.imageUrl));
                        }
                    }
                }
            } else if (shareContent.action == 2) {
                if (shareContent.content != null) {
                    int itemType = shareContent.content.contentType;
                    if (itemType != 1 && !TextUtils.isEmpty(shareContent.content.imageUrl) && !BitmapHelper.hasCachedNetFile(ImageUtil.getFullImageUrl(shareContent.content.imageUrl))) {
                        imageUrls.add(ImageUtil.getFullImageUrl(shareContent.content.imageUrl));
                    }
                }
            }
        }

        // imageLoading is raised before the async download so a tap in the meantime is deferred.
        // Success and error both clear it and replay any deferred tap, so a failed download still
        // goes on to share.
        if (imageUrls.size() > 0) {
            imageLoading = true;
            ImageUtil.downloadImages(imageUrls, new ImageUtil.OnResponseListener() {
                @Override
                public void onResult(boolean success, List<String> localUrls) {
                    imageLoading = false;
                    if (pendingClick) {
                        onClick(pendingShareItem);
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    imageLoading = false;
                    if (pendingClick) {
                        onClick(pendingShareItem);
                    }
                }
            });
        } else {
            imageLoading = false;
        }
    }

    /**
     * 通知分享事件到客户端
     */
    private void performAction(SnsActionCode actionCode, int shareType, ShareContent shareContent, boolean clearData, boolean finishActivity) {
        // The registered listener is notified first, then ShareConfig data is cleared if asked,
        // then the panel closed if asked; channel taps pass false for both.
        if (ShareConfig.getInstance().getDefaultSnsRespondListener() != null) {
            ShareConfig.getInstance().getDefaultSnsRespondListener().doAction(getApplicationContext(), actionCode, shareType, shareContent);
        }
        if (clearData) {
            ShareConfig.getInstance().clearData();
        }

        if (finishActivity) {
            finish();
        }
    }

    /**
     * 回调分享渠道的点击动作
     */
    private void notifyShareAction(int shareType) {
        // Only set when addCustomizeViews built a custom view, so plain panels skip this callback.
        if (customizeShareView != null) customizeShareView.doActionWhenShare(shareType);
    }

    /**
     * 统计分享渠道的点击事件
     */
    public void reportShareEvent(ShareItem item) {
        // Maps are merged in order: item keys from getKeyMap, then shareContent.eventParams, then
        // the custom view's params. A later map overwrites an earlier one on the same key.
        String source = shareContent != null ? shareContent.source : null;
        Map<String, Object> eventParams = ShareItem.getKeyMap(item, source);
        // A null map from getKeyMap is replaced so the merges below have a target.
        if (eventParams == null) {
            eventParams = new HashMap<String, Object>();
        }

        // 添加自定义eventkey参数
        if (shareContent != null && shareContent.eventParams != null && !shareContent.eventParams.isEmpty())
            eventParams.putAll(shareContent.eventParams);

        if (customizeShareView != null) {
            Map<String, Object> customizeEventParams = customizeShareView.getEventKeyCustomizeParams();
            if (customizeEventParams != null) eventParams.putAll(customizeEventParams);
        }

        ServiceManager.get().getAnalysisService().onEventMap(this, "pajk_newshare_content_button", "", eventParams);
    }

    /**
     * 上报页面加载
     */
    private void reportPageLoad() {
        // Absent content or an empty source is sent as an empty pageid; called from both onCreate
        // and onNewIntent.
        String pageId = (shareContent != null && !TextUtils.isEmpty(shareContent.source)) ? shareContent.source : "";
        Map<String, Object> map = new HashMap<>();
        map.put("pageid", pageId);
        ServiceManager.get().getAnalysisService().onEventMap(getApplicationContext(), "pajk_app_share_module_onload", "分享控件展示", map);
    }

}
