/*
 * A ConstraintLayout base for list rows that report one analytics event for each bound item.
 * bindData stores the item and its list position. postEvent does nothing for a null or
 * already-marked item. Otherwise it marks the item, lets the subclass fill eventParams, and posts
 * the map under getEventName only when the map is non-empty.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.dnews.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

import com.pingan.common.EventHelper;
import com.pingan.devlog.DLog;
import com.pingan.papd.medical.mainpage.ventity.AbsItemInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Description 列表单项事件绑定View基类
 */
public abstract class AbsListItemEventConstraintLayoutView<T extends AbsItemInfo<?>> extends ConstraintLayout
        implements AbsEventView<T> {

    protected T item;
    /**
     * The same map is reused across bindings, so subclasses must overwrite or remove any key left
     * over from an earlier item.
     */
    protected Map<String, Object> eventParams = new HashMap<>();
    protected int position;

    public AbsListItemEventConstraintLayoutView(Context context) {
        super(context);
    }

    public AbsListItemEventConstraintLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsListItemEventConstraintLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // The item is marked before the parameters are filled. It therefore counts as reported
        // even when the map stays empty and nothing is posted.
        item.mark(true);

        fillEventParams();
        if (!eventParams.isEmpty()) {
            DLog.tag("AbsListItemEventView").log("postEvent----->>" + eventParams);
            EventHelper.postEvent(getContext(), getEventName(), eventParams);
        }
    }
}
