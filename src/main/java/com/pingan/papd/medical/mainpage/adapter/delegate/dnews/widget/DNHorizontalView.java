/*
 * A headline list row that inflates a single-item layout and reports an "hl_show" exposure event
 * the first time each bound headline becomes visible. The exposure listener calls postEvent unless
 * the row is GONE. fillEventParams then writes the headline id, its list position, the current
 * formatted time, a fixed info type of 1, and the strategy and video id when they exist.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.dnews.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.ixrovo.iwear.R;
import com.ixrovo.support.util.DateFormatUtil;
import com.pingan.papd.medical.mainpage.ventity.dnews.HeadLineItemInfo;
import com.pingan.papd.medical.mainpage.ventity.dnews.VHeadlineInfo;
import com.pingan.papd.utils.AutoExposureUtil;

public class DNHorizontalView extends AbsListItemEventLinerLayoutView<HeadLineItemInfo> {

    public DNHorizontalView(Context context) {
        super(context);
        initView();
    }

    @Override
    protected void fillEventParams() {
        // item is non-null here, because postEvent returns before calling this method when no item
        // is bound.
        final VHeadlineInfo info = item.getData();
        eventParams.put("project_id", "pajk__app_medicine_home__hl_section__0__headlineMain");

        eventParams.put("info_id", info.id);
        eventParams.put("info_loc", position);
        // update_time is the moment of exposure, not a time taken from the headline.
        String data = DateFormatUtil.formatDate(System.currentTimeMillis());
        eventParams.put("update_time", data);
        eventParams.put("info_type", 1);
        // The strategy key is removed when empty, so a value from a previously shown headline is
        // not sent again.
        if (!TextUtils.isEmpty(info.strategy)) {
            eventParams.put("info_strategy", info.strategy);
        } else {
            eventParams.remove("info_strategy");
        }
        // video_id is added only for video entries; because the map is reused it is removed for
        // later non-video items.
        if (info.videoInfo != null) {
            eventParams.put("video_id", info.videoInfo.id);
        } else {
            eventParams.remove("video_id");
        }
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_doctor_news_h_one, this, true);
        AutoExposureUtil.setExposureListener(this, () -> {
            // A GONE row returns before postEvent, so its item stays unmarked and can still report
            // once it is shown.
            if (View.GONE == getVisibility()) {
                return;
            }
            postEvent();
        });
    }


    @Override
    protected String getEventName() {
        return "hl_show";
    }

    interface IEventKey {
    }
}
