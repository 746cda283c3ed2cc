/*
 * Wraps one root view so subclasses can look up child views, reach context and resources, and
 * convert or measure sizes. It also holds the single Rx subscription that a refresh stores; reset
 * and disposeSubscription release it.
 */
package com.ixrovo.goodfit.sport.widget.controller;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;

import com.ixrovo.goodfit.sport.common.IRefreshView;

import io.reactivex.disposables.Disposable;

public abstract class BaseController implements IRefreshView {

    public View rootView;


    public BaseController(View rootView) {
        this.rootView = rootView;
    }

    /**
     * An unchecked cast to whatever type the caller assigns to. A wrong type fails with
     * ClassCastException at that assignment, and an id not found gives null.
     */
    public <T extends View> T findView(int viewId) {
        return (T) rootView.findViewById(viewId);
    }

    public Context getContext() {
        return rootView.getContext();
    }

    public Resources getResources2() {
        return getContext().getResources();
    }

    protected int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources2().getDisplayMetrics();
        // The cast truncates rather than rounds: density 2.75 and 10 dp give 27.5, stored as 27
        // px.
        return (int) (displayMetrics.density * dp);
    }

    protected void measureView(View v){
        // UNSPECIFIED specs with size 0 let the view report its own wanted size, so measured sizes
        // exist before any layout pass.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(w, h);
    }

    Disposable subscription;

    public void reset() {
        disposeSubscription();
    }

    public void disposeSubscription() {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
            subscription = null;
        }
    }

}
