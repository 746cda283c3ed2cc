/*
 * Plain result holder: a status number, a success flag, and an error code and message.
 */
package com.pingan.papd.health.homepage.model;

public class FetchCouponResult {
    public long specStatus;
    public boolean success;
    public String errorCode;
    public String errorMsg;
}
