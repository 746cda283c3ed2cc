/*
 * Supplies the exposure event a video frame sends: the base class binds the item and position, and
 * this class only names the event and fills its parameters from those bound values.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.dnews.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.pingan.papd.medical.mainpage.ventity.dnews.HeadLineItemInfo;

/**
 * The frame of a short video in the headline video row, bound to its video's item.
 */
public class DNVideoView extends AbsListItemEventRelativeLayoutView<HeadLineItemInfo> {

    public DNVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String getEventName() {
        return "hl_show";
    }

    @Override
    protected void fillEventParams() {
        // Reads item and position as they were last bound, so the values are right only after a
        // bind; info_type is the same constant for every video frame.
        eventParams.put("info_id", item.getData().id);
        eventParams.put("info_loc", position);
        eventParams.put("info_type", 11);
    }
}
