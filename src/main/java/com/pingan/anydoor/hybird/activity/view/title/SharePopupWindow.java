/*
 * A popup sheet with two grids. The share grid is filled from PAAnydoorShare's share resource
 * list; the operation grid (refresh, copy link, an optional share entry, an optional user-center
 * entry) is built locally. Callers configure it through setters (share entity, page URL, enable
 * flags, listener) and then call show3, which anchors the popup at the bottom and slides and fades
 * the share container in. dismiss first plays the reverse animation, and the animation listener
 * then posts the real close. The operation click handler relies on grid positions matching the
 * order in which loadShareItems adds entries.
 */
package com.pingan.anydoor.hybird.activity.view.title;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pingan.anydoor.h5container.R;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.extramodule.share.PAAnydoorShare;
import com.pingan.anydoor.sdk.extramodule.share.shareDB.ShareEntity;
import com.pingan.anydoor.sdk.extramodule.share.shareDB.ShareItem;
import com.pingan.anydoor.sdk.module.plugin.ADPluginManager;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 分享PopWindow
 */
public class SharePopupWindow extends BasePopupWindow {

    /**
     * Host callbacks: refresh the page, report a tracking event (action, label), open the user
     * center, and learn that the sheet is about to show.
     */
    public interface ShareActionListener {
        void onRefresh();

        void trackAction(String action, String label);

        void openUserCenter();

        void onShow();
    }

    private static final String TAG = "PASharePopupWindow";

    private List<ShareItem> shareItems;
    private List<ShareItem> operationItems;
    /**
     * Static, so it is shared by every instance. It selects the tracking labels and lets the share
     * layout show even when shareEnabled is false.
     */
    public static boolean fromPage = false;
    private final int animDuration = 300;
    private GridView shareGridView;
    private GridView operationGridView;
    private ShareEntity shareEntity;
    private Activity activity;
    private TextView titleView;
    private TextView domainView;
    private Button cancelButton;
    private View shareContainer;
    /**
     * Prevents rebuilding the share grid on repeated updateShareVisibility calls.
     * setShareGridShown resets it after building.
     */
    private boolean shareGridLoaded = false;
    private String pageUrl;
    private ShareActionListener actionListener;
    /**
     * True from show3 until the next dismiss, which makes that dismiss animate out. The dismiss
     * that follows then closes the popup for real.
     */
    private boolean animating = false;
    private boolean personalCenterEnabled = true;
    private boolean shareEnabled = true;
    /** 分享按钮是否显示. */
    private boolean shareOptionVisible = true;
    /**
     * TOP by default; show3 sets it to BOTTOM. dismiss uses it to pick the slide direction: up for
     * TOP, down otherwise.
     */
    private int gravity = Gravity.TOP;

    @SuppressWarnings("deprecation")
    public SharePopupWindow(Context context) {
        super(View.inflate(context, R.layout.rym_share_popwindow, null));
        // Both early returns leave every view field and listener unset.
        if (contentView == null) {
            return;
        }
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            return;
        }

        shareGridView = (GridView) findView(R.id.rym_web_share_gridview);
        operationGridView = (GridView) findView(R.id.rym_web_operation_gridview);
        titleView = (TextView) findView(R.id.rym_share_title);
        domainView = (TextView) findView(R.id.rym_share_web_domain);
        cancelButton = (Button) findView(R.id.btn_cancel_share);

        shareContainer = findView(R.id.rym_share_gridview_layout);

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // loadShareItems must run before setupOperationGrid because it creates operationItems. It
        // also dereferences activity, which is why a non-Activity context returned above.
        loadShareItems();
        setupOperationGrid();

        shareGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if ((view.getResources() == null) || (actionListener == null) || (activity == null)) {
                    return;
                }
                String des = null;
                // The item's text label serves both as the fallback channel identifier and as the
                // tracking label. An item that is not a LinearLayout leaves des null, and the
                // click is ignored without dismissing.
                if (view instanceof LinearLayout) {
                    TextView showTextView = (TextView) view.findViewById(R.id.text);
                    des = showTextView.getText().toString().trim();
                    Logger.d(TAG, "des:" + des);
                }
                if (null == des) {
                    return;
                }

                // Without a host share listener, the click only dismisses the popup.
                if (PAAnydoorShare.getInstance().getShareByHostListener() != null) {
                    try {
                        // An empty description is replaced by a single space before the entity is
                        // handed to the host.
                        if (TextUtils.isEmpty(shareEntity.mDescription)) {
                            shareEntity.mDescription = " ";
                        }

                        // position indexes shareItems because the share grid's adapter is built
                        // from that list. A non-empty shareId is preferred over the label text.
                        if (!TextUtils.isEmpty(shareItems.get(position).shareId)) {
                            PAAnydoorShare.getInstance().getShareByHostListener().shareData(shareItems.get(position).shareId, shareEntity);
                        } else {
                            PAAnydoorShare.getInstance().getShareByHostListener().shareData(des, shareEntity);
                        }
                    } catch (Exception ex) {
                        Logger.e(ex.toString());
                    }
                    HashMap<String, String> shareEventMap = new HashMap<String, String>();
                    shareEventMap.put("PageURL", pageUrl);
                    if (fromPage) {
                        actionListener.trackAction("页面调用分享", des);
                    } else {
                        actionListener.trackAction("新导航", des);
                    }
                }
                dismiss();
            }
        });

        operationGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if ((view.getResources() == null) || (actionListener == null)) {
                    return;
                }
                HashMap<String, String> shareEventMap = new HashMap<String, String>();
                shareEventMap.put("PageURL", pageUrl);
                // Positions follow loadShareItems: 0 refresh, 1 copy link, 2 share when the share
                // entry was added and otherwise user center, 3 user center when share occupies 2.
                // The test at position 2 recomputes the same condition used when the list was
                // built.
                if (position == 0) {
                    actionListener.onRefresh();
                    if (!fromPage) {
                        actionListener.trackAction("新导航", "刷新");
                    }
                } else if (position == 1) {
                    copyPageUrl();
                    if (!fromPage) {
                        actionListener.trackAction("新导航", "复制链接");
                    }
                } else if (position == 2) {
                    if (shareEnabled && shareOptionVisible && isShareAvailable()) {
                        Logger.d(TAG, "标题：" + shareEntity.mTitle + "\n描述：" + shareEntity.mDescription + "\nurl:" + shareEntity.mUrl + "\n图片地址："
                                + shareEntity.mImgUrl);
                        if (PAAnydoorShare.getInstance().getShareActByHostListener() != null && activity != null) {
                            PAAnydoorShare.getInstance().getShareActByHostListener().shareData(activity, shareEntity);
                        }
                        if (!fromPage) {
                            actionListener.trackAction("新导航其他操作分享", "分享");
                        }
                    } else if (ADPluginManager.isPersonalShow() && personalCenterEnabled) {
                        actionListener.openUserCenter();
                        if (!fromPage) {
                            actionListener.trackAction("新导航", "用户中心");
                        }
                    }
                } else if (position == 3) {
                    actionListener.openUserCenter();
                    if (!fromPage) {
                        actionListener.trackAction("新导航", "用户中心");
                    }
                }
                // Every operation click ends by dismissing, which animates out if show3 was used.
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * Also refreshes the domain line from shareEntity.mUrl, so setShareEntity must already have
     * been called with a non-null entity.
     */
    public void setTitle(String title, RelativeLayout.LayoutParams params, int gravity) {
        titleView.setText(title);
        titleView.setLayoutParams(params);
        titleView.setGravity(gravity);
        updateDomainText();
    }

    /**
     * If the page need the share and share is open by H5,open it.
     * 
     * @param isVisible
     */
    public void updateShareVisibility(boolean isVisible) {
        // The share layout is shown only when requested, when share items exist, and when sharing
        // is enabled or fromPage is set. The grid is built at most once while shareGridLoaded
        // stays true.
        if (isVisible && shareItems != null && shareItems.size() > 0 && (shareEnabled || fromPage)) {
            findView(R.id.rym_web_share_layout).setVisibility(View.VISIBLE);
            if (!shareGridLoaded) {
                shareGridLoaded = true;
                setupGrid(shareGridView, shareItems, 1);
            }
        } else {
            findView(R.id.rym_web_share_layout).setVisibility(View.GONE);
        }

        // Hides the share entry in the operation grid and rebuilds it. Once shareOptionVisible is
        // false, only setShareEnabled(true) turns it back on.
        if (!isVisible || !isShareAvailable() || (!shareEnabled && !fromPage)) {
            shareOptionVisible = false;
            refreshViews();
        }
    }

    public void setPersonalCenterEnabled(boolean isEnabled) {
        personalCenterEnabled = isEnabled;
    }

    /**
     * Clear the back-menu icon.
     */
    public void clearBackMenuIcon() {
        ImageView backMenu = (ImageView) findView(R.id.rym_back_menu);
        backMenu.setImageDrawable(null);
    }

    /**
     * Toggles the share layout and the share operation entry together, then rebuilds the operation
     * grid.
     */
    public void setShareEnabled(boolean isEnabled) {
        this.shareEnabled = isEnabled;
        if (isEnabled) {
            findView(R.id.rym_web_share_layout).setVisibility(View.VISIBLE);
        } else {
            findView(R.id.rym_web_share_layout).setVisibility(View.GONE);
        }

        shareOptionVisible = isEnabled;
        refreshViews();
    }

    /**
     * Reloads the share list from PAAnydoorShare and rebuilds only the operation grid; the share
     * grid is left as it is.
     */
    private void refreshViews() {
        loadShareItems();
        setupOperationGrid();
    }

    public void setPageUrl(String paramUrl) {
        pageUrl = paramUrl;
    }

    /**
     * Unlike updateShareVisibility, this ignores fromPage and never sets the layout VISIBLE.
     * Resetting shareGridLoaded after building means every later call rebuilds the grid.
     */
    public void setShareGridShown(boolean isShown) {
        if (!isShown || shareItems == null || shareItems.size() == 0 || !(shareEnabled)) {
            findView(R.id.rym_web_share_layout).setVisibility(View.GONE);
            return;
        }
        if (!shareGridLoaded) {
            shareGridLoaded = true;
            setupGrid(shareGridView, shareItems, 1);
        }
        shareGridLoaded = false;
    }

    /**
     * True only when the host has share ability and the share list is null or empty. The share
     * operation entry thus stands in for an empty share grid.
     */
    private boolean isShareAvailable() {
        return AnydoorInfoInternal.getInstance().isHasShareAbility && (shareItems == null || shareItems.size() == 0);
    }

    private void setupOperationGrid() {
        setupGrid(operationGridView, operationItems, 2);
    }

    private void loadShareItems() {
        shareItems = PAAnydoorShare.getInstance().getShareResData();
        operationItems = new ArrayList<ShareItem>();
        operationItems.add(new ShareItem("刷新", activity.getResources().getDrawable(R.drawable.rym_refresh)));
        operationItems.add(new ShareItem("复制链接", activity.getResources().getDrawable(R.drawable.rym_copy)));
        if (shareEnabled && shareOptionVisible && isShareAvailable()) {
            operationItems.add(new ShareItem("分享", activity.getResources().getDrawable(R.drawable.rym_shareicon)));
        }
        if (ADPluginManager.isPersonalShow() && personalCenterEnabled) {
            List<PluginInfo> personalPlugin = ADPluginManager.getPersonalPlugins();
            String description = "";
            if (personalPlugin != null)
                for (PluginInfo info : personalPlugin) {
                    // Matches any of three fixed plugin UIDs, and the last match wins. The title
                    // is trimmed and cut to 6 characters, so an 8-character title keeps its first
                    // 6. No match leaves the label empty.
                    if ("PA01100000000_02_RYMGRZX".equals(info.getPluginUid()) || "PA01100000000_02_GRZX_F".equals(info.getPluginUid())
                            || "PA01100000000_02_GRZX".equals(info.getPluginUid())) {
                        description = info.title.trim();
                        if (description.length() > 6) {
                            description = description.substring(0, 6);
                        }
                    }
                }
            operationItems.add(new ShareItem(description, activity.getResources().getDrawable(R.drawable.rym_share_my_selector)));
        }
    }

    /**
     * Each column is twice the image width, and the grid width gets one spare column. For example,
     * imgWidth 40 px with 4 actions gives w = 80 and width = 4 * 80 + 80 = 400. type is passed to
     * ShareGridAdapter: 1 for share, 2 for operations.
     */
    private void setupGrid(GridView gridView, List<ShareItem> actions, int type) {
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        int imgWidth = (int) gridView.getResources().getDimension(R.dimen.rym_share_img_width);
        int col = actions.size();
        gridView.getResources().getDimension(R.dimen.rym_comm_padding_size_1_2);
        int w = imgWidth * 2;

        // The cast requires the grid's parent layout to be a LinearLayout.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) gridView.getLayoutParams();
        param.width = col * w + w;
        gridView.setLayoutParams(param);

        gridView.setColumnWidth(w);
        gridView.setHorizontalSpacing(0);
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns(col);
        ShareGridAdapter adapter = new ShareGridAdapter(activity, actions, type);
        gridView.setAdapter(adapter);
    }

    /**
     * The check uses shareEntity.mUrl but the copied text is pageUrl, so both must be set for a
     * successful copy.
     */
    @SuppressWarnings("deprecation")
    private void copyPageUrl() {

        Resources res = activity.getResources();
        if (res == null) {
            return;
        }
        if (isShareDataEmpty()) {
            Toast.makeText(activity, res.getString(R.string.share_copy_no_url), Toast.LENGTH_SHORT).show();
            Logger.e(TAG, "There is no data to share!");
            return;
        }
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        Logger.i(TAG, "API version = " + Build.VERSION.SDK_INT);
        clip.setText(pageUrl);
        Toast.makeText(activity, res.getString(R.string.share_copy_success), Toast.LENGTH_SHORT).show();
    }

    /**
     * True for a null entity, a null URL, or an empty URL.
     */
    private boolean isShareDataEmpty() {
        if (shareEntity == null || shareEntity.mUrl == null || shareEntity.mUrl.equals("")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Modifies the passed entity in place and requires it to be non-null. For example, a message
     * type of 0 or 7 is stored as 4.
     */
    public void setShareEntity(ShareEntity entity) {
        this.shareEntity = entity;

        // Out-of-range message types fall back to 4
        if ((shareEntity.mMsgType > 4) || (shareEntity.mMsgType <= 0)) {
            shareEntity.mMsgType = 4;
        }

    }

    public void setTitleBarColor(int color) {
        View titleView = findView(R.id.rym_share_title_container);
        titleView.setBackgroundColor(color);
    }

    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }

    public void setActionListener(ShareActionListener shareListener) {
        actionListener = shareListener;
    }

    /**
     * Only ever hides the view and never makes it visible again. getDomainHost is evaluated twice.
     */
    private void updateDomainText() {
        if (TextUtils.isEmpty(getDomainHost())) {
            domainView.setVisibility(View.INVISIBLE);
        } else {
            domainView.setText("网页由 " + getDomainHost() + " 提供");
        }
    }

    /**
     * A malformed URL is logged and yields "", which updateDomainText treats as no domain.
     */
    private String getDomainHost() {
        try {
            URL url = new URL(shareEntity.mUrl);
            String domainName = url.getHost();
            return domainName;
        } catch (MalformedURLException ex) {
            Logger.e(TAG, ex.toString());
            return "";
        }
    }

    /**
     * Display ShareView with animation
     * 
     * @param v
     */
    @SuppressWarnings("deprecation")
    public void show3(View v) {
        // The listener is told before the popup appears.
        if (actionListener != null) {
            actionListener.onShow();
        }
        animating = true;
        ((RelativeLayout) contentView).setGravity(Gravity.BOTTOM);
        contentView.findViewById(R.id.rym_share_title_container).setVisibility(View.GONE);
        gravity = Gravity.BOTTOM;
        showAtLocation(v, Gravity.BOTTOM, 0, 0);

        // Measuring with UNSPECIFIED gives the container height before layout. The slide runs from
        // that height down to offset 0 while alpha goes from 0 to 1.
        shareContainer.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        AnimationSet animationSet = createAnimationSet(shareContainer.getMeasuredHeight(), 0, 0f, 1.0f);
        shareContainer.startAnimation(animationSet);
    }

    @Override
    public void dismiss() {
        // The animated branch clears shareEntity, so setShareEntity is needed again before the
        // next show.
        if (!animating) {
            super.dismiss();
        } else {
            animating = false;
            shareContainer.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

            AnimationSet animationSet = createAnimationSet(0, gravity == Gravity.TOP ? -(shareContainer.getMeasuredHeight())
                    : shareContainer.getMeasuredHeight(), 1.0f, 0f);
            shareContainer.startAnimation(animationSet);
            animationSet.setAnimationListener(animationListener);
            shareEntity = null;
        }
    }

    /**
     * Prepare the animation.
     * 
     * @param top
     *            Vertical direction of the animation.
     * @param bottom
     *            Vertical direction of the animation.
     * @param fromAlpha
     *            The start point of the Alpha value
     * @param toAlpha
     *            The end point of the Alpha value
     * @return Created animation
     */
    private AnimationSet createAnimationSet(float top, float bottom, float fromAlpha, float toAlpha) {
        // The offsets are pixel deltas relative to the view. Fill-after keeps the end state, so
        // after the exit animation the container stays hidden until the popup closes.
        TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, top, bottom);
        animation.setDuration(animDuration);
        AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
        alphaAnimation.setDuration(animDuration);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(animation);
        animationSet.setFillAfter(true);
        animationSet.setFillEnabled(true);

        return animationSet;
    }

    /**
     * Posting the close moves it out of the animation callback. Because animating is already false
     * by then, dismiss goes straight to the base close. isShowing avoids closing twice.
     */
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationEnd(Animation arg0) {
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isShowing()) {
                        dismiss();
                    }
                }
            });

        }

        @Override
        public void onAnimationRepeat(Animation arg0) {
        }

        @Override
        public void onAnimationStart(Animation arg0) {
        }
    };
}
