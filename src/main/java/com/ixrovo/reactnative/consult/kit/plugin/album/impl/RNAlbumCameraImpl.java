package com.ixrovo.reactnative.consult.kit.plugin.album.impl;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.ixrovo.android.base.utility.permission.OnPermissionResultListener;
import com.ixrovo.android.base.utility.permission.PermissionChecker;
import com.ixrovo.android.base.utility.permission.PermissionHelper;
import com.ixrovo.cameraphontopop.CameraPop;
import com.ixrovo.cameraphontopop.CropBuilder;
import com.ixrovo.cameraphontopop.ImageItem;
import com.ixrovo.cameraphontopop.OpenType;
import com.ixrovo.cameraphontopop.OperateOptions;
import com.ixrovo.cameraphontopop.wrapimpl.ISelectPhotosPop;
import com.ixrovo.cameraphontopop.wrapimpl.OnSelectMoreFilesListener;
import com.ixrovo.reactnative.consult.kit.R;
import com.ixrovo.reactnative.consult.kit.plugin.album.RNAlbumCamera;
import com.ixrovo.reactnative.consult.kit.util.CatchReadableMapWrapper;
import com.ixrovo.support.ui.util.ToastUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps one popup at a time: every open call replaces cameraPop, so an earlier popup stops
 * receiving forwarded activity results.
 */
public class RNAlbumCameraImpl implements RNAlbumCamera {
    private static final String TAG = "RNAlbumCameraImpl";

    /**
     * Set by initialize; when it is null, getActivity returns null and no popup can be built.
     */
    private ReactContext reactContext;
    private CameraPop cameraPop;
    /**
     * Stays null if initialize got a null context, and failure callbacks then receive null.
     */
    private String errorMsg;
    private String permissionSettingMsg;

    @Override
    public void onDestroy(ReactContext pReactContext) {

    }

    @Override
    public void operation(ReactContext pReactContext, String pMethod, Object... pArgs) {

    }


    /**
     * Results go to the popup from the latest startPop; if that call cleared the field, the result
     * is dropped.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (cameraPop != null) {
            cameraPop.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void openCamera(ReadableMap map, Callback yes, final Callback no) {
        // startPop clears cameraPop when the params map or the activity is null, so the fail
        // callback is invoked instead of reusing a popup from an earlier call.
        try {
            // Any exception thrown while parsing, building or opening is caught below and reported
            // through the same failure callback as a missing popup.
            startPop(map, yes, no);
            if (cameraPop != null) {
                cameraPop.openCamera();
            } else {
                invokeFailCallback(no, errorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            invokeFailCallback(no, errorMsg);
        }
    }

    /**
     * Same flow as openCamera, but the built popup opens the user album.
     */
    @Override
    public void openAlbum(ReadableMap map, Callback yes, final Callback no) {
        try {
            startPop(map, yes, no);
            if (cameraPop != null) {
                cameraPop.openAlbum();
            } else {
                invokeFailCallback(no, errorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            invokeFailCallback(no, errorMsg);
        }
    }

    /**
     * Same flow, but it shows the chooser popup over the activity's decor view; if the activity is
     * gone by then, the exception is caught below and reported through the failure callback.
     */
    @Override
    public void openCameraWithView(ReadableMap pMap, Callback pYes, Callback pNo) {
        try {
            startPop(pMap, pYes, pNo);
            if (cameraPop != null) {
                cameraPop.showPop(getActivity().getWindow().getDecorView());
            } else {
                invokeFailCallback(pNo, errorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            invokeFailCallback(pNo, errorMsg);
        }
    }

    @Override
    public void initialize(ReactContext pReactContext) {
        // The messages are loaded here once, so later failure callbacks send whatever strings were
        // loaded at initialize time.
        this.reactContext = pReactContext;
        if (reactContext != null) {
            errorMsg = reactContext.getString(R.string.m_rnc_kit_open_camera_fail);
            permissionSettingMsg = reactContext.getString(R.string.m_rnc_kit_open_camera_permission_setting);
        }
    }

    /**
     * Builds a new popup only when both the parsed params and the current activity exist;
     * otherwise the field is cleared.
     */
    public void startPop(ReadableMap pMap, final Callback pYes, final Callback pNo) {
        final CameraParam param = parseParam(pMap);
        final Activity activity = getActivity();
        // Cleared before the checks so that a failed build can't leave the previous call's popup
        // in place.
        cameraPop = null;
        if (param != null && activity != null) {
            cameraPop = new CameraPop(activity, new ISelectPhotosPop() {
                @Override
                public void onOpenCamera(final OperateOptions options) {
                    // If camera permission is already granted, the options are applied and the
                    // popup runs at once; otherwise CAMERA is requested and the same setup runs
                    // only if it is granted.
                    if (PermissionChecker.checkCameraPermissions(getActivity())) {
                        options.setOpenType(OpenType.OPEN_CAMERA)
                                .setEnableThunmbnail(param.isThumbnailsPhoto).setExtParams(param.toJsonString());
                        if (param.allowsEditing) {
                            options.setCropBuilder(new CropBuilder(0, 0, 300, 300));
                        }
                        cameraPop.execute();
                    } else {
                        new PermissionHelper.Builder()
                                .permissions(Manifest.permission.CAMERA)
                                .start(getActivity(), new OnPermissionResultListener() {
                                    @Override
                                    public void onAllGranted(String[] permissions) {
                                        options.setOpenType(OpenType.OPEN_CAMERA)
                                                .setEnableThunmbnail(param.isThumbnailsPhoto).setExtParams(param.toJsonString());
                                        if (param.allowsEditing) {
                                            options.setCropBuilder(new CropBuilder(0, 0, 300, 300));
                                        }
                                        cameraPop.execute();
                                    }

                                    @Override
                                    public void onDeined(String[] permissions) {
                                        // On denial the user sees a toast and JavaScript gets the
                                        // permission-settings message rather than the generic
                                        // error.
                                        ToastUtil.showToastWithDuration(getActivity(), permissionSettingMsg, 500);
                                        invokeFailCallback(pNo, permissionSettingMsg);
                                    }
                                });
                    }
                }

                @Override
                public void onOpenAlbum(final OperateOptions options) {
                    options.setOpenType(OpenType.OPENN_USER_ALBUM)
                            .setEnableThunmbnail(param.isThumbnailsPhoto);

                    //多选
                    options.setMaxSelect(param.getMaxSelect());
                    // Cropping is applied only to single selection: with multiSelect true,
                    // allowsEditing is ignored in the album.
                    if (!param.multiSelect) {
                        //设置裁剪
                        if (param.allowsEditing) {
                            options.setCropBuilder(new CropBuilder(0, 0, 300, 300));
                        }
                    }
                    cameraPop.execute();
                }

                @Override
                public void onCancel() {

                }
            }, new OnSelectMoreFilesListener<ImageItem>() {
                // A new listener is created for each startPop, so each open call delivers at most
                // one result; later onSelected calls only log.
                private boolean isCalled = false;

                @Override
                public void onSelected(List<ImageItem> pImages) {
                    if (isCalled) {
                        Log.e(TAG, "on select img return , url =" + (pImages != null ? pImages.get(0) : "null"));
                        Log.e(TAG, "on select img return , isCalled =" + isCalled);
                        Log.e(TAG, "on select img return , successCalback =" + pYes);
                    } else {
                        invokeResult(pImages, pYes, pNo);
                        isCalled = true;
                    }
                }
            });
        }
    }

    /**
     * A null callback is skipped, so JavaScript callers may omit the failure handler.
     */
    private void invokeFailCallback(Callback pNo, String errorMsg) {
        if (pNo != null) {
            pNo.invoke(errorMsg);
        }
    }

    /**
     * Success requires a non-null success callback and a non-empty list; otherwise the failure
     * callback gets the generic error, which also covers an empty selection.
     */
    private void invokeResult(List<ImageItem> pImages, Callback pYes, Callback pNo) {
        if (pYes != null && pImages != null && !pImages.isEmpty()) {
            WritableMap writableMap = Arguments.createMap();
            writableMap.putBoolean("didCancel", false);
            writableMap.putBoolean("customButton", false);
            // Produces { didCancel: false, customButton: false, uris: [ { img, thumb }, ... ] },
            // with one entry per selected image in list order.
            writableMap.putArray("uris", toWritableArray(pImages));
            pYes.invoke(writableMap);
        } else {
            invokeFailCallback(pNo, errorMsg);
        }
    }

    private WritableArray toWritableArray(List<ImageItem> pImages) {
        WritableArray writableArray = Arguments.createArray();
        for (ImageItem item : pImages) {
            writableArray.pushMap(toWritableMap(item));
        }
        return writableArray;
    }

    private WritableMap toWritableMap(ImageItem pItem) {
        WritableMap map = Arguments.createMap();
        putImagePath(map, "img", pItem.imagePath);
        putImagePath(map, "thumb", pItem.thumbnailPath);
        return map;
    }

    private void putImagePath(WritableMap pMap, String key, final String pImagePath) {
        pMap.putString(key, TextUtils.isEmpty(pImagePath) ? pImagePath : ("file://" + pImagePath));
    }

    private Activity getActivity() {
        if (reactContext != null) {
            return com.facebook.react.bridge.CurrentActivity.of(reactContext);
        }
        return null;
    }

    /**
     * Returns null only for a null map. Missing keys keep CameraParam defaults, so an empty map
     * gives the back camera, jpg, quality 0.2 and a single selection.
     */
    private CameraParam parseParam(ReadableMap map) {
        CameraParam param = null;
        if (map != null) {
            // Values are read through the wrapper, and each key is checked with hasKey first so
            // that absent keys keep their defaults.
            final CatchReadableMapWrapper wrapper = new CatchReadableMapWrapper(map);
            param = new CameraParam();
            if (map.hasKey("frame")) {
                param.frame = wrapper.getInt("frame");
            }
            if (map.hasKey("prompt")) {
                param.prompt = wrapper.getString("prompt");
            }
            if (map.hasKey("cameraType")) {
                param.cameraType = wrapper.getString("cameraType");
            }
            if (map.hasKey("allowsEditing")) {
                param.allowsEditing = wrapper.getBoolean("allowsEditing");
            }
            if (map.hasKey("imageFileType")) {
                param.imageFileType = wrapper.getString("imageFileType");
            }
            if (map.hasKey("quality")) {
                param.quality = wrapper.getDouble("quality");
            }
            if (map.hasKey("mediaType")) {
                param.mediaType = wrapper.getString("mediaType");
            }
            if (map.hasKey("videoQuality")) {
                param.videoQuality = wrapper.getString("videoQuality");
            }
            if (map.hasKey("maxNumber")) {
                param.maxNumber = wrapper.getInt("maxNumber");
            }
            if (map.hasKey("multiSelect")) {
                param.multiSelect = wrapper.getBoolean("multiSelect");
            }
            if (map.hasKey("imageSaveDir")) {
                param.imageSaveDir = wrapper.getString("imageSaveDir");
            }
        }
        return param;
    }

    /**
     * Plain holder of the parsed options; the field initializers are the defaults used for any key
     * the caller omits.
     */
    private static class CameraParam {
        public int frame;
        //提示
        public String prompt;
        //选择摄像机，默认 'back'
        public String cameraType = "back";
        //是否剪切图片
        public boolean allowsEditing;
        //图片文件类型
        public String imageFileType = "jpg";
        //图片质量
        public double quality = 0.2;
        //媒体类型
        public String mediaType = "image";
        //视频质量
        public String videoQuality = "medium";
        //最多选几张
        public int maxNumber = 1;
        public boolean multiSelect;
        //生成缩略图
        public boolean isThumbnailsPhoto = true;
        public String imageSaveDir;

        /**
         * Serializes every field except maxNumber and multiSelect, plus a derived front flag; a
         * JSONException is logged and the object built so far is returned.
         */
        public String toJsonString() {
            JSONObject object = new JSONObject();
            try {
                object.put("frame", frame);
                object.put("prompt", prompt);
                object.put("cameraType", cameraType);
                object.put("allowsEditing", allowsEditing);
                object.put("imageFileType", imageFileType);
                object.put("quality", quality);
                object.put("mediaType", mediaType);
                object.put("videoQuality", videoQuality);
                object.put("imageSaveDir", imageSaveDir);
                object.put("isThumbnailsPhoto", isThumbnailsPhoto);
                object.put("front", isFront());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return object.toString();
        }

        private boolean isFront() {
            // Any value other than exactly "back", including null or "front", counts as front.
            return !"back".equals(cameraType);
        }

        /**
         * For example, maxNumber 5 with multiSelect true gives 5; multiSelect false gives 1;
         * maxNumber 0 or a negative value gives 1 even when multiSelect is true.
         */
        public int getMaxSelect() {
            return (maxNumber > 0 && multiSelect) ? maxNumber : 1;
        }
    }
}
