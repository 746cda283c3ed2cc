/*
 * Holds one doctor headline as the list shows it: id and strategy, title and summary, images, an
 * optional video, the author's doctor id, page and profile texts, and the gateway entry it was
 * mapped from, so the raw response stays reachable after mapping.
 */
package com.pingan.papd.medical.mainpage.ventity.dnews;

import com.pingan.papd.medical.mainpage.entity.HeadlineInfoResp;
import com.pingan.papd.medical.mainpage.ventity.AbsItemInfo;

import java.util.List;

/**
 * A doctor headline as the medical page shows it (mapped from the gateway's headline entry).
 */
public class VHeadlineInfo {

    public long id;
    /** The recommendation strategy the gateway picked the headline by. */
    public String strategy;
    public VVideoInfo videoInfo;
    /** The author's doctor id, read from the headline's account link. */
    public String doctorId;
    public String title;
    public String summary;
    public List<String> images;
    /** e.g. VIDEO, MORNING_PAPER, TOPIC */
    public String headlineType;
    /** ONE_IMAGE forces the one-image row */
    public String showType;
    /** the author's page */
    public String accountUrl;
    public String avatar;
    public String nick;
    public String userInstructions;
    public String userDesc;
    /** the gateway entry this was mapped from */
    public HeadlineInfoResp original;
    /** the short videos of a video-list row */
    public List<AbsItemInfo<?>> videoList;
}
