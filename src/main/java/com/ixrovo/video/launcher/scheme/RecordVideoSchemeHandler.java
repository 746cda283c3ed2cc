/*
 * Turns a record-video scheme request into a launch of the video recording screen. handleScheme
 * proceeds only while the handler still has a context. toVideoRecordActivity then checks device
 * permissions, requires a non-null payload, and reads the optional ext string and the
 * params.transmissionmsg object. It passes these with the page source to
 * toVideoRecordActivity4Plugin, which fills a VideoRecordEntryParam tagged recordVideo and hands
 * it to VideoActivityEntry. The boolean that comes back becomes the consumed flag of the
 * HandleResult.
 */
package com.ixrovo.video.launcher.scheme;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.video.launcher.enter.VideoActivityEntry;
import com.ixrovo.video.launcher.enter.VideoActivityType;
import com.ixrovo.video.launcher.enter.param.VideoRecordEntryParam;
import com.ixrovo.video.launcher.utils.VideoPermissionChecker;

import org.json.JSONException;
import org.json.JSONObject;

class RecordVideoSchemeHandler extends SchemeHandler {
    public RecordVideoSchemeHandler(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public HandleResult handleScheme(JSONObject jo, String pageSource) {
        Context context = getContext();
        boolean isConsume = context != null ? toVideoRecordActivity(context, jo, pageSource) : false;

        return new HandleResult(isConsume, "recordVideo");
    }

    private boolean toVideoRecordActivity(@NonNull Context context, JSONObject jo, String pageSource) {
        // 检查权限
        if (!VideoPermissionChecker.checkPermission(context)) {
            return false;
        }

        if (jo == null) {
            PajkLogger.warn("zzh", "RecordVideoSchemeHandler jo == null");
            return false;
        }

        String ext = "";
        if (jo.has(KEY_EXT)) {
            ext = getExt(jo);
        }

        String transmissionMsg = null;
        // getJSONObject throws when params or its transmissionmsg is absent or is not an object.
        // The catch leaves transmissionMsg null and the launch still goes ahead, so a payload
        // without params is still reported as consumed.
        try {
            JSONObject params = jo.getJSONObject("params");
            if (params != null) {
                JSONObject fragment = params.getJSONObject("transmissionmsg");
                if (fragment != null) {
                    transmissionMsg = fragment.toString();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        toVideoRecordActivity4Plugin(context, transmissionMsg, pageSource, ext);

        return true;
    }

    private void toVideoRecordActivity4Plugin(@NonNull Context context, String transmissionMsg,
                                              String pageSource, String ext) {
        VideoRecordEntryParam videoRecordEntryParam = new VideoRecordEntryParam();
        videoRecordEntryParam.rnTag = "recordVideo";
        videoRecordEntryParam.isFromPhotoPicker = false;
        videoRecordEntryParam.transmissionMsg = transmissionMsg;
        videoRecordEntryParam.pageSource = pageSource;
        videoRecordEntryParam.ext = ext;

        VideoActivityEntry.gotoActivity(VideoActivityType.VideoRecord, context, videoRecordEntryParam);
    }
}
