/*
 * Supplies a GridView, given the framework's list id, as the wrapped view.
 */
package com.ixrovo.widgetutil.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** A GridView that refreshes when pulled. */
public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        // The wrapper's attrs are reused, so grid attributes such as numColumns can be set on the
        // PullToRefreshGridView tag.
        GridView grid = new GridView(context, attrs);
        grid.setId(android.R.id.list);
        return grid;
    }
}
