package com.ixrovo.goodfit.run.model;

/**
 * 运动统计数据
 * @see #totalDays
 * @see #TotalRecordCount
 * @see #totalCalory
 * @see #distance
 * @see #totalDuration
 * @see #pace
 * @see #currentContinuousDays
 * @see #longestContinuousDays
 */
public class Api_GDFITCENTER_MySportDataSplitTotalResult {
    /** 运动总天数 */
    public int totalDays ;
    /** 运动总次数 */
    public int TotalRecordCount ;
    /** 总卡路里 */
    public long totalCalory ;
    /** 总里程 */
    public long distance ;
    /** 总耗时 */
    public long totalDuration ;
    /** 平均配速 */
    public long pace ;
    /** 当前连续运动天数 */
    public int currentContinuousDays ;
    /** 最大连续运动天数 */
    public int longestContinuousDays ;
}
