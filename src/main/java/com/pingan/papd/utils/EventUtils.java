/*
 * Reports when views that implement EventUtilCallBack become visible inside their nearest
 * RecyclerView ancestor. register stores the view in a static map keyed by hash code, attaches one
 * shared scroll listener to that list and checks visibility at once. Each time scrolling stops,
 * the listener tests every stored view against the list that stopped, then ends the
 * BufferEventManager batch. unregister removes the view and detaches the listener when no other
 * stored view is in that list.
 */
package com.pingan.papd.utils;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewParent;

import com.pingan.papd.utils.bufferevent.BufferEventManager;

public class EventUtils {
    private static SparseArray<View> callbackViews = new SparseArray<View>();

    /**
     * One listener instance is shared; it is added to each RecyclerView once.
     */
    private static RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Every scroll state change, not just idle, is forwarded to the buffer manager first.
            BufferEventManager.getInstance().dispatchScrollState(newState);

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                for (int i = 0; i < callbackViews.size(); i++) {
                    int key = callbackViews.keyAt(i);
                    // get the object by the key.
                    View view = callbackViews.get(key);
                    // The cast always succeeds, because register only stores views that implement
                    // the callback.
                    EventUtilCallBack callBack = (EventUtilCallBack)view;
                    if (isViewInArea(view, recyclerView, callBack.isPartialVisibleAllowed())) {
                        callBack.onViewVisible();
                    }
                }

                // The batch ends only after all visibility callbacks for this stop have run.
                BufferEventManager.getInstance().endScrollBatch();
            }
        }

        @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }
    };


    public static void register(View view) {
        if (view != null && view instanceof EventUtilCallBack) {
            try {
                EventUtilCallBack callback = (EventUtilCallBack) view;
                RecyclerView recyclerView = findRecyclerViewParent(view);
                // A view that is not yet inside a RecyclerView is neither stored nor reported, so
                // it must be registered after it is attached.
                if (recyclerView != null) {
                    // Removing the listener before adding it keeps a re-registered view, or a
                    // second view in the same list, from attaching it twice.
                    recyclerView.removeOnScrollListener(scrollListener);
                    recyclerView.addOnScrollListener(scrollListener);
                    int hashcode = view.hashCode();
                    callbackViews.put(hashcode, view);

                    if (isViewInArea(view, recyclerView, callback.isPartialVisibleAllowed())) {
                        callback.onViewVisible();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The shared listener is removed only when no other registered view sits in that
     * RecyclerView.
     */
    public static void unregister(View view) {
        if (view == null) {
            return;
        }

        try {
            int hashcode = view.hashCode();
            callbackViews.delete(hashcode);

            RecyclerView recyclerView = findRecyclerViewParent(view);
            for (int i = 0; recyclerView != null && i < callbackViews.size(); i++) {
                if (findRecyclerViewParent(callbackViews.valueAt(i)) == recyclerView) {
                    return;
                }
            }
            if (recyclerView != null) {
                recyclerView.removeOnScrollListener(scrollListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static RecyclerView findRecyclerViewParent(View view) {
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent != null) {
                if (parent instanceof RecyclerView) {
                    return (RecyclerView)parent;
                }
                // Walks up through View parents; a parent that is not a View ends the search with
                // null.
                if (parent instanceof View) {
                    return findRecyclerViewParent((View)parent);
                }
            }
        }
        return null;
    }

    public static boolean isViewInArea(View view, View parentView, boolean allowPartial) {
        if (parentView == null || view == null) {
            return false;
        }

        int[] viewLocation = new int[2];
        int[] parentLocation = new int[2];

        view.getLocationOnScreen(viewLocation);
        int vw = viewLocation[0];
        int vh = viewLocation[1];
        int ww = view.getWidth();
        int wh = view.getHeight();

        // A view with no size, or one that is not VISIBLE, is never reported as visible.
        if (ww == 0 || wh == 0) {
            return false;
        }

        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }

        parentView.getLocationOnScreen(parentLocation);
        int pw = parentLocation[0];
        int ph = parentLocation[1];
        int pr = pw + parentView.getWidth();
        // Without allowPartial, the view's top-left corner must sit where the whole view fits. For
        // a list at (0,100) sized 1080×1600 and a 200×300 view, x must be 0..880 and y must be
        // 100..1400. allowPartial widens each side by half the view's size, giving x -100..980 and
        // y -50..1550, so about half of each dimension may lie outside the list.
        int pb = ph + parentView.getHeight() - wh;
        int pr2 = pr - ww;

        if (allowPartial) {
            ph = ph - wh/2;
            pb = pb + wh/2;
            pw = pw - ww/2;
            pr2 = pr2 + ww/2;
        }

        if (vw >= pw && vw <= pr2 && vh >= ph && vh <= pb) {
            return true;
        }

        return false;
    }

    public interface EventUtilCallBack {
        void onViewVisible();

        boolean isPartialVisibleAllowed();
    }
}
