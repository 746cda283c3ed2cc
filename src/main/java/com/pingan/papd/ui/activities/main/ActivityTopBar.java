/*
 * A home top bar with scan and message entries and a flipper of rotating search hints. When
 * attached, it loads the unread count on a pool thread and then, on the view thread, registers a
 * local broadcast receiver and a message callback; detaching unregisters both. Unread counts from
 * the initial load, the callback and count broadcasts all reach the badge through
 * updateUnreadCount on the view thread. The flipper auto-flips only while the bar was last
 * reported visible and holds more than one hint. Clicks go first to an optional listener, which
 * can consume them before any default navigation runs.
 */
package com.pingan.papd.ui.activities.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovo.goodfit.home.appupdate.AppUpdateHelper;
import com.ixrovo.iwear.R;
import com.ixrovo.modulebasic.widget.JKViewFlipper;
import com.ixrovo.modulemessage.message.MessageManager;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.util.JKThreadPool;
import com.ixrovo.support.util.SharedPreferenceUtil;
import com.pingan.papd.entity.DataFromPush;
import com.pingan.papd.msgcenter.MsgCenterCacheManager;
import com.pingan.papd.msgcenter.callback.IMsgUpdateCallBack;
import com.pingan.papd.msgcenter.controller.MsgModuleControll;
import com.pingan.papd.ui.activities.main.medical.ObserverListenerMsgCount;
import com.pingan.papd.utils.NavigationUtils;

import java.util.List;

/**
 * Top bar with scan and message entries and rotating search hints
 */
public class ActivityTopBar extends LinearLayout implements View.OnClickListener {

    /**
     * Told about every unread count change and every app update status broadcast.
     */
    ObserverListenerMsgCount msgCountObserver;
    private Context context;

    private LinearLayout scanBar;
    private ImageView scanIcon;
    private TextView scanText;

    private RelativeLayout msgLayout;
    private ImageView msgIcon;
    private TextView msgText;
    private Button msgCountButton;
    private View msgTips;
    private JKViewFlipper flipper;

    private OnTopBarClickListener clickListener;
    private String searchPositionLabel;
    private String keyPrefix;
    private List<String> tipTexts;
    private List<String> tipKeywords;

    /**
     * setTopbarSearchTipsColor applies the color to the hints right away only while this is true;
     * otherwise the color is just stored.
     */
    private boolean hasTipsColor = false;
    private int tipsTextColor = 0;
    /**
     * The last visibility reported by either visibility callback. setData reads it before starting
     * auto-flip. Because it starts as GONE, hints set before any callback do not start flipping.
     */
    private int visibility = View.GONE;

    private DownloadReceiver receiver;
    /**
     * Guards registerReceiver3 and unregisterReceiver3, so repeated attach or detach calls do not
     * register twice or unregister an unregistered receiver.
     */
    private boolean receiverRegistered;

    public ActivityTopBar(Context context) {
        super(context);
        initView(context);
    }

    public ActivityTopBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public ActivityTopBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    /**
     * Loading runs on a pool thread; registering is posted back to the view's thread and skipped
     * once the bar is detached, so the detach that unregisters cannot run before it.
     */
    @Override
    protected void onAttachedToWindow() {
        PajkLogger.log("ActivityTopBar", "onAttachedToWindow");
        super.onAttachedToWindow();

        JKThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Load unread msg count
                loadUnreadCount(context);

                // loadUnreadCount has already posted its badge update, so that update is queued
                // ahead of this block and runs before the callbacks are registered.
                post(() -> {
                    if (!isAttachedToWindow()) {
                        return;
                    }

                    // Register receiver
                    registerReceiver3();

                    // Register msg service
                    registerMsgCallback();
                });
            }
        });
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Only used for logging. The stored visibility below is updated even when the change came
        // from an ancestor.
        boolean bTopBarVisible = changedView == this & visibility == View.VISIBLE;
        if (bTopBarVisible) {
            PajkLogger.log("ActivityTopBar", "onVisibilityChanged");
        }

        this.visibility = visibility;
        boolean isVisible = this.visibility == View.VISIBLE;

        if (flipper == null) {
            return;
        }

        if (isVisible) {
            PajkLogger.log("JKViewFlipper", "onViewVisible -- 显示");
        } else {
            PajkLogger.log("JKViewFlipper", "onViewVisible -- 隐藏");
        }

        // Starts flipping only with at least two hints and stops on any non-visible state. Both
        // else branches stop, whether or not flipping was active.
        if (isVisible && !flipper.isAutoFlipping()) {
            // Start auto scroll of flipper.
            if (flipper.getChildCount() > 1) {
                flipper.setAutoStart(true);
                flipper.startAutoFlip();
            }
        } else if (!isVisible && flipper.isAutoFlipping()) {
            flipper.stopAutoFlip();
        } else if (!isVisible) {
            flipper.stopAutoFlip();
        }

    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        PajkLogger.log("ActivityTopBar", "onWindowVisibilityChanged: " + String.valueOf(visibility));
        super.onWindowVisibilityChanged(visibility);

        // Each time the window becomes visible, the app update status is queried again and the
        // current hint is re-read.
        if (visibility == View.VISIBLE) {
            // Query download progress
            AppUpdateHelper.queryUpdateStatus(getContext());
            updateSearchHint();
        }

        this.visibility = visibility;
    }

    @Override
    protected void onDetachedFromWindow() {
        PajkLogger.log("ActivityTopBar", "onDetachedFromWindow");
        // Unregister receiver
        unregisterReceiver3();

        //Unregister msg service
        unregisterMsgCallback();

        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        // For each target, a listener returning true consumes the click and skips the default.
        // Scan defaults to the permission-checked scan screen. Both message targets default to the
        // message box. Voice has no default.
        switch (v.getId()) {
            case R.id.topbar_scan:
                if (clickListener != null && clickListener.onScanClick()) {
                    return;
                }
                NavigationUtils.startScanActivityWithPermission(context);
                break;
            case R.id.topbar_msg:
            case R.id.topbar_msg_count:
                if (clickListener != null && clickListener.onMsgClick()) {
                    return;
                }
                NavigationUtils.openMessageBox(context);
                break;
            case R.id.search_voiceview_icon:
                if (clickListener != null && clickListener.onSearchVoiceClick()) {
                    return;
                }
                break;
            case R.id.topbar_search:
                if (clickListener == null) {
                    break;
                }
                // The keyword is the entry at the same index as the shown hint. With tipTexts [a,
                // b] and tipKeywords [k1, k2], showing "b" gives index 1 and "k2". A hint missing
                // from tipTexts gives index -1 and an empty keyword. Both values are stored under
                // "log_status" before the listener is called.
                if (null != flipper) {
                    View currentView = flipper.getCurrentView();
                    if (currentView == null || !(currentView instanceof TextView)) {
                        break;
                    }

                    String tipString = ((TextView) currentView).getText().toString();
                    String keyword = "";
                    if (null != tipTexts && null != tipKeywords) {
                        int index = tipTexts.indexOf(tipString);
                        keyword = (index < 0 || index >= tipKeywords.size()) ? "" : tipKeywords.get(index);
                    }
                    SharedPreferenceUtil.putString(getContext(), "log_status", keyPrefix + "_hint_keyword", keyword);
                    SharedPreferenceUtil.putString(getContext(), "log_status", keyPrefix + "_hint", tipString);
                    if (clickListener.onSearchClick(tipString, keyword)) {
                        return;
                    }
                }
                break;
        }
    }

    /**
     * Builds the bar once per constructor: the listener is cleared, five click targets are routed
     * to onClick, and the default style is applied last.
     */
    private void initView(Context context) {
        this.context = context;
        this.clickListener = null;

        View root = LayoutInflater.from(context).inflate(R.layout.activity_top_bar, null);

        scanBar = (LinearLayout) root.findViewById(R.id.topbar_scan);
        scanText = (TextView) root.findViewById(R.id.textScan);
        scanIcon = (ImageView) root.findViewById(R.id.imageScan);

        msgLayout = (RelativeLayout) root.findViewById(R.id.topbar_msg);
        msgIcon = (ImageView) root.findViewById(R.id.imageMsg);
        msgText = (TextView) root.findViewById(com.ixrovo.scan.R.id.txtMsg);
        msgCountButton = (Button) root.findViewById(R.id.topbar_msg_count);
        msgTips = root.findViewById(R.id.topbar_msg_tips);

        flipper = (JKViewFlipper) root.findViewById(R.id.vf);

        scanBar.setOnClickListener(this);
        msgLayout.setOnClickListener(this);
        msgCountButton.setOnClickListener(this);
        root.findViewById(R.id.topbar_search).setOnClickListener(this);
        root.findViewById(R.id.search_voiceview_icon).setOnClickListener(this);

        addView(root);

        resetStyle();
    }

    /**
     * Called on a pool thread from onAttachedToWindow. The count is read there, and only the badge
     * update and MessageManager reset are posted to the view thread.
     */
    private void loadUnreadCount(final Context context) {
        PajkLogger.log("ActivityTopBar", "load unread message count");
        final int unreadCount = MsgModuleControll.getUnReadMsgCount(context);

        post(() -> {

            updateUnreadCount(unreadCount);

            // 重置消息数量
            MessageManager.setUnreadCount(context, unreadCount);
        });
    }

    /**
     * Every count update is posted to the view thread before touching the badge; push data is
     * ignored.
     */
    private IMsgUpdateCallBack msgUpdateCallBack = new IMsgUpdateCallBack() {

        @Override
        public void onUnreadCountUpdated(final int count) {
            PajkLogger.log("ActivityTopBar", "MsgUpdateCallBack Update unread count: " + String.valueOf(count));
            post(() -> updateUnreadCount(count));
        }

        @Override
        public void onPushReceived(DataFromPush push) {

        }
    };

    private void registerMsgCallback() {
        try {
            MsgModuleControll.registerCallback(msgUpdateCallBack);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void unregisterMsgCallback() {
        try {
            MsgModuleControll.unregisterCallback(msgUpdateCallBack);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void setScanIcon(int iconId) {
        scanIcon.setImageResource(iconId);
    }

    public void setMessageIcon(int iconId) {
        msgIcon.setImageResource(iconId);
    }

    /**
     * A null or empty label is ignored and the previous label is kept.
     */
    public void setSearchPositionLable(String label) {
        if (!TextUtils.isEmpty(label)) {
            searchPositionLabel = label;
        }
    }

    public void setScanTextColor(int colorId) {
        scanText.setTextColor(getResources().getColor(colorId));
    }

    public void setMsgTextColor(int colorId) {
        msgText.setTextColor(getResources().getColor(colorId));
    }

    /**
     * Restores the default message and scan icons and applies one shared text color to both
     * labels.
     */
    public void resetStyle() {
        setStyle(R.drawable.topbar_msg, R.drawable.topbar_scan, R.color.topbar_icon_text, R.drawable.sy_bg_search_nav_view_radius_white);
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    /**
     * The same text color is applied to both the scan and message labels.
     */
    private void setStyle(int msgIconId, int scanIconId, int textColorId, int searchbarResId) {
        setScanIcon(scanIconId);
        setMessageIcon(msgIconId);
        setScanTextColor(textColorId);
        setMsgTextColor(textColorId);
    }

    /**
     * The color is stored even when not applied, so it is available if hasTipsColor becomes true.
     */
    public void setTopbarSearchTipsColor(int color) {
        tipsTextColor = color;
        if (hasTipsColor) {
            setTipsTextColor(tipsTextColor);
        }
    }

    public void setScanBarVisibility(int visibility) {
        scanBar.setVisibility(visibility);
    }

    /**
     * The count button follows the layout's visibility here, but a later updateUnreadCount call
     * sets its visibility again from the count.
     */
    public void setMessageVisibility(int visibility) {
        msgLayout.setVisibility(visibility);
        msgCountButton.setVisibility(visibility);
    }

    public void setObserverListenerMsgCount(ObserverListenerMsgCount observerListenerMsgCount) {
        this.msgCountObserver = observerListenerMsgCount;
    }

    /**
     * The cache and the observer get the raw count, including -1. Then -1 shows only the dot tip,
     * zero or any other negative hides both, and a positive count shows the number capped at 99: 5
     * shows "5", 150 shows "99".
     */
    private void updateUnreadCount(int count) {
        MsgCenterCacheManager.getInstance().updateUnReadMsgCount(count);
        if (msgCountObserver != null) {
            msgCountObserver.onMsgCountChanged(count);
        }

        if (count == -1) {//新增badge
            msgTips.setVisibility(View.VISIBLE);
            msgCountButton.setVisibility(View.GONE);
        } else if (count <= 0) {
            msgTips.setVisibility(View.GONE);
            msgCountButton.setVisibility(View.GONE);
        } else {
            msgCountButton.setVisibility(View.VISIBLE);
            msgTips.setVisibility(View.GONE);
            if (count < 99) {
                msgCountButton.setText(String.valueOf(count));
            } else {
                msgCountButton.setText("99");
            }
        }
    }


    /**------- External interface --------*/

    public void setOnTopBarClickListener(OnTopBarClickListener onTopBarClickListener) {
        clickListener = onTopBarClickListener;
    }

    public void setSearchTip(String tip) {
    }

    /**
     * Reads the flipper's current hint the same way as a search click and returns early if the
     * current child is not a TextView.
     */
    protected void updateSearchHint() {
        View currentView = flipper.getCurrentView();
        if (currentView == null || !(currentView instanceof TextView)) {
            return;
        }

        String tipString = ((TextView) currentView).getText().toString();
        String keyword = "";
        if (null != tipTexts && null != tipKeywords) {
            int index = tipTexts.indexOf(tipString);
            keyword = (index <= 0 || index >= tipKeywords.size()) ? "" : tipKeywords.get(index);
        }

    }

    /**
     * A new receiver is created on each registration. It listens only on the local broadcast
     * manager, for app update status and message count actions.
     */
    private void registerReceiver3() {
        if (!receiverRegistered) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action_update_status_change");
            intentFilter.addAction("com.ixrovo.msg.ACTION_MSG_COUNT");
            receiver = new DownloadReceiver();
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, intentFilter);

            receiverRegistered = true;
        }
    }

    private void unregisterReceiver3() {
        if (receiverRegistered) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
            receiverRegistered = false;
        }
    }

    /**
     * Update status is passed to the observer as an int extra that defaults to 0. For message
     * count, the badge extra and the total count are combined on a pool thread, and the result is
     * posted back to the view thread.
     */
    class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }

            PajkLogger.log("ActivityTopBar", "Receive local broadcast: " + intent.getAction());

            final String action = intent.getAction();
            switch (action) {
                case "action_update_status_change":
                    int des = 0;
                    des = intent.getIntExtra("extra_update_status", 0);

                    if (ActivityTopBar.this.msgCountObserver != null) {
                        ActivityTopBar.this.msgCountObserver.onUpdateStatusChanged(des);
                    }
                    break;
                case "com.ixrovo.msg.ACTION_MSG_COUNT":
                    JKThreadPool.getInstance().execute(() -> {
                        int badgeCount = intent.getIntExtra("count", 0);
                        int currentTotalCount = MsgModuleControll.getTotalCount(context);
                        //计算总消息数
                        int unReadCount = MsgModuleControll.calculateUnreadCount(currentTotalCount, badgeCount);

                        post(() -> {
                            updateUnreadCount(unReadCount);
                        });
                    });
                    break;
            }
        }
    }

    /**
     ** 为search view 设置data
     **/
    public void setData(List<String> hint) {
        // Existing flipper children are reused by index and extra ones inflated. With 2 children
        // and 4 hints, children 0 and 1 are reused and 2 and 3 are inflated.
        if (hint == null || hint.size() == 0 || flipper == null) {
            return;
        }

        int childCount = flipper.getChildCount();
        for (int i = 0; i < hint.size(); ++i) {
            View v;
            if (i < childCount) {
                v = flipper.getChildAt(i);
            } else {
                v = View.inflate(getContext(), R.layout.layout_tv, null);
                flipper.addView(v);
            }

            if (v != null) {
                ((TextView) v.findViewById(R.id.search_tip)).setText(hint.get(i));
            }
        }

        // 减少显示的搜索提示数量
        if (childCount > hint.size() && null != flipper) {
            // Removing at the same index works because each removal shifts later children down.
            // With 5 children and 3 hints, index 3 is removed twice, leaving 3.
            int start = hint.size();
            while (start < flipper.getChildCount()) {
                if (flipper.getChildAt(start) != null) {
                    flipper.removeViewAt(start);
                }
            }
        }

        // Start auto scroll of flipper.
        if (null != flipper && !flipper.isAutoFlipping() && visibility == View.VISIBLE && hint.size() > 1) {
            flipper.setAutoStart(true);
            flipper.startAutoFlip();
        }

        if (hint.size() <= 1) {
            flipper.stopAutoFlip();
        }
    }

    /**
     * Only children that are TextViews themselves are recolored; text nested inside other child
     * layouts is left unchanged.
     */
    public void setTipsTextColor(int color) {
        int childCount = flipper.getChildCount();
        if (childCount == 0) {
            return;
        }

        for (int i = 0; i < childCount; ++i) {
            View v = flipper.getChildAt(i);
            if (null != v && v instanceof TextView) {
                ((TextView) v).setTextColor(color);
            }
        }
    }

    /**
     * Each method returns true to consume the click and skip the bar's default action for it.
     */
    public interface OnTopBarClickListener {
        // During voice search click event on the left mic icon
        boolean onSearchVoiceClick();

        // During text search
        boolean onSearchClick(String hint, String keyword);

        // Click on the scan icon
        boolean onScanClick();

        // Click on the message icon
        boolean onMsgClick();
    }

}
