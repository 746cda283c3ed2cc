/*
 * Describes one recommended plan as plain public fields: identity and display text, calorie and
 * minute totals, counts of users doing and done, sex and period, tags, difficulty, pictures,
 * pricing, template id and version numbers.
 */
package com.ixrovo.goodfit.plan.entity;

import java.util.List;

public class SpecialSuitEntity {

    public long id;
    public String name;
    public boolean display;
    public String desc;

    public int calorie;
    public int workoutMinutes;
    public int doingCnt;
    public int doneCnt;
    public int fitSex;// 男女
    public int dayPeriod;
    public boolean newSuit;
    public List<SuitTag> suitTags;
    public int difficulty;
    public String picture;
    public String pictureForDescription;
    public String suitGenerateType;
    public String introduction;
    public String difficultyDesc;// 入门级
    public int weekPeriod;
    public String goal;//减脂塑形

    public int paidType; //0或3-免费，4:xpoint，2:收费
    public boolean hasPlus;//其他增值服务
    public String keepSuitTemplateId;//专属计划的参数
    public int version;
    public int suitVersion;

    public boolean hasRunning;


}
