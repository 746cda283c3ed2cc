/*
 * Builds and posts analytics events for headline cards through MPEvent. trackNewsClick goes
 * through sendEvent, which attaches the fixed project id, the info id, location, type and send
 * time, plus any strategy, video id and doctor id that are present. trackAuthorClick posts a
 * smaller event that carries only the event type and the doctor id.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.dnews;

import android.content.Context;
import android.text.TextUtils;

import com.ixrovo.support.util.DateFormatUtil;
import com.pingan.papd.medical.mainpage.utils.MPEvent;
import com.pingan.papd.medical.mainpage.ventity.dnews.VHeadlineInfo;
import com.pingan.papd.medical.mainpage.ventity.dnews.VVideoInfo;

public class HDEventWrapper {

    interface IEventKey {
    }

    /**
     * Nothing is sent when the context or info is null.
     */
    private static void sendEvent(Context context,
                                  String eventId,
                                  VHeadlineInfo info,
                                  int infoLoc,
                                  int infoType) {
        if (context == null) {
            return;
        }
        if (info == null) {
            return;
        }
        final String projectId = "pajk__app_medicine_home__hl_section__0__headlineMain";
        // update_time records the moment of sending, not the content's own time.
        String updateTime = DateFormatUtil.formatDate(System.currentTimeMillis());

        MPEvent event = MPEvent.create(context).setEventId(eventId)
                .putParam("project_id", projectId)
                .putParam("info_id", info.id)
                .putParam("info_loc", infoLoc)
                .putParam("update_time", updateTime)
                .putParam("info_type", infoType);
        if (!TextUtils.isEmpty(info.strategy)) {
            event.putParam("info_strategy", info.strategy);
        }
        //有视频信息时附带视频ID
        VVideoInfo video = info.videoInfo;
        if (video != null) {
            event.putParam("video_id", video.id);
        }
        if (!TextUtils.isEmpty(info.doctorId)) {
            event.putParam("id", info.doctorId);
        }
        // The event type ends with infoLoc + 1, so location 0 posts doctor-content.1; info type 11
        // switches the prefix to doctor-short_video.
        if (infoType == 11) {
            event.setEventType("app.medmain.doctor-short_video." + (infoLoc + 1));
        } else {
            event.setEventType("app.medmain.doctor-content." + (infoLoc + 1));
        }
        event.postEvent();
    }

    public static void trackNewsClick(Context context, VHeadlineInfo info,
                                      int infoLoc, int infoType) {
        sendEvent(context, "news_click", info, infoLoc, infoType);
    }

    /**
     * Sets no event id, unlike news clicks; the id parameter is added only when doctorId is
     * non-empty.
     */
    public static void trackAuthorClick(Context context, int infoLoc, VHeadlineInfo info) {
        if (info == null) {
            return;
        }
        if (context == null) {
            return;
        }

        MPEvent event = MPEvent.create(context).setEventType("app.medmain.doctor-author." + (infoLoc + 1));
        if (!TextUtils.isEmpty(info.doctorId)) {
            event.putParam("id", info.doctorId).postEvent();
        } else {
            event.postEvent();
        }
    }
}
