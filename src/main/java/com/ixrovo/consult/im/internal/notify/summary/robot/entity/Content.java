/*
 * Parses and rebuilds the content node of a robot protocol message. The protocol type given at
 * construction selects, through a factory, which ContentBody subclass holds the message-specific
 * part. parse reads the shared node fields and then hands the same JSON text to that body. toJson
 * writes the shared fields and nests the body's output under "options", and copyOf pairs the
 * shared fields with a different body.
 */
package com.ixrovo.consult.im.internal.notify.summary.robot.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : content内容 消息包含在ContentBody中
 */

public class Content implements ProtocolParser<Content> {

    /**
     * 节点ID
     */
    public String nodeId;

    /**
     * 节点回调  即传给服务器得节点id
     */
    public String callback;

    public String extData;

    private Content() {
    }

    @SuppressWarnings("unchecked")
    public <T extends ContentBody> T getContentBody() {
        try {
            return (T) mContentBody;
        } catch (Exception ex) {
        }
        return null;
    }

    public Content(ProtocolType type) {
        mProtocolType = type;
    }


    public ProtocolType mProtocolType;

    public ContentBody mContentBody;

    @Override
    public Content parse(String jsonStr) {
        // With no body for this protocol type, parse returns at once and the shared fields stay
        // unset.
        mContentBody = ContentBodyFactory.create().of(mProtocolType);
        // 异常
        if (mContentBody == null) {
            return this;
        }
        // 公共部分
        try {
            JSONObject jsObj = new JSONObject(jsonStr);
            if (jsObj != null) {
                nodeId = jsObj.optString("nodeId");
                callback = jsObj.optString("callback");
                extData = jsObj.optString("extData");
            }

        } catch (JSONException e) {
        }
        mContentBody.parse(jsonStr);
        return this;
    }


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
        if (mContentBody != null) {
            try {
                // The body's callback is replaced by this node's callback only when both are
                // already non-null.
                if (mContentBody.callback != null && callback != null) {
                    mContentBody.callback = callback;
                }
                // Only a body whose toJson produces a JSON array, as ResponseBody's does, ends up
                // under "options"; object text makes the JSONArray constructor throw and the key
                // is left out.
                JSONArray cbJsAry = new JSONArray(mContentBody.toJson());
                contentJsObj.put("options", cbJsAry);

            } catch (JSONException e) {
            }
        }
        return contentJsObj.toString();
    }

    @SuppressWarnings("unchecked")
    public <T extends ContentBody> Content copyOf(T cb) {
        // The copy uses the private constructor, so its protocol type stays null, and it holds the
        // given body itself rather than a copy.
        Content content = new Content();
        content.callback = callback;
        content.extData = extData;
        content.nodeId = nodeId;
        content.mContentBody = cb;
        return content;
    }

    @Override
    public String toString() {
        return "Content{" +
                "mContentBody=" + mContentBody +
                ", nodeId=" + nodeId +
                ", callBack='" + callback + '\'' +
                ", extData='" + extData + '\'' +
                '}';
    }
}
