/*
 * Subclasses supply their view through createContentView, which onCreateView simply forwards to,
 * and they can read hostActivity from onAttach onward. isUnavailable is the guard for callbacks
 * that may arrive after the page has left the screen.
 */
package com.pingan.papd.ui.activities.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pingan.papd.ui.fragments.BaseFragment;

/**
 * A page shown in a tab of a home screen ({@link BaseMainActivity}); it builds its view in
 * {@link #createContentView} and knows its host.
 */
public abstract class MainTabFragment extends BaseFragment {

    protected Activity hostActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = activity;
    }

    public abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContentView(inflater, container, savedInstanceState);
    }

    /** True once the page can no longer touch its views (not attached, host gone, view torn down). */
    protected boolean isUnavailable() {
        // The checks run in order and stop at the first failure, so the view is only asked for
        // while the fragment is added and its host is present.
        return !isAdded() || isActivityGone() || getView() == null;
    }
}
