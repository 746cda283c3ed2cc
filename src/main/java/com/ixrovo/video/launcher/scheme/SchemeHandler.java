/*
 * Base for scheme handlers that each read an optional JSON payload and launch a media screen. It
 * keeps the Context given at construction, shares the payload key names, reads the ext string, and
 * defines HandleResult, the consumed flag plus tag that every handleScheme returns.
 */
package com.ixrovo.video.launcher.scheme;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

abstract class SchemeHandler {
    public static final String KEY_IMAGES = "imgs";
    public static final String KEY_MAX_NUM = "maxnum";
    public static final String KEY_EXT = "ext";

    private Context context;

    public SchemeHandler(Context context) {
        this.context = context;
    }

    @NonNull
    public abstract HandleResult handleScheme(@Nullable JSONObject jo, String pageSource);

    @Nullable
    public Context getContext() {
        return context;
    }

    protected String getExt(@NonNull JSONObject jo) {
        String ext = "";
        try {
            // A failure to read the key is swallowed and leaves the empty string.
            ext = jo.getString(KEY_EXT);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ext;
    }

    class HandleResult {
        boolean isConsume;
        String rnTag;

        public HandleResult(boolean isConsume, String rnTag) {
            this.isConsume = isConsume;
            this.rnTag = rnTag;
        }
    }
}
