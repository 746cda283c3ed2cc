/*
 * Keeps a list of share-data listeners and handles a page's share-data call. The call may post a
 * title event to the page's screen, passes the fields to the listeners as strings, and always
 * answers the page with success or error. Registration and the copy taken before notifying share
 * one class lock, so listeners may register or unregister while notifications are going out.
 */
package com.pingan.anydoor.hybird.bridge;

import android.os.Bundle;

import com.pingan.anydoor.library.event.EventBus;
import com.pingan.anydoor.library.event.eventbus.WebViewBusEvent;
import com.pingan.anydoor.library.hybrid.HFJsCallbackParam;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The share part of the bridge: pages set their share data here, and the open screens hear it.
 */
public class ADH5IfShare {
    private static final List<com.pingan.anydoor.sdk.extramodule.share.listener.IShareH5DataListener> LISTENERS =
            new ArrayList<com.pingan.anydoor.sdk.extramodule.share.listener.IShareH5DataListener>();

    public static synchronized void regH5ShareDataListener(
            com.pingan.anydoor.sdk.extramodule.share.listener.IShareH5DataListener listener) {
        // Null and duplicates are ignored, so each listener is told at most once per update.
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static synchronized void unregH5ShareDataListener(
            com.pingan.anydoor.sdk.extramodule.share.listener.IShareH5DataListener listener) {
        // Removing a listener that is not registered does nothing.
        LISTENERS.remove(listener);
    }

    /**
     * A page's share data. With a "title" and the "webview" it came from, it answers the screen's
     * request for the title (event 105); the other fields (content, url, imageUrl) go to the
     * share listeners.
     */
    public static void setH5ShareData(HFJsCallbackParam param, String json) {
        // Invalid JSON, or a null param in the title branch, jumps to the catch, which answers
        // with 1002.
        try {
            JSONObject data = new JSONObject(json);
            if (data.has("webview")) {
                // The whole JSON text travels as the param of a type-105 event, tagged with the id
                // of the calling WebView taken from the callback param.
                WebViewBusEvent event = new WebViewBusEvent(105, json);
                event.setmWebview(param.getmWebview());
                EventBus.getDefault().post(event);
            }
            if (data.has("url") || data.has("content") || data.has("imageUrl")) {
                Bundle bundle = new Bundle();
                // Every key is copied as a string, not only the three share fields;
                // {"url":"u","n":1} gives url="u" and n="1".
                Iterator<String> keys = data.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    bundle.putString(key, data.optString(key));
                }
                List<com.pingan.anydoor.sdk.extramodule.share.listener.IShareH5DataListener> copy;
                // Listeners are called on a copy taken under the lock, so a listener that
                // unregisters itself does not upset the loop.
                synchronized (ADH5IfShare.class) {
                    copy = new ArrayList<com.pingan.anydoor.sdk.extramodule.share.listener.IShareH5DataListener>(LISTENERS);
                }
                for (com.pingan.anydoor.sdk.extramodule.share.listener.IShareH5DataListener l : copy) {
                    l.onUpdate(bundle);
                }
            }
            // Reached even when neither branch applied, so a page that sends {} still gets
            // success.
            ADH5IfManager.postEventJson(param, 1001, "success");
        } catch (Exception e) {
            ADH5IfManager.postEventJson(param, 1002, "error");
        }
    }
}
