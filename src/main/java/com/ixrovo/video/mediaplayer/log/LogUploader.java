/*
 * Builds a header from the video's identifiers once, then writes one info line for each player
 * status, with the latest pull speed appended. release stops any further lines. All three methods
 * share the speed and the released flag under the object's lock.
 */
package com.ixrovo.video.mediaplayer.log;

import android.content.Context;

import com.ixrovo.support.logger.PajkLogger;

/**
 * The playback log of one video: what is played where, with the player's status changes and the
 * stream's pull speed, written to the app's log.
 */
public class LogUploader {

    private final String mHeader;
    private long mPullSpeed;
    private boolean mReleased;

    public LogUploader(Context context, String videoType, String pageSource, String timeCode, String videoId,
                       String roomId, String infoId, String userId, String uri, String versionName, long vendor) {
        // Values are joined as given, with no encoding; e.g. videoType "live" starts the header
        // with "videoType=live&pageSource=".
        mHeader = "videoType=" + videoType + "&pageSource=" + pageSource + "&timeCode=" + timeCode + "&videoId=" + videoId
                + "&roomId=" + roomId + "&infoId=" + infoId + "&userId=" + userId + "&uri=" + uri
                + "&version=" + versionName + "&vendor=" + vendor;
    }

    public synchronized void uploadLogPlayerStatus(int status) {
        if (mReleased) {
            return;
        }
        // The speed is 0 until setPullSpeed is first called; e.g. status 3 after
        // setPullSpeed(2048) ends the line with "&status=3&pullSpeed=2048".
        PajkLogger.i("LogUploader", mHeader + "&status=" + status + "&pullSpeed=" + mPullSpeed);
    }

    public synchronized void setPullSpeed(long bytesPerSecond) {
        mPullSpeed = bytesPerSecond;
    }

    public synchronized void release() {
        // There is no way to undo this; setPullSpeed still stores values, but nothing is logged
        // after it.
        mReleased = true;
    }
}
