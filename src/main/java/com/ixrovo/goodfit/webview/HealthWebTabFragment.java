/*
 * Builds its arguments with the parent's factory and keeps a preload flag that the host sets.
 */
package com.ixrovo.goodfit.webview;

import android.view.View;

/**
 * A web tab of the home screen that can load its page before the tab is first shown (preload),
 * so that the page is ready when the user switches to it.
 */
public class HealthWebTabFragment extends WebViewTabFragment {

    private boolean preload;

    public static HealthWebTabFragment newInstance(String url, String title, int type,
                                                   boolean isSyncCookie, String domain, String tabType) {
        HealthWebTabFragment fragment = new HealthWebTabFragment();
        // Only the arguments are taken from the parent's instance, and the last flag is always
        // false here.
        fragment.setArguments(WebViewTabFragment.newInstance(url, title, type, isSyncCookie, domain, tabType, false)
                .getArguments());
        return fragment;
    }

    public void setPreload(boolean preload) {
        // Set this before the view is bound, since bindViews reads it then.
        this.preload = preload;
    }

    @Override
    protected void bindViews(View root) {
        super.bindViews(root);
        // a visible tab has loaded its page already; a hidden one loads it now when preloading
        if (preload && !getUserVisibleHint()) {
            loadInitialUrl();
        }
    }
}
