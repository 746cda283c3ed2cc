/*
 * Builds a service message item from JSON text or an object, or returns null when there is nothing
 * to read. Numbers come from opt calls, and title and jumpUrl are set only when their keys are
 * present and not null.
 */
package com.pingan.papd.entity;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * <p>文件描述：我的服务内部消息项数据模型类<p>
 */
public class ServeMsgItem implements Serializable {

    public long serviceOrderId;

    public long serviceOrderItemId;

    public long bizOrderId;

    public int totalTimes;

    public String title;

    public String jumpUrl;

    /**
     * A null or empty string returns null. Malformed text throws JSONException from the JSONObject
     * constructor.
     */
    public static ServeMsgItem deserialize(String detailJson) throws JSONException {
        if (null != detailJson && !TextUtils.isEmpty(detailJson)) {
            JSONObject jsonObj = new JSONObject(detailJson);
            return deserialize(jsonObj);
        }
        return null;
    }

    public static ServeMsgItem deserialize(JSONObject detailJsonObj) throws JSONException {
        // A null reference, JSONObject.NULL or an object with no keys returns null, not an empty
        // item.
        if (null == detailJsonObj || detailJsonObj == JSONObject.NULL || detailJsonObj.length() <= 0) {
            return null;
        }
        ServeMsgItem itemGroup = new ServeMsgItem();
        // optLong and optInt give 0 for a key that is missing or cannot be read as a number.
        itemGroup.serviceOrderId = detailJsonObj.optLong("serviceOrderId");
        itemGroup.serviceOrderItemId = detailJsonObj.optLong("serviceOrderItemId");
        itemGroup.bizOrderId = detailJsonObj.optLong("bizOrderId");
        itemGroup.totalTimes = detailJsonObj.optInt("totalTimes");
        // isNull is true for a missing key or a JSON null, which leaves the field null.
        if (!detailJsonObj.isNull("title"))
            itemGroup.title = detailJsonObj.optString("title", null);
        // The JSON key is lowercase "jumpurl", while the field is jumpUrl.
        if (!detailJsonObj.isNull("jumpurl"))
            itemGroup.jumpUrl = detailJsonObj.optString("jumpurl", null);

        return itemGroup;
    }
}
