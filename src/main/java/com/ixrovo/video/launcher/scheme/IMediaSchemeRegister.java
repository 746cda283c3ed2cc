/*
 * Each goto method turns a scheme's JSON text into a screen launch. The four capture and picking
 * schemes go through a SchemeHandler, video preview builds its own param, and the short-video,
 * cycle and show-goods schemes go through open with a fixed tag. Every path that launches stores
 * extraInfo, when not null, in the static sCallbacks map under the screen's tag, and cbMessage
 * later finds it by that tag. A later launch with the same tag replaces the earlier callback.
 */
package com.ixrovo.video.launcher.scheme;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.ixrovo.video.launcher.enter.VideoActivityEntry;
import com.ixrovo.video.launcher.enter.VideoActivityType;
import com.ixrovo.video.launcher.enter.param.JsonEntryParam;
import com.ixrovo.video.launcher.enter.param.VideoPreviewEntryParam;
import com.ixrovo.video.launcher.utils.SafeUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The media schemes (take photo, record video, pick pictures or videos, preview, short videos):
 * each opens its video screen and keeps the caller's callback under the screen's tag, and the
 * screen's result comes back through cbMessage under that tag.
 */
public class IMediaSchemeRegister {

    /**
     * A caller that wants the media screen's result.
     */
    public interface MediaResultCallback {
        void onMediaResult(String name, JSONObject message);
    }

    public static final String KEY_PAGE_SOURCE = "pageSource";

    /**
     * Keyed by tag and guarded by its own lock; only MediaResultCallback values receive results.
     * Entries stay until cbMessage is called with deleteOnSend.
     */
    private static final Map<String, Object> sCallbacks = new HashMap<>();

    public static boolean gotoTakePhoto(Context context, Object extraInfo, String jsonData) {
        return handle(new TakePhotoSchemeHandler(context), extraInfo, jsonData);
    }

    public static boolean gotoRecordVideo(Context context, Object extraInfo, String jsonData) {
        return handle(new RecordVideoSchemeHandler(context), extraInfo, jsonData);
    }

    public static boolean gotoSelectPicture(Context context, Object extraInfo, String jsonData) {
        return handle(new SelectPictureSchemeHandler(context), extraInfo, jsonData);
    }

    public static boolean gotoVideoAlbum(Context context, Object extraInfo, String jsonData) {
        return handle(new SelectVideoSchemeHandler(context), extraInfo, jsonData);
    }

    /**
     * Needs a "videoPath"; without one nothing opens.
     */
    public static boolean gotoVideoPreview(Context context, Object extraInfo, String jsonData) {
        JSONObject jo = toJson(jsonData);
        // Context, parsed JSON and a non-empty videoPath are all checked before anything is
        // registered, so a failed check leaves sCallbacks unchanged.
        if (context == null || jo == null || TextUtils.isEmpty(SafeUtils.getString4Safe(jo, VideoPreviewEntryParam.KEY_VIDEO_PATH))) {
            return false;
        }
        VideoPreviewEntryParam param = new VideoPreviewEntryParam();
        param.rnTag = "previewVideo";
        param.pageSource = jo.optString(KEY_PAGE_SOURCE);
        param.videoPath = SafeUtils.getString4Safe(jo, VideoPreviewEntryParam.KEY_VIDEO_PATH);
        param.ext = jo.optString(SchemeHandler.KEY_EXT);
        // Registration comes before the launch, so the callback is kept whatever gotoActivity
        // returns.
        register(param.rnTag, extraInfo);
        return VideoActivityEntry.gotoActivity(VideoActivityType.VideoPreview, context, param);
    }

    public static boolean gotoVideoDetail(Context context, Object extraInfo, String jsonData) {
        return open(VideoActivityType.VideoDetail, "shortVideo", context, extraInfo, jsonData);
    }

    public static boolean gotoCycleVideo(Context context, Object extraInfo, String jsonData) {
        return open(VideoActivityType.ScrollShow, "cycleVideo", context, extraInfo, jsonData);
    }

    public static boolean gotoShowGoods(Context context, Object extraInfo, String jsonData) {
        return open(VideoActivityType.ScrollHeadShow, "showGoods", context, extraInfo, jsonData);
    }

    /**
     * Hands a screen's result to the callback kept under its tag; false when there is none that
     * takes results. deleteOnSend drops the callback after this result.
     */
    public static boolean cbMessage(String name, JSONObject messageObj, boolean deleteOnSend) {
        Object callback;
        synchronized (sCallbacks) {
            // The lookup happens under the lock, but the callback runs outside it, so a callback
            // may register or send again without deadlock.
            callback = deleteOnSend ? sCallbacks.remove(name) : sCallbacks.get(name);
        }
        // A missing entry and a stored object that is not a MediaResultCallback both give false;
        // with deleteOnSend the entry is removed either way.
        if (!(callback instanceof MediaResultCallback)) {
            return false;
        }
        ((MediaResultCallback) callback).onMediaResult(name, messageObj);
        return true;
    }

    private static boolean handle(SchemeHandler handler, Object extraInfo, String jsonData) {
        JSONObject jo = toJson(jsonData);
        // Without JSON the handler still runs, with a null object and an empty page source, and it
        // decides whether the scheme is consumed.
        String pageSource = jo != null ? jo.optString(KEY_PAGE_SOURCE) : "";
        SchemeHandler.HandleResult result = handler.handleScheme(jo, pageSource);
        if (result.isConsume) {
            register(result.rnTag, extraInfo);
        }
        return result.isConsume;
    }

    private static boolean open(VideoActivityType type, String tag, Context context, Object extraInfo, String jsonData) {
        // Unlike handle, this registers and launches even when the JSON is missing; param.json is
        // then null, and only the tag and page source go as extras.
        if (context == null) {
            return false;
        }
        JsonEntryParam param = new JsonEntryParam();
        param.json = toJson(jsonData);
        param.rnTag = tag;
        param.pageSource = param.json != null ? param.json.optString(KEY_PAGE_SOURCE) : "";
        register(tag, extraInfo);
        return VideoActivityEntry.gotoActivity(type, context, param);
    }

    private static void register(String tag, Object callback) {
        if (callback != null) {
            synchronized (sCallbacks) {
                sCallbacks.put(tag, callback);
            }
        }
    }

    /**
     * The scheme's JSON: given as is, or as the "content" of a scheme link; null when it is neither.
     */
    static JSONObject toJson(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        String json = data.trim();
        if (!json.startsWith("{")) {
            json = Uri.parse(json).getQueryParameter("content");
        }
        // Any parse failure returns null instead of throwing, so callers treat bad text like
        // missing text.
        try {
            return json == null ? null : new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }
}
