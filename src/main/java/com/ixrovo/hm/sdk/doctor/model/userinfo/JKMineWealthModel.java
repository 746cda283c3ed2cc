/*
 * Public-field data holder with no logic for the user's coin balance and coupon count.
 */
package com.ixrovo.hm.sdk.doctor.model.userinfo;

/** Models of the "mine" wealth request. */
public class JKMineWealthModel {

    /** The user's wealth: health coins and coupons held. */
    public static class Api_MINE_WealthVO {
        public long coinBalance;
        public int couponCount;
    }
}
