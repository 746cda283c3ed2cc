/*
 * A plain BoothFloorView fixed to the video clips booth key; all loading and layout come from the
 * base class.
 */
package com.pingan.papd.health.homepage.widget.videoclips;

import android.content.Context;

import com.pingan.papd.health.homepage.widget.BoothFloorView;
import com.pingan.papd.health.homepage.widget.BoothKeyType;

/**
 * Video news floor (HEALTH_INDEX_VIDEO_CLIPS).
 */
public class VideoClipsView extends BoothFloorView {

    public VideoClipsView(Context context) {
        super(context, BoothKeyType.KEY_HEALTH_INDEX_VIDEO_CLIPS);
    }
}
