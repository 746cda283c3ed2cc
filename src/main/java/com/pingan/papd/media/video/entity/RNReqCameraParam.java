/*
 * Holds the options for a camera or recording request and turns them into either a JSON string
 * (buildCameraJson) or a key/value map (toMapParam), and gives intent flags through toFlags.
 * Callers set the public fields first and then call a builder; the KEY_ constants name most
 * entries in both outputs. The outputs differ: the map adds a fixed rnTag, stores the duration
 * under maxRecordDuration and rounds quality, while the JSON uses a "maxDuration" key and adds
 * isThumbnailsPhoto and front.
 */
package com.pingan.papd.media.video.entity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixrovo.video.launcher.utils.SafeUtils;
import com.pingan.papd.media.video.interfaces.EntryParam;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RNReqCameraParam implements EntryParam {

    public final String KEY_FRAME = "frame";
    public final String KEY_PROMPT = "prompt";
    public final String KEY_CAMERATYPE = "cameraType";
    public final String KEY_ALLOWSEDITING = "allowsEditing";
    public final String KEY_IMAGEFILETYPE = "imageFileType";
    public final String KEY_QUALITY = "quality";
    public final String KEY_MEDIATYPE = "mediaType";
    public final String KEY_IMAGESAVEDIR = "imageSaveDir";
    public final String KEY_RN_TAG = "rnTag";
    public final String KEY_MAX_DURATION = "maxRecordDuration";
    public final String KEY_VIDEO_FILE_TYPE = "videoFileType";
    public final String KEY_VIDEO_BIT_RATE = "videoBitRate";
    public final String KEY_TRACK_EVENT_SOURCE = "trackEventSource";

    /**
     * Defaults that reach both outputs unless a caller overwrites them before building.
     */
    public String imageFileType = "jpg";
    public double quality = 0.2;
    public int frame;
    public String prompt;
    public int cameraType;
    public boolean allowsEditing;
    public int mediaType;
    public String imageSaveDir;
    public String videoFileType;
    public String videoBitRate = "medium";
    public int maxNumber = 1;
    public int maxDuration = 25;
    public boolean showVideo = true;
    public boolean multiSelect;
    public double limitVideoDuration = 15;
    public double limitVideoMaxSize = 30;
    public String limitVideoDurationTipTitle;
    public String limitVideoMaxSizeTipTitle;
    public String maxNumberTipTitle;
    public String trackEventSource;

    public boolean isThumbnailsPhoto = true;

    /**
     * A JSONException from any put, such as a NaN or infinite quality, is printed and the method
     * still returns the entries added before it.
     */
    public String buildCameraJson() {
        JSONObject jo = new JSONObject();
        try {
            jo.put(KEY_FRAME, frame);
            // With org.json, putting a null value such as an unset prompt removes the key instead
            // of writing null.
            jo.put(KEY_PROMPT, prompt);
            jo.put(KEY_CAMERATYPE, cameraType);
            jo.put(KEY_ALLOWSEDITING, allowsEditing);
            jo.put(KEY_IMAGEFILETYPE, imageFileType);
            jo.put(KEY_QUALITY, quality);
            jo.put(KEY_MEDIATYPE, mediaType);
            jo.put(KEY_VIDEO_BIT_RATE, videoBitRate);
            jo.put(KEY_IMAGESAVEDIR, imageSaveDir);
            // The JSON names the duration "maxDuration", while toMapParam uses KEY_MAX_DURATION.
            jo.put("maxDuration", maxDuration);
            jo.put("isThumbnailsPhoto", isThumbnailsPhoto);
            jo.put(KEY_VIDEO_FILE_TYPE, videoFileType);
            jo.put(KEY_TRACK_EVENT_SOURCE, trackEventSource);
            jo.put("front", isFrontCamera());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    private boolean isFrontCamera() {
        return !"back".equals(cameraType);
    }

    private boolean needCropImage() {
        return allowsEditing;
    }

    /**
     * Returns maxNumber only when it is positive and multiSelect is set, otherwise 1; e.g.
     * maxNumber 9 without multiSelect gives 1, and 0 with multiSelect also gives 1.
     */
    public int getMaxNumber() {
        return maxNumber > 0 && multiSelect ? maxNumber : 1;
    }

    /**
     * 转成map参数
     */
    @Override
    public Map<String, Object> toMapParam() {
        Map<String, Object> map = new HashMap<>();
        // A fixed value, set the same way whatever the fields hold.
        SafeUtils.put4Safe(map, KEY_RN_TAG, "recordVideo");
        SafeUtils.put4Safe(map, KEY_FRAME, frame);
        SafeUtils.put4Safe(map, KEY_PROMPT, prompt);
        SafeUtils.put4Safe(map, KEY_CAMERATYPE, cameraType);
        SafeUtils.put4Safe(map, KEY_ALLOWSEDITING, allowsEditing);
        SafeUtils.put4Safe(map, KEY_IMAGEFILETYPE, imageFileType);
        // Math.round yields a long, so the map carries quality as a whole number while
        // buildCameraJson sends the double as is.
        SafeUtils.put4Safe(map, KEY_QUALITY, Math.round(quality));
        SafeUtils.put4Safe(map, KEY_MEDIATYPE, mediaType);
        SafeUtils.put4Safe(map, KEY_VIDEO_BIT_RATE, videoBitRate);
        SafeUtils.put4Safe(map, KEY_IMAGESAVEDIR, imageSaveDir);
        SafeUtils.put4Safe(map, KEY_MAX_DURATION, maxDuration);
        SafeUtils.put4Safe(map, KEY_VIDEO_FILE_TYPE, videoFileType);
        SafeUtils.put4Safe(map, KEY_TRACK_EVENT_SOURCE, trackEventSource);

        return map;
    }

    /**
     * 连接参数转换成flags 一般为intent的Flags
     */
    @Override
    public int toFlags(Context context) {
        // Starting an activity from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK
        // because there is no task to join; from an Activity no extra flag is returned.
        return !(context instanceof Activity) ? Intent.FLAG_ACTIVITY_NEW_TASK : 0;
    }
}
