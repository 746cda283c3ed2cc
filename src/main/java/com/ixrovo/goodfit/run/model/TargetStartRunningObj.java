/*
 * Carries the goal, the running type and a title as strings when a goal run starts.
 */
package com.ixrovo.goodfit.run.model;

/**
 * 开始目标跑步时传递的参数实体
 */
public class TargetStartRunningObj {
    public String goalType;
    public String goalValue;
    public String runningType;
    public String title;
}
