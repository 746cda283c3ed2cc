/*
 * Holds the main parameters of a run and converts them to and from JSON text through GsonUtil,
 * returning null instead of throwing on failure.
 */
package com.ixrovo.goodfit.run.model;

import com.google.gson.JsonSyntaxException;
import com.pingan.utils.GsonUtil;

/**
 * 跑步主要内容
 */
public class RunMainContent {

    /**
     * Boxed Integer fields can stay null when a value is not set, whereas an int would default to
     * 0.
     */
    public Integer goalType;
    public Integer goalValue;
    public Integer runningType; // 跑步类 1：燃脂跑，2：户外跑，3：跑步机
    public String runningId;
    public String taskModel;
    public String extraData;

    public static RunMainContent deserialize(String jsonString) {
        if (jsonString == null || jsonString.isEmpty()) {
            return null ;
        }
        try {
            return GsonUtil.fromJson(jsonString, RunMainContent.class);
        } catch (Exception e) {
            return null ;
        }
    }

    public String serialize() throws JsonSyntaxException {
        try {
            return GsonUtil.toJson(this);
        } catch (Exception e) {
            return null ;
        }
    }
}
