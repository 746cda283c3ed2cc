/*
 * The data of one evaluation album in the evaluation list: its id, picture, popularity and the
 * link it opens.
 */
package com.pingan.papd.health.homepage.widget.bottomInfoflow.entity;

/**
 * One evaluation album of the evaluation tab: its picture, popularity and the page it opens.
 */
public class EvaluateItemInfo implements IInfoFlowBaseInfo {
    public long id;
    public String photo_url;
    public long popularity;
    public String link_url;
}
