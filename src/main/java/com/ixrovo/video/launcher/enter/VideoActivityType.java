/*
 * Lists every video screen reachable through VideoActivityEntry, each tied to one proxy activity
 * in this app and one activity inside a plugin. The constructor only stores the four values.
 * pluginPackage and pluginClass derive the names that VideoActivityEntry puts into the proxy's
 * extras. Screens are grouped by plugin info: the record plugin's capture, picking and preview
 * screens come first, then the short-video plugin's, then the video plugin's. needsCamera is true
 * only for TakePhoto, VideoRecord and PhoneLive, the only screens checked for permissions before
 * opening.
 */
package com.ixrovo.video.launcher.enter;

import android.app.Activity;

import com.ixrovo.video.launcher.activity.LSConsultLiveProxyActivity;
import com.ixrovo.video.launcher.activity.LSMediaPlayProxyActivity;
import com.ixrovo.video.launcher.activity.LSRankingListProxyActivity;
import com.ixrovo.video.launcher.activity.LiveProxyActivity;
import com.ixrovo.video.launcher.activity.PhoneLiveProxyActivity;
import com.ixrovo.video.launcher.activity.PhotoPickerProxyActivity;
import com.ixrovo.video.launcher.activity.PhotoPreviewProxyActivity;
import com.ixrovo.video.launcher.activity.RicherShowProxyActivity;
import com.ixrovo.video.launcher.activity.ScrollHeadShowProxyActivity;
import com.ixrovo.video.launcher.activity.ScrollShowProxyActivity;
import com.ixrovo.video.launcher.activity.TakePhotoPreviewProxyActivity;
import com.ixrovo.video.launcher.activity.TakePhotoProxyActivity;
import com.ixrovo.video.launcher.activity.VideoDetailProxyActivity;
import com.ixrovo.video.launcher.activity.VideoMainProxyActivity;
import com.ixrovo.video.launcher.activity.VideoPickerProxyActivity;
import com.ixrovo.video.launcher.activity.VideoPreviewProxyActivity;
import com.ixrovo.video.launcher.activity.VideoRecordProxyActivity;

/**
 * Each video screen: the proxy activity that hosts it, the plugin that holds it and its activity in
 * that plugin, and whether it needs the camera and microphone.
 */
public enum VideoActivityType {
    /**
     * The fourth argument is needsCamera; changing it decides whether VideoActivityEntry checks
     * permissions before this screen opens.
     */
    TakePhoto(TakePhotoProxyActivity.class, VideoPluginConstants.RECORD_PLUGIN_INFO, VideoPluginConstants.TAKE_PHOTO_ACTION_NAME, true),
    TakePhotoPreview(TakePhotoPreviewProxyActivity.class, VideoPluginConstants.RECORD_PLUGIN_INFO, VideoPluginConstants.TAKE_PHOTO_PREVIEW_ACTION_NAME, false),
    PhotoPicker(PhotoPickerProxyActivity.class, VideoPluginConstants.RECORD_PLUGIN_INFO, VideoPluginConstants.PHOTO_PICKER_ACTION_NAME, false),
    PhotoPreview(PhotoPreviewProxyActivity.class, VideoPluginConstants.RECORD_PLUGIN_INFO, VideoPluginConstants.PHOTO_PREVIEW_ACTION_NAME, false),
    VideoRecord(VideoRecordProxyActivity.class, VideoPluginConstants.RECORD_PLUGIN_INFO, VideoPluginConstants.VIDEORECORDE_ACTION_NAME, true),
    VideoPreview(VideoPreviewProxyActivity.class, VideoPluginConstants.RECORD_PLUGIN_INFO, VideoPluginConstants.VIDEOPREVIEW_ACTION_NAME, false),
    VideoPicker(VideoPickerProxyActivity.class, VideoPluginConstants.RECORD_PLUGIN_INFO, VideoPluginConstants.VIDEOPICKER_ACTION_NAME, false),
    /**
     * From here, screens live in the short-video plugin, so their action names are joined to that
     * plugin's package.
     */
    VideoMain(VideoMainProxyActivity.class, VideoPluginConstants.SHORT_PLUGIN_INFO, VideoPluginConstants.VIDEOMAIN_ACTION_NAME, false),
    VideoDetail(VideoDetailProxyActivity.class, VideoPluginConstants.SHORT_PLUGIN_INFO, VideoPluginConstants.VIDEODETAIL_ACTION_NAME, false),
    ScrollShow(ScrollShowProxyActivity.class, VideoPluginConstants.SHORT_PLUGIN_INFO, VideoPluginConstants.SCROLLSHOW_ACTION_NAME, false),
    ScrollHeadShow(ScrollHeadShowProxyActivity.class, VideoPluginConstants.SHORT_PLUGIN_INFO, VideoPluginConstants.SCROLL_HEAD_SHOW_ACTION_NAME, false),
    /**
     * From here, screens live in the video plugin.
     */
    MediaPlay(LSMediaPlayProxyActivity.class, VideoPluginConstants.VIDEO_PLUGIN_INFO, VideoPluginConstants.MEDIAPLAY_ACTION_NAME, false),
    Live(LiveProxyActivity.class, VideoPluginConstants.VIDEO_PLUGIN_INFO, VideoPluginConstants.LIVE_ACTION_NAME, false),
    PhoneLive(PhoneLiveProxyActivity.class, VideoPluginConstants.VIDEO_PLUGIN_INFO, VideoPluginConstants.PHONELIVE_ACTION_NAME, true),
    RankingList(LSRankingListProxyActivity.class, VideoPluginConstants.VIDEO_PLUGIN_INFO, VideoPluginConstants.RANKINGLIST_ACTION_NAME, false),
    ConsultLive(LSConsultLiveProxyActivity.class, VideoPluginConstants.VIDEO_PLUGIN_INFO, VideoPluginConstants.CONSULTLIVE_ACTION_NAME, false),
    RicherShow(RicherShowProxyActivity.class, VideoPluginConstants.VIDEO_PLUGIN_INFO, VideoPluginConstants.RICHERSHOW_ACTION_NAME, false);

    /**
     * The activity the Intent targets; being an Android activity, it must be declared in this
     * app's manifest.
     */
    public final Class<? extends Activity> proxyClass;
    /**
     * Package-private; other callers reach the plugin only through pluginPackage and pluginClass.
     */
    final VideoPluginConstants.ApkPluginInfo pluginInfo;
    /**
     * A suffix joined to the plugin package, not a full class name on its own.
     */
    public final String actionName;
    public final boolean needsCamera;

    VideoActivityType(Class<? extends Activity> proxyClass, VideoPluginConstants.ApkPluginInfo pluginInfo, String actionName,
                      boolean needsCamera) {
        this.proxyClass = proxyClass;
        this.pluginInfo = pluginInfo;
        this.actionName = actionName;
        this.needsCamera = needsCamera;
    }

    public String pluginPackage() {
        return pluginInfo.packageName;
    }

    /**
     * The full name of the screen in its plugin, e.g. "com.ixrovo.videorecord.takephoto.TakePhotoActivity".
     */
    public String pluginClass() {
        // Plain concatenation with no separator added, so actionName must carry its own leading
        // dot to form a valid class name.
        return pluginInfo.packageName + actionName;
    }
}
