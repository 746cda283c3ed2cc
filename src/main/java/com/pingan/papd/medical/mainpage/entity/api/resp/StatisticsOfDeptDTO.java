/*
 * Per-department service statistics: a consult order count, and a feedback percentage kept as a
 * string.
 */
package com.pingan.papd.medical.mainpage.entity.api.resp;

/**
 * 科室服务统计数据
 */
public class StatisticsOfDeptDTO {
    public String deptCode;  //科室code
    public long consultOrderCount ; //已服务咨询数
    public String effectiveFeedbackProportion ; //有效反馈占比(%)
}
