package com.pingan.papd.media.video.interfaces;

import com.ixrovo.video.launcher.enter.VideoEntryParam;

/**
 * The parameters that open a video or camera screen (the launcher's VideoEntryParam).
 */
public interface EntryParam extends VideoEntryParam {
}
