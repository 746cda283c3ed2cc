/*
 * Supplies a ListView as the wrapped view and adds one header row, built by indicator, with its
 * content hidden.
 */
package com.ixrovo.widgetutil.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * A ListView that refreshes when pulled. Its first row is its loading header (a row no tap selects),
 * so the list's item positions count one header row.
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context, attrs);
        list.setId(android.R.id.list);
        // the pull shows the indicator above the list, so the header row keeps its own one hidden
        FrameLayout header = indicator(context);
        // Hides the column holding the spinner and label, leaving an empty frame as the row.
        header.getChildAt(0).setVisibility(GONE);
        // Null data and false for isSelectable keep the row out of selection; once an adapter is
        // set, getCount includes this row.
        list.addHeaderView(header, null, false);
        return list;
    }
}
