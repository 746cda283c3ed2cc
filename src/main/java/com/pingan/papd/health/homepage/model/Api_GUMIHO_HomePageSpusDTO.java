/*
 * Plain holder for one product section: display strings for images, colours and tags, plus its
 * list of product entries.
 */
package com.pingan.papd.health.homepage.model;

import java.util.List;

public class Api_GUMIHO_HomePageSpusDTO {

    public String bgPic;
    public String icon;
    public String strategy;
    public String l2TagId;
    public String l2TagName;
    public String sectionName;
    public String textColor;
    public String spmContent;
    public String textBgPic;

    public List<Api_GUMIHO_HomePageSpuDTO> spus;
}
