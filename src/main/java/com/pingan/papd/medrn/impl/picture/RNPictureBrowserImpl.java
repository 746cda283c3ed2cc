/*
 * Bridge that opens the app's big-image page for a JS show call, copying the JS URL array into a
 * list and starting the activity from the React context.
 */
package com.pingan.papd.medrn.impl.picture;

import android.content.Intent;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.ixrovo.reactnative.consult.kit.bridge.IMedRNBridge;
import com.pingan.papd.ui.activities.PageBigImageActivity;

import java.util.ArrayList;

/**
 * JKNPictureBrowserViewManager's host side: "show"(urls, index) opens the big-image page.
 */
public class RNPictureBrowserImpl implements IMedRNBridge {

    @Override
    public void initialize(ReactContext context) {
    }

    @Override
    public void onDestroy(ReactContext context) {
    }

    @Override
    public void operation(ReactContext context, String method, Object... args) {
        if (!"show".equals(method) || args == null || args.length == 0 || !(args[0] instanceof ReadableArray)) {
            return;
        }
        ReadableArray array = (ReadableArray) args[0];
        ArrayList<String> urls = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            urls.add(array.getString(i));
        }
        // A second argument that is absent or not a number opens at the first picture; a JS value
        // such as 2.0 becomes index 2.
        int index = args.length > 1 && args[1] instanceof Number ? ((Number) args[1]).intValue() : 0;
        Intent intent = PageBigImageActivity.createIntentWithMenu(context, urls, index, false, false, false);
        // The React context is not an Activity, and starting an activity from a context that isn't
        // an Activity needs NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
