/*
 * ShareItemsView subclass whose only addition adapts its item-click callback to an
 * OnShareIconClickListener.
 */
package com.ixrovo.sharemodule.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ixrovo.sharemodule.entity.BaseShareItem;
import com.ixrovo.sharemodule.ui.OnShareIconClickListener;

/**
 * The row of share channel icons, telling an OnShareIconClickListener which icon was tapped.
 */
public class ShareItemContainerView extends ShareItemsView {

    public ShareItemContainerView(Context context) {
        super(context);
    }

    public ShareItemContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShareItemContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Overloads View.setOnClickListener rather than overriding it, because the parameter type
     * differs. Passing null still installs a callback, which then ignores taps instead of removing
     * the callback.
     */
    public void setOnClickListener(final OnShareIconClickListener<BaseShareItem> listener) {
        setOnViewClickListener(new OnViewClickListener<BaseShareItem>() {
            @Override
            public void onItemClick(BaseShareItem item) {
                if (listener != null) {
                    listener.onShareIconClick(item);
                }
            }
        });
    }
}
