/*
 * Opens the take-photo screen from a scheme request. handleScheme requires a context. toTakePhoto
 * reads the preselected images, a maximum count and the optional ext, using no images, 9 and an
 * empty string when the payload is null, and always reports the request as consumed.
 * toTakePhoto4Plugin puts these with the page source into a TakePhotoEntryParam tagged takePhoto
 * and passes it to VideoActivityEntry.
 */
package com.ixrovo.video.launcher.scheme;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ixrovo.video.launcher.enter.VideoActivityEntry;
import com.ixrovo.video.launcher.enter.VideoActivityType;
import com.ixrovo.video.launcher.enter.param.TakePhotoEntryParam;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TakePhotoSchemeHandler extends SchemeHandler {

    /**
     * These hide the inherited constants of the same names and hold the same key strings, so
     * lookups here read the same payload fields as the photo picker.
     */
    private static final String KEY_MAX_NUM = "maxnum";
    private static final String KEY_IMAGES = "imgs";

    public TakePhotoSchemeHandler(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public HandleResult handleScheme(JSONObject jo, String pageSource) {
        Context context = getContext();
        boolean isConsume =
                context != null ? toTakePhoto(context, jo, pageSource) : false;

        return new HandleResult(isConsume, "takePhoto");
    }

    private String[] getImages(@NonNull JSONObject jo) {
        ArrayList<String> imgList = new ArrayList<>();

        // Reading imgs fails as a unit: a missing key or an unreadable element returns null, and
        // an empty array is also turned into null below.
        try {
            JSONArray jsonArray = jo.getJSONArray(KEY_IMAGES);
            if (jsonArray == null) {
                return null;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                String image = jsonArray.getString(i);
                if (image != null) {
                    imgList.add(image);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        int size = imgList.size();
        if (size <= 0) {
            return null;
        }

        String[] images = new String[size];
        imgList.toArray(images);

        return images;
    }

    private int getMaxNum(@NonNull JSONObject jo) {
        int maxNum = 0;
        try {
            maxNum = jo.getInt(KEY_MAX_NUM);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Missing or out-of-range counts become 9: 0 from a missing key gives 9, 15 gives 9, and 3
        // stays 3.
        if (maxNum <= 0 || maxNum > 9) {
            maxNum = 9;
        }

        return maxNum;
    }

    private boolean toTakePhoto(@NonNull Context context, JSONObject jo, String pageSource) {
        String[] selectedImages = null;
        int maxNum = 9;
        String ext = "";

        if (jo != null) {
            selectedImages = getImages(jo);
            maxNum = getMaxNum(jo);

            if (jo.has(KEY_EXT)) {
                ext = getExt(jo);
            }
        }
        // This is called even when jo is null, so the screen opens with the defaults.
        toTakePhoto4Plugin(context, maxNum, selectedImages, pageSource, ext);

        return true;
    }

    private void toTakePhoto4Plugin(@NonNull Context context, int maxNum, String[] selectedImages,
                                    String pageSource, String ext) {
        TakePhotoEntryParam takePhotoEntryParam = new TakePhotoEntryParam();
        takePhotoEntryParam.rnTag = "takePhoto";
        takePhotoEntryParam.pageSource = pageSource;
        takePhotoEntryParam.maxNum = maxNum;
        takePhotoEntryParam.selectedImages = selectedImages;
        takePhotoEntryParam.ext = ext;

        VideoActivityEntry.gotoActivity(VideoActivityType.TakePhoto, context,
                takePhotoEntryParam);
    }
}
