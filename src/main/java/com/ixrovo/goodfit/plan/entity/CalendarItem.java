/*
 * Holds the display state of one calendar cell: its date parts, flags for selected, today,
 * finished, locked, placeholder and plan day, and an index fixed at construction.
 */
package com.ixrovo.goodfit.plan.entity;

/**
 * 日历控件使用到的实体
 */

public class CalendarItem {
    public String date;
    public int day;
    public int month;
    public int weekDay;
    public boolean selected;
    public boolean isToday;
    public final int index;
    public boolean finished;
    public boolean isLocked;
    public boolean isEmpty;//用于占位项未对齐
    public boolean isSuitDay;//是否计划执行日

    public CalendarItem(int index) {
        this.index = index;
        isToday = false;
        finished = false;
        isLocked = false;
        isSuitDay = false;
    }

}
