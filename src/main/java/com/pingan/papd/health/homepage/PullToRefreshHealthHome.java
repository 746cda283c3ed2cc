/*
 * Extends a pull-to-refresh container around a RecyclerView that fans its scroll events out to
 * several listeners. While the list is at its top edge, the container can be pulled down. Its
 * negative scroll y is the pull distance, which is reported to the host against a 120 dp maximum.
 * The same distance is used in dispatchDraw to paint the header image over the exposed area before
 * the children. Releasing after a full pull opens the stored page URL. The host sets page info,
 * URL and image, and clearHeaderImage clears all three together.
 */
package com.pingan.papd.health.homepage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixrovo.hm.sdk.android.entity.RCMainPageInfo;
import com.ixrovo.widgetutil.pulltorefresh.PullToRefreshBase;
import com.pingan.papd.utils.SchemeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The health home page's pull-to-refresh list. Pulling down reveals the dropdown floor's header
 * image behind the list (drawn above it); pulling it all the way and letting go opens the floor's
 * page. The host is told how far the header shows through {@link IEventParamsDeliver}.
 */
public class PullToRefreshHealthHome extends PullToRefreshBase<PullToRefreshHealthHome.PtrCoreRecyclerView> {

    /** Told how far the header is pulled in (y of headerHeight), and when it is back to rest. */
    public interface IEventParamsDeliver {
        void onScrollChanged(float y, float headerHeight);

        void resetTabOffset();
    }

    /** Scroll callbacks of the inner list (and of lists nested in it that report to it). */
    public interface PtrCoreRvScrollListener {
        void onScrolled(RecyclerView recyclerView, int dx, int dy);

        void onScrollStateChanged(RecyclerView recyclerView, int newState);
    }

    /** The list inside the pull-to-refresh; hands its scrolls on to every added listener. */
    public static class PtrCoreRecyclerView extends RecyclerView {
        /**
         * Listeners are called in the order they were added, and each is added at most once.
         */
        private final List<PtrCoreRvScrollListener> ptrScrollListeners = new ArrayList<>();

        public PtrCoreRecyclerView(Context context) {
            this(context, null);
        }

        public PtrCoreRecyclerView(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            // A single platform scroll listener feeds every registered listener, so they see the
            // same events as listeners added with addOnScrollListener.
            addOnScrollListener(new OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    dispatchPtrScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    dispatchPtrScrolled(recyclerView, dx, dy);
                }
            });
        }

        /**
         * Constructor used by createRefreshableView; the container argument is not kept.
         */
        public PtrCoreRecyclerView(Context context, AttributeSet attrs, PullToRefreshBase<PtrCoreRecyclerView> refreshableView) {
            this(context, attrs);
        }

        public void addPtrScrollListener(PtrCoreRvScrollListener listener) {
            if (listener != null && !ptrScrollListeners.contains(listener)) {
                ptrScrollListeners.add(listener);
            }
        }

        @Override
        public void clearOnScrollListeners() {
            // The super call also removes the forwarding listener added in the constructor. After
            // this, the list's own scrolls reach no listener, although direct dispatch calls still
            // reach listeners added later.
            ptrScrollListeners.clear();
            super.clearOnScrollListeners();
        }

        /** Also called by inner lists, so the host sees their scrolls with the inner list. */
        public void dispatchPtrScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Iterates over a copy, so a listener may add listeners or clear them during the call
            // without breaking the loop.
            for (PtrCoreRvScrollListener l : new ArrayList<>(ptrScrollListeners)) {
                l.onScrolled(recyclerView, dx, dy);
            }
        }

        public void dispatchPtrScrollStateChanged(RecyclerView recyclerView, int newState) {
            for (PtrCoreRvScrollListener l : new ArrayList<>(ptrScrollListeners)) {
                l.onScrollStateChanged(recyclerView, newState);
            }
        }
    }

    private IEventParamsDeliver eventParamsDeliver;
    private Drawable headerImage;
    private String openNewPageUrl;
    private RCMainPageInfo mainPageInfo;
    private int showHeaderViewSize;

    public PullToRefreshHealthHome(Context context) {
        super(context);
        // Clears the will-not-draw flag so the container itself takes part in drawing.
        setWillNotDraw(false);
    }

    public PullToRefreshHealthHome(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    @Override
    protected PtrCoreRecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        return new PtrCoreRecyclerView(context, attrs, this);
    }

    @Override
    protected boolean isReadyForPullStart() {
        // A pull from the top is allowed only when the list cannot scroll further up.
        return !getRefreshableView().canScrollVertically(-1);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // A pull from the end is allowed only when the list cannot scroll further down.
        return !getRefreshableView().canScrollVertically(1);
    }

    public void setEventParamsDeliverCallback(IEventParamsDeliver deliver) {
        this.eventParamsDeliver = deliver;
    }

    public void setOpenNewPageUrl(String url) {
        this.openNewPageUrl = url;
    }

    public void setMainPageInfo(RCMainPageInfo info) {
        this.mainPageInfo = info;
    }

    public RCMainPageInfo getMainPageInfo() {
        return mainPageInfo;
    }

    /** Height kept for the header above the list (0: none). */
    public void setShowHeaderViewSize(int size) {
        this.showHeaderViewSize = size;
        // Redraws so dispatchDraw picks up the new reserved height at once.
        invalidate();
    }

    public void loadHeaderImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The image arrives asynchronously. An empty URL returns early and keeps the previous
        // image.
        Glide.with(getContext()).load(url).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                setHeaderImage(resource);
            }
        });
    }

    public void setHeaderImage(Drawable drawable) {
        this.headerImage = drawable;
        invalidate();
    }

    public void clearHeaderImage() {
        // URL and page info are reset together with the image, so a later full pull opens nothing.
        openNewPageUrl = null;
        mainPageInfo = null;
        setHeaderImage(null);
        resetHeader();
    }

    /** Back to rest: no pull, the host's bar fully shown. */
    public void resetHeader() {
        // The container returns to rest first, then the host restores its bar.
        onRefreshComplete();
        if (eventParamsDeliver != null) {
            eventParamsDeliver.resetTabOffset();
        }
    }

    /** The page went out of sight: any pull ends. */
    public void onHidden() {
        resetHeader();
    }

    private int maxPull() {
        // Full pull distance in pixels: 120 dp scaled by density, e.g. 360 px at density 3.
        return (int) (120 * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Opens the page only on release, with an image present, a URL set and a pull of at least
        // maxPull. Scroll y is negative while pulled, so -getScrollY() is the pull distance. For
        // example, scroll y -400 with maxPull 360 opens the page.
        if ((action == MotionEvent.ACTION_UP) && headerImage != null
                && !TextUtils.isEmpty(openNewPageUrl) && -getScrollY() >= maxPull()) {
            // The event still goes to the base class afterwards, so the pull is also released as
            // usual.
            SchemeUtil.openScheme(getContext(), "", openNewPageUrl);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only the pulled or resting state is reported: t is 0 at rest and negative when pulled,
        // and -t turns it into a positive distance.
        if (eventParamsDeliver != null && t <= 0) {
            eventParamsDeliver.onScrollChanged(-t, maxPull());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (headerImage != null) {
            int top = getScrollY();
            // The image covers the larger of the pulled gap and the reserved header size. For
            // example, scroll y -100 with size 200 draws 200 px starting at y -100.
            int height = Math.max(-top, showHeaderViewSize);
            if (height > 0) {
                // Bounds start at the scroll y, so the image sits at the current top of the
                // visible area in canvas coordinates.
                headerImage.setBounds(0, top, getWidth(), top + height);
                headerImage.draw(canvas);
            }
        }
        // Children are drawn after the image, so the list lies over it wherever they overlap.
        super.dispatchDraw(canvas);
    }
}
