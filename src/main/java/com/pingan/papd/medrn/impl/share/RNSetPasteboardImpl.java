/*
 * Copies text from React Native into the system clipboard as plain text, using the React context
 * saved by initialize. Null or empty text leaves the clipboard untouched, but the promise is still
 * resolved with null. onDestroy does not clear the saved context.
 */
package com.pingan.papd.medrn.impl.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.ixrovo.reactnative.consult.kit.plugin.copy.RNSetPasteboard;
import com.pingan.devlog.DLog;

/**
 * rn模块剪切板的实现
 */
public class RNSetPasteboardImpl implements RNSetPasteboard {

    /**
     * Set in initialize; before that, updatePasteboard only rejects its promise.
     */
    private ReactContext reactContext;

    @Override
    public void operation(ReactContext reactContext, String key, Object... obj) {

    }

    /**
     * Set the clipboard string
     */
    @Override
    public void updatePasteboard(String text, Promise promise) {
        // Before initialize, the call rejects without touching the clipboard.
        if (reactContext == null) {
            promise.reject("E_NOT_INITIALIZED", "updatePasteboard called before initialize");
            return;
        }
        if (!TextUtils.isEmpty(text)) {
            ClipboardManager clipboard = (ClipboardManager)
                    reactContext.getSystemService(Context.CLIPBOARD_SERVICE);
            // The text is used as both the clip label and its content.
            ClipData clip = ClipData.newPlainText(text, text);
            clipboard.setPrimaryClip(clip);
            // The full copied text is written to the log.
            DLog.tag("consult.share").log("share img:ClipboardManager->text:" + text);
        }
        // Resolves with null both after a copy and when the text was empty.
        promise.resolve(null);
    }

    @Override
    public void initialize(ReactContext reactContext) {
        this.reactContext = reactContext;
    }

    @Override
    public void onDestroy(ReactContext reactContext) {

    }

}
