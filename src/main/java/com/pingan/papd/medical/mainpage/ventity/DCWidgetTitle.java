/*
 * Carries the display data for a card's title row: a left icon, the title and right-hand detail
 * text, an optional arrow with its own icon and caption, a bottom line flag, nested custom view
 * settings, and three action targets.
 */
package com.pingan.papd.medical.mainpage.ventity;

public class DCWidgetTitle extends BaseMarkable {
    public String iconUrl; //标题左边图片ICON url
    public String title; //标题
    public boolean nestingCustomView; //标题是否嵌套自定义view
    public int nestingType; //类型
    public String nestingParamJson; //嵌套参数
    public String detail; //标题右边文案

    public boolean isShowArrow;

    public String arrowIconUrl;
    public String arrowTitle; //箭头上方文案

    public boolean showBottomLine;

    /**
     * These are three alternative jump targets, and this class has no method that chooses among
     * them, unlike DCWidgetContentTemplateVItem.
     */
    public String action;
    public String actionWX;
    public String actionH5;

    @Override
    public String toString() {
        return "DCWidgetTitle{" +
                "iconUrl='" + iconUrl + '\'' +
                ", title='" + title + '\'' +
                ", nestingCustomView=" + nestingCustomView +
                ", nestingType=" + nestingType +
                ", nestingParamJson='" + nestingParamJson + '\'' +
                ", detail='" + detail + '\'' +
                ", isShowArrow=" + isShowArrow +
                ", arrowIconUrl='" + arrowIconUrl + '\'' +
                ", arrowTitle='" + arrowTitle + '\'' +
                ", showBottomLine=" + showBottomLine +
                ", action='" + action + '\'' +
                ", actionWX='" + actionWX + '\'' +
                ", actionH5='" + actionH5 + '\'' +
                '}';
    }
}
