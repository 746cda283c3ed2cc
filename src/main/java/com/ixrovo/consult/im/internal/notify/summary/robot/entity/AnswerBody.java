/*
 * Holds the answer part of a robot question: how the answer is shown, its value type, format,
 * range, default, unit, multi-select flag and answer options. parse fills the common node fields
 * through the base class, then reads each answer field from the same JSON text. The nested enums
 * map wire integers to display and data types.
 */
package com.ixrovo.consult.im.internal.notify.summary.robot.entity;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 回答主体
 */

public class AnswerBody extends ContentBody<AnswerBody> {

    /**
     * 展示方式    参看下面的ShowType
     */
    public ShowType showType;

    /**
     * 数据类型  参看下面类型DateType
     */
    public int dataType;

    /**
     * 数据类型为日期的时候对应的格式
     */
    public String dataFormat;

    /**
     * 最小范围
     */
    public String minRange;


    /**
     * 最大范围
     */
    public String maxRange;

    /**
     * 默认值
     */
    public String defaultValue;

    /**
     * 单位
     */
    public String unit;

    /**
     * 多选标识
     */
    public boolean multiple;

    /**
     * 回答记录
     */
    public List<Options> options;


    @Override
    public AnswerBody parse(String body) {
        super.parse(body);
        if (!TextUtils.isEmpty(body)) {
            try {
                // Invalid JSON throws here and is swallowed, leaving every answer field as it was.
                JSONObject jsObj = new JSONObject(body);
                if (jsObj == null) return this;
                // optInt yields 0 for a missing or non-numeric key, so an absent showType maps to
                // OPTION, not ERROR; ids outside -1..2 map to ERROR.
                showType = ShowType.of(jsObj.optInt("showType"));
                // Kept as the raw integer; DateType.of converts it when needed and gives ERROR for
                // unknown ids.
                dataType = jsObj.optInt("dataType");
                dataFormat = jsObj.optString("dataFormat");
                minRange = jsObj.optString("minRange");
                maxRange = jsObj.optString("maxRange");
                defaultValue = jsObj.optString("defaultValue");
                unit = jsObj.optString("unit");
                multiple = jsObj.optBoolean("multiple");
                JSONArray jsOptionAry = jsObj.optJSONArray("options");
                // The list is created only for a non-empty array, so without options the field
                // keeps its previous value, which is null on a fresh object; entries that are not
                // JSON objects are skipped.
                if (jsOptionAry != null && jsOptionAry.length() > 0) {
                    options = new ArrayList<>();
                    for (int n = 0; n < jsOptionAry.length(); n++) {
                        JSONObject jsOption = jsOptionAry.optJSONObject(n);
                        if (jsOption != null) {
                            options.add(new Options().parse(jsOption.toString()));
                        }
                    }
                }

            } catch (JSONException ex) {
            }
        }
        return this;
    }

    /**
     * 数据类型
     */
    public enum DateType {
        // 错误
        ERROR(-1, "error"),
        INT(1, "string"),
        STRING(2, "int"),
        DATE(3, "date");

        private int mId;
        private String mType;

        DateType(int id, String typeStr) {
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
         * Linear search over the constants by id; for example of(3) gives DATE and of(9) gives
         * ERROR.
         */
        public static DateType of(int id) {
            for (DateType type : DateType.values()) {
                if (type.getId() == id) return type;
            }
            return ERROR;
        }
    }

    /**
     * 展示方式
     */
    public enum ShowType {

        // 错误
        ERROR(-1, "error"),
        // 0选项;1输入框;2滚轮;
        OPTION(0, "选项"),
        // 输入框
        INPUT(1, "输入框"),
        // 滚轮
        ROLL(2, "滚轮");

        private int mId;
        private String mType;

        ShowType(int id, String typeStr) {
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
         * Same lookup by id as DateType.of; for example of(2) gives ROLL.
         */
        public static ShowType of(int id) {
            for (ShowType type : ShowType.values()) {
                if (type.getId() == id) return type;
            }
            return ERROR;
        }
    }

}
