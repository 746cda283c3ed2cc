/*
 * Describes one course phase: its id, name, goal type and value, plus its audio recordings in two
 * lists.
 */
package com.ixrovo.goodfit.run.model;

import java.util.List;

/**
 * 课程录制音频模型
 */
public class XSPORT_PhaseVO {
    public long phaseId ;
    public String name ;
    public int goalType ;
    public int goalValue ;
    public List<XSPORT_PhaseRecordingVO> distanceRecordings ; //目标类型为公里优先的音频录制
    public List<XSPORT_PhaseRecordingVO>timeRecordings ; //目标类型为时间优先的音频录制
}
