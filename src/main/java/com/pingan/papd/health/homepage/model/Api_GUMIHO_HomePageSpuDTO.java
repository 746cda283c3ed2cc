/*
 * Plain public-field holder for one home-page product entry, with no behaviour.
 */
package com.pingan.papd.health.homepage.model;

public class Api_GUMIHO_HomePageSpuDTO {
    public long id;
    public String url;
    public String picture;
    public String promNote;
    public String shortTitle;
}
