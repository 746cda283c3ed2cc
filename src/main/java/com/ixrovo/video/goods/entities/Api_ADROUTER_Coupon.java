/*
 * Plain coupon fields; the two price fields are the cent amounts CouponsUtils turns into yuan
 * text.
 */
package com.ixrovo.video.goods.entities;

/**
 * A coupon offered in a show; prices in cents.
 */
public class Api_ADROUTER_Coupon {
    public String id;
    public long discountPrice;
    public long thresholdPrice;
    public String expireTime;
    public String description;
    public String detailInfo;
}
