/*
 * Holds the values in public fields with no logic; the long prices default to 0 until set.
 */
package com.pingan.papd.health.homepage.model;

/**
 * One product of the new-user pool: ids, prices in cents and its picture.
 */
public class Api_GUMIHO_CmsSpuDTO {
    public long id;
    public long skuId;
    public long price;
    public long origPrice;
    public String picture;
}
