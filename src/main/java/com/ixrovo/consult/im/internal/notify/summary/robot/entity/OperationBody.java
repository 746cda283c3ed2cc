/*
 * Describes what the client does after an option: nothing, call an API with params, or open a URL.
 * parse fills the shared node fields through the base class and then reads the operation fields;
 * toJson extends the base JSON object with them.
 */
package com.ixrovo.consult.im.internal.notify.summary.robot.entity;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 执行操作  （请求）
 */

public class OperationBody extends ContentBody<OperationBody> {

    /**
     * 操作  参考OperationType
     */
    public OperationType operateType;


    /**
     * 操作为API的时候的参数
     */
    public String params;

    /**
     * 操作为URL的时候的路径
     */
    public String url;

    @Override
    public OperationBody parse(String body) {
        super.parse(body);
        if (!TextUtils.isEmpty(body)) {
            try {
                // Invalid JSON throws here and is swallowed, leaving operateType, params and url
                // as they were.
                JSONObject jsObj = new JSONObject(body);
                if (jsObj != null) {
                    // The operation type is read from the "operateType" key, the same key
                    // toJson writes.
                    operateType = OperationType.of(jsObj.optInt("operateType"));
                    params = jsObj.optString("params");
                    url = jsObj.optString("url");
                }

            } catch (JSONException ex) {
            }
        }
        return this;
    }

    public static OperationBody create() {
        return new OperationBody();
    }


    @Override
    public String toJson() {
        JSONObject jsObj = null;
        try {
            // Starts from the base class JSON so the node id, callback and extData are included.
            jsObj = new JSONObject(super.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // putOpt skips null values, so a null params or url is left out of the output; the
            // operation type is written as its descriptive text.
            jsObj.putOpt("operateType", operateType.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsObj.putOpt("params", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsObj.putOpt("url", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsObj.toString();
    }

    /**
     * 操作类型
     */
    public enum OperationType {
        // 0:没有进一步操作，可当成结束节点
        // 1:执行接口
        // 2:执行连接
        NONE(0, "什么都不做"),
        API(1, "API请求"),
        UrlDirect(2, "URL请求");

        private int mId;
        private String mType;

        OperationType(int id, String typeStr) {
            mId = id;
            mType = typeStr;
        }

        public int getId() {
            return mId;
        }

        public String getType() {
            return mType;
        }

        /**
         * Unknown ids fall back to NONE, as does a missing operateType, since optInt gives 0; for
         * example of(2) gives UrlDirect.
         */
        public static OperationType of(int id) {
            for (OperationType type : OperationType.values()) {
                if (type.getId() == id) return type;
            }
            return NONE;
        }
    }

}
