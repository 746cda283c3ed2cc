/*
 * Lets React Native pick images or videos from the album, or record a video, and returns the
 * chosen media as a promise result. openAlbum configures the ImagePicker singleton from the parsed
 * arguments and starts it with request code 101, while recordVideo hands the parsed arguments to
 * ExternalApkWrapper. Both then store a listener wrapping the promise in the shared
 * mediaSelectListener field. When onActivityResult later sees request code 100 or 101, it parses
 * the JSON array under "mediaData" into MediaBean objects and hands them to that listener. The
 * listener resolves with an array of maps or rejects with a localized failure message. openAlbum
 * reads the reactContext stored by initialize.
 */
package com.pingan.papd.medrn.impl.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.ixrovo.iwear.R;
import com.ixrovo.reactnative.consult.kit.plugin.im.core.RNAlbumMedia;
import com.ixrovo.reactnative.consult.kit.util.CatchReadableMapWrapper;
import com.ixrovo.selectpic.config.ImagePicker;
import com.ixrovo.support.logger.PajkLogger;
import com.pingan.papd.PriDocApplication;
import com.pingan.papd.media.video.ExternalApkWrapper;
import com.pingan.papd.media.video.entity.MediaBean;
import com.pingan.papd.media.video.entity.RNReqCameraParam;
import com.pingan.papd.media.video.interfaces.ISelectMediaData;
import com.pingan.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class RNAlbumMediaImpl implements RNAlbumMedia
{
    private String logTag = "RNAlbumMediaImpl";
    /**
     * Intent extra from which onActivityResult reads the selected media as a JSON array string.
     */
    private String mediaDataKey = "mediaData";
    private ReactContext reactContext;
    /**
     * Holds only the most recent listener: each openAlbum or recordVideo call replaces it, and
     * onActivityResult invokes whichever one is set.
     */
    private ISelectMediaData mediaSelectListener;

    /**
     * i is the request code and i2 the result code; codes other than 100 and 101 are ignored. An
     * OK result with an intent delivers the parsed list, and any other outcome for these codes
     * delivers null, which the listener turns into a rejection.
     */
    @Override
    public void onActivityResult(Activity activity, int i, int i2, Intent intent) {
        //检查图片视频选择事件处理
        if (null != intent && i2 == Activity.RESULT_OK) {
            // 101 is the code openAlbum passes to ImagePicker.start; 100 is handled the same way.
            if (i == 100 || i == 101) {
                String mediaDataStr = intent.getStringExtra(mediaDataKey);
                Log.i(logTag,"onActivityResult RESULT_OK mediadatas mediaDataStr="+mediaDataStr);
                List<MediaBean> datas = parseJsonList(mediaDataStr, MediaBean.class);
                mediaSelectListener.onResultMediaDataListener(datas);
            }
        } else if ((i == 100 || i == 101) && null != mediaSelectListener) {
            mediaSelectListener.onResultMediaDataListener(null);
        }
    }

    @Override
    public void initialize(ReactContext reactContext) {
        this.reactContext = reactContext;
    }

    @Override
    public void operation(ReactContext reactContext, String action, Object... args) {

    }

    @Override
    public void openAlbum(Context activity, ReadableMap intentArgs, Promise promise) {
        RNReqCameraParam param = parseCameraParam(intentArgs);
        // mediaType 0 shows images only, 1 shows videos only, and 3 shows both; for example 2
        // leaves both flags false.
        boolean showImage = (param.mediaType == 0) || (param.mediaType == 3);
        boolean showVideo = (param.mediaType == 1) || (param.mediaType == 3);

        // A missing or empty tip title from JS falls back to the app's string resource; the same
        // applies to the size tip below.
        String videoDurationTip = TextUtils.isEmpty(param.limitVideoDurationTipTitle)
                ? getStringResource(R.string.album_video_duration_tips) : param.limitVideoDurationTipTitle;
        String videoMaxSizeTip = TextUtils.isEmpty(param.limitVideoMaxSizeTipTitle)
                ? getStringResource(R.string.album_video_max_size) : param.limitVideoMaxSizeTipTitle;

        // Starts the picker on the current activity of the context stored by initialize, using
        // request code 101, which onActivityResult matches.
        ImagePicker.getInstance()
                .setTitle(getStringResource(R.string.album_title))
                .showImage(showImage)
                .showVideo(showVideo)
                .setMaxCount(param.maxNumber)
                .setVideoSize(param.limitVideoMaxSize)
                .setVideoDuration(param.limitVideoDuration)
                .setTrackEventSource(param.trackEventSource)
                .setVideoDurationTip(videoDurationTip)
                .setVideoMaxSizeTip(videoMaxSizeTip)
                .start(com.facebook.react.bridge.CurrentActivity.of(reactContext), 101);

        // The picker result comes back later through onActivityResult, so registering the listener
        // after start still catches it.
        listenForMediaResult(promise);
    }

    @Override
    public void recordVideo(Context context, ReadableMap intentArgs, Promise promise) {
        // Records through ExternalApkWrapper using the same parsed parameter object that openAlbum
        // builds.
        ExternalApkWrapper.gotoRecordVideo(context, parseCameraParam(intentArgs));
        listenForMediaResult(promise);
    }

    /**
     * Replacing the field means an earlier promise that is still pending is no longer reachable
     * from this class.
     */
    private void listenForMediaResult(final Promise promise) {
        setSelectMediaListener(new ISelectMediaData()
        {
            @Override
            public void onResultMediaDataListener(List<MediaBean> data) {
                PajkLogger.log(logTag, "onActivityResult onResultMediaDataListener data size="
                        + (null != data ? data.size() : 0));
                // A non-empty list resolves the promise; null or an empty list rejects it with the
                // camera-failed string.
                if (null != data && (null == data || data.size() > 0)) {
                    resolveMediaList(data, promise);
                } else {
                    promise.reject(new Throwable(getCameraFailedMessage()));
                }
            }
        });
    }


    /**
     * Returns null when intentArgs is null. Otherwise it copies only the keys that are present, so
     * absent keys keep RNReqCameraParam's defaults, and it reads each value through
     * CatchReadableMapWrapper. The JS key maxRecordDuration fills the maxDuration field.
     */
    private RNReqCameraParam parseCameraParam(ReadableMap intentArgs) {
        RNReqCameraParam cameraParam = null;
        if (null != intentArgs) {
            CatchReadableMapWrapper wrapper = new CatchReadableMapWrapper(intentArgs);
            cameraParam = new RNReqCameraParam();
            if (intentArgs.hasKey("frame")) {
                cameraParam.frame = wrapper.getInt("frame");
            }
            if (intentArgs.hasKey("prompt")) {
                cameraParam.prompt = wrapper.getString("prompt");
            }
            if (intentArgs.hasKey("cameraType")) {
                cameraParam.cameraType = wrapper.getInt("cameraType");
            }
            if (intentArgs.hasKey("allowsEditing")) {
                cameraParam.allowsEditing = wrapper.getBoolean("allowsEditing");
            }
            if (intentArgs.hasKey("imageFileType")) {
                cameraParam.imageFileType = wrapper.getString("imageFileType");
            }
            if (intentArgs.hasKey("quality")) {
                cameraParam.quality = wrapper.getDouble("quality");
            }
            if (intentArgs.hasKey("mediaType")) {
                cameraParam.mediaType = wrapper.getInt("mediaType");
            }
            if (intentArgs.hasKey("videoBitRate")) {
                cameraParam.videoBitRate = wrapper.getString("videoBitRate");
            }
            if (intentArgs.hasKey("maxNumber")) {
                cameraParam.maxNumber = wrapper.getInt("maxNumber");
            }
            if (intentArgs.hasKey("multiSelect")) {
                cameraParam.multiSelect = wrapper.getBoolean("multiSelect");
            }
            if (intentArgs.hasKey("imageSaveDir")) {
                cameraParam.imageSaveDir = wrapper.getString("imageSaveDir");
            }
            if (intentArgs.hasKey("maxRecordDuration")) {
                cameraParam.maxDuration = wrapper.getInt("maxRecordDuration");
            }
            if (intentArgs.hasKey("videoFileType")) {
                cameraParam.videoFileType = wrapper.getString("videoFileType");
            }
            if (intentArgs.hasKey("showVideo")) {
                cameraParam.showVideo = wrapper.getBoolean("showVideo");
            }
            // This runs after the showVideo key, so when mediaType is present, this boolean read
            // decides showVideo.
            if (intentArgs.hasKey("mediaType")) {
                cameraParam.showVideo = wrapper.getBoolean("mediaType");
            }
            if (intentArgs.hasKey("trackEventSource")) {
                cameraParam.trackEventSource = wrapper.getString("trackEventSource");
            }
            if (intentArgs.hasKey("limitVideoDuration")) {
                cameraParam.limitVideoDuration = wrapper.getDouble("limitVideoDuration");
            }
            if (intentArgs.hasKey("limitVideoMaxSize")) {
                cameraParam.limitVideoMaxSize = wrapper.getDouble("limitVideoMaxSize");
            }
            if (intentArgs.hasKey("maxNumberTipTitle")) {
                cameraParam.maxNumberTipTitle = wrapper.getString("maxNumberTipTitle");
            }
            if (intentArgs.hasKey("limitVideoDurationTipTitle")) {
                cameraParam.limitVideoDurationTipTitle = wrapper.getString("limitVideoDurationTipTitle");
            }
            if (intentArgs.hasKey("limitVideoMaxSizeTipTitle")) {
                cameraParam.limitVideoMaxSizeTipTitle = wrapper.getString("limitVideoMaxSizeTipTitle");
            }
        }
        return cameraParam;
    }

    /**
     * A null promise makes this a no-op. A rejection uses the same localized message as both the
     * code and the Throwable text.
     */
    private void resolveMediaList(List<MediaBean> data, Promise promise) {
        if (null == promise) {
            return;
        }
        if (null != data && !data.isEmpty()) {
            promise.resolve(toWritableArray(data));
        } else {
            String message = getCameraFailedMessage();
            promise.reject(message, new Throwable(message));
        }
    }

    /**
     * Builds one map per MediaBean and keeps the list order.
     */
    private WritableArray toWritableArray(List<MediaBean> data) {
        WritableArray mediaList = Arguments.createArray();
        for (MediaBean mediaItem : data) {
            mediaList.pushMap(convertMediaBean(mediaItem));
        }
        return mediaList;
    }

    private WritableMap convertMediaBean(MediaBean mediaItem) {
        WritableMap result = Arguments.createMap();
        if (!TextUtils.isEmpty(mediaItem.videoPath)) {
            result.putString("videoURI", mediaItem.videoPath);
            // The file type is reported as "mp4" for every video, whatever the stored file is.
            result.putString("videoFileType", "mp4");
            result.putInt("videoDuration",
                    Math.round(mediaItem.getVideoDuration() / 1000L));
            result.putInt("videoWidth", mediaItem.getWidth());
            result.putInt("videoHeight", mediaItem.getHeight());
            result.putDouble("videoSize", mediaItem.getVideoSize());

            WritableMap coverMap = Arguments.createMap();
            coverMap.putString("imageURI", mediaItem.imagePath);
            result.putMap("videoCoverInfo", coverMap);

        } else {
            putFileUrl(result, "url", mediaItem.imagePath);
            result.putInt("width", mediaItem.width);
            result.putInt("height", mediaItem.height);
        }
        result.putInt("assetType", mediaItem.getAssetType());
        PajkLogger.log(logTag, "onActivityResult convertMediaItem=" + result);
        return result;
    }

    private void putFileUrl(WritableMap map, String key, String fileUrl) {
        String url = !TextUtils.isEmpty(fileUrl) ? ("file://" + fileUrl) : fileUrl;
        map.putString(key, url);
    }

    /**
     * Expects json to be a JSON array; each element is deserialized into cls through GsonUtil, and
     * the list keeps array order.
     */
    public <T> List<T> parseJsonList(String json, Class<T> cls) {
        JsonArray arrays = new JsonParser().parse(json).getAsJsonArray();
        List<T> lst = new ArrayList<T>();
        for (final JsonElement elem : arrays) {
            lst.add(GsonUtil.fromJson(elem, cls));
        }
        return lst;
    }

    public void setSelectMediaListener(ISelectMediaData mediaSelectListener){
        this.mediaSelectListener = mediaSelectListener;
    }

    private Context getAppContext() {
        return PriDocApplication.getAppContext();
    }

    /**
     * Strings come from the application context, not the Context passed to openAlbum or
     * recordVideo.
     */
    private String getStringResource(int id) {
        return getAppContext().getResources().getString(id);
    }

    /**
     * The same message serves empty results, cancelled pickers and failed recordings.
     */
    private String getCameraFailedMessage() {
        return getStringResource(R.string.album_call_camera_failed);
    }

    @Override
    public void onDestroy(ReactContext reactContext) {

    }

}
