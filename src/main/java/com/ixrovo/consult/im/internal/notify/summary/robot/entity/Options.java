/*
 * Models one option in a robot message: its type, display text, the value returned when answering,
 * a list title for picture-and-text options, and an optional follow-up operation. parse reads
 * these keys from JSON and builds the nested OperationBody when present. toJson writes them back
 * with putOpt, and OperateType maps operation names to ids.
 */
package com.ixrovo.consult.im.internal.notify.summary.robot.entity;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 选项消息 ，消息来自服务端    回答记录
 */

public class Options implements ProtocolParser<Options> {

    /**
     * 0:文本消息 1:图文消息
     */
    public int optionType;

    /**
     * 选项内容
     */
    public String text;

    /**
     * 选项扩展 即客户端回答时需要返回的参数
     */
    public String value;

    /**
     * 图文消息标题
     */
    public String msgListTitle;

    /**
     *  针对于选项为参数的时候其操作类型
     */
    public OperateType operateType;

    /**
     * 针对于选项为参数的时候其操作内容
     */
    public OperationBody operationBody;


    @Override
    public Options parse(String body) {
        if (!TextUtils.isEmpty(body)) {
            try {
                // Invalid JSON throws here and is swallowed, so every field keeps its earlier
                // value.
                JSONObject jsObj = new JSONObject(body);
                // A missing optionType reads as 0, the plain text kind.
                optionType = jsObj.optInt("optionType");
                text = jsObj.optString("text");
                value = jsObj.optString("value");
                msgListTitle = jsObj.optString("msgListTitle");
                // Matched by name, so "CAMERA" gives CAMERA, while a missing or unknown name gives
                // IM_REPLY.
                operateType = OperateType.of(jsObj.optString("operateType"));
                JSONObject jsOptionBody = jsObj.optJSONObject("operationBody");
                // The operation body is built only when the key holds a JSON object; otherwise
                // operationBody keeps its earlier value.
                if (jsOptionBody != null) {
                    operationBody = OperationBody.create().parse(jsOptionBody.toString());
                }
            } catch (JSONException ex) {
            }
        }
        return this;
    }

    public static Options create() {
        return new Options();
    }

    public String toJson() {
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.putOpt("optionType", optionType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsObj.putOpt("text", text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsObj.putOpt("value", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsObj.putOpt("msgListTitle", msgListTitle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsObj.putOpt("operateType", operateType.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // operationBody is written only when present; putOpt also drops a null text, value or
        // title.
        if (operationBody != null) {
            try {
                jsObj.putOpt("operationBody", operationBody.toJson());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsObj.toString();
    }

    /**
     *  操作类型
     */
    public enum OperateType {
        IM_REPLY(0, "IM_REPLY"),
        API(1, "API"),
        INPUT_TEXT(2, "INPUT_TEXT"),
        CAMERA(3, "CAMERA"),
        ALBUM(4, "ALBUM");

        private int id;
        private String mType;

        OperateType(int optionType, String type) {
            id = optionType;
            mType = type;
        }

        public String getType() {
            return mType;
        }

        public int getId() {
            return id;
        }

        /**
         * Linear search comparing names exactly, case included; for example of("ALBUM") gives
         * ALBUM and of("album") gives IM_REPLY.
         */
        public static OperateType of(String type) {
            for (OperateType operateType : OperateType.values()) {
                if (operateType.getType().equals(type)) return operateType;
            }
            return IM_REPLY;
        }

    }

}
