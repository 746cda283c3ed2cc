/*
 * Public string fields with no logic. Any field may be null, so code that parses titleColor has to
 * handle a missing value.
 */
package com.pingan.papd.health.homepage.model;

/**
 * A flash sale's look: its title and title colour (#RRGGBB), background picture and the page
 * its click opens.
 */
public class Api_GUMIHO_FlashSaleDTO_Prop {
    public String title;
    public String titleColor;
    public String backgroundPic;
    public String jumpUrl;
}
