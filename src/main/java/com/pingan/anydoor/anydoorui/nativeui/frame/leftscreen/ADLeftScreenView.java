/*
 * Builds a vertical, bottom-gravity panel that stacks an app mask view, an info bar with a dark
 * strip beneath it, and a PCenterView, and scrolls its own content horizontally between 0 and its
 * width. Every scroll passes through scrollTo, which clamps the offset and then drives the arc
 * view inside PCenterView: arc width, red-dot effect and alpha all follow the fraction scrollX /
 * width. smoothScrollTo starts the Scroller, and computeScroll feeds each animation step back into
 * scrollTo. Arc visibility depends on arcEnabled, currentPage and the current screen from
 * ViewConfig. It is re-evaluated on page changes and on bus events, which arrive only while the
 * view is attached to a window.
 */
package com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.pingan.anydoor.anydoorui.R;
import com.pingan.anydoor.anydoorui.module.app.AnyDoorDownloadManager;
import com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen.app.AppMaskView;
import com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen.pcenter.PCenterView;
import com.pingan.anydoor.anydoorui.nativeui.maskview.ArcView;
import com.pingan.anydoor.anydoorui.nativeui.maskview.NoFlickAnimtorInfoBar;
import com.pingan.anydoor.library.event.EventBus;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.preference.PreferencesUtils;
import com.pingan.anydoor.sdk.common.utils.PluginFitUtils;
import com.pingan.anydoor.sdk.module.plugin.ViewConfig;

public class ADLeftScreenView extends LinearLayout {

    private PCenterView pCenterView;
    private AppMaskView appMaskView;
    private Scroller scroller;
    /**
     * Pixel width read from a dimension resource in initView; onMeasure subtracts it from the
     * measured width to get the arc view's real width.
     */
    private int pCenterWidth = 0;
    private NoFlickAnimtorInfoBar infoBar;
    /**
     * When false, updateArcVisibility hides the arc whatever the page or screen is.
     */
    private boolean arcEnabled = true;
    /**
     * Last page passed to setCurrentPage, starting at 0; the arc is shown only while it is below
     * 11 on screen 2.
     */
    private int currentPage = 0;
    private View underView;

    public ADLeftScreenView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * True only strictly between the two scroll ends; e.g. with width 1080, scrollX 0 or 1080
     * gives false and 540 gives true.
     */
    public boolean isPartlyShown() {
        int x = getScrollX();
        if (x < getWidth() && x > 0) {
            return true;
        }
        return false;
    }

    public boolean isAtLeftEdge() {
        return getScrollX() == 0;
    }

    public boolean isLeftHalf() {
        // The half width uses integer division, so for width 1081 the threshold is 540.
        if (getScrollX() < getWidth() / 2) {
            return true;
        }
        return false;
    }

    @Override
    public void scrollTo(int x, int y) {
        // Clamps x into [0, width] so manual scrolls and Scroller steps stay within one panel
        // width; e.g. with width 1000, x = -20 becomes 0 and x = 1200 becomes 1000.
        int [] range = new int[]{0, getWidth()};
        if (x < range[0]) {
            x = range[0];
        }
        if (x > range[1]) {
            x = range[1];
        }
        super.scrollTo(x, y);
        // The arc follows the scroll fraction: with width 1000 and x 250 it gets 0.25 of its max
        // width and a red-dot effect of 0.25, and it reaches full size only when x equals the
        // width.
        ArcView arcView = null;
        if (pCenterView != null) {
            arcView = pCenterView.getArcView();
        }
        if (arcView != null) {
            int maxWidth = arcView.getMaxWidth();
            arcView.setArcWidth(((float) x / this.getWidth()) * maxWidth);
            arcView.setRedDotEffect(((float) x / this.getWidth()));
            updateArcAlpha();
        }
    }

    /**
     * Only type 7 is handled: a true parameter re-enables the arc and re-evaluates visibility,
     * while false or a missing parameter just hides the arc without changing arcEnabled.
     */
    public void onEventMainThread(LeftScreenBusEvent event) {
        switch (event.getType()) {
            case 7:
                if (event.getParam() != null && (Boolean)event.getParam()) {
                    arcEnabled = true;
                    updateArcVisibility();
                } else {
                    setArcViewVisible(INVISIBLE);
                }
                break;
        }
    }


    /**
     * The arc gets the true alpha state only when scrolled exactly to the full width, and the
     * false state at every other offset; nothing happens if PCenterView has no arc view.
     */
    public void updateArcAlpha(){
        int scrollX = getScrollX();

        ArcView arcView = null;
        if (pCenterView != null) {
            arcView = pCenterView.getArcView();
        }
        if (arcView == null) {
            return ;
        }

        if (scrollX == getWidth() - 0) {
            arcView.setAlpha(true);
        } else {
            arcView.setAlpha(false);
        }
    }

    @Override
    public void computeScroll() {
        // Runs on each draw pass; while the Scroller still has steps, it applies the current
        // position through the clamping scrollTo and asks for another frame, until
        // computeScrollOffset returns false.
        if (scroller != null && scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Recomputed on every measure so the arc's real width tracks the layout width minus
        // pCenterWidth.
        if (pCenterView != null) {
            pCenterView.setArcViewRealWidth(getMeasuredWidth() - pCenterWidth);
        }
    }

    /**
     * Cancels any running scroll, then animates from the current offset to 'to'. A negative delay
     * means 300 ms, and zero distance starts nothing. E.g. from scrollX 0 to 1080 with delay -1,
     * it scrolls 1080 px over 300 ms.
     */
    public void smoothScrollTo(int to, int delay) {
        if (scroller != null) {
            scroller.forceFinished(true);
        }
        int s = getScrollX();
        int d = to - s;
        if (d == 0) {
            return;
        }
        if (delay < 0) {
            delay = 300;
        }
        scroller.startScroll(s, 0, d, 0, delay);
        invalidate();
    }

    public void setCurrentPage(int pageNum) {
        // An unchanged page skips the update, so visibility is only re-evaluated on real page
        // changes.
        if (currentPage == pageNum) {
            return;
        }
        this.currentPage = pageNum;
        updateArcVisibility();
    }
    public void updateArcVisibility() {
        // Three cases: disabled hides the arc, a page below 11 on screen 2 shows it, and otherwise
        // the arc is hidden unless the screen is 1, which leaves its visibility as it was.
        if (!arcEnabled) {
            setArcViewVisible(INVISIBLE);
        } else if (currentPage < 11 && 2 == ViewConfig.getInstance().getCurrentScreen()) {
            setArcViewVisible(VISIBLE);
        } else if (1 != ViewConfig.getInstance().getCurrentScreen()) {
            setArcViewVisible(INVISIBLE);
        }
    }
    public void setArcViewVisible(int visible) {
        ArcView arcView = null;
        if (pCenterView != null) {
            arcView = pCenterView.getArcView();
        }
        // setVisibility is called only when the visibility actually differs.
        if (arcView != null && visible != arcView.getVisibility()) {
            arcView.setVisibility(visible);
        }
    }

    private ScrollListener scrollListener = null;

    public interface ScrollListener {

    }

    public void setOnScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    private void initView(Context context) {
        this.setOrientation(LinearLayout.VERTICAL);
        scroller = new Scroller(context, new AccelerateDecelerateInterpolator());
        // One specific device model reads pCenterWidth from its own dimension resource; every
        // other model uses the default one.
        if ("MI NOTE Pro".equals(android.os.Build.MODEL)) {
            pCenterWidth = (int) getContext().getResources().getDimension(R.dimen.rym_pcenter_width_for_xiaomi);
        } else {
            pCenterWidth = (int) getContext().getResources().getDimension(R.dimen.rym_pcenter_width);
        }
        setClipChildren(false);
        setClipToPadding(false);
        this.setWillNotDraw(false);
        this.setGravity(Gravity.BOTTOM);

        // The plugin width in pixels becomes PCenterView's height and is part of the app mask's
        // top margin.
        int pcenterDimen = PluginFitUtils.getInstance().getPluginWidthPx();
        pCenterView = new PCenterView(getContext(), pcenterDimen);

        pCenterView.setClipChildren(false);
        pCenterView.setClipToPadding(false);
        LinearLayout.LayoutParams pcenterParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, pcenterDimen);

        infoBar = new NoFlickAnimtorInfoBar(getContext(), "left", null);
        int infoBarHeight=(int)(getContext().getResources().getDimension(R.dimen.rym_bule_height));
        LinearLayout.LayoutParams infoBarParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,infoBarHeight);

        underView = new View(getContext());
        int underViewHeight=(int)(getContext().getResources().getDimension(R.dimen.rym_bule_underview_height));
        LinearLayout.LayoutParams underViewParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,underViewHeight);
        underView.setBackgroundColor(0xb2000000);

        appMaskView = new AppMaskView(getContext());
        LinearLayout.LayoutParams appMaskParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The app mask is added first, with a top margin equal to the heights of PCenterView, the
        // info bar and the strip combined, which are the three children added after it.
        appMaskParams.topMargin=pcenterDimen+infoBarHeight+underViewHeight;
        this.addView(appMaskView, appMaskParams);

        infoBar.setVisibility(VISIBLE);
        this.addView(infoBar,infoBarParams);
        this.addView(underView,underViewParams);


        this.addView(pCenterView, pcenterParams);
        refreshSwitchVisibility();      // 切换按钮设置可见性


    }

    /**
     * Only ever hides: a missing preference or "N" in any case sets the info bar and strip to
     * GONE, and any other value leaves them as they are. showSwitch is the counterpart, showing
     * them only for "Y".
     */
    public void refreshSwitchVisibility(){
        String value=
                PreferencesUtils.getString(PAAnydoorInternal.getInstance().getContext(),"isShowLSwitch");
        if(value == null ||value.equalsIgnoreCase("N")){
            infoBar.setVisibility(View.GONE);
            underView.setVisibility(View.GONE);
        }
    }

    public PCenterView getPCenterView() {
        return pCenterView;
    }

    public void showSwitch(){
        String value=
                PreferencesUtils.getString(PAAnydoorInternal.getInstance().getContext(),"isShowLSwitch");
        if(value != null && value.equalsIgnoreCase("Y")){
            infoBar.setVisibility(View.VISIBLE);
            underView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The download job and observer are set up, and the bus registration made here lets
        // onEventMainThread receive events; onDetachedFromWindow undoes the observer and the bus
        // registration, so the two must stay paired.
        AnyDoorDownloadManager.getInstance().initDownloadJob();
        AnyDoorDownloadManager.getInstance().registerDownloadObserver();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AnyDoorDownloadManager.getInstance().unRegisterDownloadObserver();
        EventBus.getDefault().unregister(this);
    }

    public void scrollToAppPage() {

        // After 500 ms, the first call clears the first-install flag (which defaults to true);
        // later calls post a type-6 event with false instead.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (PreferencesUtils.getBoolean(getContext(),"sdk_first_install",true)) {
                    PreferencesUtils.putBoolean(getContext(), "sdk_first_install", false);
                }else{
                    EventBus.getDefault().post(new LeftScreenBusEvent(6,false));
                }



            }
        }, 500);
        // The app mask view is scrolled to its bottom at once, before the delayed task runs.
        appMaskView.fullScroll(View.FOCUS_DOWN);
    }

    public void startCenterAnimation() {
        if (pCenterView != null) {
            pCenterView.startAnimation();

        }

    }

    public void stopCenterAnimation() {
        // The animation is stopped only while PCenterView is visible; startCenterAnimation has no
        // such check.
        if (pCenterView != null && pCenterView.getVisibility() == View.VISIBLE) {
            pCenterView.stopAnimation();

        }
    }

    public ArcView getArcView(){
        return  pCenterView.getArcView();
    }

    /**
     * If all three children are null, every point counts as inside. Otherwise a child matches when
     * x falls within its left and right, and y falls within its top and bottom shifted by this
     * view's own top.
     */
    public boolean isTouchInside(float x, float y) {
        if (infoBar == null && appMaskView == null && pCenterView == null) {
            return true;
        } else {
            int top = getTop();
            if (x <= infoBar.getRight() && x >= infoBar.getLeft()
                    && (y <= infoBar.getBottom() + top) && (y >= infoBar.getTop() + top)) {
                return true;
            } else if (x <= appMaskView.getRight() && x >= appMaskView.getLeft()
                    && (y <= appMaskView.getBottom() + top) && (y >= appMaskView.getTop() + top)) {
                return true;
            } else if (x <= pCenterView.getRight() && x >= pCenterView.getLeft()
                    && (y <= pCenterView.getBottom() + top) && (y >= pCenterView.getTop() + top)) {
                return true;
            }
        }
        return false;
    }
}
