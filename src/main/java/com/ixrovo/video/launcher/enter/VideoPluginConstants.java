/*
 * Holds the names used to find and start plugin activities. The activity names start with a dot so
 * they can be joined to a plugin package name. Three plugin descriptions each tie together a
 * plugin id, an apk file name and a package name. The descriptions are built once when the class
 * loads, and only these three exist because ApkPluginInfo's constructor is private.
 */
package com.ixrovo.video.launcher.enter;

import android.support.annotation.NonNull;

public class VideoPluginConstants {

    /**
     * The leading dot means each name is appended to a plugin package name, e.g. "com.ixrovo.video"
     * gives "com.ixrovo.video.photopicker.PhotoPickerActivity".
     */
    public static final String PHOTO_PICKER_ACTION_NAME = ".photopicker.PhotoPickerActivity";
    public static final String PHOTO_PREVIEW_ACTION_NAME = ".photopicker.PhotoPreviewActivity";
    public static final String VIDEORECORDE_ACTION_NAME = ".videorecorder.VideoRecordActivity";
    public static final String VIDEOPREVIEW_ACTION_NAME = ".videorecorder.VideoPreviewActivity";
    public static final String VIDEOPICKER_ACTION_NAME = ".imageselector.photopicker.VideoPickerActivity";
    public static final String VIDEOMAIN_ACTION_NAME = ".vod.shortvideo.VideoMainActivity";
    public static final String SCROLLSHOW_ACTION_NAME = ".vod.scrollvideo.ScrollShowActivity";
    public static final String SCROLL_HEAD_SHOW_ACTION_NAME = ".vod.scrollheadvideo.ScrollHeadShowActivity";
    public static final String VIDEODETAIL_ACTION_NAME = ".vod.shortvideo.VideoDetailActivity";
    public static final String MEDIAPLAY_ACTION_NAME = ".vod.video.LSMediaPlayActivity";
    public static final String LIVE_ACTION_NAME = ".liveshow.live.LiveActivity";
    public static final String PHONELIVE_ACTION_NAME = ".liveshow.live.PhoneLiveActivity";
    public static final String RANKINGLIST_ACTION_NAME = ".liveshow.live.LSRankingListActivity";
    public static final String CONSULTLIVE_ACTION_NAME = ".liveshow.doctor.LSConsultLiveActivity";
    public static final String RICHERSHOW_ACTION_NAME = ".liveshow.richer.RicherShowActivity";
    public static final String TAKE_PHOTO_ACTION_NAME = ".takephoto.TakePhotoActivity";
    public static final String TAKE_PHOTO_PREVIEW_ACTION_NAME = ".takephoto.TakePhotoPreviewActivity";

    /**
     * These ids are private, so other code reaches them only through the pluginId field of the
     * matching ApkPluginInfo constant.
     */
    private static final String PLUGIN_PACKAGE_VIDEO_ID = "Android_PAPD_Live_videolive";
    private static final String PLUGIN_PACKAGE_RECORD_ID = "Android_GOFIT_VIDEO_RECORD";
    private static final String PLUGIN_PACKAGE_SHORT_ID = "Android_GOFIT_VIDEO_SHORT";

    /**
     * Each package name pairs with one apk file and one id below, and the three are passed
     * together to ApkPluginInfo.
     */
    public static final String VIDEO_PACKAGE_NAME = "com.ixrovo.video";
    public static final String RECORD_PACKAGE_NAME = "com.ixrovo.videorecord";
    public static final String SHORT_PACKAGE_NAME = "com.ixrovo.videoshort";

    /**
     * Each file name begins with a slash, so appending it to a directory string needs no
     * separator.
     */
    public static final String VIDEO_APK_FILE = "/video.apk";
    public static final String RECORD_APK_FILE = "/gofit-record.apk";
    public static final String SHORT_APK_FILE = "/gofit-video.apk";

    /**
     * Arguments follow the constructor order of id, apk file, then package name; swapping two of
     * them would still compile, because all three are strings.
     */
    public static final ApkPluginInfo VIDEO_PLUGIN_INFO = new ApkPluginInfo(PLUGIN_PACKAGE_VIDEO_ID, VIDEO_APK_FILE, VIDEO_PACKAGE_NAME);

    public static final ApkPluginInfo RECORD_PLUGIN_INFO = new ApkPluginInfo(PLUGIN_PACKAGE_RECORD_ID, RECORD_APK_FILE, RECORD_PACKAGE_NAME);

    public static final ApkPluginInfo SHORT_PLUGIN_INFO = new ApkPluginInfo(PLUGIN_PACKAGE_SHORT_ID, SHORT_APK_FILE, SHORT_PACKAGE_NAME);

    /**
     * Mutable, non-final static that starts as false, so any caller in the process can change it
     * for every other reader.
     */
    public static boolean useDebugApk = false;

    /**
     * Immutable holder with three final fields. Because the constructor is private, only
     * VideoPluginConstants can create instances.
     */
    static class ApkPluginInfo {

        @NonNull
        public final String pluginId;
        @NonNull
        public final String apkFile;
        @NonNull
        public final String packageName;

        private ApkPluginInfo(@NonNull String pluginId, @NonNull String apkFile, @NonNull String packageName) {
            this.pluginId = pluginId;
            this.apkFile = apkFile;
            this.packageName = packageName;
        }
    }
}
