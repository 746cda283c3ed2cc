/*
 * Merges two mapped responses into one headline list. The headline rows come first, and the short
 * videos are added as one type 4 row at the end.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.dnews.vm;

import com.pingan.papd.medical.mainpage.entity.HeadlineInfoMeger;
import com.pingan.papd.medical.mainpage.ventity.dnews.HeadLineItemInfo;
import com.pingan.papd.medical.mainpage.ventity.dnews.PDoctorNews;
import com.pingan.papd.medical.mainpage.ventity.dnews.VHeadlineInfo;

/**
 * The headline page's rows, followed by one row (type 4) with the short videos when there are any.
 */
public class HeadlineInfoResultMegerMapper {

    public PDoctorNews convert(HeadlineInfoMeger meger) {
        HeadlineInfoResultMapper mapper = new HeadlineInfoResultMapper();
        // Both results go through the same mapper, so the videos arrive as a list of headline
        // items.
        PDoctorNews news = mapper.map(meger.headlineInfoResult);
        PDoctorNews videos = mapper.map(meger.svideoResult);
        // When the video result maps to 5 items, the list gains one more row whose videoList holds
        // all 5. When it maps to none, no row is added.
        if (!videos.headlineInfos.isEmpty()) {
            VHeadlineInfo videoRow = new VHeadlineInfo();
            videoRow.videoList = videos.headlineInfos;
            news.headlineInfos.add(new HeadLineItemInfo(4, videoRow));
        }
        return news;
    }
}
