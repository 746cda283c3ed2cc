/*
 * A LinearLayoutManager built from an orientation alone, with no context and reverseLayout false,
 * so items run from the start edge.
 */
package com.ixrovo.video.goods.ui.commonrecycleview.LayoutManager;

import android.support.v7.widget.LinearLayoutManager;

/**
 * The linear layout of the pull-to-load lists.
 */
public class PTLLinearLayoutManager extends LinearLayoutManager {

    public PTLLinearLayoutManager(int orientation) {
        super(null, orientation, false);
    }
}
