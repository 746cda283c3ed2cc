/*
 * A RelativeLayout base for list rows that post a single analytics event for each bound item.
 * bindData records the item and position. postEvent returns early for a null or already-marked
 * item. Otherwise it marks the item, calls fillEventParams, and posts under getEventName only when
 * parameters were added.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.dnews.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.pingan.common.EventHelper;
import com.pingan.devlog.DLog;
import com.pingan.papd.medical.mainpage.ventity.AbsItemInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Description 列表单项事件绑定View基类
 */
public abstract class AbsListItemEventRelativeLayoutView<T extends AbsItemInfo<?>> extends RelativeLayout
        implements AbsEventView<T> {

    protected T item;
    /**
     * This map persists across bindings, so stale keys from a previous item stay unless the
     * subclass removes them.
     */
    protected Map<String, Object> eventParams = new HashMap<>();
    protected int position;

    public AbsListItemEventRelativeLayoutView(Context context) {
        super(context);
    }

    public AbsListItemEventRelativeLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsListItemEventRelativeLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected abstract String getEventName();

    protected abstract void fillEventParams();

    @Override
    public void bindData(T item, int pos) {
        this.item = item;
        this.position = pos;
        DLog.tag("AbsListItemEventView").log("bindData----->>");
    }

    public void postEvent() {
        if (item == null) {
            return;
        }
        if (item.isMarked()) {
            return;
        }
        // Marking comes first, so an item whose parameters turn out empty is still treated as
        // reported and is never retried.
        item.mark(true);

        fillEventParams();
        if (!eventParams.isEmpty()) {
            DLog.tag("AbsListItemEventView").log("postEvent----->> " + eventParams);
            EventHelper.postEvent(getContext(), getEventName(), eventParams);
        }
    }
}
