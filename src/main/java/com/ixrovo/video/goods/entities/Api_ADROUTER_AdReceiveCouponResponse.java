/*
 * A plain holder; code is a String, so the 0 of a taken coupon arrives as text.
 */
package com.ixrovo.video.goods.entities;

/**
 * The answer to taking a coupon: code 0 when taken, else why not (msg).
 */
public class Api_ADROUTER_AdReceiveCouponResponse {
    public String code;
    public String msg;
}
