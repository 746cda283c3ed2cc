/*
 * Hosts three horizontally switched screens: a left screen (either the default native view paired
 * with an H5 web view, or a host-customised view), the center plugin screen, and a right fold
 * screen. Every child is laid out over the full bounds at the same origin, and each one's place on
 * or off screen comes only from its scroll offset. Touch flows from onInterceptTouchEvent, which
 * hit-tests the current screen, to onTouchEvent, which routes each drag step through scrollByDelta
 * to a per-screen scroller and releases through processFling. processFling picks a target, and
 * switchScreen animates every child there and fires listeners, events and preference updates.
 * currentScreen and hostLeftScreen are the shared state that nearly every path branches on;
 * hostLeftScreen is fixed in the constructor.
 */
package com.pingan.anydoor.anydoorui.nativeui.frame;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.pingan.anydoor.anydoorui.module.banner.ADBannerManager;
import com.pingan.anydoor.anydoorui.module.bulemsgleft.ADLeftBlueOperationMsgManager;
import com.pingan.anydoor.anydoorui.module.reddotmsg.ADPluginRedPointManager;
import com.pingan.anydoor.anydoorui.nativeui.UIManager;
import com.pingan.anydoor.anydoorui.nativeui.frame.rightscreen.ADRightScreenView;
import com.pingan.anydoor.anydoorui.nativeui.frame.centerscreen.CenterPluginView.PluginViewScrollListener;
import com.pingan.anydoor.anydoorui.nativeui.frame.centerscreen.holder.HolderGapListener;
import com.pingan.anydoor.anydoorui.nativeui.frame.centerscreen.ADCenterScreenView;
import com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen.ADLeftScreenView;
import com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen.ADLeftWebView;
import com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen.LeftScreenBusEvent;
import com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen.PCenterScreenView;
import com.pingan.anydoor.library.event.EventBus;
import com.pingan.anydoor.library.event.eventbus.PluginBusEvent;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.configure.InitialConfig;
import com.pingan.anydoor.sdk.common.preference.PreferencesUtils;
import com.pingan.anydoor.sdk.common.talkingdata.TDManager;
import com.pingan.anydoor.sdk.common.utils.ViewTools;
import com.pingan.anydoor.sdk.module.pcenter.ADPersonalCenterManager;
import com.pingan.anydoor.sdk.module.plugin.ADPluginCacheManager;
import com.pingan.anydoor.sdk.module.plugin.ADPluginManager;
import com.pingan.anydoor.sdk.module.plugin.ViewConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Screen numbers used throughout are 1 left, 2 center, 3 right. The parked positions are scrollX
 * equal to the width for the left views and minus the width for the fold screen.
 */
public class ADFrameView extends ViewGroup {

    /**
     * Advanced by computeScroll, and aborted when a new touch starts or a touch falls outside the
     * current screen; the child screens animate themselves through their own smooth-scroll calls.
     */
    private Scroller scroller;
    /**
     * Obtained lazily on the first claimed touch event and recycled only on ACTION_CANCEL.
     */
    private VelocityTracker velocityTracker;
    /**
     * Horizontal velocity in pixels per second, capped at maxFlingVelocity; it keeps its last
     * value if no tracker exists when a pointer lifts.
     */
    private float velocityX = 0;
    private int maxFlingVelocity;
    /**
     * lastX and lastY are written by both onInterceptTouchEvent and onTouchEvent, so each move is
     * measured against whichever handler saw the previous event.
     */
    private float lastX;
    private float lastY;
    /**
     * Becomes true once a move in onTouchEvent exceeds touchSlop; from then on every move scrolls
     * by the incremental delta.
     */
    private boolean dragging;
    /**
     * Result of the hit test in the latest onInterceptTouchEvent; onTouchEvent ignores every event
     * while it is false.
     */
    private boolean intercepting = false;
    /**
     * Set to -1 after a fling is processed, so a later pointer-up of another finger does not fling
     * again.
     */
    private int activePointerId;
    private int touchSlop;
    /**
     * Mirrored into ViewConfig on every change, and used to choose the drag handler and the
     * hit-test target.
     */
    private int currentScreen = 2; // 1 左侧屏, 2 主屏, 3 右侧屏
    /**
     * Device screen width from ViewTools, which can differ from getWidth(); switchScreen uses it
     * only for the center screen's target offsets.
     */
    private int screenWidth;
    /**
     * True until the first complete layout parks the side screens off view and loads the plugins.
     */
    private boolean needsLayout = true;
    private ADLeftScreenView leftScreen;
    private PCenterScreenView pCenterScreen;     //宿主订制的左侧屏
    private ADCenterScreenView centerScreen;
    private ADRightScreenView foldScreen;
    private ADPluginViewPresenter presenter;
    private ScrollListener scrollListener = null;
    /**
     * Millisecond time of the last left-screen refresh, read once from the "rymSnapToLeftTime"
     * preference and kept in memory afterwards.
     */
    private long lastLeftTime;
    private ADLeftWebView leftWebView; //左侧H5页面
    /**
     * Forces one blue-message refresh on the first default left-screen snap, whatever the elapsed
     * time.
     */
    private boolean leftUpdatePending = true;
    /**
     * Ensures leftWebView.loadPage runs at most once per gesture; it is cleared on pointer up, on
     * cancel and when the web page is hidden through event 67.
     */
    private boolean leftSlideReported = false;
    private boolean hostLeftScreen = false;  //是否为宿主订制的左侧屏幕
    /**
     * Set by scrollLeftSlowly, and cleared just before each onLeftScrollEnd call, so the host sees
     * one end for each run of move reports.
     */
    private boolean leftScrollPending = false; //订制左侧屏滑动中，尚未通知结束

    public ADFrameView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Returns 0 when there is no center screen.
     */
    public int getCenterScrollX() {
        if (centerScreen != null) {
            return centerScreen.getScrollX();
        }
        return 0;
    }

    /**
     * Reports INVISIBLE when there is no center screen, so callers treat a missing screen as
     * hidden.
     */
    public int getCenterScreenVisibility() {
        if (centerScreen != null) {
            return centerScreen.getVisibility();
        }
        return View.INVISIBLE;
    }

    public boolean isCenterScrolling() {
        if (centerScreen != null) {
            return centerScreen.isScrolling();
        }
        return false;
    }

    /**
     * The left arc is shown 500 ms after the center becomes visible, and only when it sits at its
     * first page; in every other case it is hidden at once. The delayed task re-checks the view
     * for null because the change may land later.
     */
    public void setCenterScreenVisible(boolean visible) {
        if (centerScreen != null) {
            centerScreen.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }

        if (!hostLeftScreen) { //不是订制项
            if (leftWebView != null) {
                if (visible && centerScreen.isAtFirstPage()) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (leftWebView != null)
                                leftWebView.setLeftArcViewVisiable(true);
                        }
                    }, 500);
                } else {
                    leftWebView.setLeftArcViewVisiable(false);
                }
            }
        }


        if (hostLeftScreen) { //订制项的处理
            if (pCenterScreen != null) {
                // The host variant also requires configuration switch 20 to be off, matching
                // initView, which hides the host arc when that switch is on.
                if (visible && centerScreen.isAtFirstPage() && !InitialConfig.getInstance().getSwitch(20)) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (pCenterScreen != null)
                                pCenterScreen.setLeftArcViewVisiable(true);
                        }
                    }, 500);
                } else {
                    pCenterScreen.setLeftArcViewVisiable(false);
                }
            }
        }
    }

    public void startCenterAnimation(Animation animation) {
        if (centerScreen != null) {
            centerScreen.startAnimation(animation);
        }
    }

    public void setOnScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    /**
     * Returns false without touching any view unless the SDK context exists, some left view
     * exists, and both the center and fold screens exist. A call with the current screen still
     * re-scrolls every child and notifies listeners, but skips the work guarded by screenChanged.
     * Every caller in this class passes duration -1, which is handed through unchanged to the
     * children.
     */
    public boolean switchScreen(int screen, int duration) {
        if (PAAnydoorInternal.getInstance().getContext() == null) {
            return false;
        }

        if (pCenterScreen == null && leftScreen == null)
            return false;

        if (centerScreen == null || foldScreen == null) {
            return false;
        }

        // Local width of this view, shadowing the field of the same name; the field is read
        // explicitly as this.screenWidth below.
        int screenWidth = getWidth();
        // Captured for the delayed center-screen task, which needs to know whether the user came
        // from the left screen.
        final int prevScreen = currentScreen;
        boolean screenChanged = false;

        if (screen != currentScreen) {
            boolean leftWebViewVisiable = isLeftWebViewVisible();
            // Records the time only when leaving a visible H5 left screen for another screen.
            if (leftWebViewVisiable && currentScreen == 1) { //在H5页面中用来记录时间
                Logger.d("ADLeftWebView", "left page to center page");
                PAAnydoorInternal.getInstance().setmToCenterPageTime(System.currentTimeMillis());
            }

            currentScreen = screen;
            ViewConfig.getInstance().setmCurrentScreen(currentScreen);

            if (currentScreen == 1) {
                EventBus.getDefault().post(new LeftScreenBusEvent(13, null));
            }
            screenChanged = true;

        }

        if (screenChanged) {
            Logger.d("ADFrameView", "switchScreen, start update plugins");
            ADPluginManager.updatePlugins();
        }

        // Event 63 carrying the target screen is posted on every successful call, whether or not
        // the screen changed.
        EventBus.getDefault().post(new PluginBusEvent(63, null, screen));

        switch (screen) {
            case 1: //左侧屏
                if (hostLeftScreen) { //宿主订制的
                    if (pCenterScreen != null) {
                        pCenterScreen.smoothScrollTo(0, duration);
                    }
                } else { //默认的
                    boolean leftWebViewVisiable = isLeftWebViewVisible();
                    if (!leftWebViewVisiable) {
                        ADPersonalCenterManager.getInstance().requestPCenterInfo(null);
                        // In the default native left screen, personal-center info is requested and
                        // the view is scrolled fully open (scrollX 0), then its switch visibility
                        // and animation are refreshed.
                        leftScreen.smoothScrollTo(0, duration);
                        leftScreen.refreshSwitchVisibility();
                        leftScreen.startCenterAnimation();
                    } else {
                        if (leftWebView != null)
                            leftWebView.smoothScrollTo(0, duration);
                        PAAnydoorInternal.getInstance().setmToCenterPageTime(0);
                    }
                }

                //主页面向左偏移要减去屏幕宽度
                centerScreen.scrollToScreen(-this.screenWidth + centerScreen.getLeftGap4Center(), duration, screenChanged, false);
                // Center target is -screenWidth plus the left gap; with a 1080 px screen and a 120
                // px gap it is -960. The fold screen is placed straight at its parked offset
                // rather than animated.
                foldScreen.jumpTo(-screenWidth);

                if (screenChanged) {

                    centerScreen.setPluginClickListener(false);
                    boolean leftWebViewVisiable = isLeftWebViewVisible();
                    if (!hostLeftScreen && !leftWebViewVisiable) { //默认的处理
                        leftScreen.stopCenterAnimation();
                        // The preference is read only while the in-memory time is still 0, which
                        // is the case on the first left snap.
                        if (lastLeftTime == 0) {
                            lastLeftTime = PreferencesUtils.getLong(PAAnydoorInternal.getInstance().getContext(),
                                    "rymSnapToLeftTime", 0);
                        }
                        long curTime = System.currentTimeMillis();
                        // Math.abs makes a clock set backwards count as elapsed time too; the
                        // threshold below is 10 × 60 × 1000 = 600000 ms.
                        long interval = curTime - lastLeftTime;

                        String result = PreferencesUtils.getString(PAAnydoorInternal.getInstance().getContext(),
                                "request_reddot_display_result", "N");//拉取过红点展示接口后
                        // Any stored value other than "Y", including the default "N", requests a
                        // red-point update after ten minutes; "Y" posts event 27 instead.
                        if (!result.equalsIgnoreCase("Y")) { //N
                            if (Math.abs(interval) >= 10 * 60 * 1000) {  //到左侧屏离上次刷新超过一定时间物理值，主动请求
                                ADPluginRedPointManager.getInstance().updateRedPointMsg("left");
                            }
                        } else { //Y
                            EventBus.getDefault().post(new PluginBusEvent(27, false));

                        }

                        String switchValue = PreferencesUtils.getString(PAAnydoorInternal.getInstance().getContext(), "isShowLSwitch");
                        if (switchValue != null && switchValue.equalsIgnoreCase("Y")) { //开关开启，显示对应的图标
                            // The blue-message refresh runs after ten minutes or on the first left
                            // snap, and only this branch advances the in-memory time. The
                            // preference below is rewritten on every changed default left snap.
                            if (Math.abs(interval) >= 10 * 60 * 1000 || leftUpdatePending) {
                                lastLeftTime = System.currentTimeMillis();
                                ADLeftBlueOperationMsgManager.getInstance().updateLeftBlueOperationMsg();
                            }

                            leftScreen.showSwitch();
                        } else { //开关关闭，隐藏对应图标
                            leftScreen.refreshSwitchVisibility();
                        }

                        PreferencesUtils.putLong(PAAnydoorInternal.getInstance().getContext(), "rymSnapToLeftTime", System.currentTimeMillis());
                        // Clears the red-dot effect on the left arc each time the default left
                        // screen is reached.
                        leftScreen.getPCenterView().getArcView().setRedDotEffect(0);
                        leftUpdatePending = false;

                    }

                    // In host mode the left snap is reported as a finished scroll and, 200 ms
                    // later, the frame switches back to the center screen. The return is scheduled
                    // only when a host listener is registered.
                    if (hostLeftScreen) {
                        if (UIManager.getInstance().getLeftScrollListener() != null) {
                            leftScrollPending = false;
                            UIManager.getInstance().getLeftScrollListener().onLeftScrollEnd(true);

                            postDelayed(new Runnable() {
                                @Override
                                public void run() { //滑到主页面
                                    switchScreen(2, -1);
                                }
                            }, 200);

                        }
                    }
                }

                // Loads the H5 page once per gesture when the left screen is reached by fling or
                // snap rather than by a slow drag.
                if (!hostLeftScreen && screenChanged && isLeftWebViewVisible()) {
                    if (!leftSlideReported) { // 滑动后，只上报一次
                        leftSlideReported = true;
                        leftWebView.loadPage();
                        Logger.d("ADFrameView", "滑到左屏幕：快速");
                    }
                }

                onLeftScreenSnapped(screenChanged);
                break;

            case 2: //主屏
                // Both left views are parked at the view width, which hides them to the left.
                leftScreen.smoothScrollTo(screenWidth, duration);
                if (hostLeftScreen) {
                    pCenterScreen.smoothScrollTo(screenWidth, duration);
                } else {
                    leftWebView.smoothScrollTo(screenWidth, duration);
                }

                // The fold screen returns to its parked -width offset while the center scrolls to
                // 0. Only the center call passes true as the last argument.
                foldScreen.scrollToScreen(-screenWidth, duration, screenChanged, false);
                centerScreen.scrollToScreen(0, duration, screenChanged, true);

                if (screenChanged) {

                    // Plugin clicks are enabled only while the center screen is current; both
                    // other cases disable or omit them.
                    centerScreen.setPluginClickListener(true);

                    if (!hostLeftScreen && leftWebView != null) {
                        leftWebView.setLeftArcViewVisiable(true);
                        // After 500 ms the web view is re-synced with the SDK's left-view mode and
                        // the pending URL update is applied. This happens only if its scroll has
                        // finished and it is fully hidden, so a view the user is dragging is not
                        // replaced. "Center" is then sent to the page.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (leftWebView.isScrollFinished()) {
                                    if (!leftWebView.isPartlyShown()) {
                                        Logger.d("ADLeftWebView", "mLeftwebView.isScrollingFinished() = true");
                                        syncLeftWebView();
                                        refreshLeftWebView();

                                    }
                                }
                                //告知H5滑中屏
                                setMessageToH5("Center");
                                // Logs the leave-left statistic only for a real move from screen 1
                                // to screen 2 while the H5 left page is showing.
                                if (currentScreen == 2 && prevScreen == 1
                                        && isLeftWebViewVisible()) {
                                    TDManager.setSDKLinkTalkData("\u65b0\u5de6\u5c4f", "\u6ed1\u51fa\u5de6\u5c4f", null);
                                }

                            }
                        }, 500);

                    } else if (pCenterScreen != null && !InitialConfig.getInstance().getSwitch(20)) {
                        pCenterScreen.setLeftArcViewVisiable(true);
                    }
                } else {
                    // A snap back to the center without a screen change, such as a partial host
                    // left drag being released, still ends the host's scroll session with false.
                    if (hostLeftScreen) {
                        if (UIManager.getInstance().getLeftScrollListener() != null) {
                            leftScrollPending = false;
                            UIManager.getInstance().getLeftScrollListener().onLeftScrollEnd(false);
                        }
                    }
                }
                centerScreen.setCenterHolderBg(true);

                break;

            case 3: //右侧屏
                leftScreen.smoothScrollTo(screenWidth, duration);
                if (!hostLeftScreen && leftWebView != null) {
                    leftWebView.smoothScrollTo(screenWidth, duration);
                } else if (pCenterScreen != null) {
                    pCenterScreen.smoothScrollTo(screenWidth, duration);
                }
                // The center moves by +screenWidth and the fold opens to offset 0; both left views
                // stay parked at the width.
                centerScreen.scrollToScreen(this.screenWidth, duration, screenChanged, false);
                foldScreen.scrollToScreen(0, duration, screenChanged, true);

                centerScreen.setCenterHolderBg(false);

                // Unlike the other statistics here, this one is logged on every call for screen 3,
                // even when the screen did not change.
                TDManager.setSDKLinkTalkData("\u4e3b\u9875\u9762", "\u663e\u793a\u53f3\u5c4f", null);

                if (screenChanged) {
                    if (!hostLeftScreen && leftWebView != null) {
                        leftWebView.setLeftArcViewVisiable(false);
                        //通知H5滑出屏
                        setMessageToH5("Right");
                    } else if (leftScreen != null) {
                        pCenterScreen.setLeftArcViewVisiable(false);
                    }

                    // Reports an end only if a host left drag had reported moves, so a fold opened
                    // from the center sends no spurious end.
                    if (hostLeftScreen) {
                        if (UIManager.getInstance().getLeftScrollListener() != null) {
                            if (leftScrollPending) {
                                leftScrollPending = false;
                                UIManager.getInstance().getLeftScrollListener().onLeftScrollEnd(false);
                            }

                        }
                    }
                }
                break;

            default:
                // nothing
        }
        // Both listeners learn the target screen on every successful call, including when it did
        // not change.
        if (scrollListener != null) {
            scrollListener.onScreenSnap(screen);
        }

        if (UIManager.getInstance().getScrollListener() != null)
            UIManager.getInstance().getScrollListener().onCurrentScreen(screen);

        if (screenChanged) {
            leftScreen.updateArcVisibility();
        }

        return true;
    }

    /**
     * Runs 500 ms after a default left snap; screenChanged is captured so the delayed task
     * reflects the call that scheduled it. It sends "Left" to the page, retries loading and logs
     * exposure only when the H5 left view is showing.
     */
    private void onLeftScreenSnapped(final boolean screenChanged) {
        if (hostLeftScreen) { //订制的不做以下处理
            return;
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {

                if (screenChanged) {
                    TDManager.setSDKLinkTalkData("\u4e3b\u9875\u9762", "\u663e\u793a\u5de6\u5c4f", null);
                    //通知H5滑入左屏
                    setMessageToH5("Left");
                }
                Logger.d("ADFrameView", "滑到左屏幕");
                if (!hostLeftScreen) {
                    if (screenChanged && isLeftWebViewVisible()) {
                        leftWebView.retryLoad();
                    }

                    if (screenChanged && isLeftWebViewVisible()) {
                        if (ADPluginCacheManager.getInstance().getZHGJIDPlugin() != null) {
                            // The exposure statistic is logged only when the plugin cache returns
                            // its plugin, whose dataFrom value is reported with a fixed plugin id.
                            Map<String, String> maps = new HashMap<String, String>();
                            maps.put("PluginId", "PA06800000000_02_ZHGJDL");
                            maps.put("DataFrom", ADPluginCacheManager.getInstance().getZHGJIDPlugin().dataFrom);
                            TDManager.setTalkingData("\u65b0\u5de6\u5c4f", "\u65b0\u5de6\u5c4f\u66dd\u5149(\u8d26\u6237\u7ba1\u5bb6)", maps);
                        }
                    }

                }

            }
        }, 500);
    }

    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        return super.onInterceptHoverEvent(event);
    }

    /**
     * Each frame moves to the scroller's current position and invalidates again, so computeScroll
     * repeats until computeScrollOffset reports the animation finished.
     */
    @Override
    public void computeScroll() {
        if (scroller != null) {
            if (scroller.computeScrollOffset()) {
                scrollTo(scroller.getCurrX(), scroller.getCurrY());
                postInvalidate();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the fold screen blocks touches, the event is reported as not consumed, so neither
        // this view nor its children receive it.
        if (foldScreen != null && foldScreen.isTouchBlocked()) { //右侧屏拦截时不分发触摸事件
            return false;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The hit test runs for every event, so a gesture starting outside the current screen's
        // content is never claimed, and a running scroller is stopped.
        intercepting = hitTestCurrentScreen(event);
        if (!intercepting) { // not interested by touch event
            if (scroller != null && !scroller.isFinished()) {
                scroller.abortAnimation();
            }
            return false;
        }
        getParent().requestDisallowInterceptTouchEvent(true); // keep the parent from intercepting
        boolean handle = super.onInterceptTouchEvent(event);
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // On down the center screen can demand interception before any movement, for
                // example to take over an ongoing plugin scroll.
                if (centerScreen != null && centerScreen.shouldInterceptTouch()) {
                    handle = true;
                }

                // get active pointer id
                if (event.getPointerCount() > 0) {
                    activePointerId = event.getPointerId(0);
                }
                dragging = false;
                break;

            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(x - lastX);
                float dy = Math.abs(y - lastY);
                // The step is claimed when it reaches touchSlop with no vertical change, or when
                // it is more horizontal than vertical. For dx 5 and dy 3 it is claimed even below
                // the slop, while dx 0.5 with dy 0 is rejected by the next check.
                handle = ((dx >= touchSlop) && (dy == 0f)) || (dx > dy);

                if ((dy == 0f) && (dx < 1f)) {
                    handle = false;
                }
                break;
        }

        lastX = x;
        lastY = y;

        return handle;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // While a banner is shown, the gesture is left to others even when the hit test claimed
        // it.
        if (!intercepting || ADBannerManager.getInstance().isBannerShow()) { // not our interested
            return false;
        }

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        if (velocityTracker != null) {
            velocityTracker.addMovement(event);
        }

        final int action = event.getAction();
        final float x = event.getX();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:

                // The center screen is told about the press and release so it can track its own
                // touch state alongside this frame's dragging.
                centerScreen.onTouchDown();

                lastX = x;
                lastY = event.getY();

                // get active pointer id
                if (event.getPointerCount() > 0) {
                    activePointerId = event.getPointerId(0);
                }
                dragging = false;
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                int activePointerIdx = -1;
                Logger.d("ADFrameView","mActivePointerId = "+activePointerId+"    ev.getPointerCount() = "+event.getPointerCount());

                // findPointerIndex is only consulted when the pointer count exceeds the stored id;
                // otherwise the index stays -1 and the move is dropped. For example, id 1 with a
                // single pointer is dropped.
                if(event.getPointerCount() > activePointerId) {
                    activePointerIdx = event.findPointerIndex(activePointerId);
                }

                if (activePointerIdx == -1) {
                    break;
                }

                float x2 = event.getX(activePointerIdx);
                // Positive when the finger moves left, which matches scrollBy's sign, so content
                // follows the finger.
                int deltaX = (int) (lastX - x2);
                Logger.d("ADFrameView", "x = " + x2 + ", mLastMotionX = " + lastX + ", deltaX = " + deltaX);

                if (dragging) {
                    lastX = x2;
                    scrollByDelta(deltaX, 0);
                } else {
                    float dx = Math.abs(x2 - lastX);
                    // Dragging starts only after the horizontal distance from the last recorded X
                    // reaches touchSlop; below that, no view moves.
                    if (dx >= touchSlop) {
                        dragging = true;
                        scrollByDelta(deltaX, 0);
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                // A cancelled gesture flings nothing; it only frees the tracker and allows the
                // next slide to report again.
                leftSlideReported = false;
                break;

            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                centerScreen.onTouchUp();
                Logger.d("ADFrameView", "FOR_TEST_HEF ev.getPointerCount() = " + event.getPointerCount());

                int pointerIndex = -1;
                if(activePointerId >= 0) {
                    if(event.getPointerCount() > activePointerId) {
                        pointerIndex = event.findPointerIndex(activePointerId);
                    }

                    // A fling is processed only when the lifted pointer is the tracked one. The
                    // tracker is asked for pixels per second (unit 1000), capped at
                    // maxFlingVelocity.
                    if (pointerIndex != -1 && event.getPointerId(event.getActionIndex()) == activePointerId) {

                        if (velocityTracker != null) {
                            velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                            velocityX = velocityTracker.getXVelocity();
                        }
                        activePointerId = -1;
                        processFling((int) velocityX);
                        leftSlideReported = false;
                    }
                }
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * measureChildWithMargins requires MarginLayoutParams on every child; initView adds all of
     * them with LinearLayout.LayoutParams, which satisfy that.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // self
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // children
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Layout is skipped entirely while the presenter is null, which happens between detach and the
     * next attach.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getWidth();
        int height = getHeight();

        // layout children
        if (leftScreen == null || centerScreen == null || foldScreen == null || presenter == null) {
            return;
        }

        // Every child gets the same full rectangle; their stacking comes from add order and their
        // visible position from scroll offsets.
        leftScreen.layout(0, 0, width, height);
        if (!hostLeftScreen) {
            if (leftWebView != null)
                leftWebView.layout(0, 0, width, height);
        } else {
            if (pCenterScreen != null)
                pCenterScreen.layout(0, 0, width, height);
        }

        centerScreen.layout(0, 0, width, height);
        foldScreen.layout(0, 0, width, height);

        // The first complete layout parks the left views at scrollX = width and the fold screen at
        // -width, then loads the plugins.
        if (needsLayout) {
            leftScreen.scrollTo(width, 0);

            if (hostLeftScreen) {
                if (pCenterScreen != null)
                    pCenterScreen.scrollTo(width, 0);
            } else {
                if (leftWebView != null)
                    leftWebView.scrollTo(width, 0);
            }

            foldScreen.scrollTo(-width, 0);
            needsLayout = false;
            presenter.reloadPlugins();
            // One-shot listener: once the fold screen scrolls past -width, for example -1000 with
            // a width of 1080, the plugins are expanded and the listener removes itself.
            ADRightScreenView.FoldScrollListener listener = new ADRightScreenView.FoldScrollListener() {
                @Override
                public void onScroll(int x) {
                    if (x > -getWidth()) {
                        if (presenter != null) {
                            presenter.expandPlugins();
                            foldScreen.setOnScrollListener(null);
                        }
                    }
                }
            };
            foldScreen.setOnScrollListener(listener);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
        // The presenter built in initView is normally still present on the first attach; only one
        // cleared by a detach is rebuilt and reloaded here.
        if (presenter == null) {
            createPresenter();
            presenter.reloadPlugins();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering here matches the register in onAttachedToWindow. The presenter is
        // destroyed and cleared, and onAttachedToWindow builds a new one when reattached.
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
    }

    /**
     * Connects the presenter to the center and fold screens and to this frame; onLayout and the
     * drag code rely on it being set.
     */
    private void createPresenter() {
        presenter = new ADPluginViewPresenter(getContext());
        presenter.setRightScreenView(foldScreen);
        presenter.setCenterScreenView(centerScreen);
        presenter.setFrameView(this);
    }

    /**
     * Handles event types 2, 67, 11 and 10; all other types are ignored. Types 2 and 67 do nothing
     * in host mode.
     */
    public void onEventMainThread(PluginBusEvent event) {
        switch (event.getType()) {
            case 2:
                if (hostLeftScreen) {
                    return;
                }
                Logger.d("ADLeftWebView", "change Left View ---update-------leftWebView="
                        + PAAnydoorInternal.getInstance().isLeftViewIsWeb());

                // A left view that is partly on screen is mid-drag, so the mode change is deferred
                // rather than swapping views under the finger.
                if (isLeftWebViewVisible() && leftWebView != null && leftWebView.isPartlyShown()) { //存在左侧屏页面滑动不刷新
                    Logger.d("ADLeftWebView", " View ---update-------leftWebView is Scrolling");
                    return;
                }

                if (!isLeftWebViewVisible() && leftScreen != null && leftScreen.isPartlyShown()) { //存在左侧屏页面滑动不刷新
                    Logger.d("ADLeftWebView", " View ---update------- mLeftScreenView is Scrolling");
                    return;
                }

                setLeftView(PAAnydoorInternal.getInstance().isLeftViewIsWeb());
                refreshLeftWebView();

                if (isLeftWebViewVisible() && leftScreen != null) {
                    leftWebView.loadBgImage();
                }

                break;
            case 67:
                if (hostLeftScreen) {
                    return;
                }
                Logger.d("ADLeftWebView", "left web view will remove ");
                if (PAAnydoorInternal.getInstance().isLeftViewIsWeb() && leftWebView != null) {
                    // The page is hidden only when the web view is fully off screen, and the
                    // report flag is reset so the next slide loads it again.
                    if (!leftWebView.isPartlyShown()) {
                        leftSlideReported = false;
                        leftWebView.hideWebPage();
                    }
                }
                break;
            case 11:
                switchScreen(1, -1);
                break;
            case 10: //修改背景颜色
                if (centerScreen != null) {
                    // The event parameter must be a non-null Integer; any other value fails at
                    // this cast or when it is unboxed.
                    int color = (Integer) event.getParam();
                    centerScreen.setPluginViewHolderBgcolor(color);
                }
                break;
        }
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Routes one drag step to the handler for the current screen; screen 2 also needs the left and
     * fold screens to exist.
     */
    private void scrollByDelta(int dx, int dy) {
        if (centerScreen == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && isHardwareAccelerated()) {
            // For the device model "M351" the frame switches to a software layer whenever it is
            // hardware accelerated; the check runs on every drag step.
            if (Build.MODEL.equals("M351")) {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                Logger.d("ADFrameView", "关掉硬件加速");
            }

        }

        switch (currentScreen) {
            case 1:
                scrollLeftPage(dx, dy);
                break;
            case 2:
                if (leftScreen != null && foldScreen != null)
                    scrollFoldArea(dx, dy);
                break;

            case 3:
                scrollRightPage(dx, dy);
                break;
        }
    }

    /**
     * A step is applied only if each present left view is not already fully open (scrollX > 0) or
     * the step moves left (dx > 0). This stops a rightward drag at scrollX 0.
     */
    private void scrollLeftPage(int dx, int dy) {
        if ((leftScreen.getScrollX() > 0 || dx > 0) && (leftWebView == null || leftWebView.getScrollX() > 0 || dx > 0) && (pCenterScreen == null || pCenterScreen.getScrollX() > 0 || dx > 0)) {
            boolean visiable = isLeftWebViewVisible();
            if (!visiable) {
                leftScreen.scrollBy(dx, dy);

                // The center is offset by the part of the left view that is exposed; with width
                // 1080 and left scrollX 300 it gets 780.
                int tempDeltaX = getWidth() - leftScreen.getScrollX();
                if (tempDeltaX != 0) {
                    centerScreen.offsetBy(tempDeltaX, 0);
                }
            } else {
                if (leftWebView != null) {
                    leftWebView.scrollBy(dx, dy);

                    int tempDeltaX = getWidth() - leftWebView.getScrollX();
                    if (tempDeltaX != 0) {
                        centerScreen.offsetBy(tempDeltaX, 0);
                    }
                }
            }

            // In host mode the native left screen is GONE but is still scrolled above, alongside
            // the host view, which keeps the two offsets in step.
            if (hostLeftScreen && pCenterScreen != null) {
                pCenterScreen.scrollBy(dx, dy);
            }
        }
    }

    /**
     * Order of precedence: a left view that is exposed or at its left edge takes the whole drag;
     * then an open fold screen; then a center mid plugin scroll. Otherwise a leftward step scrolls
     * single-line plugins or opens the fold, and any other step, including dx 0, starts opening
     * the left screen.
     */
    private void scrollFoldArea(int dx, int dy) { //滑屏的主体，主要是“：主页面-2”中出现的各种情况
        boolean leftWebViewBusy = false;
        if (leftWebView != null) {
            if (leftWebView.isPartlyShown() || leftWebView.isAtLeftEdge()) {//左侧H5页部分显示或者在最左部边缘处，为忙
                leftWebViewBusy = true;
            }
        }

        boolean pcenterBusy = false;
        if (pCenterScreen != null) {
            if (pCenterScreen.isPartlyShown() || pCenterScreen.isAtLeftEdge()) { //在滑向左侧屏 或 滑向中屏，为忙
                pcenterBusy = true;
            }
        }

        if (leftScreen.isPartlyShown() || leftScreen.isAtLeftEdge() || leftWebViewBusy == true || pcenterBusy == true) { //已经处于禁忙状态了，那么不是由这个处理
            scrollLeftSlowly(dx, dy);
        } else {
            if (foldScreen.isPartlyShown() || foldScreen.isMostlyShown()) {      //滑向左侧屏 或者 滑向中屏，为忙
                foldScreen.scrollBy(dx, dy);
            } else {
                if (centerScreen.isPluginScrolling()) { //中屏处于滑动中
                    centerScreen.scrollPluginsBy(dx, dy);
                } else { //中屏处于非滑动中
                    if (presenter != null) {
                        boolean isSingleLine = presenter.updateSingleLine();
                        if (dx > 0) { //往左滑
                            if (isSingleLine) {
                                centerScreen.scrollPluginsBy(dx, dy);
                            } else {
                                foldScreen.scrollBy(dx, dy);
                            }
                        } else { //往右滑
                            scrollLeftSlowly(dx, dy);
                        }
                    }
                }
            }
        }

        // Afterwards the center is offset to follow whichever side moved. For the fold, -scrollX -
        // width is used; with width 1080 and fold scrollX -800 that is -280. The listener is
        // notified even when the offset is 0.
        int tempDeltaX = 0;
        if (leftScreen.isPartlyShown() || leftScreen.isAtLeftEdge() || leftWebViewBusy == true || pcenterBusy == true) { //已经处于禁忙状态了
            if (hostLeftScreen && leftScreen != null) {
                tempDeltaX = getWidth() - pCenterScreen.getScrollX();
            } else if (isLeftWebViewVisible() && leftWebView != null) {
                tempDeltaX = getWidth() - leftWebView.getScrollX();
            } else if (leftScreen != null) {
                tempDeltaX = getWidth() - leftScreen.getScrollX();
            }
        } else if (foldScreen.isPartlyShown() || foldScreen.isMostlyShown()) {
            tempDeltaX = -foldScreen.getScrollX() - getWidth();
        }

        if (tempDeltaX != 0) {
            centerScreen.offsetBy(tempDeltaX, 0);
        }

        if (scrollListener != null) {
            scrollListener.onFoldPluginView(tempDeltaX);
        }

    }

    /**
     * In host mode the host view moves and the host listener hears each step. In default mode both
     * native and web left views move together, so whichever is visible stays aligned with the
     * other.
     */
    private void scrollLeftSlowly(int dx, int dy) {  //滑向左侧屏 or 处于左侧屏
        if (hostLeftScreen) {//订制项
            if (pCenterScreen != null) {
                pCenterScreen.scrollBy(dx, dy);
            }

            if (UIManager.getInstance().getLeftScrollListener() != null) { //滑动监听器
                leftScrollPending = true;
                UIManager.getInstance().getLeftScrollListener().onLeftScrollMove(dx, dy);
            }
        } else {
            if (leftScreen != null) {
                leftScreen.scrollBy(dx, dy);
            }

            if (leftWebView != null) {
                leftWebView.scrollBy(dx, dy);
                // The H5 page is loaded on the first step of a slow drag in which the web view is
                // visible and able to show its page.
                if (isLeftWebViewVisible() && !leftSlideReported && leftWebView.canShowWebPage()) {
                    leftSlideReported = true;
                    leftWebView.loadPage();
                    Logger.d("ADFrameView", "滑到左屏幕：慢速");
                }
                leftWebView.startGifLoading();
            }
        }
    }

    /**
     * An open fold screen scrolls with the finger, and the center follows by -scrollX - width. At
     * the edge, or on a leftward step while closed, the fold only drags its edge and the center
     * stays put; dx 0 does nothing.
     */
    private void scrollRightPage(int dx, int dy) {
        int tempDeltaX = 0;

        if (foldScreen.isPartlyShown()) {
            foldScreen.scrollBy(dx, dy);
            tempDeltaX = -foldScreen.getScrollX() - getWidth();
        } else if (foldScreen.isAtEdge()) { //右侧屏已到达边界
            foldScreen.dragEdgeBy(dx, dy);
        } else if (dx < 0) { //往右滑
            foldScreen.scrollBy(dx, dy);
            tempDeltaX = -foldScreen.getScrollX() - getWidth();
        } else if (dx > 0) { //往左滑
            foldScreen.dragEdgeBy(dx, dy);
        }

        if (tempDeltaX != 0) {
            centerScreen.offsetBy(tempDeltaX, 0);
        }
    }

    /**
     * Velocity is in pixels per second, positive for a rightward finger. Beyond ±1000 it is a
     * fling; in between, the frame snaps by position: left if any left view passes its half-way
     * test, right if the fold asks to open, otherwise center.
     */
    private void processFling(int velocity) {
        final boolean singleLine = presenter.updateSingleLine();
        int newScreen;
        boolean fromLeft = false;
        if (velocity > 1000) {
            fromLeft = false;
        } else if (velocity < -1000) {
            fromLeft = true;
        } else { // not reached fling, go back to it start position
            Logger.d("ADFrameView", "process scorll stop!");
            boolean state = leftScreen.isLeftHalf();
            if (leftWebView != null) {
                state |= leftWebView.isLeftHalf();
            }

            if (pCenterScreen != null) {
                state |= pCenterScreen.shouldSnapLeft();
            }

            if (state) {
                switchScreen(1, -1); //切到左侧屏
            } else {
                if (foldScreen.shouldSnapOpen()) {
                    switchScreen(3, -1);        //切到右侧屏
                } else {
                    switchScreen(2, -1);        //切到中心屏
                }
            }
            return;
        }

        // A single-line center that is already scrolling keeps the fling for its plugins, and a
        // fold at its edge flings itself, before any screen change is considered.
        if (centerScreen.isPluginScrolling() && singleLine) { //中屏处于滑动中
            centerScreen.flingPlugins(velocity, maxFlingVelocity);
        } else if (foldScreen.isAtEdge()) {//右侧屏已到达边界
            foldScreen.fling(velocity);
        } else { //中屏处于非滑动中 : 根据各个屏的状态调整滑动方向
            // The base screen is 1 when any left view is exposed or at its left edge, 3 when the
            // fold is mostly shown, and 2 otherwise; a leftward fling then moves one screen right.
            boolean stateA = leftScreen.isPartlyShown();
            stateA |= leftScreen.isAtLeftEdge();
            if (leftWebView != null) {
                stateA |= leftWebView.isPartlyShown();
            }

            if (leftWebView != null) {
                stateA |= leftWebView.isAtLeftEdge();
            }

            if (pCenterScreen != null) {
                stateA |= pCenterScreen.isPartlyShown();
            }

            if (pCenterScreen != null) {
                stateA |= pCenterScreen.isAtLeftEdge();
            }

            if (stateA) {
                newScreen = 1;
            } else {
                if (foldScreen.isMostlyShown()) {
                    //选中了折叠圆弧
                    newScreen = 3;
                } else {
                    newScreen = 2;
                }
            }

            if (fromLeft) {  //from left to right
                ++newScreen;
            }

            Logger.d("ADFrameView", "isSingleLine = " + singleLine + ", nextScreen = " + newScreen);
            // For example, base 3 with a leftward fling gives 4, which becomes screen 3 plus a
            // fold fling. Base 2 with a leftward fling gives 3, which becomes a plugin fling on
            // screen 2 when the center is single-line, or screen 3 otherwise.
            if (newScreen > 3) {
                switchScreen(3, -1);
                foldScreen.fling(velocity);
            } else if (newScreen == 3 && singleLine) {
                switchScreen(2, -1);
                centerScreen.flingPlugins(velocity, maxFlingVelocity);
            } else if (newScreen <= 3 && newScreen >= 1) {
                switchScreen(newScreen, -1);
            }
        }
    }

    /**
     * Only the current screen's view is tested, and a null event is never claimed. On screen 1 the
     * web view's answer replaces the native one whenever the SDK reports a web left view.
     */
    private boolean hitTestCurrentScreen(MotionEvent event) {
        if (event == null) {
            return false;
        }

        boolean result = false;

        switch (currentScreen) {
            case 1:
                if (leftScreen != null) {
                    result = leftScreen.isTouchInside(event.getX(), event.getY());
                }

                if (PAAnydoorInternal.getInstance().isLeftViewIsWeb() && leftWebView != null) {
                    result = leftWebView.isTouchInside(event.getX(), event.getY());
                }

                break;
            case 2:
                if (centerScreen != null) {
                    result = centerScreen.isTouchInside(event.getX(), event.getY());
                }
                break;
            case 3:
                if (foldScreen != null) {
                    result = foldScreen.isTouchInside(event.getX(), event.getY());
                }
                break;
            default:
                break;
        }
        return result;
    }

    private void initView(Context context) {
        // Host mode is decided once here; every later branch on hostLeftScreen relies on it never
        // changing.
        hostLeftScreen = UIManager.getInstance().needShouHostLeftScreen();
        Logger.d("dddd", "ADFrameView  needShowHostLeftScreen=" + hostLeftScreen);
        this.screenWidth = ViewTools.getScreenWidth(context);
        // scroller
        scroller = new Scroller(getContext(), new AccelerateDecelerateInterpolator());
        // fling velocity and touch slop
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // If no configuration is returned, maxFlingVelocity and touchSlop stay 0, so any movement
        // counts as a drag and flings are capped at 0.
        if (configuration != null) {
            this.maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
            this.touchSlop = configuration.getScaledTouchSlop();
        }
        LinearLayout.LayoutParams fullscreenParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        fullscreenParams.gravity = Gravity.BOTTOM;
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        if (hostLeftScreen) { //宿主订制的
            pCenterScreen = new PCenterScreenView(context);
        } else { //默认的
            leftWebView = new ADLeftWebView(context);
        }

        if (leftScreen == null) {
            leftScreen = new ADLeftScreenView(context);
        }

        if (centerScreen == null) {
            centerScreen = new ADCenterScreenView(context, leftScreen.getArcView());
        }
        if (foldScreen == null) {
            foldScreen = new ADRightScreenView(context);
        }
        // Add order sets drawing order: center, then fold, then the native left screen, then the
        // host or web left view on top.
        addView(centerScreen, fullscreenParams);
        addView(foldScreen, fullscreenParams);
        addView(leftScreen, contentParams);
        if (hostLeftScreen) { //宿主订制的
            addView(pCenterScreen, contentParams);

            if (InitialConfig.getInstance().getSwitch(20)) { //开关开启时隐藏圆弧
                pCenterScreen.setLeftArcViewVisiable(false);
            }
        } else { //默认的
            addView(leftWebView, contentParams);
        }

        // presenter
        createPresenter();

        // Receives the center's plugin page; the left arc is shown only on page 0. In host mode it
        // also requires switch 20 to be off, as in setCenterScreenVisible.
        PluginViewScrollListener l = new PluginViewScrollListener() {
            @Override
            public void onScroll(int x) {
                Logger.d("ADFrameView", "CenterPluginview, x = " + x);
                leftScreen.setCurrentPage(x);

                if (scrollListener != null) {
                    scrollListener.onCenterPluginViewScroll(x);
                }

                if (!hostLeftScreen && leftWebView != null) { //默认的
                    if (x == 0) {
                        leftWebView.setLeftArcViewVisiable(true);
                    } else {
                        leftWebView.setLeftArcViewVisiable(false);
                    }
                }

                if (hostLeftScreen && pCenterScreen != null && !InitialConfig.getInstance().getSwitch(20)) { //订制项
                    if (x == 0) { //订制项显示左圆弧
                        pCenterScreen.setLeftArcViewVisiable(true);
                    } else {
                        pCenterScreen.setLeftArcViewVisiable(false);
                    }
                }


            }
        };


        // The type leaves nothing to implement, so this registered listener overrides nothing.
        ADLeftScreenView.ScrollListener leftListener = new ADLeftScreenView.ScrollListener() {
        };

        // When gaps appear beside the center, the frame re-checks after 1000 ms. Only if it is
        // still on screen 2 with the fold closed and the center on its first page does it reset
        // the gap, scroll to position 0 and post event 14.
        HolderGapListener holderGapListener = new HolderGapListener() {
            @Override
            public void onGapShown() {
                //中屏左右空隙出现，延迟检查
                postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        boolean onMainScreen = (currentScreen == 2);
                        if (onMainScreen && foldScreen.isFolded() && centerScreen.isAtFirstPage()) {
                            centerScreen.resetHolderGap();
                            centerScreen.scrollToPosition(0);
                            EventBus.getDefault().post(new PluginBusEvent(14, null));
                        }
                    }
                }, 1000);
            }
        };


        centerScreen.setPluginViewOnScrollListener(l);
        leftScreen.setOnScrollListener(leftListener);
        centerScreen.setPluginHolderGapListener(holderGapListener);

        // In default mode the H5 left view starts visible only when the plugin cache holds its
        // plugin. In host mode the native left screen is hidden but kept, since the drag code
        // still scrolls it.
        if (!hostLeftScreen) {
            if (ADPluginCacheManager.getInstance().getZHGJIDPlugin() != null) {
                setLeftView(true);
            } else {
                setLeftView(false);
            }
        } else {
            leftScreen.setVisibility(View.GONE);
        }
    }

    /**
     * Takes a View visibility constant and passes it to the native left screen's arc.
     */
    public void setArcViewVisible(int visible) {
        leftScreen.setArcViewVisible(visible);
    }

    private void syncLeftWebView() {
        if (hostLeftScreen) {
            return;
        }
        if (leftWebView == null) {
            return;
        }

        // Reconciles the web view's visibility with the SDK's left-view mode, and does nothing
        // when they already agree.
        if (PAAnydoorInternal.getInstance().isLeftViewIsWeb() && leftWebView.getVisibility() != View.VISIBLE) {
            Logger.d("ADLeftWebView", "setWebView Visible");
            setLeftView(true);
        } else if (!PAAnydoorInternal.getInstance().isLeftViewIsWeb() && leftWebView.getVisibility() == View.VISIBLE) {
            Logger.d("ADLeftWebView", "setWebView InVisible");
            setLeftView(false);
        }
    }

    private void setLeftView(boolean showLeftWeb) {  //切换左侧屏页是否为H5
        if (hostLeftScreen) {
            return;
        }

        if (leftWebView == null) {
            return;
        }

        // Exactly one of the native and web left views is visible afterwards; hiding the web view
        // also hides its page.
        if (showLeftWeb) {
            leftScreen.setVisibility(View.GONE);
            leftWebView.setVisibility(View.VISIBLE);
            Logger.d("ADLeftWebView", "left web view is Visible ");
        } else {
            Logger.d("ADLeftWebView", "left web view is InVisible ");
            leftScreen.setVisibility(View.VISIBLE);
            leftWebView.setVisibility(View.GONE);
            leftWebView.hideWebPage();
        }
    }

    /**
     * Visibility of the web view is the single test for H5 left mode, so it is always false in
     * host mode, where no web view is created.
     */
    private boolean isLeftWebViewVisible() {  //判断左侧屏页是否为H5
        if (leftWebView == null) {
            return false;
        } else {
            if (leftWebView.getVisibility() == View.VISIBLE) {
                return true;
            } else {
                return false;
            }
        }
    }

    private void setMessageToH5(String value) {  //通知H5提供的方法，传消息语句
        String city = "ViewPage";
        // Posts event 42 with the pair {"ViewPage", value}; this class sends "Left", "Center" and
        // "Right".
        EventBus.getDefault().post(new PluginBusEvent(42, new String[]{city, value}));
    }

    private void refreshLeftWebView() {
        if (hostLeftScreen) {
            return;
        }

        if (leftWebView == null) {
            return;
        }

        // Consumes the cache's URL-update flag once, hiding the current page so the next load
        // picks up the new address.
        if (ADPluginCacheManager.getInstance().isWebViewUrlUpdate()) {
            leftWebView.hideWebPage();
            ADPluginCacheManager.getInstance().setWebViewUrlUpdate(false);
        }

    }

    /**
     * onFoldPluginView receives the center offset computed in scrollFoldArea, and onScreenSnap
     * receives the target of every successful switchScreen call, even when it is unchanged.
     */
    public static interface ScrollListener {
        public void onCenterPluginViewScroll(int x);

        public void onFoldPluginView(int x);

        public void onScreenSnap(int screenIndex);
    }
}
