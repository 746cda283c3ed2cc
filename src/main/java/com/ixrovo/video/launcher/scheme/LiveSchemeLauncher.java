/*
 * Turns an operation's content into a JsonEntryParam and hands it to VideoActivityEntry under the
 * Live activity type. The three public methods differ only in the rnTag they set, which picks the
 * screen, and each returns whatever gotoActivity returns.
 */
package com.ixrovo.video.launcher.scheme;

import android.content.Context;

import com.ixrovo.video.launcher.enter.VideoActivityEntry;
import com.ixrovo.video.launcher.enter.VideoActivityType;
import com.ixrovo.video.launcher.enter.param.JsonEntryParam;

/**
 * Opens the live show screens from an operation's content (JSON).
 */
public class LiveSchemeLauncher {

    public static boolean gotoRecommendLiveActivity(Context context, String operationContent, boolean isFromPush) {
        return open(context, operationContent, isFromPush, "recommendLive");
    }

    public static boolean gotoLiveDetailActivity(Context context, String operationContent, boolean isFromPush) {
        return open(context, operationContent, isFromPush, "liveDetail");
    }

    public static boolean gotoDocLiveVideoShowFromBanner(Context context, String operationContent, boolean isFromPush) {
        return open(context, operationContent, isFromPush, "docLiveVideoShow");
    }

    /**
     * A push opens it in a new task, as there is no screen of the app under it.
     */
    private static boolean open(Context context, String content, boolean isFromPush, String tag) {
        // The content goes through IMediaSchemeRegister.toJson before it is stored; isFromPush is
        // copied straight into newTask.
        JsonEntryParam param = new JsonEntryParam();
        param.json = IMediaSchemeRegister.toJson(content);
        // rnTag holds the tag chosen by the public caller, e.g. "liveDetail" when
        // gotoLiveDetailActivity is used.
        param.rnTag = tag;
        param.newTask = isFromPush;
        return VideoActivityEntry.gotoActivity(VideoActivityType.Live, context, param);
    }
}
