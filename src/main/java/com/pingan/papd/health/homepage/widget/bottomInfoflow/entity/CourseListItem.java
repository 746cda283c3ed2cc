/*
 * A plain holder. Implementing IInfoFlowBaseInfo lets it be an entry of the info-flow list.
 */
package com.pingan.papd.health.homepage.widget.bottomInfoflow.entity;

/**
 * One course of the course tab: picture, titles and the page it opens.
 */
public class CourseListItem implements IInfoFlowBaseInfo {
    public String imgUrl;
    public String title;
    public String subTitle;
    public String pageUrl;
}
