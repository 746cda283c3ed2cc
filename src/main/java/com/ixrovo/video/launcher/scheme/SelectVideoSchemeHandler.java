/*
 * Opens the video picker from a select-video scheme request. handleScheme requires a context.
 * toSelectVideoActivity reads the optional ext and the isFromVideoRecord flag from the payload,
 * keeps an empty string and false when the payload is null, and always returns true.
 * toSelectVideoActivity4Plugin builds a SelectVideoEntryParam tagged selectVideo, limited to one
 * item with camera and preview on and GIFs off, and passes it to VideoActivityEntry.
 */
package com.ixrovo.video.launcher.scheme;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ixrovo.video.launcher.enter.VideoActivityEntry;
import com.ixrovo.video.launcher.enter.VideoActivityType;
import com.ixrovo.video.launcher.enter.param.SelectVideoEntryParam;

import org.json.JSONException;
import org.json.JSONObject;

class SelectVideoSchemeHandler extends SchemeHandler {
    /**
     * Payload key for the boolean that marks a request as coming from the recording screen; an
     * absent or non-boolean value reads as false.
     */
    public static final String KEY_IS_FROM_VIDEO_RECORD = "isFromVideoRecord";

    public SelectVideoSchemeHandler(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public HandleResult handleScheme(JSONObject jo, String pageSource) {
        Context context = getContext();
        boolean isConsume =
                context != null ? toSelectVideoActivity(context, jo, pageSource) : false;

        return new HandleResult(isConsume, "selectVideo");
    }

    private boolean toSelectVideoActivity(@NonNull Context context, JSONObject jo,
                                          String pageSource) {
        // 是否来自视频录制界面
        boolean isFromVideoRecord = false;
        String ext = "";
        if (jo != null) {
            try {
                // ext is read first, so it is kept even when the later boolean lookup throws.
                if (jo.has(KEY_EXT)) {
                    ext = getExt(jo);
                }

                // Throws when the key is missing or not a boolean; isFromVideoRecord then stays false.
                isFromVideoRecord = jo.getBoolean(KEY_IS_FROM_VIDEO_RECORD);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The launch goes ahead whether or not the payload parsed, using whatever defaults remain.
        toSelectVideoActivity4Plugin(context, isFromVideoRecord, pageSource, ext);

        return true;
    }

    private void toSelectVideoActivity4Plugin(@NonNull Context context, boolean isFromVideoRecord,
                                              String pageSource, String ext) {
        SelectVideoEntryParam selectVideoEntryParam = new SelectVideoEntryParam();
        selectVideoEntryParam.rnTag = "selectVideo";
        selectVideoEntryParam.isFromVideoRecord = isFromVideoRecord;
        selectVideoEntryParam.pageSource = pageSource;
        // Only one item can be picked per request.
        selectVideoEntryParam.maxCount = 1;
        selectVideoEntryParam.showCamera = true;
        selectVideoEntryParam.onlyVieo = true;
        selectVideoEntryParam.showGif = false;
        selectVideoEntryParam.previewable = true;
        selectVideoEntryParam.ext = ext;

        VideoActivityEntry.gotoActivity(VideoActivityType.VideoPicker, context,
                selectVideoEntryParam);
    }
}
