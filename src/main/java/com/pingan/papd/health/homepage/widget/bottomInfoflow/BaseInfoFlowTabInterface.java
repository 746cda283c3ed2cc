package com.pingan.papd.health.homepage.widget.bottomInfoflow;

import com.ixrovo.hm.sdk.android.entity.RCShowcase;

/**
 * One page of the bottom info flow's pager, as the floor drives it.
 */
public interface BaseInfoFlowTabInterface {

    /** The showcase (tab of the floor) the page shows. */
    void setShowcase(RCShowcase showcase);

    /** The screen y at which the page's list sticks under the top bar. */
    void setStickyOffset(int offset);

    /** The home page was refreshed; rapidRefresh: reload now rather than when next shown. */
    void onRefreshComplete(boolean rapidRefresh);
}
