/*
 * Both collect methods build the event through newInfo, which marks it as an "auto" Android event
 * with the screen's class as page, then set a tag and hand it to AutoEventUploader. A load is
 * tagged with the page name, and a tap with the tapped view's path.
 */
package com.ixrovo.eventanalysis.autoevent.core;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.ixrovo.eventanalysis.autoevent.AutoEventInfo;
import com.ixrovo.eventanalysis.autoevent.IAutoEventConfig;
import com.ixrovo.eventanalysis.autoevent.TouchViewInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a page load or a tap into an automatic event and posts it.
 */
class AutoEventInfoCollector {

    static void collectPageEvent(Context context, IAutoEventConfig config, String eventType) {
        AutoEventInfo info = newInfo(config, eventType);
        info.tag = info.page;
        AutoEventUploader.postEvent(context, info);
    }

    static void collectTouchEvent(Context context, IAutoEventConfig config, TouchViewInfo touchViewInfo, String eventType) {
        AutoEventInfo info = newInfo(config, eventType);
        info.tag = viewPath(touchViewInfo.touchView, touchViewInfo.rootView);
        if (touchViewInfo.touchView instanceof TextView) {
            try {
                // For a TextView, the shown text goes into ext under "text"; a JSON error leaves
                // ext null and the event is posted anyway.
                info.ext = new JSONObject().put("text", String.valueOf(((TextView) touchViewInfo.touchView).getText()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        AutoEventUploader.postEvent(context, info);
    }

    private static AutoEventInfo newInfo(IAutoEventConfig config, String eventType) {
        AutoEventInfo info = new AutoEventInfo();
        info.collectType = "auto";
        info.frameType = "Android";
        info.eventType = eventType;
        // getClass gives the runtime class, so a subclass screen reports its own name rather than
        // the base activity's.
        info.page = config.getClass().getName();
        return info;
    }

    /**
     * The view's place under the root, e.g. "LinearLayout[0]/Button[2]#btn_ok".
     */
    private static String viewPath(View view, View root) {
        StringBuilder path = new StringBuilder();
        View current = view;
        while (current != null) {
            ViewParent parent = current.getParent();
            // Each step prepends the view's simple class name and its index among its siblings,
            // with 0 when the parent isn't a ViewGroup. The walk stops at root or, with a null
            // root, where the parent is no longer a View.
            int index = parent instanceof ViewGroup ? ((ViewGroup) parent).indexOfChild(current) : 0;
            path.insert(0, "/" + current.getClass().getSimpleName() + "[" + index + "]");
            if (current == root || !(parent instanceof View)) {
                break;
            }
            current = (View) parent;
        }
        // An id adds "#" and its resource entry name; an id with no resource name throws
        // NotFoundException and is left off. E.g. a Button at index 2 under the root LinearLayout,
        // itself child 0, gives "/LinearLayout[0]/Button[2]#btn_ok", and a null view gives "".
        if (view != null && view.getId() != View.NO_ID) {
            try {
                path.append('#').append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException ignored) {
            }
        }
        return path.toString();
    }
}
