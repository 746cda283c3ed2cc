/*
 * A LinearLayout base for list rows that report one analytics event for each bound item. bindData
 * records the item and its position. postEvent skips null or already-marked items, marks the item,
 * lets the subclass fill eventParams, and posts the map only when it is non-empty.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.dnews.widget;

import android.content.Context;
import android.widget.LinearLayout;

import com.pingan.common.EventHelper;
import com.pingan.devlog.DLog;
import com.pingan.papd.medical.mainpage.ventity.AbsItemInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Description 列表单项事件绑定View基类
 */
public abstract class AbsListItemEventLinerLayoutView<T extends AbsItemInfo<?>> extends LinearLayout
        implements AbsEventView<T> {

    protected T item;
    /**
     * This map is shared across rebinds, so subclasses must remove any key a later item should not
     * carry.
     */
    protected Map<String, Object> eventParams = new HashMap<>();
    protected int position;

    public AbsListItemEventLinerLayoutView(Context context) {
        super(context);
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
        // The mark goes on the item, not on this view, so a recycled view can still report each
        // new item once.
        item.mark(true);

        fillEventParams();
        if (!eventParams.isEmpty()) {
            DLog.tag("AbsListItemEventView").log("postEvent----->>" + eventParams);
            EventHelper.postEvent(getContext(), getEventName(), eventParams);
        }
    }
}
