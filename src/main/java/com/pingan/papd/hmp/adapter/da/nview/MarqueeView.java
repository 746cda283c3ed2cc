/*
 * A frame with a single item view made lazily by the ItemViewProvider. showItems binds the items
 * into it. When animated, it slides the view up from the frame's height to 0, calls the in
 * listener, and after SHOW_MS posts slideOut, which moves the view up by the frame's height and
 * reports to the out listener. Each showItems call first cancels a pending slide-out and any
 * running animation.
 */
package com.pingan.papd.hmp.adapter.da.nview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.pingan.papd.hmp.entity.DocActionInfDTO;
import com.pingan.papd.medical.mainpage.adapter.delegate.da.ItemViewProvider;

import java.util.List;

/**
 * Shows one item at a time: a new item slides in from below, stays a while, then slides out
 * upwards (the out listener then asks for the next one).
 */
public class MarqueeView extends FrameLayout {

    /**
     * Both durations are in milliseconds: 300 per slide and 3000 on screen, so one animated item
     * takes about 3.6 s.
     */
    private static final long SLIDE_MS = 300;
    private static final long SHOW_MS = 3000;

    private ItemViewProvider itemViewProvider;
    private View itemView;
    private AnimatorListenerAdapter inListener;
    private AnimatorListenerAdapter outListener;
    private final Runnable slideOut = new Runnable() {
        @Override
        public void run() {
            // A null outListener just leaves the slide-out unreported.
            itemView.animate().translationY(-getHeight()).setDuration(SLIDE_MS).setListener(outListener).start();
        }
    };

    public MarqueeView(Context context) {
        super(context);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemViewProvider(ItemViewProvider itemViewProvider) {
        this.itemViewProvider = itemViewProvider;
    }

    /** makes the item view (once) */
    public void createItemView() {
        // Does nothing without a provider, so setItemViewProvider must be called first.
        if (itemView == null && itemViewProvider != null) {
            itemView = itemViewProvider.onCreateView(getContext());
            addView(itemView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /** the listeners of the slide in and the slide out */
    public void setAnimatorListeners(AnimatorListenerAdapter inListener, AnimatorListenerAdapter outListener) {
        this.inListener = inListener;
        this.outListener = outListener;
    }

    /** shows the items: sliding in (then out after a while) when animated, else at once */
    public void showItems(List<DocActionInfDTO> items, boolean animate) {
        createItemView();
        if (itemView == null || items == null || items.isEmpty()) {
            return;
        }
        // Cancelling first keeps an earlier timer or animation from moving the newly bound item.
        removeCallbacks(slideOut);
        itemView.animate().cancel();
        itemViewProvider.onBindView(items, itemView);
        if (!animate) {
            itemView.setTranslationY(0);
            return;
        }
        // Uses the frame's current height; before layout that is 0, and the item starts in place.
        itemView.setTranslationY(getHeight());
        itemView.animate().translationY(0).setDuration(SLIDE_MS).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (inListener != null) {
                    inListener.onAnimationEnd(animation);
                }
                postDelayed(slideOut, SHOW_MS);
            }
        }).start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the posted slide-out from running after the view leaves the window.
        removeCallbacks(slideOut);
        super.onDetachedFromWindow();
    }
}
