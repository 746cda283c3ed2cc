/*
 * Turns a push message text into a DataFromPush with its item content, and supplies the emptiness
 * checks used for that. Parsing uses the lenient opt getters. Only a text that is no JSON object
 * ends in null, whether at the top or inside a string-valued dat.
 */
package com.pingan.papd.utils;

import com.pingan.papd.entity.DataFromPush;
import com.pingan.papd.entity.DataItemContent;

import java.util.Collection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Emptiness checks for the lists and texts the server sends (null counts as empty).
 */
public class TranslateUtil {

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * A push message (JSON: mid, batchNo, action, displayStyle, baseString, dotSpecialPara, and dat,
     * the item content {id, content, notificationTitle, notificationSummary}, as an object or its
     * text) as DataFromPush; null when it is no JSON object. Without dat the item content is null.
     */
    public static DataFromPush toDataFromPush(String message) {
        // Null or zero-length text returns null before any parsing is tried.
        if (isEmpty(message)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(message);
            DataFromPush push = new DataFromPush();
            // The opt getters never throw. A missing number reads 0, and a missing text reads null
            // through the given fallback.
            push.mid = json.optLong("mid");
            push.batchNo = json.optString("batchNo", null);
            push.action = json.optInt("action");
            push.displayStyle = json.optInt("displayStyle");
            push.baseString = json.optString("baseString", null);
            push.dotSpecialPara = json.optString("dotSpecialPara", null);
            Object dat = json.opt("dat");
            // A dat given as a string is parsed a second time. If that string is no JSON object,
            // the constructor throws and the whole push becomes null, not just its content. Any
            // other dat type leaves the content null. Example: mid 5 with dat being the text of
            // {id: 7} gives mid 5, content id 7 and null texts.
            JSONObject item = dat instanceof JSONObject ? (JSONObject) dat
                    : dat instanceof String ? new JSONObject((String) dat) : null;
            if (item != null) {
                DataItemContent content = new DataItemContent();
                content.id = item.optLong("id");
                content.content = item.optString("content", null);
                content.notificationTitle = item.optString("notificationTitle", null);
                content.notificationSummary = item.optString("notificationSummary", null);
                push.mDataItemContent = content;
            }
            return push;
        } catch (JSONException e) {
            return null;
        }
    }
}
