/*
 * Holds a course run task with its phases, music flag, finish count and total size, and converts
 * it to and from JSON text through GsonUtil.
 */
package com.ixrovo.goodfit.run.model;

import com.pingan.utils.GsonUtil;

import java.util.List;

/**
 * 课程录制音频模型
 */
public class XSPORT_RunTaskDataVO {
    public int type ;
    public long taskId ;
    public String outId;
    public String coursePicture;
    public String taskName;
    public boolean isMusic;
    public List<XSPORT_PhaseVO> phases;
    public int finishCount;
    public long totalSize;

    /**
     * Null or empty text returns null. Any exception from parsing is caught and also returns null,
     * so callers see a single failure value.
     */
    public static XSPORT_RunTaskDataVO deserialize(String jsonString) {
        if (jsonString == null || jsonString.isEmpty()) {
            return null ;
        }
        try {
            return GsonUtil.fromJson(jsonString, XSPORT_RunTaskDataVO.class);
        } catch (Exception e) {
            return null ;
        }
    }

    public String serialize() {
        try {
            return GsonUtil.toJson(this);
        } catch (Exception e) {
            return null ;
        }
    }
}
