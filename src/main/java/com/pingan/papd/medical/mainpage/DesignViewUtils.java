package com.pingan.papd.medical.mainpage;

import android.support.design.widget.AppBarLayout;

/**
 * Helpers that read the vertical offset reported by AppBarLayout.OnOffsetChangedListener.
 */
public class DesignViewUtils {

    /**
     * @return whether the AppBarLayout is fully expanded
     */
    public static boolean isAtTopOffset(int verticalOffset) {
        // The offset is 0 when fully expanded and goes negative while collapsing.
        return verticalOffset >= 0;
    }

    /**
     * @return whether the AppBarLayout is collapsed
     */
    public static boolean isAppBarCollapsed(AppBarLayout appBarLayout, int verticalOffset) {
        // Collapsed when the offset magnitude reaches the full scroll range, e.g. range 300 and
        // offset -300.
        return appBarLayout.getTotalScrollRange() == Math.abs(verticalOffset);
    }

}
