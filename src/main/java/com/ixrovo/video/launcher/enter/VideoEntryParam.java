/*
 * Sets the contract every launch parameter follows: it flattens its fields into a key-value map
 * and chooses intent flags for a given context, using shared key names.
 */
package com.ixrovo.video.launcher.enter;

import android.content.Context;

import java.util.Map;

public interface VideoEntryParam {
    String KEY_RN_TAG = "rnTag";
    String KEY_IS_FROM_TAKE_PHOTO = "isFromTakePhoto";
    String KEY_PAGE_SOURCE = "pageSource";
    String KEY_EXT = "ext";
    String KEY_MAX_NUM = "maxnum";
    String KEY_SELECTED_IMAGES = "selectedImages";

    Map<String, Object> toMapParam();

    int toFlags(Context ctx);
}
