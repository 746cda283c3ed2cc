/*
 * Base for every robot message body, holding the node id, callback and extData shared by all
 * bodies. Subclasses call parse first to fill these three fields and then read their own keys;
 * toJson writes the three fields as one JSON object.
 */
package com.ixrovo.consult.im.internal.notify.summary.robot.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 公共内容
 */

public abstract class ContentBody<T extends ContentBody> implements ProtocolParser<T> {

    /**
     * 节点ID
     */
    public String nodeId;

    /**
     * 节点回调  即传给服务器得节点id
     */
    public String callback;

    public String extData;

    public String toJson() {
        JSONObject contentJsObj = new JSONObject();
        try {
            contentJsObj.put("nodeId", nodeId);
        } catch (JSONException e) {
        }
        try {
            contentJsObj.put("callback", callback);
        } catch (JSONException e) {
        }
        try {
            contentJsObj.put("extData", extData);
        } catch (JSONException e) {
        }
        return contentJsObj.toString();
    }

    @Override
    public T parse(String body) {
        JSONObject jsObj = null;
        try {
            jsObj = new JSONObject(body);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        if (jsObj != null) {
            nodeId = jsObj.optString("nodeId");
            callback = jsObj.optString("callback");
            extData = jsObj.optString("extData");
        }
        return null;
    }

}
