/*
 * Describes one positioned image cell of a template card, with its size, its offsets from the
 * center, its texts and its jump targets.
 */
package com.pingan.papd.medical.mainpage.ventity;

import android.text.TextUtils;

/**
 * 个人卡片，类型为TV结构
 */
public class DCWidgetContentTemplateVItem extends BaseMarkable {
    public String imgUrl; //图片url
    public int left; //该矩阵相对于模板中心的水平偏移量（负数偏左，正数偏右）
    public int top; //该矩阵相对于模板中心的垂直偏移量（负数偏上，正数偏下）
    public boolean isGif;
    public int width; //宽度
    public int height; //高度

    public String title; //标题
    public String detail; //副标题

    public String action;//行为配置name
    public String actionH5;
    public String actionWX;

    public String itemMark;

    /**
     * Prefers action over actionH5, treating null and empty strings alike as absent, and returns
     * null when neither is set.
     */
    public String jumpUrl() {
        if (!TextUtils.isEmpty(action)) {
            return action;
        }
        if (!TextUtils.isEmpty(actionH5)) {
            return actionH5;
        }
        return null;
    }
}
