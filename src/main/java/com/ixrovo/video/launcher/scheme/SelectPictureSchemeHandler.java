/*
 * Opens the photo picker from a select-picture scheme request. handleScheme requires a context,
 * then toSelectPicture reads the preselected image list, the maximum count and the optional ext
 * from the payload. When the payload is null it falls back to no images, 9 and an empty string,
 * and it always reports the request as consumed. toSelectPicture4Plugin copies these into a
 * SelectPictureEntryParam tagged selectPicture, with camera and preview on and GIFs off, and
 * passes it to VideoActivityEntry.
 */
package com.ixrovo.video.launcher.scheme;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ixrovo.video.launcher.enter.VideoActivityEntry;
import com.ixrovo.video.launcher.enter.VideoActivityType;
import com.ixrovo.video.launcher.enter.param.SelectPictureEntryParam;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectPictureSchemeHandler extends SchemeHandler {

    public SelectPictureSchemeHandler(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public HandleResult handleScheme(@Nullable JSONObject jo, String pageSource) {
        Context context = getContext();
        boolean isConsume = context != null ? toSelectPicture(context, jo, pageSource) : false;

        return new HandleResult(isConsume, "selectPicture");
    }

    private String[] getImages(@NonNull JSONObject jo) {
        ArrayList<String> imgList = new ArrayList<>();

        // A missing imgs key, or any element that cannot be read as a string, throws, and the
        // whole list is dropped as null rather than returned in part.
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
        // An empty array also yields null, so callers see a single value for no preselection.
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

        // Anything outside 1..9 is replaced with 9: a missing key leaves 0 and gives 9, 12 gives
        // 9, and 4 stays 4.
        if (maxNum <= 0 || maxNum > 9) {
            maxNum = 9;
        }

        return maxNum;
    }

    private boolean toSelectPicture(@NonNull Context context, @Nullable JSONObject jo,
                                    String pageSource) {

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
        // This runs even with a null payload, which is why the request counts as consumed whenever
        // a context exists.
        toSelectPicture4Plugin(context, maxNum, selectedImages, pageSource, ext);

        return true;
    }

    private void toSelectPicture4Plugin(@NonNull Context context, int maxNum,
                                        String[] selectedImages, String pageSource, String ext) {
        SelectPictureEntryParam selectPictureEntryParam = new SelectPictureEntryParam();
        selectPictureEntryParam.isFromTakePhoto = false;
        selectPictureEntryParam.pageSource = pageSource;
        selectPictureEntryParam.photoCount = maxNum;
        selectPictureEntryParam.previewEnabled = true;
        selectPictureEntryParam.rnTag = "selectPicture";
        selectPictureEntryParam.selectedImages = selectedImages;
        selectPictureEntryParam.showCamera = true;
        selectPictureEntryParam.showGif = false;
        selectPictureEntryParam.ext = ext;

        VideoActivityEntry.gotoActivity(VideoActivityType.PhotoPicker, context,
                selectPictureEntryParam);
    }

}
